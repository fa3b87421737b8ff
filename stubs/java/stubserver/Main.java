// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Command line: java -cp ... stubserver.Main PORT [dataFile]; serves until killed.
package stubserver;

import java.io.IOException;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("Usage: java stubserver.Main PORT [dataFile]  (dataFile defaults to stubs/seed.json)");
            System.exit(2);
        }
        String dataFile = args.length > 1 ? args[1] : "stubs/seed.json";
        StubServer server = StubServer.start(Integer.parseInt(args[0]), dataFile);
        System.out.println("Stub HR backend at http://localhost:" + server.port() + "/ (api/NAME, peoplehub/NAME), data "
                + dataFile);
    }
}
