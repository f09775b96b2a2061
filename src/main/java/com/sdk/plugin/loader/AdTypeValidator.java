/*
 * Checks whether an object is an ad of the type a loader expects.
 */
package com.sdk.plugin.loader;

public interface AdTypeValidator<T> {
    boolean isValidType(Object ad);
}
