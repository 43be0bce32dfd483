/*
 * Holds process-wide support SDK state in one shared instance and opens its dialog fragments for
 * calls, video calls, channel selection and chat. Callers must first pass a FragmentManager and
 * Activity to init; until then every show method throws InitSDKExeption. Each show method resets
 * or stores the CallContent that getCallContent later returns, then shows its fragment on the
 * stored manager. Config setters replace the whole Config object, so values written onto the old
 * object, such as the SIP proxy or username, are dropped.
 */
package com.prisator;

import android.app.Activity;
import android.app.FragmentManager;

import com.prisator.configs.CameraConfig;
import com.prisator.configs.Config;
import com.prisator.configs.LiveConfig;
import com.prisator.configs.SandboxConfig;
import com.prisator.configs.ScanViewConfig;
import com.prisator.frgmnt.FrgmtChat;
import com.prisator.frgmnt.FrgmtDial;
import com.prisator.frgmnt.FrgmtSelection;
import com.prisator.frgmnt.FrgmtVideoCall;
import com.prisator.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class PrisaTor {
    private static final String NOT_INIT_SDK = "SDK IS NOT INIT";
    private CallContent callContent;
    private Config config;
    private ScanViewConfig scanViewConfig;
    public Activity activity;
    private boolean isInit;
    private CameraConfig cameraConfig;
    public CallVertoListener callVertoListener;
    public boolean isMobileCall;
    public boolean isVideoCall;
    public IPCCSDKListener listener;
    public FragmentManager manager;
    public boolean needRecall;
    /**
     * Flow names that onRecall resets to videocall, matched case-insensitively.
     */
    public ArrayList<String> needRecallDestinationList;
    private UserInfo userInfo;

    public int port;
    public int slowNetwork;
    public int mediumNetwork;
    public String username;
    public String password;

    /**
     * Backs isDisplayScannerView; useScannerView sets it true and setLiveConfig sets it false.
     */
    private boolean showBotGuide;

    public interface CallVertoListener {
        void onRecall();
    }

    public interface IPCCSDKListener {
        void onIPCCSDKClosed();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Eagerly created singleton; the constructor is private, so all callers share this one
     * instance and its public mutable fields.
     */
    public static PrisaTor instance = new PrisaTor();

    private TokenIvalidListener tokenIvalidListener;
    public boolean forceUseVertoMode = false;

    public interface TokenIvalidListener {
        void tokenIvalid();
    }

    public static class CallContent {
        public String content;
        public String title;

        public CallContent(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }


    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * Opens the dial fragment with empty call content. isMobileCall ends true only when callFlow
     * contains none of voice, test, video or call.
     */
    public void showCallFragment(String agentId) throws InitSDKExeption {
        if (this.isInit) {
            this.callContent = new CallContent("", "");
            this.instance.isMobileCall = !(this.instance.getConfig().callFlow.contains("voice") || this.instance.getConfig().callFlow.contains("test") || this.instance.getConfig().callFlow.contains("video") || this.instance.getConfig().callFlow.contains("call"));
            this.instance.isVideoCall = false;
            FrgmtDial frgmtDial = new FrgmtDial();
            frgmtDial.setApiUserName(agentId);
            frgmtDial.show(this.manager, null);
            return;
        }
        throw new InitSDKExeption(NOT_INIT_SDK);
    }

    /**
     * Same as the one-argument form but keeps the caller's CallContent, which getCallContent then
     * returns.
     */
    public void showCallFragment(String agentId, CallContent callContent) throws InitSDKExeption {
        if (this.isInit) {
            this.callContent = callContent;
            this.instance.isMobileCall = !(this.instance.getConfig().callFlow.contains("voice") || this.instance.getConfig().callFlow.contains("test") || this.instance.getConfig().callFlow.contains("video") || this.instance.getConfig().callFlow.contains("call"));
            this.instance.isVideoCall = false;
            FrgmtDial frgmtDial = new FrgmtDial();
            frgmtDial.setApiUserName(agentId);
            frgmtDial.show(this.manager, null);
            return;
        }
        throw new InitSDKExeption(NOT_INIT_SDK);
    }

    /**
     * Opens the video call fragment, clears needRecall and forces non-mobile video mode. The agent
     * id is also written to config.username, so choose the config first; a later config setter
     * discards it.
     */
    public void showVideoCallFragment(final String agentId) throws InitSDKExeption {
        if (this.isInit) {
            this.needRecall = false;
            // On recall, falls back to the videocall flow when videoCallFlow is unset or equals an
            // entry of needRecallDestinationList ignoring case; for example TEST matches test and
            // becomes videocall, while any other name is kept.
            this.instance.callVertoListener = new CallVertoListener() {
                @Override
                public void onRecall() {
                    if (PrisaTor.this.config.videoCallFlow == null) {
                        PrisaTor.this.config.videoCallFlow = "videocall";
                        return;
                    }
                    Iterator<String> it = PrisaTor.this.needRecallDestinationList.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if (it.next().equalsIgnoreCase(PrisaTor.this.config.videoCallFlow)) {
                                PrisaTor.this.config.videoCallFlow = "videocall";
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            };
            this.callContent = new CallContent("", "");
            PrisaTor sdk = this.instance;
            sdk.isMobileCall = false;
            sdk.config.username = agentId;
            this.instance.isVideoCall = true;
            FrgmtVideoCall frgmtVideoCall = new FrgmtVideoCall();
            frgmtVideoCall.setApiUserName(agentId);
            frgmtVideoCall.show(this.manager, null);
            return;
        }
        throw new InitSDKExeption(NOT_INIT_SDK);
    }

    /**
     * Writes onto the current config object only; call it after choosing the config, since the
     * config setters replace that object.
     */
    public void setDefaultDomain(String domain) {
        this.config.sipProxy = domain;
    }

    /**
     * Live mode also turns the scanner view off, so call useScannerView after this to show it.
     */
    public void setLiveConfig(LiveConfig config) {
        this.instance.config = config;
        this.instance.setDisplayScannerView(false);
    }

    /**
     * Unlike setLiveConfig, leaves the scanner flag as it was.
     */
    public void setSanboxConfig(SandboxConfig config) {
        this.instance.config = config;
    }

    /**
     * Mutates the held UserInfo in place, so a reference returned earlier by getUserInfo sees the
     * new values.
     */
    public void setUserInfo(String name, String email, String phoneNumber) {
        this.instance.userInfo.setEmail(email);
        this.instance.userInfo.setPhoneNumber(phoneNumber);
        this.instance.userInfo.setUsername(name);
    }

    public void useDefaultLiveConfig() {
        this.instance.config = new LiveConfig();
    }

    public void useDefaultSandBoxConfig() {
        this.instance.config = new SandboxConfig();
    }

    /**
     * Stores the scanner settings and enables the view; a later setLiveConfig disables it again
     * but keeps this ScanViewConfig.
     */
    public void useScannerView(ScanViewConfig scanViewConfig) {
        this.scanViewConfig = scanViewConfig;
        this.instance.setDisplayScannerView(true);
    }

    public boolean isDisplayScannerView() {
        return this.showBotGuide;
    }

    /**
     * Defaults: live config, both cameras, empty user info and credentials, scanner off, recall
     * list of callbot and test.
     */
    private PrisaTor() {
        this.isInit = false;
        this.needRecallDestinationList = new ArrayList<>(Arrays.asList(new String[]{"callbot", "test"}));
        this.needRecall = false;
        this.config = new LiveConfig();
        this.userInfo = new UserInfo("", "", "");
        this.port = 0;
        this.slowNetwork = 150;
        this.mediumNetwork = 300;
        this.username = "";
        this.password = "";
        this.isMobileCall = false;
        this.scanViewConfig = new ScanViewConfig();
        this.cameraConfig = CameraConfig.BOTH;
        this.isVideoCall = false;
        this.showBotGuide = false;
        this.forceUseVertoMode = false;
    }

    /**
     * Unlike the call methods, leaves isMobileCall and isVideoCall unchanged.
     */
    public void showSelectionView(String agentId) throws InitSDKExeption {
        if (this.isInit) {
            this.callContent = new CallContent("", "");
            FrgmtSelection frgmtSelection = new FrgmtSelection();
            frgmtSelection.setApiUserName(agentId);
            frgmtSelection.show(this.manager, null);
            return;
        }
        throw new InitSDKExeption(NOT_INIT_SDK);
    }

    /**
     * The chat fragment gets the Activity stored by init; setUserName is not called here, unlike
     * the two-argument form.
     */
    public void showChatView(String title) throws InitSDKExeption {
        if (this.isInit) {
            this.callContent = new CallContent("", "");
            FrgmtChat frgmtChat = new FrgmtChat(this.activity);
            frgmtChat.setTitle(title);
            frgmtChat.show(this.manager, null);
            return;
        }
        throw new InitSDKExeption(NOT_INIT_SDK);
    }

    /**
     * Passes nsapIp to the chat fragment as its user name before setting the title.
     */
    public void showChatView(String nsapIp, String title) throws InitSDKExeption {
        if (this.isInit) {
            FrgmtChat frgmtChat = new FrgmtChat(this.activity);
            this.callContent = new CallContent("", "");
            frgmtChat.setUserName(nsapIp);
            frgmtChat.setTitle(title);
            frgmtChat.show(this.manager, null);
            return;
        }
        throw new InitSDKExeption(NOT_INIT_SDK);
    }

    /**
     * Does nothing when no listener has been registered.
     */
    public void triggerTokenInvalid() {
        TokenIvalidListener tokenListener = this.tokenIvalidListener;
        if (tokenListener != null) {
            tokenListener.tokenIvalid();
        }
    }

    public void setTokenIvalidListener(TokenIvalidListener listener) {
        this.tokenIvalidListener = listener;
    }

    /**
     * Must run before any show method; calling it again replaces the manager and activity used by
     * later fragments.
     */
    public void init(FragmentManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
        this.isInit = true;
    }

    public Config getConfig() {
        return this.config;
    }

    public CameraConfig getCameraConfig() {
        return this.cameraConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public void setDisplayScannerView(boolean isDisplayScannerView) {
        this.showBotGuide = isDisplayScannerView;
    }

    public ScanViewConfig getScanViewConfig() {
        return this.scanViewConfig;
    }

    public CallContent getCallContent() {
        return this.callContent;
    }
}
