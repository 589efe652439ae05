/*
 * Implements ICallback by only writing each received result to a class-wide java.util.logging
 * logger at INFO level.
 */
package com.evbetro.callback;

import com.evbetro.common.IResult;

import java.util.logging.Logger;

/**
 * 只记录结果的回调
 */
public class TestCallback implements ICallback {

    static Logger logger = Logger.getLogger(TestCallback.class.getName());

    @Override
    public void callbackSucess(IResult result) {
        // Concatenation calls the result's toString, so for a DefaultResult the whole success,
        // code, message and data line is logged.
        logger.info("回调结果:" + result);
    }
}
