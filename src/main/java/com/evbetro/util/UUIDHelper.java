/*
 * Returns random version-4 UUID strings, either as 32 hex characters with the dashes removed or in
 * the standard 36-character dashed form.
 */
package com.evbetro.util;

import java.util.UUID;

/**
 * UUID
 */
public class UUIDHelper {

    /** 不带横线的UUID, 用作文件名 */
    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 带横线的UUID, 用作任务id */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
