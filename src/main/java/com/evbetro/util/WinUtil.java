/*
 * Force-kills every Windows process with the given image name through taskkill /F /IM and returns
 * the command's output text.
 */
package com.evbetro.util;

import cn.hutool.core.util.RuntimeUtil;

/**
 * Windows进程操作
 */
public class WinUtil {

    /**
     * 按映像名结束进程, 返回taskkill的输出
     */
    public static String closeProcess(String image) {
        return RuntimeUtil.execForStr("taskkill", "/F", "/IM", image);
    }
}
