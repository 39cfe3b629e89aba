/*
 * Stand-in for the app's server, which can't be had: the big customers' repair orders (送修单):
 * filing one (user types 3 and 4), the fleet manager's approval (type 3), the station's work on
 * it (type 2), and its cost.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BigCustomerEndpoints {

    /** What the order must say, with the refusal when it is empty. */
    private static final String[][] REQUIRED = {
            {"expectedRepairTime", "请选择送修时间"}, {"contacts", "请填写联系人"},
            {"contactNumber", "请填写联系电话"}, {"repairDetaild", "请填写送修内容"}};

    /**
     * The steps of an order: from status, to status, the user type that takes it. The fleet
     * manager approves (1) or refuses (-1) a new order; the station proposes a change (2) or
     * starts (4); the customer agrees (3) or not (-3) to the change; the station starts after
     * that and finishes (5).
     */
    private static final int[][] STEPS = {
            {0, 1, 3}, {0, -1, 3}, {1, 2, 2}, {1, 4, 2}, {2, 3, 3}, {2, -3, 3}, {2, 3, 4}, {2, -3, 4},
            {3, 4, 2}, {-3, 4, 2}, {4, 5, 2}};

    private BigCustomerEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("getBigCustomerVehicle.do", BigCustomerEndpoints::vehicles);
        server.register("getBigCustomerStation.do", BigCustomerEndpoints::stations);
        server.register("addBigCustomerRepair.do", BigCustomerEndpoints::addRepair);
        server.register("getBigCustomerRepair.do", BigCustomerEndpoints::repairs);
        server.register("updateBigCustomerRepair.do", BigCustomerEndpoints::updateRepair);
        server.register("getBigCustomerRepairCost.do", BigCustomerEndpoints::cost);
    }

    /** The vehicles of the user's company (the users sharing its oid), or the user's own. */
    private static List<JsonObject> vehiclesOf(Store store, JsonObject user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        long oid = Json.num(user, "oid", 0);
        for (JsonObject u : oid == 0 ? Collections.singletonList(user) : store.where("users", "oid", oid)) {
            for (JsonObject v : VehicleEndpoints.vehiclesOf(store, Json.num(u, "uid", 0))) {
                if (!out.contains(v)) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    /** uid: the vehicles an order may be filed for. */
    static JsonObject vehicles(JsonObject req, Store store) {
        JsonObject user = store.user(Json.num(req, "uid", 0));
        if (user == null) {
            return Json.fail(1, "用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : vehiclesOf(store, user)) {
            JsonObject item = new JsonObject();
            item.add("vid", v.get("vid"));
            item.addProperty("lpn", Json.str(v, "lpn"));
            item.addProperty("vin", Json.str(v, "vin"));
            list.add(item);
        }
        JsonObject answer = Json.ok();
        answer.add("vehicleList", list);
        return answer;
    }

    /** The stations an order may go to. */
    static JsonObject stations(JsonObject req, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject s : store.table("stations")) {
            JsonObject item = new JsonObject();
            item.add("stationId", s.get("oid"));
            item.addProperty("stationName", Json.str(s, "name"));
            list.add(item);
        }
        JsonObject answer = Json.ok();
        answer.add("stationList", list);
        return answer;
    }

    /**
     * uid, vid (one of the user's company's vehicles), stationId, expectedRepairTime, contacts,
     * contactNumber, repairDetaild: a new order awaiting the fleet manager's approval (status 0).
     */
    static JsonObject addRepair(JsonObject req, Store store) {
        JsonObject user = store.user(Json.num(req, "uid", 0));
        if (user == null || Json.num(user, "type", 0) != 3 && Json.num(user, "type", 0) != 4) {
            return Json.fail(1, "只有大客户可以申报送修单");
        }
        JsonObject vehicle = null;
        for (JsonObject v : vehiclesOf(store, user)) {
            if (Json.num(v, "vid", 0) == Json.num(req, "vid", -1)) {
                vehicle = v;
            }
        }
        if (vehicle == null) {
            return Json.fail(1, "请选择车牌号");
        }
        JsonObject station = store.find("stations", "oid", Json.num(req, "stationId", -1));
        if (station == null) {
            return Json.fail(1, "请选择服务站");
        }
        for (String[] field : REQUIRED) {
            if (Json.str(req, field[0]).trim().isEmpty()) {
                return Json.fail(1, field[1]);
            }
        }
        long id = store.nextId("bigCustomerRepairs", "id");
        String now = Json.now();
        JsonObject repair = new JsonObject();
        repair.addProperty("id", id);
        repair.addProperty("sno", String.format("SX%s%04d", now.substring(0, 10).replace("-", ""), id));
        repair.addProperty("ct", now);
        repair.addProperty("status", 0);
        repair.add("uid", user.get("uid"));
        repair.add("oid", user.get("oid"));
        repair.add("vid", vehicle.get("vid"));
        repair.addProperty("lpn", Json.str(vehicle, "lpn"));
        repair.add("stationId", station.get("oid"));
        repair.addProperty("stationName", Json.str(station, "name"));
        for (String[] field : REQUIRED) {
            repair.addProperty(field[0], Json.str(req, field[0]));
        }
        repair.addProperty("repairChange", "");
        repair.addProperty("customerOpinion", "");
        repair.addProperty("repairTime", "");
        store.table("bigCustomerRepairs").add(repair);
        JsonObject answer = Json.ok();
        answer.addProperty("id", id);
        answer.add("sno", repair.get("sno"));
        answer.addProperty("ct", now);
        answer.addProperty("status", 0);
        return answer;
    }

    /** Whether the user may see the order: the company's (type 3), the driver's own (4), the station's (2). */
    private static boolean seenBy(JsonObject repair, JsonObject user) {
        switch ((int) Json.num(user, "type", 0)) {
            case 2:
                return Json.num(repair, "stationId", -1) == Json.num(user, "oid", 0);
            case 3:
                return Json.num(repair, "oid", -1) == Json.num(user, "oid", 0);
            default:
                return Json.num(repair, "uid", -1) == Json.num(user, "uid", 0);
        }
    }

    /** uid, id: that order; uid, ct (a day or a month): the user's orders of that period, newest first. */
    static JsonObject repairs(JsonObject req, Store store) {
        JsonObject user = store.user(Json.num(req, "uid", 0));
        if (user == null) {
            return Json.fail(1, "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : store.table("bigCustomerRepairs")) {
            if (seenBy(r, user) && (req.has("id") ? Json.num(r, "id", 0) == Json.num(req, "id", 0)
                    : AgentEndpoints.inPeriod(Json.str(r, "ct"), Json.str(req, "ct")))) {
                rows.add(r);
            }
        }
        if (req.has("id") && rows.isEmpty()) {
            return Json.fail(1, "送修单不存在");
        }
        rows.sort((a, b) -> Json.str(b, "ct").compareTo(Json.str(a, "ct")));
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            list.add(r.deepCopy());
        }
        JsonObject answer = Json.ok();
        answer.add("bigCustomerRepairResList", list);
        return answer;
    }

    /**
     * id, uid, status (and repairChange for a change): one step of the order (STEPS) by a user
     * who sees it. A change needs its text; the customer's answer to it is kept as their opinion;
     * finishing keeps the time. The answer carries the order's status.
     */
    static JsonObject updateRepair(JsonObject req, Store store) {
        JsonObject user = store.user(Json.num(req, "uid", 0));
        JsonObject repair = store.find("bigCustomerRepairs", "id", Json.num(req, "id", 0));
        if (user == null || repair == null || !seenBy(repair, user)) {
            return Json.fail(1, "送修单不存在");
        }
        long from = Json.num(repair, "status", 0);
        long to = Json.num(req, "status", 0);
        long type = Json.num(user, "type", 0);
        boolean allowed = false;
        for (int[] step : STEPS) {
            allowed |= step[0] == from && step[1] == to && step[2] == type;
        }
        JsonObject answer;
        if (!allowed) {
            answer = Json.fail(1, "送修单当前状态不能进行此操作");
        } else if (to == 2 && Json.str(req, "repairChange").trim().isEmpty()) {
            answer = Json.fail(1, "请描述维修变更内容");
        } else {
            if (to == 2) {
                repair.addProperty("repairChange", Json.str(req, "repairChange"));
            } else if (to == 3 || to == -3) {
                repair.addProperty("customerOpinion", (to == 3 ? "同意变更" : "不同意变更") + (type == 3 ? "(车管)" : "(司机)"));
            } else if (to == 5) {
                repair.addProperty("repairTime", Json.now());
            }
            repair.addProperty("status", to);
            answer = Json.ok();
        }
        answer.add("status", repair.get("status"));
        return answer;
    }

    /**
     * id, sno: the settlement of a finished order (repairCosts: repairId, settlementNo and the
     * amounts for work, part, other and upkeep), with their sum as all.
     */
    static JsonObject cost(JsonObject req, Store store) {
        JsonObject repair = store.find("bigCustomerRepairs", "id", Json.num(req, "id", 0));
        JsonObject cost = store.find("repairCosts", "repairId", Json.num(req, "id", 0));
        if (repair == null || !Json.str(repair, "sno").equals(Json.str(req, "sno"))) {
            return Json.fail(1, "送修单不存在");
        }
        if (cost == null || Json.num(repair, "status", 0) != 5) {
            return Json.fail(1, "暂无维修费用");
        }
        JsonObject answer = Json.ok();
        answer.addProperty("settlementNo", Json.str(cost, "settlementNo"));
        double all = 0;
        for (String key : new String[] {"work", "part", "other", "upkeep"}) {
            String text = Json.str(cost, key);
            double amount = text.isEmpty() ? 0 : Double.parseDouble(text);
            all += amount;
            answer.addProperty(key, String.format("%.2f", amount));
        }
        answer.addProperty("all", String.format("%.2f", all));
        return answer;
    }
}
