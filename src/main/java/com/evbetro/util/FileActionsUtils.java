/*
 * Defines file permissions as single-bit flags and tests them against a combined permission mask.
 * Bits 0 to 14 are int constants; bits 15 to 25 are doubles from Math.pow. Each isCan method
 * passes the mask and one int flag to doAction, and returns true exactly when that bit is set.
 */
package com.evbetro.util;

/**
 * 权限定义
 */
public class FileActionsUtils {

    /** 可读 */
    public static final int READ = 1;
    /** 查看评论 */
    public static final int COMMENT_READ = 2;
    /** 编辑内容 */
    public static final int WRITE = 4;
    /** 共享 */
    public static final int SHARE = 8;
    /** 移动 */
    public static final int MOVE = 16;
    /** 下载的权限 */
    public static final int DOWNLOAD = 32;
    /** 创建副本（复制） */
    public static final int COPY = 64;
    /** 文件置顶 */
    public static final int STICK_TO_TOP = 128;
    /** 删除文件 */
    public static final int DELETE = 256;

    /** 重命名 */
    public static final int RENAME = 512;

    /** 供在线编辑上传文件 */
    public static final int UPLOAD = 1024;
    
    /** 供在线编辑上传文件 */
    public static final int UPLOADVERSION = 2048;
    
    /** 查看所有版本 */
    public static final int LIST_ALL_VERSION = 4096;
    
    /** 设置文档版本为当前版本 */
    public static final int SET_CURRENT_VERSION = 8192;

    /** 离开文件所在的文件夹 */
    public static final int LEAVE = 16384;

    /** 发表评论的权限 */
    public static final double COMMENT_CREATE = Math.pow(2, 15);
    /** 删除评论的权限 */
    public static final double COMMENT_DEL = Math.pow(2, 16);
    /** 结束/恢复评论的权限 */
    public static final double COMMENT_FINISH = Math.pow(2, 17);
    /** 标签的权限 */
    public static final double TAG = Math.pow(2, 18);
    /** 查看日志的权限 */
    public static final double LOG = Math.pow(2, 19);
    /** 只能上传的权限 */
    public static final double ONLY_UPLOAD = Math.pow(2, 20);
    /** 发起评估的权限 */
    public static final double START_EVALUATION = Math.pow(2, 21);
    /** 解锁文件 */
    public static final double UNLOCK = Math.pow(2, 22);
    /** 管理文件权限 */
    public static final double MANAGE_FILE_PERMISSION = Math.pow(2, 23);
    /** 使用打印*/
    public static final double PRINT = Math.pow(2, 24);

    /**
     * Value 2^25, the bit just above PRINT, so every flag in the class occupies its own bit.
     */
    public static final double MANAGE_SECRET = Math.pow(2,25);

    
    /**
     * 是否能上传文件
     */
    public static boolean isCanUpload(int doActions) {
        // For a mask of 1056 (UPLOAD 1024 plus DOWNLOAD 32) this returns true, as does
        // isCanDownload, while isCanEdit returns false because bit 2048 is clear.
        return doAction(doActions, UPLOAD) == 0;
    }
    
    /**
     * 是否能编辑（上传新版本）
     */
    public static boolean isCanEdit(int doActions) {
        return doAction(doActions, UPLOADVERSION) == 0;
    }

    /**
     * 是否能下载
     */
    public static boolean isCanDownload(int doActions) {
        return doAction(doActions, DOWNLOAD) == 0;
    }

    private static int doAction(Integer actions, int role) {
        // The int flags are single bits below the sign bit, so any overlap is positive; the return
        // code is inverted, with 0 meaning set and 1 meaning clear.
        int canDo = actions & role;
        if(canDo > 0){
            return 0;
        }
        return 1;
    }



}
