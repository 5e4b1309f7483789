/*
 * Describes one listed file for FtpConnection's listing: where it is, its size in bytes and its
 * last-modified time.
 */
package com.belverel.datacenter.datadevelop.business.collection.collector.vo;

import lombok.Data;

/**
 * 文件元数据
 */
@Data
public class FileProperties {

    /**
     * 文件完整路径
     */
    private String fileFullPath;

    /**
     * 相对于列出目录的路径，不以"/"开头
     */
    private String fileRelativePath;

    private long fileSize;

    /**
     * 最后修改时间（毫秒）
     */
    private long lastModifyTime;
}
