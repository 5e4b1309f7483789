/*
 * Runs SQL against a database source over one JDBC connection opened through a MariaDB driver URL.
 * Both execute methods first call createConnection, which opens the connection only while it is
 * null. They are synchronized, so threads share that connection one statement at a time. The file
 * methods reject every call.
 */
package com.belverel.datacenter.datadevelop.business.collection.collector.connection;

import com.belverel.datacenter.datadevelop.business.collection.collector.vo.FileProperties;
import com.belverel.entity.datasourcemanager.dto.DatasourceDto;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * MySQL/MariaDB数据源连接，首次执行语句时建立连接
 */
public class MysqlConnection implements IConnection {

    private final DatasourceDto dataSource;

    /**
     * Null until the first createConnection, then reused by every statement.
     */
    private Connection connection;

    public MysqlConnection(DatasourceDto dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public synchronized void createConnection() throws Exception {
        if (null == connection) {
            String url = "jdbc:mariadb://" + dataSource.getHost() + ":" + dataSource.getPort() + "/" + dataSource.getDatabase();
            connection = DriverManager.getConnection(url, dataSource.getUsername(), dataSource.getPassword());
        }
    }

    @Override
    public List<FileProperties> listFilesProperties(String path, String fileRuler) {
        throw new UnsupportedOperationException("数据库数据源不支持文件操作");
    }

    @Override
    public InputStream readFile(String path) {
        throw new UnsupportedOperationException("数据库数据源不支持文件操作");
    }

    @Override
    public boolean writerFile(InputStream inputStream, String path) {
        throw new UnsupportedOperationException("数据库数据源不支持文件操作");
    }

    @Override
    public synchronized boolean execute(String sql) throws Exception {
        createConnection();
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
            // True is returned whenever execution completes, whether or not the statement produced
            // a result set; failures surface as exceptions.
            return true;
        }
    }

    @Override
    public synchronized boolean execute(String sql, List<List<String>> rowList) throws Exception {
        createConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // The placeholder index keeps counting across rows: rows [a, b] and [c, d] bind
            // placeholders 1 to 4 as a, b, c, d, and the statement then runs once.
            int index = 1;
            for (List<String> row : rowList) {
                for (String value : row) {
                    statement.setString(index++, value);
                }
            }
            statement.execute();
            return true;
        }
    }

    @Override
    public synchronized void closeConnection() {
        try {
            if (null != connection) {
                connection.close();
            }
        } catch (SQLException e) {
            System.out.println("关闭数据库连接异常：" + e.getMessage());
        }
    }
}
