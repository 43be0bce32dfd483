/*
 * Replacement for the verto (video call) server, on this machine: a websocket JSON-RPC server.
 * "login" checks the credentials with the checker it is given (the account replacement's issued
 * ones); "verto.invite" from a logged-in session is answered with an SDP that takes the offer's
 * media sections and a candidate on this server; "verto.bye" ends the call; other methods get a
 * JSON-RPC "method not found" error. hangup(callID) ends a call from the server's side.
 */
package com.prisator.stub;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

public class VertoServer extends WebSocketServer {
    private final BiPredicate<String, String> credentials;
    private final Set<WebSocket> loggedIn = ConcurrentHashMap.newKeySet();
    /** Calls in progress: call ID to the socket that placed it. */
    public final Map<String, WebSocket> calls = new ConcurrentHashMap<>();

    public VertoServer(BiPredicate<String, String> credentials) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.credentials = credentials;
        setReuseAddr(true);
    }

    /** Starts and returns "ws://127.0.0.1:port", the URL the socket setting takes. */
    public String begin() throws InterruptedException {
        start();
        while (getPort() <= 0) Thread.sleep(10); // -1 until the socket is bound
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JSONRPC2Message message;
        try {
            message = JSONRPC2Message.parse(text);
        } catch (Exception e) {
            conn.send(new JSONRPC2Response(JSONRPC2Error.PARSE_ERROR, null).toJSONString());
            return;
        }
        if (!(message instanceof JSONRPC2Request)) return; // replies to our events
        JSONRPC2Request request = (JSONRPC2Request) message;
        Map<String, Object> params = request.getNamedParams() == null ? new HashMap<>() : request.getNamedParams();
        Map<String, Object> result = new HashMap<>();
        JSONRPC2Error error = null;
        String callID = callID(params);
        switch (request.getMethod()) {
            case "login":
                if (credentials.test((String) params.get("login"), (String) params.get("passwd"))) {
                    loggedIn.add(conn);
                    result.put("message", "logged in");
                    result.put("sessid", params.get("sessid"));
                } else {
                    error = new JSONRPC2Error(-32001, "Authentication Failure");
                }
                break;
            case "verto.invite":
                if (!loggedIn.contains(conn)) {
                    error = new JSONRPC2Error(-32000, "Authentication Required");
                } else if (callID == null || !(params.get("sdp") instanceof String)) {
                    error = JSONRPC2Error.INVALID_PARAMS;
                } else {
                    calls.put(callID, conn);
                    result.put("message", "CALL CREATED");
                    result.put("callID", callID);
                    Map<String, Object> answer = new HashMap<>();
                    answer.put("callID", callID);
                    answer.put("sdp", answer((String) params.get("sdp")));
                    conn.send(new JSONRPC2Response(result, request.getID()).toJSONString());
                    conn.send(new JSONRPC2Request("verto.answer", answer, "s-" + callID).toJSONString());
                    return;
                }
                break;
            case "verto.bye":
                if (callID == null || calls.remove(callID) == null) {
                    error = new JSONRPC2Error(-32002, "CALL DOES NOT EXIST");
                } else {
                    result.put("message", "CALL ENDED");
                    result.put("callID", callID);
                }
                break;
            default:
                error = JSONRPC2Error.METHOD_NOT_FOUND;
        }
        conn.send((error != null ? new JSONRPC2Response(error, request.getID())
                : new JSONRPC2Response(result, request.getID())).toJSONString());
    }

    /** Ends a call from the server's side with "verto.bye". */
    public void hangup(String callID) {
        WebSocket conn = calls.remove(callID);
        Map<String, Object> params = new HashMap<>();
        params.put("callID", callID);
        params.put("cause", "NORMAL CLEARING");
        params.put("causeCode", 16);
        if (conn != null) conn.send(new JSONRPC2Request("verto.bye", params, "b-" + callID).toJSONString());
    }

    @SuppressWarnings("unchecked")
    private static String callID(Map<String, Object> params) {
        Object dialogParams = params.get("dialogParams");
        return dialogParams instanceof Map ? (String) ((Map<String, Object>) dialogParams).get("callID") : null;
    }

    /** An answer with the offer's media sections, each with a candidate on this server. */
    private String answer(String offer) {
        StringBuilder b = new StringBuilder("v=0\r\no=verto 1 1 IN IP4 127.0.0.1\r\ns=verto\r\nt=0 0\r\n");
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=") || line.startsWith("c=")) b.append(line).append("\r\n");
            if (line.startsWith("a=mid:")) {
                b.append(line).append("\r\na=sendrecv\r\na=candidate:1 1 udp 2122260223 127.0.0.1 ")
                        .append(getPort()).append(" typ host\r\n");
            }
        }
        return b.toString();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        loggedIn.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
