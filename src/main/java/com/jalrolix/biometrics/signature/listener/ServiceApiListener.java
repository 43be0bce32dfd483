/*
 * Service-call callback that adds a success carrying a typed value.
 */
package com.jalrolix.biometrics.signature.listener;

public interface ServiceApiListener<T> extends ServiceApiFailureListener {
    void onSuccess(T value);
}
