/*
 * The parse types an input file can have.
 */
package com.belverel.dolphin.parser.config;

/**
 * 文件解析类型，CUSTOM为通过jar包加载的自定义解析类
 */
public enum FileType {
    CSV,
    TXT,
    CUSTOM;

    /**
     * Matches the constant name case-insensitively, so "csv" yields CSV; a null or unknown code
     * returns null.
     */
    public static FileType forCode(String code) {
        for (FileType type : values()) {
            if (type.name().equalsIgnoreCase(code)) {
                return type;
            }
        }
        return null;
    }
}
