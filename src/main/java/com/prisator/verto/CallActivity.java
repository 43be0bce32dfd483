/*
 * The verto call screen FrgmtVideoCall starts: it logs in to the verto server with the
 * credentials the account API issued (PrisaTor's username and password) at the socket URL it
 * gave, or at the host BaseActivity derives, opens a VertoDialog for the configured video call
 * flow, shows each call state and hangs up from its button.
 */
package com.prisator.verto;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisator.PrisaTor;
import com.prisator.verto.ui.BaseActivity;
import com.prisator.verto.verto.VertoDialog;
import com.prisator.verto.verto.VertoOptions;

import java.util.HashMap;

/**
 * Runs one outbound verto call on a screen built in code. onCreate lays out a state line and a
 * hang-up button and hands over to BaseActivity's callWithPermissions, connectToCallService opens
 * a VertoWebSocketClient, and the client's listener callbacks drive the rest. On login the screen
 * opens a VertoDialog and attaches a PeerConnectionClient that creates the offer. Dialog and
 * socket events are shown through show, which may be called off the main thread.
 */
public class CallActivity extends BaseActivity implements VertoWebSocketClient.Listener, VertoDialog.Callbacks {
    private static final String TAG = "CallActivity";
    private VertoWebSocketClient verto;
    private VertoDialog dialog;
    private TextView textState;
    private Button buttonHangup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        textState = new TextView(this);
        buttonHangup = new Button(this);
        buttonHangup.setText("Hang up");
        buttonHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a call is open, the button asks the dialog to hang up instead of closing
                // the screen directly.
                if (dialog != null) {
                    dialog.hangup();
                } else {
                    finish();
                }
            }
        });
        layout.addView(textState);
        layout.addView(buttonHangup);
        setContentView(layout);
        callWithPermissions();
    }

    @Override
    protected void connectToCallService() {
        userName = PrisaTor.instance.username;
        password = PrisaTor.instance.password;
        // The socket URL the account API gave ("[ws://|wss://]host[:port]"), else BaseActivity's host
        String url = PrisaTor.instance.getConfig().socketUrl;
        boolean wss = !url.startsWith("ws://");
        String host = url.isEmpty() ? wsUrl : url.replaceFirst("^wss?://", "");
        int serverPort = port;
        if (host.contains(":")) {
            serverPort = Integer.parseInt(host.substring(host.indexOf(':') + 1).replaceAll("/.*", ""));
            host = host.substring(0, host.indexOf(':'));
        }
        show("connecting " + host + ":" + serverPort);
        verto = new VertoWebSocketClient(new VertoOptions(this, wss, host, serverPort, userName, password), this);
        verto.connect();
    }

    @Override
    public void onLoggedIn() {
        show("logged in");
        // The dialog has to exist before the PeerConnectionClient, whose constructor links itself
        // to it. The configured flow is dialed as the callee number, and the offer follows the
        // dialog's call params.
        dialog = verto.newCall(PrisaTor.instance.getConfig().videoCallFlow, this);
        new PeerConnectionClient(dialog).createOffer();
    }

    @Override
    public void onLoginFailed(String message) {
        show("login failed: " + message);
        // The login reply arrives on the socket's thread, so the retry dialog is opened on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTryAgainDialog();
            }
        });
    }

    @Override
    public void onError(String method, int code, String message) {
        show(method + " error " + code + ": " + message);
    }

    @Override
    public void onCallEnded() {
        dialog = null; // its executor is shut down: the button now closes the screen
        show("call ended");
    }

    @Override
    public void onDisconnected(String reason) {
        Log.i(TAG, "disconnected " + reason);
    }

    /**
     * Here, asking for a device id just connects, using the credentials already held on PrisaTor.
     */
    @Override
    protected void requestDeviceId() {
        connectToCallService();
    }

    @Override
    public void onDialogState(VertoDialog.State state) {
        show("state " + state);
    }

    /**
     * The stats, data-channel and received-data callbacks are left empty, because this screen
     * shows only call states.
     */
    @Override
    public void onDialogStats(HashMap<String, Object> stats) {
    }

    @Override
    public void onReceivedBinaryData(byte[] data) {
    }

    @Override
    public void onReceivedStringData(String data) {
    }

    @Override
    public void onDataChannelOpened() {
    }

    private void show(final String text) {
        Log.i(TAG, text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textState.setText(text);
            }
        });
    }
}
