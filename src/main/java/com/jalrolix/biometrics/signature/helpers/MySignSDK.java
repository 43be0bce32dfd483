/*
 * Fluent front end for the SDK's operations. A caller picks one action on Builder, such as
 * registerDevice or generateCsr, and adds token, user id, activity and biometric API type with the
 * with methods. It then calls build(), which wraps the builder in a MySignSDK and runs dispatch.
 * dispatch validates the fields that action needs, throwing before any request starts. It forwards
 * device registration and single authorisation to GoSignSDK, and the list, signing and CSR actions
 * to SigningApi.
 */
package com.jalrolix.biometrics.signature.helpers;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrolix.biometrics.signature.listener.GeneratorListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListenerEmpty;
import com.jalrolix.biometrics.signature.listener.SigningListener;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.network.response.AuthorisationResponse;
import com.jalrolix.biometrics.signature.network.response.CertificateResponse;
import com.jalrolix.biometrics.signature.ultils.BiometricApiType;
import com.jalrolix.biometrics.signature.ultils.StringUtils;

import java.util.List;

public class MySignSDK {
    public static final String VERSION = "1.1.2";

    /**
     * Holds every input; the methods here read Builder's private fields directly, which the
     * nesting allows.
     */
    private final Builder builder;

    public MySignSDK(Builder builder) {
        this.builder = builder;
    }

    /**
     * Sends the biometric API type along with the list, and validateBuilder requires it for this
     * action.
     */
    private void sendAuthorisationList() {
        SigningApi.get()
                .authorisePendingRequests(
                        builder.activity,
                        builder.token,
                        builder.requests,
                        builder.biometricApiType,
                        builder.authorisationListener
                );
    }

    /**
     * CSR generation needs only token and user id, and the result comes back through csrListener.
     */
    private void sendCsrRequest() {
        SigningApi.get()
                .generateCertificate(
                        builder.token,
                        builder.userId,
                        builder.csrListener

                );
    }

    private void sendSigningsRequest() {
        SigningApi.get()
                .fetchPendingAuthorisations(
                        builder.token,
                        builder.pendingListListener
                );
    }

    /**
     * Checks run in order, and the first missing field throws. Activity and biometric API type are
     * needed only for REGISTER_DEVICE, AUTHENTICATION and AUTHENTICATIONS, user id for every
     * action but GET_SIGNINGS_REQUEST, and token for all of them. For example, GENERATE_CSR with
     * token and user id passes, while REGISTER_DEVICE without withActivity throws
     * NullPointerException.
     */
    private void validateBuilder() {

        if (builder.action == null) {
            throw new IllegalStateException("Need to call a specific method before calling build() method");
        }
        if (builder.activity == null && isDifferentAction(builder.action, Builder.Action.SIGN_LIST) &&
                isDifferentAction(builder.action, Builder.Action.GET_SIGNINGS_REQUEST) &&
                isDifferentAction(builder.action, Builder.Action.GENERATE_CSR)
        ) {
            throw new NullPointerException("Activity is not available\n" +
                    "Call => withActivity(activity)");
        }

        if (!StringUtils.valid(builder.userId) && isDifferentAction(builder.action, Builder.Action.GET_SIGNINGS_REQUEST)) {
            throw new NullPointerException("UserId is not available\n" +
                    "Call => withUserId(userId)");
        }

        if (!StringUtils.valid(builder.token)) {
            throw new NullPointerException("Token is not available\n" +
                    "Call => withToken(token)");
        }

        if (builder.biometricApiType == null && isDifferentAction(builder.action, Builder.Action.SIGN_LIST) &&
                isDifferentAction(builder.action, Builder.Action.GET_SIGNINGS_REQUEST) &&
                isDifferentAction(builder.action, Builder.Action.GENERATE_CSR)
        ) {
            throw new NullPointerException("BiometricApiType is not available\n" +
                    "Call => withBiometricApiType(biometricType)");
        }

    }


    /**
     * Validation comes first so that an incomplete builder fails on the caller's thread before any
     * SDK or network call; each Action value has one case.
     */
    private void dispatch() {
        validateBuilder();
        switch (builder.action) {
            case REGISTER_DEVICE:
                sendRegisterDeviceRequest();
                break;
            case AUTHENTICATION:
                sendAuthorisationRequest();
                break;
            case AUTHENTICATIONS:
                sendAuthorisationList();
                break;
            case GET_SIGNINGS_REQUEST:
                sendSigningsRequest();
                break;
            case SIGN_LIST:
                sendSigningList();
                break;
            case GENERATE_CSR:
                sendCsrRequest();
                break;
        }

    }

