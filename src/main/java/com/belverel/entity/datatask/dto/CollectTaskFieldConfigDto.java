package com.belverel.entity.datatask.dto;

import lombok.Data;

/**
 * 文件列与目标字段的映射
 */
@Data
public class CollectTaskFieldConfigDto {

    /**
     * 列序号，从0开始
     */
    private Integer index;

    /**
     * 目标字段名
     */
    private String fieldSinkName;
}
