// Stand-in for linphone (no registry serves it): only what CallHelper and the call screens use.
package org.linphone.core;

/** Listener with every callback empty; CallHelper overrides the ones it needs. */
public class CoreListenerStub {
    public void onRegistrationStateChanged(Core lc, ProxyConfig cfg, RegistrationState cstate, String message) {
    }

    public void onCallStateChanged(Core lc, Call call, Call.State cstate, String message) {
    }

    public void onTransferStateChanged(Core lc, Call transfered, Call.State new_call_state) {
    }

    public void onCallStatsUpdated(Core lc, Call call, CallStats stats) {
    }

    public void onCallCreated(Core lc, Call call) {
    }

    public void onAuthenticationRequested(Core lc, AuthInfo authInfo, AuthMethod method) {
    }

    public void onNotifyPresenceReceivedForUriOrTel(Core lc, Friend lf, String uriOrTel, PresenceModel presenceModel) {
    }

    public void onNotifyPresenceReceived(Core lc, Friend lf) {
    }

    public void onNewSubscriptionRequested(Core lc, Friend lf, String url) {
    }

    public void onCallLogUpdated(Core lc, CallLog newcl) {
    }

    public void onMessageSent(Core lc, ChatRoom cr, ChatMessage message) {
    }

    public void onMessageReceived(Core lc, ChatRoom cr, ChatMessage message) {
    }

    public void onMessageReceivedUnableDecrypt(Core lc, ChatRoom cr, ChatMessage message) {
    }

    public void onIsComposingReceived(Core core, ChatRoom cr) {
    }

    public void onDtmfReceived(Core lc, Call call, int dtmf) {
    }

    public void onFriendListCreated(Core lc, FriendList list) {
    }

    public void onFriendListRemoved(Core lc, FriendList list) {
    }

    public void onCallEncryptionChanged(Core lc, Call call, boolean encrypted, String authenticationToken) {
    }

    public void onNotifyReceived(Core core, Event linphoneEvent, String notifiedEvent, Content body) {
    }

    public void onPublishStateChanged(Core core, Event linphoneEvent, PublishState state) {
    }

    public void onBuddyInfoUpdated(Core lc, Friend lf) {
    }

    public void onSubscriptionStateChanged(Core lc, Event linphoneEvent, SubscriptionState state) {
    }

    public void onSubscribeReceived(Core lc, Event linphoneEvent, String subscribeEvent, Content body) {
    }

    public void onGlobalStateChanged(Core lc, GlobalState gstate, String message) {
    }

    public void onVersionUpdateCheckResultReceived(Core lc, VersionUpdateCheckResult result, String version, String url) {
    }

    public void onInfoReceived(Core lc, Call call, InfoMessage msg) {
    }

    public void onChatRoomStateChanged(Core lc, ChatRoom cr, ChatRoom.State state) {
    }

    public void onQrcodeFound(Core lc, String result) {
    }

    public void onConfiguringStatus(Core lc, ConfiguringState status, String message) {
    }

    public void onNetworkReachable(Core lc, boolean reachable) {
    }

    public void onLogCollectionUploadStateChanged(Core lc, Core.LogCollectionUploadState state, String info) {
    }

    public void onLogCollectionUploadProgressIndication(Core lc, int offset, int total) {
    }

    public void onEcCalibrationResult(Core lc, EcCalibratorStatus status, int delayMs) {
    }

    public void onChatRoomRead(Core core, ChatRoom cr) {
    }

    public void onChatRoomSubjectChanged(Core core, ChatRoom cr) {
    }

    public void onEcCalibrationAudioInit(Core core) {
    }

    public void onChatRoomEphemeralMessageDeleted(Core core, ChatRoom cr) {
    }

    public void onEcCalibrationAudioUninit(Core core) {
    }

}
