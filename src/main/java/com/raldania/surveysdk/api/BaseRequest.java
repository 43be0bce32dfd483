/*
 * Holds the survey server's base URL and the Retrofit service built for it. getSurvey builds the
 * service once per URL and gives null for a URL Retrofit refuses, such as one without http(s).
 */
package com.raldania.surveysdk.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseRequest {
    private static String baseUrl = "";
    private static SurveyService survey;

    public static void setBaseUrl(String url) {
        if (url == null || !url.equals(baseUrl)) {
            baseUrl = url;
            survey = null;
        }
    }

    public static SurveyService getSurvey() {
        if (survey == null) {
            try {
                // Retrofit needs the base URL to end with a slash for the relative call paths;
                // callbacks run on the main thread, as the dialogs they open need.
                survey = new Retrofit.Builder()
                        .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .build()
                        .create(SurveyService.class);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return survey;
    }
}
