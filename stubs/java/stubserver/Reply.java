// Stub replacement of the HR backend (a stand-in for tests and local runs).
// The status and UTF-8 body a handler answers with.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public record Reply(int status, String contentType, String body) {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** 200 with a plain text message. */
    public static Reply text(String message) {
        return text(200, message);
    }

    /** A plain text message with the given status. */
    public static Reply text(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message);
    }

    /** 200 with a JSON object or array. */
    public static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json));
    }
}
