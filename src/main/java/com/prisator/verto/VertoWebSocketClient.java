/*
 * The verto JSON-RPC client over a websocket: logs in with the options' credentials, carries the
 * requests its VertoDialog asks for (verto.invite, verto.answer, verto.bye, verto.info,
 * verto.modify) and routes replies and server events (verto.answer, verto.media, verto.bye,
 * verto.display, verto.info) back to the dialog. Errors and the login result go to the listener.
 */
package com.prisator.verto;

import android.util.Log;

import com.prisator.verto.verto.VertoDialog;
import com.prisator.verto.verto.VertoOptions;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Speaks verto JSON-RPC over one websocket for one call at a time. connect opens the socket, and
 * login runs once it is open; after the listener hears onLoggedIn, newCall creates the VertoDialog
 * that the client routes to. Every request goes through callJSONRPC2, which records its id in
 * pending so that receive can match the reply to its method. Incoming server requests are routed
 * to the dialog and always acknowledged, and killDialog ends the cycle by closing the socket.
 */
public class VertoWebSocketClient {
    private static final String TAG = "VertoWebSocketClient";
    private final VertoOptions options;
    private final Listener listener;
    /**
     * One random session id per client, sent as sessid on login and readable through getSessionID.
     */
    private final String sessionID = UUID.randomUUID().toString();
    /**
     * Request ids count up from 1, and each send takes the next one.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    /**
     * Maps each outstanding request id, as a string, to its method name; an entry leaves only when
     * a reply with that id arrives. The map is locked because sends and replies can run on
     * different threads.
     */
    private final Map<String, String> pending = new HashMap<>();
    private WebSocketClient socket;
    private VertoDialog dialog;

    public VertoWebSocketClient(VertoOptions options, Listener listener) {
        this.options = options;
        this.listener = listener;
    }

    /** Opens the socket; once open it sends "login". */
    public void connect() {
        URI uri = URI.create((options.isWSS() ? "wss://" : "ws://") + options.getServerAddress() + ":" + options.getServerPort());
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                login();
            }

            @Override
            public void onMessage(String message) {
                receive(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onDisconnected(reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "socket error", ex);
            }
        };
        socket.connect();
    }

    private void login() {
        Map<String, Object> params = new HashMap<>();
        params.put("login", options.getLogin());
        params.put("passwd", options.getPassword());
        params.put("sessid", sessionID);
        callJSONRPC2("login", params);
    }

    /** Opens an outbound dialog for the number; the caller starts its engine. */
    public VertoDialog newCall(String number, VertoDialog.Callbacks callbacks) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(VertoDialog.CallParams.DIRECTION, VertoDialog.Direction.OUTBOUND);
        // The callee name and number are both the dialed number, and the caller number is the
        // login. The new dialog replaces any earlier one, so later events go to the newest call.
        params.put(VertoDialog.CallParams.CALLEE_ID_NUMBER, number);
        params.put(VertoDialog.CallParams.CALLEE_ID_NAME, number);
        params.put(VertoDialog.CallParams.CALLER_ID_NUMBER, options.getLogin());
        params.put("videoCallEnabled", options.isVideoEnabled());
        dialog = new VertoDialog(this, callbacks, params, null);
        return dialog;
    }

    public String getSessionID() {
        return sessionID;
    }

    /**
     * Needs connect to have run, because socket is set only there. The method is recorded before
     * the send, so even a fast reply finds it in pending.
     */
    public void callJSONRPC2(String method, Map<String, Object> params) {
        JSONRPC2Request request = new JSONRPC2Request(method, params, nextId.getAndIncrement());
        synchronized (pending) {
            pending.put(request.getID().toString(), method);
        }
        // The login is not tied to any dialog; every later request is stored with the current one.
        if (dialog != null && !"login".equals(method)) {
            dialog.storeRequest(request);
        }
        socket.send(request.toJSONString());
    }

    /** The dialog ended: forget it and close the session. */
    public void killDialog() {
        // Once dialog is cleared, server events that still arrive are acknowledged but no longer
        // routed. Closing the socket then makes the library report onDisconnected.
        dialog = null;
        listener.onCallEnded();
        socket.close();
    }

    private void receive(String text) {
        try {
            JSONRPC2Message message = JSONRPC2Message.parse(text);
            if (message instanceof JSONRPC2Response) {
                JSONRPC2Response response = (JSONRPC2Response) message;
                String method;
                synchronized (pending) {
                    // A reply with an unknown id gives a null method; such a reply is reported
                    // through onError, and only when it carries an error.
                    method = pending.remove(String.valueOf(response.getID()));
                }
                JSONRPC2Error error = response.getError();
                if ("login".equals(method)) {
                    if (error == null) {
                        listener.onLoggedIn();
                    } else {
                        listener.onLoginFailed(error.getMessage());
                    }
                } else if (error != null) {
                    listener.onError(method, error.getCode(), error.getMessage());
                    // A refused invite ends the call, marked as not hung up locally.
                    if ("verto.invite".equals(method) && dialog != null) {
                        dialog.setLocalHangup(false);
                        dialog.hangup();
                    }
                }
            } else if (message instanceof JSONRPC2Request) {
                JSONRPC2Request request = (JSONRPC2Request) message;
                HashMap<String, Object> params = new HashMap<>(request.getNamedParams());
                if (dialog != null) {
                    route(request.getMethod(), params);
                }
                // Every server request is answered with its own id and a result naming the method,
                // even when no dialog exists or the method is not routed.
                Map<String, Object> result = new HashMap<>();
                result.put("method", request.getMethod());
                socket.send(new JSONRPC2Response(result, request.getID()).toJSONString());
            }
        } catch (Exception e) {
            Log.e(TAG, "bad message: " + text, e);
        }
    }

    private void route(String method, HashMap<String, Object> params) {
        switch (method) {
            case "verto.answer":
                dialog.handleAnswer(params);
                break;
            case "verto.media":
                dialog.handleMedia(params);
                break;
            case "verto.display":
                dialog.handleDisplay(params);
                break;
            case "verto.info":
                dialog.handleInfo(params);
                break;
            case "verto.bye":
                dialog.setLocalHangup(false);
                Map<String, Object> cause = new HashMap<>();
                // When the server leaves them out, the cause defaults to "NORMAL CLEARING" and its
                // code to 16; a code of any numeric type is widened to long.
                cause.put("cause", params.containsKey("cause") ? params.get("cause") : "NORMAL CLEARING");
                cause.put("causeCode", params.containsKey("causeCode") ? ((Number) params.get("causeCode")).longValue() : 16L);
                dialog.hangup(cause);
                break;
            // Other methods are acknowledged in receive and otherwise ignored.
            default:
                break;
        }
    }

    public interface Listener {
        void onLoggedIn();

        void onLoginFailed(String message);

        void onError(String method, int code, String message);

        void onCallEnded();

        void onDisconnected(String reason);
    }
}
