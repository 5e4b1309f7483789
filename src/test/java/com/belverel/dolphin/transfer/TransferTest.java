/*
 * Starts an embedded FTP server that serves as both reader and writer, and an HTTP receiver that
 * records each statistics JSON posted to it. It then runs Transfer in a child JVM and checks the
 * copied files and the posted figures. The cases cover a full sync, an incremental sync with and
 * without cover, and a run whose environment has no back address.
 */
package com.belverel.dolphin.transfer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belverel.dolphin.EmbeddedFtp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs Transfer as its own process (it ends with System.exit), with -Denv=test pointing the back
 * address at the receiver below.
 */
public class TransferTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private EmbeddedFtp ftp;

    private HttpServer receiver;

    /**
     * Handler threads add to this list while the test thread reads it, hence the concurrent list.
     */
    private final List<JSONObject> stats = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        ftp = new EmbeddedFtp(home.getRoot());
        // The port is fixed rather than 0 because the config carries no receiver address, so the
        // child can find it only through -Denv=test.
        receiver = HttpServer.create(new InetSocketAddress("localhost", 18091), 0);
        receiver.createContext("/datatask/stat/addStat", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                stats.add(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
    }

    @After
    public void stop() {
        receiver.stop(0);
        ftp.server.stop();
    }

    @Test
    public void fullSyncCopiesAllFilesAndPostsStatistics() throws Exception {
        // The folder name contains a space, so run's splitting spreads the config over several
        // arguments, and the run must still succeed.
        write("in box/a.txt", "alpha", 0);
        write("in box/sub/b.txt", "beta", 0);
        assertEquals(0, run("test", 2, 1, "/in box"));
        assertEquals("alpha", read("out/a.txt"));
        assertEquals("beta", read("out/sub/b.txt"));
        // One post per run: taskId 7 comes from the config, and 2 files are listed, due and copied
        // under full sync.
        assertEquals(1, stats.size());
        JSONObject stat = stats.get(0);
        assertEquals(7L, stat.getLongValue("taskId"));
        assertEquals(2L, stat.getLongValue("totalNum"));
        assertEquals(2L, stat.getLongValue("shouldNum"));
        assertEquals(2L, stat.getLongValue("succeedNum"));
    }

    @Test
    public void incrementalSyncCopiesMissingFilesAndChangedOnesOnlyWithCover() throws Exception {
        for (int cover = 0; cover <= 1; cover++) {
            // Sources are back-dated by a day while destinations keep their write time. same.txt
            // matches its copy in size (3 bytes), changed.txt differs (11 bytes against 3), and
            // missing.txt has no copy.
            long dayAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
            write("in/same.txt", "BBB", dayAgo);
            write("in/changed.txt", "new content", dayAgo);
            write("in/missing.txt", "m", dayAgo);
            write("out/same.txt", "AAA", 0);
            write("out/changed.txt", "old", 0);
            // Deleting the copy puts missing.txt back into the missing state for the second pass.
            new File(home.getRoot(), "out/missing.txt").delete();
            // Cleared so that stats.get(0) is this pass's post.
            stats.clear();
            run("test", 1, cover, "/in");
            assertEquals("AAA", read("out/same.txt"));
            assertEquals(cover == 1 ? "new content" : "old", read("out/changed.txt"));
            assertEquals("m", read("out/missing.txt"));
            // Without cover only missing.txt is due; with cover changed.txt is due as well.
            assertEquals(cover == 1 ? 2L : 1L, stats.get(0).getLongValue("shouldNum"));
        }
    }

    @Test
    public void nothingIsCopiedWithoutBackAddress() throws Exception {
        write("in/a.txt", "alpha", 0);
        // With env "none" nothing is copied and nothing is posted; the exit code is not checked.
        run("none", 2, 1, "/in");
        assertFalse(new File(home.getRoot(), "out/a.txt").exists());
        assertTrue(stats.isEmpty());
    }

    private int run(String env, int policy, int cover, String from) throws Exception {
        String source = "{\"dataType\":\"FTP\",\"host\":\"localhost\",\"port\":" + ftp.port
                + ",\"username\":\"test\",\"password\":\"test\",\"datasourceUnitCode\":\"U1\"}";
        String json = "{\"taskId\":7,\"threadNums\":2,\"policy\":" + policy + ",\"cover\":" + cover
                + ",\"fromFilePath\":\"" + from + "\",\"toFilePath\":\"/out\",\"reader\":" + source + ",\"writer\":" + source + "}";
        // The child uses the same Java installation and class path as the test JVM.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>(Arrays.asList(java, "-Denv=" + env, "-cp",
                System.getProperty("java.class.path"), Transfer.class.getName()));
        // split as an unquoted shell argument would be
        command.addAll(Arrays.asList(json.split(" ")));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // stderr is merged in and all output is read before waiting, so the child cannot stall on
        // a full pipe; on timeout that output becomes the failure message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(output, process.waitFor(60, TimeUnit.SECONDS));
        return process.exitValue();
    }

    private void write(String path, String content, long modified) throws Exception {
        File file = new File(home.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        if (modified > 0) {
            // Passing 0 leaves the file's write time as its last-modified time.
            file.setLastModified(modified);
        }
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(home.getRoot(), path).toPath()), StandardCharsets.UTF_8);
    }
}
