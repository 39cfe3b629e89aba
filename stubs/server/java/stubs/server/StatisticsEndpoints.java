/*
 * Stand-in for the app's server, which can't be had: history tracks, the mileage and fuel
 * statistics and the decision analyses (speed bands, ACC periods), all computed from the stored
 * track points, and taking a vehicle off a user's list.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Track points are the table "tracks": vid, gpsTime ("yyyy-MM-dd HH:mm:ss"), lat and lon (GPS, in
 * millionths of a degree), speed (km/h), acc (1 engine on), mile (odometer, km) and totalFuel
 * (litres used so far). A range is startTime..endTime, both ends included; the app sends times as
 * "yyyy-M-d H:m[:s]" text (one or more spaces between date and time) or as milliseconds. Mileage
 * and fuel over some points are the differences of their odometer and fuel counters. A trip (and
 * an ACC period) runs from a point with the engine on that follows one with it off (or starts the
 * range) to the next point with it off, or to the range's last point.
 */
final class StatisticsEndpoints {

    private static final Pattern TIME = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");
    /** Speed bands in steps of 10 km/h: stopped, under 10, ..., under 120, 120 and over. */
    private static final String[] BANDS = {"zero", "ten", "twenty", "thirty", "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety", "hundred", "hundredten", "hundredtwenty", "hundredtwentymore"};

