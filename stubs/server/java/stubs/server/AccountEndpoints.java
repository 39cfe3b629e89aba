/*
 * Stand-in for the app's server, which can't be had: log in and log out, register, SMS check
 * codes, reset and change the password, change the mobile number.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

final class AccountEndpoints {

    /** What loginNew.do's answer carries of the user's record (LoginProtocol reads these). */
    private static final String[] LOGIN_FIELDS = {"uid", "name", "type", "oid", "subType",
            "isUploadPosition", "loginName", "ereaName", "identifyNum", "mobile"};

    /** sendSMSCheckCode.do's opType: what the code is for. */
    private static final int FOR_RESET = 0;
    private static final int FOR_REGISTER = 1;
    private static final int FOR_MOBILE = 2;

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Random RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("loginNew.do", AccountEndpoints::login);
        server.register("logout.do", AccountEndpoints::logout);
        server.register("sendSMSCheckCode.do", AccountEndpoints::sendCheckCode);
        server.register("userReg.do", AccountEndpoints::userRegister);
        server.register("resetPwd.do", AccountEndpoints::resetPassword);
        server.register("changePwdNew.do", AccountEndpoints::changePassword);
        server.register("changeMobile.do", AccountEndpoints::changeMobile);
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
        answer.add("menuItems", FleetEndpoints.menuItems(store, user));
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

    /**
     * sim and opType (0 reset the password: the number must be registered; 1 register: it must
     * not be; 2 change the mobile number): a new six-digit code for that number and purpose,
     * "sent by SMS": it is kept in the "smsCodes" table, which stands for the phone's inbox, and
     * is not in the answer.
     */
    static JsonObject sendCheckCode(JsonObject req, Store store) {
        String sim = Json.str(req, "sim").trim();
        long opType = Json.num(req, "opType", -1);
        if (!MOBILE.matcher(sim).matches()) {
            return Json.fail(1, "手机号码格式不正确");
        }
        JsonObject user = store.find("users", "mobile", sim);
        if (opType == FOR_REGISTER && user != null) {
            return Json.fail(1, "该手机号已注册");
        }
        if (opType == FOR_RESET && user == null) {
            return Json.fail(1, "该手机号未注册");
        }
        if (opType != FOR_RESET && opType != FOR_REGISTER && opType != FOR_MOBILE) {
            return Json.fail(1, "未知的验证码类型");
        }
        store.table("smsCodes").removeAll(codes(store, sim, opType));
        JsonObject code = new JsonObject();
        code.addProperty("sim", sim);
        code.addProperty("opType", opType);
        code.addProperty("checkCode", String.format("%06d", RANDOM.nextInt(1000000)));
        code.addProperty("ct", Json.now());
        store.table("smsCodes").add(code);
        return Json.ok();
    }

    private static List<JsonObject> codes(Store store, String sim, long opType) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject code : store.where("smsCodes", "sim", sim)) {
            if (Json.num(code, "opType", -1) == opType) {
                out.add(code);
            }
        }
        return out;
    }

    /** Whether checkCode is the code last sent to sim for opType; a matching code is used up. */
    private static boolean useCode(Store store, String sim, long opType, String checkCode) {
        for (JsonObject code : codes(store, sim, opType)) {
            if (!checkCode.isEmpty() && Json.str(code, "checkCode").equals(checkCode)) {
                store.table("smsCodes").remove(code);
                return true;
            }
        }
        return false;
    }

    /**
     * userName, sim, pwd, name, checkCode (sent to sim for registering), recommendStation: a new
     * owner (type 0) who logs in with userName or sim.
     */
    static JsonObject userRegister(JsonObject req, Store store) {
        String userName = Json.str(req, "userName").trim();
        String sim = Json.str(req, "sim").trim();
        String pwd = Json.str(req, "pwd");
        if (userName.isEmpty() || pwd.isEmpty() || !MOBILE.matcher(sim).matches()) {
            return Json.fail(1, "注册信息不完整");
        }
        if (store.find("users", "mobile", sim) != null) {
            return Json.fail(1, "该手机号已注册");
        }
        if (store.find("users", "loginName", userName) != null) {
            return Json.fail(1, "该用户名已存在");
        }
        if (!useCode(store, sim, FOR_REGISTER, Json.str(req, "checkCode").trim())) {
            return Json.fail(1, "验证码错误");
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", store.nextId("users", "uid"));
        user.addProperty("loginName", userName);
        user.addProperty("pwd", pwd);
        user.addProperty("type", 0);
        user.addProperty("subType", 0);
        user.addProperty("name", Json.str(req, "name"));
        user.addProperty("mobile", sim);
        user.addProperty("oid", 0);
        user.addProperty("isUploadPosition", 0);
        user.addProperty("ereaName", "");
        user.addProperty("identifyNum", "");
        user.addProperty("recommendStation", Json.str(req, "recommendStation"));
        user.addProperty("ct", Json.now());
        store.table("users").add(user);
        JsonObject answer = Json.ok();
        answer.addProperty("sim", sim);
        answer.addProperty("name", Json.str(user, "name"));
        answer.addProperty("timestamp", Json.str(user, "ct"));
        return answer;
    }

    /** sim, newPwd, checkCode (sent to sim for a reset): the user of that number gets newPwd. */
    static JsonObject resetPassword(JsonObject req, Store store) {
        String sim = Json.str(req, "sim").trim();
        JsonObject user = store.find("users", "mobile", sim);
        if (user == null) {
            return Json.fail(1, "该手机号未注册");
        }
        if (Json.str(req, "newPwd").isEmpty()) {
            return Json.fail(1, "新密码不能为空");
        }
        if (!useCode(store, sim, FOR_RESET, Json.str(req, "checkCode").trim())) {
            return Json.fail(1, "验证码错误");
        }
        user.addProperty("pwd", Json.str(req, "newPwd"));
        return Json.ok();
    }

    /** uid, oldPwd, newPwd: the password becomes newPwd when oldPwd is the user's password. */
    static JsonObject changePassword(JsonObject req, Store store) {
        JsonObject user = store.user(Json.num(req, "uid", 0));
        if (user == null) {
            return Json.fail(1, "用户不存在");
        }
        if (!Json.str(user, "pwd").equals(Json.str(req, "oldPwd"))) {
            return Json.fail(1, "原密码错误");
        }
        if (Json.str(req, "newPwd").isEmpty()) {
            return Json.fail(1, "新密码不能为空");
        }
        user.addProperty("pwd", Json.str(req, "newPwd"));
        return Json.ok();
    }

    /**
     * uid, checkCode and opType: 1 checks the code sent to the user's present number (mobile);
     * 0 makes newMobile, which the code was sent to and no other user has, the user's number.
     */
    static JsonObject changeMobile(JsonObject req, Store store) {
        JsonObject user = store.user(Json.num(req, "uid", 0));
        if (user == null) {
            return Json.fail(1, "用户不存在");
        }
        String checkCode = Json.str(req, "checkCode").trim();
        if (Json.num(req, "opType", 0) == 1) {
            String mobile = Json.str(user, "mobile");
            if (!mobile.equals(Json.str(req, "mobile").trim()) || !useCode(store, mobile, FOR_MOBILE, checkCode)) {
                return Json.fail(1, "验证码错误");
            }
            return Json.ok();
        }
        String newMobile = Json.str(req, "newMobile").trim();
        if (!MOBILE.matcher(newMobile).matches()) {
            return Json.fail(1, "手机号码格式不正确");
        }
        JsonObject other = store.find("users", "mobile", newMobile);
        if (other != null && other != user) {
            return Json.fail(1, "该手机号已被使用");
        }
        if (!useCode(store, newMobile, FOR_MOBILE, checkCode)) {
            return Json.fail(1, "验证码错误");
        }
        user.addProperty("mobile", newMobile);
        return Json.ok();
    }
}
