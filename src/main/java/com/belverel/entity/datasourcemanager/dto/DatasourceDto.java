/*
 * Connection details of one data source, as carried in task config JSON. port is a primitive int,
 * so it reads 0 when it is absent.
 */
package com.belverel.entity.datasourcemanager.dto;

import lombok.Data;

/**
 * 数据源信息
 */
@Data
public class DatasourceDto {

    /**
     * 数据源类型，见DatasourceTypeEnum
     */
    private String dataType;

    private String datasourceUnitCode;

    private String datasourceUnitName;

    private String host;

    private int port;

    private String username;

    private String password;

    /**
     * 数据库名，数据库类数据源使用
     */
    private String database;
}
