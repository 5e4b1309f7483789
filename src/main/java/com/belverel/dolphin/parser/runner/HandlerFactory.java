/*
 * Picks a ParserHandler for the configured file type and builds the SQL text sent to the writer
 * connection: a truncate statement and a multi-row insert. Writer types are resolved from their
 * code through DatasourceTypeEnum. Types listed in each switch are rejected with
 * UnsupportedOperationException, and all other types get the generic SQL.
 */
package com.belverel.dolphin.parser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.dolphin.parser.config.FileType;
import com.belverel.entity.datasourcemanager.enums.DatasourceTypeEnum;
import com.belverel.entity.plugins.ParserConfig;

import java.util.List;
import java.util.Map;

public class HandlerFactory {



    private static String truncate = "truncate table ";

    public static ParserHandler build(ParserConfig parserConfig, IConnection writerConnection) {
        FileType type = FileType.forCode(parserConfig.getFileType());
        // CSV and TXT share CommonHandler, CUSTOM loads a class from the configured jar, and any
        // other type returns null. If forCode yields null, the switch itself throws
        // NullPointerException.
        switch (type) {
            case CSV:
            case TXT:
                return new CommonHandler(parserConfig, writerConnection);
            case CUSTOM:
                return InvokeParser.invoke(parserConfig, writerConnection);
            default:
                return null;

        }
    }

    public static String buildTruncate(ParserConfig parserConfig) {
        DatasourceTypeEnum type = forCode(parserConfig.getWriter().getDataType());
        // Truncate also rejects SFTP, HDFS and MINIO, which the insert switch below accepts.
        switch (type) {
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
                // The table name is appended as given: writer table t gives truncate table t.
                return truncate + parserConfig.getWriterTable();
        }
    }

    public static String buildInsert(ParserConfig parserConfig, List<Map> rowList, Map<Integer, String> columnIndex) {
        DatasourceTypeEnum type = forCode(parserConfig.getWriter().getDataType());
        switch (type) {
            case ELASTICSEARCH:
            case XiaoFeiTian:
            case FTP:
            case AliyunOSS:
            case BM_S3:
                throw new UnsupportedOperationException("不支持的数据库");
            default:
                return commonInsert(parserConfig, rowList, columnIndex);
        }

    }

    private static DatasourceTypeEnum forCode(String dataType) {
        return DatasourceTypeEnum.forCode(dataType);
    }


    /**
     * Builds one statement covering every row. The column list follows columnIndex in ascending
     * index order, and each row's values follow that same order because the rows were filled from
     * the same key set.
     */
    private static String commonInsert(ParserConfig parserConfig, List<Map> rowList, Map<Integer, String> columnIndex) {
        StringBuffer sql = new StringBuffer();
        // Empty rows or an empty mapping give an empty string instead of a statement.
        if (rowList.isEmpty() || columnIndex.isEmpty()) {
            return "";
        }
        sql.append("insert into ").append(parserConfig.getWriterTable());
        StringBuffer columns = new StringBuffer("(");
        for (Map.Entry<Integer, String> column : columnIndex.entrySet()) {
            columns.append(column.getValue()).append(",");
        }
        // The trailing comma is cut from each list. Columns a and b with rows x,y and p,q give
        // insert into T(a,b)values("x","y"),("p","q").
        sql.append(columns.substring(0, columns.length() - 1)).append(")values");
        for (Map<Integer, String> row : rowList) {
            StringBuffer values = new StringBuffer("(");
            // Each value is escaped and wrapped in double quotes: a"b becomes "a""b", a\b becomes
            // "a\\b", and a null value becomes the quoted text null through String.valueOf.
            for (Map.Entry<Integer, String> value : row.entrySet()) {
                // 值中的反斜杠和双引号需转义，避免破坏语句
                values.append("\"").append(String.valueOf(value.getValue()).replace("\\", "\\\\").replace("\"", "\"\"")).append("\",");
            }
            sql.append(values.substring(0, values.length() - 1)).append(")").append(",");
        }
        System.out.println(sql);
        // Drops the comma after the last row group.
        return sql.substring(0, sql.length() - 1);
    }

}
