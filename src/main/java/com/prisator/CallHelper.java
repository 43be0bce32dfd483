/*
 * Wraps a Linphone Core in one shared helper that registers one SIP account and places one
 * outgoing voice, video or mobile call. The static create(Context, boolean) builds the core,
 * create(String, ...) stores credentials and dial targets, and register() then starts a worker
 * thread. That thread sets up auth, transport and proxy, pumps core.iterate() until registration
 * is Ok, then dials and keeps iterating while the running flag is set. Registration and call-state
 * callbacks run on that worker and are passed to CallListener on the main looper; a Call End
 * clears running, so the worker leaves its loop and terminates all calls. endCall() and destroy()
 * stop the loop, stop the core and drop the singleton, so the next call needs create(Context,
 * boolean) again.
 */
package com.prisator;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;

import com.prisator.util.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.linphone.core.AVPFMode;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Event;
import org.linphone.core.Factory;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.MediaEncryption;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.RegistrationState;
import org.linphone.core.StreamType;
import org.linphone.core.SubscriptionState;
import org.linphone.core.Transports;
import org.linphone.core.VersionUpdateCheckResult;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

/**
 * Extends CoreListenerStub, so the same object is both the singleton holder and the listener
 * attached to its own core; only onRegistrationStateChanged and onCallStateChanged do any work.
 */
public class CallHelper extends CoreListenerStub {
    private static final String TAG = "Viettel";
    private Core linphoneCore;
    private AudioManager audioManager;
    /**
     * Replaced on each register(); holds the worker thread that runs initLinphone().
     */
    private Thread linphoneThread;
    /**
     * Volatile because stop(), endCall() and the call-state callback write it from other threads
     * while the worker polls it every 20 ms. It is true from core.start() until stop(), endCall()
     * or a Call End.
     */
    private volatile boolean running;

    private String userName;
    private String password;
    private String domain;
    private String proxy;
    /**
     * Dial target for voice and mobile calls, filled from the numberCall argument of
     * create(String, ...).
     */
    private String callFlow;
    /**
     * Last SIP URI dialed, rebuilt by each call variant.
     */
    private String callNumber;
    private String videoCallFlow;
    /**
     * Fixed when the core is created, and chooses doCallVideo over the voice paths once
     * registration succeeds.
     */
    private boolean enableVideo = false;

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    private CallListener callListener;
    private TextureView surfaceCapture;
    private TextureView surfaceRender;

    /**
     * getInstance() lazily makes a helper with no core, while create(Context, boolean) replaces
     * the singleton with one that has a core.
     */
    private static CallHelper instance;

    public Core getLinphoneCore() {
        return linphoneCore;
    }

    /**
     * Only stores settings; nothing is sent until register(). Call it on the instance made by
     * create(Context, boolean), because that method swaps in a new object and discards values set
     * on the old one.
     */
    public void create(String userName, String password, String domain, String proxy, String numberCall, String videoCallFlow) {
        this.userName = userName;
        this.password = password;
        this.domain = domain;
        this.proxy = proxy;
        this.callFlow = numberCall;
        this.videoCallFlow = videoCallFlow;
    }

    /**
     * Not synchronized, so call it from one thread. Without create(Context, boolean) it returns a
     * helper with no core, and register() then only posts onStartRegister.
     */
    public static CallHelper getInstance() {
        if (instance == null) {
            instance = new CallHelper();
        }

        return instance;
    }

    /**
     * Clears running first so the worker falls out of its iterate loop. It then removes the
     * listener before stopping the core, so no late callback reaches the discarded helper.
     */
    public static void destroy() {
        if (instance == null) {
            return;
        }

        instance.stop();
        if (instance.linphoneCore != null) {
            instance.linphoneCore.removeListener(instance);
            instance.linphoneCore.stop();
        }
        instance = null;
    }

    /**
     * Always tears down any existing helper first, so each call starts from a fresh core and drops
     * the earlier listener and settings.
     */
    public static void create(Context context, boolean videoEnable) {
        destroy();
        CallHelper callHelper = new CallHelper();
        callHelper.enableVideo = videoEnable;

        callHelper.createNewCore(context, videoEnable);

        // Installed even when core creation threw, because createNewCore only logs the failure;
        // linphoneCore may then be null.
        instance = callHelper;
    }

