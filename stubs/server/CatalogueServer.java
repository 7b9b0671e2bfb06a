// Stand-in for the more-apps catalogue server, which can't be reached here. It answers
// GET <any path>?language=xx with the catalogue file stubs/catalogue/xx.json (read from the
// working directory), or stubs/catalogue/en.json when there is none for that language.
// Run alone from the project's root: java stubs/server/CatalogueServer.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogueServer {
    private static final Path CATALOGUE = Paths.get("stubs", "catalogue");
    private static final Pattern LANGUAGE = Pattern.compile("(?:^|&)language=([a-z]{2,3})(?:&|$)");
    private final HttpServer server;

    /**
     * Starts serving on 127.0.0.1; port 0 takes a free one.
     */
    public CatalogueServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/more_app/api.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        Matcher matcher = LANGUAGE.matcher(query == null ? "" : query);
        Path file = CATALOGUE.resolve((matcher.find() ? matcher.group(1) : "en") + ".json");
        if (!Files.exists(file)) {
            file = CATALOGUE.resolve("en.json");
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        CatalogueServer server = new CatalogueServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving the catalogue at " + server.getUrl());
    }
}
