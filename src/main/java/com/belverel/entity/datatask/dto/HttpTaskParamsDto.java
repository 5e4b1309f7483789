/*
 * One key/value pair to send with an HTTP collect request, either as a query parameter or as a
 * header, depending on paramType.
 */
package com.belverel.entity.datatask.dto;

import lombok.Data;

/**
 * http请求参数
 */
@Data
public class HttpTaskParamsDto {

    /**
     * Parameter：请求参数；Header：请求头
     */
    private String paramType;

    private String paramKey;

    private String paramValue;
}
