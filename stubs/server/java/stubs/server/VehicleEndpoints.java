/*
 * Stand-in for the app's server, which can't be had: the users' vehicles.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class VehicleEndpoints {

    /** Fields the app reads as numbers from text: a vehicle without a position yet gives 0. */
    private static final String[] NUMBERS = {"lat", "lon", "dir", "speed", "col", "fuel", "onLine", "mile",
            "curDayFuel", "curDayMile", "avgFuel", "avgTotalFuel"};

    private VehicleEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("getAppUserVehicles.do", VehicleEndpoints::userVehicles);
    }

    /** The vehicles whose appUsers hold uid (a vehicle's appUsers: [{uid, isOwner}]). */
    static List<JsonObject> vehiclesOf(Store store, long uid) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject v : store.table("vehicles")) {
            for (JsonElement u : arrayOf(v, "appUsers")) {
                if (Json.num(u.getAsJsonObject(), "uid", -1) == uid) {
                    out.add(v);
                    break;
                }
            }
        }
        return out;
    }

    /** uid, pageNum (from 0), pageSize: the user's vehicles with their last position and their users. */
    static JsonObject userVehicles(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        if (store.user(uid) == null) {
            return Json.fail(1, "用户不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject v : vehiclesOf(store, uid)) {
            JsonObject out = v.deepCopy();
            for (String key : NUMBERS) {
                if (!out.has(key)) {
                    out.addProperty(key, 0);
                }
            }
            JsonArray users = new JsonArray();
            for (JsonElement u : arrayOf(v, "appUsers")) {
                JsonObject link = u.getAsJsonObject();
                JsonObject user = store.user(Json.num(link, "uid", 0));
                JsonObject entry = new JsonObject();
                entry.addProperty("uid", Json.num(link, "uid", 0));
                entry.addProperty("isOwner", Json.num(link, "isOwner", 0));
                entry.addProperty("name", user == null ? "" : Json.str(user, "name"));
                entry.addProperty("sim", user == null ? "" : Json.str(user, "mobile"));
                users.add(entry);
            }
            out.add("appUsers", users);
            rows.add(out);
        }
        JsonObject answer = Json.ok();
        answer.addProperty("totalCount", rows.size());
        answer.add("vehicles", Json.page(rows, req));
        return answer;
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
