// Stand-in for the studio's app-list service (not reachable here), for the tests and the start:
// serves the app list in applist/apps.json and its icon from this machine.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AppListServer {
    private final HttpServer server;

    /** Starts serving on a free port of the loopback address. */
    public AppListServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps", exchange -> {
            // the file names its icons relative to {base}, this server's address
            String list = new String(read("applist/apps.json"), StandardCharsets.UTF_8);
            send(exchange, "application/json", list.replace("{base}", base()).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icon.png", exchange -> send(exchange, "image/png", read("applist/icon.png")));
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address to give AdManager.serviceUrl. */
    public String serviceUrl() {
        return base() + "/apps";
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = AppListServer.class.getClassLoader().getResourceAsStream(resource)) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
