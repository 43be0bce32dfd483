/*
 * Runs one call for a signalling socket client and a media engine that is reached only through
 * RTCEngineLink, to which it sends maps holding a "key" and a "value". Engine replies come back
 * through handleEngineToDialogMessage and run on the dialog's single-thread executor, which also
 * runs every setState, so state changes and engine events are handled one at a time in arrival
 * order. Public ICE candidates reaching onIceCandidate trigger a "getLocalSDP" request, and the
 * first SDP that comes back goes through onLocalDescription to onIceGatheringDone, which sends
 * "verto.invite" for outbound calls or "verto.answer" for inbound ones. State.checkStateChange
 * checks each change, and HANGUP leads to DESTROY, which kills the engine and shuts the executor
 * down.
 */
package com.prisator.verto.verto;

import android.util.Log;

import com.prisator.PrisaTor;
import com.prisator.verto.PeerConnectionClient;
import com.prisator.verto.VertoWebSocketClient;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public class VertoDialog {
    private static final String TAG = "VertoDialog";
    private String callID = null;
    private Callbacks listener;
    /**
     * Single worker thread shared by setState and handleEngineToDialogMessage; it is shut down
     * when DESTROY is applied, after which new tasks are refused.
     */
    private ExecutorService exSvc;
    private RTCEngineLink link;
    private Direction direction;
    private String callerIdNumber;
    private String callerIdName;
    private String calleeIdNumber;
    private String calleeIdName;
    private State state;
    /**
     * State held before the last accepted change; only setState writes it.
     */
    private State lastState;
    private HashMap<String, Object> callParams;
    /**
     * Requests keyed by the string form of their JSON-RPC ID; storing a second request with the
     * same ID replaces the first.
     */
    private HashMap<String, JSONRPC2Request> mJSONRPC2Requests;
    private VertoWebSocketClient mVerto;
    private String remoteSDP;
    private SessionDescription localSDP;
    private String cause;
    private Long causeCode;
    /**
     * Starts true, so a hangup sends "verto.bye" unless setLocalHangup(false) is called before the
     * HANGUP change runs.
     */
    private Boolean localHangup;
    private Boolean audioCallEnabled;
    private Boolean videoCallEnabled;
    private Boolean dataChannelEnabled;
    /**
     * The three got*Candidate flags are set only by onIceCandidate, for public candidates, and are
     * never reset.
     */
    private Boolean gotAudioSDPCandidate = false;
    private Boolean gotVideoSDPCandidate = false;
    private Boolean gotDataSDPCandidate = false;
    /**
     * Always false for outbound calls; for inbound calls parseSDP reads it from the offer.
     */
    private Boolean isMediaBundelingInOfferSDP;
    private Boolean isOriginator;

    /**
     * Leaves the engine link null, so setRTCEngineLink must be called before any method that
     * messages the engine.
     */
    protected VertoDialog(VertoWebSocketClient verto, Callbacks listener, HashMap<String, Object> params) {
        this(verto, listener, params, null);
    }

    /**
     * The params map must hold a Direction under DIRECTION, and for inbound calls the offer SDP
     * under SDP, which parseSDP reads.
     */
    public VertoDialog(VertoWebSocketClient verto, Callbacks listener, HashMap<String, Object> params, RTCEngineLink link) {
        this.direction = (Direction) params.get(CallParams.DIRECTION);
        this.localHangup = true;
        this.mJSONRPC2Requests = new HashMap<>();
        this.mVerto = verto;
        this.callParams = params;
        this.listener = listener;
        this.link = link;
        this.exSvc = Executors.newSingleThreadExecutor();
        this.state = State.NEW;
        this.lastState = State.NEW;

        // Outbound media flags come from params with defaults audio on, video off and data off;
        // for example, a map holding only videoCallEnabled=true gives audio true, video true and
        // data false.
        if (Direction.OUTBOUND.equals(this.direction)) {
            this.audioCallEnabled = this.callParams.containsKey("audioCallEnabled")
                    ? (Boolean) this.callParams.get("audioCallEnabled") : true;

            this.videoCallEnabled = this.callParams.containsKey("videoCallEnabled")
                    ? (Boolean) this.callParams.get("videoCallEnabled") : false;

            this.dataChannelEnabled = this.callParams.containsKey("dataChannelEnabled")
                    ? (Boolean) this.callParams.get("dataChannelEnabled") : false;

            this.isMediaBundelingInOfferSDP = false;
            // Outbound calls get a fresh random call ID, while inbound calls reuse the ID carried
            // with the offer.
            this.callID = UUID.randomUUID().toString();
            this.callerIdNumber = (String) params.get(CallParams.CALLER_ID_NUMBER);
            this.callerIdName = (String) params.get(CallParams.CALLER_ID_NAME);
            this.calleeIdNumber = (String) params.get(CallParams.CALLEE_ID_NUMBER);
            this.calleeIdName = (String) params.get(CallParams.CALLEE_ID_NAME);
        } else {
            this.callID = (String) params.get(CallParams.CALL_ID);
            this.callerIdNumber = (String) params.get(CallParams.CALLER_ID_NUMBER);
            this.callerIdName = (String) params.get(CallParams.CALLER_ID_NAME);
            this.calleeIdNumber = (String) params.get(CallParams.CALLEE_ID_NUMBER);
            this.calleeIdName = (String) params.get(CallParams.CALLEE_ID_NAME);
            // Inbound media flags are not read from params; parseSDP derives them from the remote
            // offer.
            this.remoteSDP = (String) params.get(CallParams.SDP);
            this.parseSDP(this.remoteSDP);
        }
        // The map the caller passed is modified in place, so it and getCallParams then hold the
        // resolved media flags and caller and callee fields.
        this.callParams.put("audioCallEnabled", this.audioCallEnabled);
        this.callParams.put("videoCallEnabled", this.videoCallEnabled);
        this.callParams.put("dataChannelEnabled", this.dataChannelEnabled);
        this.callParams.put(CallParams.CALLER_ID_NUMBER, this.callerIdNumber);
        this.callParams.put(CallParams.CALLEE_ID_NUMBER, this.calleeIdNumber);
        this.callParams.put(CallParams.CALLER_ID_NAME, this.callerIdName);
        this.callParams.put(CallParams.CALLEE_ID_NAME, this.calleeIdName);
        // NEW to RINGING is an allowed change; it is queued on the executor, so the state is still
        // NEW when the constructor returns.
        if (Direction.INBOUND.equals(this.direction)) {
            this.setState(State.RINGING);
        }
    }

    public void hangup() {
        this.hangup(new HashMap<String, Object>());
    }

    /**
     * A null or empty map gives "NORMAL CLEARING" with code 16; otherwise "causeCode" must be a
     * Long, and a missing "cause" makes setCause throw a NullPointerException.
     */
    public void hangup(Map<String, Object> params) {
        String cause;
        Long causeCode;
        if (params == null || params.isEmpty()) {
            cause = "NORMAL CLEARING";
            causeCode = 16L;
        } else {
            cause = (String) params.get("cause");
            causeCode = (Long) params.get("causeCode");
        }
        // setCause may set a code for a known cause, but the next line then overwrites it; for
        // example, cause "USER BUSY" with causeCode 99 first sets 17 and then ends at 99.
        this.setCause(cause);
        this.setCauseCode(causeCode);
        this.setState(State.HANGUP);
    }

    /**
     * Asks the engine to send text on the data channel under the key "sendStringDCMessage".
     */
    public void sendMessage(String message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", "sendStringDCMessage");
        params.put("value", message);
        this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
    }

    /**
     * Binary version of the same request, sent under the key "sendBinaryDCMessage".
     */
    public void sendMessage(byte[] data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", "sendBinaryDCMessage");
        params.put("value", data);
        this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
    }

    private void onIceCandidatesRemoved(final IceCandidate[] candidates) {
    }

    /**
     * Called only from onLocalDescription, once per dialog, and it sends the offer or the answer.
     * When reached through handleEngineToDialogMessage it runs on the executor, so the state
     * change queued here takes effect only after the RPC has already been sent.
     */
    private void onIceGatheringDone(SessionDescription sdp) {
        Log.i(TAG, "*** onIceGatheringDone: \n" + sdp.description);
        this.localSDP = sdp;
        if (Direction.OUTBOUND.equals(this.direction)) {
            this.setState(State.REQUESTING);
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> dialogParams = new HashMap<>();
            dialogParams.put(CallParams.CALL_ID, this.getCallId());
            dialogParams.put(CallParams.DESTINATION_NUMBER, this.getCalleeIdNumber());
            // Both caller identity fields are filled from the SDK configuration's username, not
            // from the dialog's own caller fields.
            dialogParams.put("remote_caller_id_name", PrisaTor.instance.getConfig().username);
            dialogParams.put("remote_caller_id_number", PrisaTor.instance.getConfig().username);
            dialogParams.put(CallParams.CALLER_ID_NAME, PrisaTor.instance.getConfig().username);
            dialogParams.put(CallParams.CALLER_ID_NUMBER, PrisaTor.instance.getConfig().username);
            params.put(CallParams.SDP, sdp.description);
            params.put("sessid", this.mVerto.getSessionID());
            params.put(CallParams.DIALOG_PARAMS, dialogParams);
            this.mVerto.callJSONRPC2("verto.invite", params);
        } else {
            this.setState(State.ANSWERING);
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> dialogParams = new HashMap<>();
            dialogParams.put(CallParams.CALL_ID, this.getCallId());
            dialogParams.put(CallParams.DESTINATION_NUMBER, this.getCalleeIdNumber());
            dialogParams.put("remote_caller_id_name", PrisaTor.instance.getConfig().username);
            dialogParams.put("remote_caller_id_number", PrisaTor.instance.getConfig().username);
            // getlocalSDP() returns the same sdp that was stored a few lines above.
            params.put(CallParams.SDP, this.getlocalSDP().description);
            params.put("sessid", this.mVerto.getSessionID());
            params.put(CallParams.DIALOG_PARAMS, dialogParams);
            this.mVerto.callJSONRPC2("verto.answer", params);
        }
    }


    private void onPeerConnectionStatsReady(final StatsReport[] reports) {
    }

    /**
     * Plain substring checks: either an "a=mid:" line or an "m=" line enables a medium. Bundling
     * is set only when the text "a=group:BUNDLE audio video" appears, so "a=group:BUNDLE audio
     * video data" counts and "a=group:BUNDLE 0 1" does not.
     */
    private void parseSDP(String sdp) {
        this.audioCallEnabled = sdp.contains("a=mid:audio") || sdp.contains("m=audio");
        this.videoCallEnabled = sdp.contains("a=mid:video") || sdp.contains("m=video");
        this.dataChannelEnabled = sdp.contains("a=mid:data") || sdp.contains("m=data");
        this.isMediaBundelingInOfferSDP = sdp.contains("a=group:BUNDLE audio video") ? true : false;
        Log.i(TAG, "parseSDP -> audioCallEnabled: " + this.audioCallEnabled + ", videoCallEnabled: " + this.videoCallEnabled + ", dataChannelEnabled: " + this.dataChannelEnabled + ", isMediaBundelingInSDP: " + this.isMediaBundelingInOfferSDP);
    }

    private void setCauseCode(Long causeCode) {
        this.causeCode = causeCode;
    }

    /**
     * For inbound calls, hands the stored offer to the engine as the remote description; outbound
     * dialogs ignore the call. The move to ANSWERING happens later, in onIceGatheringDone.
     */
    public void answer() {
        if (Direction.INBOUND.equals(this.direction)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("key", "setRemoteSDP");
            params.put("value", new SessionDescription(SessionDescription.Type.OFFER, this.remoteSDP));
            this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
        }
    }

    public String getCallId() {
        return callID;
    }

    public HashMap<String, Object> getCallParams() {
        return callParams;
    }

    public String getCalleeIdName() {
        return calleeIdName;
    }

    public String getCalleeIdNumber() {
        return calleeIdNumber;
    }

    public String getCallerIdName() {
        return callerIdName;
    }

    public String getCallerIdNumber() {
        return callerIdNumber;
    }

    public String getCause() {
        return cause;
    }

    public Long getCauseCode() {
        return causeCode;
    }

    public Direction getDirection() {
        return direction;
    }

    public Boolean getLocalHangup() {
        return localHangup;
    }

    public String getRemoteSDP() {
        return remoteSDP;
    }

    /**
     * Returns null for an ID that storeRequest never saw.
     */
    public JSONRPC2Request getRequest(String id) {
        return mJSONRPC2Requests.get(id);
    }

    public State getState() {
        return state;
    }

    /**
     * Only sends the "getStatsReport" request to the engine; no result is returned here.
     */
    public void getStats() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", "getStatsReport");
        params.put("value", null);
        this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
    }

    public SessionDescription getlocalSDP() {
        return this.localSDP;
    }

    /**
     * Acts only while the state's ordinal is below ACTIVE (NULL through EARLY). A missing "sdp"
     * keeps any SDP stored earlier, for example by handleMedia in TRYING; when no SDP is known at
     * all, the call is hung up with the default cause.
     */
    public void handleAnswer(HashMap<String, Object> params) {
        if (this.state.ordinal() < State.ACTIVE.ordinal()) {
            if (params.containsKey("sdp")) {
                this.remoteSDP = (String) params.get("sdp");
            }
            if (this.remoteSDP != null) {
                HashMap<String, Object> engineParams = new HashMap<>();
                engineParams.put("key", "setRemoteSDP");
                engineParams.put("value", new SessionDescription(SessionDescription.Type.ANSWER, this.remoteSDP));
                this.link.onDialogToEngineMessage(new DialogToEngineMessage(engineParams));
            } else {
                this.hangup();
            }
        }
    }

    public void handleDisplay(HashMap<String, Object> params) {
    }


    /**
     * Messages that arrive after shutdown are dropped. The others run in order on the executor,
     * each key is compared on its own, and unknown keys are ignored.
     */
    public void handleEngineToDialogMessage(final PeerConnectionClient.EngineToDialogMessage message) {
        if (this.exSvc.isShutdown()) {
            return;
        }
        this.exSvc.submit(new Runnable() {
            public void run() {
                String key = (String) message.getData().get("key");
                Object value = message.getData().get("value");

                if ("onIceCandidate".equals(key)) {
                    onIceCandidate((IceCandidate) value);
                }

                if ("getLocalSDP".equals(key)) {
                    onLocalDescription((SessionDescription) value);
                }

                if ("onIceConnectionChange".equals(key)) {
                    onIceConnectionChange((PeerConnection.IceConnectionState) value);
                }

                if ("onIceGatheringChange".equals(key)) {
                    onIceGatheringChange((PeerConnection.IceGatheringState) value);
                }

                // An outbound call becomes ACTIVE when the remote stream arrives; an inbound call
                // becomes ACTIVE on ICE CONNECTED instead.
                if ("onAddStream".equals(key)) {
                    if (Direction.OUTBOUND.equals(direction)) {
                        setState(State.ACTIVE);
                    }
                }
            }
        });
    }

    public void handleInfo(HashMap<String, Object> params) {
    }

    /**
     * Only stores the SDP, and only before EARLY; it is not sent to the engine until handleAnswer
     * runs.
     */
    public void handleMedia(HashMap<String, Object> params) {
        if (this.state.ordinal() < State.EARLY.ordinal()) {
            this.remoteSDP = (String) params.get("sdp");
        }

    }

    public void invite() {
        this.exSvc.execute(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Derived from the direction on each call; the isOriginator field is not read.
     */
    public Boolean isOriginator() {
        return Direction.OUTBOUND.equals(this.direction);
    }


    public void onDataChannelOpened() {
        listener.onDataChannelOpened();
    }

    /**
     * A candidate line with fewer than five fields throws before the try block is reached.
     */
    public void onIceCandidate(IceCandidate candidate) {
        // The fifth field of a candidate line is its connection address
        String split[] = candidate.sdp.trim().split("\\s+");
        String ip = split[4];
        try {
            // A host name in place of an address is resolved; a lookup failure is caught below and
            // the candidate is skipped.
            InetAddress ia = InetAddress.getByName(ip);
            if (ia.isSiteLocalAddress() || ia.isLoopbackAddress() || Utils.ipInCGN(ip)) {
                Log.i(TAG, ip + " is a \"grey\" address. Skipping.");
                return;
            }
            Log.i(TAG, candidate.sdpMid);
            // Any other sdpMid marks nothing, but the readiness checks below still run.
            switch (candidate.sdpMid) {
                case "data":
                    this.gotDataSDPCandidate = true;
                    break;
                case "video":
                    this.gotVideoSDPCandidate = true;
                    break;
                case "audio":
                    this.gotAudioSDPCandidate = true;
                    break;
            }

            // Ask the engine for the local SDP once every enabled media has a public candidate
            HashMap<String, Object> params = new HashMap<>();
            params.put("key", "getLocalSDP");
            params.put("value", null);
            // An enabled data channel with a public data candidate is enough on its own, whatever
            // the audio and video candidates are.
            if (this.dataChannelEnabled && this.gotDataSDPCandidate) {
                this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
                return;
            }

            // Without bundling, audio plus video needs both candidates; with bundling, either one
            // is enough. Example without bundling: an audio candidate sends nothing, and a later
            // video candidate sends the request. Once the rule is met, every further public
            // candidate sends "getLocalSDP" again, and onLocalDescription drops those replies.
            if (this.videoCallEnabled && this.audioCallEnabled) {
                if (!this.isMediaBundelingInOfferSDP) {
                    if (this.gotVideoSDPCandidate && this.gotAudioSDPCandidate) {
                        this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
                    }
                    return;
                } else if (this.gotVideoSDPCandidate || this.gotAudioSDPCandidate) {
                    this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
                    return;
                }
            }

            // Combinations not covered here, such as audio with data but no data candidate yet,
            // send no request.
            if (!this.audioCallEnabled && this.videoCallEnabled && !this.dataChannelEnabled) {
                if (this.gotVideoSDPCandidate) {
                    this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
                }
                return;
            }

            if (this.audioCallEnabled && !this.videoCallEnabled && !this.dataChannelEnabled) {
                if (this.gotAudioSDPCandidate) {
                    this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Only CONNECTED has an effect, and only for inbound calls, which then move from ANSWERING to
     * ACTIVE.
     */
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        Log.i(TAG, "onIceConnectionChange: " + newState);
        switch (newState) {
            case CONNECTED:
                if (Direction.INBOUND.equals(direction)) {
                    setState(State.ACTIVE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * When gathering completes, the dialog gives up if none of the candidate rules is met. The
     * test accepts more cases than onIceCandidate does; for example, audio only with an audio
     * candidate passes even when data is enabled. Example: an unbundled video call with only an
     * audio candidate and no data fails every clause, so the dialog is killed.
     */
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        boolean isVideoCall = this.videoCallEnabled;
        switch (newState) {
            case COMPLETE:
                if (!((this.dataChannelEnabled && this.gotDataSDPCandidate) ||
                        (this.videoCallEnabled && this.gotVideoSDPCandidate && this.gotAudioSDPCandidate) ||
                        (!isVideoCall && this.gotAudioSDPCandidate) ||
                        (this.isMediaBundelingInOfferSDP && (this.gotAudioSDPCandidate || this.gotVideoSDPCandidate)) ||
                        (this.gotVideoSDPCandidate && this.gotAudioSDPCandidate))) {

                    Log.i(TAG, "No suitable candidates found! Killing dialog.");
                    // Outbound calls only ask the engine to die and leave the dialog state as it
                    // is; inbound calls hang up with the default cause.
                    if (Direction.OUTBOUND.equals(this.direction)) {
                        Log.i(TAG, "sending killEngine from onIceGatheringChange");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("key", "killEngine");
                        params.put("value", "onIceGatheringChange");
                        this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
                    } else {
                        this.hangup(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the first SDP and sends the invite or answer at once; later calls are ignored, so one
     * call sends one invite or answer.
     */
    public void onLocalDescription(SessionDescription sdp) {
        Log.i(TAG, "Got Local SDP: " + sdp.type);
        if (this.localSDP != null) {
            return;
        }
        this.localSDP = sdp;
        this.onIceGatheringDone(sdp);
    }

    public void onPeerConnectionClosed() {
    }

    /**
     * The later DESTROY step also sends "killEngine", so the engine gets that request twice on
     * this path.
     */
    public void onPeerConnectionError(String error) {
        Log.i(TAG, "sending killEngine from onPeerConnectionError");
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", "killEngine");
        params.put("value", "onPeerConnectionError");
        this.link.onDialogToEngineMessage(new DialogToEngineMessage(params));
        this.hangup();
    }

    public void onReceivedBinaryData(byte[] data) {
        listener.onReceivedBinaryData(data);
    }

    public void onReceivedStringData(String data) {
        listener.onReceivedStringData(data);
    }

    /**
     * The cause must not be null. "USER BUSY" maps to 17 and "NORMAL CLEARING" maps to 16; any
     * other text leaves the current code unchanged.
     */
    public void setCause(String cause) {
        this.cause = cause;
        Long causeCode;
        if (cause.equals("USER BUSY")) {
            causeCode = 17L;
        } else if (cause.equals("NORMAL CLEARING")) {
            causeCode = 16L;
        } else {
            return;
        }
        this.setCauseCode(causeCode);
    }

    public void setLocalHangup(Boolean localHangup) {
        this.localHangup = localHangup;
    }

    public void setLocalSDP(SessionDescription localSDP) {
        this.localSDP = localSDP;
    }

    public void setRTCEngineLink(RTCEngineLink link) {
        this.link = link;
    }

    public void setRemoteSDP(String remoteSDP) {
        this.remoteSDP = remoteSDP;
    }

    /**
     * Runs on the executor, so the change is checked against the state at run time, not at call
     * time, and a request for the current state is rejected and logged. Once DESTROY has shut the
     * executor down, a further call throws RejectedExecutionException from execute.
     */
    public void setState(final State newState) {
        this.exSvc.execute(new Runnable() {
            public void run() {
                if (State.RINGING.equals(newState)) {
                    try {
                        // The 100 ms sleep holds the worker thread, which delays every task queued
                        // behind it.
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                }
                Log.i(TAG, String.format("Got setState request in %s to %s. Executing in %s", getState(), newState, Thread.currentThread().getName()));
                State oldState = getState();
                if (!oldState.equals(newState) && State.checkStateChange(oldState, newState)) {
                    lastState = oldState;
                    state = newState;
                    // The listener is called on the executor thread, after both state fields are
                    // updated.
                    listener.onDialogState(state);
                    HashMap<String, Object> params = new HashMap<>();
                    switch (newState) {
                        case HANGUP:

                            if (localHangup) {
                                Map<String, Object> hangupParams = new HashMap<>();
                                Map<String, Object> dialogParams = new HashMap<>();
                                dialogParams.put(CallParams.CALL_ID, getCallId());
                                hangupParams.put("sessid", mVerto.getSessionID());
                                hangupParams.put(CallParams.DIALOG_PARAMS, dialogParams);
                                hangupParams.put("causeCode", getCauseCode());
                                hangupParams.put("cause", getCause());
                                // "verto.bye" carries the call ID, the session ID, the cause and
                                // the cause code, so those must be set before HANGUP, which hangup
                                // does.
                                mVerto.callJSONRPC2("verto.bye", hangupParams);
                            }

                            audioCallEnabled.booleanValue();
                            // HANGUP to DESTROY is always allowed; the change is queued behind the
                            // current task.
                            setState(State.DESTROY);
                            break;
                        case DESTROY:
                            params.put("key", "killEngine");
                            params.put("value", "setState");
                            link.onDialogToEngineMessage(new DialogToEngineMessage(params));
                            // Tasks already queued still run after shutdown, but later submissions
                            // are refused.
                            exSvc.shutdown();
                            mVerto.killDialog();
                            break;
                        default:
                            break;
                    }
                } else {
                    Log.i(TAG, String.format("Dialog %s: INVALID state change from %s to %s !", callID, oldState, newState));
                }
            }
        });
    }

    /**
     * The key is the string form of the request ID, so a request without an ID throws here.
     */
    public void storeRequest(JSONRPC2Request request) {
        this.mJSONRPC2Requests.put(request.getID().toString(), request);
    }

    @Override
    public String toString() {
        return "VertoDialog {" +
                "callID='" + callID + '\'' +
                ", direction=" + direction.name() +
                ", callerIdNumber=" + callerIdNumber +
                ", callerIdName=" + callerIdName +
                ", calleeIdNumber=" + calleeIdNumber +
                ", calleeIdName=" + calleeIdName +
                ", state=" + state.name() +
                ", " + Utils.callParamsToString(this.callParams) +
                "}";
    }

    /**
     * onDialogState is called from the executor thread; the data and data-channel callbacks run on
     * whatever thread calls the matching dialog method.
     */
    public interface Callbacks {
        void onDialogState(State state);

        void onDialogStats(HashMap<String, Object> stats);

        void onReceivedBinaryData(byte[] data);

        void onReceivedStringData(String data);

        void onDataChannelOpened();

    }

    /**
     * Every engine command passes through here as a map; the keys used are setRemoteSDP,
     * getLocalSDP, sendStringDCMessage, sendBinaryDCMessage, getStatsReport and killEngine.
     */
    public interface RTCEngineLink {
        public void onDialogToEngineMessage(DialogToEngineMessage message);
    }

    /**
     * Declared as a non-static inner class, so each instance needs and holds a reference to its
     * VertoDialog.
     */
    public class DialogToEngineMessage implements Serializable {
        private HashMap<String, Object> data;

        public DialogToEngineMessage(HashMap<String, Object> data) {
            this.data = data;
        }

        public HashMap<String, Object> getData() {
            return data;
        }

        public void setData(HashMap<String, Object> data) {
            this.data = data;
        }

        public String toString() {
            return "Dialog->Engine msg {key=" + data.get("key") + ", value=" + data.get("value") + "}";
        }
    }

    /**
     * Keys shared by callParams and the dialogParams maps sent in the invite, answer and bye RPCs.
     */
    public interface CallParams {
        String CALL_ID = "callID";
        String DIRECTION = "direction";
        String CALLER_ID_NAME = "caller_id_name";
        String CALLER_ID_NUMBER = "caller_id_number";
        String CALLEE_ID_NAME = "callee_id_name";
        String CALLEE_ID_NUMBER = "callee_id_number";
        String DESTINATION_NUMBER = "destination_number";
        String SDP = "sdp";
        String DIALOG_PARAMS = "dialogParams";
    }

    public enum Direction {
        INBOUND,
        OUTBOUND
    }

    /**
     * The order of the constants matters, because handleAnswer and handleMedia compare ordinals
     * with ACTIVE and EARLY.
     */
    public enum State {
        NULL,
        NEW,
        REQUESTING,
        TRYING,
        RECOVERING,
        RINGING,
        ANSWERING,
        EARLY,
        ACTIVE,
        HELD,
        HANGUP,
        DESTROY,
        PURGE;

        /**
         * PURGE is accepted from every state, including DESTROY; everything else must match a
         * listed pair. A normal outbound call goes NEW, then REQUESTING, then ACTIVE; an inbound
         * call goes NEW, RINGING, ANSWERING, then ACTIVE, so RINGING straight to ACTIVE is
         * refused.
         */
        public static Boolean checkStateChange(State oldState, State newState) {
            if (PURGE.equals(newState)) {
                return true;
            }

            switch (oldState) {
                case NULL:
                    switch (newState) {
                        case NEW:
                            return true;
                        default:
                            return false;
                    }
                case NEW:
                    switch (newState) {
                        case HANGUP:
                        case ANSWERING:
                        case REQUESTING:
                        case RECOVERING:
                        case DESTROY:
                        case RINGING:
                            return true;
                        default:
                            return false;
                    }
                case RINGING:
                    switch (newState) {
                        case HANGUP:
                        case ANSWERING:
                            return true;
                        default:
                            return false;
                    }
                // DESTROY accepts no change other than PURGE, which is handled above.
                case DESTROY:
                    switch (newState) {
                        default:
                            return false;
                    }
                case REQUESTING:
                    switch (newState) {
                        case HANGUP:
                        case ACTIVE:
                        case TRYING:
                            return true;
                        default:
                            return false;
                    }
                case TRYING:
                    switch (newState) {
                        case HANGUP:
                        case ACTIVE:
                        case EARLY:
                            return true;
                        default:
                            return false;
                    }
                case EARLY:
                    switch (newState) {
                        case HANGUP:
                        case ACTIVE:
                            return true;
                        default:
                            return false;
                    }
                // An active call may return to REQUESTING or ANSWERING, so a new offer or answer
                // can follow after the call is up.
                case ACTIVE:
                    switch (newState) {
                        case HANGUP:
                        case REQUESTING:
                        case ANSWERING:
                        case HELD:
                            return true;
                        default:
                            return false;
                    }
                case HANGUP:
                    switch (newState) {
                        case DESTROY:
                            return true;
                        default:
                            return false;
                    }
                case PURGE:
                    switch (newState) {
                        case DESTROY:
                            return true;
                        default:
                            return false;
                    }
                case RECOVERING:
                    switch (newState) {
                        case HANGUP:
                        case ANSWERING:
                            return true;
                        default:
                            return false;
                    }
                case HELD:
                    switch (newState) {
                        case HANGUP:
                        case ACTIVE:
                            return true;
                        default:
                            return false;
                    }
                case ANSWERING:
                    switch (newState) {
                        case HANGUP:
                        case ACTIVE:
                            return true;
                        default:
                            return false;
                    }
                default:
                    return false;
            }
        }
    }
}
