package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the POS API's geolocation service (the part of the backend behind
 * "/V3/GeoLocation.svc"). It answers each endpoint (Detection/Initialize, Detection/Check,
 * Detection/Update, Detection/NotifyError, Restrictions/RealMoneyGamePlay) from the replies it is
 * given and records every request the app sends. It holds no location or licence rules.
 * <p>
 * The replies object maps an endpoint to one reply or to an array of replies handed out in turn,
 * the last one repeating: {"status": 200, "body": {...}}. A reply without "body" has an empty
 * body; status 204 sends none at all. An endpoint without replies answers 404.
 */
public class PosGeoLocationStub {

    /** One request that the app sent. */
    public static final class Request {
        public final String endpoint;
        public final String sessionToken;
        public final String userToken;
        public final JsonObject body;

        Request(String endpoint, String sessionToken, String userToken, JsonObject body) {
            this.endpoint = endpoint;
            this.sessionToken = sessionToken;
            this.userToken = userToken;
            this.body = body;
        }

        @Override
        public String toString() {
            return endpoint + body;
        }
    }

    private final JsonObject replies;
    private final Map<String, Integer> served = new HashMap<>();
    private final List<Request> received = new ArrayList<>();

    public PosGeoLocationStub(JsonObject replies) {
        this.replies = replies != null ? replies : new JsonObject();
    }

    /** Serves basePath + "/" + endpoint, e.g. basePath "/V3/GeoLocation.svc". */
    public void mount(HttpServer server, String basePath) {
        final String prefix = basePath.endsWith("/") ? basePath : basePath + "/";
        server.createContext(prefix, exchange -> {
            try {
                answer(exchange, exchange.getRequestURI().getPath().substring(prefix.length()));
            } finally {
                exchange.close();
            }
        });
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    private void answer(HttpExchange exchange, String endpoint) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        JsonObject reply;
        synchronized (this) {
            received.add(new Request(endpoint, exchange.getRequestHeaders().getFirst("x-bwin-session-token"),
                    exchange.getRequestHeaders().getFirst("x-bwin-user-token"),
                    body.isJsonObject() ? body.getAsJsonObject() : new JsonObject()));
            reply = nextReply(endpoint);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        int status = reply.has("status") ? reply.get("status").getAsInt() : 200;
        if (status == 204) {
            exchange.sendResponseHeaders(204, -1);
            return;
        }
        byte[] bytes = reply.has("body") ? reply.get("body").toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject nextReply(String endpoint) {
        JsonElement given = replies.get(endpoint);
        if (given == null || given.isJsonNull()) {
            return null;
        }
        if (!given.isJsonArray()) {
            return given.getAsJsonObject();
        }
        JsonArray list = given.getAsJsonArray();
        if (list.size() == 0) {
            return null;
        }
        int index = served.getOrDefault(endpoint, 0);
        served.put(endpoint, index + 1);
        return list.get(Math.min(index, list.size() - 1)).getAsJsonObject();
    }
}
