// Stand-in for the app's server: the patrols of care organisations (/healthy/unitinspectionapp/...), their rectifications and reviews.
package stubs.server;

import static stubs.server.DisabilityEndpoints.filter;
import static stubs.server.DisabilityEndpoints.find;
import static stubs.server.DisabilityEndpoints.parse;
import static stubs.server.DisabilityEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Seed: "patrolShops" (the organisations that can be patrolled: id, shopName, abbreviationName,
 * bussinessAdress, shopManager, linkPhone, servicePhone), "inspections" (patrols: createTel, providerId,
 * servicearea, theme, content, problems and their pictures "|a|b", estimateCompletionTime, inspectors,
 * autograph, the location, patrolTime; yesNo "0" while it is being put right, "1" once a review found
 * it done, with completionTime and reviewer), "rectifications" (the reviews of a patrol: inspectionId,
 * rectification, rectificationPicture, yesNo, reviewer, reviewTime, autograph, the location).
 * Lists are paged by pages (from 1) and pageItemCnt; islast / isLast give the number of pages.
 */
final class PatrolEndpoints {

    private static final String APP = "/healthy/unitinspectionapp/";

    private final StandInServer server;

    private PatrolEndpoints(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        new PatrolEndpoints(server).registerAll();
    }

    private void registerAll() {
        server.handle(APP + "unitInspectionList", req -> {
            List<JsonObject> shops = new ArrayList<>();
            for (JsonObject shop : filter(array("patrolShops"), s -> str(s, "shopName").contains(req.param("name")))) {
                shops.add(withCounts(shop));
            }
            return page(req, shops, "islast");
        });
        server.handle(APP + "getSAssistantAppProvider", req -> {
            JsonObject shop = shop(req.param("id"));
            return shop == null ? StandInServer.bFail("机构不存在") : StandInServer.bOk(withCounts(shop));
        });
        server.handle(APP + "statsInspection", this::startPatrol);
        server.handle(APP + "listTInspection", req -> {
            if (!registered(req.param("createTel"))) {
                return StandInServer.bFail("该手机号未注册");
            }
            List<JsonObject> rows = patrols(req.param("createTel"), p -> !"1".equals(str(p, "yesNo"))
                    && str(shop(str(p, "providerId")), "shopName").contains(req.param("provider.shopName")));
            JsonObject reply = page(req, rows, "islast");
            reply.getAsJsonObject("data").addProperty("count", rows.size());
            return reply;
        });
        server.handle(APP + "rectificationList", req -> {
            if (patrol(req.param("inspectionId")) == null) {
                return StandInServer.bFail("巡查记录不存在");
            }
            JsonObject data = new JsonObject();
            data.add("list", toArray(filter(array("rectifications"), r -> str(r, "inspectionId").equals(req.param("inspectionId")))));
            return StandInServer.bOk(data);
        });
        server.handle(APP + "saveRectification", this::review);
        server.handle(APP + "listBjtAppTInspection", req -> {
            if (!registered(req.param("createTel"))) {
                return StandInServer.bFail("该手机号未注册");
            }
            String from = req.param("startDate");
            String to = req.param("endDate");
            return page(req, patrols(req.param("createTel"), p -> str(p, "inspectionTheme").contains(req.param("inspectionTheme"))
                    && (req.param("yesNo").isEmpty() || req.param("yesNo").equals(str(p, "yesNo")))
                    && (from.isEmpty() || day(p).compareTo(from) >= 0) && (to.isEmpty() || day(p).compareTo(to) <= 0)), "isLast");
        });
    }

    /** START_PATROL_URL: a patrol of one organisation, being put right until a review finds it done. */
    private JsonObject startPatrol(StandInServer.Request req) {
        if (!registered(req.param("createTel"))) {
            return StandInServer.bFail("该手机号未注册");
        }
        if (shop(req.param("providerId")) == null) {
            return StandInServer.bFail("机构不存在");
        }
        String missing = missing(req, "inspectionTheme", "请输入巡查主题", "inspectionContent", "请输入巡查内容",
                "inspectors", "请填写巡查人员", "autograph", "请机构负责人签字");
        if (missing != null) {
            return StandInServer.bFail(missing);
        }
        JsonObject patrol = new JsonObject();
        patrol.addProperty("id", "I" + (array("inspections").size() + 1));
        for (String key : new String[]{"createTel", "providerId", "servicearea", "inspectionTheme", "inspectionContent",
                "existingProblems", "problemPicture", "estimateCompletionTime", "inspectors", "autograph", "inspectionAddress"}) {
            patrol.addProperty(key, req.param(key));
        }
        patrol.addProperty("inspectionLongitude", number(req.param("inspectionLongitude")));
        patrol.addProperty("inspectionLatitude", number(req.param("inspectionLatitude")));
        String now = now();
        patrol.addProperty("patrolTime", now);
        patrol.addProperty("createDate", now);
        patrol.addProperty("updateDate", now);
        patrol.addProperty("yesNo", "0");
        patrol.addProperty("completionTime", "");
        patrol.addProperty("reviewer", "");
        array("inspections").add(patrol);
        return StandInServer.bOk("", "巡查已提交", 1);
    }

