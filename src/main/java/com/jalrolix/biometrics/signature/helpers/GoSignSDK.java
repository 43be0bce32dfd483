/*
 * Public entry contract for the SDK. get() hands back GoSignSDKImpl.getInstance(), and through it
 * callers register a device for a certificate, authorise one pending request with a chosen
 * biometric API type, set the user id, open biometric settings or read the device id. MySignSDK's
 * builder routes its register and single-authorisation actions through this interface.
 */
package com.jalrolix.biometrics.signature.helpers;

import androidx.fragment.app.FragmentActivity;

import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListenerEmpty;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.network.response.CertificateResponse;
import com.jalrolix.biometrics.signature.ultils.BiometricApiType;

public interface GoSignSDK {

    /**
     * Static factory, so callers need no reference to the implementing class.
     */
    static GoSignSDK get() {
        return GoSignSDKImpl.getInstance();
    }

    void registerDevice(FragmentActivity activity,
                        String userId,
                        String token,
                        BiometricApiType biometricApiType,
                        ServiceApiListener<CertificateResponse> responseListener);

    void authorisationPendingRequest(FragmentActivity activity,
                                     String userId,
                                     String token,
                                     PendingAuthorisationRequest pendingRequest,
                                     BiometricApiType biometricApiType,
                                     ServiceApiListenerEmpty responseListener);


    void setUserId(String userId);

    void openSettingBiometric(FragmentActivity activity);

    String getDeviceId();


}
