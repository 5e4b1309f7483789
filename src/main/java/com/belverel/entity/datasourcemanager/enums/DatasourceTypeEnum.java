/*
 * The kinds of data source a DatasourceDto can name.
 */
package com.belverel.entity.datasourcemanager.enums;

/**
 * 数据源类型
 */
public enum DatasourceTypeEnum {
    MYSQL,
    ELASTICSEARCH,
    XiaoFeiTian,
    FTP,
    AliyunOSS,
    BM_S3,
    SFTP,
    HDFS,
    MINIO;

    /**
     * Matches the constant name case-insensitively, so "ftp" gives FTP; a null or unknown code
     * yields null.
     */
    public static DatasourceTypeEnum forCode(String code) {
        for (DatasourceTypeEnum type : values()) {
            if (type.name().equalsIgnoreCase(code)) {
                return type;
            }
        }
        return null;
    }
}