    private void sendRegisterDeviceRequest() {
        GoSignSDK.get().registerDevice(
                builder.activity,
                builder.userId,
                builder.token,
                builder.biometricApiType,
                builder.certificateListener
        );
    }

 

    private void sendSigningList() {
        SigningApi.get()
                .signAuthorisations(
                        builder.token,
                        builder.requests,
                        builder.signingListener
                );
    }

    private void sendAuthorisationRequest() {
        GoSignSDK.get()
                .authorisationPendingRequest(
                        builder.activity,
                        builder.userId,
                        builder.token,
                        builder.request,
                        builder.biometricApiType,
                        builder.emptyListener
                );
    }

    /**
     * Plain identity comparison; enum constants are singletons, so != is enough.
     */
    private boolean isDifferentAction(Builder.Action action, Builder.Action buildAction) {
        return action != buildAction;
    }

    /**
     * Each action method overwrites action, so only the last one called before build() runs.
     */
    public static class Builder {


        /**
         * Private, so callers select an action only through the Builder methods.
         */
        private enum Action {REGISTER_DEVICE, AUTHENTICATION, AUTHENTICATIONS, GET_SIGNINGS_REQUEST, SIGN_LIST, GENERATE_CSR}

        private Action action;

        private String token;
        private String userId;
        private AppCompatActivity activity;
        private ServiceApiListener<CertificateResponse> certificateListener;
        /**
         * Shared by AUTHENTICATIONS and SIGN_LIST; the later of the two calls replaces the list.
         */
        private List<PendingAuthorisationRequest> requests;
        private PendingAuthorisationRequest request;
        private ServiceApiListener<AuthorisationResponse> authorisationListener;
        private ServiceApiListenerEmpty emptyListener;
        private ServiceApiListener<List<PendingAuthorisationRequest>> pendingListListener;

        private BiometricApiType biometricApiType;

        private SigningListener signingListener;
        private GeneratorListener<String> csrListener;


        public Builder() {

        }


        /**
         * Selects AUTHENTICATIONS; the list and listener are stored as given.
         */
        public Builder authorisationListPendingRequest(
                List<PendingAuthorisationRequest> requests,
                ServiceApiListener<AuthorisationResponse> authorisationListener) {
            this.requests = requests;
            this.authorisationListener = authorisationListener;
            this.action = Action.AUTHENTICATIONS;
            return this;
        }

        public Builder authorisationPendingRequest(
                PendingAuthorisationRequest request,
                ServiceApiListenerEmpty emptyListener) {
            this.request = request;
            this.emptyListener = emptyListener;
            this.action = Action.AUTHENTICATION;
            return this;
        }

        /**
         * Returns nothing and keeps no reference; results arrive only through the listeners set
         * for the chosen action, and a failed check throws from here.
         */
        public void build() {
            MySignSDK signSDK = new MySignSDK(this);
            signSDK.dispatch();
        }

        public Builder generateCsr(GeneratorListener<String> csrListener) {
            this.csrListener = csrListener;
            this.action = Action.GENERATE_CSR;
            return this;
        }

        /**
         * Despite its name, this selects SIGN_LIST, which sends the requests to
         * SigningApi.signAuthorisations.
         */
        public Builder getAuthorizationRequestList(
                List<PendingAuthorisationRequest> requests,
                SigningListener signingListener) {
            this.requests = requests;
            this.signingListener = signingListener;
            this.action = Action.SIGN_LIST;
            return this;
        }




        public Builder registerDevice(ServiceApiListener<CertificateResponse> certificateListener) {
            this.certificateListener = certificateListener;
            this.action = Action.REGISTER_DEVICE;
            return this;
        }


        /**
         * Needed for REGISTER_DEVICE, AUTHENTICATION and AUTHENTICATIONS; validateBuilder ignores
         * it for the other actions.
         */
        public Builder withActivity(AppCompatActivity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withBiometricApiType(BiometricApiType biometricApiType) {
            this.biometricApiType = biometricApiType;
            return this;
        }

        public Builder withToken(String token) {
            this.token = token;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }


    }
}
