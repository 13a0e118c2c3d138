// Stand-in for the app's server: the policy consultation jobs (policy search, courseware, consultation feedback, transaction query, business analysis).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Over seed "policies", "coursewares", "consultFeedback", "serviceShops", "communities", "posDeals" and
 * "analysisMonth" (the month the business analysis reports on; the current month when absent).
 * <ul>
 * <li>/healthy/app/generalInfo (GET type, pageItemCnt, page from 1; no token) → {status "Success", msg, total
 * (pages), items [{title, url "f/policy/&lt;id&gt;.html"}]}; the page itself under /healthy/f/policy/.</li>
 * <li>/healthy/merchantApp/bjtAppSCoursewareList (GET pageItemCnt, pages from 1, coursewareName part; no token)
 * → B data {islast (pages), list [{coursewareName, describe, coursewareHead, coursewareFile}]}; cover (.png) and
 * document (.pdf) under /healthy/courseware/.</li>
 * <li>/healthy/merchantApp/bjtAppSConsultingSave ("createBy " as the app spells it, consultationContent; no
 * token) → B; stored in "consultFeedback".</li>
 * <li>/healthy/externalApp/getServicePost (residenceStreetId = the shop's providerCode) → A [{xbsNumber}].</li>
 * <li>/healthy/externalApp/getPosArr (pageItemCnt, pages from 0, xbsNumber or "" for all, startTime, endTime
 * yyyy-MM-dd, residenceStreetId) → A {sum, recordCount, data [{dealSerialNo, tradingTime, dealAmount}]}, newest
 * first; getPosMonthArr (month yyyy-MM) and getPosYearArr (year yyyy) → the same with one row a day or a month.
 * Their failures carry strResult {} (the app reads it as an object before it looks at iResult).</li>
 * <li>Old server ?_method=GetSUBussinessSIT (arg0 providerCode, arg1 attribution | deal | serviceObject |
 * filialCommunityTotal | filial) → A with the report part of the analysis month: own street (BJD) against other
 * streets (WJD), amounts, services (FWRC), distinct elders (FWRS), community coverage, and the ranks of the shop
 * by elders served within its street, district and the city.</li>
 * </ul>
 */
final class PolicyConsultEndpoints {

    static final String API = "/healthy";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private PolicyConsultEndpoints() {
    }

    static void register(StandInServer server) {
        JsonObject seed = server.seed();
        server.handleOpen(API + "/app/generalInfo", req -> policies(seed, req));
        server.handleFiles(API + "/f/policy/", req -> {
            JsonObject policy = byKey(seed.getAsJsonArray("policies"), "id", fileId(req, API + "/f/policy/"));
            return policy == null ? null : html(str(policy, "title"), "<p>" + str(policy, "content") + "</p>");
        });
        server.handleOpen(API + "/merchantApp/bjtAppSCoursewareList", req -> coursewares(seed, req));
        server.handleFiles(API + "/courseware/", req -> {
            String name = req.path().substring((API + "/courseware/").length());
            JsonObject course = byKey(seed.getAsJsonArray("coursewares"), "id", name.replaceAll("\\.\\w+$", ""));
            if (course == null) {
                return null;
            }
            return name.endsWith(".pdf") ? new StandInServer.Download(pdf(course.getAsJsonArray("pages")), "application/pdf")
                    : new StandInServer.Download(InfoCollectEndpoints.paint(str(course, "color")), "image/png");
        });
        server.handleOpen(API + "/merchantApp/bjtAppSConsultingSave", req -> {
            String phone = req.param("createBy ").trim();
            String content = req.param("consultationContent").trim();
            if (phone.isEmpty()) {
                return StandInServer.bFail("联系电话不能为空");
            }
            if (content.isEmpty()) {
                return StandInServer.bFail("咨询内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("createBy", phone);
            feedback.addProperty("consultationContent", content);
            feedback.addProperty("createDate", LocalDateTime.now().format(TIME));
            seed.getAsJsonArray("consultFeedback").add(feedback);
            return StandInServer.b("1", "", "提交成功", 1);
        });
        server.handle(API + "/externalApp/getServicePost", req -> {
            JsonObject shop = shopByCode(seed, req.param("residenceStreetId"));
            if (shop == null) {
                return StandInServer.aFail("商户不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement pos : shop.getAsJsonArray("pos")) {
                JsonObject item = new JsonObject();
                item.add("xbsNumber", pos);
                list.add(item);
            }
            return StandInServer.aOk(list);
        });
        server.handle(API + "/externalApp/getPosArr", req -> deals(seed, req, null));
        server.handle(API + "/externalApp/getPosMonthArr", req -> deals(seed, req, "month"));
        server.handle(API + "/externalApp/getPosYearArr", req -> deals(seed, req, "year"));
        server.handleMethod("GetSUBussinessSIT", req -> analysis(seed, req.param("arg0"), req.param("arg1")));
    }

    // ---- policy search and courseware ----

    private static JsonObject policies(JsonObject seed, StandInServer.Request req) {
        int size = toInt(req.param("pageItemCnt"));
        int page = toInt(req.param("page"));
        JsonObject reply = new JsonObject();
        if (size < 1 || page < 1) {
            reply.addProperty("status", "Error");
            reply.addProperty("msg", "分页参数错误");
            return reply;
        }
        List<JsonObject> found = filter(seed.getAsJsonArray("policies"), p -> str(p, "type").equals(req.param("type")));
        JsonArray items = new JsonArray();
        for (JsonObject policy : page(found, (page - 1) * size, size)) {
            JsonObject item = new JsonObject();
            item.addProperty("title", str(policy, "title"));
            item.addProperty("url", "f/policy/" + str(policy, "id") + ".html");
            items.add(item);
        }
        reply.addProperty("status", "Success");
        reply.addProperty("msg", "");
        reply.addProperty("total", pages(found.size(), size));
        reply.add("items", items);
        return reply;
    }

    private static JsonObject coursewares(JsonObject seed, StandInServer.Request req) {
        int size = toInt(req.param("pageItemCnt"));
        int page = toInt(req.param("pages"));
        if (size < 1 || page < 1) {
            return StandInServer.bFail("分页参数错误");
        }
        String name = req.param("coursewareName").trim();
        List<JsonObject> found = filter(seed.getAsJsonArray("coursewares"), c -> str(c, "name").contains(name));
        JsonArray list = new JsonArray();
        for (JsonObject course : page(found, (page - 1) * size, size)) {
            JsonObject item = new JsonObject();
            item.addProperty("coursewareName", str(course, "name"));
            item.addProperty("describe", str(course, "describe"));
            item.addProperty("coursewareHead", API + "/courseware/" + str(course, "id") + ".png");
            item.addProperty("coursewareFile", API + "/courseware/" + str(course, "id") + ".pdf");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("islast", pages(found.size(), size));
        data.add("list", list);
        return StandInServer.bOk(data);
    }

    /** A PDF with one A4 page per text (Helvetica, ASCII). */
    static byte[] pdf(JsonArray texts) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + texts.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i).getAsString().replaceAll("[()\\\\]", "");
            String stream = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    // ---- transaction query ----

    /** by null: the deals themselves; "month": one row a day of the month; "year": one row a month of the year. */
    private static JsonObject deals(JsonObject seed, StandInServer.Request req, String by) {
        JsonObject shop = shopByCode(seed, req.param("residenceStreetId"));
        if (shop == null) {
            return fail("商户不存在");
        }
        String pos = req.param("xbsNumber");
        if (!pos.isEmpty() && !contains(shop.getAsJsonArray("pos"), pos)) {
            return fail("POS机编号不属于本商户");
        }
        int size = toInt(req.param("pageItemCnt"));
        int page = toInt(req.param("pages"));
        if (size < 1 || page < 0) {
            return fail("分页参数错误");
        }
        String period = by == null ? "" : req.param(by);
        String start = req.param("startTime");
        String end = req.param("endTime");
        if (by == null ? !start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}")
                : !period.matches(by.equals("month") ? "\\d{4}-\\d{2}" : "\\d{4}")) {
            return fail("请选择正确查询时间");
        }
        if (by == null && start.compareTo(end) > 0) {
            return fail("起始日期不能晚于结束日期");
        }
        List<JsonObject> found = filter(seed.getAsJsonArray("posDeals"), d -> {
            String day = str(d, "tradingTime").substring(0, 10);
            return contains(shop.getAsJsonArray("pos"), str(d, "xbsNumber"))
                    && (pos.isEmpty() || pos.equals(str(d, "xbsNumber")))
                    && (by == null ? day.compareTo(start) >= 0 && day.compareTo(end) <= 0 : day.startsWith(period + "-"));
        });
        found.sort(Comparator.comparing((JsonObject d) -> str(d, "tradingTime")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        if (by == null) {
            for (JsonObject d : found) {
                JsonObject row = new JsonObject();
                row.addProperty("dealSerialNo", str(d, "dealSerialNo"));
                row.addProperty("tradingTime", str(d, "tradingTime"));
                row.addProperty("dealAmount", str(d, "dealAmount"));
                rows.add(row);
            }
        } else {
            Map<String, BigDecimal> sums = new LinkedHashMap<>();
            int length = by.equals("month") ? 10 : 7;
            for (JsonObject d : found) {
                sums.merge(str(d, "tradingTime").substring(0, length), amount(d), BigDecimal::add);
            }
            sums.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e -> {
                JsonObject row = new JsonObject();
                row.addProperty("tradingTime", e.getKey());
                row.addProperty("dealAmount", e.getValue().toPlainString());
                rows.add(row);
            });
        }
        JsonArray data = new JsonArray();
        page(rows, page * size, size).forEach(data::add);
        JsonObject result = new JsonObject();
        result.addProperty("sum", sum(found).toPlainString());
        result.addProperty("recordCount", rows.size());
        result.add("data", data);
        return StandInServer.aOk(result);
    }

    private static JsonObject fail(String error) {
        return StandInServer.a(-1, new JsonObject(), error);
    }

    // ---- business analysis (old server) ----

    private static JsonObject analysis(JsonObject seed, String code, String part) {
        JsonObject shop = shopByCode(seed, code);
        if (shop == null) {
            return StandInServer.aFail("无此商户");
        }
        YearMonth month = seed.has("analysisMonth") ? YearMonth.parse(str(seed, "analysisMonth")) : YearMonth.now();
        String street = str(shop, "street");
        Map<String, JsonObject> communities = new LinkedHashMap<>();
        for (JsonElement c : seed.getAsJsonArray("communities")) {
            communities.put(str(c.getAsJsonObject(), "name"), c.getAsJsonObject());
        }
        List<JsonObject> own = filter(seed.getAsJsonArray("communities"), c -> str(c, "street").equals(street));
        List<JsonObject> deals = shopDeals(seed, shop, month);
        Predicate<JsonObject> ownStreet = d -> communities.containsKey(str(d, "community"))
                && str(communities.get(str(d, "community")), "street").equals(street);
        List<JsonObject> bjd = filter(deals, ownStreet);
        List<JsonObject> wjd = filter(deals, ownStreet.negate());
        JsonObject result = new JsonObject();
        JsonObject info = new JsonObject();
        switch (part) {
            case "attribution": {
                JsonArray list = new JsonArray();
                int elders = 0;
                for (JsonObject c : own) {
                    JsonObject item = new JsonObject();
                    item.addProperty("NAME", str(c, "name"));
                    item.addProperty("FWDX_NUMBER", str(c, "elders"));
                    list.add(item);
                    elders += c.get("elders").getAsInt();
                }
                info.addProperty("QU", str(shop, "district"));
                info.addProperty("JIE", street);
                info.addProperty("SHOP_NAME", str(shop, "name"));
                info.addProperty("COMM_NUMBER", String.valueOf(own.size()));
                info.addProperty("FWDX_NUMBER", String.valueOf(elders));
                result.add("attributionInfo", info);
                result.add("communityList", list);
                break;
            }
            case "deal":
                for (String[] s : new String[][] {{"", null}, {"_BJD", "b"}, {"_WJD", "w"}}) {
                    List<JsonObject> set = s[1] == null ? deals : s[1].equals("b") ? bjd : wjd;
                    info.addProperty("DEAL_AMOUNT_BY" + s[0], sum(set).toPlainString());
                    info.addProperty("FWRC_BY" + s[0], String.valueOf(set.size()));
                    info.addProperty("FWRS_BY" + s[0], String.valueOf(distinct(set, "card")));
                }
                result.add("dealInfo", info);
                break;
            case "serviceObject": {
                List<JsonObject> last = shopDeals(seed, shop, month.minusMonths(1));
                JsonArray cover = new JsonArray();
                int covered = 0;
                int overHalf = 0;
                for (JsonObject c : own) {
                    int now = distinct(filter(deals, d -> str(d, "community").equals(str(c, "name"))), "card");
                    int before = distinct(filter(last, d -> str(d, "community").equals(str(c, "name"))), "card");
                    int elders = c.get("elders").getAsInt();
                    covered += now > 0 ? 1 : 0;
                    overHalf += now * 2 > elders ? 1 : 0;
                    JsonObject item = new JsonObject();
                    item.addProperty("NAME", str(c, "name"));
                    item.addProperty("FWDX_BY", String.valueOf(now));
                    item.addProperty("FGL_BY", percent(now, elders));
                    item.addProperty("FWDX_SY", String.valueOf(before));
                    item.addProperty("FGL_SY", percent(before, elders));
                    cover.add(item);
                }
                JsonObject count = new JsonObject();
                count.addProperty("FGCount", String.valueOf(distinct(deals, "card")));
                count.addProperty("FWDXNUMBER", String.valueOf(covered));
                count.addProperty("communityCount", String.valueOf(overHalf));
                count.addProperty("serviceCompanyIsNull", String.valueOf(own.size() - covered));
                info.add("count", count);
                info.add("crowdCommunityCoverlist", cover);
                result.add("serviceObject", info);
                break;
            }
            case "filialCommunityTotal":
                info.addProperty("FWRS", String.valueOf(distinct(deals, "card")));
                info.addProperty("FWRC", String.valueOf(deals.size()));
                info.addProperty("COMM_NUMBER", String.valueOf(distinct(deals, "community")));
                info.addProperty("BJD_NUMBER", String.valueOf(distinct(bjd, "community")));
                info.addProperty("WJD_NUMBER", String.valueOf(distinct(wjd, "community")));
                result.add("filialCommunityTotal", info);
                break;
            case "filial":
                result.add("filialStreet", rank(seed, shop, month, s -> str(s, "street")));
                result.add("filialCounty", rank(seed, shop, month, s -> str(s, "district")));
                result.add("filialCity", rank(seed, shop, month, s -> ""));
                break;
            default:
                return StandInServer.aFail("未知的查询类型：" + part);
        }
        return StandInServer.aOk(result);
    }

    /** {PM: rank} among the shops of the same area by elders served in the month; {} when the shop served none. */
    private static JsonObject rank(JsonObject seed, JsonObject shop, YearMonth month, Function<JsonObject, String> area) {
        JsonObject rank = new JsonObject();
        int served = distinct(shopDeals(seed, shop, month), "card");
        if (served == 0) {
            return rank;
        }
        int place = 1;
        for (JsonElement other : seed.getAsJsonArray("serviceShops")) {
            JsonObject o = other.getAsJsonObject();
            if (area.apply(o).equals(area.apply(shop)) && distinct(shopDeals(seed, o, month), "card") > served) {
                place++;
            }
        }
        rank.addProperty("PM", String.valueOf(place));
        return rank;
    }

    private static List<JsonObject> shopDeals(JsonObject seed, JsonObject shop, YearMonth month) {
        return filter(seed.getAsJsonArray("posDeals"), d -> contains(shop.getAsJsonArray("pos"), str(d, "xbsNumber"))
                && str(d, "tradingTime").startsWith(month + "-"));
    }

    private static String percent(int part, int whole) {
        return whole == 0 ? "0.0%" : String.format("%.1f%%", part * 100.0 / whole);
    }

    // ---- helpers shared with InfoCollectEndpoints ----

    static JsonObject shopByCode(JsonObject seed, String code) {
        return byKey(seed.getAsJsonArray("serviceShops"), "providerCode", code);
    }

    static JsonObject shopByTel(JsonObject seed, String tel) {
        return byKey(seed.getAsJsonArray("serviceShops"), "tel", tel);
    }

    static JsonObject byKey(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The name of a file under the prefix, without its extension: /healthy/f/policy/3.html → "3". */
    static String fileId(StandInServer.Request req, String prefix) {
        return req.path().substring(prefix.length()).replaceAll("\\.html$", "");
    }

    static StandInServer.Download html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new StandInServer.Download(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static List<JsonObject> filter(Iterable<? extends JsonElement> items, Predicate<JsonObject> keep) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : items) {
            if (keep.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    static <T> List<T> page(List<T> items, int from, int size) {
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
    }

    private static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static BigDecimal amount(JsonObject deal) {
        return new BigDecimal(str(deal, "dealAmount"));
    }

    private static BigDecimal sum(List<JsonObject> deals) {
        return deals.stream().map(PolicyConsultEndpoints::amount).reduce(new BigDecimal("0.00"), BigDecimal::add);
    }

    private static int distinct(List<JsonObject> items, String key) {
        Set<String> values = new HashSet<>();
        items.forEach(i -> values.add(str(i, key)));
        return values.size();
    }
}
