/*
 * Stand-in for the app's server, which can't be had: the photo upload servlet.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

final class PhotoEndpoints {

    private PhotoEndpoints() {
    }

    static void register(StandInServer server) {
        server.register("DFUploadFileServlet", PhotoEndpoints::upload);
    }

    /**
     * A multipart post of photos (UploadPhotoService: one "<photo>.jpg" each): the bytes are kept
     * under the file's name (served back at files/<name>) and listed in the "uploads" table.
     */
    static JsonObject upload(JsonObject req, Store store) {
        JsonElement files = req.get("files");
        if (files == null || !files.isJsonArray() || files.getAsJsonArray().size() == 0) {
            return Json.fail(1, "没有上传文件");
        }
        JsonArray names = new JsonArray();
        for (JsonElement e : files.getAsJsonArray()) {
            JsonObject file = e.getAsJsonObject();
            String name = Json.str(file, "name");
            byte[] data = Base64.getDecoder().decode(Json.str(file, "data"));
            store.putFile(name, data);
            store.table("uploads").removeAll(store.where("uploads", "name", name));
            JsonObject row = new JsonObject();
            row.addProperty("name", name);
            row.addProperty("size", data.length);
            row.addProperty("ct", Json.now());
            store.table("uploads").add(row);
            names.add(name);
        }
        JsonObject answer = Json.ok();
        answer.add("files", names);
        return answer;
    }
}
