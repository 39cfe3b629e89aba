/*
 * Stand-in for the app's server, which can't be had: online consultation (ask, list, rate).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A consultation ("consults") belongs to the user cuid and has a type: 1 buying a truck, 2
 * repair, 3 parts, 4 complaint, 5 other. isReply and head/msg/replyTime hold the service's answer.
 */
final class ConsultEndpoints {

    /** The fields the app may send with a new consultation (besides cuid and type). */
    private static final String[] FIELDS = {"subType", "vin", "mobilePoi", "provId", "cityId", "requireStar",
            "vehicleModel", "workingCondition", "intentionPrice", "use", "contacts", "contactNumber", "extMsg"};

    private ConsultEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("addOnlineConsulting.do", ConsultEndpoints::add);
        server.register("getOnlineConsulting.do", ConsultEndpoints::list);
        server.register("evaluateOnlineConsulting.do", ConsultEndpoints::evaluate);
    }

    /** cuid, type (1-5) and the type's fields: a new, unanswered consultation; answers id and ct. */
    static JsonObject add(JsonObject req, Store store) {
        long cuid = Json.num(req, "cuid", 0);
        long type = Json.num(req, "type", 0);
        if (store.user(cuid) == null) {
            return Json.fail(1, "用户不存在");
        }
        if (type < 1 || type > 5 || Json.str(req, "contacts").isEmpty()
                || Json.str(req, "contactNumber").isEmpty() || Json.str(req, "extMsg").isEmpty()) {
            return Json.fail(1, "咨询信息不完整");
        }
        JsonObject c = new JsonObject();
        long id = store.nextId("consults", "id");
        c.addProperty("id", id);
        c.addProperty("cuid", cuid);
        c.addProperty("type", type);
        c.addProperty("ct", Json.now());
        for (String key : FIELDS) {
            if (req.has(key)) {
                c.add(key, req.get(key));
            }
        }
        c.addProperty("isReply", 0);
        c.addProperty("isEvaluate", 0);
        store.table("consults").add(c);
        JsonObject answer = Json.ok();
        answer.addProperty("id", id);
        answer.addProperty("ct", Json.str(c, "ct"));
        return answer;
    }

    /** uid (and id for one): the user's consultations, newest first, with province and city names. */
    static JsonObject list(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        if (store.user(uid) == null) {
            return Json.fail(1, "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : store.where("consults", "cuid", uid)) {
            if (!req.has("id") || Json.num(c, "id", 0) == Json.num(req, "id", 0)) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> Json.str(b, "ct").compareTo(Json.str(a, "ct")));
        JsonArray list = new JsonArray();
        for (JsonObject c : rows) {
            JsonObject out = c.deepCopy();
            JsonObject prov = store.find("provinces", "provinceID", Json.num(c, "provId", 0));
            JsonObject city = store.find("cities", "cityID", Json.num(c, "cityId", 0));
            out.addProperty("prov", prov == null ? "" : Json.str(prov, "provinceName"));
            out.addProperty("city", city == null ? "" : Json.str(city, "cityName"));
            list.add(out);
        }
        JsonObject answer = Json.ok();
        answer.add("onlineConsultingList", list);
        return answer;
    }

    /** id, isSolve (1 solved, 0 not): the user's rating, once per consultation. */
    static JsonObject evaluate(JsonObject req, Store store) {
        JsonObject c = store.find("consults", "id", Json.num(req, "id", 0));
        long isSolve = Json.num(req, "isSolve", -1);
        if (c == null) {
            return Json.fail(1, "咨询不存在");
        }
        if (isSolve != 0 && isSolve != 1) {
            return Json.fail(1, "请先进行评价");
        }
        if (Json.num(c, "isEvaluate", 0) == 1) {
            return Json.fail(1, "该咨询已评价");
        }
        c.addProperty("isEvaluate", 1);
        c.addProperty("isSolve", isSolve);
        return Json.ok();
    }
}
