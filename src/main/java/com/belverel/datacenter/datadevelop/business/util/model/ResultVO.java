/*
 * Generic response envelope holding a status code, a message and an optional payload.
 */
package com.belverel.datacenter.datadevelop.business.util.model;

import lombok.Data;

/**
 * 接口返回结果
 */
@Data
public class ResultVO<T> {

    private Integer code;

    private String msg;

    private T data;
}
