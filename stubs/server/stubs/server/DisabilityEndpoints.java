// Stand-in for the app's server: disability assessment (/healthy/assessmentapp/...) and the area list its pickers read (/healthy/visitapp/getCommunityList).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Seed: "communityList" (areas {id, parentId, name}, root "1"), "assessPersons" (assessors, per
 * createTel), "assessObjects" (elders to assess: card, bjtcard, yktNumber, the assessor personalId,
 * isAssessment "0"/"1"), "disabilityItems" (the category, question and option tree {id, parentId,
 * content, name, type}, top level under "0"; options may carry a grade 0..3, and the four
 * categories marked "dimension" make up the result).
 * State kept beside the seed: "assessRecords" (assessments), "assessForms" (form -> card -> the
 * saved fields), "assessAnswers" (card -> question id -> {answerId, visitrecordId}),
 * "assessSmsCodes" (phone -> the code sent by SMS).
 */
final class DisabilityEndpoints {

    private static final String APP = "/healthy/assessmentapp/";
    private static final String[] LEVELS = {"能力完好", "轻度失能", "中度失能", "重度失能"};
    /** Forms: name, read path, save path (under APP). */
    private static final String[][] FORMS = {
            {"identity", "getIdentityInformation", "identityInformationSave"},
            {"person", "getInformation", "informationSave"},
            {"guardian", "getGuardianInformation", "guardianInformationSave"},
            {"relation", "getEmergencyContact", "emergencyContactSave"},
            {"family", "getPrincipalcaregivers", "principalcaregiversSave"},
            {"careManager", "getAdministrators", "administratorsSave"},
            {"evaluator", "getAssessor", "assessorSave"},
    };

    private final StandInServer server;
    private final Random random = new Random();
    private int nextId = 1;

    private DisabilityEndpoints(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        new DisabilityEndpoints(server).registerAll();
    }

