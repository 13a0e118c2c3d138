// Stand-in for the app's server: service visits (/healthy/visitapp/...): the type levels, the service mode, the visit track, elders, service persons and family members, visits and care trainings started and ended.
package stubs.server;

import static stubs.server.DisabilityEndpoints.filter;
import static stubs.server.DisabilityEndpoints.find;
import static stubs.server.DisabilityEndpoints.page;
import static stubs.server.DisabilityEndpoints.parse;
import static stubs.server.DisabilityEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shared service-process data, each a seed key holding a plain array (or object) that the
 * endpoints read and change:
 * <ul>
 * <li>"serviceTypes" (StartEndpoints' key): {typeId, typeName, parentId, providers, remarks (a CX project's
 * fixed "content|money")}; parentId "0" is the first level, the others hang under their parent's typeId
 * (second and third level).</li>
 * <li>"serviceModes": provider code → {serviceMode "1,2,3" (1 ID card, 2 Tong card, 3 NFC), theelderlyMode,
 * breakfast/chinesefood/dinner Start/EndDate "HH:mm:ss", homeVisitCount, cleanCount, numberRecords,
 * peopleCountMin, peopleCountMax, agingpronePictureNumber (the fewest photos a type "01" visit starts with)}.</li>
 * <li>"serviceObjects" (elders): {id, name, sex "1"/"2", birth, card, bjtcard, bankCard, yktNumber, phone,
 * address, domicile, picture, serviceArea, types (the filing types, e.g. "1" 服务对象, "3" 探访对象), complete
 * ("0" the file lacks data), applyState ("0" not applied for the service yet, "1" applied), createTel}.</li>
 * <li>"servicePersons": {id, name, sex, age, card, tel, personalType (the first-level type id it is filed
 * for, "" any), company, address, portrait, createTel}.</li>
 * <li>"familyMembers": {id, cardid, name, sex, birthdate, contactNumber, cardimg, elders (the cards of the elders
 * they are linked to), createTel}.</li>
 * <li>"visitRecords" (visits and care trainings): {id, createTel, serviceType, serviceTypeName, personalType
 * (the hub's first-level type), elderId, visitor, visitorCard, bjtCard, sex, address, picture, card and
 * visitors (the service person or trainer), familyCard and familyName (trainings), cardOrBjt, serviceArea,
 * startDate, startLat/Lon/Address, money, paytype, detailPicture, pointname, bed fields, visitingState ("1"
 * under way, "2" ended), endDate, endLat/Lon/Address, visitContent, serviceSatisfaction, track (the fixes
 * uploaded while it runs, realTimeSave)}.</li>
 * <li>"uploadedFiles": the files of the multipart uploads {path, name, size}.</li>
 * <li>"visitContents": service type → {multipleChoice, data [{label, remarks}]}, the content choices of the
 * end screens; "dictionaries": type → [{label, value}].</li>
 * </ul>
 * realTimeSave {createTel, realTimeLon, realTimeLat, address, visitrecordIds (comma-joined)} → B: each fix is
 * kept, with its time, in the "track" of every visit record of the account named in visitrecordIds.
 */
final class ServiceVisitEndpoints {

    private static final String APP = "/healthy/visitapp/";
    private static final String[] ROW_KEYS = {"id", "visitor", "visitors", "card", "visitorCard", "bjtCard", "sex",
            "address", "picture", "serviceType", "serviceTypeName", "cardOrBjt", "serviceArea", "startDate", "startLat",
            "startLon", "startAddress", "visitingState"};

    private final StandInServer server;
    private int nextId = 1;

    private ServiceVisitEndpoints(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        new ServiceVisitEndpoints(server).registerAll();
    }

    private void registerAll() {
        for (String level : new String[]{"secondLevel", "secondLevel3", "respiteCare"}) {
            server.handle(APP + level, req -> account(req.param("servceId")) == null ? StandInServer.bFail("该手机号未注册")
                    : StandInServer.bOk(list(types(req.param("typeId"), str(account(req.param("servceId")), "providerCode")))));
        }
        server.handle(APP + "serviceMode", req -> {
            JsonObject modes = server.seed().getAsJsonObject("serviceModes");
            return modes != null && modes.has(req.param("id")) ? StandInServer.bOk(modes.get(req.param("id")))
                    : StandInServer.bFail("未设置服务方式");
        });
        // elders and their look-ups (UnAblityServerSecActivity has no object type to send: "null")
        server.handle(APP + "theelderlySel", req -> page(req, FilingEndpoints.counted(filter(array("serviceObjects"), o ->
                str(o, "createTel").equals(req.param("createTel")) && str(o, "name").contains(req.param("name"))
                        && (req.param("type").isEmpty() || "null".equals(req.param("type")) || has(o.getAsJsonArray("types"), req.param("type")))),
                array("visitRecords"), "visitorCard", "times")));
        server.handle(APP + "getByCard", req -> elder("card", req.param("card")));
        server.handle(APP + "seeDetails", req -> elder("bjtcard", req.param("bjtcard")));
        server.handle(APP + "getByYhkCard", req -> elder("bankCard", req.param("bankCard")));
        server.handle(APP + "verifigetByCard", req -> fileState("card", req.param("card"), req.param("type")));
        server.handle(APP + "fileVerification", req -> fileState("bjtcard", req.param("bjtcard"), req.param("type")));
        server.handle(APP + "fileByYhkCard", req -> fileState("bankCard", req.param("bankCard"), req.param("type")));
        server.handle(APP + "setLrDetailsNFC", req -> {
            JsonObject elder = find(array("serviceObjects"), o -> !req.param("yktNumber").isEmpty() && str(o, "yktNumber").equals(req.param("yktNumber")));
            if (elder == null) {
                return StandInServer.bFail("未查询到该卡的信息");
            }
            JsonObject card = new JsonObject();
            card.addProperty("bjtcard", str(elder, "bjtcard"));
            card.addProperty("picture", str(elder, "picture"));
            return StandInServer.bOk(card);
        });
        server.handle(APP + "bjtAppTTheelderlyShSave", req -> {
            JsonObject elder = find(array("serviceObjects"), o -> str(o, "card").equals(req.param("card")));
            if (elder == null) {
                return StandInServer.bFail("未查询到该老人的信息");
            }
            elder.addProperty("applyState", "1");
            return StandInServer.b("1", "", "申请已提交,请等待审核", 1);
        });
        // service persons
        server.handle(APP + "queryBjtAppTPersonal", req -> page(req, withCertificates(FilingEndpoints.counted(filter(array("servicePersons"), p ->
                str(p, "createTel").equals(req.param("tel")) && str(p, "name").contains(req.param("name"))
                        && (req.param("personalType").isEmpty() || req.param("personalType").equals(str(p, "personalType")))),
                array("visitRecords"), "card", "count"))));
        // "0": the person is filed (for the type), "1": not yet
        server.handle(APP + "exServicer", req -> StandInServer.bOk(person(req.param("card"), req.param("personalType")) == null ? "1" : "0"));
        server.handle(APP + "getServicerInfo", req -> {
            JsonObject person = person(req.param("card"), req.param("personalType"));
            return StandInServer.bOk(person == null ? "0" : person);
        });
        // family members
        server.handle(APP + "exFamilymembers", req -> StandInServer.bOk(member(req.param("cardid")) == null ? "1" : "0"));
        server.handle(APP + "getMembersInfo", req -> {
            JsonObject member = member(req.param("card"));
            return StandInServer.bOk(member == null ? "0" : member);
        });
        // "0": the member is linked to the elder (by ID or Tong card)
        server.handle(APP + "exFamily", req -> {
            JsonObject member = member(req.param("familymembersId"));
            JsonObject elder = find(array("serviceObjects"), o -> !req.param("theelderlyId").isEmpty()
                    && (str(o, "card").equals(req.param("theelderlyId")) || str(o, "bjtcard").equals(req.param("theelderlyId"))));
            return StandInServer.bOk(member != null && elder != null && has(member.getAsJsonArray("elders"), str(elder, "card")) ? "0" : "1");
        });
        // visits
        server.handle(APP + "statsVisitrecord", req -> start(req, false));
        server.handle(APP + "startTraining", req -> start(req, true));
        server.handle(APP + "listTVisitrecord", req -> page(req, rows(req, false)));
        server.handle(APP + "listTraining", req -> page(req, rows(req, true)));
        server.handle(APP + "getTVisitrecord", req -> {
            JsonObject record = record(req);
            if (record == null) {
                return StandInServer.bFail("服务记录不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("bjtCard", str(record, "bjtCard"));
            data.addProperty("pointname", str(record, "pointname"));
            return StandInServer.bOk(data);
        });
        server.handle(APP + "endVisit", req -> end(req, true));
        server.handle(APP + "endDisabilityAssessment", req -> end(req, true));
        server.handle(APP + "endTraining", req -> end(req, false));
        // the fixes GatherLocService uploads while visits run, kept as each named record's track
        server.handle(APP + "realTimeSave", req -> {
            List<String> ids = Arrays.asList(req.param("visitrecordIds").split(","));
            List<JsonObject> records = filter(server.seed().getAsJsonArray("visitRecords"), r -> ids.contains(str(r, "id"))
                    && str(r, "createTel").equals(req.param("createTel")));
            if (records.isEmpty()) {
                return StandInServer.bFail("服务记录不存在");
            }
            for (JsonObject record : records) {
                JsonObject fix = new JsonObject();
                for (String key : new String[]{"realTimeLon", "realTimeLat", "address"}) {
                    fix.addProperty(key, req.param(key));
                }
                fix.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                if (!record.has("track")) {
                    record.add("track", new JsonArray());
                }
                record.getAsJsonArray("track").add(fix);
            }
            return StandInServer.bOk("", "保存成功", 1);
        });
        // multipart uploads (okhttp): the video or audio file answers its stored path as plain text, the photos B "|path|path"
        server.handleFiles(APP + "saveDetailPictureFile", req -> {
            List<String> paths = store(req);
            return paths.isEmpty() ? null : new StandInServer.Download(paths.get(0).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        });
        server.handleOpen(APP + "saveDetailPictureImgesList", req -> {
            List<String> paths = store(req);
            return paths.isEmpty() ? StandInServer.bFail("请选择上传的文件") : StandInServer.bOk("|" + String.join("|", paths));
        });
        // the end screens' choices (two of them fetch these by a plain GET without the token)
        server.handleOpen(APP + "getVisitrecordContent", req -> {
            JsonObject contents = server.seed().getAsJsonObject("visitContents");
            JsonObject choice = contents == null ? null : contents.getAsJsonObject(req.param("serviceType"));
            JsonObject reply = StandInServer.bOk(choice == null ? new JsonArray() : choice.get("data"));
            reply.addProperty("multipleChoice", choice == null ? "0" : str(choice, "multipleChoice"));
            return reply;
        });
        server.handleOpen(APP + "getDictList", req -> {
            JsonObject dicts = server.seed().getAsJsonObject("dictionaries");
            return StandInServer.bOk(dicts == null || !dicts.has(req.param("type")) ? new JsonArray() : dicts.get(req.param("type")));
        });
    }

    // ---- visits ----

    /** Starts a visit (or, with the family member's card, a care training) for the elder of id. */
    private JsonElement start(StandInServer.Request req, boolean training) {
        JsonObject account = account(req.param("createTel"));
        JsonObject elder = find(array("serviceObjects"), o -> str(o, "id").equals(req.param("id")));
        if (account == null) {
            return StandInServer.bFail("该手机号未注册");
        }
        if (elder == null) {
            return StandInServer.bFail("未查询到该老人的信息");
        }
        if (!isCoordinate(req.param("startLat")) || !isCoordinate(req.param("startLon"))) {
            return StandInServer.bFail("定位信息有误,请重新定位");
        }
        JsonObject person = person(req.param("card"), training ? "" : req.param("personalType"));
        if (person == null) {
            return StandInServer.bFail("该服务人员尚未建档");
        }
        if (find(array("visitRecords"), r -> str(r, "visitorCard").equals(str(elder, "card")) && "1".equals(str(r, "visitingState"))) != null) {
            return StandInServer.bFail("该服务对象正在服务中,请先结束服务");
        }
        if (!training && "0".equals(str(elder, "applyState"))) {
            return StandInServer.b("2", "", "该服务对象尚未申请服务,是否申请?", 1);
        }
        JsonObject member = training ? member(req.param("familyCard")) : null;
        if (training && member == null) {
            return StandInServer.bFail("该家属尚未建档");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", newId());
        for (String key : new String[]{"createTel", "serviceType", "personalType", "card", "visitors", "sex", "cardOrBjt",
                "serviceArea", "startLat", "startLon", "startAddress", "money", "paytype", "detailPicture", "pointname",
                "bedInformation", "isNursingBed", "isEnable", "bedDescription", "familyCard"}) {
            if (req.has(key)) {
                record.addProperty(key, req.param(key));
            }
        }
        JsonObject type = find(array("serviceTypes"), t -> str(t, "typeId").equals(req.param("serviceType")));
        record.addProperty("serviceTypeName", str(type, "typeName"));
        record.addProperty("elderId", str(elder, "id"));
        record.addProperty("visitor", str(elder, "name"));
        record.addProperty("visitorCard", str(elder, "card"));
        record.addProperty("bjtCard", str(elder, "bjtcard"));
        record.addProperty("address", str(elder, "address"));
        record.addProperty("picture", str(elder, "picture"));
        if (member != null) {
            record.addProperty("familyName", str(member, "name"));
        }
        record.addProperty("startDate", now());
        record.addProperty("visitingState", "1");
        array("visitRecords").add(record);
        String msg = req.param("money").isEmpty() ? "" : "本次服务金额" + req.param("money") + "元," + req.param("paytype") + "支付";
        JsonObject reply = StandInServer.b("1", "", msg, 1);
        reply.addProperty("id", str(record, "id"));
        return reply;
    }

    /** The visits under way of the account, filtered as the lists ask; trainings are those with a family member. */
    private List<JsonObject> rows(StandInServer.Request req, boolean training) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : filter(array("visitRecords"), r -> str(r, "createTel").equals(req.param("createTel"))
                && "1".equals(str(r, "visitingState")) && training == r.has("familyCard")
                && (req.param("serviceType").isEmpty() || req.param("serviceType").equals(str(r, "serviceType")))
                && (req.param("serviceFirst").isEmpty() || req.param("serviceFirst").equals(str(r, "personalType")))
                && str(r, "visitor").contains(req.param("visitor")))) {
            JsonObject row = new JsonObject();
            for (String key : ROW_KEYS) {
                row.addProperty(key, str(r, key));
            }
            row.addProperty("visitingStatus", "服务中");
            row.addProperty("trainingElderlyId", str(r, "elderId"));
            if (training) {
                row.addProperty("visitor1Card", str(r, "familyCard"));
                row.addProperty("trainingFamilyName", str(r, "familyName"));
                row.addProperty("trainingCard", str(r, "visitorCard"));
                row.addProperty("trainingBjtcard", str(r, "bjtCard"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** Ends the visit of id: the person (for visits) and the elder's card must be the ones it started with. */
    private JsonElement end(StandInServer.Request req, boolean checkCards) {
        JsonObject record = record(req);
        if (record == null) {
            return StandInServer.bFail("服务记录不存在");
        }
        if (!"1".equals(str(record, "visitingState"))) {
            return StandInServer.bFail("该服务已结束");
        }
        if (!isCoordinate(req.param("endLat")) || !isCoordinate(req.param("endLon"))) {
            return StandInServer.bFail("定位信息有误,请重新定位");
        }
        if (checkCards && !req.param("card").equals(str(record, "card"))) {
            return StandInServer.bFail("服务人员与开始服务的人员不一致");
        }
        if (checkCards && !req.param("visitorCard").equals(str(record, "visitorCard")) && !req.param("bjtCard").equals(str(record, "bjtCard"))) {
            return StandInServer.bFail("服务对象与开始服务的对象不一致");
        }
        for (String key : new String[]{"visitContent", "money", "paytype", "serviceSatisfaction", "detailPicture", "pointname",
                "endLat", "endLon", "endAddress", "moneys", "settlementAmount", "endDateString"}) {
            if (req.has(key)) {
                record.addProperty(key, req.param(key));
            }
        }
        if (req.has("serviceType") && !req.param("serviceType").isEmpty()) {
            record.addProperty("projects", req.param("serviceType"));
        }
        record.addProperty("endDate", now());
        record.addProperty("visitingState", "2");
        return StandInServer.b("1", "", "服务已结束", 1);
    }

    private JsonObject record(StandInServer.Request req) {
        return find(array("visitRecords"), r -> str(r, "id").equals(req.param("id")) && str(r, "createTel").equals(req.param("createTel")));
    }

    /** Keeps each file part of a multipart upload in "uploadedFiles" {path, name, size}; returns their paths. */
    private List<String> store(StandInServer.Request req) {
        List<String> paths = new ArrayList<>();
        Matcher part = Pattern.compile("filename=\"([^\"]*)\"[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n").matcher(req.body());
        while (part.find()) {
            String name = part.group(1);
            String path = "/healthy/upload/visit/" + newId() + name.substring(Math.max(0, name.lastIndexOf('.')));
            int end = req.body().indexOf("\r\n--", part.end());
            JsonObject file = new JsonObject();
            file.addProperty("path", path);
            file.addProperty("name", name);
            file.addProperty("size", (end < 0 ? req.body().length() : end) - part.end());
            array("uploadedFiles").add(file);
            paths.add(path);
        }
        return paths;
    }

    // ---- look-ups ----

    private JsonObject elder(String key, String value) {
        JsonObject elder = find(array("serviceObjects"), o -> !value.isEmpty() && str(o, key).equals(value));
        return elder == null ? StandInServer.bFail("未查询到该老人的信息") : StandInServer.bOk(elder);
    }

    /** "1" when the elder is filed under the type ("" any), with msg "2" when the file lacks data; "0" when not. */
    private JsonObject fileState(String key, String value, String type) {
        JsonObject elder = find(array("serviceObjects"), o -> !value.isEmpty() && str(o, key).equals(value)
                && (type.isEmpty() || has(o.getAsJsonArray("types"), type)));
        if (elder == null) {
            return StandInServer.bOk("0");
        }
        return StandInServer.bOk("1", "0".equals(str(elder, "complete")) ? "2" : "", 1);
    }

    private JsonObject person(String card, String personalType) {
        return find(array("servicePersons"), p -> !card.isEmpty() && str(p, "card").equals(card)
                && (personalType.isEmpty() || str(p, "personalType").isEmpty() || personalType.equals(str(p, "personalType"))));
    }

    private JsonObject member(String card) {
        return find(array("familyMembers"), m -> !card.isEmpty() && str(m, "cardid").equals(card));
    }

    private JsonObject account(String tel) {
        return find(array("accounts"), a -> str(a, "tel").equals(tel));
    }

    private List<JsonObject> types(String parentId, String provider) {
        return filter(array("serviceTypes"), t -> str(t, "parentId").equals(parentId)
                && (!t.has("providers") || has(t.getAsJsonArray("providers"), provider)));
    }

    // ---- helpers ----

    /** The persons' other certificates, names and pictures, as stored ("" for a person filed without them). */
    private static List<JsonObject> withCertificates(List<JsonObject> rows) {
        for (JsonObject row : rows) {
            row.addProperty("otherCertificates", str(row, "otherCertificates"));
            row.addProperty("otherCertificatesImg", str(row, "otherCertificatesImg"));
        }
        return rows;
    }

    static JsonObject list(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject shown = new JsonObject();
            shown.addProperty("typeId", str(row, "typeId"));
            shown.addProperty("typeName", str(row, "typeName"));
            shown.addProperty("remarks", str(row, "remarks"));
            list.add(shown);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private JsonArray array(String key) {
        if (!server.seed().has(key)) {
            server.seed().add(key, new JsonArray());
        }
        return server.seed().getAsJsonArray(key);
    }

    static boolean has(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    /** A coordinate, not Baidu's failure value (4.9E-324) nor the 0 of no fix. */
    static boolean isCoordinate(String s) {
        try {
            double d = Double.parseDouble(s);
            return d != 4.9E-324 && d != 0 && Math.abs(d) <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private synchronized String newId() {
        return "v" + (nextId++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
