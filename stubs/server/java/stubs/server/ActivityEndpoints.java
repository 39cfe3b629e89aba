/*
 * Stand-in for the app's server, which can't be had: promotion activities (list, sign-up, daily
 * sign-in, ranking, prize winners, prize address) and the vehicle models the address form offers.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An activity ("activities") runs from startTime to endTime (days, "yyyy-MM-dd"); its pictures
 * name stored files; its winners map a prize day to the uids who won then. A user's sign-up
 * ("activityMembers") is pending, approved or rejected, with the plate, the mileage run and the
 * days signed in.
 */
final class ActivityEndpoints {

    private ActivityEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("getActivities.do", ActivityEndpoints::activities);
        server.register("getUserInfoInActivity.do", ActivityEndpoints::userInfo);
        server.register("registerForActivity.do", ActivityEndpoints::signUp);
        server.register("signInForActivity.do", ActivityEndpoints::signIn);
        server.register("fillInConsigneeAddress.do", ActivityEndpoints::consigneeAddress);
        server.register("fetchVehicleModels.do", ActivityEndpoints::vehicleModels);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** 0 not started, 1 running, 2 over (today against the activity's days). */
    static int state(JsonObject activity) {
        String today = today();
        if (today.compareTo(Json.str(activity, "startTime")) < 0) {
            return 0;
        }
        return today.compareTo(Json.str(activity, "endTime")) > 0 ? 2 : 1;
    }

    static JsonObject member(Store store, long aid, long uid) {
        for (JsonObject m : store.where("activityMembers", "aid", aid)) {
            if (Json.num(m, "uid", 0) == uid) {
                return m;
            }
        }
        return null;
    }

    /** The approved members of the activity, most mileage first. */
    static List<JsonObject> ranking(Store store, long aid) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("activityMembers", "aid", aid)) {
            if ("approved".equals(Json.str(m, "status"))) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparingDouble((JsonObject m) -> -m.get("runMile").getAsDouble()));
        return rows;
    }

    static JsonObject rankEntry(List<JsonObject> ranking, JsonObject member, String statDay) {
        JsonObject e = new JsonObject();
        e.addProperty("rank", ranking.indexOf(member) + 1);
        e.addProperty("sim", Json.str(member, "mobile"));
        e.addProperty("lpn", Json.str(member, "lpn"));
        e.addProperty("runMile", member.get("runMile").getAsDouble());
        e.addProperty("statDay", statDay);
        return e;
    }

    static boolean isWinner(JsonObject activity, long uid) {
        JsonElement winners = activity.get("winners");
        if (winners != null && winners.isJsonObject()) {
            for (Map.Entry<String, JsonElement> day : winners.getAsJsonObject().entrySet()) {
                if (Json.contains(day.getValue(), String.valueOf(uid))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The activity as the list shows it: status, sign-up count, pictures, ranking and winners. */
    static JsonObject listEntry(Store store, JsonObject a) {
        long aid = Json.num(a, "aid", 0);
        JsonObject out = new JsonObject();
        for (String key : new String[] {"aid", "roundId", "eventsRound", "anum", "title", "rule", "startTime", "endTime"}) {
            out.add(key, a.get(key));
        }
        out.addProperty("status", state(a));
        out.addProperty("regNum", store.where("activityMembers", "aid", aid).size());
        JsonArray pictures = new JsonArray();
        for (JsonElement p : a.getAsJsonArray("pictures")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("picAddr", store.baseUrl() + "files/" + Json.str(p.getAsJsonObject(), "file"));
            picture.addProperty("isCover", Json.num(p.getAsJsonObject(), "isCover", 0));
            pictures.add(picture);
        }
        out.add("pictures", pictures);
        List<JsonObject> ranking = ranking(store, aid);
        String today = today();
        String statDay = today.compareTo(Json.str(a, "endTime")) > 0 ? Json.str(a, "endTime") : today;
        JsonArray ranklist = new JsonArray();
        for (JsonObject m : ranking) {
            ranklist.add(rankEntry(ranking, m, statDay));
        }
        out.add("ranklist", ranklist);
        JsonObject winners = new JsonObject();
        for (Map.Entry<String, JsonElement> day : a.getAsJsonObject("winners").entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement uid : day.getValue().getAsJsonArray()) {
                JsonObject m = member(store, aid, uid.getAsLong());
                if (m != null) {
                    list.add(rankEntry(ranking, m, day.getKey()));
                }
            }
            winners.add(day.getKey(), list);
        }
        out.add("winners", winners);
        return out;
    }

    /** offset, count: the running and coming activities (newest first), then those that are over. */
    static JsonObject activities(JsonObject req, Store store) {
        List<JsonObject> current = new ArrayList<JsonObject>();
        List<JsonObject> overdue = new ArrayList<JsonObject>();
        for (JsonObject a : store.table("activities")) {
            (state(a) == 2 ? overdue : current).add(a);
        }
        current.sort((x, y) -> Json.str(y, "startTime").compareTo(Json.str(x, "startTime")));
        overdue.sort((x, y) -> Json.str(y, "endTime").compareTo(Json.str(x, "endTime")));
        JsonObject answer = Json.ok();
        answer.add("activity", entries(store, current, req));
        answer.add("activitiesOverdue", entries(store, overdue, req));
        return answer;
    }

    private static JsonArray entries(Store store, List<JsonObject> rows, JsonObject req) {
        long from = Json.num(req, "offset", 0);
        long count = Json.num(req, "count", 0);
        JsonArray out = new JsonArray();
        for (long i = from; i < rows.size() && (count <= 0 || i < from + count); i++) {
            out.add(listEntry(store, rows.get((int) i)));
        }
        return out;
    }

    /**
     * uid, aid: the user's state in the activity and score. -1 sign-up refused, 0 not signed up, 1
     * awaiting review, 2 approved but not started, 3 may sign in today, 4 signed in today, 5 signed
     * in and a winner who has not given a prize address, 7 the same with the address given, 6 over
     * (signed up), 9 over (not signed up).
     */
    static JsonObject userInfo(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        long aid = Json.num(req, "aid", 0);
        JsonObject activity = store.find("activities", "aid", aid);
        if (store.user(uid) == null || activity == null) {
            return Json.fail(1, activity == null ? "活动不存在" : "用户不存在");
        }
        JsonObject m = member(store, aid, uid);
        String memberState = m == null ? "" : Json.str(m, "status");
        int status;
        if (state(activity) == 2) {
            status = m == null ? 9 : 6;
        } else if (m == null) {
            status = 0;
        } else if (memberState.equals("rejected")) {
            status = -1;
        } else if (memberState.equals("pending")) {
            status = 1;
        } else if (state(activity) == 0) {
            status = 2;
        } else if (!Json.contains(m.get("signInDates"), today())) {
            status = 3;
        } else if (isWinner(activity, uid)) {
            status = store.find("consigneeAddresses", "uid", uid) == null ? 5 : 7;
        } else {
            status = 4;
        }
        List<JsonObject> ranking = ranking(store, aid);
        JsonObject score = new JsonObject();
        score.addProperty("rank", m == null ? 0 : ranking.indexOf(m) + 1);
        score.addProperty("lpn", m == null ? "" : Json.str(m, "lpn"));
        score.addProperty("runMile", m == null ? 0 : m.get("runMile").getAsDouble());
        JsonArray dates = m == null ? new JsonArray() : m.getAsJsonArray("signInDates").deepCopy();
        score.addProperty("signInTimes", dates.size());
        score.add("signInDates", dates);
        JsonObject answer = Json.ok();
        answer.addProperty("status", status);
        answer.add("score", score);
        return answer;
    }

    /** uid, aid, name, mobile, lpn, vin, dno, sim: a sign-up awaiting review (again after a refusal). */
    static JsonObject signUp(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        long aid = Json.num(req, "aid", 0);
        JsonObject activity = store.find("activities", "aid", aid);
        if (store.user(uid) == null || activity == null) {
            return Json.fail(2, activity == null ? "活动不存在" : "用户不存在");
        }
        if (state(activity) == 2) {
            return Json.fail(2, "活动已结束");
        }
        if (Json.str(req, "name").isEmpty() || Json.str(req, "lpn").isEmpty()) {
            return Json.fail(2, "请填写姓名和车牌号");
        }
        JsonObject m = member(store, aid, uid);
        if (m != null && !"rejected".equals(Json.str(m, "status"))) {
            return Json.fail(2, "您已报名该活动");
        }
        if (m == null) {
            m = new JsonObject();
            store.table("activityMembers").add(m);
        }
        m.addProperty("aid", aid);
        m.addProperty("uid", uid);
        m.addProperty("status", "pending");
        for (String key : new String[] {"name", "mobile", "lpn", "vin", "dno", "sim"}) {
            m.addProperty(key, Json.str(req, key));
        }
        m.addProperty("runMile", 0);
        m.add("signInDates", new JsonArray());
        return Json.ok();
    }

    /** uid, aid: today's sign-in of an approved member while the activity runs; once a day. */
    static JsonObject signIn(JsonObject req, Store store) {
        long aid = Json.num(req, "aid", 0);
        JsonObject activity = store.find("activities", "aid", aid);
        JsonObject m = member(store, aid, Json.num(req, "uid", 0));
        if (activity == null || m == null || !"approved".equals(Json.str(m, "status"))) {
            return Json.fail(1, "您未报名或报名未通过审核");
        }
        if (state(activity) != 1) {
            return Json.fail(1, state(activity) == 0 ? "活动未开始" : "活动已结束");
        }
        if (Json.contains(m.get("signInDates"), today())) {
            return Json.fail(1, "今天已签到");
        }
        m.getAsJsonArray("signInDates").add(today());
        return Json.ok();
    }

    /** uid, name, mobile, provId, cityId, addr, postcode, vehModelsId: where the user's prize goes. */
    static JsonObject consigneeAddress(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        if (store.user(uid) == null) {
            return Json.fail(1, "用户不存在");
        }
        for (String key : new String[] {"name", "mobile", "addr", "postcode"}) {
            if (Json.str(req, key).isEmpty()) {
                return Json.fail(1, "收货信息不完整");
            }
        }
        JsonObject city = store.find("cities", "cityID", Json.num(req, "cityId", 0));
        if (city == null || Json.num(city, "provinceID", 0) != Json.num(req, "provId", -1)
                || store.find("vehicleModels", "id", Json.num(req, "vehModelsId", 0)) == null) {
            return Json.fail(1, "省市或车型有误");
        }
        store.table("consigneeAddresses").removeIf(a -> Json.num(a, "uid", 0) == uid);
        JsonObject address = new JsonObject();
        for (String key : new String[] {"uid", "name", "mobile", "provId", "cityId", "addr", "postcode", "vehModelsId"}) {
            address.add(key, req.get(key));
        }
        store.table("consigneeAddresses").add(address);
        return Json.ok();
    }

    static JsonObject vehicleModels(JsonObject req, Store store) {
        JsonArray models = new JsonArray();
        for (JsonObject m : store.table("vehicleModels")) {
            models.add(m.deepCopy());
        }
        JsonObject answer = Json.ok();
        answer.add("vehicleModels", models);
        return answer;
    }
}
