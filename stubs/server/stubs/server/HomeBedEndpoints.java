// Stand-in for the app's server: the home-bed (bed server) endpoints under /pensionBed/merchantApp, and the day page of a device.
package stubs.server;

import static stubs.server.DisabilityEndpoints.filter;
import static stubs.server.DisabilityEndpoints.find;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Works on seed "homeBed": openCompanies (companies with the bed service), offices, regions
 * {id, name, parentId}, warningTypes {label, value; "0" = all}, elders (the bed users), stock (device
 * numbers a company holds), devices (a stock number bound to an elder, with its latest reading),
 * warnings and logs. All answer shape B and need the token. Lists take pages (1-based) and pageItemCnt
 * and answer data {list, isLast = page count}.
 * <p>
 * DAY_PAGE?deviceid= → a plain page of the device's day (the day of its latest reading): its elder, that
 * reading and the warnings of that day.
 */
final class HomeBedEndpoints {

    static final String PREFIX = "/pensionBed/merchantApp";
    static final String DAY_PAGE = "/pensionBed/f/visit/statistics/dailyBedStatistics.html";
    private static final String[] BODY_STATES = {"完全自理", "半自理", "不能自理"};
    private static final String[] OPERATIONS = {"", "修改", "绑定", "解绑"};

    private final JsonObject db;
    private int nextId = 1;

    private HomeBedEndpoints(JsonObject db) {
        this.db = db;
    }

