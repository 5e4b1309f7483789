/*
 * Stand-in for the platform back end, which cannot be had here: it only receives the statistics
 * that Transfer posts to /datatask/stat/addStat, prints each JSON body and answers 200.
 * Start: java stubs/StatServer.java [port]   (default 8090, as application-local.properties)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StatServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/datatask/stat/addStat", StatServer::addStat);
        server.start();
        System.out.println("StatServer listening on http://localhost:" + port + "/datatask/stat/addStat");
    }

    private static void addStat(HttpExchange exchange) throws java.io.IOException {
        int status = 405;
        String result = "{\"code\":405,\"msg\":\"POST only\"}";
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                System.out.println("received stat: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            status = 200;
            result = "{\"code\":0,\"msg\":\"success\"}";
        }
        byte[] bytes = result.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
