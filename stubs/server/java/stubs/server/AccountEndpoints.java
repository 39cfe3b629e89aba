/*
 * Stand-in for the app's server, which can't be had: log in and log out.
 */
package stubs.server;

import com.google.gson.JsonObject;

final class AccountEndpoints {

    /** What loginNew.do's answer carries of the user's record (LoginProtocol reads these). */
    private static final String[] LOGIN_FIELDS = {"uid", "name", "type", "oid", "subType",
            "isUploadPosition", "loginName", "ereaName", "identifyNum", "mobile"};

    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("loginNew.do", AccountEndpoints::login);
        server.register("logout.do", AccountEndpoints::logout);
    }

    /** loginName (login name or mobile) and pwd: the user's record; rc 1 when they don't match. */
    static JsonObject login(JsonObject req, Store store) {
        String name = Json.str(req, "loginName");
        JsonObject user = store.find("users", "loginName", name);
        if (user == null && !name.isEmpty()) {
            user = store.find("users", "mobile", name);
        }
        if (user == null || !Json.str(user, "pwd").equals(Json.str(req, "pwd"))) {
            return Json.fail(1, "用户名或密码错误");
        }
        JsonObject answer = Json.ok();
        for (String key : LOGIN_FIELDS) {
            if (user.has(key)) {
                answer.add(key, user.get(key));
            }
        }
        // The app keeps "sim" as the user's phone number.
        answer.addProperty("sim", Json.str(user, "mobile"));
        String now = Json.now();
        answer.addProperty("timestamp", now);
        user.addProperty("lastLogin", now);
        store.online().add(Json.num(user, "uid", 0));
        return answer;
    }

    /** uid (and type): the user is no longer logged in. */
    static JsonObject logout(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        if (store.user(uid) == null) {
            return Json.fail(1, "用户不存在");
        }
        store.online().remove(uid);
        return Json.ok();
    }
}
