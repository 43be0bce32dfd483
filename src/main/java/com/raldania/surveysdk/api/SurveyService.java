/*
 * The survey server's calls: each takes the request object's JSON as its body.
 */
package com.raldania.surveysdk.api;

import com.raldania.surveysdk.model.AddIsdnToSurveyIsdnBlacklistCampaign.ResponseAddIsdnToSurveyIsdnBlacklistCampaign;
import com.raldania.surveysdk.model.CheckIsdnSurveyCampaign.ResponseCheckIsdnSurveyCampaign;
import com.raldania.surveysdk.model.ConfigPopupResponse;
import com.raldania.surveysdk.model.CreateSurveyForOther.ResponseCreateSurveyForOther;
import com.raldania.surveysdk.model.SurveyFormForOther.ResponseSurveyFormForOther;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Declares the survey server's POST calls for Retrofit. Each path resolves against the base URL
 * that BaseRequest builds with, and each body is a prebuilt RequestBody, such as the JSON from
 * ConfirmSurveyDialog. Every call returns a Retrofit Call that the caller enqueues.
 */
public interface SurveyService {
    @POST("checkIsdnSurveyCampaign")
    Call<ResponseCheckIsdnSurveyCampaign> checkIsdnSurveyCampaign(@Body RequestBody body);

    @POST("createSurveyForOther")
    Call<ResponseCreateSurveyForOther> createSurveyForOther(@Body RequestBody body);

    /**
     * Parsed with the createSurveyForOther reply type; ConfirmSurveyDialog reads its error code,
     * survey id and form id.
     */
    @POST("createSurveyForCampaign")
    Call<ResponseCreateSurveyForOther> createSurveyForCampaign(@Body RequestBody body);

    @POST("getSurveyFormForOther")
    Call<ResponseSurveyFormForOther> getSurveyFormForOther(@Body RequestBody body);

    @POST("findUnitTypeByTypeAndCode")
    Call<ConfigPopupResponse> findUnitTypeByTypeAndCode(@Body RequestBody body);

    @POST("addIsdnToSurveyIsdnBlacklistCampaignV2")
    Call<ResponseAddIsdnToSurveyIsdnBlacklistCampaign> addIsdnToSurveyIsdnBlacklistCampaignV2(@Body RequestBody body);

    /**
     * Logging a cancelled popup shares the reply type of the blacklist call.
     */
    @POST("addIsdnToSurveyLogCancelPopup")
    Call<ResponseAddIsdnToSurveyIsdnBlacklistCampaign> addIsdnToSurveyLogCancelPopup(@Body RequestBody body);

    /**
     * Answers come back in the same reply type as survey creation.
     */
    @POST("sendSurveyAnswer")
    Call<ResponseCreateSurveyForOther> sendSurveyAnswer(@Body RequestBody body);
}
