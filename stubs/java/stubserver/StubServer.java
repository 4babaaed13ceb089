/*
 * Stand-in for the app's own server, which can't be had here. It serves, from a data folder:
 *   GET /post/check_kommentak_new          check.json: status, the data version and wipe_data
 *   GET /post/kommentak_reactions_images   reactions_images.json: status, reactions and images
 *   GET /images/NAME                       the file NAME of the folder images/
 * "{{base}}" in the JSON files becomes this server's own address, so the image URLs that it hands
 * out point back at it. A new data set reaches the app when check.json gets a higher version.
 * It listens on this machine only. Run: java stubs/java/stubserver/StubServer.java stubs/data 8080
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(data, port);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/ with the data of " + data);
    }

    /** Starts serving the data folder on the port (0 takes a free one). */
    public static HttpServer start(File data, int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/post/check_kommentak_new",
                exchange -> send(exchange, new File(data, "check.json")));
        server.createContext("/post/kommentak_reactions_images",
                exchange -> send(exchange, new File(data, "reactions_images.json")));
        server.createContext("/images/", exchange -> send(exchange,
                new File(data, "images/" + new File(exchange.getRequestURI().getPath()).getName())));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (file.getName().endsWith(".json")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", base)
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
