/*
 * Builds the parts of the collection job that depend on the writer: the response handler, loaded
 * by reflection, and the SQL text for truncating and inserting into the writer table. The writer's
 * data type code is mapped to DatasourceTypeEnum and checked against lists of types for which
 * these statements are refused.
 */
package com.belverel.dolphin.httpparser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.entity.datasourcemanager.enums.DatasourceTypeEnum;
import com.belverel.entity.plugins.HttpCollectConfig;

import java.util.List;

/**
 * <p>
 * 解析方式工厂类
 * </p>
 */
public class HttpHandlerFactory {

    /**
     * truncate删除语句
     */
    private static String truncate = "truncate table ";

    public static HttpParserHandler build(HttpCollectConfig httpCollectConfig,  IConnection writerConnection) {
        return HttpInvokeParser.invoke(httpCollectConfig, writerConnection);
    }

    /**
     * <p>
     * 构造truncate语句
     * </p>
     *
     * @return truncate语句
     */
    public static String buildTruncate(HttpCollectConfig httpCollectConfig) {
        // The listed types throw UnsupportedOperationException; every other type gets a plain
        // truncate of the configured writer table.
        DatasourceTypeEnum type = forCode(httpCollectConfig.getWriter().getDataType());
        switch (type) {
            //ES、小飞天、FTP、OSS、S3、SFTP、HDFS、minio等不支持
            case ELASTICSEARCH:
            case XiaoFeiTian:
            case FTP:
            case AliyunOSS:
            case BM_S3:
            case SFTP:
            case HDFS:
            case MINIO:
                throw new UnsupportedOperationException("不支持的数据库");
            default:
                return truncate + httpCollectConfig.getWriterTable();
        }
    }

    /**
     * <p>
     * 构造insert语句
     * </p>
     *
     * @param rowList 数据list
     * @return insert语句，值为占位符，执行时按行依次绑定rowList中的值
     */
    public static String buildInsert(HttpCollectConfig httpCollectConfig, List<List<String>> rowList, String columns) {
        DatasourceTypeEnum type = forCode(httpCollectConfig.getWriter().getDataType());
        // This refused list is shorter than the one for truncate: SFTP, HDFS and MINIO writers can
        // be inserted into although they cannot be truncated.
        switch (type) {
            //ES、小飞天、FTP、OSS、S3等不支持
            case ELASTICSEARCH:
            case XiaoFeiTian:
            case FTP:
            case AliyunOSS:
            case BM_S3:
                throw new UnsupportedOperationException("不支持的数据库");
            default:
                return commonInsert(httpCollectConfig, rowList, columns);
        }
    }


    private static DatasourceTypeEnum forCode(String dataType) {
        return DatasourceTypeEnum.forCode(dataType);
    }

    /**
     * <p>
     * insert通用语法
     * </p>
     *
     * @param rowList 数据list
     * @return insert语句，值为占位符，执行时按行依次绑定rowList中的值
     */
    private static String commonInsert(HttpCollectConfig httpCollectConfig, List<List<String>> rowList, String columns) {
        StringBuffer sql = new StringBuffer();
        // An empty row list or an empty column string yields an empty statement.
        if (rowList.isEmpty() || columns.isEmpty()) {
            return "";
        }
        sql.append("insert into ").append(httpCollectConfig.getWriterTable()).append("(").append(columns).append(")").append("values ");
        // Each row adds one placeholder group sized to its own value count. Two rows of three
        // values give insert into t(col1, col2, col3)values (?,?,?),(?,?,?) for table t.
        for (List<String> row : rowList) {
            StringBuffer values = new StringBuffer("(");
            for (String value : row) {
                values.append("?,");
            }
            // The substring calls drop the trailing comma, first from each group and then from the
            // whole statement.
            sql.append(values.substring(0, values.length() - 1)).append(")").append(",");
        }
        System.out.println(sql);
        return sql.substring(0, sql.length() - 1);
    }
}