    private StatisticsEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("getHistoryTracks.do", StatisticsEndpoints::historyTracks);
        server.register("getTracks.do", StatisticsEndpoints::tracks);
        server.register("getDayMilage.do", StatisticsEndpoints::dayMilage);
        server.register("getMilage.do", StatisticsEndpoints::milage);
        server.register("getMilageDetail.do", StatisticsEndpoints::milageDetail);
        server.register("getOilWearTotal.do", StatisticsEndpoints::oilWearTotal);
        server.register("getSpeedStat.do", StatisticsEndpoints::speedStat);
        server.register("getAccDetail.do", StatisticsEndpoints::accDetail);
        server.register("delVehicle.do", StatisticsEndpoints::deleteVehicle);
    }

    /**
     * vid, startTime, endTime, limit (a page's size): the vehicle's points in the range from
     * startTime on, at most limit of them, lat/lon in degrees, speed in tenths of km/h. hasMore
     * tells whether points are left; lastTime is then the time of the next one (where the next page
     * starts), else that of the last point given.
     */
    static JsonObject historyTracks(JsonObject req, Store store) {
        String start = time(req.get("startTime"));
        String end = time(req.get("endTime"));
        if (start == null || end == null) {
            return Json.fail(1, "时间格式错误");
        }
        List<JsonObject> points = points(store, Json.str(req, "vid"), start, end);
        int limit = (int) Math.min(points.size(), Json.num(req, "limit", points.size()));
        JsonArray list = new JsonArray();
        for (JsonObject p : points.subList(0, limit)) {
            JsonObject out = new JsonObject();
            out.add("gpsTime", p.get("gpsTime"));
            out.addProperty("lat", Json.num(p, "lat", 0) / 1e6);
            out.addProperty("lon", Json.num(p, "lon", 0) / 1e6);
            out.addProperty("speed", tenths(p));
            list.add(out);
        }
        boolean more = limit < points.size();
        JsonObject answer = Json.ok();
        answer.addProperty("hasMore", more);
        answer.addProperty("lastTime", more ? Json.str(points.get(limit), "gpsTime")
                : limit > 0 ? Json.str(points.get(limit - 1), "gpsTime") : end);
        answer.add("vehicleGpsList", list);
        return answer;
    }

    /**
     * vid, startTime, endTime: all the vehicle's points in the range (time, lat/lon in millionths
     * of a degree, speed in tenths of km/h) as one page; with times that don't parse, rc 1 and no
     * points.
     */
    static JsonObject tracks(JsonObject req, Store store) {
        String start = time(req.get("startTime"));
        String end = time(req.get("endTime"));
        JsonArray list = new JsonArray();
        if (start != null && end != null) {
            for (JsonObject p : points(store, Json.str(req, "vid"), start, end)) {
                JsonObject out = new JsonObject();
                out.add("time", p.get("gpsTime"));
                out.add("lat", p.get("lat"));
                out.add("lon", p.get("lon"));
                out.addProperty("speed", tenths(p));
                list.add(out);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("curPage", 1);
        result.addProperty("curCount", list.size());
        result.addProperty("pageSize", list.size());
        result.add("trackPoints", list);
        JsonObject answer = start == null || end == null ? Json.fail(1, "时间格式错误") : Json.ok();
        answer.addProperty("total", list.size());
        answer.add("result", result);
        return answer;
    }

    /** vids (joined by ","), startTime, endTime: one item per vehicle and day with points. */
    static JsonObject dayMilage(JsonObject req, Store store) {
        return items(req, store, (v, points, items) -> {
            Map<String, List<JsonObject>> days = new LinkedHashMap<String, List<JsonObject>>();
            for (JsonObject p : points) {
                String day = Json.str(p, "gpsTime").substring(0, 10);
                if (!days.containsKey(day)) {
                    days.put(day, new ArrayList<JsonObject>());
                }
                days.get(day).add(p);
            }
            for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
                JsonObject item = stretch(v, day.getValue());
                item.addProperty("gpsDay", day.getKey());
                items.add(item);
            }
        });
    }

    /** vids, startTime, endTime: one item per vehicle, its mileage and fuel over the whole range. */
    static JsonObject milage(JsonObject req, Store store) {
        return items(req, store, (v, points, items) -> items.add(stretch(v, points)));
    }

    /** vids, startTime, endTime: one item per trip. */
    static JsonObject milageDetail(JsonObject req, Store store) {
        return items(req, store, (v, points, items) -> {
            for (List<JsonObject> trip : trips(points)) {
                items.add(stretch(v, trip));
            }
        });
    }

    /** vids, startTime, endTime: one item per ACC period, accStatus 1. */
    static JsonObject accDetail(JsonObject req, Store store) {
        return items(req, store, (v, points, items) -> {
            for (List<JsonObject> trip : trips(points)) {
                JsonObject item = new JsonObject();
                item.addProperty("vid", Json.str(v, "vid"));
                item.add("lpn", v.get("lpn"));
                item.addProperty("accStatus", 1);
                item.add("startTime", trip.get(0).get("gpsTime"));
                item.add("endTime", trip.get(trip.size() - 1).get("gpsTime"));
                items.add(item);
            }
        });
    }

    /**
     * vids, startTime, endTime: per vehicle the share (percent) of its points in each speed band,
     * with its mileage over the range (runMile) and the range's first day (gpsDay).
     */
    static JsonObject speedStat(JsonObject req, Store store) {
        return items(req, store, (v, points, items) -> {
            int[] counts = new int[BANDS.length];
            for (JsonObject p : points) {
                double speed = speed(p);
                counts[speed <= 0 ? 0 : (int) Math.min(BANDS.length - 1, Math.floor(speed / 10) + 1)]++;
            }
            JsonObject item = new JsonObject();
            item.addProperty("vid", Json.str(v, "vid"));
            item.add("lpn", v.get("lpn"));
            for (int i = 0; i < BANDS.length; i++) {
                item.addProperty(BANDS[i], round(100.0 * counts[i] / points.size(), 1));
            }
            item.add("runMile", stretch(v, points).get("runMile"));
            item.addProperty("gpsDay", Json.str(points.get(0), "gpsTime").substring(0, 10));
            items.add(item);
        });
    }

    /**
     * vids, startTime, endTime: per vehicle with points in the range its mileage and fuel in the
     * range (periodMile, fuel, avgFuel per 100 km) and its odometer and fuel counter at the range's
     * end (mile, totalFuel, avgTotalFuel per 100 km).
     */
    static JsonObject oilWearTotal(JsonObject req, Store store) {
        JsonObject answer = items(req, store, (v, points, items) -> {
            JsonObject last = points.get(points.size() - 1);
            double periodMile = diff(points, "mile");
            double fuel = diff(points, "totalFuel");
            double mile = number(last, "mile");
            double totalFuel = number(last, "totalFuel");
            JsonObject item = new JsonObject();
            item.add("lpn", v.get("lpn"));
            item.addProperty("mile", round(mile, 2));
            item.addProperty("periodMile", round(periodMile, 2));
            item.addProperty("fuel", round(fuel, 2));
            item.addProperty("avgFuel", periodMile > 0 ? round(fuel * 100 / periodMile, 2) : 0);
            item.addProperty("totalFuel", round(totalFuel, 2));
            item.addProperty("avgTotalFuel", mile > 0 ? round(totalFuel * 100 / mile, 2) : 0);
            items.add(item);
        });
        if (answer.has("items")) {
            answer.add("mileFuelItemList", answer.remove("items"));
        }
        return answer;
    }

    /**
     * uid, pwd, vid: the vehicle leaves the user's list (its link to the user goes); rc 1 when the
     * password is wrong or the vehicle isn't on the list.
     */
    static JsonObject deleteVehicle(JsonObject req, Store store) {
        JsonObject user = store.user(Json.num(req, "uid", 0));
        if (user == null || !Json.str(user, "pwd").equals(Json.str(req, "pwd"))) {
            return Json.fail(1, "用户名或密码错误");
        }
        JsonObject v = store.find("vehicles", "vid", Json.num(req, "vid", 0));
        JsonElement users = v == null ? null : v.get("appUsers");
        if (users != null && users.isJsonArray()) {
            for (JsonElement link : users.getAsJsonArray()) {
                if (Json.str(link.getAsJsonObject(), "uid").equals(Json.str(user, "uid"))) {
                    users.getAsJsonArray().remove(link);
                    JsonObject answer = Json.ok();
                    answer.addProperty("timestamp", Json.now());
                    return answer;
                }
            }
        }
        return Json.fail(1, "车辆不存在");
    }

    /** What an endpoint adds to its items for one vehicle with points in the range. */
    private interface PerVehicle {
        void add(JsonObject vehicle, List<JsonObject> points, JsonArray items);
    }

    /**
     * The answer of an endpoint over vids and a range: the items per known vehicle (in the order of
     * vids) that has points in the range; totalCount counts them. rc 1 when the times don't parse.
     */
    private static JsonObject items(JsonObject req, Store store, PerVehicle perVehicle) {
        String start = time(req.get("startTime"));
        String end = time(req.get("endTime"));
        if (start == null || end == null) {
            return Json.fail(1, "时间格式错误");
        }
        JsonArray items = new JsonArray();
        for (String vid : Json.str(req, "vids").split(",")) {
            JsonObject v = vid.trim().isEmpty() ? null : store.find("vehicles", "vid", vid.trim());
            List<JsonObject> points = v == null ? Collections.<JsonObject>emptyList()
                    : points(store, vid.trim(), start, end);
            if (!points.isEmpty()) {
                perVehicle.add(v, points, items);
            }
        }
        JsonObject answer = Json.ok();
        answer.addProperty("totalCount", items.size());
        answer.add("items", items);
        return answer;
    }

    /** The vehicle's points with start <= gpsTime <= end, in time order. */
    private static List<JsonObject> points(Store store, String vid, String start, String end) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : store.where("tracks", "vid", vid.trim())) {
            String t = Json.str(p, "gpsTime");
            if (t.compareTo(start) >= 0 && t.compareTo(end) <= 0) {
                out.add(p);
            }
        }
        Collections.sort(out, (x, y) -> Json.str(x, "gpsTime").compareTo(Json.str(y, "gpsTime")));
        return out;
    }

    /** The trips among the points (see the class comment). */
    private static List<List<JsonObject>> trips(List<JsonObject> points) {
        List<List<JsonObject>> trips = new ArrayList<List<JsonObject>>();
        List<JsonObject> trip = null;
        for (JsonObject p : points) {
            boolean on = Json.num(p, "acc", 0) == 1;
            if (trip == null && on) {
                trip = new ArrayList<JsonObject>();
                trips.add(trip);
            }
            if (trip != null) {
                trip.add(p);
                if (!on) {
                    trip = null;
                }
            }
        }
        return trips;
    }

    /** vid, lpn, runMile and fuel over the points, their first and last time and position. */
    private static JsonObject stretch(JsonObject v, List<JsonObject> points) {
        JsonObject first = points.get(0);
        JsonObject last = points.get(points.size() - 1);
        JsonObject item = new JsonObject();
        item.addProperty("vid", Json.str(v, "vid"));
        item.add("lpn", v.get("lpn"));
        item.addProperty("runMile", round(diff(points, "mile"), 1));
        item.addProperty("fuel", round(diff(points, "totalFuel"), 1));
        item.add("startTime", first.get("gpsTime"));
        item.add("endTime", last.get("gpsTime"));
        item.add("startLat", first.get("lat"));
        item.add("startLon", first.get("lon"));
        item.add("endLat", last.get("lat"));
        item.add("endLon", last.get("lon"));
        return item;
    }

    private static double diff(List<JsonObject> points, String counter) {
        return number(points.get(points.size() - 1), counter) - number(points.get(0), counter);
    }

    private static double number(JsonObject o, String key) {
        String s = Json.str(o, key).trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static double speed(JsonObject p) {
        return number(p, "speed");
    }

    private static long tenths(JsonObject p) {
        return Math.round(speed(p) * 10);
    }

    private static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    /** The time as "yyyy-MM-dd HH:mm:ss" (a date alone is its midnight), or null if it doesn't parse. */
    static String time(JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        String text = value.getAsString().trim();
        if (text.matches("\\d{9,}")) {
            return new SimpleDateFormat(Json.TIME_FORMAT).format(new Date(Long.parseLong(text)));
        }
        Matcher m = TIME.matcher(text);
        if (!m.matches()) {
            return null;
        }
        int[] f = new int[6];
        for (int i = 0; i < 6; i++) {
            f[i] = m.group(i + 1) == null ? 0 : Integer.parseInt(m.group(i + 1));
        }
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", f[0], f[1], f[2], f[3], f[4], f[5]);
    }
}