    static void register(StandInServer server) {
        JsonObject db = server.seed().getAsJsonObject("homeBed");
        if (db == null) {
            db = new JsonObject();
            server.seed().add("homeBed", db);
        }
        HomeBedEndpoints e = new HomeBedEndpoints(db);
        server.handle(PREFIX + "/isItOpen", e::isItOpen);
        server.handle(PREFIX + "/sleepconditionList", e::beds);
        server.handle(PREFIX + "/warningType", req -> StandInServer.bOk(e.arr("warningTypes")));
        server.handle(PREFIX + "/warningDataAppList", e::warnings);
        server.handle(PREFIX + "/warningDataAppHandle", e::handleOne);
        server.handle(PREFIX + "/warningDataAppHandleWhole", e::handleAll);
        server.handle(PREFIX + "/userList", e::elders);
        server.handle(PREFIX + "/userall", e::belongUsers);
        server.handle(PREFIX + "/getCommunityList", e::regions);
        server.handle(PREFIX + "/bjtBedSysOfficeList", req -> e.page(req, e.list(e.arr("offices"), o -> true)));
        server.handle(PREFIX + "/oldPersionSave", e::saveElder);
        server.handle(PREFIX + "/oldPersionDel", e::deleteElder);
        server.handle(PREFIX + "/equipmentList", e::devices);
        server.handle(PREFIX + "/bjtBedSysStockList", e::stock);
        server.handle(PREFIX + "/bjtBedSysEquipmentSave", e::saveDevice);
        server.handle(PREFIX + "/untying", e::unbind);
        server.handle(PREFIX + "/bindingRecordList", e::logs);
        // the bed server's day page of a device (CW_INFO_DEAL_URL): its elder, its latest reading and that day's warnings
        server.handlePage(DAY_PAGE, req -> {
            JsonObject bed = server.seed().getAsJsonObject("homeBed");
            JsonObject device = find(bed.getAsJsonArray("devices"), d -> str(d, "deviceId").equals(req.param("deviceid")));
            StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>床位每日统计</title></head><body>\n");
            if (device == null) {
                html.append("<p>未找到该设备</p>\n");
            } else {
                JsonObject elder = find(bed.getAsJsonArray("elders"), o -> str(o, "id").equals(str(device, "userId")));
                JsonObject reading = device.getAsJsonObject("reading");
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(reading.get("timestamp").getAsLong()));
                html.append("<h3>").append(str(device, "deviceId")).append(' ').append(elder == null ? "" : str(elder, "name"))
                        .append(' ').append(day).append("</h3>\n<table>\n");
                String[][] rows = {{"状态", "status"}, {"心率", "hr"}, {"呼吸", "br"}, {"体动", "cmov"}, {"温度", "tp"},
                        {"湿度", "hu"}, {"电量", "power"}};
                for (String[] row : rows) {
                    html.append("<tr><td>").append(row[0]).append("</td><td>").append(str(reading, row[1])).append("</td></tr>\n");
                }
                html.append("</table>\n<h4>当日预警</h4>\n<ul>\n");
                for (JsonObject w : filter(bed.getAsJsonArray("warnings"), w -> str(w, "uid").equals(str(device, "deviceId"))
                        && str(w, "createDate").startsWith(day))) {
                    JsonObject type = find(bed.getAsJsonArray("warningTypes"), t -> str(t, "value").equals(str(w, "type")));
                    html.append("<li>").append(str(w, "createDate")).append(' ').append(type == null ? "" : str(type, "label"))
                            .append(' ').append(str(w, "num")).append(" (").append(str(w, "warningRange")).append(")</li>\n");
                }
                html.append("</ul>\n");
            }
            html.append("</body></html>\n");
            return new StandInServer.Download(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }

    // ---- beds and warnings ----

    /** companyId → "1" when the company has the bed service, else "0" with the reason in msg. */
    private JsonElement isItOpen(StandInServer.Request req) {
        String company = req.param("companyId");
        if (company.isEmpty()) {
            return StandInServer.bFail("缺少单位编号");
        }
        for (JsonElement c : arr("openCompanies")) {
            if (c.getAsString().equals(company)) {
                return StandInServer.bOk("1");
            }
        }
        return StandInServer.bOk("0", "尊敬的用户您好，您的单位尚未开通家庭养老床位功能", 1);
    }

    /** The company's bound devices with their latest reading, and the counts the hub shows. */
    private JsonElement beds(StandInServer.Request req) {
        String company = req.param("companyId");
        List<JsonObject> beds = new ArrayList<>();
        int onbed = 0;
        int warningNow = 0;
        for (JsonObject d : list(arr("devices"), d -> company.equals(companyOf(d)))) {
            JsonObject bed = d.getAsJsonObject("reading").deepCopy();
            JsonObject user = byId(arr("elders"), str(d, "userId"));
            bed.addProperty("deviceid", str(d, "deviceId"));
            bed.addProperty("equipmentUserName", str(user, "name"));
            bed.addProperty("gradeEvaluation", str(user, "gradeEvaluation"));
            beds.add(bed);
            onbed += str(bed, "status").startsWith("on") ? 1 : 0;
            warningNow += str(bed, "warning").isEmpty() ? 0 : 1;
        }
        JsonObject data = page(req, beds).getAsJsonObject("data");
        List<JsonObject> warnings = list(arr("warnings"), w -> company.equals(str(w, "companyId")));
        data.addProperty("count", String.valueOf(beds.size()));
        data.addProperty("onbedNum", String.valueOf(onbed));
        data.addProperty("nowWarningNum", String.valueOf(warningNow));
        data.addProperty("warningNum", list(warnings, w -> "0".equals(str(w, "ifHandle"))).size());
        data.addProperty("warningCount", warnings.size());
        return StandInServer.bOk(data, "", data.get("isLast").getAsInt());
    }

    /** The filter the warning list and "handle all" share: company, uid, user name, ifHandle, type. */
    private Predicate<JsonObject> warningFilter(StandInServer.Request req) {
        String company = req.param("companyId");
        String uid = req.param("uid");
        String name = req.param("equipmentUserName");
        String ifHandle = req.param("ifHandle");
        String type = req.param("type");
        return w -> company.equals(str(w, "companyId")) && str(w, "uid").contains(uid)
                && str(w, "equipmentUserName").contains(name)
                && (ifHandle.isEmpty() || ifHandle.equals(str(w, "ifHandle")))
                && (type.isEmpty() || "0".equals(type) || type.equals(str(w, "type")));
    }

    private JsonElement warnings(StandInServer.Request req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : list(arr("warnings"), warningFilter(req))) {
            JsonObject o = w.deepCopy();
            o.addProperty("type", typeLabel(str(w, "type")));
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject w) -> str(w, "createDate")).reversed());
        return page(req, out);
    }

    private JsonElement handleOne(StandInServer.Request req) {
        JsonObject w = byId(arr("warnings"), req.param("id"));
        if (w == null) {
            return StandInServer.bFail("预警不存在");
        }
        if ("1".equals(str(w, "ifHandle"))) {
            return StandInServer.bFail("该预警已处理");
        }
        String error = handle(w, req);
        return error == null ? StandInServer.bOk("") : StandInServer.bFail(error);
    }

    /** Handles every unhandled warning that matches the list's filter. */
    private JsonElement handleAll(StandInServer.Request req) {
        List<JsonObject> open = list(arr("warnings"),
                warningFilter(req).and(w -> "0".equals(str(w, "ifHandle"))));
        if (open.isEmpty()) {
            return StandInServer.bFail("没有未处理的预警");
        }
        for (JsonObject w : open) {
            String error = handle(w, req);
            if (error != null) {
                return StandInServer.bFail(error);
            }
        }
        return StandInServer.bOk(open.size());
    }

    private static String handle(JsonObject w, StandInServer.Request req) {
        if (req.param("handleName").isEmpty() || req.param("remarks").isEmpty()) {
            return "请填写处理人和处理说明";
        }
        w.addProperty("ifHandle", "1");
        w.addProperty("handleName", req.param("handleName"));
        w.addProperty("remarks", req.param("remarks"));
        w.addProperty("updateBy", req.param("updateBy.id"));
        return null;
    }

    private String typeLabel(String value) {
        for (JsonElement t : arr("warningTypes")) {
            if (value.equals(str(t.getAsJsonObject(), "value"))) {
                return str(t.getAsJsonObject(), "label");
            }
        }
        return value;
    }

    // ---- elders ----

    /** company.id, name; page.orderBy 1 stars, 2 age (oldest first), 3 body state (most care first). */
    private JsonElement elders(StandInServer.Request req) {
        String company = req.param("company.id");
        String name = req.param("name");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : list(arr("elders"), u -> company.equals(str(u, "companyId")) && str(u, "name").contains(name))) {
            out.add(elderOut(u));
        }
        switch (req.param("page.orderBy")) {
            case "1":
                out.sort(Comparator.comparing((JsonObject u) -> str(u, "gradeEvaluation")).reversed());
                break;
            case "2":
                out.sort(Comparator.comparing(u -> birth(str(u, "idcard"))));
                break;
            case "3":
                out.sort(Comparator.comparing((JsonObject u) -> indexOf(BODY_STATES, str(u, "bodyState"))).reversed());
                break;
            default:
                break;
        }
        return page(req, out);
    }

    private JsonObject elderOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        JsonObject company = new JsonObject();
        company.addProperty("id", str(u, "companyId"));
        o.add("company", company);
        o.addProperty("toCompany", str(byId(arr("offices"), str(u, "companyId")), "name"));
        for (String level : new String[]{"province", "city", "county", "street", "community"}) {
            o.addProperty(level + "Name", str(byId(arr("regions"), str(u, level)), "name"));
        }
        return o;
    }

    private JsonElement belongUsers(StandInServer.Request req) {
        String company = req.param("company.id");
        String name = req.param("name");
        return page(req, list(arr("elders"), u -> company.equals(str(u, "companyId")) && str(u, "name").contains(name)));
    }

    private JsonElement regions(StandInServer.Request req) {
        String parent = req.param("parentId");
        return StandInServer.bOk(list(arr("regions"), r -> parent.equals(str(r, "parentId"))));
    }

    /** Adds (no id) or edits (id) an elder; company, name, mobile and a unique id card are required. */
    private JsonElement saveElder(StandInServer.Request req) {
        String company = req.param("company.id");
        String idcard = req.param("idcard");
        if (company.isEmpty() || req.param("name").isEmpty() || req.param("mobile").isEmpty() || idcard.isEmpty()) {
            return StandInServer.bFail("请填写运营单位、姓名、手机号和身份证号");
        }
        if (byId(arr("offices"), company) == null) {
            return StandInServer.bFail("运营单位不存在");
        }
        String id = req.param("id");
        JsonObject u;
        if (id.isEmpty()) {
            u = new JsonObject();
            u.addProperty("id", "u" + System.currentTimeMillis() + nextId++);
            u.addProperty("createBy", req.param("createBy.id"));
        } else if ((u = byId(arr("elders"), id)) == null) {
            return StandInServer.bFail("用户不存在");
        }
        String self = str(u, "id");
        if (!list(arr("elders"), o -> idcard.equals(str(o, "idcard")) && !self.equals(str(o, "id"))).isEmpty()) {
            return StandInServer.bFail("该身份证号已登记");
        }
        u.addProperty("companyId", company);
        for (String key : new String[]{"province", "city", "county", "street", "community", "name", "mobile",
                "emergencyContactPhone", "idcard", "weight", "history", "bodyState", "gradeEvaluation", "remarks"}) {
            u.addProperty(key, req.param(key));
        }
        u.addProperty("updateBy", req.param("updateBy.id"));
        if (id.isEmpty()) {
            arr("elders").add(u);
        }
        return StandInServer.bOk("");
    }

    private JsonElement deleteElder(StandInServer.Request req) {
        JsonObject u = byId(arr("elders"), req.param("id"));
        if (u == null) {
            return StandInServer.bFail("用户不存在");
        }
        if (!list(arr("devices"), d -> str(u, "id").equals(str(d, "userId"))).isEmpty()) {
            return StandInServer.bFail("该用户已绑定设备，请先解绑");
        }
        arr("elders").remove(u);
        return StandInServer.bOk("");
    }

    // ---- devices and their log ----

    private JsonElement devices(StandInServer.Request req) {
        String company = req.param("companyId.id");
        String deviceId = req.param("deviceId");
        String userName = req.param("userName");
        String ifUser = req.param("ifUser");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : list(arr("devices"), d -> company.equals(companyOf(d)) && str(d, "deviceId").contains(deviceId)
                && (ifUser.isEmpty() || ifUser.equals(str(d, "ifUser"))))) {
            JsonObject u = byId(arr("elders"), str(d, "userId"));
            if (!str(u, "name").contains(userName)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(d, "id"));
            o.addProperty("deviceId", str(d, "deviceId"));
            JsonObject user = new JsonObject();
            user.addProperty("id", str(u, "id"));
            user.addProperty("name", str(u, "name"));
            o.add("user", user);
            o.addProperty("ifUser", "1".equals(str(d, "ifUser")) ? "是" : "否");
            o.addProperty("remarks", str(d, "remarks"));
            o.addProperty("createDate", str(d, "createDate"));
            out.add(o);
        }
        return page(req, out);
    }

    /** The company's stock numbers that no device binding holds. */
    private JsonElement stock(StandInServer.Request req) {
        String company = req.param("office.code");
        return page(req, list(arr("stock"), s -> company.equals(str(s, "companyId")) && boundTo(str(s, "deviceId")) == null));
    }

    /** Binds (no id) or edits (id) a device: a free stock number of the user's company and the user. */
    private JsonElement saveDevice(StandInServer.Request req) {
        String number = req.param("deviceId");
        JsonObject user = byId(arr("elders"), req.param("user.id"));
        if (number.isEmpty() || user == null) {
            return StandInServer.bFail("请选择设备编号和所属用户");
        }
        String company = str(user, "companyId");
        if (list(arr("stock"), s -> number.equals(str(s, "deviceId")) && company.equals(str(s, "companyId"))).isEmpty()) {
            return StandInServer.bFail("设备编号不在本单位库存中");
        }
        String id = req.param("id");
        JsonObject d = id.isEmpty() ? null : byId(arr("devices"), id);
        if (!id.isEmpty() && d == null) {
            return StandInServer.bFail("设备不存在");
        }
        JsonObject holder = boundTo(number);
        if (holder != null && holder != d) {
            return StandInServer.bFail("该设备编号已绑定");
        }
        String before = d == null ? "" : str(byId(arr("elders"), str(d, "userId")), "name");
        if (d == null) {
            d = new JsonObject();
            d.addProperty("id", "d" + System.currentTimeMillis() + nextId++);
            d.addProperty("createDate", now());
            d.add("reading", newReading());
            arr("devices").add(d);
        }
        d.addProperty("deviceId", number);
        d.addProperty("userId", str(user, "id"));
        d.addProperty("ifUser", "0".equals(req.param("ifUser")) ? "0" : "1");
        d.addProperty("remarks", req.param("remarks"));
        log(company, id.isEmpty() ? "2" : "1", number, str(user, "name"), before);
        return StandInServer.bOk("");
    }

    private JsonElement unbind(StandInServer.Request req) {
        JsonObject d = byId(arr("devices"), req.param("id"));
        if (d == null) {
            return StandInServer.bFail("设备不存在");
        }
        arr("devices").remove(d);
        JsonObject u = byId(arr("elders"), str(d, "userId"));
        log(str(u, "companyId"), "3", str(d, "deviceId"), "", str(u, "name"));
        return StandInServer.bOk("");
    }

    /** companyId, equipmentNumber, operation (1 修改, 2 绑定, 3 解绑; empty = all); newest first. */
    private JsonElement logs(StandInServer.Request req) {
        String company = req.param("companyId");
        String number = req.param("equipmentNumber");
        String op = req.param("operation");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : list(arr("logs"), l -> company.equals(str(l, "companyId"))
                && str(l, "equipmentNumber").contains(number) && (op.isEmpty() || op.equals(str(l, "operation"))))) {
            JsonObject o = l.deepCopy();
            o.addProperty("operation", OPERATIONS[Integer.parseInt(str(l, "operation"))]);
            out.add(0, o);
        }
        return page(req, out);
    }

    private void log(String company, String operation, String number, String name, String originalName) {
        JsonObject l = new JsonObject();
        l.addProperty("companyId", company);
        l.addProperty("operation", operation);
        l.addProperty("equipmentNumber", number);
        l.addProperty("name", name);
        l.addProperty("originalName", originalName);
        l.addProperty("bindingTime", now());
        arr("logs").add(l);
    }

    /** A device that has not reported yet: off the bed, no readings, no warning. */
    private static JsonObject newReading() {
        JsonObject r = new JsonObject();
        r.addProperty("status", "offbed");
        r.addProperty("timestamp", System.currentTimeMillis());
        r.addProperty("notUserCount", "0");
        r.addProperty("warning", "");
        return r;
    }

    // ---- helpers ----

    private JsonObject boundTo(String number) {
        List<JsonObject> found = list(arr("devices"), d -> number.equals(str(d, "deviceId")));
        return found.isEmpty() ? null : found.get(0);
    }

    private String companyOf(JsonObject device) {
        return str(byId(arr("elders"), str(device, "userId")), "companyId");
    }

    private JsonArray arr(String key) {
        JsonArray a = db.getAsJsonArray(key);
        if (a == null) {
            a = new JsonArray();
            db.add(key, a);
        }
        return a;
    }

    private List<JsonObject> list(Iterable<?> items, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : items) {
            JsonObject j = (JsonObject) o;
            if (keep.test(j)) {
                out.add(j);
            }
        }
        return out;
    }

    private JsonObject byId(JsonArray items, String id) {
        List<JsonObject> found = list(items, o -> id != null && id.equals(str(o, "id")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** One page of items as B {data: {list, isLast}}; isLast is the page count (at least 1). */
    private JsonObject page(StandInServer.Request req, List<JsonObject> items) {
        int size = Math.max(1, parse(req.param("pageItemCnt"), 10));
        int page = Math.max(1, parse(req.param("pages"), 1));
        int pages = Math.max(1, (items.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            list.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("isLast", pages);
        return StandInServer.bOk(data, "", pages);
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String birth(String idcard) {
        return idcard.length() >= 14 ? idcard.substring(6, 14) : "99999999";
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
