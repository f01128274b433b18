/*
 * Parses one recorded request once, in its constructor. The query string and any url-encoded or
 * multipart body fill params, and a later value under the same name replaces an earlier one. The
 * Host header picks the realm, and the Cookie header is split into name and value pairs. The realm
 * then decides the route name and the cookie named realm plus "_session". user() and requireUser()
 * use that cookie to find the signed-in user through the server's sessions and users data.
 */
package com.telnedex.flyco.standin;

import com.google.gson.JsonObject;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server: which realm and route it asks for, its parameters (query,
 * form and multipart text fields), its uploaded files, and the session it carries.
 */
public class Exchange {

    public final String realm;
    public final String method;
    public final String path;
    /** The "route" parameter on the LMS and store; the last path segment on the TMS and face-check servers. */
    public final String routeName;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files by field name. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final StandInServer server;
    private final Map<String, String> cookies = new HashMap<>();

    Exchange(StandInServer server, RecordedRequest request) {
        this.server = server;
        this.method = request.getMethod();
        String target = request.getPath();
        int query = target.indexOf('?');
        this.path = query < 0 ? target : target.substring(0, query);
        if (query >= 0) {
            parseForm(target.substring(query + 1));
        }
        String host = request.getHeader(StandInServer.HOST_HEADER);
        if (host != null && host.startsWith("tms.")) {
            realm = StandInServer.TMS;
        } else if (host != null && host.startsWith("faceapi.")) {
            realm = StandInServer.FACE;
        } else if (host != null && host.equals(com.telnedex.flyco.service.SyvaLinServices.hostUrlFC)) {
            realm = StandInServer.STORE;
        } else {
            realm = StandInServer.LMS;
        }
        String contentType = request.getHeader("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.getBody().readUtf8());
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(request.getBody().readByteArray(), contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        String cookieHeader = request.getHeader("Cookie");
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";\\s*")) {
                int at = cookie.indexOf('=');
                if (at > 0) {
                    cookies.put(cookie.substring(0, at).trim(), cookie.substring(at + 1).trim());
                }
            }
        }
        if (realm.equals(StandInServer.LMS) || realm.equals(StandInServer.STORE)) {
            routeName = params.containsKey("route") ? params.get("route") : path;
        } else {
            routeName = path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The session id this request carries in its realm's cookie, or null. */
    public String sessionId() {
        return cookies.get(realm + "_session");
    }

    /** The signed-in user of this request's session, or null. */
    public JsonObject user() {
        String userId = server.sessionUser(realm, sessionId());
        return userId == null ? null : server.find("users", "user_id", userId);
    }

    /** The signed-in user; a request without one gets error code 2. */
    public JsonObject requireUser() {
        JsonObject user = user();
        if (user == null) {
            throw new StandInServer.NotSignedIn();
        }
        return user;
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int at = pair.indexOf('=');
            String key = decode(at < 0 ? pair : pair.substring(0, at));
            String value = at < 0 ? "" : decode(pair.substring(at + 1));
            params.put(key, value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Splits a multipart body into text fields (params) and file fields (files). */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
