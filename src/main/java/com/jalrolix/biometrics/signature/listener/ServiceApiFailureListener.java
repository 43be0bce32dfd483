/*
 * Base callback for service calls: loading hooks plus the server's error response on failure.
 */
package com.jalrolix.biometrics.signature.listener;

import com.jalrolix.biometrics.signature.network.response.ResponseError;

public interface ServiceApiFailureListener {
    void showLoading();

    void hideLoading();

    void onFail(ResponseError responseError);
}
