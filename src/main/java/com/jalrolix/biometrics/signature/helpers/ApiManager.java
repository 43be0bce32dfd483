/*
 * Turns calls to the backend's Retrofit services into RxJava Singles and reports each outcome
 * through listener callbacks. Each request method first sets or clears the bearer token that
 * AuthHeaderInterceptor holds statically. It then builds the Single and hands it to subscribe,
 * which runs it on the io scheduler, delivers on the Android main thread and tracks it in a shared
 * CompositeDisposable until it ends. Wrapping listeners add side effects such as saving timestamps
 * in SdkPreferences, calling hideLoading, and switching to a Handler or the activity's UI thread.
 * handleFailure turns thrown errors into ResponseError values, and handleResponse does the same
 * for HTTP replies that arrive as a Response.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.os.Handler;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalrolix.biometrics.signature.listener.RestApiListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiFailureListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListenerEmpty;
import com.jalrolix.biometrics.signature.network.request.BiometricSettingRequest;
import com.jalrolix.biometrics.signature.network.request.CertificateRequest;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.network.response.AuthClientResponse;
import com.jalrolix.biometrics.signature.network.response.AuthorisationResponse;
import com.jalrolix.biometrics.signature.network.response.BaseError;
import com.jalrolix.biometrics.signature.network.response.BiometricSettingRespone;
import com.jalrolix.biometrics.signature.network.response.CertificateResponse;
import com.jalrolix.biometrics.signature.network.response.DeviceInfo;
import com.jalrolix.biometrics.signature.network.response.ResponseError;
import com.jalrolix.biometrics.signature.service.CloudService;
import com.jalrolix.biometrics.signature.ultils.ErrorType;
import com.jalrolix.biometrics.signature.ultils.StringUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Package-private and obtained through getInstance, so all callers share the services and the
 * disposables container below.
 */
class ApiManager {

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static ApiManager instance;
    /**
     * Holds only subscriptions still in flight: subscribe adds each observer and removes it when
     * the Single succeeds or fails.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private ApiManager() {

    }

    /**
     * Both services are built once per ApiManager by ApiServiceFactory; cloudService carries the
     * signing and device endpoints used below.
     */
    private final CloudService cloudService = ApiServiceFactory.getInstance().createService(CloudService.class);
    /**
     * Public, so code outside this class can also call the authentication endpoint directly.
     */
    public final AuthService authService = ApiServiceFactory.getInstance().createService(AuthService.class);

