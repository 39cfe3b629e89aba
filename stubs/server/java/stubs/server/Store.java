/*
 * Stand-in for the app's server, which can't be had: its in-memory data, seeded from
 * stubs/server/seed.json (or the file the system property standin.seed names).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables of records (users, vehicles, stations, reservations, ...: each a list of JSON objects,
 * one per top-level array of the seed), the uploaded files and the uids logged in. Endpoints
 * run one at a time while holding this object's lock.
 */
public class Store {

    public static final String SEED = "stubs/server/seed.json";

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Set<Long> online = new HashSet<Long>();
    private String baseUrl = "";

    /** A store holding the seed: top-level arrays become tables; "files" maps names to base64 bytes. */
    public Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            } else if (e.getKey().equals("files")) {
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                    files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
                }
            }
        }
    }

    /** The store seeded from the file named by the system property standin.seed, else SEED. */
    public static Store load() throws IOException {
        String path = System.getProperty("standin.seed", SEED);
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    /** The named table, created empty when the seed has none. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The rows of the table whose field key has the text of value. */
    public synchronized List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (Json.str(row, key).equals(String.valueOf(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row of the table whose field key has the text of value, or null. */
    public synchronized JsonObject find(String table, String key, Object value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest value of the field key in the table (1 for an empty table). */
    public synchronized long nextId(String table, String key) {
        long max = 0;
        for (JsonObject row : table(table)) {
            max = Math.max(max, Json.num(row, key, 0));
        }
        return max + 1;
    }

    public synchronized JsonObject user(long uid) {
        return find("users", "uid", uid);
    }

    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    /** The bytes stored under name, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    public synchronized Set<String> fileNames() {
        return new HashSet<String>(files.keySet());
    }

    /** The uids logged in (loginNew.do adds, logout.do removes). */
    public synchronized Set<Long> online() {
        return online;
    }

    /** The server's base URL ("http://127.0.0.1:port/gps/"), for answers that carry addresses. */
    public synchronized String baseUrl() {
        return baseUrl;
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
