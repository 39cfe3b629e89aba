/*
 * Stand-in for the app's server, which can't be had: the account book kept per user.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * keepAccount.do: one entry ("accounts") is a plate's expense of a type (1 fuel, 2 maintenance, 3
 * repair, 4 toll, 5 other) with an amount in yuan, a remark and a day.
 */
final class NoteEndpoints {

    private static final int ADD = 0;
    private static final int DELETE = 1;
    private static final int EDIT = 2;
    private static final int DOWNLOAD = 3;

    private NoteEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("keepAccount.do", NoteEndpoints::keepAccount);
    }

    /**
     * opType 0 adds (lpn, type, fee, remark, time), 2 changes the entry aid, 1 deletes the entry aid
     * (or, for aid 0, the first with the same plate, day, type and amount), 3 downloads. Every answer
     * carries the user's entries ("accounts", oldest first; offset and count page them when count
     * is set).
     */
    static JsonObject keepAccount(JsonObject req, Store store) {
        long uid = Json.num(req, "uid", 0);
        if (store.user(uid) == null) {
            return Json.fail(1, "用户不存在");
        }
        int op = (int) Json.num(req, "opType", -1);
        if (op == ADD || op == EDIT) {
            long type = Json.num(req, "type", 0);
            if (Json.str(req, "lpn").isEmpty() || Json.str(req, "time").isEmpty() || type < 1 || type > 5) {
                return Json.fail(1, "记账信息不完整");
            }
        }
        if (op == ADD) {
            JsonObject entry = new JsonObject();
            entry.addProperty("aid", store.nextId("accounts", "aid"));
            entry.addProperty("uid", uid);
            fill(entry, req);
            store.table("accounts").add(entry);
        } else if (op == EDIT || op == DELETE) {
            JsonObject entry = find(store, uid, req);
            if (entry == null) {
                return Json.fail(1, "记录不存在");
            }
            if (op == EDIT) {
                fill(entry, req);
            } else {
                store.table("accounts").remove(entry);
            }
        } else if (op != DOWNLOAD) {
            return Json.fail(1, "未知操作");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>(store.where("accounts", "uid", uid));
        rows.sort(Comparator.comparing((JsonObject a) -> Json.str(a, "time")).thenComparingLong(a -> Json.num(a, "aid", 0)));
        long from = Json.num(req, "offset", 0);
        long count = Json.num(req, "count", 0);
        JsonArray accounts = new JsonArray();
        for (long i = from; i < rows.size() && (count <= 0 || i < from + count); i++) {
            JsonObject out = rows.get((int) i).deepCopy();
            out.remove("uid");
            accounts.add(out);
        }
        JsonObject answer = Json.ok();
        answer.add("accounts", accounts);
        return answer;
    }

    private static void fill(JsonObject entry, JsonObject req) {
        entry.addProperty("lpn", Json.str(req, "lpn"));
        entry.addProperty("type", Json.num(req, "type", 0));
        entry.addProperty("fee", Json.num(req, "fee", 0));
        entry.addProperty("remark", Json.str(req, "remark"));
        entry.addProperty("time", Json.str(req, "time"));
    }

    private static JsonObject find(Store store, long uid, JsonObject req) {
        long aid = Json.num(req, "aid", 0);
        for (JsonObject a : store.where("accounts", "uid", uid)) {
            if (aid > 0 ? Json.num(a, "aid", 0) == aid
                    : Json.str(a, "lpn").equals(Json.str(req, "lpn")) && Json.str(a, "time").equals(Json.str(req, "time"))
                    && Json.num(a, "type", 0) == Json.num(req, "type", 0) && Json.num(a, "fee", 0) == Json.num(req, "fee", 0)) {
                return a;
            }
        }
        return null;
    }
}
