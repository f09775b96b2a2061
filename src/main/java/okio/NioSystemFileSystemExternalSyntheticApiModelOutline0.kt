/*
 * Top-level functions that each forward their arguments to one platform constructor or lookup and
 * return the result, plus two functions with empty bodies; nothing shares state or needs a call
 * order.
 */
package okio

import android.graphics.RadialGradient
import android.graphics.Shader
import java.nio.file.FileSystemException
import java.nio.file.FileSystemLoopException
import java.nio.file.NoSuchFileException
import java.util.concurrent.CompletableFuture

/**
 * Because colors is a LongArray, the RadialGradient constructor taking packed color longs is the
 * one selected.
 */
fun createRadialGradient(
    startX: Float,
    startY: Float,
    startRadius: Float,
    endX: Float,
    endY: Float,
    endRadius: Float,
    colors: LongArray,
    stops: FloatArray,
    tileMode: Shader.TileMode
): RadialGradient {
    return RadialGradient(startX, startY, startRadius, endX, endY, endRadius, colors, stops, tileMode)
}

/**
 * ClassValue computes the value for a type on its first get and returns that cached value on later
 * gets.
 */
fun getCachedValue(classValue: ClassValue<*>, type: Class<*>): Any? {
    return classValue.get(type)
}

fun newFileSystemException(file: String, other: String, reason: String): FileSystemException {
    return FileSystemException(file, other, reason)
}

fun newFileSystemLoopException(file: String): FileSystemLoopException {
    return FileSystemLoopException(file)
}

fun newNoSuchFileException(file: String, other: String, reason: String): NoSuchFileException {
    return NoSuchFileException(file, other, reason)
}

/**
 * The future starts incomplete; callers must complete it themselves.
 */
fun newCompletableFuture(): CompletableFuture<Any> {
    return CompletableFuture<Any>()
}

fun doNothing() {
}

fun doNothingOther() {
}
