/*
 * Stand-in server (not part of the app): the AutoRepair screens' data. Upkeep lists and records, manual trees
 * with their page images, VIN analysis and fault codes, computed from seed-autorepair.json and the menu brands
 * of seed-menu.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * GET cms/upkeep/page?brandId=&categoryId=&page=&size= (15 a page): one entry per car model of the brand and
 * engine variant; GET cms/upkeep/info/{id}: the entry's parameter tabs; GET /cms/manual/list?modelId=&categoryId=
 * (the app sends the leading slash): the model's manual tree for that menu; GET cms/manual/download/{id}: a page
 * of such a tree as a solid PNG; GET tpq/query/vin/{vin}: the VIN decoded (maker, region, model year, plant,
 * serial; length, characters and check digit checked) as HTML; GET tpq/query/faultCode/{code}: a seeded code as HTML.
 */
class AutoRepairRoutes {
    private static final Pattern PAGE_ID = Pattern.compile("(.+)-k(\\d+)(-\\d+)+-p\\d+");
    private static final int[] PAGE_COLOURS = {0xFFF5E1, 0xE3F2FD, 0xE8F5E9, 0xFCE4EC};
    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";
    private final JsonObject seed;
    private final JsonObject menu;

    AutoRepairRoutes(StandInServer server) throws IOException {
        seed = server.seed("autorepair");
        menu = server.seed("menu");
        server.route("GET cms/upkeep/page", true, this::upkeepPage);
        server.route("GET cms/upkeep/info/{id}", true, this::upkeepInfo);
        server.route("GET /cms/manual/list", true, this::manualList);
        server.route("GET cms/manual/download/{id}", true, this::download);
        server.route("GET tpq/query/vin/{vin}", true, this::vin);
        server.route("GET tpq/query/faultCode/{code}", true, this::faultCode);
    }

