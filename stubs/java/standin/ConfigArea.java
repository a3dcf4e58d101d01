/*
 * Part of the backend stand-in (see BackendServer): the app's configuration service. It answers with the data
 * file's "config" section: one object per config block, by block name.
 */
package standin;

import org.json.JSONObject;

class ConfigArea implements BackendServer.Area {
    static final String PATH = "DynaconConfig.svc/";

    @Override
    public Object answer(BackendServer server, String method, String path, String query, String body) {
        return server.section("config");
    }
}
