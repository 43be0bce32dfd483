/*
 * Callback that receives either a typed success value or the throwable that failed.
 */
package com.jalrolix.biometrics.signature.listener;

public interface RestApiListener<T> {
    void onSuccess(T value);

    void onFail(Throwable throwable);
}
