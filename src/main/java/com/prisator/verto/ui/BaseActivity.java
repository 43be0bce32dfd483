/*
 * Provides a base Android activity that, when constructed, takes the first configured SDK base
 * URL, derives a WebSocket host and port from it and builds a Retrofit client for the account API.
 * Subclasses supply the call work through overridable hooks. connectToCallService runs once the
 * camera, audio and network permissions are granted, and requestDeviceId runs when the user picks
 * try again. doCloseDialog runs when a dialog is dismissed and by default finishes the activity.
 * Each dialog helper builds a CustomDialog whose listener routes OK, cancel and close to those
 * hooks, and logs any exception from building or showing it instead of throwing.
 */
package com.prisator.verto.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.api.IRequestAccountAPIService;
import com.prisator.dialog.CustomDialog;
import com.prisator.util.LogUtil;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseActivity extends Activity {
    /**
     * Index into the configured base URL array, kept at 0 to match the entry baseUrl is read from.
     */
    private int baseUrlIndex = 0;
    private IRequestAccountAPIService apiService;
    protected String userName = "";
    protected String password = "";
    private String baseUrl = "";
    /**
     * Host name derived from baseUrl by setupWsAndPort, which also sets port.
     */
    protected String wsUrl;
    protected int port;

    /**
     * Runs when the activity object is created, before onCreate, so PrisaTor.instance and
     * its config must already exist. baseUrl is assigned first because both setupWsAndPort and
     * initApiService read it.
     */
    public BaseActivity() {
        baseUrl = PrisaTor.instance.getConfig().baseUrl[0];
        setupWsAndPort();
        baseUrlIndex = 0;
        initApiService();
    }

    protected void callWithPermissions() {
        String[] permissions = new String[]{
                "android.permission.CAMERA",
                "android.permission.MODIFY_AUDIO_SETTINGS",
                "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET"};
        // The two nulls leave the rationale text and options unset. Granting starts the call hook,
        // while a denial or a permanent block both show the permission dialog, which closes the
        // activity when dismissed.
        Permissions.check(this, permissions, null, null, new PermissionHandler() {

            @Override
            public void onGranted() {
                Log.e("viettel", "connectToCallService");
                // An exception from the subclass hook is caught and logged so it does not escape
                // the permission callback, and the try again dialog reports it.
                try {
                    connectToCallService();
                } catch (Exception e) {
                    Log.e("viettel", "connectToCallService failed", e);
                    showTryAgainDialog();
                }
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                showNotiPermissionDialog();
            }

            @Override
            public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                showNotiPermissionDialog();
                // Returning true tells the permission library the blocked case was handled here.
                return true;
            }
        });
    }

    // Host part of the base URL, without scheme, port and path
    private void setupWsAndPort() {
        wsUrl = baseUrl.replace("https://", "");
        wsUrl = wsUrl.replace("http://", "");
        wsUrl = wsUrl.split("[:/]")[0];
        // The port is set to 443 whatever port the base URL named.
        port = 443;
    }

    protected void showTryAgainDialog() {
        try {
            new CustomDialog(this).setTitle("")
                    .setMess(getString(R.string.message_error_create_video_call_ipcc))
                    .setButtonNegative(getString(R.string.label_btn_close_ipcc), null)
                    .setButtonPositive(getString(R.string.label_btn_try_again_ipcc), null)
                    .setListener(new CustomDialog.Listener() {

                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            // The dialog is dismissed before doTryAgain passes control to the
                            // requestDeviceId hook.
                            dialog.dismiss();
                            doTryAgain();
                        }

                        @Override
                        public void onClose(CustomDialog dialog) {
                            super.onClose(dialog);
                            doCloseDialog();
                        }
                    }).show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }

    }

    protected void showNotiPermissionDialog() {
        try {
            new CustomDialog(this).setTitle("")
                    .setMess(getString(R.string.message_error_request_permission_ipcc))
                    .hideButtonNegative()
                    .setButtonPositive(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(new CustomDialog.Listener() {

                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            dialog.dismiss();
                            doCloseDialog();
                        }
                    }).show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }

    }

    private void showCloseDialog() {
        try {
            new CustomDialog(this).setTitle("")
                    .setMess(getString(R.string.error_create_dial_call_ipcc))
                    .hideButtonNegative()
                    .setButtonPositive(getString(R.string.label_btn_close_ipcc), null)
                    .setListener(new CustomDialog.Listener() {

                        @Override
                        public void onCancel(CustomDialog dialog) {
                            super.onCancel(dialog);
                            doCloseDialog();
                        }

                        @Override
                        public void onOK(CustomDialog dialog) {
                            dialog.dismiss();
                            doCloseDialog();
                        }
                    }).show();
        } catch (Exception e) {
            LogUtil.d("", e);
        }

    }

    private void doTryAgain() {
        requestDeviceId();
    }

    /**
     * Hook for subclasses; empty here, so try again has no effect unless it is overridden.
     */
    protected void requestDeviceId() {

    }

    protected void initApiService() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Headers and bodies carry the account's credentials, so only request lines are logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        clientBuilder.addInterceptor(interceptor);

        // Retrofit rejects a base URL that does not parse, or whose path lacks a trailing slash,
        // so a bad first config entry makes the activity constructor throw.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build();

        apiService = retrofit.create(IRequestAccountAPIService.class);
    }

    /**
     * Hook run after all permissions are granted; empty here.
     */
    protected void connectToCallService() {
    }

    /**
     * Default reaction to closing any dialog. Subclasses can override it to keep the activity
     * open.
     */
    protected void doCloseDialog() {
        finish();
    }
}
