/*
 * Entry point of the HTTP collection job, which parses the first command-line argument as a JSON
 * HttpCollectConfig. It opens the writer connection that config describes and hands both to
 * HttpParserRunner to fetch and store the data, then closes the connection. The config is kept in
 * a static field set by main, so start must only be called after main has parsed it.
 */
package com.belverel.dolphin.httpparser;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.ConnectionFactory;
import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.datacenter.datadevelop.business.util.utils.FastJsonUtils;
import com.belverel.dolphin.httpparser.runner.HttpParserRunner;
import com.belverel.dolphin.transfer.log.LogInfo;
import com.belverel.entity.plugins.HttpCollectConfig;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainHttp {

    private final static Logger log = LoggerFactory.getLogger(MainHttp.class);

    /**
     * http插件配置文件对象
     */
    private static HttpCollectConfig httpCollectConfig;

    public static void main(String[] args) {
        // Only the first argument is read; with no arguments the process ends with status -1.
        if (args.length <= 0) {
            log.error("参数解析错误");
            System.exit(-1);
        }
        String paramJson = args[0];
        httpCollectConfig = FastJsonUtils.getJsonToBean(paramJson, HttpCollectConfig.class);
        start();
    }

    public static void start() {
        List<LogInfo> logInfo = new ArrayList<>();
        IConnection writerConnection;
        try {
            writerConnection = ConnectionFactory.build(httpCollectConfig.getWriter());
        } catch (Exception e) {
            // A writer that cannot be built ends the job here, before any HTTP request is sent.
            System.out.println("创建Writer数据源异常:" + e.getMessage());
            return;
        }
        HttpParserRunner runner = new HttpParserRunner(writerConnection, httpCollectConfig, logInfo);
        runner.run();
        try {
            writerConnection.closeConnection();
        } catch (Exception e) {
            System.out.println("线程执行异常：" + e.getMessage());
            return;
        }
        System.out.println("All tasks completed and file stream closed.");
    }
}
