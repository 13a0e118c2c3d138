// Stand-in for the app's server: service back-tracking (/healthy/visitapp/...): the types open to it, the subsidy units, whether a meal is discounted, and a finished service recorded afterwards.
package stubs.server;

import static stubs.server.DisabilityEndpoints.filter;
import static stubs.server.DisabilityEndpoints.find;
import static stubs.server.DisabilityEndpoints.parse;
import static stubs.server.DisabilityEndpoints.str;
import static stubs.server.ServiceVisitEndpoints.has;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Over ServiceVisitEndpoints' keys: "serviceTypes" (first-level types with "backTracking": true are
 * open to it), "serviceModes" (numberRecords: the records the provider may still add afterwards, one
 * used by each), "serviceObjects" (isMealaidBasic "1": a basic meal-aid elder, whose first meal of a
 * meal type a day is discounted), "servicePersons", "visitRecords" (a back-tracked record is an ended
 * visit with its causeRecording "1".."3" and the given start and end). Own key: "subsidyUnits" [{label,
 * value}].
 */
final class BackTrackingEndpoints {

    private static final String APP = "/healthy/visitapp/";
    private static final String[] KEPT = {"createTel", "providerCode", "serviceType", "personalType", "serviceArea", "card", "visitContent",
            "money", "paytype", "receivableMoney", "startDate", "endDate", "endAddress", "endLat", "endLon", "causeRecording",
            "detailPicture", "pointname", "frontimg", "afterimg", "bedInformation", "isNursingBed", "isEnable", "bedDescription"};

    private final StandInServer server;
    private int nextId = 1;

    private BackTrackingEndpoints(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        new BackTrackingEndpoints(server).registerAll();
    }

    private void registerAll() {
        server.handle(APP + "recordLevelOne", req -> {
            JsonObject account = find(array("accounts"), a -> str(a, "tel").equals(req.param("servceId")));
            if (account == null) {
                return StandInServer.bFail("该手机号未注册");
            }
            return StandInServer.bOk(ServiceVisitEndpoints.list(filter(array("serviceTypes"), t -> "0".equals(str(t, "parentId"))
                    && t.has("backTracking") && t.get("backTracking").getAsBoolean()
                    && has(t.getAsJsonArray("providers"), str(account, "providerCode")))));
        });
        server.handle(APP + "getSubsidyUnit", req -> StandInServer.bOk(array("subsidyUnits")));
        server.handleOpen(APP + "whetherEnjoy", req -> {
            JsonObject elder = find(array("serviceObjects"), o -> str(o, "card").equals(req.param("card")));
            String day = req.param("date").length() >= 10 ? req.param("date").substring(0, 10) : "";
            boolean enjoyed = find(array("visitRecords"), r -> str(r, "visitorCard").equals(req.param("card"))
                    && str(r, "serviceType").equals(req.param("serviceType")) && str(r, "startDate").startsWith(day)) != null;
            return StandInServer.bOk(String.valueOf(elder != null && "1".equals(str(elder, "isMealaidBasic")) && !day.isEmpty() && !enjoyed));
        });
        server.handle(APP + "recordEndVisit", this::record);
    }

    /** Records a finished service afterwards, as long as the provider has records left. */
    private JsonElement record(StandInServer.Request req) {
        JsonObject account = find(array("accounts"), a -> str(a, "tel").equals(req.param("createTel")));
        JsonObject modes = server.seed().getAsJsonObject("serviceModes");
        JsonObject mode = modes == null ? null : modes.getAsJsonObject(req.param("providerCode"));
        JsonObject elder = find(array("serviceObjects"), o -> !req.param("visitorCard").isEmpty() && str(o, "card").equals(req.param("visitorCard")));
        JsonObject person = find(array("servicePersons"), p -> !req.param("card").isEmpty() && str(p, "card").equals(req.param("card")));
        JsonObject type = find(array("serviceTypes"), t -> str(t, "typeId").equals(req.param("serviceType")));
        Date start = date(req.param("startDate"));
        Date end = date(req.param("endDate"));
        if (account == null || !str(account, "providerCode").equals(req.param("providerCode"))) {
            return StandInServer.bFail("该手机号未注册");
        }
        if (mode == null || parse(str(mode, "numberRecords"), 0) <= 0) {
            return StandInServer.bFail("剩余服务过程补录条数为0");
        }
        if (!req.param("causeRecording").matches("[123]")) {
            return StandInServer.bFail("请选择补录原因");
        }
        if (type == null) {
            return StandInServer.bFail("服务类型不存在");
        }
        if (elder == null) {
            return StandInServer.bFail("未查询到该老人的信息");
        }
        if (person == null) {
            return StandInServer.bFail("该服务人员尚未建档");
        }
        if (start == null || end == null || !end.after(start) || end.after(new Date())) {
            return StandInServer.bFail("服务时间有误");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", newId());
        for (String key : KEPT) {
            if (req.has(key)) {
                record.addProperty(key, req.param(key));
            }
        }
        record.addProperty("serviceTypeName", str(type, "typeName"));
        record.addProperty("elderId", str(elder, "id"));
        record.addProperty("visitor", str(elder, "name"));
        record.addProperty("visitorCard", str(elder, "card"));
        record.addProperty("bjtCard", str(elder, "bjtcard"));
        record.addProperty("sex", str(elder, "sex"));
        record.addProperty("address", str(elder, "address"));
        record.addProperty("picture", str(elder, "picture"));
        record.addProperty("visitors", str(person, "name"));
        record.addProperty("visitingState", "2");
        array("visitRecords").add(record);
        // The remaining count is lowered only in the in-memory seed, so a restarted server starts
        // again from the seeded numberRecords.
        mode.addProperty("numberRecords", parse(str(mode, "numberRecords"), 0) - 1);
        return StandInServer.b("1", "", "服务过程已补录", 1);
    }

    private JsonArray array(String key) {
        if (!server.seed().has(key)) {
            server.seed().add(key, new JsonArray());
        }
        return server.seed().getAsJsonArray(key);
    }

    private static Date date(String s) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            format.setLenient(false);
            return format.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private synchronized String newId() {
        return "b" + (nextId++);
    }
}
