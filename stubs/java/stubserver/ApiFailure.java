// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Thrown by a handler to answer with a non-2xx status and a plain text message.
package stubserver;

public class ApiFailure extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int status;

    public ApiFailure(int status, String message) {
        super(message);
        this.status = status;
    }

    public int status() {
        return status;
    }
}
