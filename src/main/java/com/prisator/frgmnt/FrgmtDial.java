/*
 * Runs the in-call screen of a voice call. It creates the CallHelper, turns its listener events
 * into status text or closing the dialog, and drives mute and speaker from buttons. While resumed,
 * it listens for headset plug broadcasts to route audio between headset, Bluetooth and speaker. In
 * the same period a handler polls TrafficStats every 1400 ms to show a data rate and a red, yellow
 * or green signal; onResume starts both and onPause stops both. The content box shows the title
 * and text held in the SDK's call content.
 */
package com.prisator.frgmnt;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.prisator.CallHelper;
import com.prisator.HeadsetPlugReceiver;
import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.util.LogUtil;

public class FrgmtDial extends FrgmtBaseCall {
    private CallHelper callHelper;
    /**
     * Mirrors the last value passed to callHelper.mute; doMute flips it.
     */
    private boolean isMute = false;
    private ImageView imageMute, imageSpeaker;
    private NestedScrollView layoutContent;
    private TextView textContentTitle, textContentBody;

    HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver(new HeadsetPlugReceiver.Listener() {
        @Override
        public void onHeadPhonePlugged(boolean isPlugged) {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // Any wired or Bluetooth output routes the call there with the speaker off; otherwise
            // Bluetooth SCO is stopped and the speaker follows isSpeakerOn. Both branches set the
            // mode to normal before setting the call mode.
            if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setWiredHeadsetOn(true);
                audioManager.setBluetoothA2dpOn(true);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(FrgmtDial.this.isSpeakerOn);
                audioManager.setWiredHeadsetOn(false);
                audioManager.setBluetoothA2dpOn(false);
            }
            // Registering in onResume delivers the sticky headset-plug broadcast at once;
            // isOnResume makes that first callback only set routing and not toggle the speaker.
            if (isOnResume) {
                isOnResume = false;
                return;
            }
            // doSpeaker flips the flag, so setting it to isPlugged first ends with the opposite:
            // plugging in gives true then false, speaker off; unplugging gives false then true,
            // speaker on.
            FrgmtDial.this.isSpeakerOn = isPlugged;
            FrgmtDial.this.doSpeaker();
        }
    });

    /**
     * Toggles mute, swaps the icon and passes the new state to the call helper.
     */
    private void doMute() {

        if (isMute) {
            isMute = false;
            imageMute.setImageResource(R.drawable.ic_state_dial_mute);

        } else {
            isMute = true;
            imageMute.setImageResource(R.drawable.ic_state_dial_unmute);
        }
        callHelper.mute(isMute);


    }


    /**
     * Toggles isSpeakerOn the same way; a caller that wants a given state sets the flag to its
     * opposite first, as the headset listener does.
     */
    private void doSpeaker() {
        if (isSpeakerOn) {
            isSpeakerOn = false;
            imageSpeaker.setImageResource(R.drawable.ic_state_dial_not_spkear);

        } else {
            isSpeakerOn = true;
            imageSpeaker.setImageResource(R.drawable.ic_state_dial_speaker);
        }
        callHelper.enableSpeaker(isSpeakerOn);


    }

    /**
     * Inflates without attaching and also fills the inherited fields textTime, textNetwork and
     * viewNetwork, which the call listener and the network runnable write to.
     */
    private View createViews(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);
        textTime = view.findViewById(R.id.textTime);
        textNetwork = view.findViewById(R.id.textNetwork);
        textContentBody = view.findViewById(R.id.textContent);
        textContentTitle = view.findViewById(R.id.textTitle);
        layoutContent = view.findViewById(R.id.layoutContent);
        ImageView imageEndCall = view.findViewById(R.id.imageEndCall);
        imageMute = view.findViewById(R.id.imageMuteCall);
        viewNetwork = view.findViewById(R.id.viewNetwork);
        imageSpeaker = view.findViewById(R.id.imageSpeaker);

        imageEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doEndCall();
            }
        });
        imageMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doMute();
            }
        });
        imageSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSpeaker();
            }
        });
        return view;
    }

    @Override
    protected void connectToCallService() {
        // Asks the base class to connect with the SIP and record-audio permissions.
        connectToCallServiceWithPemission(new String[]{Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO});
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: CallHelper.create runs inside setupCallHelper before getInstance is
        // read into callHelper.
        setupCallHelper();
        callHelper = CallHelper.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createViews(R.layout.frgmt_customer_dial_sdk, inflater, container);
    }

    private void setupCallHelper() {
        CallHelper.create(getActivity(), false);
        CallHelper.getInstance().setCallListener(new CallHelper.CallListener() {

            @Override
            public void onCallError() {
                showTryAgainDialog("");
            }


            @Override
            public void onRegisterDone() {
                textTime.setText(getString(R.string.chat_dial_message_call_connected_ipcc));
            }

            @Override
            public void onStartRegister() {
                textTime.setText(getString(R.string.chat_dial_message_call_connecting_ipcc));
            }

            @Override
            public void onEndCall() {
                // The helper is told to end the call before the dialog closes.
                callHelper.endCall();
                doCloseDialog();
            }

            @Override
            public void onCallConnected() {
                textTime.setText(getString(R.string.chat_dial_message_call_calling_ipcc));
            }

            @Override
            public void onStartCall() {
                // Resets the display to 00:00 before the inherited counter starts.
                textTime.setText(String.format("%02d:%02d", 0, 0));
                startCountCallTime();
            }


        });
    }

    @Override
    public void onDestroy() {
        // Leaves the device audio mode normal once the call screen is destroyed.
        super.onDestroy();
        ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // countNetwork goes back to 0 so the first tick after resume, whose delta spans the
            // pause, shows no rate; removing posts stops the runnable. unregisterReceiver throws
            // when nothing is registered, which is caught and logged.
            countNetwork = 0;
            mHandler.removeCallbacksAndMessages(null);
            getActivity().unregisterReceiver(headsetPlugReceiver);
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before registering so the listener can skip the sticky broadcast delivered on
        // registration.
        isOnResume = true;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Same routing as the headset listener, applied once for the state at resume.
        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setWiredHeadsetOn(true);
            audioManager.setBluetoothA2dpOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(isSpeakerOn);
            audioManager.setWiredHeadsetOn(false);
            audioManager.setBluetoothA2dpOn(false);
        }
        // Starts the network poll; each run reposts itself after 1400 ms until onPause removes it.
        mHandler.postDelayed(mRunnable, 1400);

    }

    private Handler mHandler = new Handler();
    /**
     * Byte totals from the previous tick; they start at 0, so the first delta is the device total
     * and its text is hidden by countNetwork.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;

    String networkSpeedValue = "";
    /**
     * 1 shows red, 2 yellow, anything else green.
     */
    int networkLevel = 3;
    /**
     * Ticks since resume; the rate text is shown only from the second tick.
     */
    int countNetwork = 0;
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            long currentRX, currentTX;
            long value;

            currentRX = TrafficStats.getTotalRxBytes();
            // Bytes a second over the last 1400 ms tick, divided by 1024 per unit step: 3,000,000
            // bytes a second gives 2929 KB, then 2 MB with level 3. From 1 KB up to 1 MB the level
            // compares KB with the SDK's slowNetwork and mediumNetwork thresholds; under 1 KB it is 1.
            value = (TrafficStats.getTotalRxBytes() - mStartRX) * 1000 / 1400;
            networkSpeedValue = Long.toString(value) + " bytes/s";
            networkLevel = 1;
            if (value >= 1024) {
                value = value / 1024;
                networkSpeedValue = Long.toString(value) + " KB/s";
                if (value < PrisaTor.instance.slowNetwork) {
                    networkLevel = 1;
                } else if (value < PrisaTor.instance.mediumNetwork) {
                    networkLevel = 2;
                } else {
                    networkLevel = 3;
                }
                if (value >= 1024) {
                    value = value / 1024;
                    networkSpeedValue = Long.toString(value) + " MB/s";
                    networkLevel = 3;
                    if (value >= 1024) {
                        value = value / 1024;
                        networkSpeedValue = Long.toString(value) + " GB/s";
                        networkLevel = 3;
                    }
                }
            }
            mStartRX = currentRX;
            currentTX = TrafficStats.getTotalTxBytes();
            value = (TrafficStats.getTotalTxBytes() - mStartTX) * 1000 / 1400;
            // The same steps run on sent bytes and reassign networkSpeedValue and networkLevel, so
            // the text and color shown come from the transmit delta.
            networkSpeedValue = Long.toString(value) + " bytes/s";
            networkLevel = 1;
            if (value >= 1024) {
                value = value / 1024;
                networkSpeedValue = Long.toString(value) + " KB/s";
                if (value < PrisaTor.instance.slowNetwork) {
                    networkLevel = 1;
                } else if (value < PrisaTor.instance.mediumNetwork) {
                    networkLevel = 2;
                } else {
                    networkLevel = 3;
                }
                if (value >= 1024) {
                    value = value / 1024;
                    networkSpeedValue = Long.toString(value) + " MB/s";
                    networkLevel = 3;
                    if (value >= 1024) {
                        value = value / 1024;
                        networkSpeedValue = Long.toString(value) + " GB/s";
                        networkLevel = 3;
                    }
                }
            }
            mStartTX = currentTX;
            // The color updates on every tick, the text only from the second one.
            if (textNetwork != null && countNetwork > 0) {
                textNetwork.setText(networkSpeedValue);
            }
            if(networkLevel==1) {
                viewNetwork.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_red));
            } else if(networkLevel==2) {
                viewNetwork.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_yellow));
            } else {
                viewNetwork.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_green));
            }
            countNetwork = countNetwork + 1;
            mHandler.postDelayed(mRunnable, 1400);

        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDisplayContent(PrisaTor.instance.getCallContent().title, PrisaTor.instance.getCallContent().content);
    }

    public void setupDisplayContent(String title, String content) {
        if (content.trim().isEmpty()) {
            layoutContent.setVisibility(View.GONE);
            return;
        } else {
            layoutContent.setVisibility(View.VISIBLE);
        }
        textContentBody.setText(content);
        if (title.trim().isEmpty()) {
            textContentTitle.setVisibility(View.GONE);

        } else {
            textContentTitle.setVisibility(View.VISIBLE);
            textContentTitle.setText(title);
        }
    }
}
