package com.evbetro.common;

/**
 * 接口返回结果
 *
 * @param <T> 返回数据类型
 */
public interface IResult<T> {

    /**
     * For DefaultResult, success pairs with code 0.
     */
    boolean isSuccess();

    int getCode();

    String getMessage();

    T getData();
}
