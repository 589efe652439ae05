package com.evbetro.common;

/**
 * 基础常量
 */
public class BaseConsts {

    /** 上传文件大小上限(字节), 超过时返回151 */
    public static final long maxUploadFileLength = 1024L * 1024 * 1024;
}
