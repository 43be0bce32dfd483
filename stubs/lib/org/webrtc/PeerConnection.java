/*
 * Plain stand-in for WebRTC's org.webrtc.PeerConnection: the native media engine can't load on
 * this JVM, so no media flows. It writes offers and answers for the media it is asked for (an
 * answer takes the offer's sections), gathers host candidates from this machine's IPv4
 * addresses, each on a UDP port it binds, adds them to the local description, and reports the
 * connection and the remote stream once both descriptions are set.
 */
package org.webrtc;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceConnectionChange(IceConnectionState newState);

        /**
         * Gets only a label string, such as "remote-[audio]", whereas the library passes a
         * MediaStream.
         */
        void onAddStream(String streamLabel);
    }

    private final Observer observer;
    private final List<DatagramSocket> sockets = new ArrayList<>();
    private SessionDescription local;
    private SessionDescription remote;

    /**
     * Built directly from an observer here, whereas the library creates peer connections through
     * PeerConnectionFactory.
     */
    public PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /** Offer with one section per medium asked for. */
    public void createOffer(SdpObserver o, boolean audio, boolean video, boolean data) {
        List<String> mids = new ArrayList<>();
        if (audio) mids.add("audio");
        if (video) mids.add("video");
        if (data) mids.add("data");
        // Calls back synchronously on the caller's thread, whereas the library delivers the result
        // later on its own thread.
        o.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp(mids)));
    }

    /** Answer with the sections of the remote offer. */
    public void createAnswer(SdpObserver o) {
        if (remote == null) {
            o.onCreateFailure("no remote offer");
            return;
        }
        o.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(mids(remote.description))));
    }

    public void setLocalDescription(SdpObserver o, SessionDescription sdp) {
        local = sdp;
        o.onSetSuccess();
        new Thread(this::gather, "ice-gather").start();
    }

    public void setRemoteDescription(SdpObserver o, SessionDescription sdp) {
        if (mids(sdp.description).isEmpty()) {
            o.onSetFailure("no media section in remote description");
            return;
        }
        remote = sdp;
        o.onSetSuccess();
        connectIfReady();
    }

    public SessionDescription getLocalDescription() {
        return local;
    }

    public void close() {
        for (DatagramSocket s : sockets) s.close();
        sockets.clear();
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }

    private synchronized void gather() {
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        try {
            int mline = 0;
            for (String mid : mids(local.description)) {
                int foundation = 1;
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                        if (!(a instanceof Inet4Address)) continue;
                        DatagramSocket s = new DatagramSocket(0, a);
                        sockets.add(s);
                        // Every candidate gets the same fixed priority, whereas the library
                        // computes one for each candidate.
                        String c = "candidate:" + foundation++ + " 1 udp 2122260223 " + a.getHostAddress()
                                + " " + s.getLocalPort() + " typ host";
                        local = new SessionDescription(local.type, addToSection(local.description, mid, "a=" + c));
                        observer.onIceCandidate(new IceCandidate(mid, mline, c));
                    }
                }
                mline++;
            }
        } catch (Exception e) {
            observer.onIceConnectionChange(IceConnectionState.FAILED);
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        connectIfReady();
    }

    private void connectIfReady() {
        if (local == null || remote == null || !remote.description.contains("a=candidate:")) return;
        // Goes to CONNECTED at once without sending any connectivity checks, whereas the library
        // connects only after ICE checks succeed.
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onAddStream("remote-" + mids(remote.description));
    }

    static List<String> mids(String sdp) {
        List<String> mids = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=mid:")) mids.add(line.substring(6).trim());
        }
        return mids;
    }

    private static String sdp(List<String> mids) {
        StringBuilder b = new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (String mid : mids) {
            b.append("data".equals(mid) ? "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n"
                    : "m=" + mid + " 9 UDP/TLS/RTP/SAVPF " + ("audio".equals(mid) ? "111" : "96") + "\r\n");
            b.append("c=IN IP4 0.0.0.0\r\na=mid:").append(mid).append("\r\na=sendrecv\r\n");
        }
        return b.toString();
    }

    /** Puts a line at the end of the section whose a=mid is the one given. */
    private static String addToSection(String sdp, String mid, String line) {
        int at = sdp.indexOf("a=mid:" + mid + "\r\n");
        int next = sdp.indexOf("\r\nm=", at);
        int end = next < 0 ? sdp.length() : next + 2;
        return sdp.substring(0, end) + line + "\r\n" + sdp.substring(end);
    }
}