    private void registerAll() {
        server.handle("/healthy/visitapp/getCommunityList", req -> StandInServer.bOk(areas(req.param("parentId"))));
        server.handle(APP + "queryBjtAppPPersonal", req -> page(req, filter(array("assessPersons"), p ->
                str(p, "createTel").equals(req.param("tel")) && str(p, "name").contains(req.param("name")))
                .stream().map(this::withCounts).collect(java.util.stream.Collectors.toList())));
        server.handle(APP + "getServicerInfo", req -> {
            JsonObject person = find(array("assessPersons"), p -> str(p, "card").equals(req.param("card")));
            return StandInServer.bOk(person == null ? "0" : withCounts(person));
        });
        // "0": this account has already filed the assessor
        server.handle(APP + "exServicer", req -> StandInServer.bOk(assessor(req.param("tel"), req.param("card")) == null ? "1" : "0"));
        server.handle(APP + "exServicers", this::sendCode);
        server.handle(APP + "bjtAppPPersonalSave", this::fileAssessor);
        server.handle(APP + "theelderlyList", req -> page(req, filter(array("assessObjects"), o ->
                str(o, "createTel").equals(req.param("createTel")) && str(o, "name").contains(req.param("name"))
                        && (req.param("isAssessment").isEmpty() || req.param("isAssessment").equals(str(o, "isAssessment")))
                        && (req.param("personal.id").isEmpty() || req.param("personal.id").equals(str(o, "personalId"))))));
        server.handle(APP + "getTheelderly", req -> {
            String card = req.param("card");
            JsonObject elder = card.isEmpty() ? null : find(array("assessObjects"), o -> str(o, "createTel").equals(req.param("createTel"))
                    && (card.equals(str(o, "card")) || card.equals(str(o, "bjtcard")) || card.equals(str(o, "yktNumber"))));
            return elder == null ? StandInServer.bFail("未查询到该老人的信息") : StandInServer.bOk(elder);
        });
        server.handle(APP + "statsAssessment", this::startAssessment);
        server.handle(APP + "listPVisitrecord", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : filter(array("assessRecords"), r -> str(r, "createTel").equals(req.param("createTel")) && !r.has("endDate"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(r, "id"));
                row.addProperty("startDate", str(r, "startDate"));
                row.add("theelderly", elder(str(r, "elderId")));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return StandInServer.bOk(data);
        });
        server.handle(APP + "getPProblemList", req -> {
            if (!req.has("parentId") && record(req.param("visitrecordId")) == null) {
                return StandInServer.bFail("评估记录不存在");
            }
            JsonArray items = new JsonArray();
            for (JsonObject item : children(req.has("parentId") ? req.param("parentId") : "0")) {
                JsonObject shown = new JsonObject();
                for (String key : new String[]{"id", "content", "name", "type"}) {
                    shown.addProperty(key, str(item, key));
                }
                items.add(shown);
            }
            return StandInServer.bOk(items);
        });
        server.handle(APP + "endAssessment", this::endAssessment);
        server.handle(APP + "listBjtAppPVisitrecord", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : filter(array("assessRecords"), r -> str(r, "createTel").equals(req.param("createTel")))) {
                JsonObject elder = elder(str(r, "elderId"));
                JsonObject person = assessor(str(r, "createTel"), str(r, "card"));
                if (!str(elder, "name").contains(req.param("visitor")) || !str(r, "visitors").contains(req.param("visitors"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "visitors", "startAddress", "startLat", "startLon", "startDate",
                        "endDate", "duration", "visitingStatus", "remarks"}) {
                    row.addProperty(key, str(r, key));
                }
                row.addProperty("visitor", str(elder, "name"));
                row.addProperty("shopName", person == null ? "" : str(person, "company"));
                row.addProperty("address", str(elder, "residenceAddress"));
                rows.add(row);
            }
            return page(req, rows);
        });
        server.handle(APP + "assessmentContent", req -> {
            JsonObject record = record(req.param("visitrecordId"));
            if (record == null) {
                return StandInServer.bFail("评估记录不存在");
            }
            JsonArray content = new JsonArray();
            JsonObject answers = answers(str(elder(str(record, "elderId")), "card"));
            for (JsonElement e : array("disabilityItems")) {
                String question = str(e.getAsJsonObject(), "id");
                JsonObject answer = answers.getAsJsonObject(question);
                if (answer != null && str(answer, "visitrecordId").equals(str(record, "id"))) {
                    content.add(answerRow(question, str(answer, "answerId")));
                }
            }
            return StandInServer.bOk(content);
        });
        server.handle(APP + "assessmentResults", req -> {
            JsonObject record = record(req.param("visitrecordId"));
            return record == null ? StandInServer.bFail("评估记录不存在") : StandInServer.bOk(result(record));
        });
        server.handle(APP + "problemCollectionSave", this::saveAnswers);
        server.handle(APP + "problemCollectionfindList", req -> {
            JsonObject answers = answers(req.param("informationCard"));
            JsonArray rows = new JsonArray();
            boolean any = false;
            for (JsonObject question : children(req.param("problemId"))) {
                JsonObject answer = answers.getAsJsonObject(str(question, "id"));
                any |= answer != null;
                rows.add(answerRow(str(question, "id"), answer == null ? "" : str(answer, "answerId")));
            }
            return StandInServer.bOk(any ? rows : new JsonArray());
        });
        for (String[] form : FORMS) {
            server.handle(APP + form[1], req -> {
                JsonObject saved = forms(form[0]).getAsJsonObject(req.param("card"));
                if (saved == null && form[0].equals("evaluator")) {
                    return StandInServer.bOk(latestAssessor(req.param("card")));
                }
                return StandInServer.bOk(saved == null ? "" : withNames(saved));
            });
            server.handle(APP + form[2], req -> saveForm(form[0], req));
        }
    }

    // ---- assessors ----

    private JsonElement sendCode(StandInServer.Request req) {
        String phone = req.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.a(-1, "手机号码格式不正确", "手机号码格式不正确");
        }
        JsonObject user = find(array("assessPersons"), p -> str(p, "phone").equals(phone) && !str(p, "card").equals(req.param("card")));
        if (user != null) {
            return StandInServer.a(-1, "该手机号已被其他评估人员使用", "该手机号已被其他评估人员使用");
        }
        // The code is only kept in assessSmsCodes and nothing is sent by SMS here. fileAssessor
        // compares encode against it and removes it once an assessor is filed.
        state("assessSmsCodes").addProperty(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return StandInServer.aOk("验证码已发送");
    }

    private JsonElement fileAssessor(StandInServer.Request req) {
        String card = req.param("card");
        if (!card.matches("\\d{17}[\\dXx]")) {
            return StandInServer.bFail("身份证号码不正确");
        }
        if (assessor(req.param("createTel"), card) != null) {
            return StandInServer.bFail("该评估人员已建档");
        }
        JsonObject codes = state("assessSmsCodes");
        String phone = req.param("tels");
        if (!codes.has(phone) || !str(codes, phone).equals(req.param("encode"))) {
            return StandInServer.bFail("验证码错误");
        }
        byte[] portrait;
        try {
            portrait = Base64.getMimeDecoder().decode(req.param("portrait"));
        } catch (IllegalArgumentException e) {
            portrait = new byte[0];
        }
        if (portrait.length == 0) {
            return StandInServer.bFail("请上传照片");
        }
        codes.remove(phone);
        JsonObject person = new JsonObject();
        String id = newId("p");
        person.addProperty("id", id);
        for (String key : new String[]{"name", "sex", "age", "company", "phone", "content", "card", "createTel"}) {
            person.addProperty(key, req.param(key));
        }
        // The portrait is decoded only to check that it is not empty. It is not written anywhere,
        // so this path names no stored file.
        person.addProperty("portrait", "/userfiles/portrait/" + id + ".jpg");
        array("assessPersons").add(person);
        return StandInServer.bOk(id, "建档成功", 1);
    }

    /** The assessor with its counts: assessments done, and its elders still to assess and assessed. */
    private JsonObject withCounts(JsonObject person) {
        JsonObject row = person.deepCopy();
        row.addProperty("count", filter(array("assessRecords"), r -> str(r, "card").equals(str(person, "card")) && r.has("endDate")).size() + "");
        for (String[] count : new String[][]{{"unAssessCount", "0"}, {"assessCount", "1"}}) {
            row.addProperty(count[0], filter(array("assessObjects"), o -> str(o, "personalId").equals(str(person, "id"))
                    && str(o, "isAssessment").equals(count[1])).size() + "");
        }
        return row;
    }

    // ---- assessments ----

    private JsonElement startAssessment(StandInServer.Request req) {
        JsonObject elder = elder(req.param("id"));
        if (elder.size() == 0) {
            return StandInServer.bFail("评估对象不存在");
        }
        if (assessor(req.param("createTel"), req.param("card")) == null) {
            return StandInServer.bFail("该评估人员尚未建档");
        }
        if (!isCoordinate(req.param("startLat")) || !isCoordinate(req.param("startLon"))) {
            return StandInServer.bFail("缺少开始位置");
        }
        if (find(array("assessRecords"), r -> str(r, "elderId").equals(req.param("id")) && !r.has("endDate")) != null) {
            return StandInServer.bFail("该老人正在评估中");
        }
        JsonObject record = new JsonObject();
        String id = newId("r");
        record.addProperty("id", id);
        record.addProperty("elderId", req.param("id"));
        for (String key : new String[]{"createTel", "card", "visitors", "sex", "serviceArea", "startLat", "startLon", "startAddress", "cardOrBjt"}) {
            record.addProperty(key, req.param(key));
        }
        record.addProperty("startDate", now());
        record.addProperty("startTime", System.currentTimeMillis());
        array("assessRecords").add(record);
        return StandInServer.bOk(id);
    }

    private JsonElement endAssessment(StandInServer.Request req) {
        JsonObject record = record(req.param("id"));
        if (record == null || !str(record, "createTel").equals(req.param("createTel"))) {
            return StandInServer.bFail("评估记录不存在");
        }
        if (record.has("endDate")) {
            return StandInServer.bFail("该评估已结束");
        }
        if (!isCoordinate(req.param("endLat")) || !isCoordinate(req.param("endLon"))) {
            return StandInServer.bFail("缺少结束位置");
        }
        for (String key : new String[]{"endLat", "endLon", "endAddress"}) {
            record.addProperty(key, req.param(key));
        }
        record.addProperty("endDate", now());
        record.addProperty("duration", (System.currentTimeMillis() - record.get("startTime").getAsLong()) / 60000 + "分钟");
        record.addProperty("visitingStatus", "1");
        elder(str(record, "elderId")).addProperty("isAssessment", "1");
        return StandInServer.bOk("", "评估已结束", 1);
    }

    /** Saves the chosen options of one question list: problemId and answerId hold matching comma lists. */
    private JsonElement saveAnswers(StandInServer.Request req) {
        JsonObject record = record(req.param("visitrecordId"));
        String card = req.param("informationCard");
        if (record == null || !str(elder(str(record, "elderId")), "card").equals(card)) {
            return StandInServer.bFail("评估记录不存在");
        }
        String[] questions = req.param("problemId").split(",", -1);
        String[] options = req.param("answerId").split(",", -1);
        if (questions.length != options.length) {
            return StandInServer.bFail("问题与答案数量不一致");
        }
        JsonObject answers = answers(card);
        for (int i = 0; i < questions.length; i++) {
            String question = questions[i];
            if (question.isEmpty()) {
                continue;
            }
            if (item(question) == null) {
                return StandInServer.bFail("问题不存在");
            }
            if (options[i].isEmpty()) {
                answers.remove(question);
                continue;
            }
            JsonObject option = item(options[i]);
            if (option == null || !str(option, "parentId").equals(question)) {
                return StandInServer.bFail("答案不属于该问题");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("answerId", options[i]);
            answer.addProperty("visitrecordId", str(record, "id"));
            answers.add(question, answer);
        }
        return StandInServer.bOk("", "提交成功", 1);
    }

    /** "dimension：n级" for each result dimension (the highest grade chosen in it), then the level. */
    private String result(JsonObject record) {
        JsonObject answers = answers(str(elder(str(record, "elderId")), "card"));
        StringBuilder text = new StringBuilder();
        int level = 0;
        for (JsonObject dimension : filter(array("disabilityItems"), i -> i.has("dimension"))) {
            int grade = 0;
            for (JsonObject question : children(str(dimension, "id"))) {
                JsonObject answer = answers.getAsJsonObject(str(question, "id"));
                if (answer != null && str(answer, "visitrecordId").equals(str(record, "id"))) {
                    grade = Math.max(grade, item(str(answer, "answerId")).get("grade").getAsInt());
                }
            }
            level = Math.max(level, grade);
            text.append(str(dimension, "content")).append("：").append(grade).append("级,");
        }
        return text.append("能力等级：").append(LEVELS[level]).toString();
    }

    private JsonObject answerRow(String question, String option) {
        JsonObject row = new JsonObject();
        row.addProperty("problemId", question);
        row.addProperty("problemName", str(item(question), "content"));
        row.addProperty("answerId", option);
        row.addProperty("answerName", option.isEmpty() ? "" : str(item(option), "content"));
        return row;
    }

    // ---- forms ----

    private JsonElement saveForm(String form, StandInServer.Request req) {
        String card = req.has("informationCard") ? req.param("informationCard") : req.param("card");
        if (find(array("assessObjects"), o -> str(o, "card").equals(card)) == null) {
            return StandInServer.bFail("未找到该老人");
        }
        JsonObject saved = forms(form).getAsJsonObject(card);
        String id = req.param("id");
        if (!id.isEmpty() && (saved == null || !str(saved, "id").equals(id))) {
            return StandInServer.bFail("记录不存在");
        }
        if (saved == null) {
            saved = new JsonObject();
            saved.addProperty("id", newId("f"));
            forms(form).add(card, saved);
        }
        for (Map.Entry<String, String> param : req.params().entrySet()) {
            if (!param.getKey().equals("id") && !param.getKey().equals("token") && !param.getKey().endsWith("By.id")) {
                saved.addProperty(param.getKey(), param.getValue());
            }
        }
        return StandInServer.bOk(str(saved, "id"), "提交成功", 1);
    }

    /** The saved form with the names of the options and areas it holds by id: maritalStatus -> maritalStatusName, countyid -> countyName. */
    private JsonObject withNames(JsonObject saved) {
        JsonObject shown = saved.deepCopy();
        for (Map.Entry<String, JsonElement> field : saved.entrySet()) {
            String value = field.getValue().getAsString();
            JsonObject named = value.startsWith("d") ? item(value) : value.length() >= 6 ? area(value) : null;
            if (named != null) {
                String key = field.getKey().replaceAll("(?i)id$", "");
                shown.addProperty(key + "Name", named.has("content") ? str(named, "content") : str(named, "name"));
            }
        }
        return shown;
    }

    /** Before an evaluator is saved: the assessor of the elder's latest assessment, as a new record. */
    private Object latestAssessor(String card) {
        JsonObject elder = find(array("assessObjects"), o -> str(o, "card").equals(card));
        List<JsonObject> records = filter(array("assessRecords"), r -> elder != null && str(r, "elderId").equals(str(elder, "id")));
        if (records.isEmpty()) {
            return "";
        }
        JsonObject record = records.get(records.size() - 1);
        JsonObject person = assessor(str(record, "createTel"), str(record, "card"));
        JsonObject evaluator = new JsonObject();
        evaluator.addProperty("id", "");
        evaluator.addProperty("name", str(record, "visitors"));
        evaluator.addProperty("company", str(person, "company"));
        evaluator.addProperty("mobilePhone", str(person, "phone"));
        return evaluator;
    }

    // ---- areas ----

    /** The children of parentId; without one, the districts (three levels below the root "1"). */
    private JsonArray areas(String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array("communityList")) {
            JsonObject area = e.getAsJsonObject();
            if (parentId.isEmpty() ? depth(area) == 3 : str(area, "parentId").equals(parentId)) {
                list.add(area);
            }
        }
        return list;
    }

    private int depth(JsonObject area) {
        int depth = 0;
        for (JsonObject a = area; a != null && !str(a, "id").equals("1"); a = area(str(a, "parentId"))) {
            depth++;
        }
        return depth;
    }

    private JsonObject area(String id) {
        return find(array("communityList"), a -> str(a, "id").equals(id));
    }

    // ---- data ----

    private JsonObject assessor(String createTel, String card) {
        return find(array("assessPersons"), p -> str(p, "createTel").equals(createTel) && str(p, "card").equals(card));
    }

    /** The elder with the id, or an empty object. */
    private JsonObject elder(String id) {
        JsonObject elder = find(array("assessObjects"), o -> str(o, "id").equals(id));
        return elder == null ? new JsonObject() : elder;
    }

    private JsonObject record(String id) {
        return find(array("assessRecords"), r -> str(r, "id").equals(id));
    }

    private JsonObject item(String id) {
        return find(array("disabilityItems"), i -> str(i, "id").equals(id));
    }

    private List<JsonObject> children(String parentId) {
        return filter(array("disabilityItems"), i -> str(i, "parentId").equals(parentId));
    }

    private JsonObject answers(String card) {
        JsonObject all = state("assessAnswers");
        if (!all.has(card)) {
            all.add(card, new JsonObject());
        }
        return all.getAsJsonObject(card);
    }

    private JsonObject forms(String form) {
        JsonObject all = state("assessForms");
        if (!all.has(form)) {
            all.add(form, new JsonObject());
        }
        return all.getAsJsonObject(form);
    }

    private JsonArray array(String key) {
        if (!server.seed().has(key)) {
            server.seed().add(key, new JsonArray());
        }
        return server.seed().getAsJsonArray(key);
    }

    private JsonObject state(String key) {
        if (!server.seed().has(key)) {
            server.seed().add(key, new JsonObject());
        }
        return server.seed().getAsJsonObject(key);
    }

    /** One page (params pages, 1-based, and pageItemCnt) as {list, isLast}; isLast is the page count. */
    static JsonObject page(StandInServer.Request req, List<JsonObject> rows) {
        int size = Math.max(1, parse(req.param("pageItemCnt"), 10));
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        int page = Math.max(1, parse(req.param("pages"), 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("isLast", pages);
        return StandInServer.bOk(data, "", pages);
    }

    static List<JsonObject> filter(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject find(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> found = filter(array, test);
        return found.isEmpty() ? null : found.get(0);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e instanceof JsonPrimitive ? e.getAsString() : "";
    }

    static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isCoordinate(String s) {
        try {
            double d = Double.parseDouble(s);
            return d != 4.9E-324 && Math.abs(d) <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Ids come from a per-instance counter held in memory ("pn1", "rn2", "fn3" share one
     * sequence), so they restart with each server.
     */
    private synchronized String newId(String prefix) {
        return prefix + "n" + (nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
