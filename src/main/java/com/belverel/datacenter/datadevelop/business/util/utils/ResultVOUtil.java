/*
 * Builds ResultVO instances. success uses code 0, a fixed message and the payload; error takes the
 * code and message and leaves data null.
 */
package com.belverel.datacenter.datadevelop.business.util.utils;

import com.belverel.datacenter.datadevelop.business.util.model.ResultVO;

public class ResultVOUtil {

    public static <T> ResultVO<T> success(T data) {
        ResultVO<T> resultVO = new ResultVO<>();
        resultVO.setCode(0);
        resultVO.setMsg("成功");
        resultVO.setData(data);
        return resultVO;
    }

    public static <T> ResultVO<T> error(Integer code, String msg) {
        ResultVO<T> resultVO = new ResultVO<>();
        resultVO.setCode(code);
        resultVO.setMsg(msg);
        return resultVO;
    }
}
