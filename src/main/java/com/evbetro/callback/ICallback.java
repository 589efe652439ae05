/*
 * Declares the single callback an asynchronous task calls with its IResult once it finishes.
 */
package com.evbetro.callback;

import com.evbetro.common.IResult;

/**
 * 异步任务完成后的回调
 */
public interface ICallback {

    void callbackSucess(IResult result);
}
