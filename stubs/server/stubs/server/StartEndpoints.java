// Stand-in for the app's server: the start (login and the old server's re-login, SMS codes, register, password reset), the home screen's banners, the app version, and the service-process permission and first-level service types.
package stubs.server;

import static stubs.server.HomeMenuEndpoints.findAccount;
import static stubs.server.HomeMenuEndpoints.md5;
import static stubs.server.PolicyConsultEndpoints.API;
import static stubs.server.PolicyConsultEndpoints.fileId;
import static stubs.server.PolicyConsultEndpoints.html;
import static stubs.server.PolicyConsultEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Over seed "accounts" (the logins), "banners", "appVersions", "serviceTypes" and "privacyPolicy"; the state
 * adds "session" (the tel of the merchant logged in last) and "smsCodes" (tel → the last code sent to it).
 * All but the old server's Login and the pages need the token.
 * <ul>
 * <li>merchantApp/login {arg1 num, arg2 tel, arg3 MD5 of the password} → A {providerCode}; opens the session.</li>
 * <li>?_method=Login {arg1 tel, arg2 the password as typed} (ReLoginUtil) → A; opens the session again.</li>
 * <li>merchantApp/GetValidateCode {arg0 tel} → A; a six-digit code "sent" to the phone: kept in smsCodes and
 * printed on the server's output.</li>
 * <li>merchantApp/Register {arg1 provider code, arg2 the phone the provider registered (its linkPhone), arg3 the
 * new login's tel, arg4 password, arg5 code} → A; a new login of the provider (num = the provider code).</li>
 * <li>merchantApp/GetValidateCode_FP {the same args, arg3 the login's tel} → A; the login's new password.</li>
 * <li>merchantApp/getAppPicArr {province, city, county, street} → A [{url, linkurl}]: the banners of those areas
 * and of everywhere; 101 (log in again) while no session is open. Pictures and pages under /healthy/f/banner/.</li>
 * <li>merchantApp/merchantUpgrade → B {edition, fileName, updateReason}, the newest of appVersions.</li>
 * <li>visitapp/whetherVisit {createTel} → B the account's whetherVisit ("0" = open).</li>
 * <li>visitapp/levelOne {servceId = tel} → B {list [{servceId, typeId, typeName}]}: the first-level service types
 * open to the account's provider.</li>
 * <li>/healthy/f/eBjtMerchant.html: the privacy page.</li>
 * </ul>
 */
final class StartEndpoints {

    static final String APP = API + "/merchantApp/";
    static final String BANNER_FILES = API + "/f/banner/";

    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();

    private StartEndpoints(JsonObject seed) {
        this.seed = seed;
    }

    static void register(StandInServer server) {
        StartEndpoints e = new StartEndpoints(server.seed());
        server.handle(APP + "login", req -> {
            JsonObject account = findAccount(server, "tel", req.param("arg2"));
            if (account == null) {
                return StandInServer.aFail("该手机号未注册");
            }
            if (!req.param("arg1").equals(str(account, "num"))) {
                return StandInServer.aFail("账号与手机号不匹配");
            }
            if (!req.param("arg3").equals(str(account, "psw"))) {
                return StandInServer.aFail("密码错误");
            }
            return e.openSession(account);
        });
        server.handleMethod("Login", req -> {
            JsonObject account = findAccount(server, "tel", req.param("arg1"));
            if (account == null || !md5(req.param("arg2")).equals(str(account, "psw"))) {
                return StandInServer.aFail("手机号或密码错误");
            }
            return e.openSession(account);
        });
        server.handle(APP + "GetValidateCode", req -> {
            String tel = req.param("arg0");
            if (!tel.matches("1\\d{10}")) {
                return StandInServer.aFail("请输入正确手机号");
            }
            String code = String.format("%06d", e.random.nextInt(1000000));
            e.state("smsCodes").addProperty(tel, code);
            System.out.println("SMS to " + tel + ": 验证码 " + code);
            return StandInServer.aOk("");
        });
        server.handle(APP + "Register", req -> {
            String error = e.checkCode(req);
            JsonObject provider = findAccount(server, "providerCode", req.param("arg1"));
            if (error == null && (provider == null || !req.param("arg2").equals(str(provider, "linkPhone")))) {
                error = "服务商编码与登记手机号不匹配";
            }
            if (error == null && findAccount(server, "tel", req.param("arg3")) != null) {
                error = "该手机号已注册";
            }
            if (error == null) {
                error = checkPassword(req.param("arg4"));
            }
            if (error != null) {
                return StandInServer.aFail(error);
            }
            JsonObject account = provider.deepCopy();
            account.remove("pendingChange");
            account.addProperty("num", req.param("arg1"));
            account.addProperty("tel", req.param("arg3"));
            account.addProperty("psw", md5(req.param("arg4")));
            e.seed.getAsJsonArray("accounts").add(account);
            e.state("smsCodes").remove(req.param("arg3"));
            return StandInServer.aOk("");
        });
        server.handle(APP + "GetValidateCode_FP", req -> {
            String error = e.checkCode(req);
            JsonObject account = findAccount(server, "tel", req.param("arg3"));
            if (error == null && account == null) {
                error = "该手机号未注册";
            }
            if (error == null && (!req.param("arg1").equals(str(account, "providerCode"))
                    || !req.param("arg2").equals(str(account, "linkPhone")))) {
                error = "服务商编码与登记手机号不匹配";
            }
            if (error == null) {
                error = checkPassword(req.param("arg4"));
            }
            if (error != null) {
                return StandInServer.aFail(error);
            }
            account.addProperty("psw", md5(req.param("arg4")));
            e.state("smsCodes").remove(req.param("arg3"));
            return StandInServer.aOk("");
        });
        server.handle(APP + "getAppPicArr", e::banners);
        server.handleFiles(BANNER_FILES, req -> {
            String name = fileId(req, BANNER_FILES);
            JsonObject banner = e.banner(name.replaceAll("\\.png$", ""));
            if (banner == null) {
                return null;
            }
            return name.endsWith(".png") ? new StandInServer.Download(InfoCollectEndpoints.paint(str(banner, "color")), "image/png")
                    : html(str(banner, "title"), "<p>" + str(banner, "content") + "</p>");
        });
        server.handle(APP + "merchantUpgrade", req -> e.latestVersion());
        server.handle(API + "/visitapp/whetherVisit", req -> {
            JsonObject account = findAccount(server, "tel", req.param("createTel"));
            return account == null ? StandInServer.bFail("该手机号未注册") : StandInServer.bOk(str(account, "whetherVisit"));
        });
        server.handle(API + "/visitapp/levelOne", req -> {
            JsonObject account = findAccount(server, "tel", req.param("servceId"));
            return account == null ? StandInServer.bFail("该手机号未注册") : e.firstLevelTypes(account);
        });
        server.handleFiles(API + "/f/eBjtMerchant.html", req -> {
            JsonObject policy = e.seed.getAsJsonObject("privacyPolicy");
            StringBuilder body = new StringBuilder();
            for (JsonElement p : policy.getAsJsonArray("paragraphs")) {
                body.append("<p>").append(p.getAsString()).append("</p>");
            }
            return html(str(policy, "title"), body.toString());
        });
    }

    private JsonObject openSession(JsonObject account) {
        seed.addProperty("session", str(account, "tel"));
        Map<String, String> result = new LinkedHashMap<>();
        result.put("providerCode", str(account, "providerCode"));
        return StandInServer.aOk(result);
    }

    private JsonObject state(String key) {
        if (!seed.has(key)) {
            seed.add(key, new JsonObject());
        }
        return seed.getAsJsonObject(key);
    }

    /** Null when arg5 is the code last sent to the phone arg3, else the error. */
    private String checkCode(StandInServer.Request req) {
        JsonObject codes = state("smsCodes");
        String tel = req.param("arg3");
        return codes.has(tel) && codes.get(tel).getAsString().equals(req.param("arg5")) ? null : "验证码错误";
    }

    private static String checkPassword(String password) {
        return password.length() < 6 || password.length() > 12 ? "请输入6-12位密码" : null;
    }

    private JsonObject banners(StandInServer.Request req) {
        if (!seed.has("session")) {
            return StandInServer.aRelogin();
        }
        List<String> areas = Arrays.asList(req.param("province"), req.param("city"), req.param("county"), req.param("street"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject();
            String area = str(banner, "areaId");
            if (area.isEmpty() || areas.contains(area)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("url", BANNER_FILES + str(banner, "id") + ".png");
                row.put("linkurl", BANNER_FILES.substring(1) + str(banner, "id") + ".html");
                rows.add(row);
            }
        }
        return StandInServer.aOk(rows);
    }

    private JsonObject banner(String id) {
        return PolicyConsultEndpoints.byKey(seed.getAsJsonArray("banners"), "id", id);
    }

    private JsonObject latestVersion() {
        JsonObject latest = null;
        for (JsonElement e : seed.getAsJsonArray("appVersions")) {
            JsonObject version = e.getAsJsonObject();
            if (latest == null || compareEditions(str(version, "edition"), str(latest, "edition")) > 0) {
                latest = version;
            }
        }
        return latest == null ? StandInServer.bFail("暂无版本信息") : StandInServer.bOk(latest);
    }

    /** Compares "1.10" and "1.9" part by part, as numbers. */
    private static int compareEditions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private JsonObject firstLevelTypes(JsonObject account) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("serviceTypes")) {
            JsonObject type = e.getAsJsonObject();
            boolean open = false;
            for (JsonElement p : type.getAsJsonArray("providers")) {
                open |= p.getAsString().equals(str(account, "providerCode"));
            }
            if ("0".equals(str(type, "parentId")) && open) {
                JsonObject row = new JsonObject();
                row.addProperty("servceId", str(account, "tel"));
                row.addProperty("typeId", str(type, "typeId"));
                row.addProperty("typeName", str(type, "typeName"));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return StandInServer.bOk(data);
    }
}
