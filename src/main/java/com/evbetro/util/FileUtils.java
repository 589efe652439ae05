/*
 * Static file helpers built on Hutool: reading an extension, reading a port number from a settings
 * file, recursive delete and copy, and building a page folder name. The helpers share no state
 * except the precompiled PORT_LINE pattern, which is immutable and reused by every port lookup.
 * None of them catches exceptions, so a failing read or copy reaches the caller unchanged.
 */
package com.evbetro.util;

import cn.hutool.core.io.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件操作
 */
public class FileUtils {

    /** 设置文件中的端口行, 如 port=7160 */
    private static final Pattern PORT_LINE = Pattern.compile("^\\s*port\\s*[=:]\\s*(\\d+)\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * 获取文件扩展名(不含点), 没有扩展名时返回空字符串
     */
    public static String getExtension(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return "";
        }
        // Cuts off any directory part at whichever separator comes last, so dots in folder names
        // are ignored: "a.b/c" leaves "c" and yields "". With neither separator, lastIndexOf gives
        // -1, and -1 + 1 keeps the whole name.
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        // Only text after the last dot counts: "x.tar.gz" gives "gz", ".bashrc" gives "bashrc",
        // and "name." gives an empty string.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * 从驻留服务的设置文件中读取端口, 文件或端口行不存在时返回null
     */
    public static String getPortFromFileContent(String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so both return null before
        // any read.
        if (!file.isFile()) {
            return null;
        }
        // Reads the whole file as UTF-8 lines; the first line that matches PORT_LINE wins, and
        // later port lines are ignored.
        List<String> lines = FileUtil.readLines(file, StandardCharsets.UTF_8);
        for (String line : lines) {
            Matcher matcher = PORT_LINE.matcher(line);
            // matches() must cover the whole line, so "port = 7160" and "PORT:7160" both give
            // "7160", but "port=7160 # main" is skipped; the group holds digits only.
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * 删除文件或整个文件夹
     */
    public static boolean deleteFile(File file) {
        // Hutool's del removes a directory together with its contents; its boolean result is
        // returned unchanged.
        return FileUtil.del(file);
    }

    /**
     * 把源文件夹整个复制为目标文件夹(源为文件时复制文件)
     */
    public static void copyFile(String sourcePath, String destPath) {
        File source = new File(sourcePath);
        File dest = new File(destPath);
        // A directory's contents go into dest, which mkdir creates first; both branches pass true
        // to overwrite existing files.
        if (source.isDirectory()) {
            FileUtil.copyContent(source, FileUtil.mkdir(dest), true);
        } else {
            FileUtil.copy(source, dest, true);
        }
    }

    /**
     * 用户页面目录下当前Office版本的页面文件夹: 目录 + 页面文件名 + "_" + officeVer
     */
    public static String createDistName(String distFolderPath, String pageFile, String officeVer) {
        // Plain concatenation with no separator added, so distFolderPath must end with one:
        // "/pages/" + "dist" + "_" + "3.0" gives "/pages/dist_3.0".
        return distFolderPath + pageFile + "_" + officeVer;
    }
}
