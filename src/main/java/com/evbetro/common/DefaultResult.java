/*
 * Implements IResult as an immutable value whose private constructor is reached only through the
 * static factories. Every success factory pairs success with SUCCESS_CODE, and every failure
 * factory uses FAIL_CODE except failResult(int, String), which keeps the code it is given. Data is
 * null unless the factory takes a payload, so failResult(String, T) is the one way for a failure
 * to still carry data.
 */
package com.evbetro.common;

/**
 * 默认的返回结果: 成功时code为0, 失败时为调用方给出的code, 未给出时为-1
 */
public class DefaultResult<T> implements IResult<T> {

    public static final int SUCCESS_CODE = 0;

    public static final int FAIL_CODE = -1;

    private final boolean success;

    private final int code;

    private final String message;

    private final T data;

    private DefaultResult(boolean success, int code, String message, T data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> IResult<T> successResult() {
        return new DefaultResult<>(true, SUCCESS_CODE, "操作成功", null);
    }

    public static <T> IResult<T> successResult(T data) {
        return new DefaultResult<>(true, SUCCESS_CODE, "操作成功", data);
    }

    public static <T> IResult<T> successResult(String message, T data) {
        return new DefaultResult<>(true, SUCCESS_CODE, message, data);
    }

    public static <T> IResult<T> failResult() {
        return new DefaultResult<>(false, FAIL_CODE, "操作失败", null);
    }

    public static <T> IResult<T> failResult(String message) {
        return new DefaultResult<>(false, FAIL_CODE, message, null);
    }

    /**
     * The only factory in this class that keeps a caller-chosen code, such as the 101, 150 or 207
     * the tests expect; its data is always null.
     */
    public static <T> IResult<T> failResult(int code, String message) {
        return new DefaultResult<>(false, code, message, null);
    }

    /**
     * Unlike failResult(String), this keeps a payload alongside the failure, while the code stays
     * FAIL_CODE.
     */
    public static <T> IResult<T> failResult(String message, T data) {
        return new DefaultResult<>(false, FAIL_CODE, message, data);
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // The message is quoted, but data is printed through its own toString without quotes; for
        // example successResult() prints {success:true, code:0, message:'操作成功', data:null}.
        return "{success:" + success + ", code:" + code + ", message:'" + message + "', data:" + data + "}";
    }
}
