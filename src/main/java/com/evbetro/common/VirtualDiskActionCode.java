/*
 * Holds integer codes for virtual disk actions such as upload, domain setup, and stopping or
 * cancelling tasks; the values are not contiguous and jump from 5 to 21.
 */
package com.evbetro.common;

public class VirtualDiskActionCode {
    /** 上传 */
    public final static int UPLOAD = 4;
    /** 设置域名 */
    public final static int SET_DOMAIN = 5;
    /** c盘任务  */
    public final static int CHECK_C_TASK = 21;
    /** 本地设备  */
    public final static int LOCAL_DEVICE = 22;
    /** 停止所有下载  */
    public final static int STOP_DOWNLOAD_TASKS = 23;

    /** 是否存在下载任务  */
    public final static int EXIST_DOWNLOAD_TASK = 24;
    /** 取消所有任务  */
    public final static int CANCEL_ALL_TASK = 25;
    /** 设置当前漫游状态  */
    public final static int IS_ROAM = 26;
}
