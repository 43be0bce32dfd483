/*
 * Adds content-type, accept and optional bearer authorization headers to every request of the
 * clients that use it. The token and the content-type flag are static, so setBearerToken and reset
 * change the headers of all such clients at once.
 */
package com.jalrolix.biometrics.signature.helpers;

import com.jalrolix.biometrics.signature.ultils.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class AuthHeaderInterceptor implements Interceptor {

  private static String bearerToken = "";

  /**
   * Starts false, so requests go out as JSON until reset switches to form encoding.
   */
  public static boolean formContentType;

  public static void setBearerToken(String bearerToken) {
    AuthHeaderInterceptor.bearerToken = bearerToken;
    formContentType = false;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    return chain.proceed(buildAuthorizedRequest(chain));
  }

  public static void reset() {
    bearerToken = "";
    formContentType = true;
  }

  private Request buildAuthorizedRequest(Chain chain) {
    Request request = chain.request();
    Request.Builder requestBuilder = request.newBuilder();
    // addHeader appends, so a Content-Type already set on the request stays alongside this one.
    requestBuilder.addHeader("Content-Type", formContentType ?
        "application/x-www-form-urlencoded" : "application/json; charset=utf8");
    requestBuilder.addHeader("Accept", "application/json");
    if (StringUtils.valid(bearerToken)) {
      requestBuilder.addHeader("Authorization", "Bearer " + bearerToken);
    }
    requestBuilder.method(request.method(), request.body());
    return requestBuilder.build();
  }
}
