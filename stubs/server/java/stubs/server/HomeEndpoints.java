/*
 * Stand-in for the app's server, which can't be had: what the start-up and home screens ask
 * for (app version, banner, notices, pushed messages, the station's unfinished work).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class HomeEndpoints {

    /** Reservation states not yet done: waiting, accepted, to serve, in service. */
    private static final List<String> OPEN_RESERVATION = Arrays.asList("0", "1", "2", "5");
    /** Rescue states not yet done: waiting, car sent, on site (2, 3), rescue car assigned. */
    private static final List<String> OPEN_RESCUE = Arrays.asList("0", "1", "2", "3", "8");

    private HomeEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("version.do", HomeEndpoints::version);
        server.register("getAppHomePage.do", HomeEndpoints::homePage);
        server.register("getUnfinishedServiceCount.do", HomeEndpoints::unfinishedCount);
        server.register("getNotices.do", HomeEndpoints::notices);
        server.register("getPushedNotices.do", HomeEndpoints::pushedNotices);
    }

    /** The newest app version record; path is where the server serves its package. */
    static JsonObject version(JsonObject req, Store store) {
        List<JsonObject> versions = store.table("versions");
        if (versions.isEmpty()) {
            return Json.fail(1, "无版本信息");
        }
        JsonObject v = versions.get(versions.size() - 1);
        JsonObject answer = Json.ok();
        answer.addProperty("versionName", Json.str(v, "versionName"));
        answer.addProperty("content", Json.str(v, "content"));
        answer.addProperty("forced", Json.str(v, "forced"));
        answer.addProperty("path", store.baseUrl() + "files/" + Json.str(v, "file"));
        return answer;
    }

    /** The banner pictures by rank; an image is at fssUrl + fileKey. */
    static JsonObject homePage(JsonObject req, Store store) {
        List<JsonObject> pictures = new ArrayList<JsonObject>(store.table("homePictures"));
        pictures.sort(Comparator.comparingLong(p -> Json.num(p, "rank", 0)));
        JsonArray items = new JsonArray();
        for (JsonObject p : pictures) {
            JsonObject item = p.deepCopy();
            item.addProperty("fssUrl", store.baseUrl() + "files/");
            items.add(item);
        }
        JsonObject answer = Json.ok();
        answer.add("items", items);
        return answer;
    }

    /** oid (the station): how many of its reservations and rescues are not done. */
    static JsonObject unfinishedCount(JsonObject req, Store store) {
        long oid = Json.num(req, "oid", 0);
        JsonObject answer = Json.ok();
        answer.addProperty("unReservation", countOpen(store.where("reservations", "oid", oid), OPEN_RESERVATION));
        answer.addProperty("unRescue", countOpen(store.where("rescues", "oid", oid), OPEN_RESCUE));
        return answer;
    }

    private static int countOpen(List<JsonObject> rows, List<String> open) {
        int n = 0;
        for (JsonObject row : rows) {
            if (open.contains(Json.str(row, "status"))) {
                n++;
            }
        }
        return n;
    }

    /** uid: the notices meant for the user's type (all types when a notice names none), newest first. */
    static JsonObject notices(JsonObject req, Store store) {
        JsonObject user = store.user(Json.num(req, "uid", 0));
        if (user == null) {
            return Json.fail(1, "用户不存在");
        }
        String type = Json.str(user, "type");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : store.table("notices")) {
            if (!n.has("userTypes") || Json.contains(n.get("userTypes"), type)) {
                rows.add(n);
            }
        }
        rows.sort((a, b) -> Json.str(b, "ct").compareTo(Json.str(a, "ct")));
        JsonObject answer = Json.ok();
        answer.addProperty("totalCount", rows.size());
        answer.add("notices", Json.page(rows, req));
        return answer;
    }

    /**
     * uid, start, end: the messages pushed to the user between start and end (inclusive), oldest
     * first. Each carries "extra": {"type", "msg": text of {"status","timestamp","id","title","msg"}}
     * as text, as the message centre reads it.
     */
    static JsonObject pushedNotices(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        if (store.user(uid) == null) {
            return Json.fail(1, "用户不存在");
        }
        String start = Json.str(req, "start");
        String end = Json.str(req, "end");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : store.where("pushedNotices", "uid", uid)) {
            String ct = Json.str(n, "ct");
            if ((start.isEmpty() || ct.compareTo(start) >= 0) && (end.isEmpty() || ct.compareTo(end) <= 0)) {
                rows.add(n);
            }
        }
        rows.sort(Comparator.comparing(n -> Json.str(n, "ct")));
        JsonArray notices = new JsonArray();
        for (JsonObject n : rows) {
            JsonObject msg = new JsonObject();
            msg.addProperty("status", Json.str(n, "status"));
            msg.addProperty("timestamp", Json.str(n, "ct"));
            msg.addProperty("id", Json.str(n, "refId"));
            msg.addProperty("title", Json.str(n, "title"));
            msg.addProperty("msg", Json.str(n, "msg"));
            JsonObject extra = new JsonObject();
            extra.addProperty("type", Json.str(n, "type"));
            extra.addProperty("msg", msg.toString());
            JsonObject notice = new JsonObject();
            notice.add("id", n.get("id"));
            notice.addProperty("title", Json.str(n, "title"));
            notice.addProperty("content", Json.str(n, "msg"));
            notice.addProperty("ct", Json.str(n, "ct"));
            notice.addProperty("extra", extra.toString());
            notices.add(notice);
        }
        JsonObject answer = Json.ok();
        answer.add("notices", notices);
        return answer;
    }
}
