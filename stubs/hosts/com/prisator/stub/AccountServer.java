/*
 * Replacement for the call SDK's account API server, on this machine (the JDK's HttpServer on
 * 127.0.0.1, a free port). "POST devices" and "POST|PUT v2/accounts/{accId}/devices" check the
 * request's "hashing", the hex HMAC-SHA256 of data.sipUsername (devices) or data.name (account
 * path) under the hashing key it was given, and refuse a bad one with 401. A good one gets the
 * device's SIP/verto credentials, created on its first request and kept (PUT issues new ones),
 * with the SIP servers (sbcs, tcpSbcs), the protocol to use and, for a verto device, the URL of
 * the verto server it starts, whose login checks the credentials issued here.
 */
package com.prisator.stub;

import com.prisator.util.SecurityUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SignatureException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;


public class AccountServer {
    /** "127.0.0.1:PORT", the value the vcontract.callcenter setting takes. */
    public final String address;
    public final VertoServer verto;
    /** Issued SIP username to its password. */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** The protocol devices are told to use: "udp", "tcp" or "verto". */
    public volatile String protocol = "verto";
    private final String key;
    private final String vertoUrl;
    private final HttpServer http;

    public AccountServer(String hashingKey) throws Exception {
        key = hashingKey;
        verto = new VertoServer((login, pass) -> login != null && pass != null
                && pass.equals(passwords.get(login.split("@")[0])));
        vertoUrl = verto.begin();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        address = "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        verto.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        boolean account = path.length == 5 && path[1].equals("v2") && path[2].equals("accounts") && path[4].equals("devices");
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject data = body.getAsJsonObject("data");
            String name = data.has(account ? "name" : "sipUsername") ? data.get(account ? "name" : "sipUsername").getAsString() : "";
            if (!account && !(path.length == 2 && path[1].equals("devices"))) {
                status = 404;
            } else if (!body.has("hashing") || !hmac(name).equals(body.get("hashing").getAsString())) {
                status = 401;
                reply.addProperty("message", "invalid hashing");
            } else {
                String user = account ? path[3] + "." + name : name;
                if (exchange.getRequestMethod().equals("PUT")) {
                    passwords.remove(user);
                }
                String password = passwords.computeIfAbsent(user, u -> UUID.randomUUID().toString());
                reply.addProperty("code", "000");
                JsonObject credentials = new JsonObject();
                if (account) {
                    credentials.addProperty("username", user);
                    credentials.addProperty("password", password);
                    reply.add("sip", credentials);
                } else {
                    credentials.addProperty("sipUsername", user);
                    credentials.addProperty("sipPassword", password);
                    credentials.addProperty("protocol", protocol);
                    reply.add("data", credentials);
                    reply.add("tcpSbcs", list("127.0.0.1:5060;transport=tcp"));
                    if (protocol.equals("verto")) {
                        reply.add("vertoUrls", list(vertoUrl));
                    }
                }
                reply.add("sbcs", list("127.0.0.1:5060"));
            }
        } catch (RuntimeException e) {
            status = 400;
            reply.addProperty("message", String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonArray list(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    /** The hash a request must carry: the same hex HMAC-SHA256 the SDK signs with, under this server's key. */
    private String hmac(String data) {
        try {
            return SecurityUtils.hmac(data, key);
        } catch (SignatureException e) {
            throw new IllegalStateException(e);
        }
    }
}
