/*
 * Stand-in for the app's server, which can't be had: what the vehicle owner's jobs ask for
 * (service stations by vehicle series, service reservations and their ratings and costs, rescue
 * requests and their ratings, the rescue car's position, adding vehicles). getAppServerPoint.do,
 * getRescue.do and updateRescue.do answer the owners' cases here and hand the others on to the
 * endpoint registered before under that name (AgentEndpoints), so this registers after it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class OwnerEndpoints {

    /** Reservation states that are over: not arrived, cancelled, rejected, done. */
    private static final List<String> CLOSED_RESERVATION = Arrays.asList("-3", "-2", "-1", "4");
    /** Rescue states that are over for its owner: cancelled, refused, finished (4 waits for the rating), rated. */
    private static final List<String> CLOSED_RESCUE = Arrays.asList("-1", "-2", "4", "5");
    /** Remark fields kept as sent (addReservationRemark.do, addRescueRemark.do). */
    private static final String[] RESERVATION_REMARK = {"serveType", "overall", "speed", "technique", "parts",
            "attitude", "environment", "isNotified", "comeAgain", "disappointProcess", "suggestion"};
    private static final String[] RESCUE_REMARK = {"fee", "isFree", "overall", "efficiency", "quality", "manner",
            "isExpensive", "disappointProcess", "suggestion"};

    private OwnerEndpoints() {
    }

    static void register(StandInServer server) {
        shared(server, "getAppServerPoint.do", OwnerEndpoints::serverPoints);
        shared(server, "getRescue.do", OwnerEndpoints::rescues);
        shared(server, "updateRescue.do", OwnerEndpoints::updateRescue);
        server.register("addReservation.do", OwnerEndpoints::addReservation);
        server.register("getReservation.do", OwnerEndpoints::reservations);
        server.register("updateReservation.do", OwnerEndpoints::updateReservation);
        server.register("getReservationRemark.do", (req, store) -> remarks(store, "reservationRemarks", req));
        server.register("addReservationRemark.do", OwnerEndpoints::addReservationRemark);
        server.register("getReservationCostDetail.do", OwnerEndpoints::costDetail);
        server.register("addRescue.do", OwnerEndpoints::addRescue);
        server.register("getRescueRemark.do", (req, store) -> remarks(store, "rescueRemarks", req));
        server.register("addRescueRemark.do", OwnerEndpoints::addRescueRemark);
        server.register("positionservice/Position.asmx/GetPositionInfo", OwnerEndpoints::positionInfo);
        server.register("addVehicleForOwner.do", OwnerEndpoints::addVehicleForOwner);
        server.register("addVehicle.do", OwnerEndpoints::addVehicle);
    }

    /** An answer to the owners' cases of a request, or null to hand it on to before. */
    private interface Shared {
        JsonObject handle(JsonObject req, Store store, Endpoint before);
    }

    private static void shared(StandInServer server, String name, Shared mine) {
        Endpoint before = server.endpoint(name);
        server.register(name, (req, store) -> {
            JsonObject answer = mine.handle(req, store, before);
            return answer != null ? answer : before != null ? before.handle(req, store)
                    : Json.fail(404, "no endpoint " + name);
        });
    }

    /**
     * With vehicleSeries (codes joined by ","; a station without one counts as "-1", other): the
     * stations before finds for the rest of the request, kept to those series, then paged.
     */
    static JsonObject serverPoints(JsonObject req, Store store, Endpoint before) {
        Set<String> series = new HashSet<String>();
        for (String code : Json.str(req, "vehicleSeries").split(",")) {
            if (!code.trim().isEmpty()) {
                series.add(code.trim());
            }
        }
        if (series.isEmpty() || before == null) {
            return null;
        }
        JsonObject rest = req.deepCopy();
        rest.remove("vehicleSeries");
        rest.remove("pageSize");
        JsonObject answer = before.handle(rest, store);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : answer.has("itemList") ? answer.getAsJsonArray("itemList") : new JsonArray()) {
            String own = Json.str(e.getAsJsonObject(), "vehicleSeries");
            if (series.contains(own.isEmpty() ? "-1" : own)) {
                rows.add(e.getAsJsonObject());
            }
        }
        answer.addProperty("totalCount", rows.size());
        answer.add("itemList", Json.page(rows, req));
        return answer;
    }

    /** A serial number: prefix, creation day and id, e.g. YY201803020001. */
    private static String sno(String prefix, long id) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id);
    }

    /**
     * uid, oid (the station), serveType, vin1, estArrTime, mobile, uname, userveRemark: a new
     * reservation waiting for the station (status 0); answers its id.
     */
    static JsonObject addReservation(JsonObject req, Store store) {
        if (store.user(Json.num(req, "uid", 0)) == null) {
            return Json.fail(1, "用户不存在");
        }
        if (store.find("stations", "oid", Json.num(req, "oid", 0)) == null) {
            return Json.fail(1, "服务站不存在");
        }
        if (Json.str(req, "vin1").isEmpty() || Json.str(req, "serveType").isEmpty()) {
            return Json.fail(1, "请填写底盘号和服务类型");
        }
        long id = store.nextId("reservations", "id");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("sno", sno("YY", id));
        row.addProperty("ct", Json.now());
        row.addProperty("status", 0);
        row.addProperty("uid", Json.num(req, "uid", 0));
        row.addProperty("oid", Json.num(req, "oid", 0));
        for (String key : new String[] {"serveType", "vin1", "estArrTime", "userveRemark", "uname"}) {
            row.addProperty(key, Json.str(req, key));
        }
        row.addProperty("umobile", Json.str(req, "mobile"));
        row.addProperty("grade", 0);
        store.table("reservations").add(row);
        JsonObject answer = Json.ok();
        answer.addProperty("id", id);
        return answer;
    }

    /**
     * id: that reservation; otherwise the user's (uid) and, for an owner (uType 0), those booked
     * under his mobile. Newest first, each with its station's name, phones, address and position
     * and the vehicle's mileage (tenths of a km; -1 when no vehicle on the platform ends in vin1).
     * The station's lists (uType 2) are StationEndpoints'.
     */
    static JsonObject reservations(JsonObject req, Store store) {
        String mobile = Json.str(req, "mobile");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : store.table("reservations")) {
            if (req.has("id") ? Json.num(r, "id", 0) == Json.num(req, "id", 0)
                    : Json.num(r, "uid", 0) == Json.num(req, "uid", -1) || (Json.num(req, "uType", 0) == 0
                            && !mobile.isEmpty() && Json.str(r, "umobile").equals(mobile))) {
                rows.add(reservationOut(r, store));
            }
        }
        rows.sort((a, b) -> Json.str(b, "ct").compareTo(Json.str(a, "ct")));
        JsonObject answer = Json.ok();
        answer.addProperty("totalCount", rows.size());
        answer.add("reservations", Json.page(rows, req));
        return answer;
    }

    private static JsonObject reservationOut(JsonObject r, Store store) {
        JsonObject out = r.deepCopy();
        JsonObject station = store.find("stations", "oid", Json.num(r, "oid", 0));
        if (station != null) {
            out.addProperty("oname", Json.str(station, "name"));
            out.addProperty("omobiles", Json.str(station, "mobiles"));
            out.addProperty("oaddr", Json.str(station, "address"));
            out.addProperty("olat", Json.num(station, "lat", 0));
            out.addProperty("olon", Json.num(station, "lon", 0));
        }
        long mile = -1;
        String vin1 = Json.str(r, "vin1");
        for (JsonObject v : store.table("vehicles")) {
            if (!vin1.isEmpty() && Json.str(v, "vin").endsWith(vin1) && v.has("mile")) {
                mile = Math.round(v.get("mile").getAsDouble() * 10);
            }
        }
        out.addProperty("mile", mile);
        return out;
    }

    /**
     * id, mUid and what changes: its booker may cancel the reservation (-2) before service,
     * confirm arrival (2) once it is accepted and move the arrival time (estArrTime) before
     * service; one that is over changes no more. The station's steps are StationEndpoints'.
     */
    static JsonObject updateReservation(JsonObject req, Store store) {
        JsonObject r = store.find("reservations", "id", Json.num(req, "id", 0));
        if (r == null) {
            return Json.fail(1, "预约单不存在");
        }
        String status = Json.str(r, "status");
        if (CLOSED_RESERVATION.contains(status)) {
            return Json.fail(1, "预约单已结束");
        }
        if (Json.num(req, "mUid", 0) != Json.num(r, "uid", -1)) {
            return Json.fail(1, "无权修改该预约");
        }
        String to = Json.str(req, "status");
        boolean waiting = status.equals("0") || status.equals("1");
        boolean allowed = to.isEmpty() ? waiting && req.has("estArrTime") && !req.has("estCplTime")
                : (to.equals("-2") && waiting) || (to.equals("2") && status.equals("1"));
        if (!allowed) {
            return Json.fail(1, "当前状态不能进行此操作");
        }
        if (req.has("estArrTime")) {
            r.addProperty("estArrTime", Json.str(req, "estArrTime"));
        }
        if (!to.isEmpty()) {
            r.addProperty("status", Json.num(req, "status", 0));
            if (to.equals("2")) {
                r.addProperty("arrivalTime", Json.now());
            }
        }
        return Json.ok();
    }

    /** rId: the remarks kept for that reservation or rescue, each with its serial number. */
    static JsonObject remarks(Store store, String table, JsonObject req) {
        JsonArray remarks = new JsonArray();
        for (JsonObject remark : store.where(table, "rId", Json.num(req, "rId", 0))) {
            remarks.add(remark);
        }
        JsonObject answer = Json.ok();
        answer.add("remarks", remarks);
        return answer;
    }

    /** rId and the ratings: only a reservation waiting for its rating (3) takes one; it is then done (4). */
    static JsonObject addReservationRemark(JsonObject req, Store store) {
        JsonObject r = store.find("reservations", "id", Json.num(req, "rId", 0));
        if (r == null || !Json.str(r, "status").equals("3")) {
            return Json.fail(1, "该预约不能评价");
        }
        store.table("reservationRemarks").add(remark(req, r, RESERVATION_REMARK));
        r.addProperty("status", 4);
        r.addProperty("grade", Json.num(req, "overall", 0));
        return Json.ok();
    }

    private static JsonObject remark(JsonObject req, JsonObject of, String[] keys) {
        JsonObject remark = new JsonObject();
        remark.addProperty("rId", Json.num(of, "id", 0));
        remark.addProperty("sno", Json.str(of, "sno"));
        for (String key : keys) {
            if (req.has(key)) {
                remark.add(key, req.get(key));
            }
        }
        return remark;
    }

    /** sno: the cost headers of that reservation's repair orders (totleAmt). */
    static JsonObject costDetail(JsonObject req, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject cost : store.where("reservationCosts", "sno", Json.str(req, "sno"))) {
            list.add(cost);
        }
        JsonObject answer = Json.ok();
        answer.add("smOrderHeaderList", list);
        return answer;
    }

    /**
     * A new rescue request for the station oid (status 0). A uniqueId already sent answers the
     * rescue it made instead of a second one.
     */
    static JsonObject addRescue(JsonObject req, Store store) {
        if (store.find("stations", "oid", Json.num(req, "oid", 0)) == null) {
            return Json.fail(1, "服务站不存在");
        }
        if (Json.str(req, "vin1").isEmpty() || Json.str(req, "troubleRemark").isEmpty()) {
            return Json.fail(1, "请填写底盘号和故障描述");
        }
        JsonObject row = Json.str(req, "uniqueId").isEmpty() ? null
                : store.find("rescues", "uniqueId", Json.str(req, "uniqueId"));
        if (row == null) {
            long id = store.nextId("rescues", "id");
            row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("sno", sno("JY", id));
            row.addProperty("ct", Json.now());
            row.addProperty("gpsTime", Json.now());
            row.addProperty("status", 0);
            row.addProperty("approveStatus", 0);
            for (String key : new String[] {"uid", "oid", "vin1", "mobile", "uname", "isOnHand", "troubleRemark",
                    "lon", "lat", "addr", "cUid", "uniqueId", "payType", "distance", "from_"}) {
                if (req.has(key)) {
                    row.add(key, req.get(key));
                }
            }
            store.table("rescues").add(row);
        }
        JsonObject answer = Json.ok();
        answer.addProperty("id", Json.num(row, "id", 0));
        answer.addProperty("currentStatus", Json.num(row, "status", 0));
        return answer;
    }

    /**
     * Big customers (uType 3, 4) send no uid and no oid of their own: theirs are the rescues
     * asked for under their mobile (or the one asked for by id), which before finds as an owner's.
     */
    static JsonObject rescues(JsonObject req, Store store, Endpoint before) {
        long uType = Json.num(req, "uType", 0);
        if ((uType != 3 && uType != 4) || before == null) {
            return null;
        }
        JsonObject rescue = req.has("id") ? store.find("rescues", "id", Json.num(req, "id", 0)) : null;
        JsonObject user = rescue != null ? store.user(Json.num(rescue, "uid", 0))
                : store.find("users", "mobile", Json.str(req, "mobile"));
        JsonObject asOwner = req.deepCopy();
        asOwner.addProperty("uType", 0);
        asOwner.addProperty("uid", user == null ? -1 : Json.num(user, "uid", 0));
        return before.handle(asOwner, store);
    }

    /**
     * An owner (user type 0) sends only approveStatus, for a rescue of his that is not over: 1
     * confirms the rescue car's arrival, 0 withdraws the request (-1).
     */
    static JsonObject updateRescue(JsonObject req, Store store, Endpoint before) {
        JsonObject r = store.find("rescues", "id", Json.num(req, "id", 0));
        JsonObject user = store.user(Json.num(req, "mUid", 0));
        if (r == null || user == null || Json.num(user, "type", 0) != 0 || req.has("status")) {
            return null;
        }
        if (Json.num(user, "uid", 0) != Json.num(r, "uid", -1)) {
            return Json.fail(1, "不是您的救援");
        }
        if (CLOSED_RESCUE.contains(Json.str(r, "status"))) {
            return Json.fail(1, "救援已结束");
        }
        if (Json.num(req, "approveStatus", 0) == 1) {
            r.addProperty("approveStatus", 1);
        } else {
            r.addProperty("status", -1);
        }
        JsonObject answer = Json.ok();
        answer.addProperty("currentStatus", Json.num(r, "status", 0));
        return answer;
    }

    /** rId and the ratings: only a finished rescue (4) takes one; it is then rated (5). */
    static JsonObject addRescueRemark(JsonObject req, Store store) {
        JsonObject r = store.find("rescues", "id", Json.num(req, "rId", 0));
        if (r == null || !Json.str(r, "status").equals("4")) {
            return Json.fail(1, "该救援不能评价");
        }
        store.table("rescueRemarks").add(remark(req, r, RESCUE_REMARK));
        r.addProperty("status", 5);
        return Json.ok();
    }

    /**
     * The position service: tid (a rescue device number) gives that device's last position as
     * lon and lat in degrees; an unknown device gives 0, 0.
     */
    static JsonObject positionInfo(JsonObject req, Store store) {
        JsonObject device = store.find("rescueDevices", "rDno", Json.str(req, "tid"));
        JsonObject answer = new JsonObject();
        answer.addProperty("tid", Json.str(req, "tid"));
        answer.addProperty("lon", device == null ? "0" : String.valueOf(Json.num(device, "lon", 0) / 1e6));
        answer.addProperty("lat", device == null ? "0" : String.valueOf(Json.num(device, "lat", 0) / 1e6));
        answer.addProperty("gpsTime", device == null ? "" : Json.str(device, "gpsTime"));
        return answer;
    }

    /**
     * uid, lpn, vin, dno: the user becomes the owner of that vehicle, which is put on the platform
     * when it isn't yet; a vehicle that has an owner is refused.
     */
    static JsonObject addVehicleForOwner(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        if (store.user(uid) == null) {
            return Json.fail(1, "用户不存在");
        }
        JsonObject vehicle = store.find("vehicles", "vin", Json.str(req, "vin"));
        if (vehicle == null) {
            vehicle = store.find("vehicles", "lpn", Json.str(req, "lpn"));
        }
        if (vehicle == null) {
            vehicle = new JsonObject();
            vehicle.addProperty("vid", store.nextId("vehicles", "vid"));
            vehicle.addProperty("lpn", Json.str(req, "lpn"));
            vehicle.addProperty("vin", Json.str(req, "vin"));
            vehicle.addProperty("dno", Json.str(req, "dno"));
            vehicle.add("appUsers", new JsonArray());
            store.table("vehicles").add(vehicle);
        }
        JsonArray users = vehicle.getAsJsonArray("appUsers");
        for (JsonElement u : users) {
            if (Json.num(u.getAsJsonObject(), "isOwner", 0) == 1) {
                return Json.fail(1, "该车辆已有车主");
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("uid", uid);
        link.addProperty("isOwner", 1);
        users.add(link);
        JsonObject answer = Json.ok();
        answer.addProperty("timestamp", Json.now());
        return answer;
    }

    /**
     * Without isAgree: uid asks to use the vehicle lpn (name, sim, reason); the request waits for
     * the owner, who gets a message. With isAgree (answering that request of uid): "0" adds uid to
     * the vehicle's users, "1" refuses with feedBack; the asker gets a message (type 7 agreed, 8 refused).
     */
    static JsonObject addVehicle(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        String lpn = Json.str(req, "lpn");
        JsonObject vehicle = store.find("vehicles", "lpn", lpn);
        if (store.user(uid) == null || vehicle == null) {
            return Json.fail(1, vehicle == null ? "车辆不存在" : "用户不存在");
        }
        JsonObject owner = null;
        for (JsonElement u : vehicle.getAsJsonArray("appUsers")) {
            JsonObject link = u.getAsJsonObject();
            if (Json.num(link, "uid", 0) == uid) {
                return Json.fail(1, "已添加该车辆");
            }
            if (Json.num(link, "isOwner", 0) == 1) {
                owner = link;
            }
        }
        JsonObject request = null;
        for (JsonObject r : store.where("vehicleRequests", "uid", uid)) {
            if (Json.str(r, "lpn").equals(lpn) && Json.str(r, "state").equals("0")) {
                request = r;
            }
        }
        String isAgree = Json.str(req, "isAgree");
        if (isAgree.isEmpty()) {
            if (owner == null) {
                return Json.fail(1, "该车辆没有车主");
            }
            if (request == null) {
                request = new JsonObject();
                request.addProperty("uid", uid);
                request.addProperty("lpn", lpn);
                request.addProperty("state", 0);
                store.table("vehicleRequests").add(request);
            }
            for (String key : new String[] {"name", "sim", "reason", "isOwner"}) {
                request.addProperty(key, Json.str(req, key));
            }
            request.addProperty("ct", Json.now());
            notify(store, Json.num(owner, "uid", 0), "6", "收到一条添加车辆请求消息",
                    Json.str(req, "name") + "请求添加车辆" + lpn + "：" + Json.str(req, "reason"));
        } else {
            if (request == null) {
                return Json.fail(1, "没有该添加请求");
            }
            boolean agree = isAgree.equals("0");
            request.addProperty("state", agree ? 1 : 2);
            request.addProperty("feedBack", Json.str(req, "feedBack"));
            if (agree) {
                JsonObject link = new JsonObject();
                link.addProperty("uid", uid);
                link.addProperty("isOwner", 0);
                vehicle.getAsJsonArray("appUsers").add(link);
            }
            notify(store, uid, agree ? "7" : "8", agree ? "添加车辆请求已同意" : "添加车辆请求被拒绝",
                    lpn + (agree ? "：车主已同意" : "：" + Json.str(req, "feedBack")));
        }
        JsonObject answer = Json.ok();
        answer.addProperty("timestamp", Json.now());
        return answer;
    }

    /** A message pushed to uid (read back by getPushedNotices.do). */
    private static void notify(Store store, long uid, String type, String title, String msg) {
        JsonObject n = new JsonObject();
        n.addProperty("id", store.nextId("pushedNotices", "id"));
        n.addProperty("uid", uid);
        n.addProperty("ct", Json.now());
        n.addProperty("type", type);
        n.addProperty("status", 0);
        n.addProperty("refId", 0);
        n.addProperty("title", title);
        n.addProperty("msg", msg);
        store.table("pushedNotices").add(n);
    }
}
