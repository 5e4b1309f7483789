/*
 * Base for the parser handlers. It holds the config and the writer connection, and at construction
 * it builds the sorted map from source column index to target field name that subclasses use to
 * choose and order columns.
 */
package com.belverel.dolphin.parser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.entity.datatask.dto.CollectTaskFieldConfigDto;
import com.belverel.entity.plugins.ParserConfig;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class AbstractHandler implements ParserHandler {

    public static final int BATCH_SIZE = 1000;

    protected ParserConfig parserConfig;

    protected IConnection writerConnection;

    /**
     * A TreeMap, so iteration runs in ascending column index, and both the insert column list and
     * each row's values follow that order.
     */
    protected Map<Integer, String> columnIndex = new TreeMap<>();

    public AbstractHandler(ParserConfig parserConfig, IConnection writerConnection) {
        this.parserConfig = parserConfig;
        this.writerConnection = writerConnection;
        handlerIndex(this.parserConfig.getColumnMapping());
    }

    /**
     * 建立列序号到目标字段名的映射，未配置目标字段名的列不入库
     */
    protected void handlerIndex(List<CollectTaskFieldConfigDto> mappings) {
        if (null == mappings || mappings.isEmpty()) {
            return;
        }
        for (CollectTaskFieldConfigDto mapping : parserConfig.getColumnMapping()) {
            // Columns without a sink name stay out of the map, so they are neither read from
            // records nor inserted.
            if (null == mapping.getFieldSinkName() || mapping.getFieldSinkName().isEmpty()) {
                continue;
            }
            // A repeated index keeps the last name: index 2 mapped to a and then b leaves 2 mapped
            // to b.
            columnIndex.put(mapping.getIndex(), mapping.getFieldSinkName());
        }
    }


}
