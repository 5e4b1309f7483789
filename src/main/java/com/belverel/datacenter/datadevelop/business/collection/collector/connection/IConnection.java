/*
 * Common contract for data source connections. File sources implement the file methods and
 * database sources the execute methods; FtpConnection and MysqlConnection each reject the other
 * kind with UnsupportedOperationException.
 */
package com.belverel.datacenter.datadevelop.business.collection.collector.connection;

import com.belverel.datacenter.datadevelop.business.collection.collector.vo.FileProperties;

import java.io.InputStream;
import java.util.List;

/**
 * 数据源连接
 */
public interface IConnection {

    void createConnection() throws Exception;

    /**
     * 列出目录及其子目录下文件名匹配fileRuler（正则，为空时匹配全部）的文件
     */
    List<FileProperties> listFilesProperties(String path, String fileRuler) throws Exception;

    InputStream readFile(String path) throws Exception;

    /**
     * Returns whether the upload succeeded; FtpConnection also closes the given stream.
     */
    boolean writerFile(InputStream inputStream, String path) throws Exception;

    boolean execute(String sql) throws Exception;

    /**
     * 执行带占位符的语句，rowList中的值按行依次绑定到占位符
     */
    boolean execute(String sql, List<List<String>> rowList) throws Exception;

    void closeConnection();
}
