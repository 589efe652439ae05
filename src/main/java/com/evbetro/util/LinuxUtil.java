/*
 * Finds a Linux process id by name from ps -ef output and force-kills a process with kill -9,
 * running both commands through Hutool's RuntimeUtil.
 */
package com.evbetro.util;

import cn.hutool.core.util.RuntimeUtil;

/**
 * Linux进程操作
 */
public class LinuxUtil {

    /**
     * 在ps -ef中查找含有该名称的进程, 返回其pid, 未找到时返回空字符串
     */
    public static String getPID(String name) {
        for (String line : RuntimeUtil.execForLines("ps", "-ef")) {
            // Plain substring test on the whole line, arguments included, and the loop returns on
            // the first match, so a broader name can hit an unrelated process listed earlier.
            if (line.contains(name)) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length > 1) {
                    // In ps -ef output the second column is the PID (UID, PID, PPID, ...); a
                    // matching line with a single column is skipped.
                    return columns[1];
                }
            }
        }
        return "";
    }

    /**
     * 结束该pid的进程, 返回kill的输出
     */
    public static String closeProcess(String pid) {
        // An empty pid returns "" without running kill, so closeProcess(getPID(name)) does nothing
        // when the name was not found.
        if (StringUtils.isEmpty(pid)) {
            return "";
        }
        return RuntimeUtil.execForStr("kill", "-9", pid);
    }
}
