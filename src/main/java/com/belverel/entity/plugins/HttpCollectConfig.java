/*
 * Settings for an HTTP collect run: the request to send, how to decode the answer, and the table
 * and database to write it into.
 */
package com.belverel.entity.plugins;

import com.belverel.entity.datasourcemanager.dto.DatasourceDto;
import com.belverel.entity.datatask.dto.HttpTaskParamsDto;
import lombok.Data;

import java.util.List;

/**
 * http采集插件配置
 */
@Data
public class HttpCollectConfig {

    private DatasourceDto writer;

    private String httpUrl;

    /**
     * GET或POST
     */
    private String requestMethod;

    private List<HttpTaskParamsDto> requestParam;

    private String requestBody;

    /**
     * POST请求体类型：json或xml
     */
    private String requestBodyType;

    private String enCoding;

    private String writerTable;

    /**
     * 1：写入前清空目标表
     */
    private int cover;

    /**
     * Where the handler class is loaded from and its name; the tests pass a classes folder here
     * rather than a jar file.
     */
    private String jarName;

    private String jarMainClass;
}
