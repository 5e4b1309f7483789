package com.belverel.dolphin.httpparser.runner;

/**
 * <p>
 * 处理流程接口
 * </p>
 */
public interface HttpParserHandler {

    /**
     * <p>
     * 对接口响应数据进行解析操作
     * </p>
     * @param response 接口响应内容
     */
    void handler(String response) throws Exception;
}
