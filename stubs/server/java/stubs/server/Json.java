/*
 * Stand-in for the app's server, which can't be had: small helpers the endpoints share to read
 * request fields and build answers.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class Json {

    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Json() {
    }

    /** The field as text; "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a whole number (the app sends some ids as text); def when absent or not a number. */
    static long num(JsonObject o, String key, long def) {
        String s = str(o, key).trim();
        try {
            return s.isEmpty() ? def : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The usual answer head: rc 0, no message. */
    static JsonObject ok() {
        return fail(0, "");
    }

    static JsonObject fail(int rc, String errMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("rc", rc);
        o.addProperty("errMsg", errMsg);
        return o;
    }

    static String now() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    /** The page of rows that pageNum (from 0) and pageSize ask for; every row without a pageSize. */
    static JsonArray page(List<JsonObject> rows, JsonObject req) {
        long size = num(req, "pageSize", 0);
        long from = size > 0 ? num(req, "pageNum", 0) * size : 0;
        long to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
        JsonArray out = new JsonArray();
        for (long i = Math.max(0, from); i < to; i++) {
            out.add(rows.get((int) i));
        }
        return out;
    }

    /** Whether the array holds an element whose text equals value. */
    static boolean contains(JsonElement array, String value) {
        if (array == null || !array.isJsonArray()) {
            return false;
        }
        for (JsonElement e : array.getAsJsonArray()) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
