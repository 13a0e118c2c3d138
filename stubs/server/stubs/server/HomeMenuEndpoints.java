// Stand-in for the app's server: the home menu's notices, shop data, password change and service areas.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All need the token. Seed: "accounts" (one merchant account each: num, tel, psw = MD5 of the password
 * as lower-case hex, the way the login sends it, providerCode, and the shop fields name, linkMan,
 * linkPhone, servicePhone, businessAdress, changeState), "notices" ({id, providerCode, title, content,
 * createTime}) and "areas" ({ID, NAME, parentId}; the provinces' parent is "1").
 * <ul>
 * <li>NOTICE_GET_LIST_URL {arg0 page size, arg1 page from 0, arg2 text in title or content, arg3
 * providerCode} → A {recordCount, data [{id, title, content, createTime}]}, newest first.</li>
 * <li>GET_USER_BASE_INFO_URL {arg0 tel} → A, the account's shop fields.</li>
 * <li>MODIFY_SHOP_INFO_URL {id = providerCode, shopName, shopManager, linkPhone, servicePhone,
 * bussinessAdress} → A; every field is required. The change waits for review: it is kept in the
 * account's "pendingChange" and changeState becomes "0"; the shop fields stay as they were.</li>
 * <li>MODIFY_PWD_URL {arg0 tel, arg1 old password, arg2 new password} (as typed) → A; the old one must
 * match the stored MD5, the new one is stored as its MD5.</li>
 * <li>GET_AREA_URL {arg1 parent ID} → B data [{ID, NAME}], the parent's children (none: []).</li>
 * </ul>
 */
final class HomeMenuEndpoints {

    static final String NOTICE_PATH = "/healthy/merchantApp/servProvider";
    static final String BASE_INFO_PATH = "/healthy/merchantApp/baseGetRecord";
    static final String SHOP_INFO_PATH = "/healthy/merchantApp/Base_SetRecord";
    static final String PASSWORD_PATH = "/healthy/merchantApp/ChangePWD";
    static final String AREA_PATH = "/healthy/app/getRetJsonStreetInfo";

    private static final String[] SHOP_FIELDS = {"name", "linkMan", "linkPhone", "servicePhone",
            "businessAdress", "changeState"};

    private HomeMenuEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle(NOTICE_PATH, req -> notices(server, req));
        server.handle(BASE_INFO_PATH, req -> {
            JsonObject account = findAccount(server, "tel", req.param("arg0"));
            if (account == null) {
                return StandInServer.aFail("该手机号未注册");
            }
            Map<String, String> shop = new LinkedHashMap<>();
            for (String field : SHOP_FIELDS) {
                shop.put(field, account.has(field) ? account.get(field).getAsString() : "");
            }
            return StandInServer.aOk(shop);
        });
        server.handle(SHOP_INFO_PATH, req -> {
            JsonObject account = findAccount(server, "providerCode", req.param("id"));
            if (account == null) {
                return StandInServer.aFail("商户不存在");
            }
            JsonObject change = new JsonObject();
            String[][] names = {{"shopName", "name"}, {"shopManager", "linkMan"}, {"linkPhone", "linkPhone"},
                    {"servicePhone", "servicePhone"}, {"bussinessAdress", "businessAdress"}};
            for (String[] name : names) {
                String value = req.param(name[0]).trim();
                if (value.isEmpty()) {
                    return StandInServer.aFail("请输入完整基本信息");
                }
                change.addProperty(name[1], value);
            }
            account.add("pendingChange", change);
            account.addProperty("changeState", "0");
            return StandInServer.aOk("");
        });
        server.handle(PASSWORD_PATH, req -> {
            JsonObject account = findAccount(server, "tel", req.param("arg0"));
            if (account == null) {
                return StandInServer.aFail("该手机号未注册");
            }
            if (!md5(req.param("arg1")).equals(account.get("psw").getAsString())) {
                return StandInServer.aFail("原密码错误");
            }
            String newPassword = req.param("arg2");
            if (newPassword.length() < 6 || newPassword.length() > 12) {
                return StandInServer.aFail("请输入6-12位密码");
            }
            account.addProperty("psw", md5(newPassword));
            return StandInServer.aOk("");
        });
        server.handle(AREA_PATH, req -> {
            String parent = req.param("arg1");
            List<Map<String, String>> children = new ArrayList<>();
            for (JsonElement e : server.seed().getAsJsonArray("areas")) {
                JsonObject area = e.getAsJsonObject();
                if (!parent.isEmpty() && parent.equals(area.get("parentId").getAsString())) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("ID", area.get("ID").getAsString());
                    row.put("NAME", area.get("NAME").getAsString());
                    children.add(row);
                }
            }
            return StandInServer.bOk(children);
        });
    }

    private static JsonElement notices(StandInServer server, StandInServer.Request req) {
        String providerCode = req.param("arg3");
        if (providerCode.isEmpty()) {
            return StandInServer.aFail("服务商编码为空");
        }
        int size;
        int page;
        try {
            size = Integer.parseInt(req.param("arg0"));
            page = Integer.parseInt(req.param("arg1"));
        } catch (NumberFormatException e) {
            return StandInServer.aFail("分页参数错误");
        }
        if (size < 1 || page < 0) {
            return StandInServer.aFail("分页参数错误");
        }
        String text = req.param("arg2");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.seed().getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (providerCode.equals(n.get("providerCode").getAsString())
                    && (n.get("title").getAsString().contains(text) || n.get("content").getAsString().contains(text))) {
                found.add(n);
            }
        }
        found.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        JsonArray data = new JsonArray();
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            JsonObject n = found.get(i);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "title", "content", "createTime"}) {
                row.add(key, n.get(key));
            }
            data.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("recordCount", found.size());
        result.add("data", data);
        return StandInServer.aOk(result);
    }

    /** The merchant account whose field {@code key} equals value (none for an empty value), or null. */
    static JsonObject findAccount(StandInServer server, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : server.seed().getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.has(key) && value.equals(account.get(key).getAsString())) {
                return account;
            }
        }
        return null;
    }

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits (what the app's MD5Util sends). */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
