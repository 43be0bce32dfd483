/*
 * Coordinates biometric signing for the SDK. Each public flow runs a chain of server callbacks,
 * may show a system biometric prompt, and then calls a signing or registration API. The signing
 * flows generateSignature, authoriseSingle, authoriseBatch and signAuthorisations start with
 * authenticateClient. That method hands control to AuthClientCallback and its chain, which later
 * calls ProceedListener.onProceed. enableBiometric instead goes through startDeviceRegistration
 * and the Register* callback chain, which ends in requestCertificate. The user id is passed
 * through SdkPreferences, so it must be stored before a chain reads it, and the single shared
 * instance holds the main-thread handler and retry counter that every flow uses.
 */
package com.jalrolix.biometrics.signature.helpers;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalrolix.biometrics.signature.listener.GeneratorListener;
import com.jalrolix.biometrics.signature.listener.RestApiListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiFailureListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListener;
import com.jalrolix.biometrics.signature.listener.ServiceApiListenerEmpty;
import com.jalrolix.biometrics.signature.listener.SigningListener;
import com.jalrolix.biometrics.signature.network.request.CertificateRequest;
import com.jalrolix.biometrics.signature.network.request.PendingAuthorisationRequest;
import com.jalrolix.biometrics.signature.network.response.AuthorisationResponse;
import com.jalrolix.biometrics.signature.network.response.BaseError;
import com.jalrolix.biometrics.signature.network.response.BiometricSettingRespone;
import com.jalrolix.biometrics.signature.network.response.CertificateResponse;
import com.jalrolix.biometrics.signature.network.response.DeviceInfo;
import com.jalrolix.biometrics.signature.network.response.ResponseError;
import com.jalrolix.biometrics.signature.ultils.BiometricApiType;
import com.jalrolix.biometrics.signature.ultils.BiometricError;
import com.jalrolix.biometrics.signature.ultils.Constant;
import com.jalrolix.biometrics.signature.ultils.ErrorType;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Helper class for biometric based digital signing workflows.
 * <p>
 * This class manages the full lifecycle including device registration,
 * certificate provisioning, pending authorisation signing and CSR generation.
 */
class BiometricSigningHelper {
  /**
   * Created lazily in getInstance and then shared, so retryCount and authAttempts are common to
   * every flow that runs on it.
   */
  private static BiometricSigningHelper instance;
  /**
   * Bound to the main looper. It delays prompt retries and delivers certificate-request errors on
   * the main thread.
   */
  private final Handler mainHandler;
  private int authAttempts = 0;
  /**
   * Counts the delayed re-prompts made by authenticateWithRetry. It goes back to 0 whenever a
   * failure is passed on to the caller.
   */
  private int retryCount = 0;

