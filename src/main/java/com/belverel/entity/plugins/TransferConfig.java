/*
 * Settings for a file sync run from a reader folder to a writer folder, with a name filter, a sync
 * policy and an overwrite switch.
 */
package com.belverel.entity.plugins;

import com.belverel.entity.datasourcemanager.dto.DatasourceDto;
import lombok.Data;

/**
 * 文件同步插件配置
 */
@Data
public class TransferConfig {

    /**
     * Sent back as taskId in the statistics the run posts.
     */
    private Long taskId;

    private int threadNums;

    private DatasourceDto reader;

    private DatasourceDto writer;

    private String fromFilePath;

    private String toFilePath;

    /**
     * 文件名正则
     */
    private String fileRuler;

    /**
     * 1：增量同步；2：全量同步
     */
    private int policy;

    /**
     * 1：覆盖同名文件
     */
    private int cover;
}
