/*
 * Shows a video support call inside a fragment and drives it through the shared CallHelper
 * singleton. onCreate builds the helper and its listener, createViews inflates the layout and
 * hands the two TextureViews to the helper, and onResume binds them, sets the communication audio
 * mode and starts a repeating network-speed poll that onPause stops. When the call starts, the
 * capture view is animated into a corner and then sized and overlaid with the scan guide.
 * startVertoMode can instead hand the call to CallActivity and tear the helper down, after which
 * the next onResume just goes back.
 */
package com.prisator.frgmnt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prisator.CallHelper;
import com.prisator.HeadsetPlugReceiver;
import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.UIHelper;
import com.prisator.configs.ScanViewConfig;
import com.prisator.ui.CustomViewGuide;
import com.prisator.util.AnimationUtils;
import com.prisator.util.LogUtil;
import com.prisator.verto.CallActivity;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

import org.linphone.core.Call;
import org.linphone.core.Core;

public class FrgmtVideoCall extends FrgmtBaseCall {

    /**
     * Both views are found in createViews and passed to the helper there, then bound again on each
     * onResume; surfaceCapture is the one shrunk into the corner when the call starts.
     */
    private TextureView surfaceRender;
    private TextureView surfaceCapture;

    /**
     * Set only after the corner animation ends, so onResume reapplies the small preview size
     * instead of leaving the view at its layout size.
     */
    private boolean needResetPreview = false;

    private boolean isMute = false;
    private Camera mCamera;
    private int previewX;
    private int previewY;
    /**
     * Makes moveCaptureView run its animation at most once per fragment instance.
     */
    private boolean isMovePreviewToConner = false;
    /**
     * Passed to the helper before being flipped, so it always holds the facing that was active
     * when the button was pressed.
     */
    private boolean isUseFrontCamera = true;

    private CallHelper callHelper;
    private ImageView imageMicrophone;

    private CustomViewGuide viewGuide;

    private Handler mHandler = new Handler();
    /**
     * Totals of received and sent bytes from the previous poll; they start at 0, so the first poll
     * measures everything since boot.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;
    String networkSpeedValue = "";
    /**
     * 1 shows the red background, 2 yellow and 3 green.
     */
    int networkLevel = 3;
    /**
     * Counts polls since the last onPause; the speed text is skipped while it is 0 because that
     * first delta is measured from a stale or zero baseline.
     */
    int countNetwork = 0;
    /**
     * Every 1400 ms, turns the change in the device-wide byte counters since the previous run into
     * a readable speed and a level, updates the network views, and posts itself again.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            long currentRX = TrafficStats.getTotalRxBytes();
            // Bytes a second over the 1400 ms since the last run
            long delta_RX = (TrafficStats.getTotalRxBytes() - mStartRX) * 1000 / 1400;
            networkSpeedValue = Long.toString(delta_RX) + " bytes/s";
            networkLevel = 1;
            // Each step divides by 1024 and picks the next unit, so 3,000,000 bytes becomes 2929
            // KB and then 2 MB/s at level 3, while 5000 bytes becomes 4 KB/s.
            if (delta_RX >= 1024) {
                delta_RX = delta_RX / 1024;
                networkSpeedValue = Long.toString(delta_RX) + " KB/s";
                // Only the kilobyte figure is compared with the SDK thresholds; anything under 1
                // KB stays level 1 and anything of 1 MB or more is level 3.
                if(delta_RX < PrisaTor.instance.slowNetwork) {
                    networkLevel = 1;
                } else if(delta_RX < PrisaTor.instance.mediumNetwork) {
                    networkLevel = 2;
                } else {
                    networkLevel = 3;
                }
                if (delta_RX >= 1024) {
                    delta_RX = delta_RX / 1024;
                    networkSpeedValue = Long.toString(delta_RX) + " MB/s";
                    networkLevel = 3;
                    if (delta_RX >= 1024) {
                        delta_RX = delta_RX / 1024;
                        networkSpeedValue = Long.toString(delta_RX) + " GB/s";
                        networkLevel = 3;
                    }
                }
            }
            // Moves the baseline forward so the next run measures only the bytes since this one.
            mStartRX = currentRX;

            long currentTX = TrafficStats.getTotalTxBytes();
            long delta_TX = (TrafficStats.getTotalTxBytes() - mStartTX) * 1000 / 1400;
            networkSpeedValue = Long.toString(delta_TX) + " bytes/s";
            networkLevel = 1;
            if (delta_TX >= 1024) {
                delta_TX = delta_TX / 1024;
                networkSpeedValue = Long.toString(delta_TX) + " KB/s";
                if(delta_TX < PrisaTor.instance.slowNetwork) {
                    networkLevel = 1;
                } else if(delta_TX < PrisaTor.instance.mediumNetwork) {
                    networkLevel = 2;
                } else {
                    networkLevel = 3;
                }
                if (delta_TX >= 1024) {
                    delta_TX = delta_TX / 1024;
                    networkSpeedValue = Long.toString(delta_TX) + " MB/s";
                    networkLevel = 3;
                    if (delta_TX >= 1024) {
                        delta_TX = delta_TX / 1024;
                        networkSpeedValue = Long.toString(delta_TX) + " GB/s";
                        networkLevel = 3;
                    }
                }
            }
            mStartTX = currentTX;

            if(textNetwork != null && countNetwork > 0) {
                textNetwork.setText(networkSpeedValue);
            }

            // The background is set even on the first poll, unlike the text above.
            if(networkLevel == 1) {
                viewNetwork.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_red));
            } else if(networkLevel == 2) {
                viewNetwork.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_yellow));
            } else {
                viewNetwork.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_green));
            }
            countNetwork++;
            // Reposting from inside run keeps the loop going until onPause removes every callback
            // from mHandler.
            mHandler.postDelayed(mRunnable, 1400);
        }
    };

    /**
     * Turns the speaker off when a headset is plugged in and back on when it is removed.
     */
    private HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver(new HeadsetPlugReceiver.Listener() {
        @Override
        public void onHeadPhonePlugged(boolean isPlugged) {
            // Skip the sticky broadcast delivered right after registering in onResume
            if (isOnResume) {
                // The flag is set in onResume just before registering, so only the first delivery
                // after each registration is dropped.
                isOnResume = false;
                return;
            }
            if (callHelper != null) {
                callHelper.enableSpeaker(!isPlugged);
            }
        }
    });

