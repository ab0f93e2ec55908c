/* Stand-in server (not part of the app): the app's released versions, which the home screen's update check asks for. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * GET /version/latest?appId= (the app sends the leading slash): the enabled version of that app with the highest
 * code, 404 when it has none. POST standin/version is the stand-in's own call with which a tester publishes a
 * version (a JSON body with VersionInfo's fields; appId and code required), seeded from seed-start.json.
 */
class StartRoutes {
    private final JsonArray versions;

    StartRoutes(StandInServer server) throws IOException {
        versions = server.seed("start").getAsJsonArray("versions");
        server.route("GET /version/latest", true, call -> {
            String appId = call.query().get("appId");
            JsonObject latest = null;
            synchronized (versions) {
                for (JsonElement e : versions) {
                    JsonObject version = e.getAsJsonObject();
                    if (version.get("appId").getAsString().equals(appId) && version.get("enabled").getAsBoolean()
                            && (latest == null || version.get("code").getAsInt() > latest.get("code").getAsInt())) {
                        latest = version;
                    }
                }
            }
            if (latest == null) {
                call.send(404, "{\"error\":\"not_found\",\"message\":\"没有这个应用的版本\"}");
            } else {
                call.send(200, latest);
            }
        });
        server.route("POST standin/version", false, call -> {
            JsonObject version = call.json();
            if (!version.has("appId") || !version.has("code")) {
                call.send(400, "{\"error\":\"bad_request\",\"message\":\"appId and code are required\"}");
                return;
            }
            if (!version.has("enabled")) {
                version.addProperty("enabled", true);
            }
            version.addProperty("enableTime", System.currentTimeMillis());
            version.addProperty("downloadCount", 0);
            synchronized (versions) {
                versions.add(version);
            }
            call.send(200, version);
        });
    }
}
