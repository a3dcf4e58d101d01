/*
 * Stand-in for the app's backend (the config batch service, and later the POS and content APIs), which can't
 * be had here: a plain HTTP server on the loopback address. It answers from a JSON data file, one section per
 * API area, and records every request the app sends. It holds no betting rules.
 *
 * Areas: each API area is one Area, registered in AREAS by the path it serves under /V3/ (for example
 * "GeoLocation.svc/"; the POS API's PosArea once per controller, the content API's ContentArea under
 * "Content/"). An area may answer a Status for another HTTP status than 200; current() is the request
 * being answered. The batch endpoint /V3/Batch.svc/ takes [{"key":..., "url":...}] and answers
 * {key: answer of the area that serves url, ...}.
 *
 * The content API's SignalR hub (backendstub.SignalRHubStub) answers under /signalr: the config's Bca.baseUrl
 * names this server.
 *
 * Images (such as the coupons' icons) answer under /images/<name>: the bytes of the data file's
 * "images".<name>, given in base64, as image/png.
 */
package standin;

import backendstub.SignalRHubStub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One API area: answers a request under its path from its section of the data file. */
    public interface Area {
        /** The answer (JSON value, or a Status for another HTTP status than 200), or null for 404. path is relative to the area's path, query undecoded. */
        Object answer(BackendServer server, String method, String path, String query, String body) throws JSONException;
    }

    /** Every area, by the path it serves under /V3/. Later areas register here. */
    private static final Map<String, Area> AREAS = new LinkedHashMap<>();

    static {
        AREAS.put(ConfigArea.PATH, new ConfigArea());
        AREAS.put(GeoLocationArea.PATH, new GeoLocationArea());
        AREAS.put(ContentArea.PATH, new ContentArea());
        for (String controller : PosArea.CONTROLLERS) {
            AREAS.put(controller + "/", new PosArea(controller));
        }
    }

    /** One request as the app sent it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;
        public final long time = System.currentTimeMillis();

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** An answer with its HTTP status. */
    public static final class Status {
        public final int code;
        public final Object body;

        public Status(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final ThreadLocal<Request> CURRENT = new ThreadLocal<>();

    private final HttpServer server;
    /** The hub; an early payout offer pushed to the app (updateEarlyPayout) is the bet's offer in "earlyPayout" from then on. */
    private final SignalRHubStub hub = new SignalRHubStub() {
        @Override
        public void push(String hubName, String method, JsonElement... args) {
            for (int i = 0; method.equals("updateEarlyPayout") && i < args.length; i++) {
                JsonObject pushed = args[i].getAsJsonObject();
                try {
                    if (!data.has("earlyPayout")) data.put("earlyPayout", new JSONObject());
                    JSONObject offers = data.getJSONObject("earlyPayout");
                    String number = pushed.get("bet_number").getAsString();
                    if (!offers.has(number)) offers.put(number, new JSONObject());
                    if (pushed.has("possible")) offers.getJSONObject(number).put("earlyPayoutPossible", pushed.get("possible").getAsBoolean());
                    if (pushed.has("value")) offers.getJSONObject(number).put("earlyPayoutValue", pushed.get("value").getAsDouble());
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            super.push(hubName, method, args);
        }
    };
    private volatile JSONObject data;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    private BackendServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static BackendServer start(File dataFile, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final BackendServer backend = new BackendServer(http, readData(dataFile));
        http.createContext("/", exchange -> backend.handle(exchange));
        backend.hub.mount(http, "/signalr");
        http.start();
        return backend;
    }

    public static JSONObject readData(File dataFile) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /** "http://<loopback>:<port>": the base the app's settings name. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The hub: what the app joined, and the messages to push to it. */
    public SignalRHubStub hub() {
        return hub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The data file's section for an area (an empty object when missing). */
    public JSONObject section(String name) {
        JSONObject s = data.optJSONObject(name);
        return s != null ? s : new JSONObject();
    }

    /** The whole data file. */
    public JSONObject data() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** The request being answered on this thread. */
    public Request current() {
        return CURRENT.get();
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Request request = new Request(exchange.getRequestMethod(), path, query,
                new LinkedHashMap<>(exchange.getRequestHeaders()), body);
        requests.add(request);
        CURRENT.set(request);
        if (path.startsWith(IMAGES_PATH)) {
            sendImage(exchange, path.substring(IMAGES_PATH.length()));
            return;
        }
        Object answer;
        try {
            if (path.equals("/V3/Batch.svc/") || path.equals("/V3/Batch.svc")) {
                answer = batch(exchange.getRequestMethod(), body);
            } else if (path.startsWith("/V3/")) {
                answer = dispatch(exchange.getRequestMethod(), path.substring(4) + (query == null ? "" : "?" + query), body);
            } else {
                answer = null;
            }
        } catch (JSONException e) {
            send(exchange, 400, JSONObject.quote(e.getMessage()));
            return;
        }
        if (answer == null) {
            send(exchange, 404, "{}");
        } else if (answer instanceof Status) {
            send(exchange, ((Status) answer).code, ((Status) answer).body.toString());
        } else {
            send(exchange, 200, answer.toString());
        }
    }

    private JSONObject batch(String method, String body) throws JSONException {
        JSONArray operations = new JSONArray(body);
        JSONObject result = new JSONObject();
        for (int i = 0; i < operations.length(); i++) {
            JSONObject op = operations.getJSONObject(i);
            Object answer = dispatch("GET", op.getString("url"), null);
            result.put(op.getString("key"), answer != null ? answer : JSONObject.NULL);
        }
        return result;
    }

    /** url: relative to /V3/, with its query. */
    private Object dispatch(String method, String url, String body) throws JSONException {
        String query = null;
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q + 1);
            url = url.substring(0, q);
        }
        for (Map.Entry<String, Area> area : AREAS.entrySet()) {
            if (url.startsWith(area.getKey())) {
                return area.getValue().answer(this, method, url.substring(area.getKey().length()), query, body);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs the stand-in on its own: BackendServer <data.json> <port>. */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("backend stand-in on " + server.url());
    }

    private static final String IMAGES_PATH = "/images/";

    private void sendImage(HttpExchange exchange, String name) throws IOException {
        String image = section("images").optString(name, null);
        if (image == null) {
            send(exchange, 404, "{}");
            return;
        }
        byte[] bytes = Base64.getDecoder().decode(image);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