    private static void text(StandInServer.Call call, int status, String text, String type) throws IOException {
        call.send(status, text.getBytes(StandardCharsets.UTF_8), type + ";charset=UTF-8");
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list == null ? new JsonArray() : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The upkeep entries of a brand in an upkeep menu (one with parameter tabs), or null. */
    private List<JsonObject> entries(String categoryId, String brandId) {
        JsonObject brand = byId(menu.getAsJsonArray(categoryId), brandId);
        if (brand == null || !seed.getAsJsonObject("params").has(categoryId)) {
            return null;
        }
        List<JsonObject> list = new ArrayList<>();
        JsonArray variants = seed.getAsJsonArray("variants");
        for (JsonElement model : brand.getAsJsonArray("carModels")) {
            for (int v = 0; v < variants.size(); v++) {
                JsonObject entry = variants.get(v).getAsJsonObject().deepCopy();
                entry.addProperty("id", model.getAsJsonObject().get("id").getAsString() + "-v" + v);
                entry.addProperty("brandName", brand.get("name").getAsString());
                entry.addProperty("modelName", model.getAsJsonObject().get("name").getAsString());
                list.add(entry);
            }
        }
        return list;
    }

    private void upkeepPage(StandInServer.Call call) throws IOException {
        Map<String, String> query = call.query();
        List<JsonObject> all = entries(query.get("categoryId"), query.get("brandId"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("size", "15"));
        if (all == null) {
            text(call, 404, "没有该品牌的保养数据", "text/plain");
            return;
        }
        if (page < 1 || size < 1) {
            text(call, 400, "页码或每页条数无效", "text/plain");
            return;
        }
        JsonArray content = new JsonArray();
        all.stream().skip((long) (page - 1) * size).limit(size).forEach(content::add);
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        answer.addProperty("number", page);
        answer.addProperty("size", size);
        answer.addProperty("totalElements", all.size());
        answer.addProperty("totalPages", (all.size() + size - 1) / size);
        answer.addProperty("last", page * size >= all.size());
        call.send(200, answer);
    }

    private void upkeepInfo(StandInServer.Call call) throws IOException {
        String id = call.params.get("id");
        for (String categoryId : seed.getAsJsonObject("params").keySet()) {
            for (JsonElement brand : menu.getAsJsonArray(categoryId)) {
                for (JsonObject entry : entries(categoryId, brand.getAsJsonObject().get("id").getAsString())) {
                    if (entry.get("id").getAsString().equals(id)) {
                        JsonArray tabs = seed.getAsJsonObject("params").getAsJsonArray(categoryId).deepCopy();
                        for (JsonElement tab : tabs) {
                            for (String field : Arrays.asList("title", "content")) {
                                String value = tab.getAsJsonObject().get(field).getAsString();
                                for (String key : entry.keySet()) {
                                    value = value.replace("{" + key + "}", entry.get(key).getAsString());
                                }
                                tab.getAsJsonObject().addProperty(field, value);
                            }
                        }
                        call.send(200, tabs);
                        return;
                    }
                }
            }
        }
        text(call, 404, "没有这条保养数据", "text/plain");
    }

    private boolean modelExists(String modelId) {
        for (String categoryId : menu.keySet()) {
            for (JsonElement brand : menu.getAsJsonArray(categoryId)) {
                if (byId(brand.getAsJsonObject().getAsJsonArray("carModels"), modelId) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The manual tree of a car model for a menu: folders, leaves (page sets) and their pages (suffix png). */
    private JsonArray tree(String modelId, String categoryId) {
        JsonObject manuals = seed.getAsJsonObject("manuals");
        return nodes(manuals.getAsJsonArray(manuals.has(categoryId) ? categoryId : "default"), modelId + "-k" + categoryId);
    }

    private static JsonArray nodes(JsonArray template, String prefix) {
        JsonArray nodes = new JsonArray();
        for (int i = 0; i < template.size(); i++) {
            JsonObject t = template.get(i).getAsJsonObject();
            JsonObject node = new JsonObject();
            String id = prefix + "-" + i;
            node.addProperty("id", id);
            node.addProperty("name", t.get("name").getAsString());
            node.addProperty("leaf", t.has("pages"));
            JsonArray children = new JsonArray();
            if (t.has("pages")) {
                for (int p = 1; p <= t.get("pages").getAsInt(); p++) {
                    JsonObject page = new JsonObject();
                    page.addProperty("id", id + "-p" + p);
                    page.addProperty("name", "第" + p + "页");
                    page.addProperty("suffix", "png");
                    page.addProperty("leaf", true);
                    page.add("children", new JsonArray());
                    children.add(page);
                }
            } else {
                children = nodes(t.getAsJsonArray("children"), id);
            }
            node.add("children", children);
            nodes.add(node);
        }
        return nodes;
    }

    private void manualList(StandInServer.Call call) throws IOException {
        Map<String, String> query = call.query();
        if (!modelExists(query.get("modelId")) || query.get("categoryId") == null) {
            text(call, 404, "没有该车型的手册", "text/plain");
        } else {
            call.send(200, tree(query.get("modelId"), query.get("categoryId")));
        }
    }

    private static boolean contains(JsonArray nodes, String id) {
        for (JsonElement node : nodes) {
            if (node.getAsJsonObject().get("id").getAsString().equals(id)
                    || contains(node.getAsJsonObject().getAsJsonArray("children"), id)) {
                return true;
            }
        }
        return false;
    }

    private void download(StandInServer.Call call) throws IOException {
        String id = call.params.get("id");
        Matcher m = PAGE_ID.matcher(id);
        if (!m.matches() || !modelExists(m.group(1)) || !contains(tree(m.group(1), m.group(2)), id)) {
            text(call, 404, "没有这一页", "text/plain");
            return;
        }
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        int page = Integer.parseInt(id.substring(id.lastIndexOf("-p") + 2));
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), PAGE_COLOURS[page % PAGE_COLOURS.length]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        call.send(200, png.toByteArray(), "image/png");
    }

    /** The VIN check digit (ISO 3779): letters transliterated, weighted, sum mod 11, 10 written X. */
    static char checkDigit(String vin) {
        int[] weights = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += "0123456789.ABCDEFGH..JKLMN.P.R..STUVWXYZ".indexOf(vin.charAt(i)) % 10 * weights[i];
        }
        return sum % 11 == 10 ? 'X' : (char) ('0' + sum % 11);
    }

    private String lookup(String table, String key) {
        JsonObject values = seed.getAsJsonObject(table);
        return values.has(key) ? values.get(key).getAsString() : "未知";
    }

    private void vin(StandInServer.Call call) throws IOException {
        String vin = call.params.get("vin").trim().toUpperCase();
        if (vin.length() != 17) {
            text(call, 400, "VIN码应为17位，输入了" + vin.length() + "位", "text/plain");
            return;
        }
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            text(call, 400, "VIN码含有无效字符（不使用I、O、Q）", "text/plain");
            return;
        }
        if (checkDigit(vin) != vin.charAt(8)) {
            text(call, 400, "VIN码校验位不符（第9位应为" + checkDigit(vin) + "）", "text/plain");
            return;
        }
        int code = YEAR_CODES.indexOf(vin.charAt(9));
        String year = "未知";
        if (code >= 0) {
            int y = 1980 + code;
            while (y + 30 <= LocalDate.now().getYear() + 1) {
                y += 30;
            }
            year = y + "";
        }
        String[][] rows = {{"VIN码", vin}, {"制造商", lookup("wmi", vin.substring(0, 3))},
                {"产地", lookup("regions", vin.substring(0, 1))}, {"车辆特征代码", vin.substring(3, 8)},
                {"校验位", vin.substring(8, 9)}, {"车型年款", year}, {"装配厂代码", vin.substring(10, 11)},
                {"生产序号", vin.substring(11)}};
        StringBuilder html = new StringBuilder("<html><body><h3>VIN解析</h3><table border=\"1\">");
        for (String[] row : rows) {
            html.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1]).append("</td></tr>");
        }
        text(call, 200, html.append("</table></body></html>").toString(), "text/html");
    }

    private void faultCode(StandInServer.Call call) throws IOException {
        String code = call.params.get("code").trim().toUpperCase();
        JsonObject codes = seed.getAsJsonObject("faultCodes");
        if (!code.matches("[PBCU][0-3][0-9A-F]{3}")) {
            text(call, 400, "故障码格式不对：" + code, "text/plain");
        } else if (!codes.has(code)) {
            text(call, 404, "没有找到故障码 " + code, "text/plain");
        } else {
            JsonObject c = codes.getAsJsonObject(code);
            text(call, 200, "<html><body><h3>" + code + " " + c.get("name").getAsString() + "</h3><p>系统："
                    + c.get("system").getAsString() + "</p><p>可能原因：" + c.get("causes").getAsString()
                    + "</p><p>维修建议：" + c.get("advice").getAsString() + "</p></body></html>", "text/html");
        }
    }
}
