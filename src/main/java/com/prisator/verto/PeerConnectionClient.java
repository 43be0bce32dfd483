/*
 * The media engine's side of a VertoDialog: it takes the dialog's requests through RTCEngineLink
 * and answers with EngineToDialogMessage maps ("key" and "value") handed to
 * handleEngineToDialogMessage. It creates the offer for an outbound call, or the answer to an
 * inbound offer, and reports candidates, ICE and gathering changes and the remote stream.
 */
package com.prisator.verto;

import android.util.Log;

import com.prisator.verto.verto.VertoDialog;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.HashMap;

public class PeerConnectionClient implements VertoDialog.RTCEngineLink, PeerConnection.Observer {
    private static final String TAG = "PeerConnectionClient";
    private final VertoDialog dialog;
    private PeerConnection peerConnection;

    public PeerConnectionClient(VertoDialog dialog) {
        this.dialog = dialog;
        this.peerConnection = new PeerConnection(this);
        dialog.setRTCEngineLink(this);
    }

    /** Starts an outbound call: offers the media the dialog's call params ask for. */
    public void createOffer() {
        HashMap<String, Object> callParams = dialog.getCallParams();
        peerConnection.createOffer(new SetLocal(), (Boolean) callParams.get("audioCallEnabled"),
                (Boolean) callParams.get("videoCallEnabled"), (Boolean) callParams.get("dataChannelEnabled"));
    }

    @Override
    public void onDialogToEngineMessage(VertoDialog.DialogToEngineMessage message) {
        Log.i(TAG, message.toString());
        String key = (String) message.getData().get("key");
        Object value = message.getData().get("value");
        if (peerConnection == null) {
            return;
        }
        switch (key) {
            case "setRemoteSDP":
                final SessionDescription sdp = (SessionDescription) value;
                peerConnection.setRemoteDescription(new Observer() {
                    @Override
                    public void onSetSuccess() {
                        if (sdp.type == SessionDescription.Type.OFFER) {
                            peerConnection.createAnswer(new SetLocal());
                        }
                    }
                }, sdp);
                break;
            case "getLocalSDP":
                send("getLocalSDP", peerConnection.getLocalDescription());
                break;
            case "killEngine":
                PeerConnection pc = peerConnection;
                peerConnection = null;
                pc.close();
                break;
            default:
                // data channel and stats requests: no data channel or stats without the native engine
                Log.i(TAG, "not handled without the media engine: " + key);
                break;
        }
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        send("onIceCandidate", candidate);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        Log.i(TAG, "onIceGatheringChange: " + newState);
        send("onIceGatheringChange", newState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        send("onIceConnectionChange", newState);
    }

    @Override
    public void onAddStream(String streamLabel) {
        send("onAddStream", streamLabel);
    }

    private void send(String key, Object value) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("key", key);
        data.put("value", value);
        dialog.handleEngineToDialogMessage(new EngineToDialogMessage(data));
    }

    /** Sets what was created as the local description. */
    private class SetLocal extends Observer {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            if (peerConnection != null) {
                peerConnection.setLocalDescription(this, sdp);
            }
        }
    }

    private static class Observer implements SdpObserver {
        public void onCreateSuccess(SessionDescription sdp) {
        }

        public void onSetSuccess() {
        }

        public void onCreateFailure(String error) {
            Log.e(TAG, "create: " + error);
        }

        public void onSetFailure(String error) {
            Log.e(TAG, "set: " + error);
        }
    }

    public static class EngineToDialogMessage {
        private final HashMap<String, Object> data;

        public EngineToDialogMessage(HashMap<String, Object> data) {
            this.data = data;
        }

        public HashMap<String, Object> getData() {
            return data;
        }
    }
}
