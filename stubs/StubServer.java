/*
 * Stand-in for the hosts of the example project, served on localhost:
 * - the web site under test: the static pages of a folder (stubs/site);
 * - the project server that RemotePersistenceService calls: under
 *   /rest/model/talrezo/regressionedge/rest/RestFacadeActor/, a GET of <operation>?id=<id> (or name=)
 *   answers the JSON document <documents>/<operation>/<id>.json, and an unknown id gets 404;
 *   saveFlowExecutionRecords?flowExecutionRecords=<json> stores the records in
 *   <documents>/records/ (a file per call) and answers with the stored file's name.
 *
 * Run: java stubs/StubServer.java <port> <site folder> [<documents folder>]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    private static final String REST_PREFIX = "/rest/model/talrezo/regressionedge/rest/RestFacadeActor/";
    private static final AtomicInteger savedRecords = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path site = Paths.get(args[1]).toAbsolutePath().normalize();
        Path documents = args.length > 2 ? Paths.get(args[2]).toAbsolutePath().normalize() : null;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (documents != null && path.startsWith(REST_PREFIX)) {
                    answerRest(exchange, documents, path.substring(REST_PREFIX.length()));
                } else {
                    Path file = site.resolve(path.substring(1).isEmpty() ? "index.html" : path.substring(1)).normalize();
                    if (!file.startsWith(site) || !Files.isRegularFile(file)) {
                        send(exchange, 404, "text/plain", "Not found: " + path);
                    } else {
                        send(exchange, 200, path.endsWith(".html") || path.equals("/") ? "text/html" : "application/octet-stream",
                            new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    }
                }
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString());
            }
        });
        server.start();
        System.out.println("Stand-in server on http://localhost:" + port + "/");
    }

    private static void answerRest(HttpExchange exchange, Path documents, String operation) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String value = null;
        if (query != null) {
            int start = query.indexOf('=');
            int end = query.indexOf('&') < 0 ? query.length() : query.indexOf('&');
            value = URLDecoder.decode(query.substring(start + 1, end), "UTF-8");
        }
        if (value == null || value.isEmpty()) {
            send(exchange, 400, "text/plain", "Missing parameter");
        } else if (operation.equals("saveFlowExecutionRecords")) {
            Path records = Files.createDirectories(documents.resolve("records"));
            Path file = records.resolve("records-" + System.currentTimeMillis() + '-' + savedRecords.incrementAndGet() + ".json");
            Files.write(file, value.getBytes(StandardCharsets.UTF_8));
            send(exchange, 200, "text/plain", file.getFileName().toString());
        } else {
            Path file = documents.resolve(operation).resolve(value + ".json").normalize();
            if (!file.startsWith(documents) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "Unknown " + operation + ": " + value);
            } else {
                send(exchange, 200, "application/json", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
