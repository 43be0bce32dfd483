/*
 * Reports to a listener, on each broadcast received, whether audio goes to a wired headset or
 * Bluetooth, by polling AudioManager instead of reading the intent.
 */
package com.prisator;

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
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any one of the three routes counts as plugged.
        boolean plugged = audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
        this.listener.onHeadPhonePlugged(plugged);
    }


    public interface Listener {
        void onHeadPhonePlugged(boolean plugged);
    }
}