    /**
     * Relies on callHelper already being set in onCreate, since the video views are handed to it
     * before the view is returned.
     */
    private View createViews(int layout, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layout, container, false);
        textTime = view.findViewById(R.id.textTime);
        textNetwork = view.findViewById(R.id.textNetwork);
        viewNetwork = view.findViewById(R.id.viewNetwork);
        viewGuide = view.findViewById(R.id.viewGuide);
        ScanViewConfig scanViewConfig = PrisaTor.instance.getScanViewConfig();
        viewGuide.setFaceRect(scanViewConfig.getWidthRatio(), scanViewConfig.getAspectRatio());
        viewGuide.setFaceRectRadius(scanViewConfig.getRadius());
        viewGuide.setOuterRectBackground(scanViewConfig.getColor());
        viewGuide.setOuterRectBorderColor(scanViewConfig.getStrokeColor());
        // Kept hidden until setPreviewSize has sized it to match the capture view.
        viewGuide.setVisibility(View.GONE);
        ImageView imageEndCall = view.findViewById(R.id.imageEndCall);

        imageEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEndCall();
            }
        });

        imageMicrophone = view.findViewById(R.id.imageMicrophone);
        imageMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMute();
            }
        });

        ImageView switchStateCamera = view.findViewById(R.id.switchStateCamera);
        // The switch button is shown only when the SDK allows both cameras; with FRONT or REAR the
        // facing cannot be changed from here.
        switch (PrisaTor.instance.getCameraConfig()) {
            case BOTH:
                switchStateCamera.setVisibility(View.VISIBLE);
                break;
            case FRONT:
            case REAR:
                switchStateCamera.setVisibility(View.GONE);
                break;
        }

        switchStateCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitchCamera();
            }
        });

        setupVideoViews(view);
        callHelper.setupVideoViews(surfaceRender, surfaceCapture);

        return view;
    }

    /**
     * Toggles the mute state; the icon shows the action the next tap will take, so muting displays
     * the unmute icon.
     */
    private void doMute() {
        if (isMute) {
            isMute = false;
            imageMicrophone.setImageResource(R.drawable.ic_state_dial_mute);
        } else {
            isMute = true;
            imageMicrophone.setImageResource(R.drawable.ic_state_dial_unmute);
        }
        callHelper.mute(isMute);
        Log.e("BaseFrgmt", "" + isMute);
    }

    private void doSwitchCamera() {
        callHelper.switchCamera(isUseFrontCamera);
        isUseFrontCamera = !isUseFrontCamera;
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when none is found or the device
     * reports no cameras.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        // Search for the back facing camera
        // get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        // for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Same search as findBackFacingCamera, for the first front-facing camera.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    private int getUseCameraId() {
        if (isUseFrontCamera) return findFrontFacingCamera();
        else return findBackFacingCamera();
    }

    /**
     * Hides the guide, then shrinks the capture view from full screen to one 4.5th of each side
     * while moving it to the top-left; on a 1080x1920 screen the target is 240x427.
     */
    private void moveCaptureView() {
        viewGuide.setVisibility(View.GONE);
        if (!isMovePreviewToConner) {
            isMovePreviewToConner = true;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int curH = displaymetrics.heightPixels;
                int curW = displaymetrics.widthPixels;
                AnimationUtils.MoveViewModel moveViewModel = new AnimationUtils.MoveViewModel();
                moveViewModel.setV(surfaceCapture);
                moveViewModel.setFromWidthHeight(curW, curH);
                moveViewModel.setToWidthHeight(Math.round(curW / 4.5f), Math.round(curH / 4.5f));
                moveViewModel.setFromAndXY(UIHelper.dpToPx(8f), UIHelper.dpToPx(24f));
                moveViewModel.setToXAndY(0, 0);
                moveViewModel.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.e("BaseFrgmt", "onAnimationEnd");
                        needResetPreview = true;
                        try {
                            setPreviewSize();
                        } catch (Exception e) {
                            LogUtil.d("", e);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                AnimationUtils.moveViewWithScale(moveViewModel);
            }
        }
    }

    /**
     * Resizes the capture view only while the core has at least one call, using the current call
     * or else the first in the list.
     */
    private void setPreviewSize() {
        Core lc = callHelper.getLinphoneCore();
        if (lc != null && lc.getCallsNb() > 0) {
            Call call = lc.getCurrentCall();
            if (call == null) call = lc.getCalls()[0];

            if (call != null) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int screenWidth = displaymetrics.widthPixels;

                // Fixes the preview to a third of the screen width in a 480:720 ratio, so a
                // 1080-pixel-wide screen gives 360x540.
                int width = screenWidth / 3;
                Log.d("FrgmtVideoCall", "Video height is 720, width is 480");
                int height = width * 720 / 480;
                if (surfaceCapture == null) {
                    Log.e("FrgmtVideoCall", "surfaceCapture is null !");
                    return;
                }
                RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(width, height);
                newLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                newLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                surfaceCapture.setLayoutParams(newLp);

                //Call showOrHideGuide to show guide after set layout param
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewGuide.setLayoutParams(newLp);
                        showOrHideGuide();
                    }
                }, 0);
                Log.d("FrgmtVideoCall", "Video preview size set to " + width + "x" + height);
            }
        }
    }

    /**
     * Creates the singleton before onCreate reads it with getInstance; the listener maps each call
     * stage to the status text.
     */
    private void setupCallHelper() {
        CallHelper.create(getActivity(), true);
        CallHelper.getInstance().setCallListener(new CallHelper.CallListener() {
            @Override
            public void onStartRegister() {
                textTime.setText(getString(R.string.chat_dial_message_call_connecting_ipcc));
            }

            @Override
            public void onRegisterDone() {
                textTime.setText(getString(R.string.chat_dial_message_call_connected_ipcc));
            }

            @Override
            public void onStartCall() {
                // Resets the displayed time to 00:00 before the timer starts counting.
                textTime.setText(String.format("%02d:%02d", 0, 0));
                startCountCallTime();
                callHelper.enableSpeaker(isOnSpeaker());
                // The 300 ms delay runs the corner animation after the call has started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveCaptureView();
                    }
                }, 300);
            }

            @Override
            public void onCallConnected() {
                textTime.setText(getString(R.string.chat_dial_message_call_calling_ipcc));
            }

            @Override
            public void onEndCall() {
                // Ends the call in the helper before closing the dialog.
                callHelper.endCall();
                doCloseDialog();
            }

            @Override
            public void onCallError() {
                setupNewWs();
            }
        });
    }

    private void setupCaptureCameraPreview(View view) {
        surfaceCapture = view.findViewById(R.id.surfaceCapture);
        setPreviewSize();
    }

    private void setupVideoViews(View view) {
        setupCaptureCameraPreview(view);
        surfaceRender = view.findViewById(R.id.surfaceRender);
    }

    private void showOrHideGuide() {
        if (PrisaTor.instance.isDisplayScannerView()) {
            viewGuide.setVisibility(View.VISIBLE);
        } else {
            viewGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the base class the permissions a video call needs before it connects.
     */
    @Override
    protected void connectToCallService() {
        connectToCallServiceWithPemission(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.USE_SIP,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.INTERNET
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because getInstance only returns the helper that setupCallHelper just
        // created.
        setupCallHelper();
        callHelper = CallHelper.getInstance();
        callHelper.setupVideoRender(isOnSpeaker());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createViews(R.layout.frgmt_video_call_sdk, inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the in-communication audio mode that onResume set.
        AudioManager audiomanage = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audiomanage.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public void onPause() {
        LogUtil.e("viettel", "onPause");
        // Unbinds the video views before the fragment stops being visible; onResume binds them
        // again.
        CallHelper.getInstance().unBindVideoView();
        super.onPause();
        // unregisterReceiver throws when the receiver was never registered, as after an onResume
        // that only went back, so the failure is logged and ignored.
        try {
            countNetwork = 0;
            mHandler.removeCallbacksAndMessages(null);
            getActivity().unregisterReceiver(headsetPlugReceiver);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the call has been handed to CallActivity, returning here just leaves the screen
        // without rebinding anything.
        if (isVertoStarted) {
            goBack();
            return;
        } else {
            Log.d("viettel", "onResume");
            AudioManager audiomanage = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audiomanage.setMode(AudioManager.MODE_IN_COMMUNICATION); //set mode MODE_IN_COMMUNICATION
            // Set before registering because the headset-plug broadcast is sticky and is delivered
            // at once; the listener drops that first event.
            isOnResume = true;
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
            callHelper.bindVideoView(surfaceCapture, surfaceRender);
            // Reapplies the small preview size only if the corner animation has already finished.
            if (needResetPreview) {
                setPreviewSize();
            }
            // Starts the network poll; onPause removes it, so only one loop runs at a time.
            mHandler.postDelayed(mRunnable, 1400);
        }
    }

    @Override
    protected void startVertoMode() {
        super.startVertoMode();
        // Cleared first so that a denied permission or a missing activity leaves onResume on its
        // normal path.
        isVertoStarted = false;
        String[] listPermission = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.INTERNET
        };
        // Permission checks need an attached activity, so nothing happens while the fragment is
        // detached.
        if (getActivity() != null && isAdded()) {
            Permissions.check(getActivity(), listPermission, null, null, new PermissionHandler() {
                @Override
                public void onGranted() {
                    Log.e("viettel", "connectToCallService");
                    try {
                        // Launches CallActivity from the SDK's stored activity, then ends and
                        // destroys the helper and stops the timer, so this fragment no longer owns
                        // a call.
                        if(PrisaTor.instance.activity != null) {
                            Intent intent = new Intent(PrisaTor.instance.activity, CallActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            PrisaTor.instance.activity.overridePendingTransition(0, 0);
                            PrisaTor.instance.activity.startActivity(intent);
                            // Makes the next onResume go back instead of rebinding video to the
                            // destroyed helper.
                            isVertoStarted = true;
                            isCalling = false;
                            CallHelper.getInstance().endCall();
                            CallHelper.destroy();
                            stopCountCallTime();
                        }
                    } catch (Exception e) {
                        Log.e("viettel", e.getMessage());
                        // Any failure while launching or tearing down falls back to the base
                        // class's retry path.
                        doTryAgain();
                    }
                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    // Both denied and blocked permissions lead to the same notice dialog.
                    showNotiPermissionDialog();
                }

                @Override
                public boolean onBlocked(Context context, ArrayList<String> blockedList) {
                    showNotiPermissionDialog();
                    return true;
                }
            });
        }
    }

}