  private BiometricSigningHelper() {
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Creates the instance on the first call and returns that same instance afterwards.
   */
  public static BiometricSigningHelper getInstance() {
    if (instance == null) instance = new BiometricSigningHelper();
    return instance;
  }

  /**
   * Reads the user id that enableBiometric stored just before. It then hands the access-token step
   * to RegisterAuthClientCallback, which goes on to the device list, an optional device delete and
   * requestCertificate.
   */
  private void startDeviceRegistration(String clientId, ServiceApiListener<CertificateResponse> listener) {
    listener.showLoading();
    String userId = SdkPreferences.getInstance().getUserId();
    Log.i("RegisterDevice", "LOG: 2. AUTHENTICATE CLIENT API");
    ApiManager.getInstance().authenticateClient(new RegisterAuthClientCallback(this, userId, clientId, listener));
  }

  // Retries the prompt up to two times when the biometric hardware reports it is not ready yet.
  private <T> void authenticateWithRetry(FragmentActivity activity, ServiceApiFailureListener failureListener, BooleanResultListener resultListener) {
    // Wraps the caller's failure listener so that a retryable error schedules another prompt after
    // 500 ms instead of reaching the caller. Loading events pass through unchanged.
    startBiometricPrompt(activity, new ServiceApiFailureListener() {
      @Override
      public void onFail(ResponseError responseError) {
        // Retries only while fewer than two retries have been made, and only for the messages
        // HARDWARE_NON_SUPPORT or NOT_INITIALIZED_ERROR. Example: two hardware errors in a row
        // move retryCount from 0 to 1 to 2 and a third prompt runs. A third such error is passed
        // on and retryCount resets to 0. CANCELED or AUTHENTICATION_FAILED are passed on at once.
        if (retryCount < 2 && (responseError.getErrorType() == ErrorType.HARDWARE_ERROR
            || responseError.getErrorType() == ErrorType.AUTHENTICATE_FAILURE) && (responseError.getErrorMessage()
            .equals(BiometricError.HARDWARE_NON_SUPPORT.toString())
            || responseError.getErrorMessage().equals(BiometricError.NOT_INITIALIZED_ERROR.toString()))) {
          ++retryCount;
          // Each retry re-enters authenticateWithRetry and builds a fresh wrapper. The shared
          // retryCount is what bounds the loop.
          mainHandler.postDelayed(() -> authenticateWithRetry(activity, failureListener, resultListener), 500L);
          return;
        }
        retryCount = 0;
        failureListener.onFail(responseError);
      }

      @Override
      public void hideLoading() {
        failureListener.hideLoading();
      }

      @Override
      public void showLoading() {
        failureListener.showLoading();
      }
    }, resultListener);
  }

  /**
   * Shows loading before the availability check. showBiometricPrompt hides it again if the device
   * cannot authenticate.
   */
  private void startBiometricPrompt(FragmentActivity activity, ServiceApiFailureListener failureListener, BooleanResultListener resultListener) {
    failureListener.showLoading();
    showBiometricPrompt(activity, failureListener, resultListener);
  }

  public void openBiometricEnrollment(FragmentActivity fragmentActivity) {
    // Opens the system enrolment screen for the same authenticator set the prompt accepts. An
    // enrolled biometric or a device credential then satisfies the prompt.
    Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
    enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
        BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    // Request code 101 comes back through the activity's onActivityResult. Nothing in this class
    // waits for it.
    fragmentActivity.startActivityForResult(enrollIntent, 101);
  }

  /**
   * Returns a Base64 CSR for this device and issuer, but only after the client authentication
   * chain has found the device registered with a usable key pair. Failures reach the listener as
   * error message text only.
   */
  public void generateSignature(String clientId, String issuerId, GeneratorListener<String> listener) {
    authenticateClient(clientId, new ProceedListener() {
      @Override
      public void onProceed() {
        String packageAndAndroidId = SdkPreferences.getInstance().getPackageAndAndroidId();
        String csrBase64 = CertificateManager.getInstance().getCsrBase64(packageAndAndroidId, issuerId);
        listener.onSuccess(csrBase64);
      }

      @Override
      public void onFail(ResponseError responseError) {
        listener.onFailure(responseError.getErrorMessage());
      }

      @Override
      public void showLoading() {
        listener.showLoading();
      }

      @Override
      public void hideLoading() {
        listener.hideLoading();
      }
    });
  }

  /**
   * Registers this device for biometric signing. The server's biometric settings decide whether a
   * prompt must pass before registration starts.
   */
  public void enableBiometric(FragmentActivity activity, String userId, String clientId, BiometricApiType apiType, ServiceApiListener<CertificateResponse> listener) {
    Log.i("RegisterDevice", "LOG: 1. BIOMETRIC CONFIG API");
    ApiManager.getInstance().getBiometricSettings(clientId, new RestApiListener<BiometricSettingRespone>() {
      @Override
      public void onSuccess(BiometricSettingRespone value) {
        Log.i("RegisterDevice", "LOG: 1.1. CHECK IF BIOMETRIC WAS ON/OFF");
        // Only an explicit false skips the prompt. True, a null field, a null response or a failed
        // settings call all lead to the prompt.
        if (value != null && value.getBiometricDeviceRegistration() != null && value.getBiometricDeviceRegistration().equals(false)) {
          // The user id must be stored first, because startDeviceRegistration reads it back from
          // preferences.
          SdkPreferences.getInstance().setUserId(userId);
          authAttempts = 0;
          listener.showLoading();
          startDeviceRegistration(clientId, listener);
          return;
        }
        Log.i("RegisterDevice", "LOG: 1.2. USING BIOMETRIC");
        // Registration continues only from the prompt's success callback. Prompt failures reach
        // listener.onFail through authenticateWithRetry.
        authenticateWithRetry(activity, listener, isAuthSuccess -> {
          SdkPreferences.getInstance().setUserId(userId);
          authAttempts = 0;
          listener.showLoading();
          startDeviceRegistration(clientId, listener);
        });
      }

      @Override
      public void onFail(Throwable error) {
        Log.i("RegisterDevice", "LOG: 1.2. USING BIOMETRIC");
        authenticateWithRetry(activity, listener, isAuthSuccess -> {
          SdkPreferences.getInstance().setUserId(userId);
          authAttempts = 0;
          listener.showLoading();
          startDeviceRegistration(clientId, listener);
        });
      }
    });
  }

  /**
   * Asks CertificateManager to build a certificate request and, once it is built, sends it with
   * ApiManager.requestCertificate, which reports to the listener. keyId is the client id carried through the
   * callback chains. A build error is posted to the main thread, which hides loading before
   * reporting the failure.
   */
  void requestCertificate(String userId, String keyId, boolean keyForAuthorisation, boolean forAuthorisation, ServiceApiListener<CertificateResponse> listener) {
    CertificateManager.getInstance().requestCertificate(userId, keyForAuthorisation, new CertificateRequestCallback() {
      @Override
      public void onCertificateReady(CertificateRequest request) {
        ApiManager.getInstance().requestCertificate(mainHandler, keyId, request, forAuthorisation, listener);
      }

      @Override
      public void onCertificateError(String message) {
        mainHandler.post(() -> {
          listener.hideLoading();
          listener.onFail(buildResponseError(ErrorType.SOME_THING_WENT_WRONG, message));
        });
      }
    });
  }

  /**
   * Signs one pending authorisation in this order: store the user id if one is given, run the
   * client authentication chain, fetch the biometric settings, then decide whether to prompt.
   * Finally it calls authorisePendingRequest with the matching biometric flag.
   */
  public void authoriseSingle(FragmentActivity activity, String userId, String clientId, PendingAuthorisationRequest request, BiometricApiType apiType, ServiceApiListenerEmpty listener) {
    if (userId != null) {
      SdkPreferences.getInstance().setUserId(userId);
    }
    authenticateClient(clientId, new ProceedListener() {
      @Override
      public void onProceed() {
        Log.i("Authorisation", "LOG: 4.1. BIOMETRIC CONFIG API");
        ApiManager.getInstance().getBiometricSettings(clientId, new RestApiListener<BiometricSettingRespone>() {
          @Override
          public void onSuccess(BiometricSettingRespone value) {
            // The session length and the last-check and register timestamps come from local
            // preferences. The response only supplies the on/off flags.
            long serverBiometricSessionTime = SdkPreferences.getInstance().getBiometricSessionTime();
            long timeReRegDevice = SdkPreferences.getInstance().getRegisterDeviceTime();
            long curentTime = System.currentTimeMillis();
            long thoiGianCheckBiometricLanCuoi = SdkPreferences.getInstance().getLatestCheckBiometricTime();
            // With session auth on, a recent check can skip the prompt. Example: a session time of
            // 300000 ms and a last check 120000 ms ago give 120000 < 300000, so there is no
            // prompt. At 300000 ms or more the prompt is shown.
            if (value.getBiometricAuthSession()) {
              if (serverBiometricSessionTime >= 0L) {
                if ((curentTime - thoiGianCheckBiometricLanCuoi) < serverBiometricSessionTime) {
                  signWithoutBiometric();
                } else {
                  signWithBiometric();
                }
              } else if (serverBiometricSessionTime == Constant.DEFAULT_BIOMETRIC_SESSION_TIME) {
                signWithoutBiometric();
              } else {
                if (thoiGianCheckBiometricLanCuoi == 0L) signWithBiometric();
                else signWithoutBiometric();
              }
              return;
            }
            Log.i("Authorisation", "LOG: 4.2. CHECK IF BIOMETRIC WAS ON/OFF");
            // 1800000 ms is 30 minutes. Within that window after the stored register time, the
            // server's signing-auth flag can skip the prompt. Example: a registration 10 minutes
            // ago gives 600000 < 1800000.
            if ((curentTime - timeReRegDevice) < Constant.TIME_DISABLE_BIOMETRICTS) {
              if (value.getBiometricDeviceRegistration() != null
                  && value.getBiometricSigningAuth().equals(false)) {
                signWithoutBiometric();
              } else {
                signWithBiometric();
              }
              // Clearing the register time makes the window one-shot. The next call measures from
              // 0 and falls outside the window, so it prompts.
              SdkPreferences.getInstance().setRegisterDeviceTime(0L);
            } else {
              signWithBiometric();
            }
          }

          @Override
          public void onFail(Throwable value) {
            // If the settings cannot be fetched, the prompt is required.
            signWithBiometric();
          }

          // Passes false as the biometric flag, and shows loading again before the signing call.
          public void signWithoutBiometric() {
            authAttempts = 0;
            listener.showLoading();
            Log.i("Authorisation", "LOG: 5. SIGN AUTHORISE API");
            ApiManager.getInstance().authorisePendingRequest(activity, clientId, request, false, listener);
          }

          // Passes true as the biometric flag, and only from the prompt's success callback.
          public void signWithBiometric() {
            Log.i("Authorisation", "LOG: 4.3. USING BIOMETRIC");
            authenticateWithRetry(activity, listener, isAuthSuccess -> {
              authAttempts = 0;
              listener.showLoading();
              Log.i("Authorisation", "LOG: 5. SIGN AUTHORISE API");
              ApiManager.getInstance().authorisePendingRequest(activity, clientId, request, true, listener);
            });
          }
        });
      }

      // A client authentication failure goes straight to the caller, and the settings call is
      // never made.
      @Override
      public void onFail(ResponseError responseError) {
        listener.onFail(responseError);
      }

      @Override
      public void showLoading() {
        listener.showLoading();
      }

      @Override
      public void hideLoading() {
        listener.hideLoading();
      }
    });
  }

  /**
   * Batch form of authoriseSingle. It makes the same settings-based choice, then calls
   * authorisePendingRequestList for the whole list with at most one biometric check.
   */
  public void authoriseBatch(FragmentActivity activity, String clientId, List<PendingAuthorisationRequest> requests, BiometricApiType apiType, ServiceApiListener<AuthorisationResponse> listener) {
    authenticateClient(clientId, new ProceedListener() {
      @Override
      public void onProceed() {
        Log.i("Authorisation", "LOG: 4.1. BIOMETRIC CONFIG API");
        ApiManager.getInstance().getBiometricSettings(clientId, new RestApiListener<BiometricSettingRespone>() {
          @Override
          public void onSuccess(BiometricSettingRespone value) {
            long serverBiometricSessionTime = SdkPreferences.getInstance().getBiometricSessionTime();
            long timeReRegDevice = SdkPreferences.getInstance().getRegisterDeviceTime();
            long curentTime = System.currentTimeMillis();
            long thoiGianCheckBiometricLanCuoi = SdkPreferences.getInstance().getLatestCheckBiometricTime();
            // Uses the same session rules as authoriseSingle; the worked example is there.
            if (value.getBiometricAuthSession()) {
              if (serverBiometricSessionTime >= 0L) {
                if ((curentTime - thoiGianCheckBiometricLanCuoi) < serverBiometricSessionTime) {
                  signWithoutBiometric();
                } else {
                  signWithBiometric();
                }
              } else if (serverBiometricSessionTime == Constant.DEFAULT_BIOMETRIC_SESSION_TIME) {
                signWithoutBiometric();
              } else {
                if (thoiGianCheckBiometricLanCuoi == 0L) signWithBiometric();
                else signWithoutBiometric();
              }
              return;
            }
            Log.i("Authorisation", "LOG: 4.2. CHECK IF BIOMETRIC WAS ON/OFF");
            // Uses the same 30-minute register window and one-shot reset as authoriseSingle.
            if ((curentTime - timeReRegDevice) < Constant.TIME_DISABLE_BIOMETRICTS) {
              if (value.getBiometricDeviceRegistration() != null
                  && value.getBiometricSigningAuth().equals(false)) {
                signWithoutBiometric();
              } else {
                signWithBiometric();
              }
              SdkPreferences.getInstance().setRegisterDeviceTime(0L);
            } else {
              signWithBiometric();
            }
          }

          @Override
          public void onFail(Throwable value) {
            signWithBiometric();
          }

          public void signWithoutBiometric() {
            authAttempts = 0;
            listener.showLoading();
            Log.i("Authorisation", "LOG: 5. SIGN AUTHORISE API");
            ApiManager.getInstance().authorisePendingRequestList(activity, clientId, requests, false, listener);
          }

          public void signWithBiometric() {
            Log.i("Authorisation", "LOG: 4.3. USING BIOMETRIC");
            // A single prompt covers every request in the list.
            authenticateWithRetry(activity, listener, isAuthSuccess -> {
              authAttempts = 0;
              listener.showLoading();
              Log.i("Authorisation", "LOG: 5. SIGN AUTHORISE API");
              ApiManager.getInstance().authorisePendingRequestList(activity, clientId, requests, true, listener);
            });
          }
        });
      }

      @Override
      public void onFail(ResponseError responseError) {
        listener.onFail(responseError);
      }

      @Override
      public void showLoading() {
        listener.showLoading();
      }

      @Override
      public void hideLoading() {
        listener.hideLoading();
      }
    });
  }

  /**
   * Passes straight to ApiManager, with no client authentication and no prompt.
   */
  public void fetchPendingAuthorisations(String accessToken, ServiceApiListener<List<PendingAuthorisationRequest>> listener) {
    ApiManager.getInstance().getPendingAuthorisations(accessToken, listener);
  }

  /**
   * Runs the client authentication chain, then processes the pending requests locally with no
   * biometric prompt. The result is returned through onCompleted.
   */
  public void signAuthorisations(String clientId, List<PendingAuthorisationRequest> requests, SigningListener listener) {
    authenticateClient(clientId, new ProceedListener() {
      @Override
      public void onProceed() {
        listener.onCompleted(CertificateManager.getInstance().processPendingRequests(requests));
      }

      @Override
      public void onFail(ResponseError responseError) {

      }

      @Override
      public void showLoading() {

      }

      @Override
      public void hideLoading() {

      }
    });
  }

  /**
   * Checks availability first, so an unusable sensor fails at once with HARDWARE_ERROR instead of
   * opening a prompt. Prompt callbacks run on the activity's main executor.
   */
  private void showBiometricPrompt(FragmentActivity activity, ServiceApiFailureListener failureListener, BooleanResultListener resultListener) {
    BiometricError error = checkBiometricAvailability(activity);
    if(error != BiometricError.SUCCESS) {
      failureListener.hideLoading();
      failureListener.onFail(buildResponseError(ErrorType.HARDWARE_ERROR, toErrorMessage(error)));
      return;
    }
    try {
      // PromptInfo.Builder.build throws when the title is missing or empty. The catch below turns
      // that into an UNKNOWN failure.
      BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder().setTitle(GoSignSDKSetup.biometricTitle);
      // DEVICE_CREDENTIAL is allowed, so no negative button text is set; the builder rejects the
      // two together.
      promptInfoBuilder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
      // Passive biometrics such as face finish without an extra confirm tap.
      promptInfoBuilder.setConfirmationRequired(false);
      BiometricPrompt.PromptInfo promptInfo = promptInfoBuilder.build();
      Executor executor = ContextCompat.getMainExecutor(activity);
      BiometricPrompt biometricPrompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
          super.onAuthenticationError(errorCode, errString);
          // Every prompt error is reported with type HARDWARE_ERROR. authenticateWithRetry decides
          // whether to retry from the mapped message.
          failureListener.onFail(buildResponseError(ErrorType.HARDWARE_ERROR, toErrorMessage(mapPromptErrorCode(errorCode))));
        }

        @Override
        public void onAuthenticationFailed() {
          // Called for each rejected attempt while the prompt stays open, so one session can
          // report several AUTHENTICATION_FAILED failures. That message is never retried.
          super.onAuthenticationFailed();
          failureListener.onFail(buildResponseError(ErrorType.HARDWARE_ERROR, toErrorMessage(BiometricError.AUTHENTICATION_FAILED)));
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
          super.onAuthenticationSucceeded(result);
          resultListener.onResult(false);
        }
      });
      biometricPrompt.authenticate(promptInfo);
    } catch (Exception e) {
      failureListener.onFail(buildResponseError(ErrorType.HARDWARE_ERROR, toErrorMessage(BiometricError.UNKNOWN)));
    }
  }

  /**
   * Translates BiometricPrompt error codes into the SDK error enum. Hardware codes become
   * HARDWARE_NON_SUPPORT, which authenticateWithRetry treats as retryable. Any code not listed,
   * including ERROR_TIMEOUT, becomes TIMEOUT.
   */
  private BiometricError mapPromptErrorCode(int code) {
    switch (code) {
      case BiometricPrompt.ERROR_HW_UNAVAILABLE:
      case BiometricPrompt.ERROR_UNABLE_TO_PROCESS:
      case BiometricPrompt.ERROR_HW_NOT_PRESENT:
        return BiometricError.HARDWARE_NON_SUPPORT;
      case BiometricPrompt.ERROR_NO_SPACE:
        return BiometricError.ERROR_NO_SPACE;
      case BiometricPrompt.ERROR_CANCELED:
        return BiometricError.INTERNAL_ERROR;
      case BiometricPrompt.ERROR_LOCKOUT:
        return BiometricError.BIOMETRIC_SENSOR_TEMPORARY_LOCKED;
      case BiometricPrompt.ERROR_VENDOR:
      case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
        return BiometricError.UNKNOWN;
      case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
        return BiometricError.BIOMETRIC_SENSOR_PERMANENTLY_LOCKED;
      case BiometricPrompt.ERROR_USER_CANCELED:
        return BiometricError.CANCELED;
      case BiometricPrompt.ERROR_NO_BIOMETRICS:
        return BiometricError.NO_ENROLLED;
      case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL:
        return BiometricError.ERROR_NO_DEVICE_CREDENTIAL;
      default:
        return BiometricError.TIMEOUT;
    }
  }

  /**
   * Queries BiometricManager with the same authenticator set the prompt uses. With nothing
   * enrolled it also opens the enrolment screen and returns NO_ENROLLED. Result codes the switch
   * does not handle count as SUCCESS, so the prompt is still attempted.
   */
  public BiometricError checkBiometricAvailability(FragmentActivity activity) {
    BiometricManager biometricManager = BiometricManager.from(activity);
    int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    switch (canAuthenticate) {
      case BiometricManager.BIOMETRIC_SUCCESS:
        Log.d("BiometricManager", "App can authenticate using biometrics.");
        return BiometricError.SUCCESS;

      case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
        Log.e("BiometricManager", "No biometric features available on this device.");
        return BiometricError.HARDWARE_NON_SUPPORT;

      case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
        Log.e("BiometricManager", "Biometric features are currently unavailable.");
        return BiometricError.HARDWARE_NON_SUPPORT;

      case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
        openBiometricEnrollment(activity);
        return BiometricError.NO_ENROLLED;
    }
    return BiometricError.SUCCESS;
  }

  /**
   * The enum constant's text is the message that authenticateWithRetry compares against.
   */
  private String toErrorMessage(BiometricError error) {
    return String.valueOf(error);
  }

  ResponseError buildResponseError(ErrorType errorType, String errorMessage) {
    return new ResponseError(errorType, errorMessage);
  }

  /**
   * Carries a structured BaseError with its code and description instead of plain text.
   */
  ResponseError buildResponseError(ErrorType errorType, BaseError error) {
    return new ResponseError(errorType, error);
  }

  /**
   * Matches device ids ignoring case. An empty list gives false.
   */
  boolean isDeviceRegistered(List<DeviceInfo> deviceList, String packageAndUUID) {
    boolean isRegistered = false;
    for (DeviceInfo item : deviceList) {
      if (item.getDeviceID().equalsIgnoreCase(packageAndUUID)) {
        isRegistered = true;
        break;
      }
    }
    return isRegistered;
  }

  /**
   * Shows loading, then starts the chain AuthClientCallback, DeviceListCallback, an optional
   * DeleteDeviceCallback and then CertificateForwardListener. The client id travels as the chain's
   * keyId. The user id is read from preferences, so callers must set it first.
   */
  private void authenticateClient(String clientId, ProceedListener proceedListener) {
    proceedListener.showLoading();
    String userId = SdkPreferences.getInstance().getUserId();
    Log.i("Authorisation", "LOG: 1. AUTHENTICATE CLIENT API");
    ApiManager.getInstance().authenticateClient(new AuthClientCallback(this, userId, proceedListener, clientId));
  }

  /**
   * Throwable messages can be null, so empty text is used instead.
   */
  String nullToEmpty(String message) {
    return message == null ? "" : message;
  }

  /**
   * A failure listener plus a continuation that the client authentication chain calls when the
   * flow may go on.
   */
  interface ProceedListener extends ServiceApiFailureListener {
    void onProceed();
  }
}
