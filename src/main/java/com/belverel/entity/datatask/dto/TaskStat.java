/*
 * Per-task statistics record. With chained accessors every setter returns this, so all values can
 * be set in one expression.
 */
package com.belverel.entity.datatask.dto;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 任务统计数据
 */
@Data
@Accessors(chain = true)
public class TaskStat {

    private Long taskId;

    /**
     * 统计周期，yyyyMMdd
     */
    private String statCycle;

    private Long totalNum;

    private Long shouldNum;

    private Long succeedNum;

    private Long parserNum;

    private String unitCode;

    private String unitName;
}
