// Stand-in for the app's server: visits (巡视探访, /healthy/visitapp/...): the visit objects of an area, a visit's call and its end with the grades and a new problem, the last grades, a visit's grades and feedback, the unsolved problems and their solving (the card look-up is FilingEndpoints').
package stubs.server;

import static stubs.server.DisabilityEndpoints.filter;
import static stubs.server.DisabilityEndpoints.find;
import static stubs.server.DisabilityEndpoints.parse;
import static stubs.server.DisabilityEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Works on ServiceVisitEndpoints' keys: "serviceObjects" (a visit object is filed under type "3" and has
 * serviceArea, btStreet, btCommunity, visitsPhone, visitsLandline) and "visitRecords" (a visit is a record of
 * type 31 上门探访 or 32 电话探访, started by statsVisitrecord; this adds endDateString, the end of its call;
 * the fifteen grades 1-5 and their sum comprehensiveScore; questionContent, the problem it found, with
 * isSolve "否" until it is solved; updateDate).
 */
final class TanFangEndpoints {

    private static final String APP = "/healthy/visitapp/";
    private static final String[] GRADES = {"expressionAbility", "actionAbility", "diseaseConditions", "emotionalState",
            "stateOfMind", "stressStatus", "gasSafety", "plumbingSafety", "electricalSafety", "personalHygiene",
            "familyHealth", "peripheralHealth", "indoorEnvironment", "outdoorEnvironment", "neighborRelations"};

    private final StandInServer server;

    private TanFangEndpoints(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        new TanFangEndpoints(server).registerAll();
    }