    public boolean isCallRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public void enableSpeaker(boolean enable) {
        // Acts on the system AudioManager, so it needs a helper built by create(Context, boolean).
        audioManager.setSpeakerphoneOn(enable);
    }

    /**
     * Passing true mutes. Ignored while running is false, for example during the 90 ms before
     * register() starts the worker.
     */
    public void mute(boolean active) {
        if (!running) {
            return;
        }

        linphoneCore.setMicEnabled(!active);
    }

    /**
     * Clearing running ends the worker's loop and terminateAllCalls() hangs up. With the listener
     * nulled, later call-state callbacks post nothing. destroy() then tears down whatever helper
     * is the current singleton.
     */
    public void endCall() {
        stop();

        if (linphoneCore != null) {
            linphoneCore.terminateAllCalls();
        }

        callListener = null;
        call = null;
        destroy();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this from a thread that has one,
     * usually the main thread. stop() ends any earlier worker's loop, and the new worker starts 90
     * ms later.
     */
    public void register() {
        stop();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                linphoneThread = new LinphoneLaunchingThread();
                linphoneThread.start();
            }
        }, 90);
    }

    /**
     * Worker that makes every core.iterate() call. Linphone fires listener callbacks from inside
     * iterate(), so every callback in this class runs on this thread.
     */
    private class LinphoneLaunchingThread extends Thread {
        @Override
        public void run() {
            // Gives the worker a Looper, which is never looped here. super.run() has no Runnable,
            // so only initLinphone() does work.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.run();
            initLinphone();
        }

        private void initLinphone() {
            // Each listener notification is posted to the main looper because this method runs on
            // the worker thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            if (callListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callListener.onStartRegister();
                    }
                });
            }

            try {
                // Setup is skipped entirely when there is no core or a call is already in
                // progress.
                if (linphoneCore != null && !linphoneCore.inCall()) {
                    // Auth is added only when a password is set. The other fields stay empty, and
                    // normalizeAuthDomain reduces the domain to a bare host.
                    if (password != null) {
                        String authDomain = normalizeAuthDomain(domain);
                        AuthInfo authInfo = Factory.instance().createAuthInfo(userName, "", password, "",null, authDomain);
                        linphoneCore.addAuthInfo(authInfo);
                    }

                    Transports transports = linphoneCore.getTransports();
                    boolean useTcp = shouldUseTcp();
                    // A port of 0 disables that transport, so exactly one of TCP or UDP stays open
                    // and TLS is always off. resolvePort keeps the current port or falls back to
                    // 5060; a TCP port of 0 becomes 5060.
                    if (useTcp) {
                        transports.setUdpPort(0);
                        transports.setTlsPort(0);
                        transports.setTcpPort(resolvePort(transports.getTcpPort(), true));
                    } else {
                        transports.setTcpPort(0);
                        transports.setTlsPort(0);
                        transports.setUdpPort(resolvePort(transports.getUdpPort(), false));
                    }
                    linphoneCore.setTransports(transports);

                    // Bare values become sip: URIs; for example, user u1 with domain sip:host
                    // gives the identity sip:u1@host.
                    ProxyConfig proxyConfig = linphoneCore.createProxyConfig();
                    String identityAddress = normalizeSipIdentityAddress(userName, domain);
                    proxyConfig.setIdentityAddress(linphoneCore.createAddress(identityAddress));

                    proxyConfig.setRegisterEnabled(true);
                    // Registration lifetime in seconds.
                    proxyConfig.setExpires(3600);
                    String serverAddr = normalizeSipServerAddress(proxy);
                    // Adds a transport parameter that matches the single protocol left enabled
                    // above, unless the proxy string already names one.
                    serverAddr = withTransport(serverAddr, useTcp);
                    proxyConfig.setServerAddr(serverAddr);
                    proxyConfig.setAvpfMode(AVPFMode.Disabled);
                    showLog("registerConfig user=" + userName + " useTcp=" + useTcp + " serverAddr=" + serverAddr + " udpPort=" + transports.getUdpPort() + " tcpPort=" + transports.getTcpPort());
                    // For non-mobile calls the proxy also becomes the outbound route and SRTP is
                    // requested. Encryption is set as not mandatory below, so a peer without SRTP
                    // can still connect.
                    if (!PrisaTor.instance.isMobileCall) {
                        proxyConfig.setRoute(normalizeSipServerAddress(proxy));
                        linphoneCore.setMediaEncryption(MediaEncryption.SRTP);
                    }

                    linphoneCore.setIpv6Enabled(false);
                    linphoneCore.setEchoCancellationEnabled(true);
                    linphoneCore.setMediaEncryptionMandatory(false);

                    // The config is added and made the default before refreshRegisters(), so the
                    // refresh covers this account.
                    linphoneCore.addProxyConfig(proxyConfig);
                    linphoneCore.setDefaultProxyConfig(proxyConfig);

                    linphoneCore.refreshRegisters();

                    linphoneCore.addListener(CallHelper.this);
                    Log.e("543534345345","dfdfjsgfjsdfbjhsdf");
                    // Posted as soon as the account is configured, before the loop below sees
                    // RegistrationState.Ok, so it does not mean the server accepted the
                    // registration.
                    if (callListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callListener != null) {
                                    callListener.onRegisterDone();
                                }
                            }
                        });
                    }

                    linphoneCore.start();
                    // Set only after start(), so mute() and bindVideoView() treat the helper as
                    // active from here on.
                    running = true;

                    // Iterate the core until registration succeeds, then place the call
                    while (running) {
                        linphoneCore.iterate();
                        sleepTime(20);
                        // If registration never reaches Ok, for example because it failed, this
                        // loop keeps iterating until stop() or endCall() clears running; the
                        // failure itself is reported through onRegistrationStateChanged.
                        if (proxyConfig.getState() == RegistrationState.Ok) {
                            break;
                        }
                    }

                    // If running is still true, the loop ended on Ok rather than on stop(). Video
                    // takes precedence over the mobile flag.
                    if (running) {
                        if (enableVideo) {
                            doCallVideo();
                        } else if (PrisaTor.instance.isMobileCall) {
                            doMobileCall();
                        } else {
                            doCall();
                        }
                    }
                }
            } catch (Exception e) {
                // Catches setup failures. The call variants catch their own exceptions, so errors
                // after dialing are only logged there and never reach onCallError through this
                // path.
                LogUtil.d("", e);
                if (callListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callListener != null) {
                                callListener.onCallError();
                            }
                        }
                    });
                }
            } finally {
                // Runs on every exit, including a normal hang-up, so no call outlives the worker.
                // The interrupt only sets the thread's flag as it finishes.
                if (linphoneCore != null)
                    linphoneCore.terminateAllCalls();
                try {
                    Thread.currentThread().interrupt();
                } catch (Exception ex) {
                    LogUtil.d("");
                }
            }
        }

        /**
         * Voice call to callFlow at the account domain; callFlow 100 with domain host dials
         * sip:100@host. The loop keeps the core iterating until stop(), endCall() or a Call End
         * clears running.
         */
        private void doCall() {
            try {
                CallParams params = linphoneCore.createCallParams(null);
                params.setVideoEnabled(false);

                callNumber = "sip:" + callFlow + "@" + domain;
                Address mAddress = Factory.instance().createAddress(callNumber);
                // The call field is also read from the main thread by updateCall() and
                // switchCamera().
                call = linphoneCore.inviteAddressWithParams(mAddress, params);
                if (call != null) {
                    running = true;
                    while (running) {
                        linphoneCore.iterate();
                        sleepTime(20);
                    }
                }
            } catch (Exception e) {
                LogUtil.d("", e);
            }
        }

        /**
         * Same loop as doCall, but with video on and videoCallFlow as the dial target.
         */
        private void doCallVideo() {
            try {
                CallParams params = linphoneCore.createCallParams(null);
                params.setVideoEnabled(true);
                // Sends a custom header named Call-ID whose value is videoCallFlow followed by the
                // 32-character MD5 hex of a random UUID, so each video call carries a different
                // value.
                params.addCustomHeader("Call-ID", videoCallFlow + md5(UUID.randomUUID().toString()));

                callNumber = "sip:" + videoCallFlow + "@" + domain;
                Address mAddress = Factory.instance().createAddress(callNumber);
                call = linphoneCore.inviteAddressWithParams(mAddress, params);
                if (call != null) {
                    running = true;
                    while (running) {
                        linphoneCore.iterate();
                        sleepTime(20);
                    }
                }
            } catch (Exception e) {
                LogUtil.d("", e);
            }
        }

        /**
         * Dials callFlow at the proxy host instead of the domain. Its registration skipped the
         * route and SRTP settings.
         */
        private void doMobileCall() {
            try {
                CallParams params = linphoneCore.createCallParams(null);
                params.setVideoEnabled(false);

                callNumber = "sip:" + callFlow + "@" + proxy;
                Address mAddress = Factory.instance().createAddress(callNumber);
                call = linphoneCore.inviteAddressWithParams(mAddress, params);
                if (call != null) {
                    running = true;
                    while (running) {
                        linphoneCore.iterate();
                        sleepTime(20);
                    }
                }
            } catch (Exception e) {
                LogUtil.d("", e);
            }
        }

        /**
         * Re-sets the interrupt flag after logging, since catching InterruptedException clears it.
         * The polling loops check only running, so they keep going until it is false.
         */
        private void sleepTime(int millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                LogUtil.d("", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Creates the core with empty config paths, attaches this helper as listener, and sets video
     * capture and display together from videoEnable. A failure is logged and leaves linphoneCore
     * null or partly configured.
     */
    private void createNewCore(Context context, boolean videoEnable) {
        enableVideo = videoEnable;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        Factory factory = Factory.instance();
        factory.setDebugMode(true, "Viettel-lib");
        try {
            linphoneCore = factory.createCore("", "", context);

            linphoneCore.addListener(this);
            linphoneCore.setEchoCancellationEnabled(true);

            if (videoEnable) {
                // Selects the front camera before capture is enabled; 24 fps is set as the
                // preferred rate.
                setUseFrontCamera();
                linphoneCore.setPreferredFramerate(24);
                linphoneCore.setVideoCaptureEnabled(true);
                linphoneCore.setVideoDisplayEnabled(true);
            } else {
                linphoneCore.setVideoCaptureEnabled(false);
                linphoneCore.setVideoDisplayEnabled(false);
            }
        } catch (Exception e) {
            LogUtil.d("createNewCore", e);
        }
    }

    /**
     * Picks the first listed device that is neither the current one nor the static-picture device,
     * then re-sends the call's current params so the switch applies mid-call. With no call nothing
     * changes; with two cameras, repeated calls toggle between them.
     */
    public void switchCamera(Boolean isBackCamera) {
        try {
            String currentDevice = getLinphoneCore().getVideoDevice();
            for (String device : getLinphoneCore().getVideoDevicesList()) {
                if (!device.equals(currentDevice) && !device.equals("StaticImage: Static picture")) {
                    Log.i(TAG, "[Context] New camera device will be $camera");
                    if (getLinphoneCore() == null || call == null) return;
                    getLinphoneCore().setVideoDevice(device);
                    updateCall();
                    return;
                }
            }
        } catch (ArithmeticException e) {
            LogUtil.d("", e);
        }
    }

    /**
     * Uses the id of the first front-facing camera, or 0 when none faces front, and hands it to
     * the core as a string. Needs the core made by createNewCore.
     */
    public void setUseFrontCamera() {
        int frontIndex = 0;
        AndroidCameraConfiguration.AndroidCamera[] androidCameras = AndroidCameraConfiguration.retrieveCameras();
        for (AndroidCameraConfiguration.AndroidCamera androidCamera : androidCameras) {
            if (androidCamera.frontFacing) {
                frontIndex = androidCamera.id;
                break;
            }
        }

        getLinphoneCore().setVideoDevice(String.valueOf(frontIndex));
    }

    /**
     * Returns the lowercase hex MD5 of s's bytes in the platform default charset, or an empty
     * string if MD5 is unavailable.
     */
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps the signed byte to 0 to 255. Byte 0x0A gives a and is
                // padded to 0a, so each byte adds exactly two characters.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            LogUtil.d("NoSuchAlgorithmException", e);
        }
        return "";
    }

    /**
     * Trims, then drops a sip: or sips: prefix and any parameters; for example, "
     * sips:host;transport=tls " becomes host. Null gives an empty string.
     */
    private String normalizeAuthDomain(String domain) {
        if (domain == null) {
            return "";
        }
        String normalized = domain.trim();
        if (normalized.startsWith("sip:")) {
            normalized = normalized.substring("sip:".length());
        } else if (normalized.startsWith("sips:")) {
            normalized = normalized.substring("sips:".length());
        }
        int separatorIndex = normalized.indexOf(';');
        if (separatorIndex >= 0) {
            normalized = normalized.substring(0, separatorIndex);
        }
        return normalized;
    }

    private String normalizeSipIdentityAddress(String username, String domain) {
        String normalizedUsername = username == null ? "" : username.trim();
        String normalizedDomain = domain == null ? "" : domain.trim();

        if (normalizedDomain.startsWith("sip:")) {
            normalizedDomain = normalizedDomain.substring("sip:".length());
        } else if (normalizedDomain.startsWith("sips:")) {
            normalizedDomain = normalizedDomain.substring("sips:".length());
        }

        return "sip:" + normalizedUsername + "@" + normalizedDomain;
    }

    /**
     * Returns an empty string for null or blank input and keeps a sip: or sips: URI unchanged.
     * Anything else gets a sip: prefix, so host:5080 becomes sip:host:5080.
     */
    private String normalizeSipServerAddress(String proxy) {
        if (proxy == null) {
            return "";
        }
        String normalizedProxy = proxy.trim();
        if (normalizedProxy.isEmpty()) {
            return "";
        }
        if (normalizedProxy.startsWith("sip:") || normalizedProxy.startsWith("sips:")) {
            return normalizedProxy;
        }
        return "sip:" + normalizedProxy;
    }

    /**
     * Keeps a positive existing port; otherwise returns 5060 for either protocol.
     */
    private int resolvePort(int port, boolean isTcp) {
        if (port > 0) {
            return port;
        }
        return 5060;
    }

    /**
     * The result is the isUseTCP flag from the PrisaTor config.
     */
    private boolean shouldUseTcp() {
        if (PrisaTor.instance.getConfig().isUseTCP) {
            if (PrisaTor.instance != null && PrisaTor.instance.getConfig() != null) {
                return PrisaTor.instance.getConfig().isUseTCP;
            }
        } else {
            return PrisaTor.instance.getConfig().isUseTCP;
        }
        return false;
    }

    public static void showLog(String str) {
        Log.e(TAG, str);
    }

    /**
     * Returns an empty string for blank input. sip:host with TCP becomes sip:host;transport=tcp,
     * while sip:host;transport=tls is returned unchanged.
     */
    private String withTransport(String serverAddr, boolean useTCP) {
        if (serverAddr == null || serverAddr.trim().isEmpty()) {
            return "";
        }
        String value = serverAddr.trim();
        if (value.contains(";transport=")) {
            return value;
        }
        return value + ";transport=" + (useTCP ? "tcp" : "udp");
    }

    @Override
    public void onRegistrationStateChanged(Core lc, ProxyConfig cfg, RegistrationState cstate, String message) {
        showLog("registrationState:" + cstate.toString() + " message=" + message + " user=" + userName + " domain=" + domain + " proxy=" + proxy);
        if (cstate == RegistrationState.Failed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String errorMessage = (message == null || message.trim().isEmpty()) ? "SIP register failed" : message;
                        callListener.onCallError();
                        Log.e("viettel", "SIP register failed. message=" + errorMessage + ", user=" + userName + ", domain=" + domain + ", proxy=" + proxy);
                    } catch (Exception ex) {
                        Log.e("viettel", String.valueOf(ex.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Current outgoing call, set by the call variants on the worker and cleared by endCall().
     */
    private Call call;

    @Override
    public void onCallStateChanged(Core lc, final Call call, Call.State cstate, String message) {
        showLog("callState:" + cstate.toString());

        // A stream the call does not have yet, or at all (video in a voice call), has no stats
        CallStats statVideo = call.getStats(StreamType.Video);
        CallStats statAudio = call.getStats(StreamType.Audio);
        showLog("statVideo:" + (statVideo == null ? 0 : statVideo.getDownloadBandwidth()) + ", statAudio: " + (statAudio == null ? 0 : statAudio.getDownloadBandwidth()));

        final Handler mainHandler = new Handler(Looper.getMainLooper());

        if (Call.State.End.equals(cstate)) {
            // Clearing running ends whichever dialing loop is active, and the worker's finally
            // block then terminates calls.
            running = false;
            if (callListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callListener.onEndCall();
                        } catch (Exception e) {
                            LogUtil.d("viettel", e);
                        }
                    }
                });
            }
        }

        // StreamsRunning is reached again after an update such as updateCall(), so onStartCall can
        // fire more than once per call.
        if (Call.State.StreamsRunning.equals(cstate)) {
            if (callListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callListener.onStartCall();
                        } catch (Exception e) {
                            LogUtil.d("viettel", e);
                        }
                    }
                });
            }
        }

        if (Call.State.Connected.equals(cstate)) {
            if (callListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            callListener.onCallConnected();
                        } catch (Exception e) {
                            Log.e("viettel", String.valueOf(e.getMessage()));
                        }
                    }
                });
            }
        }

        if (Call.State.Error.equals(cstate)) {
            if (callListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callListener.onCallError();
                        } catch (Exception e) {
                            Log.e("viettel", String.valueOf(e.getMessage()));
                        }
                    }
                });
            }
        }

        CallHelper.showLog("TIMER: " + call.getDuration() + " state:" + call.getState().toString());
    }

    public interface VideoListener {
        void onVideoReady();
    }

    /**
     * Every method here is invoked on the main thread. onCallError covers registration failure,
     * call errors and setup exceptions.
     */
    public interface CallListener {
        void onStartRegister();
        void onRegisterDone();
        void onStartCall();
        void onCallConnected();
        void onEndCall();
        void onCallError();
    }

    /**
     * Enables display and capture, then runs one iterate() on the calling thread.
     */
    public void setupVideoRender(boolean createNew) {
        showLog("setupVideo");
        if (getLinphoneCore() != null) {
            getLinphoneCore().setVideoDisplayEnabled(true);
            getLinphoneCore().setVideoCaptureEnabled(true);
            getLinphoneCore().iterate();
        }
    }

    /**
     * Passing null detaches both the preview window and the remote video window from the core.
     */
    public void unBindVideoView() {
        if (getLinphoneCore() != null) {
            getLinphoneCore().setNativePreviewWindowId(null);
            getLinphoneCore().setNativeVideoWindowId(null);
        }
    }

    /**
     * Needs the core whenever either view is non-null. When windows are attached while running,
     * updateCall() follows so the active call renders into them.
     */
    public void bindVideoView(TextureView captureVideoView, TextureView receiveVideoView) {
        surfaceCapture = captureVideoView;
        surfaceRender = receiveVideoView;

        if (captureVideoView != null) {
            getLinphoneCore().setNativePreviewWindowId(captureVideoView);
        }

        if (receiveVideoView != null) {
            getLinphoneCore().setNativeVideoWindowId(receiveVideoView);
        }

        if (running) {
            updateCall();
        }
    }

    /**
     * Only stores the views; the argument order is the reverse of bindVideoView.
     */
    public void setupVideoViews(TextureView receiveVideoView, TextureView captureVideoView) {
        surfaceRender = receiveVideoView;
        surfaceCapture = captureVideoView;
    }

    /**
     * Re-sends the call's own current params as an update so device or window changes take effect.
     * Does nothing when there is no call.
     */
    public void updateCall() {
        if (call == null) {
            return;
        }

        call.update(call.getCurrentParams());
    }

    /**
     * Changes core settings only; no call update is sent here.
     */
    public void offVideo() {
        getLinphoneCore().setVideoDisplayEnabled(false);
        getLinphoneCore().setVideoCaptureEnabled(false);
    }

    /**
     * Every override from here to the end is empty, so the events they report are ignored by this
     * helper.
     */
    @Override
    public void onTransferStateChanged(Core lc, Call transfered, Call.State new_call_state) {}

    @Override
    public void onCallStatsUpdated(Core lc, Call call, CallStats stats) {}

    @Override
    public void onCallCreated(Core lc, Call call) {}

    @Override
    public void onAuthenticationRequested(Core lc, AuthInfo authInfo, AuthMethod method) {}

    @Override
    public void onNotifyPresenceReceivedForUriOrTel(Core lc, Friend lf, String uriOrTel, PresenceModel presenceModel) {}

    @Override
    public void onNotifyPresenceReceived(Core lc, Friend lf) {}

    @Override
    public void onNewSubscriptionRequested(Core lc, Friend lf, String url) {}

    @Override
    public void onCallLogUpdated(Core lc, CallLog newcl) {}

    @Override
    public void onMessageSent(Core lc, ChatRoom cr, ChatMessage message) {}

    @Override
    public void onMessageReceived(Core lc, ChatRoom cr, ChatMessage message) {}

    @Override
    public void onMessageReceivedUnableDecrypt(Core lc, ChatRoom cr, ChatMessage message) {}

    @Override
    public void onIsComposingReceived(Core core, ChatRoom cr) {}

    @Override
    public void onDtmfReceived(Core lc, Call call, int dtmf) {}

    @Override
    public void onFriendListCreated(Core lc, FriendList list) {}

    @Override
    public void onFriendListRemoved(Core lc, FriendList list) {}

    @Override
    public void onCallEncryptionChanged(Core lc, Call call, boolean encrypted, String authenticationToken) {}

    @Override
    public void onNotifyReceived(Core core, Event linphoneEvent, String notifiedEvent, Content body) {}

    @Override
    public void onPublishStateChanged(Core core, Event linphoneEvent, PublishState state) {}

    @Override
    public void onBuddyInfoUpdated(Core lc, Friend lf) {}

    @Override
    public void onSubscriptionStateChanged(Core lc, Event linphoneEvent, SubscriptionState state) {}

    @Override
    public void onSubscribeReceived(Core lc, Event linphoneEvent, String subscribeEvent, Content body) {}

    @Override
    public void onGlobalStateChanged(Core lc, GlobalState gstate, String message) {}

    @Override
    public void onVersionUpdateCheckResultReceived(Core lc, VersionUpdateCheckResult result, String version, String url) {}

    @Override
    public void onInfoReceived(Core lc, Call call, InfoMessage msg) {}

    @Override
    public void onChatRoomStateChanged(Core lc, ChatRoom cr, ChatRoom.State state) {}

    @Override
    public void onQrcodeFound(Core lc, String result) {}

    @Override
    public void onConfiguringStatus(Core lc, ConfiguringState status, String message) {}

    @Override
    public void onNetworkReachable(Core lc, boolean reachable) {}

    @Override
    public void onLogCollectionUploadStateChanged(Core lc, Core.LogCollectionUploadState state, String info) {}

    @Override
    public void onLogCollectionUploadProgressIndication(Core lc, int offset, int total) {}

    @Override
    public void onEcCalibrationResult(Core lc, EcCalibratorStatus status, int delayMs) {}

    @Override

    public void onChatRoomRead(org.linphone.core.Core core, org.linphone.core.ChatRoom cr) {

    }



    @Override

    public void onChatRoomSubjectChanged(org.linphone.core.Core core, org.linphone.core.ChatRoom cr) {

    }



    @Override

    public void onEcCalibrationAudioInit(org.linphone.core.Core core) {

    }



    @Override

    public void onChatRoomEphemeralMessageDeleted(org.linphone.core.Core core, org.linphone.core.ChatRoom cr) {

    }



    @Override

    public void onEcCalibrationAudioUninit(org.linphone.core.Core core) {

    }



}
