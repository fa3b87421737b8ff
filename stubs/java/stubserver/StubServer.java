// Stub replacement of the HR backend (a stand-in for tests and local runs).
// HTTP front: routes /api/NAME and /peoplehub/NAME to the handler registered under NAME.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Pattern CALL_PATH = Pattern.compile(".*/(?:api|peoplehub)/([A-Za-z0-9_]+)/?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Registry registry;
    private final Store store;

    private StubServer(HttpServer server, ExecutorService executor, Registry registry, Store store) {
        this.server = server;
        this.executor = executor;
        this.registry = registry;
        this.store = store;
    }

    /** Every area's handlers; a new area adds its register line here. */
    private static void registerAreas(Registry registry) {
        SignInApi.register(registry);
        UploadApi.register(registry);
        NewsApi.register(registry);
        OpdApi.register(registry);
        TeamApi.register(registry);
        LeaveApi.register(registry);
        ApprovalsApi.register(registry);
        FeedbackApi.register(registry);
        MiscApi.register(registry);
        HybridApi.register(registry);
        FlexApi.register(registry);
        ExpenseApi.register(registry);
        IncidentApi.register(registry);
        TicketApi.register(registry);
    }

    /** Loads DATA_FILE and serves on PORT on all interfaces (0 = any free port). */
    public static StubServer start(int port, String dataFile) throws IOException {
        Store store = Store.load(Path.of(dataFile));
        Registry registry = new Registry();
        registerAreas(registry);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        StubServer stub = new StubServer(server, executor, registry, store);
        server.createContext("/", stub::serve);
        server.setExecutor(executor);
        server.start();
        return stub;
    }

    /** The data this server holds (for tests to check what the app stored). */
    public Store store() {
        return store;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            try {
                reply = answer(exchange);
            } catch (ApiFailure e) {
                reply = Reply.text(e.status(), e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.text(500, "Stub server error: " + e);
            }
            byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType());
            exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Reply answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher matcher = CALL_PATH.matcher(path);
        Handler handler = matcher.matches() ? registry.find(matcher.group(1)) : null;
        if (handler == null) {
            throw new ApiFailure(404, "Unknown call: " + path);
        }
        Request request = parse(exchange);
        synchronized (store) {
            return handler.handle(request, store);
        }
    }

    /** Params from the query string and from a form or multipart body, the same for every call. */
    private static Request parse(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Request.Upload> files = new LinkedHashMap<>();
        addFormParams(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            addFormParams(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            addMultipart(body, boundary(contentType), params, files);
        }
        return new Request(params, files);
    }

    private static void addFormParams(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        try {
            for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new ApiFailure(400, "Malformed params: " + e.getMessage());
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            String trimmed = part.trim();
            if (trimmed.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String boundary = trimmed.substring("boundary=".length());
                return boundary.startsWith("\"") ? boundary.replace("\"", "") : boundary;
            }
        }
        throw new ApiFailure(400, "Multipart body without boundary");
    }

    /** Text parts become params; file parts (those with a filename) become uploads. */
    private static void addMultipart(byte[] body, String boundary, Map<String, String> params,
            Map<String, Request.Upload> files) {
        byte[] dashBoundary = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] lineEnd = {'\r', '\n'};
        byte[] headersEnd = {'\r', '\n', '\r', '\n'};
        int at = indexOf(body, dashBoundary, 0);
        while (at >= 0) {
            int after = at + dashBoundary.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
                return; // closing delimiter
            }
            int partStart = indexOf(body, lineEnd, after);
            int partEnd = partStart < 0 ? -1 : indexOf(body, delimiter, partStart);
            if (partEnd < 0) {
                return;
            }
            partStart += lineEnd.length;
            int split = indexOf(body, headersEnd, partStart - lineEnd.length);
            if (split >= 0 && split < partEnd) {
                String headers = new String(body, partStart, Math.max(0, split - partStart), StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, split + headersEnd.length, partEnd);
                addPart(headers, content, params, files);
            }
            at = partEnd + lineEnd.length;
        }
    }

    private static void addPart(String headers, byte[] content, Map<String, String> params,
            Map<String, Request.Upload> files) {
        String name = null;
        String filename = null;
        String contentType = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                Matcher nameMatcher = DISPOSITION_NAME.matcher(line);
                Matcher filenameMatcher = DISPOSITION_FILENAME.matcher(line);
                name = nameMatcher.find() ? nameMatcher.group(1) : null;
                filename = filenameMatcher.find() ? filenameMatcher.group(1) : null;
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            String key = name; // same-named file parts (a file array) are kept as name, name#1, ...
            for (int n = 1; files.containsKey(key); n++) key = name + "#" + n;
            files.put(key, new Request.Upload(filename, contentType, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
