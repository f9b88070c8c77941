// Stand-in for the app's API server (not obtainable): a small working replacement on the JDK's HTTP server, state in memory (ApiState).
package com.renrofen.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;

/**
 * Serves the paths the app's Retrofit interfaces call (under /api, /event and the factories' roots) on 127.0.0.1.
 * Start: {@code ApiServer.start(port)} or {@code main [port]}; the app's api_* string resources point at DEFAULT_PORT.
 */
public final class ApiServer {

    public static final int DEFAULT_PORT = 8765;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static ApiServer running;
    /** Play's billing service on this host (PlayBilling, once made): whether a sku's purchase token is paid. */
    static volatile BiPredicate<String, String> play = (sku, token) -> false;

    final ApiState state;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new ApiState("http://127.0.0.1:" + http.getAddress().getPort());
        ApiRoutes.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one); a second call on a running port returns the running one. */
    public static synchronized ApiServer start(int port) throws IOException {
        if (running != null && (port == 0 || running.port() == port)) {
            return running;
        }
        running = new ApiServer(port);
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return state.baseUrl;
    }

    public synchronized void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        synchronized (ApiServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /**
     * The SIP server's record of an ended call (linphone's stand-in reports each): the user's number, else the user of
     * the VoIP token and their first number; the far end; type as the app's Call (0 in, 1 out, 2 missed). Nothing
     * when no server runs here.
     */
    public static void callEnded(String voipToken, String ownNumber, String other, int type, int seconds) {
        ApiServer server = running;
        if (server != null) {
            ApiState st = server.state;
            ApiState.Num n = ownNumber != null ? st.numbers.get("+" + ownNumber.replaceAll("\\D", "")) : null;
            ApiState.User u = n != null ? st.users.get(n.owner) : voipToken != null ? st.verify(voipToken) : null;
            if (u == null || (n == null && st.numbersOf(u).isEmpty())) {
                throw new Fail(404, "NUMBER_NOT_FOUND", "no number of the call's user");
            }
            st.recordCall(u, n != null ? n.number : st.numbersOf(u).get(0).number, other, type, seconds, null, null);
        }
    }

    /** The far end (a caller who got no answer) leaves a voicemail of this audio on the user's number. */
    public void leaveVoicemail(String ownNumber, String from, int seconds, byte[] audio, String contentType) {
        ApiState.Num n = state.numbers.get("+" + ownNumber.replaceAll("\\D", ""));
        if (n == null) {
            throw new Fail(404, "NUMBER_NOT_FOUND", ownNumber);
        }
        state.recordCall(state.users.get(n.owner), n.number, from, 3, seconds, audio, contentType);
    }

    /** Marks an account premium, as a paid plan does, with no purchase: only a test's own call. */
    public void setPremium(String username) {
        state.findLogin(username).settings.put("premium", true);
    }

    /** The file store refuses new uploads, or takes them again; only a test's own call sets it. */
    public void refuseUploads(boolean refused) {
        state.uploadsRefused = refused;
    }

    /** The sign-up form asks for the age typed in, or a box to tick again; only a test's own call sets it. */
    public void askAgeTyped(boolean typed) {
        state.ageTyped = typed;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("API server listening on " + server.baseUrl());
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }
    }

    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    static String[] split(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    /** An answer with a status other than 200, or raw bytes. */
    static final class Reply {
        final int status;
        final Object body;
        final String contentType;
        final String location;

        Reply(int status, Object body) {
            this(status, body, null, null);
        }

        Reply(int status, Object body, String contentType, String location) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
            this.location = location;
        }
    }

    /** Thrown by handlers for a client error; the body is the JSON error object. */
    static final class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, String error, String detail) {
            super(error);
            this.status = status;
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("error", error);
            b.put("detail", detail);
            this.body = b;
        }

        Fail(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** One parsed request. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, List<String>> form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileTypes = new LinkedHashMap<>();
        JsonElement json;
        byte[] body;
        String contentType;
        String authorization;

        String p(String name) {
            return params.get(name);
        }

        /** A form field, else a query parameter of that name. */
        String f(String name) {
            List<String> v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String name) {
            List<String> v = query.containsKey(name) ? query.get(name) : form.get(name);
            return v == null ? new ArrayList<>() : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        String location = null;
        try {
            Req r = parse(ex);
            String[] path = split(r.path);
            Route found = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                if (matches(route, path, r.params)) {
                    pathKnown = true;
                    if (route.method.equals(r.method)) {
                        found = route;
                        break;
                    }
                }
                r.params.clear();
            }
            if (found == null) {
                throw new Fail(pathKnown ? 405 : 404, pathKnown ? "METHOD_NOT_ALLOWED" : "NOT_FOUND", r.method + " " + r.path);
            }
            matches(found, path, r.params);
            synchronized (state) {
                out = found.handler.handle(r);
            }
            if (out instanceof Reply) {
                Reply reply = (Reply) out;
                status = reply.status;
                out = reply.body;
                location = reply.location;
                if (reply.contentType != null) {
                    type = reply.contentType;
                }
            }
        } catch (Fail f) {
            status = f.status;
            out = f.body;
        } catch (Exception e) {
            status = 500;
            out = new Fail(500, "SERVER_ERROR", String.valueOf(e)).body;
            e.printStackTrace();
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : out == null ? new byte[0] : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if (location != null) {
            ex.getResponseHeaders().set("Location", location);
        }
        boolean noBody = status == 204 || status == 304 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, noBody ? -1 : bytes.length);
        if (!noBody) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private static boolean matches(Route route, String[] path, Map<String, String> params) {
        if (route.parts.length != path.length) {
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            String p = route.parts[i];
            if (p.startsWith("{")) {
                params.put(p.substring(1, p.length() - 1), path[i]);
            } else if (!p.equals(path[i])) {
                return false;
            }
        }
        return true;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        decodeForm(ex.getRequestURI().getRawQuery(), r.query);
        r.body = readAll(ex.getRequestBody());
        String ct = r.contentType == null ? "" : r.contentType.toLowerCase();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(r.body, StandardCharsets.UTF_8), r.form);
        } else if (ct.startsWith("application/json") && r.body.length > 0) {
            r.json = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
        } else if (ct.startsWith("multipart/")) {
            readMultipart(r, ct);
        }
        return r;
    }

    static void decodeForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static void readMultipart(Req r, String ct) {
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            r.files.put(name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
            java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            r.fileTypes.put(name.group(1), type.find() ? type.group(1).trim() : "application/octet-stream");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
