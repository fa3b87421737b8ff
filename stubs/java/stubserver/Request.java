// Stub replacement of the HR backend (a stand-in for tests and local runs).
// The parsed params of one call: query string plus form or multipart body.
package stubserver;

import java.util.Map;

public record Request(Map<String, String> params, Map<String, Upload> files) {

    /** A file part of a multipart body, keyed in {@link #files()} by its field name. */
    public record Upload(String filename, String contentType, byte[] bytes) {
    }

    /** The param's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }
}
