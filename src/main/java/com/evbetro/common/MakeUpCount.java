/*
 * Holds plain static int counters, one per compensated operation, that start at 0 and are shared
 * by the whole process.
 */
package com.evbetro.common;

/**
 * 补偿操作(重新设置缓存目录、域名和登录信息后重试)的次数
 */
public class MakeUpCount {

    public static int getCloudCount = 0;

    public static int getFilePathByIdCount = 0;

    public static int getFilePathByPathCount = 0;

    public static int roamingcount = 0;

    public static int uploadCount = 0;
}
