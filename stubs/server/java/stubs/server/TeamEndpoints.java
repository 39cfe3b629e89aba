/*
 * Stand-in for the app's server, which can't be had: virtual car teams (车友群: create, search,
 * join, leave, members and their vehicles; the older teams formed by route: provinces and cities,
 * matching, create, join, leave) and feedback.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Table "teams": {id, teamName, teamDesc, teamPwd, leader (uid), ct, status, and for a team formed
 * by route startProId, startCityId, endProId, endCityId, startTime, expiryDate}; table
 * "teamMembers": {teamId, uid, tel}, the leader among them. The newer screens send the user's uid
 * as "uid", the older ones as "vid".
 */
final class TeamEndpoints {

    /** Fields the app parses from text in a team's vehicle: a vehicle without them gives 0. */
    private static final String[] VEHICLE_NUMBERS = {"avgFuel", "col", "curDayFuel", "curDayMile", "dir", "fuel",
            "lat", "lon", "mile", "onLine", "speed"};

    private TeamEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("getVehTeamNew.do", TeamEndpoints::myTeams);
        server.register("getVehTeamSearchNew.do", TeamEndpoints::searchTeams);
        server.register("createVehTeamNew.do", TeamEndpoints::createTeam);
        server.register("joinVehTeamNew.do", TeamEndpoints::joinTeam);
        server.register("getTeamVehicles.do", TeamEndpoints::teamVehicles);
        server.register("unbindVehTeam.do", (req, store) -> leave(store, Json.num(req, "uid", 0), req));
        server.register("getVehTeam.do", TeamEndpoints::routeTeams);
        server.register("getTeamMembers.do", TeamEndpoints::members);
        server.register("exitTeam.do", (req, store) -> leave(store, Json.num(req, "vid", 0), req));
        server.register("getDistrict.do", TeamEndpoints::districts);
        server.register("getVehTeamSearch.do", TeamEndpoints::matchRouteTeams);
        server.register("createVehTeam.do", TeamEndpoints::createRouteTeam);
        server.register("joinVehTeam.do", TeamEndpoints::joinRouteTeam);
        server.register("feedback.do", TeamEndpoints::feedback);
    }

    /** uid, pageNum, pageSize: the user's teams, isLeader "1" for those the user leads, else "0". */
    static JsonObject myTeams(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject team : teamsOf(store, uid)) {
            rows.add(newTeam(team, uid, store));
        }
        return list(rows, Json.page(rows, req), "vehTeamList");
    }

    /**
     * uid, teamId, teamName, pageNum, pageSize: the teams with that id and/or whose name holds
     * teamName; isLeader "1" led by the user, "0" joined, "2" not joined.
     */
    static JsonObject searchTeams(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        String id = Json.str(req, "teamId").trim();
        String name = Json.str(req, "teamName");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject team : store.table("teams")) {
            if ((id.isEmpty() || id.equals(Json.str(team, "id")))
                    && (name.isEmpty() || Json.str(team, "teamName").contains(name))) {
                rows.add(newTeam(team, uid, store));
            }
        }
        return list(rows, Json.page(rows, req), "vehTeamList");
    }

    /** uid, sim, teamName, teamDesc, teamPwd (empty: none): a new team led by the user, three at most. */
    static JsonObject createTeam(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        JsonObject user = store.user(uid);
        if (user == null) {
            return Json.fail(1, "用户不存在");
        }
        if (Json.str(req, "teamName").trim().isEmpty()) {
            return Json.fail(2, "车队名称不能为空");
        }
        if (store.where("teams", "leader", uid).size() >= 3) {
            return Json.fail(3, "创建车队数量已经达到上限！");
        }
        JsonObject team = addTeam(store, uid, Json.str(user, "mobile"), req);
        team.addProperty("teamDesc", Json.str(req, "teamDesc"));
        team.addProperty("teamPwd", Json.str(req, "teamPwd").trim());
        return Json.ok();
    }

    /** uid, sim, teamId, teamPwd: the user joins the team; its password must match when it has one. */
    static JsonObject joinTeam(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        JsonObject user = store.user(uid);
        JsonObject team = store.find("teams", "id", Json.num(req, "teamId", -1));
        if (user == null || team == null) {
            return Json.fail(1, user == null ? "用户不存在" : "车队不存在");
        }
        if (member(store, team, uid) != null) {
            return Json.fail(2, "您已加入该车队");
        }
        String pwd = Json.str(team, "teamPwd");
        if (!pwd.isEmpty() && !pwd.equals(Json.str(req, "teamPwd"))) {
            return Json.fail(3, "车队密码错误");
        }
        addMember(store, team, uid, Json.str(user, "mobile"));
        return Json.ok();
    }

    /** teamId, pageNum, pageSize: the vehicles of the team's members with their last position. */
    static JsonObject teamVehicles(JsonObject req, Store store) {
        JsonObject team = store.find("teams", "id", Json.num(req, "teamId", -1));
        if (team == null) {
            return Json.fail(1, "车队不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        Set<String> seen = new HashSet<String>();
        for (JsonObject m : store.where("teamMembers", "teamId", Json.str(team, "id"))) {
            for (JsonObject v : VehicleEndpoints.vehiclesOf(store, Json.num(m, "uid", 0))) {
                if (seen.add(Json.str(v, "vid"))) {
                    JsonObject out = new JsonObject();
                    for (String key : VEHICLE_NUMBERS) {
                        out.addProperty(key, v.has(key) ? Json.str(v, key) : "0");
                    }
                    out.add("vid", v.get("vid"));
                    out.addProperty("lpn", Json.str(v, "lpn"));
                    out.addProperty("employeeName", Json.str(v, "employeeName"));
                    out.addProperty("gpsTime", Json.str(v, "gpsTime"));
                    rows.add(out);
                }
            }
        }
        return list(rows, Json.page(rows, req), "vehicles");
    }

    /**
     * The user (uid or vid) leaves teamId: a member is taken off the team; its leader leaving breaks
     * the team up, for every member.
     */
    static JsonObject leave(Store store, long uid, JsonObject req) {
        JsonObject team = store.find("teams", "id", Json.num(req, "teamId", -1));
        if (team == null) {
            return Json.fail(1, "车队不存在");
        }
        JsonObject m = member(store, team, uid);
        if (m == null) {
            return Json.fail(2, "您不在该车队中");
        }
        if (Json.num(team, "leader", 0) == uid) {
            store.table("teamMembers").removeAll(store.where("teamMembers", "teamId", Json.str(team, "id")));
            store.table("teams").remove(team);
        } else {
            store.table("teamMembers").remove(m);
        }
        JsonObject answer = Json.ok();
        answer.addProperty("timestamp", Json.now());
        return answer;
    }

    /** vid (the user's uid): the user's teams with their route, isLeader 1 or 0 and member count. */
    static JsonObject routeTeams(JsonObject req, Store store) {
        long uid = Json.num(req, "vid", 0);
        JsonArray list = new JsonArray();
        for (JsonObject team : teamsOf(store, uid)) {
            JsonObject out = routeTeam(team, store);
            out.addProperty("isLeader", Json.num(team, "leader", 0) == uid ? 1 : 0);
            out.addProperty("coutn", store.where("teamMembers", "teamId", Json.str(team, "id")).size());
            list.add(out);
        }
        JsonObject answer = Json.ok();
        answer.addProperty("timestamp", Json.now());
        answer.add("vehTeamList", list);
        return answer;
    }

    /**
     * teamId, pageNum (an offset: 0, 10, 20, ...), pageSize: a row per vehicle of each member (a
     * member without a vehicle gets one row) with the phone number the member gave.
     */
    static JsonObject members(JsonObject req, Store store) {
        JsonObject team = store.find("teams", "id", Json.num(req, "teamId", -1));
        if (team == null) {
            return Json.fail(1, "车队不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("teamMembers", "teamId", Json.str(team, "id"))) {
            long uid = Json.num(m, "uid", 0);
            List<JsonObject> vehicles = VehicleEndpoints.vehiclesOf(store, uid);
            if (vehicles.isEmpty()) {
                vehicles.add(new JsonObject());
            }
            for (JsonObject v : vehicles) {
                JsonObject row = new JsonObject();
                row.addProperty("tel", Json.str(m, "tel"));
                row.addProperty("lpn", Json.str(v, "lpn"));
                row.addProperty("lat", Json.num(v, "lat", 0));
                row.addProperty("lon", Json.num(v, "lon", 0));
                row.addProperty("totalMile", Json.num(v, "mile", 0));
                row.addProperty("avgFuel", v.has("avgFuel") ? Json.str(v, "avgFuel") : "0");
                row.addProperty("isLeader", Json.num(team, "leader", 0) == uid ? 1 : 0);
                row.addProperty("vid", Json.num(v, "vid", 0));
                rows.add(row);
            }
        }
        return list(rows, offsetPage(rows, req), "members");
    }

    /** The provinces (paId -1) and their cities (paId: the province's id) to form a team by route. */
    static JsonObject districts(JsonObject req, Store store) {
        JsonArray all = new JsonArray();
        for (JsonObject p : store.table("provinces")) {
            all.add(district(Json.num(p, "provinceID", 0), -1, Json.str(p, "provinceName")));
        }
        for (JsonObject c : store.table("cities")) {
            all.add(district(Json.num(c, "cityID", 0), Json.num(c, "provinceID", 0), Json.str(c, "cityName")));
        }
        JsonObject answer = Json.ok();
        answer.add("allList", all);
        return answer;
    }

    /**
     * startProId, startCityId, endProId, endCityId, startTime, pageNum (an offset), pageSize, vid:
     * the teams on that route leaving that day which the user is not in, with their member count.
     */
    static JsonObject matchRouteTeams(JsonObject req, Store store) {
        long uid = Json.num(req, "vid", 0);
        String day = day(Json.str(req, "startTime"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject team : store.table("teams")) {
            if (member(store, team, uid) == null && day.equals(day(Json.str(team, "startTime")))
                    && Json.num(team, "startCityId", -1) == Json.num(req, "startCityId", 0)
                    && Json.num(team, "endCityId", -1) == Json.num(req, "endCityId", 0)) {
                JsonObject out = routeTeam(team, store);
                out.addProperty("count", store.where("teamMembers", "teamId", Json.str(team, "id")).size());
                rows.add(out);
            }
        }
        return list(rows, offsetPage(rows, req), "vehTeamList");
    }

    /**
     * teamName, startProId, startCityId, endProId, endCityId, startTime, tel, vid: a team on that
     * route led by the user, who may lead only one team.
     */
    static JsonObject createRouteTeam(JsonObject req, Store store) {
        long uid = Json.num(req, "vid", 0);
        if (store.user(uid) == null) {
            return Json.fail(2, "用户不存在");
        }
        if (!store.where("teams", "leader", uid).isEmpty()) {
            return Json.fail(1, "您只能创建一个车队。");
        }
        if (Json.str(req, "teamName").trim().isEmpty()) {
            return Json.fail(2, "车队名称不能为空");
        }
        JsonObject team = addTeam(store, uid, Json.str(req, "tel"), req);
        for (String key : new String[] {"startProId", "startCityId", "endProId", "endCityId"}) {
            team.addProperty(key, Json.num(req, key, 0));
        }
        team.addProperty("startTime", Json.str(req, "startTime"));
        team.addProperty("expiryDate", Json.str(req, "startTime"));
        return Json.ok();
    }

    /** tel, teamId, vid: the user joins the team with that phone number; at most three joined teams. */
    static JsonObject joinRouteTeam(JsonObject req, Store store) {
        long uid = Json.num(req, "vid", 0);
        JsonObject team = store.find("teams", "id", Json.num(req, "teamId", -1));
        if (store.user(uid) == null || team == null) {
            return Json.fail(2, team == null ? "车队不存在" : "用户不存在");
        }
        if (member(store, team, uid) != null) {
            return Json.fail(2, "您已加入该车队");
        }
        if (teamsOf(store, uid).size() - store.where("teams", "leader", uid).size() >= 3) {
            return Json.fail(2, "您已加入三个车队，无法继续加入。");
        }
        addMember(store, team, uid, Json.str(req, "tel"));
        return Json.ok();
    }

    /** uid, userType, mobile, email, qq, content: keeps the feedback (table "feedbacks"). */
    static JsonObject feedback(JsonObject req, Store store) {
        if (Json.str(req, "content").trim().isEmpty()) {
            return Json.fail(1, "反馈内容不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("feedbacks", "id"));
        for (String key : new String[] {"uid", "userType", "mobile", "email", "qq", "content"}) {
            row.addProperty(key, Json.str(req, key));
        }
        row.addProperty("ct", Json.now());
        store.table("feedbacks").add(row);
        return Json.ok();
    }

    private static List<JsonObject> teamsOf(Store store, long uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : store.where("teamMembers", "uid", uid)) {
            JsonObject team = store.find("teams", "id", Json.num(m, "teamId", -1));
            if (team != null) {
                out.add(team);
            }
        }
        return out;
    }

    private static JsonObject member(Store store, JsonObject team, long uid) {
        for (JsonObject m : store.where("teamMembers", "teamId", Json.str(team, "id"))) {
            if (Json.num(m, "uid", 0) == uid) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject addTeam(Store store, long uid, String tel, JsonObject req) {
        JsonObject team = new JsonObject();
        team.addProperty("id", store.nextId("teams", "id"));
        team.addProperty("teamName", Json.str(req, "teamName").trim());
        team.addProperty("leader", uid);
        team.addProperty("ct", Json.now());
        team.addProperty("status", 1);
        store.table("teams").add(team);
        addMember(store, team, uid, tel);
        return team;
    }

    private static void addMember(Store store, JsonObject team, long uid, String tel) {
        JsonObject m = new JsonObject();
        m.addProperty("teamId", Json.num(team, "id", 0));
        m.addProperty("uid", uid);
        m.addProperty("tel", tel);
        store.table("teamMembers").add(m);
    }

    /** A team as the newer screens read it: teamId as text, isLeader and status as byte text. */
    private static JsonObject newTeam(JsonObject team, long uid, Store store) {
        JsonObject out = new JsonObject();
        out.addProperty("teamId", Json.str(team, "id"));
        out.addProperty("teamName", Json.str(team, "teamName"));
        out.addProperty("teamDesc", Json.str(team, "teamDesc"));
        out.addProperty("teamPwd", Json.str(team, "teamPwd"));
        out.addProperty("ct", Json.str(team, "ct"));
        out.addProperty("status", String.valueOf(Json.num(team, "status", 1)));
        out.addProperty("isLeader",
                Json.num(team, "leader", 0) == uid ? "1" : member(store, team, uid) != null ? "0" : "2");
        return out;
    }

    /** A team as the older screens read it, with its route's province and city names. */
    private static JsonObject routeTeam(JsonObject team, Store store) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Json.num(team, "id", 0));
        out.addProperty("teamName", Json.str(team, "teamName"));
        out.addProperty("startTime", Json.str(team, "startTime"));
        out.addProperty("ct", Json.str(team, "ct"));
        out.addProperty("expiryDate", Json.str(team, "expiryDate"));
        for (String end : new String[] {"start", "end"}) {
            JsonObject p = store.find("provinces", "provinceID", Json.num(team, end + "ProId", 0));
            JsonObject c = store.find("cities", "cityID", Json.num(team, end + "CityId", 0));
            String pName = p == null ? "" : Json.str(p, "provinceName");
            String cName = c == null ? "" : Json.str(c, "cityName");
            out.addProperty(end + "ProId", Json.num(team, end + "ProId", 0));
            out.addProperty(end + "CityId", Json.num(team, end + "CityId", 0));
            out.addProperty(end + "ProName", pName);
            out.addProperty(end + "CityName", cName);
            out.addProperty(end + "Loc", pName + cName);
        }
        return out;
    }

    private static JsonObject district(long id, long paId, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("paId", paId);
        d.addProperty("name", name);
        return d;
    }

    /** The rows from the offset pageNum, pageSize of them. */
    private static JsonArray offsetPage(List<JsonObject> rows, JsonObject req) {
        JsonArray out = new JsonArray();
        long from = Math.max(0, Json.num(req, "pageNum", 0));
        long size = Json.num(req, "pageSize", rows.size());
        for (long i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get((int) i));
        }
        return out;
    }

    private static JsonObject list(List<JsonObject> all, JsonArray page, String key) {
        JsonObject answer = Json.ok();
        answer.addProperty("timestamp", Json.now());
        answer.addProperty("totalCount", all.size());
        answer.add(key, page);
        return answer;
    }

    /** The day of a time "yyyy-MM-dd HH:mm:ss". */
    private static String day(String time) {
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }
}
