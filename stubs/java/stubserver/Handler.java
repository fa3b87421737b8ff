// Stub replacement of the HR backend (a stand-in for tests and local runs).
// One call of the app, registered under its NAME (/api/NAME or /peoplehub/NAME).
package stubserver;

@FunctionalInterface
public interface Handler {

    /**
     * Answers one call. Runs while holding the store's lock. Returns the status and body;
     * throws {@link ApiFailure} for a non-2xx answer.
     */
    Reply handle(Request request, Store store);
}