    /**
     * The same access token goes into the Authorization header and into the request body; the
     * result reaches the listener unchanged on the main thread.
     */
    public void getBiometricSettings(String accessToken, RestApiListener<BiometricSettingRespone> listener) {
        AuthHeaderInterceptor.setBearerToken(accessToken);
        BiometricSettingRequest request = new BiometricSettingRequest(accessToken);
        Single<BiometricSettingRespone> call = cloudService.getBiometricSetting(request);
        subscribe(call, listener);
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public void authenticateClient(RestApiListener<AuthClientResponse> listener) {
        // Clears the bearer token because this endpoint is authenticated by the client id, secret
        // and grant type read from SdkPreferences and sent as query parameters.
        AuthHeaderInterceptor.reset();
        Single<AuthClientResponse> call = authService.authenticate(
                SdkPreferences.getInstance().getClientId(),
                SdkPreferences.getInstance().getClientSecret(),
                SdkPreferences.getInstance().getGrantType()
        );
        subscribe(call, listener);
    }

    public void listDevices(String authorization, RestApiListener<List<DeviceInfo>> listener) {
        AuthHeaderInterceptor.setBearerToken(authorization);
        // The user id is read from SdkPreferences when the call is built, not taken from the
        // caller.
        Single<List<DeviceInfo>> call = cloudService.listRegisteredDevices(
                SdkPreferences.getInstance().getUserId()
        );

        subscribe(call, listener);

    }

    /**
     * With a Response<Void> result, Retrofit delivers non-2xx replies to onSuccess rather than as
     * an HttpException, so the listener must check isSuccessful itself.
     */
    public void deleteDevice(String authorization, String deviceId, RestApiListener<Response<Void>> listener) {
        AuthHeaderInterceptor.setBearerToken(authorization);
        Single<Response<Void>> call = cloudService.deleteDevice(deviceId);
        subscribe(call, listener);
    }

    /**
     * Callbacks are posted to the given Handler, so the listener runs on that Handler's thread;
     * hideLoading is called before success or failure is reported.
     */
    public void requestCertificate(Handler handler,
                                   String authorization,
                                   CertificateRequest request,
                                   boolean isReRegister,
                                   ServiceApiListener<CertificateResponse> listener
    ) {

        AuthHeaderInterceptor.setBearerToken(authorization);
        Single<CertificateResponse> call = cloudService.certificate(request);

        subscribe(call, new RestApiListener<CertificateResponse>() {
            @Override
            public void onSuccess(CertificateResponse value) {
                handler.post(() -> {
                    listener.hideLoading();
                    if (value != null) {
                        // The registration time is stored only on a first registration; a
                        // re-registration keeps the earlier timestamp.
                        if (!isReRegister) {
                            SdkPreferences.getInstance().setRegisterDeviceTime(System.currentTimeMillis());
                        }
                        // The device id saved in SdkPreferences is stamped on the response before
                        // the listener sees it.
                        value.setDeviceId(SdkPreferences.getInstance().getDeviceId());
                        listener.onSuccess(value);
                    } else {
                        listener.onFail(buildError(ErrorType.SOME_THING_WENT_WRONG, "An error occurred"));
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable) {
                handler.post(() -> {
                    listener.hideLoading();
                    handleFailure(listener, throwable);
                });


            }
        });

    }

    public void authorisePendingRequest(FragmentActivity activity,
                                        String authorization,
                                        PendingAuthorisationRequest request,
                                        Boolean isRefreshBiometricTime,
                                        ServiceApiListenerEmpty listener
    ) {
        AuthHeaderInterceptor.setBearerToken(authorization);

        // The request is signed before sending: pair.first holds the signed request, or null when
        // signing failed, in which case pair.second supplies the error message.
        Pair<PendingAuthorisationRequest, String> pair = CertificateManager.getInstance().signAuthorisationRequest(request);

        if (pair.first != null) {
            // The path uses the transaction id of the unsigned request, while the body is the
            // signed copy.
            Single<Response<Void>> call = cloudService.authorisationPending(request.getTransactionID(), pair.first);
            subscribe(call, new RestApiListener<Response<Void>>() {
                @Override
                public void onSuccess(Response<Void> response) {
                    // This runs for any HTTP reply, including non-2xx ones, since the Response
                    // wrapper arrives here; it runs before the hop to the UI thread.
                    if (isRefreshBiometricTime) {
                        SdkPreferences.getInstance().setLatestCheckBiometricTime(System.currentTimeMillis());
                    }

                    // subscribe already delivers on the main thread, so runOnUiThread runs the
                    // block at once; handleResponse then separates 2xx replies from error replies.
                    activity.runOnUiThread(() -> {
                        listener.hideLoading();
                        handleResponse(listener, response);
                    });
                }

                @Override
                public void onFail(Throwable throwable) {
                    activity.runOnUiThread(() -> {
                        listener.hideLoading();
                        handleFailure(listener, throwable);
                    });

                }
            });

        } else {
            // Signing failed, so no network call is made and the error is reported at once on the
            // calling thread.
            listener.onFail(buildError(ErrorType.SOME_THING_WENT_WRONG, pair.second));
        }


    }


    public void authorisePendingRequestList(FragmentActivity activity,
                                            String authorization,
                                            List<PendingAuthorisationRequest> requests,
                                            Boolean isRefreshBiometricTime,
                                            ServiceApiListener<AuthorisationResponse> listener
    ) {
        AuthHeaderInterceptor.setBearerToken(authorization);

        // processPendingRequests is evaluated here, before subscribe, so its work happens on the
        // calling thread.
        Single<AuthorisationResponse> call = cloudService.authorisationListPending(
                CertificateManager.getInstance().processPendingRequests(requests));

        subscribe(call, new RestApiListener<AuthorisationResponse>() {
            @Override
            public void onSuccess(AuthorisationResponse value) {
                if (isRefreshBiometricTime) {
                    SdkPreferences.getInstance().setLatestCheckBiometricTime(System.currentTimeMillis());
                }
                activity.runOnUiThread(() -> {
                    listener.hideLoading();
                    listener.onSuccess(value);
                });

            }

            @Override
            public void onFail(Throwable throwable) {
                activity.runOnUiThread(() -> {
                    listener.hideLoading();
                    handleFailure(listener, throwable);
                });
            }
        });
    }

    /**
     * Unlike the other methods, this one calls showLoading itself; the callbacks run on the main
     * thread straight from subscribe with no further thread switch.
     */
    public void getPendingAuthorisations(String authorization, ServiceApiListener<List<PendingAuthorisationRequest>> listener) {
        listener.showLoading();
        AuthHeaderInterceptor.setBearerToken(authorization);
        Single<List<PendingAuthorisationRequest>> call = cloudService.getListAuthorisationPending();
        subscribe(call, new RestApiListener<List<PendingAuthorisationRequest>>() {
            @Override
            public void onSuccess(List<PendingAuthorisationRequest> value) {
                listener.hideLoading();
                listener.onSuccess(value);
            }

            @Override
            public void onFail(Throwable throwable) {
                listener.hideLoading();
                handleFailure(listener, throwable);
            }
        });
    }

    /**
     * Shared pipeline for every request method: the Single's work runs on an io thread and the
     * listener is called on the Android main thread, once, with either a value or an error.
     */
    public <T> void subscribe(Single<T> call, RestApiListener<T> listener) {
        // Each subscription leaves the container once it ends, so it holds only running calls.
        DisposableSingleObserver<T> observer = new DisposableSingleObserver<T>() {
            @Override
            public void onSuccess(T value) {
                // delete only drops the finished observer from the container; remove would also
                // dispose it.
                disposables.delete(this);
                listener.onSuccess(value);
            }

            @Override
            public void onError(Throwable throwable) {
                disposables.delete(this);
                listener.onFail(throwable);
            }
        };
        // Added before subscribing so that the delete in a callback finds it in the container.
        disposables.add(observer);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Wraps a plain message; the overload below wraps a parsed server error instead.
     */
    private ResponseError buildError(ErrorType errorType, String message) {
        return new ResponseError(errorType, message);
    }

    private ResponseError buildError(ErrorType errorType, BaseError error) {
        return new ResponseError(errorType, error);
    }


    /**
     * For an HttpException the error body is read and parsed with Gson. A body that parses to
     * BaseError gives SOME_THING_WENT_WRONG with that object, while a JsonParseException gives
     * BAD_SERVER_RESPONSE with the raw text. A missing or unreadable body is replaced by "An error
     * occurred", which is not a JSON object and so ends as BAD_SERVER_RESPONSE. A
     * JsonParseException thrown by the call itself becomes DECODING_ERROR; anything else becomes
     * SOME_THING_WENT_WRONG with the throwable's message, which may be null.
     */
    private void handleFailure(ServiceApiFailureListener listener, Throwable t) {
        if (listener != null) {
            if (t instanceof HttpException) {
                String error = null;

                Response response = ((HttpException) t).response();
                if (response != null && response.errorBody() != null) {
                    try {
                        error = response.errorBody().string();
                        // A body that StringUtils.valid rejects is treated the same as no body.
                        if (!StringUtils.valid(error)) error = null;
                    } catch (IOException ignored) {
                    }
                }
                error = error != null ? error : "An error occurred";
                try {
                    BaseError baseError = new Gson().fromJson(error, BaseError.class);
                    listener.onFail(buildError(ErrorType.SOME_THING_WENT_WRONG, baseError));
                } catch (JsonParseException e) {
                    listener.onFail(buildError(ErrorType.BAD_SERVER_RESPONSE, error));
                }

            } else if (t instanceof JsonParseException) {
                listener.onFail(buildError(ErrorType.DECODING_ERROR, t.getMessage()));

            } else {
                listener.onFail(buildError(ErrorType.SOME_THING_WENT_WRONG, t.getMessage()));
            }
        }
    }


    /**
     * Handles Response<Void> replies: a 2xx reply calls onSuccess(). Otherwise a body accepted by
     * StringUtils.valid is parsed as in handleFailure, and every remaining case, including an
     * IOException while reading, reports "An error occurred" as SOME_THING_WENT_WRONG.
     */
    private <R> void handleResponse(ServiceApiListenerEmpty listener, Response<R> response) {
        if (listener != null) {
            if (response.isSuccessful()) {
                listener.onSuccess();
            } else {
                try {
                    if (response.errorBody() != null) {
                        String error = response.errorBody().string();
                        if (StringUtils.valid(error)) {
                            try {
                                BaseError baseError = new Gson().fromJson(error, BaseError.class);
                                listener.onFail(buildError(ErrorType.SOME_THING_WENT_WRONG, baseError));
                            } catch (JsonParseException e) {
                                listener.onFail(buildError(ErrorType.BAD_SERVER_RESPONSE,
                                        error));
                            }
                            // Returning here keeps the generic failure below from being reported a
                            // second time.
                            return;
                        }
                    }
                    listener.onFail(buildError("An error occurred"));
                } catch (IOException e) {
                    listener.onFail(buildError("An error occurred"));
                }
            }

        }
    }

    /**
     * Shorthand for a SOME_THING_WENT_WRONG error with a plain message.
     */
    private ResponseError buildError(String message) {
        return buildError(ErrorType.SOME_THING_WENT_WRONG, message);
    }


}
