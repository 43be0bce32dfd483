/*
 * Base call screen that fetches SIP or Verto credentials from a REST account service, picks a
 * proxy, and then hands off to a call connection or Verto start. The constructor reads the SDK
 * config and chooses one of two paths: an empty accountId selects the video path (getDeviceId),
 * and a non-empty one selects the account path (getDeviceIdWithAccountId). onCreate or
 * checkNetWorkConnection builds the Retrofit service and starts the chosen request once, with
 * isCalling guarding against a second start. Responses fill username, password and proxy, which
 * connectToCallServiceWithPemission later passes to CallHelper. Failures lead to dialogs offering
 * retry or close, and failed video requests rotate through the configured base URLs.
 */
package com.prisator.frgmnt;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prisator.CallHelper;
import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.api.DeviceRequestData;
import com.prisator.api.DeviceRequestDataSip;
import com.prisator.api.DeviceRequestParams;
import com.prisator.api.DeviceRequestParamsSip;
import com.prisator.api.IRequestAccountAPIService;
import com.prisator.api.Sip;
import com.prisator.dialog.CustomDialog;
import com.prisator.model.GetDeviceModel;
import com.prisator.util.LogUtil;
import com.prisator.util.SecurityUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FrgmtBaseCall extends BaseFrgmt {
    protected boolean isOnResume = true;

    protected boolean isSpeakerOn = false;

    protected TextView textTime, textNetwork;
    protected View viewNetwork;
    /**
     * Seconds elapsed since startCountCallTime; the timer thread increments it and the UI formats
     * it as mm:ss.
     */
    private int second = 0;
    /**
     * Filled from the device response, with null values replaced by empty strings, and passed to
     * CallHelper.create.
     */
    protected String username, password;
    /**
     * On the account path this starts as the config sipProxy and is later overwritten by getSbc
     * from the response. On the video path it stays null until a response arrives.
     */
    protected String proxy;
    protected String callFlow;
    protected String videoCallFlow;
    protected String domain;
    /**
     * The URL that initApiService builds Retrofit on; setupNewWs advances it through the config
     * baseUrl array.
     */
    private String baseUrl;
    private IRequestAccountAPIService apiService;
    /**
     * Set through setApiUserName before a request starts. It is the SIP username or name sent to
     * the account service and the input to the request HMAC.
     */
    protected String apiUserName;
    private boolean requestAccountSuccess = false;
    /**
     * Index into the config baseUrl array for the current baseUrl; it starts at 0 and only
     * increases.
     */
    private int baseUrlIndex = 0;
    protected Timer timer;
    protected String apiAccountId;
    /**
     * Set to true as soon as a device request is enqueued, before any response. This stops
     * onCreate and checkNetWorkConnection from starting a second request. doEndCall clears it.
     */
    protected boolean isCalling = false;

    /**
     * Selects the request path: true calls getDeviceId and false calls getDeviceIdWithAccountId.
     * Only the constructor sets it, from whether accountId is empty.
     */
    private boolean isVideoCalling = true;

    public FrgmtBaseCall() {
        if (PrisaTor.instance.getConfig() == null) {
            if (isCalling) {
                doEndCall();
            }
            goBack();
            return;
        }
        // A null accountId returns early and leaves every connection field unset; onCreate then
        // shows the wrong-config dialog instead of requesting.
        String accountId = PrisaTor.instance.getConfig().accountId;
        if (accountId == null) {
            return;
        }
        // An empty accountId selects the video path, which has no account id and no initial proxy;
        // the proxy comes later from the response's sbcs. A non-empty id selects the account path,
        // which keeps the id for the URL and starts with the config sipProxy.
        if (accountId.isEmpty()) {
            baseUrl = PrisaTor.instance.getConfig().baseUrl[0];
            baseUrlIndex = 0;
            domain = PrisaTor.instance.getConfig().sipDomain;
            callFlow = PrisaTor.instance.getConfig().callFlow;
            videoCallFlow = PrisaTor.instance.getConfig().videoCallFlow;
            isVideoCalling = true;
        } else {
            apiAccountId = accountId;
            baseUrl = PrisaTor.instance.getConfig().baseUrl[0];
            domain = PrisaTor.instance.getConfig().sipDomain;
            proxy = PrisaTor.instance.getConfig().sipProxy;
            callFlow = PrisaTor.instance.getConfig().callFlow;
            isVideoCalling = false;
        }
    }

    /**
     * Posts the video-path device request. A successful reply stores credentials and a proxy and
     * sets the TCP and Verto flags on the shared config, then calls either startVertoMode or
     * connectToCallService. Transport or setup failures move on to the next base URL through
     * setupNewWs.
     */
    protected void getDeviceId() {
        final DeviceRequestData deviceRequestData = new DeviceRequestData();
        deviceRequestData.sipUsername = apiUserName;
        deviceRequestData.realm = domain;
        deviceRequestData.userId = PrisaTor.instance.getConfig().userId;
        deviceRequestData.clientCustomData = PrisaTor.instance.getConfig().clientCustomData;
        deviceRequestData.destination = PrisaTor.instance.getConfig().videoCallFlow;

        DeviceRequestParams deviceRequestParams = new DeviceRequestParams();
        deviceRequestParams.data = deviceRequestData;
        // Used as the requester tag on the server side; the suffix is appended as literal text.
        deviceRequestParams.requestedBy = PrisaTor.instance.getConfig().requestedBy
                + "-android-sdk-vBuildConfig.VERSION_NAME";

        try {
            // The server checks this HMAC of the SIP username, keyed with the config hashingKey. A
            // SignatureException from it is caught below and treated like a failed request.
            deviceRequestParams.hashing =
                    SecurityUtils.hmac(deviceRequestData.sipUsername, PrisaTor.instance.getConfig().hashingKey);

            Call<GetDeviceModel> call = apiService.getDeviceIdPost(deviceRequestParams);
            call.enqueue(new Callback<GetDeviceModel>() {
                @Override
                public void onResponse(Call<GetDeviceModel> call, Response<GetDeviceModel> response) {
                    // 401 is handled before the body is read. The close dialog then triggers token
                    // invalidation in the SDK.
                    if (response.code() == 401) {
                        showCloseDialog();
                        return;
                    }
                    GetDeviceModel getDeviceModel = response.body();
                    // Any status other than 200 or 401 offers a retry. A 200 reply without data or
                    // sbcs is only logged and shows no dialog.
                    if (response.code() == 200) {
                        if (getDeviceModel != null
                                && getDeviceModel.data != null
                                && getDeviceModel.sbcs != null
                                && getDeviceModel.sbcs.length > 0) {
                            // When protocol is null, isUseTCP keeps whatever value the config
                            // already had. Only isVertoMode is reset.
                            if (getDeviceModel.data.protocol != null) {
                                PrisaTor.instance.getConfig().isUseTCP = getDeviceModel.data.protocol.equalsIgnoreCase("tcp");
                                PrisaTor.instance.getConfig().isVertoMode = getDeviceModel.data.protocol.equalsIgnoreCase("verto");
                            } else {
                                PrisaTor.instance.getConfig().isVertoMode = false;
                            }

                            // TCP uses the separate tcpSbcs list. getSbc falls back to the config
                            // sipProxy when the chosen list is null or empty.
                            if (PrisaTor.instance.getConfig().isUseTCP) {
                                proxy = getSbc(getDeviceModel.tcpSbcs);
                            } else {
                                proxy = getSbc(getDeviceModel.sbcs);
                            }

                            username = getDeviceModel.data.sipUsername;
                            password = getDeviceModel.data.sipPassword;

                            if (username == null) {
                                username = "";
                            }

                            if (password == null) {
                                password = "";
                            }

                            // Verto is used only for video calls, when the server reports the
                            // verto protocol or the SDK forces it. In that case the SDK itself
                            // holds the credentials as username@sipDomain, and a random verto URL
                            // becomes the socket URL; without one, the configured socket URL stays.
                            if (PrisaTor.instance.isVideoCall && (PrisaTor.instance.getConfig().isVertoMode || PrisaTor.instance.forceUseVertoMode)) {
                                PrisaTor.instance.username = username + "@" + PrisaTor.instance.getConfig().sipDomain;
                                PrisaTor.instance.password = password;
                                if (getDeviceModel.vertoUrls != null && getDeviceModel.vertoUrls.length > 0) {
                                    PrisaTor.instance.getConfig().socketUrl = getDeviceModel.vertoUrls[new Random().nextInt(getDeviceModel.vertoUrls.length)];
                                }

                                startVertoMode();
                            } else {
                                connectToCallService();
                            }

                        } else {
                            LogUtil.e("");
                            Log.d("callsdk", "DeviceInfoReceived: null or has no sbcs");
                        }
                    } else {
                        showTryAgainDialog("");
                    }
                }

                @Override
                public void onFailure(Call<GetDeviceModel> call, Throwable t) {
                    Log.d("callsdk", "get device error: " + t.getLocalizedMessage());
                    // Any transport failure switches to the next base URL and retries, and shows
                    // the retry dialog once the last URL has failed.
                    setupNewWs();
                }
            });
        } catch (SignatureException e) {
            e.printStackTrace();
            setupNewWs();
        } catch (Exception e) {
            // Other exceptions thrown while building or enqueuing the call also rotate the base
            // URL.
            setupNewWs();
        }
    }

    /**
     * No-op in this class; both device request callbacks call it after username, password and
     * proxy are set.
     */
    protected void connectToCallService() {
    }

    /**
     * No-op in this class; getDeviceId calls it after the SDK credentials and socket URL are set
     * for Verto.
     */
    protected void startVertoMode() {
    }

    /**
     * Posts the account-path request, addressed by apiAccountId, with the config callFlow as the
     * callee. A reply with sip credentials always uses SIP rather than Verto. A reply without them
     * is turned into a coded error message.
     */
    protected void getDeviceIdWithAccountId() {
        final DeviceRequestDataSip deviceRequestDataSip = new DeviceRequestDataSip();
        deviceRequestDataSip.name = apiUserName;
        deviceRequestDataSip.sip = new Sip();

        DeviceRequestParamsSip deviceRequestParamsSip = new DeviceRequestParamsSip();

        deviceRequestDataSip.jsonInfoString = PrisaTor.instance.getConfig().jsonInfoString;
        deviceRequestDataSip.clientCustomData = PrisaTor.instance.getConfig().clientCustomData;
        deviceRequestDataSip.calleeNumber = callFlow;

        deviceRequestParamsSip.data = deviceRequestDataSip;

        try {
            // The HMAC here is over apiUserName, not over a SIP username field.
            deviceRequestParamsSip.hashing = SecurityUtils.hmac(apiUserName, PrisaTor.instance.getConfig().hashingKey);
            Call<GetDeviceModel> call = apiService.getDeviceIdWithAccountId(apiAccountId, deviceRequestParamsSip);
            call.enqueue(new Callback<GetDeviceModel>() {
                @Override
                public void onResponse(Call<GetDeviceModel> call, Response<GetDeviceModel> response) {
                    if (response.code() == 401) {
                        showCloseDialog();
                        return;
                    }
                    // A null body, which covers non-401 error statuses, offers a retry. A body
                    // without sip is treated as a refused call and mapped through its code.
                    GetDeviceModel getDeviceModel = response.body();
                    if (getDeviceModel == null) {
                        showTryAgainDialog("");
                    } else if (getDeviceModel.sip == null) {
                        handleCallFail(getDeviceModel);
                    } else {
                        // Verto is cleared here, so a later getDeviceId run must set it again from
                        // its own response.
                        PrisaTor.instance.getConfig().isVertoMode = false;

                        username = getDeviceModel.sip.username;
                        password = getDeviceModel.sip.password;

                        proxy = getSbc(getDeviceModel.sbcs);

                        if (username == null) {
                            username = "";
                        }

                        if (password == null) {
                            password = "";
                        }

                        connectToCallService();
                    }
                }

                @Override
                public void onFailure(Call<GetDeviceModel> call, Throwable t) {
                    // Unlike getDeviceId, transport failures on this path do not rotate the base
                    // URL; they offer a retry at once.
                    Log.d("callsdk", "get device error");
                    showTryAgainDialog("");
                }
            });
        } catch (SignatureException e) {
            e.printStackTrace();
            // Signing fails the same way on every attempt, so the user chooses whether to retry.
            showTryAgainDialog("");
        }
    }

    /**
     * Picks a server uniformly at random, so with three entries each is returned about a third of
     * the time. A null or empty array returns the config sipProxy, which may itself be null.
     */
    public String getSbc(String[] sbcs) {
        if (sbcs == null || sbcs.length == 0) {
            return PrisaTor.instance.getConfig().sipProxy;
        }

        Random rand = new Random();
        return sbcs[rand.nextInt(sbcs.length)];
    }

    /**
     * Rebuilds apiService against the current baseUrl, so it must run again after baseUrl changes,
     * as setupNewWs does. With a null accountId it returns and apiService stays unset.
     */
    protected void initApiService() {
        if (PrisaTor.instance.getConfig().accountId == null) {
            return;
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Bodies carry SIP credentials and hashes, so only request lines are logged
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        clientBuilder.addInterceptor(httpLoggingInterceptor);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build();
        apiService = retrofit.create(IRequestAccountAPIService.class);
    }

    @Override
    protected boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Maps server refusal codes 003 to 006 to localized messages. Any other code, or an exception
     * such as a null code inside the try, leaves mess empty, and showTryAgainDialog then uses its
     * default text.
     */
    private void handleCallFail(GetDeviceModel getDeviceModel) {
        String mess = "";
        try {
            if (getDeviceModel != null && !getDeviceModel.code.isEmpty()) {
                switch (getDeviceModel.code) {
                    case "003":
                        mess = getString(R.string.error_not_in_time_ipcc);
                        break;
                    case "004":
                        mess = getString(R.string.error_not_in_call_list_ipcc);
                        break;
                    case "005":
                        mess = getString(R.string.error_over_day_ipcc);
                        break;
                    case "006":
                        mess = getString(R.string.error_over_month_ipcc);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showTryAgainDialog(mess);
    }


    @Override
    protected void checkNetWorkConnection() {
        if (PrisaTor.instance.getConfig().accountId == null) {
            return;
        }

        if (!isNetworkConnected()) {
            showNotConnectNetworkDialog();
        } else if (!isCalling) {
            initApiService();
            if (isVideoCalling) {
                getDeviceId();
            } else {
                getDeviceIdWithAccountId();
            }
            // Set after enqueueing, so repeated calls while a request is pending do nothing.
            isCalling = true;
        }
    }

    /**
     * Close-only dialog for denied or blocked permissions. Both cancel and OK run doCloseDialog.
     */
    protected void showNotiPermissionDialog() {
        try {
            new CustomDialog(getActivity())
                    .setTitle("")
                    .setMess(getString(R.string.message_error_request_permission_ipcc))
                    .hideButtonNegative()
                    .setButtonPositive(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(
                            new CustomDialog.Listener() {

                                @Override
                                public void onCancel(CustomDialog d) {
                                    super.onCancel(d);
                                    doCloseDialog();
                                }

                                @Override
                                public void onOK(CustomDialog dialog) {
                                    dialog.dismiss();
                                    doCloseDialog();
                                }
                            })
                    .show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    @Override
    protected void showNotConnectNetworkDialog() {
        try {
            new CustomDialog(getActivity())
                    .setTitle("")
                    .setMess(getString(R.string.message_error_rconnect_network_ipcc))
                    .setButtonPositive(getString(R.string.label_btn_try_again_ipcc), null)
                    .setButtonNegative(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(
                            new CustomDialog.Listener() {
                                @Override
                                public void onCancel(CustomDialog d) {
                                    super.onCancel(d);
                                    doCloseDialog();
                                }

                                @Override
                                public void onClose(CustomDialog dialog) {
                                    super.onClose(dialog);
                                    doCloseDialog();
                                }

                                // Try again repeats the full connectivity check instead of
                                // retrying the request directly.
                                @Override
                                public void onOK(CustomDialog dialog) {
                                    dialog.dismiss();
                                    checkNetWorkConnection();
                                }
                            })
                    .show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Shown for a 401 reply. Both ways of dismissing it close the screen and notify the SDK that
     * the token is invalid.
     */
    private void showCloseDialog() {
        try {
            new CustomDialog(getActivity())
                    .setTitle("")
                    .setMess(getString(R.string.error_create_dial_call_ipcc))
                    .hideButtonNegative()
                    .setButtonPositive(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(
                            new CustomDialog.Listener() {

                                @Override
                                public void onCancel(CustomDialog d) {
                                    super.onCancel(d);
                                    doCloseDialog();
                                    PrisaTor.instance.triggerTokenInvalid();
                                }

                                @Override
                                public void onOK(CustomDialog dialog) {
                                    dialog.dismiss();
                                    doCloseDialog();
                                    PrisaTor.instance.triggerTokenInvalid();
                                }
                            })
                    .show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Builds a diagnostic message from the config for when accountId is null. A missing or empty
     * baseUrl array shows an empty URL, and other null fields show the text null. Closing it
     * behaves like the 401 dialog.
     */
    private void showWrongConfigDialog() {
        try {
            StringBuilder sb = new StringBuilder();

            String url =
                    PrisaTor.instance.getConfig().baseUrl != null
                            && PrisaTor.instance.getConfig().baseUrl.length != 0
                            ? PrisaTor.instance.getConfig().baseUrl[0]
                            : "";
            String accountID =
                    PrisaTor.instance.getConfig().accountId == null
                            ? "null"
                            : PrisaTor.instance.getConfig().accountId;
            String sipProxy =
                    PrisaTor.instance.getConfig().sipProxy == null
                            ? "null"
                            : PrisaTor.instance.getConfig().sipProxy;
            String sipDomain =
                    PrisaTor.instance.getConfig().sipDomain == null
                            ? "null"
                            : PrisaTor.instance.getConfig().sipDomain;
            String callFlow =
                    PrisaTor.instance.getConfig().callFlow == null
                            ? "null"
                            : PrisaTor.instance.getConfig().callFlow;
            String videoCallFlow =
                    PrisaTor.instance.getConfig().videoCallFlow == null
                            ? "null"
                            : PrisaTor.instance.getConfig().videoCallFlow;
            String hashingKey =
                    PrisaTor.instance.getConfig().hashingKey == null
                            ? "null"
                            : PrisaTor.instance.getConfig().hashingKey;
            String requestedBy =
                    PrisaTor.instance.getConfig().requestedBy == null
                            ? "null"
                            : PrisaTor.instance.getConfig().requestedBy;
            String jsonInfoString =
                    PrisaTor.instance.getConfig().jsonInfoString == null
                            ? "null"
                            : PrisaTor.instance.getConfig().jsonInfoString;

            sb.append(getString(R.string.error_create_dial_call_ipcc))
                    .append("\n")
                    .append("baseUrl: ")
                    .append(url)
                    .append("\n")
                    .append("accountID: ")
                    .append(accountID)
                    .append("\n")
                    .append("sipProxy: ")
                    .append(sipProxy)
                    .append("\n")
                    .append("sipDomain: ")
                    .append(sipDomain)
                    .append("\n")
                    .append("callFlow: ")
                    .append(callFlow)
                    .append("\n")
                    .append("videoCallFlow: ")
                    .append(videoCallFlow)
                    .append("\n")
                    .append("hashingKey: ")
                    .append(hashingKey)
                    .append("\n")
                    .append("requestedBy: ")
                    .append(requestedBy)
                    .append("\n")
                    .append("jsonInfoString: ")
                    .append(jsonInfoString);

            // Uses the small dialog layout to fit the multi-line listing.
            new CustomDialog(getActivity(), R.layout.custom_dialog_small)
                    .setTitle("")
                    .setMess(sb.toString())
                    .hideButtonNegative()
                    .setButtonPositive(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(
                            new CustomDialog.Listener() {

                                @Override
                                public void onCancel(CustomDialog d) {
                                    super.onCancel(d);
                                    doCloseDialog();
                                    PrisaTor.instance.triggerTokenInvalid();
                                }

                                @Override
                                public void onOK(CustomDialog dialog) {
                                    dialog.dismiss();
                                    doCloseDialog();
                                    PrisaTor.instance.triggerTokenInvalid();
                                }
                            })
                    .show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * An empty mess is replaced by the generic video call error text. Try again reruns the current
     * path's request without resetting baseUrlIndex, so after failover it keeps using the last URL
     * reached.
     */
    protected void showTryAgainDialog(String mess) {
        try {
            if (mess.isEmpty()) {
                mess = getString(R.string.message_error_create_video_call_ipcc);
            }
            new CustomDialog(getActivity())
                    .setTitle("")
                    .setMess(mess)
                    .setButtonNegative(getString(R.string.label_btn_close_ipcc), null)
                    .setButtonPositive(getString(R.string.label_btn_try_again_ipcc), null)
                    .setListener(
                            new CustomDialog.Listener() {
                                @Override
                                public void onCancel(CustomDialog d) {
                                    super.onCancel(d);
                                    doCloseDialog();
                                }

                                @Override
                                public void onClose(CustomDialog dialog) {
                                    super.onClose(dialog);
                                    doCloseDialog();
                                }

                                @Override
                                public void onOK(CustomDialog dialog) {
                                    dialog.dismiss();
                                    doTryAgain();
                                }
                            })
                    .show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Reports speaker mode whenever no wired headset is plugged in; it does not read the
     * isSpeakerOn field.
     */
    protected boolean isOnSpeaker() {
        AudioManager audioManager =
                (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        return !audioManager.isWiredHeadsetOn();
    }

    protected void doTryAgain() {
        if (isVideoCalling) {
            getDeviceId();
        } else {
            getDeviceIdWithAccountId();
        }
    }

    /**
     * Cancels any running timer and resets second first, so a restart counts from zero. Ticks come
     * every 1000 ms after a 1000 ms delay; each tick posts to the main looper and then to
     * runOnUiThread, and writes minutes and seconds. For example, second 75 shows 01:15 and 3600
     * shows 60:00, because minutes are not capped at 59. Errors, such as a detached fragment, are
     * logged so the timer thread keeps running.
     */
    protected void startCountCallTime() {
        stopCountCallTime();

        timer = new Timer();
        timer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        second++;

                        try {
                            new Handler(Looper.getMainLooper())
                                    .post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        getActivity()
                                                                .runOnUiThread(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                textTime.setText(
                                                                                        String
                                                                                                .format(
                                                                                                        "%02d:%02d",
                                                                                                        second
                                                                                                                / 60,
                                                                                                        second
                                                                                                                % 60));
                                                                            }
                                                                        });
                                                    } catch (Exception ex) {
                                                        LogUtil.d("", ex);
                                                    }
                                                }
                                            });
                        } catch (Exception e) {
                            LogUtil.d("", e);
                        }
                    }
                },
                1000,
                1000);
    }

    /**
     * Resetting second here means the count from one call never carries into the next
     * startCountCallTime.
     */
    protected void stopCountCallTime() {
        if (timer != null) {
            timer.cancel();
        }
        second = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is visible, the hardware volume keys adjust the voice call stream
        // instead of the media stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back press handler is empty, so the back key cannot dismiss the dialog; leaving goes
        // through the explicit end or close actions.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {}
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the activity orientation so sensor rotation cannot recreate the screen during a
        // call.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        if (PrisaTor.instance.getConfig().accountId == null) {
            // A missing accountId shows the config diagnostics dialog after a 2000 ms delay on the
            // main thread. No request is made on that path.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWrongConfigDialog();
                }
            }, 2000);
        } else {
            // When offline, onCreate does nothing here; checkNetWorkConnection, through the base
            // class, covers that case and shows the network dialog.
            if (isNetworkConnected() && !isCalling) {
                initApiService();
                if (isVideoCalling) {
                    getDeviceId();
                } else {
                    getDeviceIdWithAccountId();
                }
                isCalling = true;
            }
        }
    }

    /**
     * Runs only while the fragment is attached. It asks for the given permissions and, once they
     * are granted, creates and registers the CallHelper with the stored credentials, proxy and
     * call flows. A blocked or denied permission shows the close-only permission dialog.
     */
    protected void connectToCallServiceWithPemission(String[] permissions) {
        if (getActivity() != null && isAdded()) {
            Permissions.check(
                    getActivity(),
                    permissions,
                    null,
                    null,
                    new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            Log.e("callsdk", "connectToCallService");
                            try {
                                CallHelper.getInstance()
                                        .create(username, password, domain, proxy, callFlow, videoCallFlow);
                                CallHelper.getInstance().register();
                            } catch (Exception e) {
                                Log.e("callsdk", String.valueOf(e.getMessage()));
                                // An error from create or register resends the device request,
                                // which fetches fresh credentials and calls this connection path
                                // again.
                                doTryAgain();
                            }
                        }

                        @Override
                        public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                            showNotiPermissionDialog();
                            return true;
                        }

                        @Override
                        public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                            showNotiPermissionDialog();
                        }
                    });
        }
    }

    /**
     * isCalling is cleared first so a later check can start a new request. The call is ended
     * before the helper singleton is destroyed, and the timer is stopped before the screen is
     * left.
     */
    protected void doEndCall() {
        isCalling = false;
        CallHelper.getInstance().endCall();
        CallHelper.destroy();

        stopCountCallTime();
        goBack();
    }

    public void setApiUserName(String apiUserName) {
        this.apiUserName = apiUserName;
    }

    /**
     * Fails over through the config baseUrl array for the video path only. With three URLs,
     * failures at index 0 and 1 move to 1 and 2, rebuild apiService and resend, and a failure at
     * index 2 shows the retry dialog. The index is never reset, so later retries stay on the last
     * URL.
     */
    protected void setupNewWs() {
        if (baseUrlIndex == PrisaTor.instance.getConfig().baseUrl.length - 1) {
            showTryAgainDialog("");
        } else {
            baseUrlIndex++;
            baseUrl = PrisaTor.instance.getConfig().baseUrl[baseUrlIndex];
            initApiService();
            getDeviceId();
        }
    }
}
