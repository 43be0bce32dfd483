/*
 * Replacement for the survey server, on this machine: an HTTP server taking the survey SDK's JSON
 * POSTs under /survey/. It keeps in memory the config values, the survey forms (each under the
 * campaign or business code that uses it, a campaign with its end date), the created surveys with
 * their answers, the campaign blacklist and the cancel log. Success is error code "00"; anything
 * else comes with a message. begin() returns the base URL ("http://127.0.0.1:PORT/survey/").
 */
package com.raldania.surveysdk.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SurveyServer {
    private final Map<String, String> config = new ConcurrentHashMap<>();
    /** Forms by campaign or business code: "formId", "endDate" (campaigns) and "sectiondtos". */
    private final Map<String, JsonObject> forms = new ConcurrentHashMap<>();
    /** Created surveys by id: "isdn", "code", "formId" and, once sent, "answers". */
    public final Map<String, JsonObject> surveys = new ConcurrentHashMap<>();
    /** "code|isdn" of numbers that refused a campaign. */
    public final Set<String> blacklist = ConcurrentHashMap.newKeySet();
    public final List<JsonObject> cancelLog = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private HttpServer server;

    public SurveyServer config(String type, String code, String value) {
        config.put(type + "|" + code, value);
        return this;
    }

    /** endDate null makes code a business (direct survey) rather than a campaign. */
    public SurveyServer form(String code, String endDate, String sectionsJson) {
        JsonObject form = new JsonObject();
        form.addProperty("formId", "F" + ids.incrementAndGet());
        form.addProperty("endDate", endDate);
        form.add("sectiondtos", JsonParser.parseString(sectionsJson));
        forms.put(code, form);
        return this;
    }

    public String begin() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/survey/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/survey/";
    }

    public void end() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/survey/".length());
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = answer(call, request);
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) out.write(bytes);
        }
    }

    private JsonObject answer(String call, JsonObject r) {
        switch (call) {
            case "findUnitTypeByTypeAndCode": {
                JsonObject o = new JsonObject();
                o.addProperty("value", config.getOrDefault(s(r, "type") + "|" + s(r, "code"), ""));
                return o;
            }
            case "checkIsdnSurveyCampaign": {
                JsonObject form = forms.get(s(r, "businessCode"));
                if (form == null || form.get("endDate").isJsonNull()) return error("errorCode", "errorDetail", "No such campaign");
                if (blacklist.contains(s(r, "businessCode") + "|" + s(r, "isdn"))) return error("errorCode", "errorDetail", "The number refused this campaign");
                JsonObject o = ok("errorCode");
                o.addProperty("surveyCampaignEndDate", form.get("endDate").getAsString());
                return o;
            }
            case "createSurveyForCampaign":
            case "createSurveyForOther": {
                JsonObject form = forms.get(s(r, "businessCode"));
                JsonArray isdns = r.getAsJsonArray("isdns");
                if (form == null || isdns == null || isdns.size() == 0) return error("errorCode", "description", "No such survey or no number");
                if (blacklist.contains(s(r, "businessCode") + "|" + isdns.get(0).getAsString())) return error("errorCode", "description", "The number refused this campaign");
                String id = "S" + ids.incrementAndGet();
                JsonObject survey = new JsonObject();
                survey.addProperty("isdn", isdns.get(0).getAsString());
                survey.addProperty("code", s(r, "businessCode"));
                survey.addProperty("formId", form.get("formId").getAsString());
                surveys.put(id, survey);
                JsonObject o = ok("errorCode");
                o.addProperty("surveyId", id);
                o.addProperty("surveyFormId", form.get("formId").getAsString());
                return o;
            }
            case "getSurveyFormForOther": {
                JsonObject survey = surveys.get(s(r, "surveyId"));
                if (survey == null || !s(survey, "formId").equals(s(r, "surveyFormId")) || !s(survey, "isdn").equals(s(r, "isdn"))) {
                    return error("errorcode", "description", "No such survey for this number");
                }
                JsonObject o = ok("errorcode");
                o.add("sectiondtos", forms.get(s(survey, "code")).get("sectiondtos"));
                return o;
            }
            case "sendSurveyAnswer": {
                JsonObject survey = surveys.get(s(r, "surveyId"));
                if (survey == null || !s(survey, "isdn").equals(s(r, "isdn"))) return error("errorCode", "description", "No such survey for this number");
                if (survey.has("answers")) return error("errorCode", "description", "The survey was already answered");
                JsonArray answers = r.getAsJsonArray("sectionAnswerDTOS");
                if (answers == null || answers.size() == 0) return error("errorCode", "description", "No answers");
                survey.add("answers", answers);
                return ok("errorCode");
            }
            case "addIsdnToSurveyIsdnBlacklistCampaignV2": {
                String code = "1".equals(s(r, "surveyType")) ? s(r, "locationGroupId") : s(r, "businessId");
                if (s(r, "isdn").isEmpty() || !forms.containsKey(code)) return error("code", "description", "No number or no such survey");
                blacklist.add(code + "|" + s(r, "isdn"));
                return ok("code");
            }
            case "addIsdnToSurveyLogCancelPopup":
                if (s(r, "isdn").isEmpty()) return error("code", "description", "No number");
                cancelLog.add(r);
                return ok("code");
            default:
                return null;
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(String codeKey) {
        JsonObject o = new JsonObject();
        o.addProperty(codeKey, "00");
        return o;
    }

    private static JsonObject error(String codeKey, String messageKey, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(codeKey, "01");
        o.addProperty(messageKey, message);
        return o;
    }
}
