/*
 * Base for response handlers that keeps the collection config and writer connection for
 * subclasses. Its two-argument constructor matches the constructor HttpInvokeParser looks up by
 * reflection, so loaded handler classes need the same signature.
 */
package com.belverel.dolphin.httpparser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.entity.plugins.HttpCollectConfig;

/**
 * <p>
 * http数据处理抽象类
 * </p>
 */
public abstract class AbstractHttpHandler implements HttpParserHandler {

    /**
     * http插件配置对象
     */
    protected HttpCollectConfig httpCollectConfig;

    /**
     * writer端数据源连接对象
     */
    protected IConnection writerConnection;

    public AbstractHttpHandler(HttpCollectConfig httpCollectConfig,IConnection writerConnection) {
        this.httpCollectConfig = httpCollectConfig;
        this.writerConnection = writerConnection;
    }


}
