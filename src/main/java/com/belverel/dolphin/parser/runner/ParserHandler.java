/*
 * Contract for handlers that take one file's input stream and write out its parsed rows.
 */
package com.belverel.dolphin.parser.runner;

import java.io.InputStream;

public interface ParserHandler {

    /**
     * 解析文件方法
     * @param inputStream 文件输入流
     */
    void handler(InputStream inputStream) throws Exception;
}
