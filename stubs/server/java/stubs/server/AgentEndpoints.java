/*
 * Stand-in for the app's server, which can't be had: what the dealer agents (商代, user types 1
 * and -1) ask for: rescue lists and their approval, the service staff phone book, the service
 * statistics, and the region and station lookups their screens share.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AgentEndpoints {

    /** Rescue states: finished (rated or to rate), under way, waiting for the agent's approval. */
    private static final List<String> RESCUE_FINISHED = Arrays.asList("4", "5");
    private static final List<String> RESCUE_UNDER_WAY = Arrays.asList("1", "2", "3", "8");
    private static final String RESCUE_TO_APPROVE = "7";
    private static final String RESCUE_APPROVED = "8";
    private static final String RESCUE_REFUSED = "-2";

    /**
     * The statistics' categories: answer field, table, and the states of its rows still open
     * (reservations not yet at the station, rescues not done, the rest not closed).
     */
    private static final String[][] CATEGORIES = {
            {"unComplaint", "complaints", "0"},
            {"unRescue", "rescues", "0,1,2,3,7,8"},
            {"unUrgentOrder", "urgentOrders", "0"},
            {"unReservation", "reservations", "0,1,2"},
            {"unAppraisal", "appraisals", "0"},
            {"unBigTotal", "bigTotals", "0"},
            {"unReapir", "reworks", "0"}};

    private AgentEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("getRescue.do", AgentEndpoints::rescues);
        server.register("updateRescue.do", AgentEndpoints::updateRescue);
        server.register("getProCityCounty.do", AgentEndpoints::regions);
        server.register("getAppServerPoint.do", AgentEndpoints::stations);
        server.register("getPhoneBook.do", AgentEndpoints::phoneBook);
        server.register("getServiceCount.do", AgentEndpoints::serviceCount);
    }

    /** The agencies oid names: the agency itself (type 1) or the agencies of its region (type -1). */
    static List<JsonObject> agenciesOf(Store store, long oid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : store.table("agencies")) {
            if (Json.num(a, "oid", 0) == oid || Json.num(a, "regionOid", 0) == oid) {
                out.add(a);
            }
        }
        return out;
    }

    /** The station oids under an agency or a region. */
    static Set<Long> stationsOf(Store store, long oid) {
        Set<Long> out = new LinkedHashSet<Long>();
        for (JsonObject a : agenciesOf(store, oid)) {
            for (JsonElement s : a.getAsJsonArray("stations")) {
                out.add(s.getAsLong());
            }
        }
        return out;
    }

    /** Whether ct lies in the period: a day ("yyyy-MM-dd", maybe followed by a time) or a month ("yyyy-MM"). */
    static boolean inPeriod(String ct, String period) {
        return ct.startsWith(period.length() >= 10 ? period.substring(0, 10) : period);
    }

    /**
     * uType with uid (owners) or oid (a station, or an agency or region for types 1 and -1); id
     * for one rescue, else ct (day or month), sno and mobile as filters. Newest first, with the
     * counts of all, finished, under way and awaiting approval.
     */
    static JsonObject rescues(JsonObject req, Store store) {
        long uType = Json.num(req, "uType", 0);
        long oid = Json.num(req, "oid", 0);
        Set<Long> stations = uType == 1 || uType == -1 ? stationsOf(store, oid) : null;
        long id = Json.num(req, "id", 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : store.table("rescues")) {
            boolean seen = uType == 0 ? Json.num(r, "uid", -1) == Json.num(req, "uid", 0)
                    : stations != null ? stations.contains(Json.num(r, "oid", 0)) : Json.num(r, "oid", -1) == oid;
            JsonObject out = seen ? withNames(r, store) : null;
            if (out != null && (id != 0 ? Json.num(r, "id", 0) == id
                    : inPeriod(Json.str(r, "ct"), Json.str(req, "ct")) && Json.str(r, "sno").contains(Json.str(req, "sno"))
                    && Json.str(out, "mobile").contains(Json.str(req, "mobile")))) {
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
            toApprove += RESCUE_TO_APPROVE.equals(status) ? 1 : 0;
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

    /** A copy of the rescue with its owner's name and mobile and its station's name and phones. */
    private static JsonObject withNames(JsonObject r, Store store) {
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
     * id, mUid and the fields to change. Approval (status 8) and refusal (status -2, with the
     * station proposed instead, rStationId, and the reason, rescueRemark) are for an agent (type 1)
     * over the rescue's station, and only while the rescue awaits approval (7). The answer carries
     * the rescue's status as currentStatus; -10 when there is no such rescue.
     */
    static JsonObject updateRescue(JsonObject req, Store store) {
        JsonObject r = store.find("rescues", "id", Json.num(req, "id", 0));
        JsonObject user = store.user(Json.num(req, "mUid", 0));
        if (r == null || user == null) {
            JsonObject answer = Json.fail(1, "救援单不存在");
            answer.addProperty("currentStatus", -10);
            return answer;
        }
        String status = Json.str(req, "status");
        if (status.equals(RESCUE_APPROVED) || status.equals(RESCUE_REFUSED)) {
            String error = null;
            long proposed = Json.num(req, "rStationId", 0);
            if (Json.num(user, "type", 0) != 1
                    || !stationsOf(store, Json.num(user, "oid", 0)).contains(Json.num(r, "oid", 0))) {
                error = "无权审批该救援";
            } else if (!Json.str(r, "status").equals(RESCUE_TO_APPROVE)) {
                error = "该救援不在待审批状态";
            } else if (status.equals(RESCUE_REFUSED)
                    && (store.find("stations", "oid", proposed) == null || proposed == Json.num(r, "oid", 0))) {
                error = "请推荐其他服务站";
            }
            if (error != null) {
                JsonObject answer = Json.fail(1, error);
                answer.add("currentStatus", r.get("status"));
                return answer;
            }
        }
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("mUid")) {
                r.add(e.getKey(), e.getValue());
            }
        }
        JsonObject answer = Json.ok();
        answer.add("currentStatus", r.get("status"));
        return answer;
    }

    /**
     * type 0: the provinces; type 1: the provinces, then every city with its province's name
     * (the app skips the provinces' rows, one per province of the country).
     */
    static JsonObject regions(JsonObject req, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject p : store.table("provinces")) {
            list.add(p.deepCopy());
        }
        if (Json.num(req, "type", 0) == 1) {
            for (JsonObject c : store.table("cities")) {
                JsonObject province = store.find("provinces", "provinceID", Json.num(c, "provinceID", 0));
                JsonObject city = c.deepCopy();
                city.addProperty("provinceName", province == null ? "" : Json.str(province, "provinceName"));
                list.add(city);
            }
        }
        JsonObject answer = Json.ok();
        answer.add("proCityCountyList", list);
        return answer;
    }

    /**
     * The stations: one by oid, or those within radius metres of lon/lat (with their distance),
     * in provId/cityId or cityIds, whose name or address holds keyWord and whose phones hold
     * mobile; nearest first when a position is given; paged by pageNum and pageSize.
     */
    static JsonObject stations(JsonObject req, Store store) {
        long lon = Json.num(req, "lon", 0);
        long lat = Json.num(req, "lat", 0);
        long radius = Json.num(req, "radius", 0);
        String keyWord = Json.str(req, "keyWord");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject s : store.table("stations")) {
            JsonObject out = s.deepCopy();
            long distance = lon == 0 ? 0 : metres(lat, lon, Json.num(s, "lat", 0), Json.num(s, "lon", 0));
            out.addProperty("distance", distance);
            if ((!req.has("oid") || Json.num(s, "oid", 0) == Json.num(req, "oid", 0))
                    && (lon == 0 || radius <= 0 || distance <= radius)
                    && (!req.has("provId") || Json.num(s, "provinceID", 0) == Json.num(req, "provId", 0))
                    && (!req.has("cityId") || Json.num(s, "cityID", 0) == Json.num(req, "cityId", 0))
                    && (!req.has("cityIds") || Json.contains(req.get("cityIds"), Json.str(s, "cityID")))
                    && (Json.str(s, "name").contains(keyWord) || Json.str(s, "address").contains(keyWord))
                    && Json.str(s, "mobiles").contains(Json.str(req, "mobile"))) {
                rows.add(out);
            }
        }
        rows.sort((a, b) -> Long.compare(Json.num(a, "distance", 0), Json.num(b, "distance", 0)));
        JsonObject answer = Json.ok();
        answer.addProperty("totalCount", rows.size());
        answer.addProperty("timestamp", Json.now());
        answer.add("itemList", Json.page(rows, req));
        return answer;
    }

    /** Distance in metres between two positions given in millionths of a degree. */
    static long metres(long lat1, long lon1, long lat2, long lon2) {
        double p1 = Math.toRadians(lat1 / 1e6);
        double p2 = Math.toRadians(lat2 / 1e6);
        double dp = p2 - p1;
        double dl = Math.toRadians((lon2 - lon1) / 1e6);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /**
     * oid alone: the stations under that agency or region; otherwise the stations in provId (and
     * cityId) whose name holds keyWord. Each with its phone, grade and staff (the station's users).
     */
    static JsonObject phoneBook(JsonObject req, Store store) {
        boolean byAgency = !req.has("provId") && !req.has("keyWord");
        Set<Long> stations = byAgency ? stationsOf(store, Json.num(req, "oid", 0)) : null;
        JsonArray orgs = new JsonArray();
        for (JsonObject s : store.table("stations")) {
            long oid = Json.num(s, "oid", 0);
            if (byAgency ? !stations.contains(oid)
                    : req.has("provId") && Json.num(s, "provinceID", 0) != Json.num(req, "provId", 0)
                    || req.has("cityId") && Json.num(s, "cityID", 0) != Json.num(req, "cityId", 0)
                    || !Json.str(s, "name").contains(Json.str(req, "keyWord"))) {
                continue;
            }
            JsonArray staff = new JsonArray();
            for (JsonObject u : store.where("users", "oid", oid)) {
                if (Json.num(u, "type", 0) == 2) {
                    JsonObject person = new JsonObject();
                    person.addProperty("userName", Json.str(u, "name"));
                    person.addProperty("userMob", Json.str(u, "mobile"));
                    staff.add(person);
                }
            }
            JsonObject org = new JsonObject();
            org.addProperty("orgName", Json.str(s, "name"));
            org.addProperty("orgMob", Json.str(s, "mobiles"));
            org.addProperty("grade", Json.num(s, "grade", 0));
            org.add("userInfoList", staff);
            orgs.add(org);
        }
        JsonObject answer = Json.ok();
        answer.add("orgInfoList", orgs);
        return answer;
    }

    /**
     * oid (an agency, or a region for type -1): per agency and per station, the open items of
     * each category with their orders; per agency, the share of its stations' repair orders (the
     * rows unReapir counts) no longer open, reapirCompletionRate ("1" when none is open, else a
     * decimal); the totals over the agencies; the customers served by
     * those stations (registerNum) and how many are logged in (onlineNum); csi, the mean grade of
     * their rated reservations.
     */
    static JsonObject serviceCount(JsonObject req, Store store) {
        List<JsonObject> agencies = agenciesOf(store, Json.num(req, "oid", 0));
        if (agencies.isEmpty()) {
            return Json.fail(1, "没有所辖的商代处");
        }
        JsonObject answer = Json.ok();
        JsonArray agencyList = new JsonArray();
        for (JsonObject a : agencies) {
            JsonObject agency = new JsonObject();
            agency.addProperty("agencyName", Json.str(a, "name"));
            Set<Long> stations = stationsOf(store, Json.num(a, "oid", 0));
            for (String[] category : CATEGORIES) {
                JsonArray perStation = new JsonArray();
                int total = 0;
                long all = 0;
                for (long oid : stations) {
                    JsonObject station = openItems(store, oid, category);
                    all += Json.num(station, "reapirSonNum", 0);
                    if (Json.num(station, "num", 0) > 0) {
                        perStation.add(station);
                        total += Json.num(station, "num", 0);
                    }
                }
                agency.addProperty(category[0], total);
                agency.add("station_" + category[0], perStation);
                answer.addProperty(category[0], Json.num(answer, category[0], 0) + total);
                if (category[0].equals("unReapir")) {
                    agency.addProperty("reapirCompletionRate", total == 0 ? "1" : new BigDecimal(all - total)
                            .divide(new BigDecimal(all), 2, RoundingMode.HALF_UP).toPlainString());
                }
            }
            agencyList.add(agency);
        }
        Set<Long> customers = new LinkedHashSet<Long>();
        double grades = 0;
        int rated = 0;
        for (long oid : stationsOf(store, Json.num(req, "oid", 0))) {
            for (String table : new String[] {"reservations", "rescues"}) {
                for (JsonObject row : store.where(table, "oid", oid)) {
                    customers.add(Json.num(row, "uid", 0));
                    if (table.equals("reservations") && Json.num(row, "grade", 0) > 0) {
                        grades += Json.num(row, "grade", 0);
                        rated++;
                    }
                }
            }
        }
        int online = 0;
        for (long uid : customers) {
            online += store.online().contains(uid) ? 1 : 0;
        }
        answer.addProperty("registerNum", customers.size());
        answer.addProperty("onlineNum", online);
        answer.addProperty("csi", rated == 0 ? "0" : String.format("%.1f", grades / rated));
        answer.add("agencyList", agencyList);
        return answer;
    }

    /**
     * One station's open rows of a category: its name, their number, each as an order, and the
     * number of all its rows of the category (reapirSonNum: for repairs, the orders the app works
     * the station's completion rate out from).
     */
    private static JsonObject openItems(Store store, long oid, String[] category) {
        List<String> open = Arrays.asList(category[2].split(","));
        JsonArray orders = new JsonArray();
        List<JsonObject> rows = store.where(category[1], "oid", oid);
        for (JsonObject row : rows) {
            if (open.contains(Json.str(row, "status"))) {
                JsonObject order = new JsonObject();
                order.addProperty("sno", Json.str(row, "sno"));
                order.addProperty("status", Json.str(row, "status"));
                order.addProperty("vin", Json.str(row, row.has("vin1") ? "vin1" : "vin"));
                order.addProperty("duration", String.valueOf(hoursSince(Json.str(row, "ct"))));
                orders.add(order);
            }
        }
        JsonObject station = store.find("stations", "oid", oid);
        JsonObject out = new JsonObject();
        out.addProperty("stationName", station == null ? "" : Json.str(station, "name"));
        out.addProperty("num", orders.size());
        out.addProperty("reapirSonNum", rows.size());
        out.add("orders", orders);
        return out;
    }

    /** Whole hours from the time (yyyy-MM-dd HH:mm:ss) until now; 0 when it can't be read. */
    private static long hoursSince(String time) {
        try {
            long then = new java.text.SimpleDateFormat(Json.TIME_FORMAT).parse(time).getTime();
            return Math.max(0, (System.currentTimeMillis() - then) / 3600000L);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
