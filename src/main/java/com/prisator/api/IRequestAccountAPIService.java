/*
 * Retrofit interface for device endpoints, each sending a JSON body and parsing the reply into
 * GetDeviceModel. The first POST takes a flat parameter object. The two account-scoped calls share
 * one path, with the account id filled into {accId}, and differ only in using POST or PUT.
 */
package com.prisator.api;

import com.prisator.model.GetDeviceModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IRequestAccountAPIService {

    @Headers("Content-Type:application/json")
    @POST("devices")
    Call<GetDeviceModel> getDeviceIdPost(@Body DeviceRequestParams deviceRequestParams);

    @Headers("Content-Type:application/json")
    @POST("v2/accounts/{accId}/devices")
    Call<GetDeviceModel> getDeviceIdWithAccountId(@Path("accId") String accountId, @Body DeviceRequestParamsSip deviceRequestParams);

    @Headers("Content-Type:application/json")
    @PUT("v2/accounts/{accId}/devices")
    Call<GetDeviceModel> createNewDeviceWithAccountId(@Path("accId") String accountId, @Body DeviceRequestParamsSip deviceRequestParams);
}
