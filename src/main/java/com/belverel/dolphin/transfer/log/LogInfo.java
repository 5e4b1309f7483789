/*
 * Holds one log message string; Lombok generates its accessors and no-argument constructor.
 */
package com.belverel.dolphin.transfer.log;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class LogInfo {
    /**
     * 日志信息
     */
    private String logMessage;
}
