// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
// No SIP is sent: registration succeeds once an identity and a server address are set, and an
// outgoing call goes on, one state per iterate(), until it streams; terminate ends it.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class Core {
    public enum LogCollectionUploadState { InProgress, Delivered, NotDelivered }

    private final List<CoreListenerStub> listeners = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<ProxyConfig> proxies = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private Transports transports = new Transports();
    private ProxyConfig defaultProxy;
    private boolean registerPending, started, micEnabled = true, ipv6, echoCancellation, encryptionMandatory;
    private boolean videoCapture, videoDisplay;
    private int framerate;
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private String videoDevice = "0";
    private Object previewWindow, videoWindow;

    public synchronized void addListener(CoreListenerStub listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeListener(CoreListenerStub listener) {
        listeners.remove(listener);
    }

    /**
     * These setters only store values that nothing here reads, so echo cancellation, framerate,
     * video, IPv6 and media encryption have no effect, unlike in linphone, where they configure
     * the media streams.
     */
    public void setEchoCancellationEnabled(boolean enabled) { echoCancellation = enabled; }
    public void setPreferredFramerate(float fps) { framerate = (int) fps; }
    public void setVideoCaptureEnabled(boolean enabled) { videoCapture = enabled; }
    public void setVideoDisplayEnabled(boolean enabled) { videoDisplay = enabled; }
    public void setMicEnabled(boolean enabled) { micEnabled = enabled; }
    public boolean isMicEnabled() { return micEnabled; }
    public void setIpv6Enabled(boolean enabled) { ipv6 = enabled; }
    public void setMediaEncryption(MediaEncryption encryption) { mediaEncryption = encryption; }
    public void setMediaEncryptionMandatory(boolean mandatory) { encryptionMandatory = mandatory; }
    public void addAuthInfo(AuthInfo info) { authInfos.add(info); }
    public Transports getTransports() { return transports; }
    public void setTransports(Transports transports) { this.transports = transports; }
    public ProxyConfig createProxyConfig() { return new ProxyConfig(); }
    public Address createAddress(String address) { return Factory.instance().createAddress(address); }
    public synchronized void addProxyConfig(ProxyConfig config) { proxies.add(config); }
    public void setDefaultProxyConfig(ProxyConfig config) { defaultProxy = config; }
    public synchronized void refreshRegisters() { registerPending = true; }
    public void start() { started = true; }
    public synchronized void stop() { terminateAllCalls(); started = false; }
    public GlobalState getGlobalState() { return started ? GlobalState.On : GlobalState.Off; }
    /**
     * The call argument is ignored and the params always start with video off, whereas linphone
     * fills them from the core's settings and, when given, the call's current params.
     */
    public CallParams createCallParams(Call call) { return new CallParams(); }
    public String getVideoDevice() { return videoDevice; }
    /**
     * This is a fixed list whatever cameras the device has, while linphone builds it from the
     * capture devices it detects.
     */
    public String[] getVideoDevicesList() { return new String[]{"0", "1", "StaticImage: Static picture"}; }
    public void setVideoDevice(String device) { videoDevice = device; }
    public void setNativePreviewWindowId(Object window) { previewWindow = window; }
    public void setNativeVideoWindowId(Object window) { videoWindow = window; }

    public synchronized boolean inCall() {
        return !calls.isEmpty();
    }

    public synchronized int getCallsNb() {
        return calls.size();
    }

    public synchronized Call getCurrentCall() {
        return calls.isEmpty() ? null : calls.get(0);
    }

    public synchronized Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public synchronized Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null) return null;
        Call call = new Call(this, address, params);
        calls.add(call);
        for (CoreListenerStub l : new ArrayList<>(listeners)) l.onCallCreated(this, call);
        setState(call, Call.State.OutgoingInit, "Starting outgoing call");
        return call;
    }

    /** One step: registration, then each call's next state. */
    public synchronized void iterate() {
        if (!started) return;
        if (registerPending) {
            registerPending = false;
            for (ProxyConfig p : new ArrayList<>(proxies)) {
                // Besides being set, the server address must start with "sip", and Progress and
                // then Ok or Failed are reported back to back in one iterate(), while in linphone
                // the outcome waits for the registrar's reply.
                boolean ok = p.identity != null && p.serverAddr != null && p.serverAddr.startsWith("sip");
                p.state = ok ? RegistrationState.Ok : RegistrationState.Failed;
                for (CoreListenerStub l : new ArrayList<>(listeners)) {
                    l.onRegistrationStateChanged(this, p, RegistrationState.Progress, "Refresh registration");
                    l.onRegistrationStateChanged(this, p, ok ? RegistrationState.Ok : RegistrationState.Failed,
                            ok ? "Registration successful" : "Bad server address");
                }
            }
        }
        for (Call call : new ArrayList<>(calls)) {
            switch (call.state) {
                case OutgoingInit: setState(call, Call.State.OutgoingProgress, "Call in progress"); break;
                case OutgoingProgress: setState(call, Call.State.OutgoingRinging, "Remote ringing"); break;
                case OutgoingRinging:
                    call.connectedAt = System.currentTimeMillis();
                    setState(call, Call.State.Connected, "Connected");
                    break;
                case Connected: setState(call, Call.State.StreamsRunning, "Streams running"); break;
                default: break;
            }
        }
    }

    public synchronized void terminateAllCalls() {
        for (Call call : new ArrayList<>(calls)) terminate(call);
    }

    synchronized void terminate(Call call) {
        if (!calls.remove(call)) return;
        setState(call, Call.State.End, "Call terminated");
        setState(call, Call.State.Released, "Call released");
    }

    private void setState(Call call, Call.State state, String message) {
        call.state = state;
        for (CoreListenerStub l : new ArrayList<>(listeners)) l.onCallStateChanged(this, call, state, message);
    }
}