    private void registerAll() {
        server.handle(APP + "visitsTheelderlySel", req -> {
            if (find(array("accounts"), a -> str(a, "tel").equals(req.param("createTel"))) == null) {
                return StandInServer.bFail("该手机号未注册");
            }
            List<JsonObject> rows = filter(array("serviceObjects"), o -> ServiceVisitEndpoints.has(o.getAsJsonArray("types"), req.param("type"))
                    && str(o, "serviceArea").equals(req.param("serviceArea")) && str(o, "btStreet").equals(req.param("btStreet"))
                    && str(o, "btCommunity").equals(req.param("btCommunity")) && str(o, "name").contains(req.param("name")));
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).deepCopy();
                row.addProperty("times", filter(array("visitRecords"), r -> str(r, "visitorCard").equals(str(row, "card"))
                        && "2".equals(str(r, "visitingState"))).size());
                rows.set(i, row);
            }
            return DisabilityEndpoints.page(req, rows);
        });
        server.handle(APP + "endTourVisits", this::end);
        // the elder's unsolved problems; msg: the end of the elder's last phone call
        server.handle(APP + "bjtAppTPatrolvisitList", req -> {
            String card = req.param("visitrecordCard");
            JsonArray list = new JsonArray();
            String lastCall = "";
            for (JsonObject r : filter(array("visitRecords"), r -> !card.isEmpty() && str(r, "visitorCard").equals(card))) {
                if ("否".equals(str(r, "isSolve"))) {
                    JsonObject problem = new JsonObject();
                    for (String key : new String[]{"id", "updateDate", "questionContent", "isSolve"}) {
                        problem.addProperty(key, str(r, key));
                    }
                    problem.addProperty("visitrecordId", str(r, "id"));
                    problem.addProperty("createDate", str(r, "endDate"));
                    list.add(problem);
                }
                if (str(r, "endDateString").compareTo(lastCall) > 0) {
                    lastCall = str(r, "endDateString");
                }
            }
            return StandInServer.bOk(list, lastCall, 1);
        });
        server.handle(APP + "solveProblem", req -> {
            JsonObject record = find(array("visitRecords"), r -> str(r, "id").equals(req.param("id")) && !str(r, "questionContent").isEmpty());
            if (record == null) {
                return StandInServer.bFail("问题不存在");
            }
            if (!"是".equals(req.param("isSolve")) && !"否".equals(req.param("isSolve"))) {
                return StandInServer.bFail("请选择问题是否解决");
            }
            record.addProperty("isSolve", req.param("isSolve"));
            record.addProperty("updateDate", ServiceVisitEndpoints.now());
            return StandInServer.bOk("");
        });
        // the grades of the elder's last graded visit ("" when there is none)
        server.handle(APP + "upToBjtAppTPatrolvisit", req -> {
            JsonObject last = null;
            for (JsonObject r : filter(array("visitRecords"), r -> !req.param("visitrecordCard").isEmpty()
                    && str(r, "visitorCard").equals(req.param("visitrecordCard")) && r.has("comprehensiveScore"))) {
                if (last == null || str(r, "endDate").compareTo(str(last, "endDate")) > 0) {
                    last = r;
                }
            }
            return StandInServer.bOk(last == null ? "" : detail(last));
        });
        server.handle(APP + "getBjtAppTPatrolvisit", req -> {
            JsonObject record = find(array("visitRecords"), r -> str(r, "id").equals(req.param("visitrecordId")));
            return record == null ? StandInServer.bFail("探访记录不存在") : StandInServer.bOk(detail(record));
        });
    }

    /**
     * Ends the visit of id. With endDateString only the end of its call is kept (the visit stays under way
     * for its feedback); else the visit ends, with the grades (all fifteen, each 1-5, or none) and the problem.
     */
    private JsonElement end(StandInServer.Request req) {
        JsonObject record = find(array("visitRecords"), r -> str(r, "id").equals(req.param("id"))
                && (!req.has("createTel") || str(r, "createTel").equals(req.param("createTel"))));
        if (record == null) {
            return StandInServer.bFail("探访记录不存在");
        }
        if (!"1".equals(str(record, "visitingState"))) {
            return StandInServer.bFail("该探访已结束");
        }
        if (req.has("endLat") && (!ServiceVisitEndpoints.isCoordinate(req.param("endLat")) || !ServiceVisitEndpoints.isCoordinate(req.param("endLon")))) {
            return StandInServer.bFail("定位信息有误,请重新定位");
        }
        for (String key : new String[]{"endLat", "endLon", "endAddress"}) {
            if (req.has(key)) {
                record.addProperty(key, req.param(key));
            }
        }
        if (!req.param("endDateString").isEmpty()) {
            record.addProperty("endDateString", req.param("endDateString"));
            return StandInServer.b("1", "", "通话已结束", 1);
        }
        if (req.has("visitorCard") && !req.param("visitorCard").equals(str(record, "visitorCard"))) {
            return StandInServer.bFail("探访对象与开始探访的对象不一致");
        }
        int sum = 0;
        for (String key : GRADES) {
            int grade = parse(req.param(key), 0);
            if (req.has(GRADES[0]) && (grade < 1 || grade > 5)) {
                return StandInServer.bFail("评分有误");
            }
            sum += grade;
        }
        if (req.has(GRADES[0])) {
            for (String key : GRADES) {
                record.addProperty(key, req.param(key));
            }
            record.addProperty("comprehensiveScore", String.valueOf(sum));
        }
        if (!req.param("questionContent").isEmpty()) {
            record.addProperty("questionContent", req.param("questionContent"));
            record.addProperty("isSolve", req.param("isSolve", "否"));
        }
        record.addProperty("detailPicture", req.param("detailPicture"));
        record.addProperty("endDate", ServiceVisitEndpoints.now());
        record.addProperty("updateDate", ServiceVisitEndpoints.now());
        record.addProperty("visitingState", "2");
        return StandInServer.b("1", "", "探访已结束", 1);
    }

    private static JsonObject detail(JsonObject record) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", str(record, "id"));
        detail.addProperty("visitrecordId", str(record, "id"));
        detail.addProperty("createDate", str(record, "endDate"));
        for (String key : new String[]{"updateDate", "questionContent", "isSolve", "comprehensiveScore"}) {
            detail.addProperty(key, str(record, key));
        }
        for (String key : GRADES) {
            if (record.has(key)) {
                detail.addProperty(key, parse(str(record, key), 0));
            }
        }
        return detail;
    }

    private JsonArray array(String key) {
        if (!server.seed().has(key)) {
            server.seed().add(key, new JsonArray());
        }
        return server.seed().getAsJsonArray(key);
    }
}
