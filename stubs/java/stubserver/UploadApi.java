// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Attachments area: UPLOADATTACHMENT keeps an uploaded receipt or picture and names it.
package stubserver;

import com.google.gson.JsonObject;

public final class UploadApi {

    private UploadApi() {
    }

    public static void register(Registry registry) {
        registry.register("UPLOADATTACHMENT", UploadApi::upload);
    }

    /**
     * Params Key, EmployeeID, type (the form: MCE, IR, LSME, ME, GE, TEE...) and the file part
     * generalexpensereciept. Stores the file under a new name and answers {"name": that name},
     * which the form then sends with its request; "{}" without a file; a plain text message for
     * an unknown login key.
     */
    static Reply upload(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("Key"));
        if (me == null) {
            return Reply.text("Your session has expired, please sign in again");
        }
        Request.Upload file = request.files().get("generalexpensereciept");
        if (file == null || file.bytes().length == 0) {
            return Reply.json(new JsonObject());
        }
        String filename = file.filename() == null ? "" : file.filename();
        String extension = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "";
        int id = store.nextId("uploads", "UploadID");
        JsonObject stored = new JsonObject();
        stored.addProperty("UploadID", id);
        stored.addProperty("name", request.param("type") + "_" + Store.text(me, "EmployeeID") + "_" + id + extension);
        stored.addProperty("EmployeeID", Store.text(me, "EmployeeID"));
        stored.addProperty("type", request.param("type"));
        stored.addProperty("size", file.bytes().length);
        store.list("uploads").add(stored);
        JsonObject out = new JsonObject();
        out.addProperty("name", stored.get("name").getAsString());
        return Reply.json(out);
    }
}
