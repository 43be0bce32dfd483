/*
 * Retrofit declaration of the client-credential endpoint: a POST to v1/authenticate that carries
 * client id, secret and grant type as query parameters and yields one AuthClientResponse.
 */
package com.jalrolix.biometrics.signature.helpers;

import com.jalrolix.biometrics.signature.network.response.AuthClientResponse;

import io.reactivex.Single;

import retrofit2.http.POST;
import retrofit2.http.Query;

interface AuthService {
    @POST("v1/authenticate")
    Single<AuthClientResponse> authenticate(
            @Query("client_id") String clientId,
            @Query("client_secret") String clientSecret,
            @Query("grant_type") String grantType
    );
}
