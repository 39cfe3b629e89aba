/*
 * Stand-in for the app's server, which can't be had: the fleet jobs behind "我的车" (the user's
 * menu of fleet functions, vehicle sync, positions, vehicle details with their drivers, alarms,
 * text messages to vehicles, traffic violations).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class FleetEndpoints {

    private FleetEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("getVehicleList.do", FleetEndpoints::vehicleList);
        server.register("getPositions.do", FleetEndpoints::positions);
        server.register("getVehicleDetail.do", FleetEndpoints::vehicleDetail);
        server.register("getAlarmDetail.do", FleetEndpoints::alarms);
        server.register("sendMsg.do", FleetEndpoints::sendMessage);
        server.register("sendMsgNew.do", FleetEndpoints::sendMessage);
        server.register("getTrafficViolation.do", FleetEndpoints::violations);
    }

    /**
     * The menu items of the user's type (table "menus": code, name, rating, userTypes, childItems)
     * as loginNew.do hands them to the app: [{code, name, rating, childItems: [{code, name, rating}]}].
     */
    static JsonArray menuItems(Store store, JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonObject menu : store.table("menus")) {
            if (Json.contains(menu.get("userTypes"), Json.str(user, "type"))) {
                JsonObject item = menu.deepCopy();
                item.remove("userTypes");
                if (!item.has("childItems")) {
                    item.add("childItems", new JsonArray());
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * uid, userType, timestamp: the user's whole vehicle list (syncMode 3, the app replaces what it
     * has) with each vehicle's group; a vehicle without a group goes under "未分组".
     */
    static JsonObject vehicleList(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        if (store.user(uid) == null) {
            return Json.fail(2, "用户不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : VehicleEndpoints.vehiclesOf(store, uid)) {
            JsonObject row = new JsonObject();
            row.addProperty("flag", 0);
            row.add("vid", v.get("vid"));
            row.add("lpn", v.get("lpn"));
            row.add("col", v.get("col"));
            boolean grouped = Json.num(v, "groupId", 0) != 0;
            row.addProperty("groupId", grouped ? Json.str(v, "groupId") : "0");
            row.addProperty("groupName", grouped ? Json.str(v, "groupName") : "未分组");
            list.add(row);
        }
        JsonObject answer = Json.ok();
        answer.addProperty("syncMode", 3);
        answer.addProperty("total", list.size());
        answer.addProperty("timestamp", Json.now());
        answer.add("vehicleList", list);
        return answer;
    }

    /**
     * vids (joined by ","): the last position of each known vehicle, lat/lon in millionths of a
     * degree, speed in tenths of km/h, failInfo the fix time, alarm the bits (1 << type) of its
     * active alarms.
     */
    static JsonObject positions(JsonObject req, Store store) {
        JsonArray positions = new JsonArray();
        for (String vid : Json.str(req, "vids").split(",")) {
            JsonObject v = vid.trim().isEmpty() ? null : store.find("vehicles", "vid", vid.trim());
            if (v == null) {
                continue;
            }
            long alarm = 0;
            for (JsonObject a : store.where("alarms", "vid", Json.str(v, "vid"))) {
                if (Json.num(a, "active", 0) == 1) {
                    alarm |= 1L << Json.num(a, "type", 0);
                }
            }
            JsonObject p = new JsonObject();
            p.add("vid", v.get("vid"));
            p.add("lpn", v.get("lpn"));
            p.addProperty("onLine", Json.num(v, "onLine", 0));
            p.addProperty("lat", Json.num(v, "lat", 0));
            p.addProperty("lon", Json.num(v, "lon", 0));
            p.addProperty("speed", Math.round(Double.parseDouble("0" + Json.str(v, "speed")) * 10));
            p.addProperty("dir", Json.num(v, "dir", 0));
            p.addProperty("alarm", (int) alarm);
            p.addProperty("failInfo", Json.str(v, "gpsTime"));
            p.add("groupId", v.get("groupId"));
            p.add("groupName", v.get("groupName"));
            p.addProperty("flag", 0);
            p.add("col", v.get("col"));
            positions.add(p);
        }
        JsonObject answer = Json.ok();
        answer.addProperty("vehicleNum", positions.size());
        answer.add("positions", positions);
        return answer;
    }

    /**
     * vid: the vehicle's basic information (position in degrees, owner as tenant) and its drivers
     * (table "drivers": vid, name, sex, tel, idcard, certificationNo).
     */
    static JsonObject vehicleDetail(JsonObject req, Store store) {
        JsonObject v = store.find("vehicles", "vid", Json.num(req, "vid", 0));
        if (v == null) {
            return Json.fail(1, "车辆不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("online", Json.num(v, "onLine", 0));
        info.add("lpn", v.get("lpn"));
        info.addProperty("nationality", "中国");
        info.addProperty("plateColor", Json.str(v, "col"));
        info.addProperty("rtpn", Json.str(v, "rtpn"));
        info.add("sim", v.get("sim"));
        info.addProperty("tenant", ownerName(store, v));
        info.addProperty("lastUpdateTime", Json.str(v, "gpsTime"));
        info.addProperty("lat", String.valueOf(Json.num(v, "lat", 0) / 1e6));
        info.addProperty("lng", String.valueOf(Json.num(v, "lon", 0) / 1e6));
        info.add("speed", v.get("speed"));
        JsonArray employees = new JsonArray();
        for (JsonObject d : store.where("drivers", "vid", Json.str(v, "vid"))) {
            JsonObject e = d.deepCopy();
            e.remove("vid");
            employees.add(e);
        }
        JsonObject employeeInfo = new JsonObject();
        employeeInfo.addProperty("employeeNum", employees.size());
        employeeInfo.add("employees", employees);
        JsonObject answer = Json.ok();
        answer.add("info", info);
        answer.add("employeeInfo", employeeInfo);
        return answer;
    }

    /**
     * uid (a user: the alarms of all their vehicles; else taken as a vehicle's vid), start and end
     * ("yyyy-MM-dd HH:mm:ss", an empty start has no lower bound), pageNum, pageSize: the alarms in
     * that time, newest first, lat/lng in degrees; total counts them all.
     */
    static JsonObject alarms(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        Set<String> vids = new HashSet<String>();
        if (store.user(uid) != null) {
            for (JsonObject v : VehicleEndpoints.vehiclesOf(store, uid)) {
                vids.add(Json.str(v, "vid"));
            }
        } else if (store.find("vehicles", "vid", uid) != null) {
            vids.add(String.valueOf(uid));
        }
        String start = Json.str(req, "start");
        String end = Json.str(req, "end");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : store.table("alarms")) {
            String time = Json.str(a, "time");
            if (vids.contains(Json.str(a, "vid")) && time.compareTo(start) >= 0
                    && (end.isEmpty() || time.compareTo(end) <= 0)) {
                JsonObject v = store.find("vehicles", "vid", Json.str(a, "vid"));
                JsonObject r = new JsonObject();
                r.add("id", a.get("id"));
                r.add("vid", a.get("vid"));
                r.add("lpn", v.get("lpn"));
                r.add("col", v.get("col"));
                r.addProperty("lat", Json.num(a, "lat", 0) / 1e6);
                r.addProperty("lng", Json.num(a, "lon", 0) / 1e6);
                r.add("speed", a.get("speed"));
                r.add("state", a.get("state"));
                r.add("type", a.get("type"));
                r.addProperty("time", time);
                rows.add(r);
            }
        }
        Collections.sort(rows, (x, y) -> Json.str(y, "time").compareTo(Json.str(x, "time")));
        JsonObject result = new JsonObject();
        result.add("records", Json.page(rows, req));
        JsonObject answer = Json.ok();
        answer.addProperty("total", rows.size());
        answer.add("result", result);
        return answer;
    }

    /**
     * uid, vids (joined by ","), flag (message type), content (and sim or userType): the text goes
     * to each known vehicle; it is kept in "vehicleMessages".
     */
    static JsonObject sendMessage(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        String content = Json.str(req, "content").trim();
        if (store.user(uid) == null) {
            return Json.fail(1, "用户不存在");
        }
        if (content.isEmpty()) {
            return Json.fail(1, "消息内容不能为空");
        }
        List<JsonObject> vehicles = new ArrayList<JsonObject>();
        for (String vid : Json.str(req, "vids").split(",")) {
            JsonObject v = vid.trim().isEmpty() ? null : store.find("vehicles", "vid", vid.trim());
            if (v != null) {
                vehicles.add(v);
            }
        }
        if (vehicles.isEmpty()) {
            return Json.fail(1, "车辆不存在");
        }
        for (JsonObject v : vehicles) {
            JsonObject m = new JsonObject();
            m.addProperty("id", store.nextId("vehicleMessages", "id"));
            m.addProperty("uid", uid);
            m.add("vid", v.get("vid"));
            m.add("lpn", v.get("lpn"));
            m.addProperty("flag", Json.num(req, "flag", 0));
            m.addProperty("content", content);
            m.addProperty("ct", Json.now());
            store.table("vehicleMessages").add(m);
        }
        return Json.ok();
    }

    /**
     * lpn: the plate's violations (table "violations": lpn, date, area, act, code, fen, money,
     * handled); resultcode "200" when it has any, else "203" with the reason.
     */
    static JsonObject violations(JsonObject req, Store store) {
        String lpn = Json.str(req, "lpn").trim().toUpperCase();
        JsonArray lists = new JsonArray();
        for (JsonObject row : store.where("violations", "lpn", lpn)) {
            JsonObject item = row.deepCopy();
            item.remove("lpn");
            lists.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("province", lpn.length() > 0 ? lpn.substring(0, 1) : "");
        result.addProperty("city", lpn.length() > 1 ? lpn.substring(0, 2) : "");
        result.addProperty("hphm", lpn);
        result.addProperty("hpzl", "01");
        result.add("lists", lists);
        JsonObject answer = Json.ok();
        answer.addProperty("resultcode", lists.size() > 0 ? "200" : "203");
        answer.addProperty("reason", lists.size() > 0 ? "查询成功" : "查询不到违章记录");
        answer.add("result", result);
        return answer;
    }

    /** The name of the vehicle's owner (the app user with isOwner 1), or "". */
    private static String ownerName(Store store, JsonObject v) {
        JsonElement users = v.get("appUsers");
        if (users != null && users.isJsonArray()) {
            for (JsonElement u : users.getAsJsonArray()) {
                if (Json.num(u.getAsJsonObject(), "isOwner", 0) == 1) {
                    JsonObject user = store.user(Json.num(u.getAsJsonObject(), "uid", 0));
                    return user == null ? "" : Json.str(user, "name");
                }
            }
        }
        return "";
    }
}
