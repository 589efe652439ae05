/*
 * Polls a condition, waiting on a private monitor between checks, until it holds, an optional exit
 * condition fires, the thread is interrupted or the timeout passes. The shorter overloads supply
 * waitTime 0 or a null exitCondition; nothing is returned, so callers recheck their condition.
 */
package com.evbetro.util;

import java.util.function.Supplier;
import java.util.logging.Logger;

public class TimeWaitUtil {
    private static Logger logger = Logger.getLogger("yozosdk");

    /**
     * No method here calls notify on this monitor, so each wait lasts its full interval unless
     * interrupted or woken spuriously.
     */
    private final Object lock = new Object();

    public void waitFor(Supplier<Boolean> supplier, long timeout) {
        waitFor(supplier, timeout, 0, null);
    }
    
    public void waitFor(Supplier<Boolean> supplier, long timeout, Supplier<Boolean> exitCondition) {
        waitFor(supplier, timeout, 0, exitCondition);
    }

    public void waitFor(Supplier<Boolean> supplier, long timeout, long waitTime) {
        waitFor(supplier, timeout, waitTime, null);
    }

    /**
     * waitTime、exitCondition只需要指定其中一个
     */
    public void waitFor(Supplier<Boolean> supplier, long timeout, long waitTime, Supplier<Boolean> exitCondition) {
        logger.finer("waitFor start & timeout: " + timeout);
        long currentTimeMillis = System.currentTimeMillis();

        long remaining = timeout;
        // An already true condition returns at once; otherwise even a timeout of 0 waits at least
        // 500 ms.
        while (!supplier.get()) {
            // 每次至少等待500毫秒
            synchronized (lock) {
                try {
                    lock.wait(Math.max(waitTime, 500));
                } catch (InterruptedException e) {
                    logger.warning("InterruptedException");
                    // The interrupt flag is restored, so the caller can tell the wait was cut short.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (exitCondition != null && exitCondition.get()) {
                logger.warning("不满足等待条件");
                break;
            }
            // 计算剩余时间
            remaining = timeout - (System.currentTimeMillis() - currentTimeMillis);
            if (remaining <= 0) { // 已超时
                break;
            }
        }
        logger.finer("waitFor end & remaining: " + remaining);
    }
    
    
}
