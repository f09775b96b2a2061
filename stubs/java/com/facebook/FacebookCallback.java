// Stand-in of the Facebook SDK (a sign-in service, not rebuilt): the outcome of a login.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
