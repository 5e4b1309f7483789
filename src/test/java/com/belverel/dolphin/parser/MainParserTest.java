/*
 * Runs MainParser.main end to end: CSV files served by an embedded FTP server are parsed into the
 * parsed table of the test database. One run uses the built-in CSV type and the other a handler
 * loaded from target/classes.
 */
package com.belverel.dolphin.parser;

import com.belverel.dolphin.EmbeddedFtp;
import com.belverel.dolphin.TestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class MainParserTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private EmbeddedFtp ftp;

    @Before
    public void start() throws Exception {
        ftp = new EmbeddedFtp(home.getRoot());
        // The table starts with an 'old' row, which cover 1 is expected to remove.
        TestDatabase.execute("DROP TABLE IF EXISTS parsed", "CREATE TABLE parsed(id VARCHAR(20), name VARCHAR(100))",
                "INSERT INTO parsed VALUES ('old', 'row')");
    }

    @After
    public void stop() {
        ftp.server.stop();
    }

    @Test
    public void parsesEveryFileIntoTheTableWithoutHeadersOrOldRows() throws Exception {
        write("csv/a.csv", "id,name,note\n1,\"Smith, Ann\",x\n2,Bob,y\n");
        StringBuilder big = new StringBuilder("id,name,note\n");
        for (int i = 0; i < 1200; i++) {
            big.append("b").append(i).append(",n,z\n");
        }
        // b.csv holds a header and 1200 data rows, making it a second and much larger file.
        write("csv/b.csv", big.toString());
        write("csv/skip.txt", "not,a,csv\n");
        MainParser.main(new String[]{config("CSV", "")});
        // 1202 is 2 rows from a.csv plus 1200 from b.csv. Both headers are skipped by skipLine 1,
        // skip.txt is left out by the name pattern, and the old row is gone.
        assertEquals(1202, TestDatabase.rows("SELECT * FROM parsed").size());
        // The IN list includes a header value, the old row and skip.txt's first value, so any of
        // them leaking in would show up here.
        assertEquals(Arrays.asList("1|Smith, Ann", "2|Bob"), TestDatabase.rows("SELECT * FROM parsed WHERE id IN ('1', '2', 'id', 'old', 'not') ORDER BY id"));
    }

    @Test
    public void customHandlerLoadedFromJarWritesTheOnlyFile() throws Exception {
        write("csv/a.csv", "id,name,note\n1,Ann,x\n");
        MainParser.main(new String[]{config("CUSTOM", "com.belverel.dolphin.parser.runner.CustomHandler")});
        List<String> rows = TestDatabase.rows("SELECT * FROM parsed");
        assertEquals(Arrays.asList("1|Ann"), rows);
    }

    private String config(String fileType, String jarMainClass) {
        // After the quote swap the JSON holds ".*\\.csv", "\"" and "\n", which decode to the regex
        // .*\.csv, a double quote and a newline.
        return ("{'threadNums':2,'fromFilePath':'/csv','fileRuler':'.*\\\\.csv','fileType':'" + fileType + "',"
                + "'splitChar':'\\\"','identifier':',','linIdentifier':'\\n','skipLine':1,'cover':1,'writerTable':'parsed',"
                + "'jarName':'target/classes/','jarMainClass':'" + jarMainClass + "',"
                + "'columnMapping':[{'index':0,'fieldSinkName':'id'},{'index':1,'fieldSinkName':'name'},{'index':2}],"
                + "'reader':{'dataType':'FTP','host':'localhost','port':" + ftp.port + ",'username':'test','password':'test'},"
                + "'writer':").replace('\'', '"') + TestDatabase.WRITER + "}";
    }

    private void write(String path, String content) throws Exception {
        File file = new File(home.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
