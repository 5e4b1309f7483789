/*
 * Helpers that open a fresh JDBC connection on each call to the test database. They run setup
 * statements and read query results back as strings.
 */
package com.belverel.dolphin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The MariaDB test database that .ci/run prepares: dolphin_test on localhost, user dolphin.
 */
public class TestDatabase {

    /**
     * The writer data source as a config JSON holds it.
     */
    public static final String WRITER = "{\"dataType\":\"MYSQL\",\"host\":\"localhost\",\"port\":3306,"
            + "\"username\":\"dolphin\",\"password\":\"dolphin\",\"database\":\"dolphin_test\"}";

    /**
     * Statements run in order on one Statement; the first failure throws and skips the rest.
     */
    public static void execute(String... sqls) throws Exception {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            for (String sql : sqls) {
                statement.execute(sql);
            }
        }
    }

    /**
     * Each row's columns joined by "|", in the query's order.
     */
    public static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = connect(); Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery(sql)) {
            while (result.next()) {
                List<String> row = new ArrayList<>();
                // Columns are read by 1-based position; a SQL NULL becomes the text "null" once
                // joined.
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    row.add(result.getString(i));
                }
                // For example, a row ('1', 'Ann') becomes "1|Ann".
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }

    private static Connection connect() throws Exception {
        // Uses the same host, database and credentials as WRITER, so tests read what the code
        // under test wrote.
        return DriverManager.getConnection("jdbc:mariadb://localhost:3306/dolphin_test", "dolphin", "dolphin");
    }
}
