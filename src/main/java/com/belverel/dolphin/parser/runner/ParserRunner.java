/*
 * Processes one source file on a pool thread. It opens the file through the shared reader
 * connection, builds a fresh handler, and lets that handler stream the rows to the shared writer
 * connection. Whatever happens, it counts down the latch MainParser waits on and closes the stream
 * it opened.
 */
package com.belverel.dolphin.parser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.datacenter.datadevelop.business.collection.collector.vo.FileProperties;
import com.belverel.dolphin.transfer.log.LogInfo;
import com.belverel.entity.plugins.ParserConfig;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ParserRunner implements Runnable {


    private ParserConfig parserConfig ;

    private final IConnection readerConnection;

    private final IConnection writerConnection;

    private final CountDownLatch latch;

    FileProperties sourceFileProperties;

    public ParserRunner(IConnection readerConnection, IConnection writerConnection, ParserConfig parserConfig, FileProperties sourceFileProperties, List<LogInfo> list, CountDownLatch latch) {
        this.readerConnection = readerConnection;
        this.writerConnection = writerConnection;
        this.parserConfig = parserConfig;
        this.sourceFileProperties = sourceFileProperties;
        this.latch = latch;
    }


    @Override
    public void run() {
        InputStream inputStream = null;
        try {
            // 调用读方法获取文件流
            inputStream = readerConnection.readFile(sourceFileProperties.getFileFullPath());
            // A new handler is built for every file, so CUSTOM types reload the jar class for each
            // file.
            ParserHandler handler = HandlerFactory.build(parserConfig, writerConnection);
            // A null handler from an unrecognized file type throws NullPointerException here,
            // which the catch reports like any other failure.
            handler.handler(inputStream);
        } catch (Exception e) {
            // Errors are printed, not rethrown, so one failing file does not stop the others.
            System.out.println("加载数据异常："+e.getMessage());
        } finally {
            // Runs on every path, so MainParser's latch reaches zero after the last file whether
            // or not it failed.
            latch.countDown();
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception ignored) {}
        }
    }





}