    /** CHECK_PATROL_URL: a review of the rectification; "1" closes the patrol. */
    private JsonObject review(StandInServer.Request req) {
        JsonObject patrol = patrol(req.param("inspectionId"));
        if (patrol == null || !str(patrol, "createTel").equals(req.param("createTel"))) {
            return StandInServer.bFail("巡查记录不存在");
        }
        String missing = missing(req, "rectification", "请输入整改情况", "reviewer", "请填写复查人员",
                "autograph", "请机构负责人签字");
        if (missing == null && !req.param("yesNo").matches("[01]")) {
            missing = "请选择是否整改完成";
        }
        if (missing != null) {
            return StandInServer.bFail(missing);
        }
        JsonObject review = new JsonObject();
        review.addProperty("id", "R" + (array("rectifications").size() + 1));
        for (String key : new String[]{"inspectionId", "createTel", "rectification", "rectificationPicture", "yesNo",
                "reviewer", "reviewTime", "autograph", "reviewAddress", "reviewLongitude", "reviewLatitude"}) {
            review.addProperty(key, req.param(key));
        }
        array("rectifications").add(review);
        patrol.addProperty("reviewer", req.param("reviewer"));
        patrol.addProperty("updateDate", now());
        if ("1".equals(req.param("yesNo"))) {
            patrol.addProperty("yesNo", "1");
            patrol.addProperty("completionTime", req.param("reviewTime"));
        }
        return StandInServer.bOk("", "提交成功", 1);
    }

    /** The account's patrols, newest first, each with its organisation as "provider". */
    private List<JsonObject> patrols(String tel, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : filter(array("inspections"), p -> str(p, "createTel").equals(tel) && test.test(p))) {
            JsonObject row = p.deepCopy();
            row.add("provider", shop(str(p, "providerId")));
            rows.add(row);
        }
        rows.sort((a, b) -> str(b, "patrolTime").compareTo(str(a, "patrolTime")));
        return rows;
    }

    /** The organisation with the number of its patrols and of the reviews of them. */
    private JsonObject withCounts(JsonObject shop) {
        JsonObject row = shop.deepCopy();
        List<JsonObject> patrols = filter(array("inspections"), p -> str(p, "providerId").equals(str(shop, "id")));
        int reviews = 0;
        for (JsonObject p : patrols) {
            reviews += filter(array("rectifications"), r -> str(r, "inspectionId").equals(str(p, "id"))).size();
        }
        row.addProperty("inspection", String.valueOf(patrols.size()));
        row.addProperty("rectificationCount", String.valueOf(reviews));
        return row;
    }

    private boolean registered(String tel) {
        return !tel.isEmpty() && find(array("accounts"), a -> str(a, "tel").equals(tel)) != null;
    }

    private JsonObject shop(String id) {
        return find(array("patrolShops"), s -> str(s, "id").equals(id));
    }

    private JsonObject patrol(String id) {
        return find(array("inspections"), p -> str(p, "id").equals(id));
    }

    /** The message of the first of the (key, message) pairs whose parameter is empty, or null. */
    private static String missing(StandInServer.Request req, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (req.param(pairs[i]).trim().isEmpty()) {
                return pairs[i + 1];
            }
        }
        return null;
    }

    private static String day(JsonObject patrol) {
        String time = str(patrol, "patrolTime");
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    private static JsonObject page(StandInServer.Request req, List<JsonObject> rows, String pagesKey) {
        int size = Math.max(1, parse(req.param("pageItemCnt"), 10));
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        int page = Math.max(1, parse(req.param("pages"), 1));
        JsonObject data = new JsonObject();
        data.add("list", toArray(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))));
        data.addProperty(pagesKey, pages);
        return StandInServer.bOk(data, "", pages);
    }

    private JsonArray array(String key) {
        if (!server.seed().has(key)) {
            server.seed().add(key, new JsonArray());
        }
        return server.seed().getAsJsonArray(key);
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
