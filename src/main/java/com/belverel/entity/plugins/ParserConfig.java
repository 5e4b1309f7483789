/*
 * Settings for a file parse run: the source folder and name pattern on the reader, how to split
 * files into rows and columns, and which columns go into which fields of the writer's table.
 */
package com.belverel.entity.plugins;

import com.belverel.entity.datasourcemanager.dto.DatasourceDto;
import com.belverel.entity.datatask.dto.CollectTaskFieldConfigDto;
import lombok.Data;

import java.util.List;

/**
 * 文件解析插件配置
 */
@Data
public class ParserConfig {

    private int threadNums;

    private DatasourceDto reader;

    private DatasourceDto writer;

    private String fromFilePath;

    private String fileRuler;

    /**
     * CSV、TXT或CUSTOM
     */
    private String fileType;

    private String writerTable;

    /**
     * Each entry maps a column index to a target field; the tests include one entry that has no
     * field name.
     */
    private List<CollectTaskFieldConfigDto> columnMapping;

    /**
     * 引号字符
     */
    private Character splitChar;

    /**
     * 分隔符
     */
    private char identifier;

    /**
     * 行分隔符
     */
    private String linIdentifier;

    /**
     * 1：跳过首行
     */
    private int skipLine;

    /**
     * 1：写入前清空目标表
     */
    private int cover;

    private String jarName;

    private String jarMainClass;
}
