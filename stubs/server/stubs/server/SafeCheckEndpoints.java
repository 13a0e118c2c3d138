// Stand-in for the app's server: SAFE_CHECK_URL, which hands out the key (token) the app sends on later posts.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * /healthy/app/appUserAuthentication {userName, passWord} → B: result "1" and data = a fresh token
 * when the pair matches an entry of seed "safeAccounts"; otherwise result "0" and a msg. No token needed.
 */
final class SafeCheckEndpoints {

    static final String SAFE_CHECK_PATH = "/healthy/app/appUserAuthentication";

    private SafeCheckEndpoints() {
    }

    static void register(StandInServer server) {
        server.handleOpen(SAFE_CHECK_PATH, req -> {
            String user = req.param("userName");
            String pwd = req.param("passWord");
            if (user.isEmpty() || pwd.isEmpty()) {
                return StandInServer.bFail("用户名或密码为空");
            }
            if (!matches(server.seed().getAsJsonArray("safeAccounts"), user, pwd)) {
                return StandInServer.bFail("用户名或密码错误");
            }
            return StandInServer.bOk(server.issueToken());
        });
    }

    private static boolean matches(JsonArray accounts, String user, String pwd) {
        if (accounts == null) {
            return false;
        }
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (user.equals(a.get("userName").getAsString()) && pwd.equals(a.get("passWord").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
