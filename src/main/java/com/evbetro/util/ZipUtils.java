package com.evbetro.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压
 */
public class ZipUtils {

    /**
     * 解压到目标目录; newTopFolderName不为空时, 把压缩包的顶层文件夹改为该名称(同名目录先删除)
     */
    public static void decompress(File zip, File destDir, String newTopFolderName) throws IOException {
        String topFolder = getTopFolder(zip);
        ZipUtil.unzip(zip, destDir, StandardCharsets.UTF_8);
        if (StringUtils.isEmpty(newTopFolderName) || StringUtils.isEmpty(topFolder) || topFolder.equals(newTopFolderName)) {
            return;
        }
        File target = new File(destDir, newTopFolderName);
        if (target.exists()) {
            FileUtil.del(target);
        }
        if (!new File(destDir, topFolder).renameTo(target)) {
            throw new IOException("重命名解压目录失败: " + topFolder + " -> " + newTopFolderName);
        }
    }

    private static String getTopFolder(File zip) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip, StandardCharsets.UTF_8)) {
            if (!zipFile.entries().hasMoreElements()) {
                return null;
            }
            ZipEntry first = zipFile.entries().nextElement();
            String name = first.getName();
            int slash = name.indexOf('/');
            return slash < 0 ? null : name.substring(0, slash);
        }
    }
}
