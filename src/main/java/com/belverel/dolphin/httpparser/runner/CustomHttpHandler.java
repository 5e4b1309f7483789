/*
 * Treats a response as CSV text, where each non-empty record becomes a row of trimmed strings. The
 * rows are written to the writer table through a placeholder insert, after an optional truncate.
 */
package com.belverel.dolphin.httpparser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.entity.plugins.HttpCollectConfig;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * <p>
 * 默认处理方式
 * </p>
 */
public class CustomHttpHandler extends AbstractHttpHandler {


    public CustomHttpHandler(HttpCollectConfig httpCollectConfig, IConnection writerConnection) {
        super(httpCollectConfig, writerConnection);
    }

    /**
     * 目标表字段
     */
    private static   String columns = "col1, col2, col3";


    @Override
    public void handler(String response) throws Exception {
        processContent(new StringBuffer(response));
    }

    private void processContent(StringBuffer lines) throws Exception {
        List<List<String>> rowList = new ArrayList<>();
        CSVParser parser = CSVFormat.DEFAULT.withTrim().withIgnoreEmptyLines().parse(new StringReader(lines.toString()));
        for (CSVRecord record : parser) {
            // 每条记录为一行，依次对应目标表字段
            rowList.add(record.toList());
        }
        writerConnection(rowList);
    }

    /**
     * <p>
     * 成功数据写入writer端表中
     * </p>
     *
     * @param rowList 数据list
     */
    public void writerConnection(List<List<String>> rowList) throws Exception {
        // A null or empty row list returns before the truncate, so a response with no records
        // leaves the existing table contents in place.
        if(null  == rowList || rowList.isEmpty()){
            return;
        }
        // A cover value of 1 clears the table before the insert; any other value appends to it.
        if (1 == httpCollectConfig.getCover()) {
            boolean truncateResult = writerConnection.execute(HttpHandlerFactory.buildTruncate(httpCollectConfig));
            System.out.println("删除表结果："+truncateResult);
        }
        // The insert names the three fixed columns and binds rowList, with one placeholder per
        // field of each record, so each record must carry three fields.
        boolean insertResult = writerConnection.execute(HttpHandlerFactory.buildInsert(httpCollectConfig, rowList, columns), rowList);
        System.out.println("插入数据结果："+insertResult);
    }
}
