/*
 * On every broadcast it receives, reports to the listener given at construction whether audio
 * currently goes to a headset.
 */
package com.prisator.verto.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    private Listener listener;

    public HeadsetPlugReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read; the state is polled from AudioManager, so wired, Bluetooth A2DP
        // or Bluetooth SCO output each count as plugged.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isHeadphonePlugged =
                audioManager.isWiredHeadsetOn() ||
                        audioManager.isBluetoothA2dpOn() ||
                        audioManager.isBluetoothScoOn();

        listener.onHeadPhonePlugged(isHeadphonePlugged);
    }

    public interface Listener {
        void onHeadPhonePlugged(boolean isPlugged);
    }
}
