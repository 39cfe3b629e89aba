/*
 * Stand-in for the app's server, which can't be had: what the service station (user type 2)
 * asks for: its reservations by day or month and their handling, reservations and rescues it
 * makes for customers, its rescue work, its rescue devices, vehicles and staff, warranty
 * appraisal forms, the server's time, a customer's last position and the station's own position.
 * getReservation.do, addReservation.do, updateReservation.do, getRescue.do, addRescue.do and
 * updateRescue.do answer the station's cases here and hand the others on to the endpoint
 * registered before under that name, so this registers last.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class StationEndpoints {

    /**
     * The station's steps of a reservation (from status, to status): accept (1) or reject (-1) a
     * new one, the customer arrived (2), service starts (5) or the customer never came (-3),
     * service done (3).
     */
    private static final String[][] RESERVATION_STEPS = {
            {"0", "1"}, {"0", "-1"}, {"1", "2"}, {"2", "5"}, {"2", "-3"}, {"5", "3"}};
    /** Reservation states whose times the station may still move. */
    private static final List<String> RESERVATION_OPEN = Arrays.asList("0", "1", "2", "5");
    /**
     * The station's steps of a rescue (from status, to status): accept (6, kept as 7 when the
     * maker pays and an agent must approve, else 8), send the rescue car (1), arrive (2), finish
     * (4), cancel (-1) before arriving.
     */
    private static final String[][] RESCUE_STEPS = {
            {"0", "6"}, {"8", "1"}, {"1", "2"}, {"2", "4"}, {"3", "4"},
            {"0", "-1"}, {"7", "-1"}, {"8", "-1"}, {"1", "-1"}};
    /** Fields of a rescue its station's steps may bring. */
    private static final String[] RESCUE_STEP_FIELDS = {"payType", "distance", "rescueRemark", "rDno", "rLpn",
            "rUname", "rMobile", "rUname1", "rMobile1", "startDistance", "startLat", "startLon", "endDistance",
            "endLat", "endLon"};
    /** Fields of a rescue the station creates. */
    private static final String[] RESCUE_FIELDS = {"oid", "vin1", "mobile", "uname", "isOnHand", "troubleRemark",
            "lon", "lat", "addr", "cUid", "uniqueId", "payType", "distance", "from_"};
    /** Rescue states in which a rescue car and its device are out. */
    private static final List<String> RESCUE_CAR_OUT = Arrays.asList("1", "2", "3");
    private static final List<String> RESCUE_FINISHED = Arrays.asList("4", "5");
    private static final List<String> RESCUE_UNDER_WAY = Arrays.asList("1", "2", "3", "8");

    private StationEndpoints() {
    }

    static void register(StandInServer server) {
        shared(server, "getReservation.do", StationEndpoints::reservations);
        shared(server, "addReservation.do", StationEndpoints::addReservation);
        shared(server, "updateReservation.do", StationEndpoints::updateReservation);
        shared(server, "getRescue.do", StationEndpoints::rescues);
        shared(server, "addRescue.do", StationEndpoints::addRescue);
        shared(server, "updateRescue.do", StationEndpoints::updateRescue);
        server.register("getServerTime.do", StationEndpoints::serverTime);
        server.register("getAppLastGps.do", StationEndpoints::appLastGps);
        server.register("getRescueDevice.do", StationEndpoints::devices);
        server.register("addRescueDevice.do", StationEndpoints::addDevice);
        server.register("delRescueDevice.do", StationEndpoints::deleteDevice);
        server.register("getRescueVehicle.do", StationEndpoints::vehicles);
        server.register("addRescueVehicle.do", StationEndpoints::addVehicle);
        server.register("delRescueVehicle.do", StationEndpoints::deleteVehicle);
        server.register("getRescuers.do", StationEndpoints::rescuers);
        server.register("addRescuers.do", StationEndpoints::addRescuer);
        server.register("delRescuers.do", StationEndpoints::deleteRescuer);
        server.register("getAppraisal.do", StationEndpoints::appraisals);
        server.register("addAppraisal.do", StationEndpoints::addAppraisal);
        server.register("deleteAppraisal.do", StationEndpoints::deleteAppraisal);
        server.register("uploadServerPointLocation.do", StationEndpoints::uploadPosition);
    }

    /**
     * Registers name: mine answers the station's cases (null for another user's), the endpoint
     * registered before answers the others.
     */
    private static void shared(StandInServer server, String name, Endpoint mine) {
        Endpoint before = server.endpoint(name);
        server.register(name, (req, store) -> {
            JsonObject answer = mine.handle(req, store);
            return answer != null ? answer : before != null ? before.handle(req, store)
                    : Json.fail(404, "no endpoint " + name);
        });
    }

    /** The user named by the key when it is a station's user, else null. */
    private static JsonObject station(JsonObject req, String key, Store store) {
        JsonObject user = store.user(Json.num(req, key, 0));
        return user != null && Json.num(user, "type", 0) == 2 ? user : null;
    }

    private static String sno(String prefix, long id) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id);
    }

    /** Whether ct lies in the period: a day ("yyyy-MM-dd", maybe followed by more) or a month ("yyyy-MM"). */
    static boolean inPeriod(String ct, String period) {
        return ct.startsWith(period.length() >= 10 ? period.substring(0, 10) : period);
    }

    /**
     * uType 2: oid with ct, the station's reservations made in ct's day or month, newest first;
     * or id, that one. Each with its customer, its station's name, phones, address and position
     * and the mileage of the vehicle on the platform whose VIN ends in vin1 (tenths of a km; -1
     * when there is none).
     */
    static JsonObject reservations(JsonObject req, Store store) {
        if (Json.num(req, "uType", 0) != 2) {
            return null;
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : store.table("reservations")) {
            if (req.has("id") ? Json.num(r, "id", 0) == Json.num(req, "id", 0)
                    : Json.num(r, "oid", -1) == Json.num(req, "oid", 0) && inPeriod(Json.str(r, "ct"), Json.str(req, "ct"))) {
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
        JsonObject user = store.user(Json.num(r, "uid", 0));
        if (!out.has("uname") && user != null) {
            out.addProperty("uname", Json.str(user, "name"));
            out.addProperty("umobile", Json.str(user, "mobile"));
        }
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
            if (!vin1.isEmpty() && Json.str(v, "vin").endsWith(vin1)) {
                mile = Math.round(Double.parseDouble(Json.str(v, "mile").isEmpty() ? "0" : Json.str(v, "mile")) * 10);
            }
        }
        out.addProperty("mile", mile);
        return out;
    }

    /**
     * uType 2 (a station's user uid booking at its station oid for a customer): serveType, vin1,
     * estArrTime, mobile, uname, userveRemark: a new reservation waiting to be accepted (0), made
     * for the user with that mobile when there is one. Answers its id.
     */
    static JsonObject addReservation(JsonObject req, Store store) {
        JsonObject user = station(req, "uid", store);
        if (user == null || Json.num(req, "uType", 0) != 2) {
            return null;
        }
        if (Json.num(user, "oid", -1) != Json.num(req, "oid", 0)) {
            return Json.fail(1, "服务站不存在");
        }
        for (String[] field : new String[][] {{"vin1", "请填写底盘号"}, {"serveType", "请选择服务类型"},
                {"estArrTime", "请选择预计到店时间"}, {"uname", "请填写客户姓名"}, {"mobile", "请填写客户手机号"}}) {
            if (Json.str(req, field[0]).trim().isEmpty()) {
                return Json.fail(1, field[1]);
            }
        }
        JsonObject customer = store.find("users", "mobile", Json.str(req, "mobile"));
        long id = store.nextId("reservations", "id");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("sno", sno("YY", id));
        row.addProperty("ct", Json.now());
        row.addProperty("status", 0);
        row.add("uid", customer == null ? user.get("uid") : customer.get("uid"));
        row.add("oid", user.get("oid"));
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
     * A station's user (mUid) changes only its own reservations: one step at a time
     * (RESERVATION_STEPS), starting service with an estimated completion time, finishing with
     * a remark; its times only while it is open. Accepting keeps who accepted; arrival and
     * completion keep their time.
     */
    static JsonObject updateReservation(JsonObject req, Store store) {
        JsonObject user = station(req, "mUid", store);
        if (user == null) {
            return null;
        }
        JsonObject r = store.find("reservations", "id", Json.num(req, "id", 0));
        if (r == null || Json.num(r, "oid", -1) != Json.num(user, "oid", 0)) {
            return Json.fail(1, "预约单不存在");
        }
        String from = Json.str(r, "status");
        String to = Json.str(req, "status");
        if (to.isEmpty() ? !RESERVATION_OPEN.contains(from) : !isStep(RESERVATION_STEPS, from, to)) {
            return Json.fail(1, "预约单当前状态不能进行此操作");
        }
        if (to.equals("3") && Json.str(req, "oserveRemark").trim().isEmpty()) {
            return Json.fail(1, "请输入完成情况");
        }
        if (to.equals("5") && Json.str(req, "estCplTime").isEmpty()) {
            return Json.fail(1, "请选择预估完工时间");
        }
        for (String key : new String[] {"oserveRemark", "estArrTime", "estCplTime"}) {
            if (req.has(key)) {
                r.addProperty(key, Json.str(req, key));
            }
        }
        if (!to.isEmpty()) {
            r.addProperty("status", Long.parseLong(to));
        }
        if (to.equals("1")) {
            r.addProperty("receiveUserName", Json.str(user, "name"));
            r.addProperty("receiveUserMobile", Json.str(user, "mobile"));
        } else if (to.equals("2")) {
            r.addProperty("arrivalTime", Json.now());
        } else if (to.equals("3")) {
            r.addProperty("completionTime", Json.now());
        }
        return Json.ok();
    }

    private static boolean isStep(String[][] steps, String from, String to) {
        for (String[] step : steps) {
            if (step[0].equals(from) && step[1].equals(to)) {
                return true;
            }
        }
        return false;
    }

    /**
     * uType 2: oid with id, that rescue of the station; else the station's rescues made in ct's
     * day or month (all when ct is empty), their number sno and customer's mobile containing
     * those sent; newest first, with the customer's name and mobile, the station's name and
     * phones, and the counts of all, finished, under way and awaiting approval.
     */
    static JsonObject rescues(JsonObject req, Store store) {
        if (Json.num(req, "uType", 0) != 2) {
            return null;
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : store.where("rescues", "oid", Json.num(req, "oid", 0))) {
            JsonObject out = rescueOut(r, store);
            if (req.has("id") ? Json.num(r, "id", 0) == Json.num(req, "id", 0)
                    : inPeriod(Json.str(r, "ct"), Json.str(req, "ct")) && Json.str(r, "sno").contains(Json.str(req, "sno"))
                    && Json.str(out, "mobile").contains(Json.str(req, "mobile"))) {
                rows.add(out);
            }
        }
        rows.sort((a, b) -> Json.str(b, "ct").compareTo(Json.str(a, "ct")));
        int finished = 0;
        int underWay = 0;
        int toApprove = 0;
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            String status = Json.str(r, "status");
            finished += RESCUE_FINISHED.contains(status) ? 1 : 0;
            underWay += RESCUE_UNDER_WAY.contains(status) ? 1 : 0;
            toApprove += status.equals("7") ? 1 : 0;
            list.add(r);
        }
        JsonObject answer = Json.ok();
        answer.addProperty("count", rows.size());
        answer.addProperty("finishedCount", finished);
        answer.addProperty("processingCount", underWay);
        answer.addProperty("totalCount", toApprove);
        answer.add("rescues", list);
        return answer;
    }

    private static JsonObject rescueOut(JsonObject r, Store store) {
        JsonObject out = r.deepCopy();
        JsonObject user = store.user(Json.num(r, "uid", 0));
        if (!out.has("uname")) {
            out.addProperty("uname", user == null ? "" : Json.str(user, "name"));
        }
        if (!out.has("mobile")) {
            out.addProperty("mobile", user == null ? "" : Json.str(user, "mobile"));
        }
        JsonObject station = store.find("stations", "oid", Json.num(r, "oid", 0));
        out.addProperty("oname", station == null ? "" : Json.str(station, "name"));
        out.addProperty("mobiles", station == null ? "" : Json.str(station, "mobiles"));
        return out;
    }

    /**
     * A station's user (cUid) taking a case for a customer at its station (oid): a new rescue
     * waiting to be accepted (0), made for the user with that mobile when there is one. A
     * uniqueId already sent answers the rescue it made instead of a second one.
     */
    static JsonObject addRescue(JsonObject req, Store store) {
        JsonObject user = station(req, "cUid", store);
        if (user == null) {
            return null;
        }
        if (Json.num(user, "oid", -1) != Json.num(req, "oid", 0)) {
            return Json.fail(1, "服务站不存在");
        }
        if (Json.str(req, "vin1").isEmpty() || Json.str(req, "mobile").isEmpty() || Json.str(req, "troubleRemark").isEmpty()) {
            return Json.fail(1, "请填写底盘号、手机号和故障情况");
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
            JsonObject customer = store.find("users", "mobile", Json.str(req, "mobile"));
            if (customer != null) {
                row.add("uid", customer.get("uid"));
            }
            for (String key : RESCUE_FIELDS) {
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
     * A station's user (mUid) moves its own rescues one step (RESCUE_STEPS), with what the step
     * needs (a rescue car to send, a remark to finish), and the fields sent with the step are
     * kept. Accepting (6) becomes 7 when the maker pays (payType 1), else 8. The answer carries
     * the rescue's status as currentStatus.
     */
    static JsonObject updateRescue(JsonObject req, Store store) {
        JsonObject user = station(req, "mUid", store);
        if (user == null) {
            return null;
        }
        JsonObject r = store.find("rescues", "id", Json.num(req, "id", 0));
        if (r == null || Json.num(r, "oid", -1) != Json.num(user, "oid", 0)) {
            JsonObject answer = Json.fail(1, "救援单不存在");
            answer.addProperty("currentStatus", -10);
            return answer;
        }
        String error = null;
        String to = Json.str(req, "status");
        if (!isStep(RESCUE_STEPS, Json.str(r, "status"), to)) {
            error = "该救援当前状态不能进行此操作";
        } else if (to.equals("1") && Json.str(req, "rLpn").isEmpty()) {
            error = "请选择救援车牌号";
        } else if (to.equals("4") && Json.str(req, "rescueRemark").trim().isEmpty()) {
            error = "请简要描述救援过程";
        }
        if (error != null) {
            JsonObject answer = Json.fail(1, error);
            answer.add("currentStatus", r.get("status"));
            return answer;
        }
        for (String key : RESCUE_STEP_FIELDS) {
            if (req.has(key)) {
                r.add(key, req.get(key));
            }
        }
        if (to.equals("6")) {
            r.addProperty("status", Json.num(req, "payType", 0) == 1 ? 7 : 8);
            r.addProperty("receiveTime", Json.now());
        } else {
            r.addProperty("status", Long.parseLong(to));
            if (to.equals("2")) {
                r.addProperty("arrivalTime", Json.now());
            }
        }
        JsonObject answer = Json.ok();
        answer.add("currentStatus", r.get("status"));
        return answer;
    }

    /** The server's time, with which photos are stamped. */
    static JsonObject serverTime(JsonObject req, Store store) {
        JsonObject answer = Json.ok();
        answer.addProperty("timestamp", Json.now());
        return answer;
    }

    /** mobile: the last position the app of the user with that mobile reported (appLastGps). */
    static JsonObject appLastGps(JsonObject req, Store store) {
        JsonObject gps = store.find("appLastGps", "mobile", Json.str(req, "mobile"));
        if (gps == null) {
            return Json.fail(1, "没有该手机号的位置信息");
        }
        JsonObject last = new JsonObject();
        for (String key : new String[] {"addr", "lon", "lat", "gpsTime"}) {
            last.add(key, gps.get(key));
        }
        JsonObject answer = Json.ok();
        answer.add("appLastGps", last);
        return answer;
    }

    /** oid (and type 0: only those not out on a rescue): the station's device numbers, joined by ",". */
    static JsonObject devices(JsonObject req, Store store) {
        List<String> out = new ArrayList<String>();
        for (JsonObject d : store.where("rescueDevices", "oid", Json.num(req, "oid", 0))) {
            String dno = Json.str(d, "rDno");
            if (!(req.has("type") && Json.num(req, "type", 0) == 0 && isOut(store, dno))) {
                out.add(dno);
            }
        }
        JsonObject answer = Json.ok();
        answer.addProperty("rDnos", String.join(",", out));
        return answer;
    }

    private static boolean isOut(Store store, String dno) {
        for (JsonObject r : store.where("rescues", "rDno", dno)) {
            if (RESCUE_CAR_OUT.contains(Json.str(r, "status"))) {
                return true;
            }
        }
        return false;
    }

    /** oid, rDno: a new device of the station; a number already on the platform is refused. */
    static JsonObject addDevice(JsonObject req, Store store) {
        String dno = Json.str(req, "rDno").trim();
        if (store.find("stations", "oid", Json.num(req, "oid", 0)) == null) {
            return Json.fail(1, "服务站不存在");
        }
        if (dno.isEmpty()) {
            return Json.fail(1, "请输入设备号");
        }
        if (store.find("rescueDevices", "rDno", dno) != null) {
            return Json.fail(1, "该设备号已存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("rDno", dno);
        row.addProperty("oid", Json.num(req, "oid", 0));
        store.table("rescueDevices").add(row);
        return Json.ok();
    }

    /** rDno, oid: the station's device goes, unless it is out on a rescue. */
    static JsonObject deleteDevice(JsonObject req, Store store) {
        String dno = Json.str(req, "rDno");
        JsonObject device = null;
        for (JsonObject d : store.where("rescueDevices", "rDno", dno)) {
            if (Json.num(d, "oid", -1) == Json.num(req, "oid", 0)) {
                device = d;
            }
        }
        if (device == null) {
            return Json.fail(1, "设备不存在");
        }
        if (isOut(store, dno)) {
            return Json.fail(1, "该设备正在救援中，不能删除");
        }
        store.table("rescueDevices").remove(device);
        return Json.ok();
    }

    /** oid: the station's rescue vehicles (id, lpn). */
    static JsonObject vehicles(JsonObject req, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject v : store.where("rescueVehicles", "oid", Json.num(req, "oid", 0))) {
            list.add(v);
        }
        JsonObject answer = Json.ok();
        answer.add("rescueVehicleInfoList", list);
        return answer;
    }

    /** oid, lpn: a new rescue vehicle of the station; a plate it has already is refused. */
    static JsonObject addVehicle(JsonObject req, Store store) {
        long oid = Json.num(req, "oid", 0);
        String lpn = Json.str(req, "lpn").trim();
        if (store.find("stations", "oid", oid) == null) {
            return Json.fail(1, "服务站不存在");
        }
        if (lpn.isEmpty()) {
            return Json.fail(1, "请输入车牌号");
        }
        for (JsonObject v : store.where("rescueVehicles", "oid", oid)) {
            if (Json.str(v, "lpn").equals(lpn)) {
                return Json.fail(1, "该车牌号已存在");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("rescueVehicles", "id"));
        row.addProperty("oid", oid);
        row.addProperty("lpn", lpn);
        store.table("rescueVehicles").add(row);
        return Json.ok();
    }

    /** id: that rescue vehicle goes. */
    static JsonObject deleteVehicle(JsonObject req, Store store) {
        JsonObject v = store.find("rescueVehicles", "id", Json.num(req, "id", 0));
        if (v == null) {
            return Json.fail(1, "救援车辆不存在");
        }
        store.table("rescueVehicles").remove(v);
        return Json.ok();
    }

    /** oid: the station's rescue staff (id, name, mobile). */
    static JsonObject rescuers(JsonObject req, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject p : store.where("rescuers", "oid", Json.num(req, "oid", 0))) {
            list.add(p);
        }
        JsonObject answer = Json.ok();
        answer.add("rescuersList", list);
        return answer;
    }

    /** oid, name, mobile: a new member of the rescue staff; a mobile the station has already is refused. */
    static JsonObject addRescuer(JsonObject req, Store store) {
        long oid = Json.num(req, "oid", 0);
        String name = Json.str(req, "name").trim();
        String mobile = Json.str(req, "mobile").trim();
        if (store.find("stations", "oid", oid) == null) {
            return Json.fail(1, "服务站不存在");
        }
        if (name.isEmpty() || mobile.isEmpty()) {
            return Json.fail(1, "请输入姓名和电话");
        }
        for (JsonObject p : store.where("rescuers", "oid", oid)) {
            if (Json.str(p, "mobile").equals(mobile)) {
                return Json.fail(1, "该手机号已存在");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("rescuers", "id"));
        row.addProperty("oid", oid);
        row.addProperty("name", name);
        row.addProperty("mobile", mobile);
        store.table("rescuers").add(row);
        return Json.ok();
    }

    /** id: that member of the rescue staff goes. */
    static JsonObject deleteRescuer(JsonObject req, Store store) {
        JsonObject p = store.find("rescuers", "id", Json.num(req, "id", 0));
        if (p == null) {
            return Json.fail(1, "救援人员不存在");
        }
        store.table("rescuers").remove(p);
        return Json.ok();
    }

    /** cuid: the appraisal forms that user submitted (id, sno, ct, vin), newest first. */
    static JsonObject appraisals(JsonObject req, Store store) {
        List<JsonObject> rows = new ArrayList<JsonObject>(store.where("appraisals", "cuid", Json.num(req, "cuid", 0)));
        rows.sort((a, b) -> Json.str(b, "ct").compareTo(Json.str(a, "ct")));
        JsonArray list = new JsonArray();
        for (JsonObject a : rows) {
            list.add(a);
        }
        JsonObject answer = Json.ok();
        answer.add("appraisalList", list);
        return answer;
    }

    /**
     * cuid, sno, vin: a new appraisal form of the user's station, open (status 0) for the
     * agents' statistics; a form number already submitted is refused. Answers its id.
     */
    static JsonObject addAppraisal(JsonObject req, Store store) {
        JsonObject user = station(req, "cuid", store);
        String sno = Json.str(req, "sno").trim();
        if (user == null) {
            return Json.fail(1, "只有服务站可以提交鉴定单");
        }
        if (sno.isEmpty() || Json.str(req, "vin").trim().isEmpty()) {
            return Json.fail(1, "请填写底盘号和鉴定单号");
        }
        if (store.find("appraisals", "sno", sno) != null) {
            return Json.fail(1, "该鉴定单号已提交");
        }
        long id = store.nextId("appraisals", "id");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.add("cuid", user.get("uid"));
        row.add("oid", user.get("oid"));
        row.addProperty("sno", sno);
        row.addProperty("vin", Json.str(req, "vin").trim());
        row.addProperty("ct", Json.now());
        row.addProperty("status", 0);
        store.table("appraisals").add(row);
        JsonObject answer = Json.ok();
        answer.addProperty("id", id);
        return answer;
    }

    /** id: that form goes; cuid with deleteType 1: all of that user's forms go. */
    static JsonObject deleteAppraisal(JsonObject req, Store store) {
        List<JsonObject> gone = req.has("id") ? store.where("appraisals", "id", Json.num(req, "id", 0))
                : Json.num(req, "deleteType", 0) == 1 ? store.where("appraisals", "cuid", Json.num(req, "cuid", 0))
                : new ArrayList<JsonObject>();
        if (req.has("id") && gone.isEmpty()) {
            return Json.fail(1, "鉴定单不存在");
        }
        store.table("appraisals").removeAll(gone);
        return Json.ok();
    }

    /**
     * uid, oid, lon, lat, addr: the station's position becomes that one, when the user belongs
     * to the station and may report its position (isUploadPosition 1).
     */
    static JsonObject uploadPosition(JsonObject req, Store store) {
        JsonObject user = store.user(Json.num(req, "uid", 0));
        JsonObject station = store.find("stations", "oid", Json.num(req, "oid", 0));
        if (user == null || station == null || Json.num(user, "oid", -1) != Json.num(station, "oid", 0)) {
            return Json.fail(1, "服务站不存在");
        }
        if (Json.num(user, "isUploadPosition", 0) != 1) {
            return Json.fail(1, "没有位置上报权限");
        }
        if (Json.num(req, "lon", 0) == 0 || Json.num(req, "lat", 0) == 0) {
            return Json.fail(1, "位置无效");
        }
        station.addProperty("lon", Json.num(req, "lon", 0));
        station.addProperty("lat", Json.num(req, "lat", 0));
        if (!Json.str(req, "addr").isEmpty()) {
            station.addProperty("address", Json.str(req, "addr"));
        }
        return Json.ok();
    }
}
