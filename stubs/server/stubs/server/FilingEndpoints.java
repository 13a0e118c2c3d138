// Stand-in for the app's server: filing (elders, service persons, family members), the service process query and the meal-assistance page (/healthy/visitapp/...).
package stubs.server;

import static stubs.server.DisabilityEndpoints.filter;
import static stubs.server.DisabilityEndpoints.find;
import static stubs.server.DisabilityEndpoints.page;
import static stubs.server.DisabilityEndpoints.str;
import static stubs.server.ServiceVisitEndpoints.has;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Works on ServiceVisitEndpoints' shared keys: an elder filed here joins "serviceObjects" (its "types" gain the
 * filing type), a service person "servicePersons", a family member "familyMembers" (its "elders" gain the
 * elder's ID card, "relationships" card → relation code); the query reads "visitRecords". Seed keys of its own:
 * <ul>
 * <li>"filingOptions": provider code → {isVisit, isAgingProne} (whether visit-object and ageing-friendly filing
 * are open).</li>
 * <li>"cardHolders": the card registry the ID and Tong card look-ups ask {sfzh, name, sex, bjtcard, bankCard, state}; state "02" the Tong
 * card is void, "03" the person died, "04" the card is not Beijing's; a number not in it answers "01".</li>
 * <li>"subsidyMethods": [{id, label, value}], the person classes of elder filing.</li>
 * </ul>
 * A person filed here also gets "ages" (the years the detail shows) and, once uploaded, "nursingCertificate"
 * ("|path|path"), "otherCertificates" and "otherCertificatesImg" (names and paths, comma-joined).
 * State: "filingSmsCodes" (phone → the code sent); portraits and filing photos are kept in memory and served
 * under /healthy/portrait/.
 */
final class FilingEndpoints {

    private static final String APP = "/healthy/visitapp/";
    private static final String PORTRAITS = "/healthy/portrait/";

    private final StandInServer server;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    private FilingEndpoints(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        new FilingEndpoints(server).registerAll();
    }

    private void registerAll() {
        server.handle(APP + "isVisit", req -> option(req.param("servceId"), "isVisit"));
        server.handle(APP + "isAgingProne", req -> option(req.param("servceId"), "isAgingProne"));
        server.handle(APP + "subsidymethodType", req -> StandInServer.bOk(array("subsidyMethods")));
        // the card registry: by ID card (its cards) and by Tong card (its state in msg)
        server.handle(APP + "getCardInfoBySfzh", req -> {
            JsonObject holder = find(array("cardHolders"), h -> str(h, "sfzh").equals(req.param("sfzh")));
            if (holder == null || !str(holder, "state").isEmpty() && !"04".equals(str(holder, "state"))) {
                return StandInServer.bFail(holder == null ? "01" : str(holder, "state"));
            }
            JsonObject cards = new JsonObject();
            cards.addProperty("bjtcard", str(holder, "bjtcard"));
            cards.addProperty("bankCard", str(holder, "bankCard"));
            return StandInServer.bOk(cards);
        });
        server.handle(APP + "setLrDetails", req -> {
            JsonObject holder = find(array("cardHolders"), h -> !req.param("bjtCard").isEmpty() && str(h, "bjtcard").equals(req.param("bjtCard")));
            if (holder == null || !str(holder, "state").isEmpty() && !"04".equals(str(holder, "state"))) {
                return StandInServer.bFail(holder == null ? "01" : str(holder, "state"));
            }
            // the holder as the card office knows them; msg the card's state
            JsonObject person = new JsonObject();
            for (String key : new String[]{"name", "sex", "bjtcard", "bankCard"}) {
                person.addProperty(key, str(holder, key));
            }
            person.addProperty("card", str(holder, "sfzh"));
            person.addProperty("birth", birth(str(holder, "sfzh")));
            return StandInServer.bOk(person, str(holder, "state"), 1);
        });
        server.handle(APP + "savePictureImges", req -> {
            String path = save(req.param("imges"));
            return path == null ? StandInServer.bFail("图片为空或格式不正确") : StandInServer.bOk(path);
        });
        server.handleFiles(PORTRAITS, req -> {
            byte[] bytes = pictures.get(req.path().substring(PORTRAITS.length()));
            return bytes == null ? null : new StandInServer.Download(bytes, "image/jpeg");
        });
        server.handle(APP + "theelderlyAdd", this::fileElder);
        // SMS codes (answer A): filing an elder, a service person, a family member
        for (String path : new String[]{"getObjCode", "SendAuthenticationCode", "exServicers", "exFamilymemberss", "personnelUpdateSendCode"}) {
            server.handle(APP + path, this::sendCode);
        }
        server.handle(APP + "bjtAppTPersonalSave", this::filePerson);
        // a filed person's certificates and phone, changed after the phone's code is verified
        server.handle(APP + "verifigetPersonalByCard", req -> find(array("servicePersons"), p -> str(p, "card").equals(req.param("card"))) == null
                ? StandInServer.bFail("该服务人员尚未建档") : StandInServer.bOk(""));
        server.handle(APP + "verificationCode", req -> takeCode(req.param("phone"), req.param("code"))
                ? StandInServer.bOk("", "验证成功", 1) : StandInServer.bFail("验证码错误"));
        server.handle(APP + "bjtAppTPersonalModify", req -> {
            JsonObject person = find(array("servicePersons"), p -> str(p, "id").equals(req.param("id")));
            if (person == null) {
                return StandInServer.bFail("该服务人员尚未建档");
            }
            for (String key : new String[]{"nursingCertificate", "otherCertificates", "otherCertificatesImg"}) {
                person.addProperty(key, req.param(key));
            }
            return StandInServer.bOk("", "证书信息已更新", 1);
        });
        server.handle(APP + "personalModify", req -> {
            JsonObject person = find(array("servicePersons"), p -> str(p, "id").equals(req.param("id")) && str(p, "card").equals(req.param("card")));
            if (person == null) {
                return StandInServer.bFail("该服务人员尚未建档");
            }
            if (!takeCode(req.param("phone"), req.param("code"))) {
                return StandInServer.bFail("验证码错误");
            }
            person.addProperty("phone", req.param("phone"));
            person.addProperty("tel", req.param("phone"));
            person.addProperty("portrait", req.param("portrait"));
            return StandInServer.bOk("", "修改成功", 1);
        });
        // family members
        server.handle(APP + "familymembersList", req -> page(req, members(req)));
        server.handle(APP + "getOldInfoBymembers", req -> {
            JsonObject member = find(array("familyMembers"), m -> str(m, "cardid").equals(req.param("card"))
                    && str(m, "createTel").equals(req.param("createTel")));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject elder : member == null ? new ArrayList<JsonObject>()
                    : filter(array("serviceObjects"), o -> has(member.getAsJsonArray("elders"), str(o, "card")))) {
                JsonObject row = elder.deepCopy();
                // the list shows "birth" as the age in years and "outside" after the name
                row.addProperty("birth", String.valueOf(age(str(elder, "birth"))));
                row.addProperty("outside", str(elder, "domicile").startsWith("北京") ? "(京藉)" : "(外埠)");
                JsonObject relations = member.getAsJsonObject("relationships");
                row.addProperty("relationshipType", relations == null ? "" : str(relations, str(elder, "card")));
                rows.add(row);
            }
            return page(req, rows);
        });
        server.handle(APP + "familymembersAdd", this::fileMember);
        // the service process query
        server.handle(APP + "listBjtAppTVisitrecord", req -> page(req, records(req.param("createTel"), "", "")));
        server.handle(APP + "findByBJTCard", req -> page(req, records(req.param("createTel"), req.param("visitorCard"), req.param("card"))));
        // meal assistance: whether the meal-delivery person has a visit of the type under way
        server.handle(APP + "visitrecordByCardCount", req -> StandInServer.bOk(String.valueOf(find(array("visitRecords"), r ->
                str(r, "card").equals(req.param("card")) && str(r, "serviceType").equals(req.param("serviceType"))
                        && str(r, "createTel").equals(req.param("tel")) && "1".equals(str(r, "visitingState"))) != null)));
        server.handlePage("/", req -> new StandInServer.Download(MEAL_PAGE.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
    }

    // ---- elders ----

    private JsonElement fileElder(StandInServer.Request req) {
        String card = req.param("card");
        if (account(req.param("createTel")) == null) {
            return StandInServer.bFail("该手机号未注册");
        }
        if (req.param("name").isEmpty() || birth(card) == null) {
            return StandInServer.bFail("姓名或身份证号码不正确");
        }
        if (req.param("phone").isEmpty() && req.param("elderlyCall").isEmpty()) {
            return StandInServer.bFail("请填写联系电话");
        }
        if (!req.param("verifyPhone").isEmpty() && !takeCode(req.param("verifyPhone"), req.param("encode"))) {
            return StandInServer.bFail("验证码错误");
        }
        JsonObject elder = find(array("serviceObjects"), o -> str(o, "card").equals(card) && str(o, "createTel").equals(req.param("createTel")));
        if (elder != null && has(elder.getAsJsonArray("types"), req.param("type"))) {
            return StandInServer.bFail("该服务对象已建档,无需重复建档");
        }
        if (elder == null) {
            elder = new JsonObject();
            elder.addProperty("id", newId("o"));
            elder.addProperty("card", card);
            elder.addProperty("birth", birth(card));
            elder.addProperty("bjtcard", "");
            elder.addProperty("bankCard", "");
            elder.add("types", new JsonArray());
            elder.addProperty("applyState", "0");
            elder.addProperty("createTel", req.param("createTel"));
            array("serviceObjects").add(elder);
        }
        JsonObject holder = find(array("cardHolders"), h -> str(h, "sfzh").equals(card));
        if (holder != null) {
            elder.addProperty("bjtcard", str(holder, "bjtcard"));
            elder.addProperty("bankCard", str(holder, "bankCard"));
        }
        for (String key : new String[]{"name", "sex", "domicile", "address", "culture", "care", "live", "economicsources",
                "incomelevel", "medicaretype", "urgent", "phone", "elderlyCall", "county", "street", "community", "picture",
                "familyName", "btDistrictcounty", "btStreet", "btCommunity", "visitsLandline", "visitsPhone",
                "classificationBasis", "subsidymethodType", "fieldPhoto", "dataSources", "isMealaidBasic"}) {
            if (req.has(key)) {
                elder.addProperty(key, req.param(key));
            }
        }
        if (req.has("btDistrictcounty")) {
            // the visit lists look the visit objects up by serviceArea, the county they are visited in
            elder.addProperty("serviceArea", req.param("btDistrictcounty"));
        }
        elder.addProperty("complete", "1");
        elder.getAsJsonArray("types").add(req.param("type"));
        // the filing by Tong card reads the outcome from data {iResult, strError}, the one by ID card from msg
        JsonObject outcome = new JsonObject();
        outcome.addProperty("iResult", 0);
        outcome.addProperty("strError", "建档成功");
        return StandInServer.bOk(outcome, "建档成功", 1);
    }

    // ---- service persons ----

    private JsonElement filePerson(StandInServer.Request req) {
        String card = req.param("card");
        if (birth(card) == null) {
            return StandInServer.bFail("身份证号码不正确");
        }
        if (!takeCode(req.param("phone"), req.param("encode"))) {
            return StandInServer.bFail("验证码错误");
        }
        JsonObject person = find(array("servicePersons"), p -> str(p, "card").equals(card) && str(p, "createTel").equals(req.param("tel"))
                && str(p, "personalType").equals(req.param("personalType")));
        if (person == null) {
            String portrait = save(req.param("portrait"));
            if (portrait == null) {
                return StandInServer.bFail("请上传照片");
            }
            person = new JsonObject();
            person.addProperty("id", newId("s"));
            person.addProperty("card", card);
            person.addProperty("portrait", portrait);
            person.addProperty("createTel", req.param("tel"));
            person.addProperty("personalType", req.param("personalType"));
            array("servicePersons").add(person);
        }
        for (String key : new String[]{"name", "sex", "company", "phone", "content", "address"}) {
            person.addProperty(key, req.param(key));
        }
        person.addProperty("tel", req.param("phone"));
        person.addProperty("age", String.valueOf(age(birth(card))));
        person.addProperty("ages", String.valueOf(age(birth(card))));
        return StandInServer.bOk("", "建档成功", 1);
    }

    // ---- family members ----

    private List<JsonObject> members(StandInServer.Request req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : filter(array("familyMembers"), m -> str(m, "createTel").equals(req.param("createTel"))
                && str(m, "name").contains(req.param("name")))) {
            JsonObject row = m.deepCopy();
            row.addProperty("age", String.valueOf(age(str(m, "birthdate"))));
            row.addProperty("count", String.valueOf(m.getAsJsonArray("elders").size()));
            rows.add(row);
        }
        return rows;
    }

    private JsonElement fileMember(StandInServer.Request req) {
        String card = req.param("cardid");
        if (birth(card) == null) {
            return StandInServer.bFail("身份证号码不正确");
        }
        JsonObject elder = find(array("serviceObjects"), o -> !req.param("theelderlyId").isEmpty() && str(o, "bjtcard").equals(req.param("theelderlyId"))
                || !req.param("oldcardId").isEmpty() && str(o, "card").equals(req.param("oldcardId")));
        if (elder == null) {
            return StandInServer.bFail("该服务对象尚未建档");
        }
        if (!takeCode(req.param("contactNumber"), req.param("encode"))) {
            return StandInServer.bFail("验证码错误");
        }
        JsonObject member = find(array("familyMembers"), m -> str(m, "cardid").equals(card));
        if (member == null) {
            String portrait = save(req.param("cardimg"));
            if (portrait == null) {
                return StandInServer.bFail("请上传照片");
            }
            member = new JsonObject();
            member.addProperty("id", newId("f"));
            member.addProperty("cardid", card);
            member.addProperty("cardimg", portrait);
            member.add("elders", new JsonArray());
            member.addProperty("createTel", req.param("createTel"));
            array("familyMembers").add(member);
        }
        for (String key : new String[]{"name", "sex", "birthdate", "contactNumber"}) {
            member.addProperty(key, req.param(key));
        }
        if (!has(member.getAsJsonArray("elders"), str(elder, "card"))) {
            member.getAsJsonArray("elders").add(str(elder, "card"));
        }
        if (!member.has("relationships")) {
            member.add("relationships", new JsonObject());
        }
        member.getAsJsonObject("relationships").addProperty(str(elder, "card"), req.param("relationshipType"));
        return StandInServer.bOk("", "建档成功", 1);
    }

    // ---- the service process query ----

    /** The account's visits, newest first: all, of the elder with the ID card elderCard, or of the person with personCard. */
    private List<JsonObject> records(String createTel, String elderCard, String personCard) {
        JsonObject account = account(createTel);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : filter(array("visitRecords"), r -> str(r, "createTel").equals(createTel)
                && (elderCard.isEmpty() || str(r, "visitorCard").equals(elderCard) || str(r, "bjtCard").equals(elderCard))
                && (personCard.isEmpty() || str(r, "card").equals(personCard)))) {
            JsonObject row = r.deepCopy();
            boolean ended = "2".equals(str(r, "visitingState"));
            row.addProperty("visitingStatus", ended ? "已结束" : "服务中");
            row.addProperty("shopName", str(account, "name"));
            row.addProperty("duration", ended ? minutes(str(r, "startDate"), str(r, "endDate")) + "分钟" : "");
            if (r.has("familyName")) {
                row.addProperty("visitor1", str(r, "familyName"));
            }
            rows.add(0, row);
        }
        return rows;
    }

    // ---- helpers ----

    /** Copies of the elders or persons, each with the number of its visits (the records whose recordKey is its card) under key. */
    static List<JsonObject> counted(List<JsonObject> rows, JsonArray records, String recordKey, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            copy.addProperty(key, String.valueOf(filter(records, r -> str(r, recordKey).equals(str(row, "card"))).size()));
            out.add(copy);
        }
        return out;
    }

    private JsonElement option(String tel, String key) {
        JsonObject account = account(tel);
        if (account == null) {
            return StandInServer.bFail("该手机号未注册");
        }
        JsonObject options = server.seed().getAsJsonObject("filingOptions");
        JsonObject provider = options == null ? null : options.getAsJsonObject(str(account, "providerCode"));
        return StandInServer.bOk(String.valueOf(provider != null && "true".equals(str(provider, key))));
    }

    /** A six-digit code "sent" to the phone (A envelope). */
    private JsonElement sendCode(StandInServer.Request req) {
        String phone = req.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.a(-1, "手机号码格式不正确", "手机号码格式不正确");
        }
        state().addProperty(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return StandInServer.aOk("验证码已发送");
    }

    /** Whether the code is the one last sent to the phone; a right code is used up. */
    private boolean takeCode(String phone, String code) {
        if (!state().has(phone) || !str(state(), phone).equals(code)) {
            return false;
        }
        state().remove(phone);
        return true;
    }

    private JsonObject state() {
        if (!server.seed().has("filingSmsCodes")) {
            server.seed().add("filingSmsCodes", new JsonObject());
        }
        return server.seed().getAsJsonObject("filingSmsCodes");
    }

    /** Keeps a Base64 picture; its path, or null when it is empty or no Base64. */
    private String save(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) {
            return null;
        }
        String name = newId("p") + ".jpg";
        pictures.put(name, bytes);
        return PORTRAITS + name;
    }

    /** The birth date "yyyy-MM-dd" of an 18-digit ID card number, or null when it is none. */
    private static String birth(String card) {
        if (!card.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        return card.substring(6, 10) + "-" + card.substring(10, 12) + "-" + card.substring(12, 14);
    }

    private static int age(String birth) {
        return birth.length() < 4 ? 0 : Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
    }

    private static long minutes(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return (format.parse(end).getTime() - format.parse(start).getTime()) / 60000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private JsonObject account(String tel) {
        return find(array("accounts"), a -> str(a, "tel").equals(tel));
    }

    private JsonArray array(String key) {
        if (!server.seed().has(key)) {
            server.seed().add(key, new JsonArray());
        }
        return server.seed().getAsJsonArray(key);
    }

    private synchronized String newId(String prefix) {
        return prefix + "f" + (nextId++);
    }

    /**
     * The meal-assistance page DWebViewActivity opens (the server address, then "/#/pages/task/homePage?formValue="
     * and the app's JSON): it reads the form from the address, has the elder's ID card read through the app's
     * bridge (window._dsbridge, CaiJsApi's ocrIDCardCode), asks for the location (getBDLoc), then starts the visit
     * of the chosen meal type for the chosen service person (statsVisitrecord) and closes (closeWindow).
     */
    private static final String MEAL_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>养老助餐</title></head>\n"
            + "<body><h3 id=\"title\"></h3><p id=\"elder\"></p><button id=\"scan\">识别身份证</button><p id=\"tip\"></p>\n"
            + "<script>\n"
            + "var form = JSON.parse(decodeURIComponent((location.hash.split('formValue=')[1] || '{}')));\n"
            + "var member = JSON.parse(form.memberService || '{}');\n"
            + "var elderCard = '';\n"
            + "document.getElementById('title').textContent = form.serviceTypeName + ' 服务人员:' + (member.name || '');\n"
            + "function call(name, data, callback) {\n"
            + "  var arg = {data: data};\n"
            + "  if (callback) { var stub = 'cb' + Math.random().toString(36).slice(2); window[stub] = callback; arg._dscbstub = stub; }\n"
            + "  return JSON.parse(window._dsbridge.call(name, JSON.stringify(arg)));\n"
            + "}\n"
            + "function post(path, params, done) {\n"
            + "  var body = Object.keys(params).map(function (k) { return k + '=' + encodeURIComponent(params[k]); }).join('&');\n"
            + "  var xhr = new XMLHttpRequest();\n"
            + "  xhr.open('POST', '/healthy/visitapp/' + path);\n"
            + "  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
            + "  xhr.onload = function () { done(JSON.parse(xhr.responseText)); };\n"
            + "  xhr.send(body + '&token=' + form.token);\n"
            + "}\n"
            + "document.getElementById('scan').onclick = function () {\n"
            + "  call('ocrIDCardCode', '', function (res) {\n"
            + "    res = JSON.parse(res);\n"
            + "    if (res.code != '200') { document.getElementById('tip').textContent = '未识别到身份证'; return; }\n"
            + "    elderCard = res.result;\n"
            + "    post('getByCard', {card: elderCard}, function (r) {\n"
            + "      if (r.result != '1') { document.getElementById('tip').textContent = r.msg; return; }\n"
            + "      document.getElementById('elder').textContent = r.data.name;\n"
            + "      call('getBDLoc', '', function (loc) { start(r.data, JSON.parse(loc)); });\n"
            + "    });\n"
            + "  });\n"
            + "};\n"
            + "function start(elder, loc) {\n"
            + "  post('statsVisitrecord', {id: elder.id, card: member.card, visitors: member.name, createTel: form.tel,\n"
            + "      serviceType: form.serviceTypeId, personalType: '1', serviceArea: form.countyId, sex: elder.sex, cardOrBjt: '1',\n"
            + "      startLat: loc.lat, startLon: loc.lon, startAddress: loc.address}, function (r) {\n"
            + "    document.getElementById('tip').textContent = r.msg;\n"
            + "    if (r.result == '1') { call('closeWindow', ''); }\n"
            + "  });\n"
            + "}\n"
            + "</script></body></html>\n";
}
