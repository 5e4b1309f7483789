/*
 * Parses a UTF-8 text stream in blocks of BATCH_SIZE lines with the same steps as CommonHandler.
 * Each block is run through Commons CSV with the configured quote, delimiter and record separator,
 * reduced to the mapped columns, and inserted through HandlerFactory. handler collects the lines,
 * processContent builds the row maps, and writerConnection sends them as one statement.
 */
package com.belverel.dolphin.parser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.entity.plugins.ParserConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CustomHandler extends AbstractHandler {

    public CustomHandler(ParserConfig parserConfig, IConnection writerConnection) {
        super(parserConfig, writerConnection);
    }

    @Override
    public void handler(InputStream inputStream) throws Exception {

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        // 只跳过文件首行，不影响后续批次
        if (parserConfig.getSkipLine() == 1) {
            // Drops one leading line, and only when skipLine equals 1; later blocks are
            // unaffected.
            reader.readLine();
        }
        // Joined with '\n' because readLine removes line terminators, and the parser needs them to
        // split records.
        StringBuffer lines = new StringBuffer();
        int count = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            count += 1;
            lines.append(line).append('\n');
            // A block is flushed on every 1000th line, so 1999 lines give one full block here plus
            // 999 sent after the loop.
            if (count % BATCH_SIZE == 0) {
                processContent(lines);
                // 清空已处理的行
                lines.setLength(0);
            }
        }

        // An empty buffer here means the last line already completed a block.
        if (!lines.toString().isEmpty()) {
            processContent(lines);
        }

    }

    private void processContent(StringBuffer lines) throws Exception {
        if (null == lines || lines.length() < 1) {
            return;
        }
        List<Map> rowList = new ArrayList<>();
        StringReader stringReader = new StringReader(lines.toString());
        // Built again for every block from the current config; withTrim strips surrounding spaces
        // from each field.
        CSVFormat format = CSVFormat.DEFAULT.withTrim()
                .withQuote(parserConfig.getSplitChar())
                .withDelimiter(parserConfig.getIdentifier())
                .withRecordSeparator(parserConfig.getLinIdentifier())
                .withIgnoreEmptyLines();
        CSVParser parser = format.parse(stringReader);

        for (CSVRecord record : parser) {
            //将每一行转换为一个 Map 存储到结果中
            Map<Integer, String> row = new LinkedHashMap<>();
            for (Integer index : columnIndex.keySet()) {
                // Positions are zero-based; a mapped index past the end of a record throws and
                // stops this file.
                row.put(index, record.get(index));
            }

            // Each row map is filled in ascending index order from the TreeMap keys, matching the
            // column list buildInsert writes.
            rowList.add(row); // 将每一行添加到结果列表中
        }

        // 调用写方法写入目的数据源
        writerConnection(rowList);

    }

    public void writerConnection(List<Map> rowList) throws Exception {

        // A block where every line was blank yields no rows and sends nothing.
        if (null == rowList || rowList.isEmpty()) {
            return;
        }

        // The whole block becomes a single insert statement, and execute's boolean result is only
        // printed.
        boolean insertResult = writerConnection.execute(HandlerFactory.buildInsert(parserConfig, rowList, columnIndex));
        System.out.println("插入数据结果：" + insertResult);
    }


}
