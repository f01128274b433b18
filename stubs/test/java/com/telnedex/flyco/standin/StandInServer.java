package com.telnedex.flyco.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.service.SyvaLinServices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers, which can't be had here: the learning server (LMS), the
 * training-records server (TMS), the face-check server and the store's server. One local HTTP
 * server (OkHttp's MockWebServer on 127.0.0.1) answers each route the app calls, computed from the
 * data files in standin/*.json and from what earlier requests changed. Every answer uses the
 * envelope that JsonResultModel reads ("success", "message", "data", "error_code"); a route that
 * needs a signed-in user answers error code 2 without the session cookie that sign-in set. Files
 * are served under /files/. The text "${base}" in the data becomes this server's address.
 * <p>
 * {@link #pointAppAt()} is the one setting that points the app at it: an interceptor on
 * MobiREST's client sends every request for the app's server hosts to the local port.
 */
public class StandInServer {

    /** Header the interceptor adds with the host the app asked for. */
    static final String HOST_HEADER = "X-Stand-In-Host";
    static final String LMS = "lms";
    static final String TMS = "tms";
    static final String FACE = "face";
    static final String STORE = "store";

    private static final String[] DATA_FILES = {"core", "course", "modules", "social", "tms", "store"};

    /** A route's answer, computed from the request. */
    public interface Route {
        MockResponse answer(Exchange exchange) throws IOException;
    }

    /** Thrown by a route that needs a signed-in user when there is none. */
    public static class NotSignedIn extends RuntimeException {
    }

    private final MockWebServer server = new MockWebServer();
    private final JsonObject data = new JsonObject();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Every request the server answered, oldest first. */
    public final List<Exchange> requests = new ArrayList<>();

    public StandInServer() {
        for (String name : DATA_FILES) {
            InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name + ".json");
            if (in != null) {
                JsonObject part = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                    data.add(entry.getKey(), entry.getValue());
                }
            }
        }
        CoreRoutes.register(this);
        CourseRoutes.register(this);
        ModuleRoutes.register(this);
        SocialRoutes.register(this);
        TmsRoutes.register(this);
        StoreRoutes.register(this);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts a server on a free local port and points the app at it. */
    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.start(0);
        standIn.pointAppAt();
        return standIn;
    }

    /**
     * Stops listening. An answer still being written (a slow download the app left behind) may
     * outlive the server's short wait for its threads; its socket is closed and it ends by itself.
     */
    public void shutdown() throws IOException {
        try {
            server.shutdown();
        } catch (IOException e) {
            if (!String.valueOf(e.getMessage()).startsWith("Gave up waiting")) {
                throw e;
            }
        }
    }

    /** This server's address, e.g. http://127.0.0.1:51234 */
    public String base() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    // ---------------------------------------------------------------------------------------
    // The setting that points the app at the stand-in

    /**
     * Adds to MobiREST's shared client an interceptor that sends each request for one of the
     * app's server hosts to this server, and mirrors the session cookies the client stores for it
     * under the host the app asked for, where MobiREST.syncCookies looks for them. A stand-in
     * interceptor of an earlier server is replaced, and the client's cookies are cleared.
     */
    public void pointAppAt() {
        final Map<String, String> hosts = new HashMap<>();
        hosts.put(MobiServices.HOST, LMS);
        hosts.put(HttpUrl.parse(MobiServices.tmsHOST).host(), TMS);
        hosts.put(HttpUrl.parse(MobiServices.FACE_VERIFICATION).host(), FACE);
        hosts.put(SyvaLinServices.hostUrlFC, STORE);
        final HttpUrl local = server.url("/");
        OkHttpClient client = MobiREST.getClient();
        List<Interceptor> interceptors = client.interceptors();
        for (int i = interceptors.size() - 1; i >= 0; i--) {
            if (interceptors.get(i) instanceof HostInterceptor) {
                interceptors.remove(i);
            }
        }
        final CookieManager cookies = (CookieManager) client.getCookieHandler();
        cookies.getCookieStore().removeAll();
        interceptors.add(new HostInterceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String host = request.httpUrl().host();
                if (!hosts.containsKey(host)) {
                    return chain.proceed(request);
                }
                HttpUrl url = request.httpUrl().newBuilder().scheme("http").host(local.host()).port(local.port()).build();
                Response response = chain.proceed(request.newBuilder().url(url).header(HOST_HEADER, host).build());
                try {
                    URI asked = new URI("http://" + host);
                    for (HttpCookie cookie : cookies.getCookieStore().get(url.uri())) {
                        HttpCookie copy = new HttpCookie(cookie.getName(), cookie.getValue());
                        copy.setVersion(cookie.getVersion());
                        copy.setDomain(host);
                        copy.setPath("/");
                        cookies.getCookieStore().add(asked, copy);
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                return response;
            }
        });
    }

    private abstract static class HostInterceptor implements Interceptor {
    }

    // ---------------------------------------------------------------------------------------
    // Routing

    /** Adds a route: realm is LMS, TMS, FACE or STORE; name is the "route" value, or the path. */
    public void route(String realm, String name, Route route) {
        routes.put(realm + " " + name, route);
    }

    private MockResponse answer(RecordedRequest request) {
        Exchange exchange = new Exchange(this, request);
        synchronized (requests) {
            requests.add(exchange);
        }
        try {
            if (exchange.path.startsWith("/files/")) {
                return file(exchange.path.substring("/files/".length()));
            }
            Route route = routes.get(exchange.realm + " " + exchange.routeName);
            if (route == null) {
                return new MockResponse().setResponseCode(404).setBody("no route " + exchange.routeName);
            }
            return route.answer(exchange);
        } catch (NotSignedIn e) {
            return envelope(false, "Your session has ended. Please sign in again.", null, 2);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Answers

    public MockResponse ok(Object data) {
        return ok(data, "");
    }

    public MockResponse ok(Object data, String message) {
        return envelope(true, message, data, 0);
    }

    public MockResponse fail(String message) {
        return envelope(false, message, null, 1);
    }

    private MockResponse envelope(boolean success, String message, Object data, int errorCode) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("message", message);
        body.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        body.addProperty("error_code", errorCode);
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString().replace("${base}", base()));
    }

    public MockResponse html(String html) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(html.replace("${base}", base()));
    }

    // ---------------------------------------------------------------------------------------
    // Data, sessions and files

    /** The merged data files; routes read and change it. */
    public JsonObject data() {
        return data;
    }

    public JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** The first object of the list whose key has the value (compared as text), or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** Opens a session for the user in the realm and returns the cookie that carries it. */
    String openSession(String realm, String userId) {
        String id = UUID.randomUUID().toString();
        sessions.put(realm + " " + id, userId);
        return realm + "_session=" + id + "; Path=/";
    }

    void closeSession(String realm, String id) {
        sessions.remove(realm + " " + id);
    }

    String sessionUser(String realm, String id) {
        return id == null ? null : sessions.get(realm + " " + id);
    }

    /** Serves a file under /files/NAME; the bytes replace any file of that name shipped in standin/files/. */
    public void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    private MockResponse file(String name) throws IOException {
        byte[] bytes = files.get(name);
        if (bytes == null) {
            InputStream in = StandInServer.class.getResourceAsStream("/standin/files/" + name);
            if (in == null) {
                return new MockResponse().setResponseCode(404);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        }
        return new MockResponse().setHeader("Content-Type", contentType(name)).setBody(new okio.Buffer().write(bytes));
    }

    private static String contentType(String name) {
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".html")) return "text/html";
        return "application/octet-stream";
    }

    /** The requests made to one route, oldest first. */
    public List<Exchange> requestsTo(String routeName) {
        List<Exchange> found = new ArrayList<>();
        synchronized (requests) {
            for (Exchange exchange : requests) {
                if (routeName.equals(exchange.routeName)) {
                    found.add(exchange);
                }
            }
        }
        return found;
    }
}
