/*
 * Three independent static bitmap helpers: one shrinks a bitmap below a KB limit by repeated
 * scaling and JPEG re-encoding, one decodes a bitmap from a content Uri through a read-only file
 * descriptor, and one encodes a bitmap as a JPEG data URI string.
 */
package com.sdk.platform.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;

public class ImgKit {
    public static final int MAX_SIZE = 500;

    /**
     * maxKb is a size limit in KB, measured at JPEG quality 100. Each round scales both sides to
     * 80% and re-encodes at quality 80, recursing until the result is under the limit: 1000x1000
     * becomes 800x800, then 640x640. The input is recycled whenever a round runs, so use only the
     * returned bitmap.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, final int maxKb) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int defWidth = bitmap.getWidth();
            int defHeight = bitmap.getHeight();
            // Integer division floors, so 1023 bytes count as 0 KB. The test is strict, so a
            // result of exactly maxKb KB triggers another round.
            int sizeKb = baos.toByteArray().length / 1024;
            PlatformLog.d("Bitmap.Compress：", "H:" + defHeight + "\t W:" + defWidth + "\tS:" + sizeKb);
            if (sizeKb < maxKb) {
                return bitmap;
            } else {
                baos.reset();
                Matrix matrix = new Matrix();
                matrix.postScale(0.8f, 0.8f);
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, defWidth, defHeight, matrix, true);
                scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                // The next round measures this decoded JPEG rather than the scaled bitmap, so each
                // size check re-encodes the quality 80 output at 100.
                Bitmap newBit = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
                bitmap.recycle();
                return compressBitmap(newBit, maxKb);
            }
        } catch (IOException e) {
            // Needed because close() on the stream declares IOException; the bitmap passed into
            // this call is returned.
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Returns null when the Uri cannot be opened, yields no descriptor or does not decode.
     * Exceptions are logged, and the descriptor is closed after decoding.
     */
    public static Bitmap bitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try (ParcelFileDescriptor parcelFileDescriptor =
                     context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return bitmap;
    }

    public static String bitmapBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] imageBytes = bos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the encoded text.
        String base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return "data:" + "image/jpg" + ';' +
                "base64" + ',' + base64;
    }
}
