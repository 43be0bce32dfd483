/*
 * Callback for an asynchronous result of type T, with loading hooks around it.
 */
package com.jalrolix.biometrics.signature.listener;

public interface GeneratorListener<T> {
    void showLoading();

    void hideLoading();

    void onSuccess(T value);

    void onFailure(String message);
}
