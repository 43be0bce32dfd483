/*
 * Builds Retrofit service proxies for the remote signing API, creating a fresh OkHttp client and
 * Retrofit instance on every call. The base URL is read from SdkPreferences each time, so a
 * changed domain applies to services created afterwards.
 */
package com.jalrolix.biometrics.signature.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrolix.biometrics.signature.ultils.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

class ApiServiceFactory {

  public static ApiServiceFactory getInstance() {
    return new ApiServiceFactory();
  }

  private String getBaseUrl() {
    String baseDomain = SdkPreferences.getInstance().getBaseDomain();
    return (baseDomain.endsWith("/") ? baseDomain : (baseDomain + "/")) + "vtss/service/ras/";
  }

  public Retrofit createRetrofit() {
    final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    // Headers and bodies carry tokens and client secrets, so only request lines are logged
    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

    // Application interceptors run in the order added, so the logger sees each request before
    // AuthHeaderInterceptor adds its headers.
    final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
        .connectTimeout(Constant.TIME_OUT, TimeUnit.SECONDS)
        .readTimeout(Constant.TIME_OUT, TimeUnit.SECONDS)
        .writeTimeout(Constant.TIME_OUT, TimeUnit.SECONDS)
        .addInterceptor(interceptor)
        .addInterceptor(new AuthHeaderInterceptor());

    Gson gsonBuilder = new GsonBuilder().setLenient().create();

    return new Retrofit.Builder()
        .client(okHttpBuilder.build())
        .baseUrl(getBaseUrl())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gsonBuilder))
        .build();
  }

  public <S> S createService(Class<S> serviceType) {
    return createRetrofit().create(serviceType);
  }
}
