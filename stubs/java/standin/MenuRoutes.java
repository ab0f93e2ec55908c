/* Stand-in server (not part of the app): the menu categories (brands with their car models) that several screens list. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/** GET cms/menu/category/{n}: the brands of category n from seed-menu.json (0 keys, 1 instruments, 3 timing, 8 repair, 12 pin-sets). */
class MenuRoutes {
    MenuRoutes(StandInServer server) throws IOException {
        JsonObject categories = server.seed("menu");
        server.route("GET cms/menu/category/{n}", true, call -> {
            JsonArray brands = categories.getAsJsonArray(call.params.get("n"));
            if (brands == null) {
                call.send(404, "{\"error\":\"not_found\",\"message\":\"没有这个分类\"}");
            } else {
                call.send(200, brands);
            }
        });
    }
}
