/*
 * Declares the Retrofit endpoints for pending authorisation requests, biometric settings,
 * certificate issuance and registered devices. Each call returns an RxJava Single. Paths are
 * relative and resolve against the base URL given to the Retrofit instance.
 */
package com.jalrolix.biometrics.signature.service;

import com.jalrolix.biometrics.signature.network.request.BiometricSettingRequest;
import com.jalrolix.biometrics.signature.network.request.CertificateRequest;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.network.response.AuthorisationResponse;
import com.jalrolix.biometrics.signature.network.response.BiometricSettingRespone;
import com.jalrolix.biometrics.signature.network.response.CertificateResponse;
import com.jalrolix.biometrics.signature.network.response.DeviceInfo;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CloudService {
    @GET("v1/authorization/request/list")
    Single<List<PendingAuthorisationRequest>> getListAuthorisationPending();

    /**
     * Sends the whole list in one PUT to the same path the GET reads; the reply carries success
     * and failed lists.
     */
    @PUT("v1/authorization/request/list")
    Single<AuthorisationResponse> authorisationListPending(@Body List<PendingAuthorisationRequest> body);

    @POST("v1/users/biometric/settings")
    Single<BiometricSettingRespone> getBiometricSetting(@Body BiometricSettingRequest request);

    /**
     * Response<Void> here and in deleteDevice lets the caller read the HTTP status without a body.
     * The Single<T> methods instead signal an error on non-2xx replies.
     */
    @PUT("v1/authorization/request/{request_id}")
    Single<Response<Void>> authorisationPending(@Path("request_id") String requestId, @Body PendingAuthorisationRequest pendingAuthorisationRequest);

    @POST("v1/authorization/certificate")
    Single<CertificateResponse> certificate(@Body CertificateRequest body);

    @DELETE("v1/authorization/devices/{device_id}")
    Single<Response<Void>> deleteDevice(@Path("device_id") String deviceId);

    /**
     * Retrofit drops the user_id query parameter when userId is null.
     */
    @GET("v1/authorization/devices")
    Single<List<DeviceInfo>> listRegisteredDevices(@Query("user_id") String userId);
}
