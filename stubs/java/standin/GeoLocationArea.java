/*
 * Part of the backend stand-in (see BackendServer): the geolocation service; "IP/" answers where the caller's
 * address is, from the data file's "geolocation" section.
 */
package standin;

class GeoLocationArea implements BackendServer.Area {
    static final String PATH = "GeoLocation.svc/";

    @Override
    public Object answer(BackendServer server, String method, String path, String query, String body) {
        return path.startsWith("IP") ? server.section("geolocation") : null;
    }
}
