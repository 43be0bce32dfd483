/*
 * Service-call callback whose success carries no value.
 */
package com.jalrolix.biometrics.signature.listener;

public interface ServiceApiListenerEmpty extends ServiceApiFailureListener {
    void onSuccess();
}
