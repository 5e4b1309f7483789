/*
 * Formats the current time with a pattern the caller gives.
 */
package com.belverel.datacenter.datadevelop.business.util.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 按指定格式返回当前时间，如 yyyyMMdd
     */
    public static String getNowTimeString(String pattern) {
        // A new formatter on each call means no SimpleDateFormat is shared between threads; the
        // JVM's default time zone applies.
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
