// Stub replacement of the HR backend (a stand-in for tests and local runs).
// The in-memory data, seeded from a JSON file; handlers read and change it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The seed file's top-level keys, kept as a mutable Gson tree: lists of objects (employees,
 * leaves, news, ...) plus a few single values. Not synchronized itself: the server runs each
 * handler while holding this store's lock.
 */
public class Store {

    private final JsonObject data;
    private final Map<String, String> sessions = new HashMap<>(); // login key -> EmployeeID
    private final SecureRandom random = new SecureRandom();

    private Store(JsonObject data) {
        this.data = data;
    }

    public static Store load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject() || !root.getAsJsonObject().has("employees")) {
                throw new IOException(file + ": no \"employees\" list");
            }
            return new Store(root.getAsJsonObject());
        }
    }

    /** The top-level list NAME, mutable in place; created empty when the seed has none. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The top-level object NAME, or null when the seed has none. */
    public JsonObject object(String name) {
        JsonElement value = data.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /** The top-level string NAME, or "" when the seed has none. */
    public String string(String name) {
        return text(data, name);
    }

    /** A field of an item as a string; "" when the item is null or lacks the field. */
    public static String text(JsonObject item, String field) {
        if (item == null) {
            return "";
        }
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The first item of list NAME whose FIELD equals VALUE, or null. */
    public JsonObject find(String name, String field, String value) {
        for (JsonElement item : list(name)) {
            if (text(item.getAsJsonObject(), field).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The employee signing in as USERNAME (case ignored), or null. */
    public JsonObject employeeByUsername(String username) {
        for (JsonElement item : list("employees")) {
            if (text(item.getAsJsonObject(), "username").equalsIgnoreCase(username)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The employee with this EmployeeID, or null. */
    public JsonObject employeeById(String employeeId) {
        return find("employees", "EmployeeID", employeeId);
    }

    /** The employee whose current session key this is (the "key"/"Key" param), or null. */
    public JsonObject employeeByLoginKey(String loginKey) {
        String employeeId = loginKey == null ? null : sessions.get(loginKey);
        return employeeId == null ? null : employeeById(employeeId);
    }

    /** Makes a fresh login key for the employee, replacing any earlier one. */
    public String startSession(JsonObject employee) {
        String employeeId = text(employee, "EmployeeID");
        sessions.values().removeIf(employeeId::equals);
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String loginKey = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        sessions.put(loginKey, employeeId);
        return loginKey;
    }

    /** The next free numeric id for a new item of list NAME: one above the largest ID_FIELD. */
    public int nextId(String name, String idField) {
        int max = 0;
        for (JsonElement item : list(name)) {
            JsonElement id = item.getAsJsonObject().get(idField);
            if (id != null && !id.isJsonNull()) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }
}
