/*
 * Part of the backend stand-in (see BackendServer): the geolocation service. "IP/" answers where the caller's
 * address is, from the data file's "geolocation" section. "Detection/..." runs the location check of a logged-in
 * player from that section's "detection" object (licenseCode, userId, timeForNextCall in ms, realMoneyAllowed):
 * Initialize asks for a location (FetchLocation with a new token and one-time key), an Update or an error
 * notice sets the next check after timeForNextCall (WaitAndCheck), a Check asks for a fresh location. Without a
 * "detection" object no check is needed (Kill); with realMoneyAllowed false, Initialize answers 403 and Kill.
 * The location packets are kept only in the server's record of requests.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

class GeoLocationArea implements BackendServer.Area {
    static final String PATH = "GeoLocation.svc/";

    @Override
    public Object answer(BackendServer server, String method, String path, String query, String body) throws JSONException {
        if (path.startsWith("IP")) {
            return server.section("geolocation");
        }
        JSONObject detection = server.section("geolocation").optJSONObject("detection");
        switch (path) {
            case "Detection/Initialize":
                if (detection == null) {
                    return command("Kill", null);
                }
                if (!detection.optBoolean("realMoneyAllowed", true)) {
                    return new BackendServer.Status(403, command("Kill", null));
                }
                return fetchLocation(detection);
            case "Detection/Check":
                return detection == null ? command("Kill", null) : fetchLocation(detection);
            case "Detection/Update":
            case "Detection/NotifyError":
                if (detection == null) {
                    return command("Kill", null);
                }
                return command("WaitAndCheck", new JSONObject().put("tokenId", token()).put("minLocFlag", "1")
                        .put("timeForNextCall", detection.optLong("timeForNextCall", 300000)));
            default:
                return null;
        }
    }

    private static JSONObject fetchLocation(JSONObject detection) throws JSONException {
        return command("FetchLocation", new JSONObject().put("tokenId", token())
                .put("timeOnServer", "/Date(" + System.currentTimeMillis() + ")/")
                .put("otp", token())
                .put("licenseCode", detection.optString("licenseCode"))
                .put("userId", detection.optString("userId")));
    }

    private static JSONObject command(String name, JSONObject attributes) throws JSONException {
        return new JSONObject().put("command", name).put("Attributes", attributes != null ? attributes : JSONObject.NULL);
    }

    private static String token() {
        return UUID.randomUUID().toString();
    }
}
