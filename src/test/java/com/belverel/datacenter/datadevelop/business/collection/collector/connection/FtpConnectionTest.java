/*
 * Tests FtpConnection, built through ConnectionFactory, against an embedded server rooted in a
 * temporary folder. It checks the recursive regex listing, an empty result for a missing folder,
 * and uploads that create nested folders.
 */
package com.belverel.datacenter.datadevelop.business.collection.collector.connection;

import com.belverel.datacenter.datadevelop.business.collection.collector.vo.FileProperties;
import com.belverel.dolphin.EmbeddedFtp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FtpConnectionTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void listsMatchingFilesInSubFoldersAndWritesIntoNewFolders() throws Exception {
        File in = home.newFolder("in");
        new File(in, "sub").mkdir();
        Files.write(new File(in, "a.csv").toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(in, "sub/b.csv").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // c.txt does not match ".*\.csv", so it must be left out.
        Files.write(new File(in, "c.txt").toPath(), "left out".getBytes(StandardCharsets.UTF_8));
        EmbeddedFtp ftp = new EmbeddedFtp(home.getRoot());
        IConnection connection = ConnectionFactory.build(ftp.source());
        try {
            connection.createConnection();
            // A TreeMap keyed by relative path keeps the assertion independent of the order in
            // which the server lists files.
            Map<String, FileProperties> listed = new TreeMap<>();
            for (FileProperties file : connection.listFilesProperties("/in", ".*\\.csv")) {
                listed.put(file.getFileRelativePath(), file);
            }
            assertEquals("[a.csv, sub/b.csv]", listed.keySet().toString());
            assertEquals("/in/sub/b.csv", listed.get("sub/b.csv").getFileFullPath());
            // "hello" is 5 bytes in UTF-8.
            assertEquals(5, listed.get("sub/b.csv").getFileSize());
            assertTrue(connection.listFilesProperties("/missing", null).isEmpty());

            InputStream content = new ByteArrayInputStream("new".getBytes(StandardCharsets.UTF_8));
            // Neither "/out" nor "/out/x" exists yet, so writerFile must create both before it
            // stores the file.
            assertTrue(connection.writerFile(content, "/out/x/y.txt"));
            assertEquals("new", new String(Files.readAllBytes(new File(home.getRoot(), "out/x/y.txt").toPath()), StandardCharsets.UTF_8));
            // An empty ruler matches every file.
            List<FileProperties> written = connection.listFilesProperties("/out", "");
            assertEquals("x/y.txt", written.get(0).getFileRelativePath());
        } finally {
            // The connection is closed before the server stops, even if an assertion fails.
            connection.closeConnection();
            ftp.server.stop();
        }
    }
}
