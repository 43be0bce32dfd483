/*
 * Callback that receives the list of pending authorisation requests once signing completes.
 */
package com.jalrolix.biometrics.signature.listener;

import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;

import java.util.List;

public interface SigningListener {
    void onCompleted(List<PendingAuthorisationRequest> signedRequests);
}
