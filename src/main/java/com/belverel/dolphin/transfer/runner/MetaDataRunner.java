/*
 * Lists the files under one path of one connection, filtered by a file rule that is passed through
 * to the connection.
 */
package com.belverel.dolphin.transfer.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.datacenter.datadevelop.business.collection.collector.vo.FileProperties;

import java.util.List;

/**
 * @Description 获取指定文件路径下文件的元数据信息
 */
public class MetaDataRunner {

    private IConnection connection;
    private String filePath;
    private String fileRuler;

    public MetaDataRunner(String filePath, String fileRuler, IConnection connection) {
        this.filePath = filePath;
        this.fileRuler = fileRuler;
        this.connection = connection;
    }

    /**
     * 获取文件元数据信息
     *
     * @return List<FileProperties>
     */
    public List<FileProperties> getFileMetaData() throws Exception {
        // Opens the connection before listing. Transfer relies on this call having opened both
        // connections before any runner reads or writes.
        this.connection.createConnection();
        return connection.listFilesProperties(filePath, fileRuler);
    }
}
