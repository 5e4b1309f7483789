/*
 * Runs MainHttp.main end to end against a local HTTP server and the test database, then checks
 * which rows ended up in the demo table.
 */
package com.belverel.dolphin.httpparser;

import com.belverel.dolphin.TestDatabase;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainHttpTest {

    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Each test starts with one 'old' row, so the assertions also show that cover 1 cleared
        // the table.
        TestDatabase.execute("DROP TABLE IF EXISTS demo",
                "CREATE TABLE demo(col1 VARCHAR(20), col2 VARCHAR(20), col3 VARCHAR(20))", "INSERT INTO demo VALUES ('old', 'old', 'old')");
        // Port 0 picks a free port; config reads the bound port back from the server.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // GET answers the "day" parameter and the X-Token header; POST answers its body, quoted, and its content type
        server.createContext("/data", exchange -> {
            // The POST answer wraps the body in double quotes and doubles any quotes inside, as
            // CSV escaping does. The GET answer's second line has a quoted field that contains a
            // comma.
            String answer = "POST".equals(exchange.getRequestMethod())
                    ? "\"" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace("\"", "\"\"") + "\","
                    + exchange.getRequestHeaders().getFirst("Content-Type") + ",post\n"
                    : exchange.getRequestURI().getQuery().replace("day=", "") + "," + exchange.getRequestHeaders().getFirst("X-Token") + ",1\n"
                    + "b,\"c, d\",2\n";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getResponseLinesAreWrittenThroughTheDefaultHandler() throws Exception {
        MainHttp.main(new String[]{config("GET", "")});
        // Ordering by col3 puts "1" before "2". "c, d" arriving as one value shows that the quoted
        // comma was not split.
        assertEquals(Arrays.asList("20260101|secret|1", "b|c, d|2"), TestDatabase.rows("SELECT * FROM demo ORDER BY col3"));
    }

    @Test
    public void postJsonBodyIsSentAsJsonAndQuotesInTheAnswerAreWritten() throws Exception {
        // The Java literal yields {\"a\":1} inside the config JSON, which decodes to the body
        // {"a":1}.
        MainHttp.main(new String[]{config("POST", "{\\\"a\\\":1}")});
        assertEquals(Arrays.asList("{\"a\":1}|application/json|post"), TestDatabase.rows("SELECT * FROM demo"));
    }

    private String config(String method, String body) {
        // Single quotes keep the Java literal readable and are turned into double quotes before
        // WRITER is appended, so the request body must not contain a single quote.
        return ("{'httpUrl':'http://localhost:" + server.getAddress().getPort() + "/data','requestMethod':'" + method + "',"
                + "'requestBody':'" + body + "','requestBodyType':'json','enCoding':'UTF-8','cover':1,'writerTable':'demo',"
                + "'requestParam':[{'paramType':'Parameter','paramKey':'day','paramValue':'20260101'},"
                + "{'paramType':'Header','paramKey':'X-Token','paramValue':'secret'}],"
                + "'jarName':'target/classes/','jarMainClass':'com.belverel.dolphin.httpparser.runner.CustomHttpHandler',"
                + "'writer':").replace('\'', '"') + TestDatabase.WRITER + "}";
    }
}
