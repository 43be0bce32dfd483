/*
 * Replacement for the remote-signing server, on this machine (JDK HttpServer on 127.0.0.1, a free
 * port), serving what CloudService and AuthService call under <base>/vtss/service/ras/v1/.
 * authenticate checks the client's credentials and issues a token; every other call needs a
 * token it issued (issueToken() gives one, as the user's sign-in would) or answers 401 with the
 * SDK's BaseError body. certificate verifies the CSR and issues an X.509 certificate signed by
 * this server's own CA, registering the device with the CSR's key for the user named in its CN.
 * A PUT of an authorisation verifies SHA256withRSA over the authorisation data against the key of
 * the device named in it (a deleted device's key no longer verifies), and clears the pending
 * request. One server per JVM: shared().
 */
package com.jalrolix.biometrics.signature.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SigningServer {
  public static final String CLIENT_ID = "vcontract";
  public static final String CLIENT_SECRET = "vcontract-secret";
  private static SigningServer shared;

  private final Gson gson = new Gson();
  private final HttpServer http;
  private final KeyPair ca;
  private final X500Name caName = new X500Name("CN=Signing Server CA");
  private final Set<String> tokens = ConcurrentHashMap.newKeySet();
  /** Registered devices: device id to its record (device fields plus user and key). */
  public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
  private final Map<String, PublicKey> keys = new ConcurrentHashMap<>();
  /** Pending authorisations by transaction id; a verified PUT moves one to signed. */
  private final Map<String, JsonObject> pending = new ConcurrentHashMap<>();
  public final Set<String> signed = ConcurrentHashMap.newKeySet();

  private SigningServer() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    ca = generator.generateKeyPair();
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/vtss/service/ras/v1/", exchange -> {
      try {
        handle(exchange, exchange.getRequestURI().getPath().substring("/vtss/service/ras/v1/".length()));
      } catch (Exception e) {
        reply(exchange, 400, error("invalid_request", String.valueOf(e.getMessage())));
      }
    });
    http.start();
  }

  /** The JVM's one server, started on first use. */
  public static synchronized SigningServer shared() throws Exception {
    if (shared == null) shared = new SigningServer();
    return shared;
  }

  /** The base URL that init takes. */
  public String url() {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  public String issueToken() {
    String token = UUID.randomUUID().toString();
    tokens.add(token);
    return token;
  }

  /** Files a pending authorisation of this XML; returns it as the JSON that requestSign takes. */
  public String pending(String xml) {
    JsonObject request = new JsonObject();
    String id = UUID.randomUUID().toString();
    request.addProperty("transaction_id", id);
    request.addProperty("requestId", id);
    request.addProperty("request", Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)));
    request.addProperty("hash_algorithm", "SHA256");
    pending.put(id, request);
    return request.toString();
  }

  private void handle(HttpExchange exchange, String path) throws Exception {
    String method = exchange.getRequestMethod();
    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
    if (path.equals("authenticate")) {
      if (!CLIENT_ID.equals(query.get("client_id")) || !CLIENT_SECRET.equals(query.get("client_secret"))) {
        reply(exchange, 401, error("invalid_client", "Client authentication failed"));
      } else if (!"client_credentials".equals(query.get("grant_type"))) {
        reply(exchange, 400, error("unsupported_grant_type", "Grant type is not supported"));
      } else {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", issueToken());
        reply(exchange, 200, token);
      }
      return;
    }
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !tokens.contains(authorization.replace("Bearer ", ""))) {
      reply(exchange, 401, error("invalid_token", "The access token is invalid"));
      return;
    }
    JsonElement body = method.equals("GET") || method.equals("DELETE") ? null
        : gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
    if (path.equals("users/biometric/settings")) {
      JsonObject settings = new JsonObject();
      settings.addProperty("biometric_device_registration", true);
      settings.addProperty("biometric_signing_auth", true);
      settings.addProperty("Biometric_auth_session", false);
      reply(exchange, 200, settings);
    } else if (path.equals("authorization/certificate")) {
      reply(exchange, 200, certificate(body.getAsJsonObject()));
    } else if (path.equals("authorization/devices")) {
      JsonArray list = new JsonArray();
      devices.values().stream().filter(d -> d.get("user").getAsString().equals(query.get("user_id"))).forEach(list::add);
      reply(exchange, 200, list);
    } else if (path.startsWith("authorization/devices/") && method.equals("DELETE")) {
      String id = path.substring("authorization/devices/".length());
      boolean removed = devices.remove(id) != null & keys.remove(id) != null;
      reply(exchange, removed ? 204 : 404, removed ? null : error("not_found", "The device is not registered"));
    } else if (path.equals("authorization/request/list") && method.equals("GET")) {
      JsonArray list = new JsonArray();
      pending.values().forEach(list::add);
      reply(exchange, 200, list);
    } else if (path.equals("authorization/request/list")) {
      JsonObject result = new JsonObject();
      result.add("success", new JsonArray());
      result.add("failed", new JsonArray());
      for (JsonElement item : body.getAsJsonArray()) {
        String id = item.getAsJsonObject().get("transaction_id").getAsString();
        result.getAsJsonArray(authorise(id, item.getAsJsonObject()) == null ? "success" : "failed").add(id);
      }
      reply(exchange, 200, result);
    } else if (path.startsWith("authorization/request/") && method.equals("PUT")) {
      String refused = authorise(path.substring("authorization/request/".length()), body.getAsJsonObject());
      reply(exchange, refused == null ? 204 : 400, refused == null ? null : error("invalid_signature", refused));
    } else {
      reply(exchange, 404, error("not_found", method + " " + path));
    }
  }

  /** Verifies the CSR, registers its device and answers the certificate this CA issues for it. */
  private JsonObject certificate(JsonObject request) throws Exception {
    PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getDecoder().decode(request.get("csr").getAsString()));
    if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo()))) {
      throw new IllegalArgumentException("The CSR's signature is invalid");
    }
    Date now = new Date();
    byte[] certificate = new X509v3CertificateBuilder(caName, new BigInteger(64, new SecureRandom()), now,
        new Date(now.getTime() + 365L * 24 * 3600 * 1000), csr.getSubject(), csr.getSubjectPublicKeyInfo())
        .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())).getEncoded();
    String user = csr.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue().toString();
    JsonObject device = request.getAsJsonObject("device");
    device.addProperty("user", user);
    devices.put(device.get("device_id").getAsString(), device);
    keys.put(device.get("device_id").getAsString(), KeyFactory.getInstance("RSA")
        .generatePublic(new X509EncodedKeySpec(csr.getSubjectPublicKeyInfo().getEncoded())));
    JsonObject response = new JsonObject();
    response.addProperty("alias", user);
    response.addProperty("certificate", Base64.getEncoder().encodeToString(certificate));
    return response;
  }

  /** Checks one signed authorisation; null when it is accepted, else why it is refused. */
  private String authorise(String id, JsonObject request) throws Exception {
    if (!pending.containsKey(id)) return "No pending request " + id;
    String xml = new String(Base64.getDecoder().decode(request.get("request").getAsString()), StandardCharsets.UTF_8);
    int start = xml.indexOf("<Signature>");
    int end = xml.indexOf("</Signature>");
    int device = xml.indexOf("<DeviceID>");
    if (start < 0 || end < 0 || device < 0) return "The authorisation is not signed";
    PublicKey key = keys.get(xml.substring(device + 10, xml.indexOf("</DeviceID>")));
    if (key == null) return "The device is not registered";
    String value = xml.substring(xml.indexOf("<SignatureValue>") + 16, xml.indexOf("</SignatureValue>"));
    Signature verifier = Signature.getInstance("SHA256withRSA");
    verifier.initVerify(key);
    verifier.update((xml.substring(0, start) + xml.substring(end + 12)).getBytes(StandardCharsets.UTF_8));
    if (!verifier.verify(Base64.getDecoder().decode(value))) return "The signature does not verify";
    pending.remove(id);
    signed.add(id);
    return null;
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> query = new ConcurrentHashMap<>();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      String[] kv = pair.split("=", 2);
      if (kv.length == 2) query.put(kv[0], java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
    }
    return query;
  }

  private static JsonObject error(String error, String description) {
    JsonObject body = new JsonObject();
    body.addProperty("error", error);
    body.addProperty("error_description", description);
    body.addProperty("code", error.equals("invalid_token") ? "401" : "400");
    return body;
  }

  private void reply(HttpExchange exchange, int status, JsonElement body) throws IOException {
    byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
