/*
 * Runs one collection pass: it fetches the HTTP response, then loads the handler and passes the
 * response to it. Any exception ends the process with status -1.
 */
package com.belverel.dolphin.httpparser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.dolphin.transfer.log.LogInfo;
import com.belverel.entity.plugins.HttpCollectConfig;

import java.util.List;

/**
 * <p>
 * 执行http采集任务
 * </p>
 */
public class HttpParserRunner {

    private HttpCollectConfig httpCollectConfig;

    /**
     * writer端数据源连接对象
     */
    private final IConnection writerConnection;

    public HttpParserRunner(IConnection writerConnection, HttpCollectConfig httpCollectConfig, List<LogInfo> logInfo) {
        this.writerConnection = writerConnection;
        this.httpCollectConfig = httpCollectConfig;
    }

    public void run() {
        try {
            // The request is sent before the handler jar is loaded, so a handler that fails to
            // load still costs one call to the endpoint.
            String response = HttpClient.getResponse(httpCollectConfig);
            HttpParserHandler handler = HttpHandlerFactory.build(httpCollectConfig, writerConnection);
            handler.handler(response);
        } catch (Exception e) {
            System.out.println("加载数据异常：" + e.getMessage());
            System.exit(-1);
        }
    }

}
