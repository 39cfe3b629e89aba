/*
 * Stand-in for the app's server, which can't be had: a plain HTTP server on 127.0.0.1 that
 * answers the app's "<name>.do" requests from an in-memory store (see Store) and keeps the
 * photos the app uploads.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request goes to /gps/<name>: the endpoint registered under name (e.g. "version.do",
 * "DFUploadFileServlet") answers with JSON. Its fields come from the JSON body, form fields
 * (files of a multipart body arrive as "files": [{field, name, data (base64)}]) and the query
 * string. /gps/files/<name> gives back a stored file.
 */
public class StandInServer {

    private static final String ROOT = "/gps/";
    private static final String FILES = "files/";

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    /** The names of the requests answered so far, in order (e.g. "getNotices.do"). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext(ROOT, this::serve);
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        VehicleEndpoints.register(this);
        PhotoEndpoints.register(this);
        AgentEndpoints.register(this);
        BigCustomerEndpoints.register(this);
        ActivityEndpoints.register(this);
        ConsultEndpoints.register(this);
        NoteEndpoints.register(this);
        FleetEndpoints.register(this);
        TeamEndpoints.register(this);
        StatisticsEndpoints.register(this);
        OwnerEndpoints.register(this); // after AgentEndpoints: takes the owners' cases of endpoints they share
        StationEndpoints.register(this); // last: takes the stations' cases of endpoints others answer
        store.setBaseUrl(baseUrl());
        http.start();
    }

    /** Starts a server on 127.0.0.1 and a free port, its store seeded from the seed file. */
    public static StandInServer start() throws IOException {
        return start(Store.load());
    }

    public static StandInServer start(Store store) throws IOException {
        return new StandInServer(store);
    }

    /** Runs the server until the process ends; prints its base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The endpoint registered under name so far, or null (an area class may hand cases on to it). */
    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    /** "http://127.0.0.1:<port>/gps/": the app's requests go to this plus "<name>.do". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(ROOT.length());
            byte[] body = read(ex.getRequestBody());
            if (name.startsWith(FILES)) {
                byte[] data = store.file(name.substring(FILES.length()));
                String type = URLConnection.guessContentTypeFromName(name);
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data,
                        type == null ? "application/octet-stream" : type);
                return;
            }
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                System.err.println("stand-in server: no endpoint " + name);
                sendJson(ex, 404, Json.fail(404, "no endpoint " + name));
                return;
            }
            JsonObject req;
            try {
                req = params(ex, body);
            } catch (RuntimeException bad) {
                sendJson(ex, 400, Json.fail(400, "bad request: " + bad));
                return;
            }
            requests.add(name);
            JsonObject answer;
            synchronized (store) {
                answer = endpoint.handle(req, store);
            }
            sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Json.fail(500, e.toString()));
        } finally {
            ex.close();
        }
    }

    /** The request's fields: body (JSON, form or multipart) first, then query parameters it lacks. */
    private static JsonObject params(HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
        JsonObject req = new JsonObject();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && boundary.find()) {
            multipart(body, boundary.group(1), req);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    req.add(e.getKey(), e.getValue());
                }
            } else {
                form(text, req);
            }
        }
        form(ex.getRequestURI().getRawQuery(), req);
        return req;
    }

    private static void form(String text, JsonObject req) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty() && !req.has(key)) {
                req.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, JsonObject req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        JsonArray files = new JsonArray();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, Math.max(headEnd + blank.length, next - 2));
            String field = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                req.addProperty(field == null ? "" : field, new String(data, StandardCharsets.UTF_8));
            } else {
                JsonObject file = new JsonObject();
                file.addProperty("field", field);
                file.addProperty("name", fileName);
                file.addProperty("data", Base64.getEncoder().encodeToString(data));
                files.add(file);
            }
            pos = next;
        }
        if (files.size() > 0) {
            req.add("files", files);
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject answer) throws IOException {
        send(ex, code, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
