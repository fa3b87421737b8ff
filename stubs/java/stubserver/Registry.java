// Stub replacement of the HR backend (a stand-in for tests and local runs).
// The handlers by call NAME; each area class adds its own in a static register(Registry).
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class Registry {

    private final Map<String, Handler> handlers = new HashMap<>();

    public void register(String name, Handler handler) {
        if (handlers.putIfAbsent(name, handler) != null) {
            throw new IllegalStateException("Handler already registered: " + name);
        }
    }

    /** The handler for NAME, or null when there is none. */
    public Handler find(String name) {
        return handlers.get(name);
    }
}
