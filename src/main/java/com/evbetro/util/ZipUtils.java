/*
 * Extracts an archive with Hutool, then uses entry metadata read beforehand with Commons Compress
 * to set execute bits and, on request, to rename the archive's top folder. The entry list is
 * gathered first and the ZipFile closed before extraction starts. A failed rename throws
 * IOException after the files are already extracted, so the caller can be left with the old folder
 * name on disk.
 */
package com.evbetro.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * 解压
 */
public class ZipUtils {

    /**
     * 解压到目标目录, 保留压缩包记录的可执行权限(驻留服务的程序); newTopFolderName不为空时,
     * 把压缩包的顶层文件夹改为该名称(同名目录先删除)
     */
    public static void decompress(File zip, File destDir, String newTopFolderName) throws IOException {
        List<ZipArchiveEntry> entries;
        // Collections.list copies the entries into a list, so they can still be read after
        // try-with-resources closes the archive.
        try (ZipFile zipFile = ZipFile.builder().setFile(zip).get()) {
            entries = Collections.list(zipFile.getEntries());
        }
        ZipUtil.unzip(zip, destDir, StandardCharsets.UTF_8);
        for (ZipArchiveEntry entry : entries) {
            // 0100 is octal, the owner-execute bit (64 decimal): mode 0755 passes and 0644 does
            // not. Entries with no Unix mode recorded report 0 and are skipped.
            if (!entry.isDirectory() && (entry.getUnixMode() & 0100) != 0) {
                // Passing false for ownerOnly grants execute to every user, not only the owner;
                // the boolean result is ignored.
                new File(destDir, entry.getName()).setExecutable(true, false);
            }
        }
        String topFolder = getTopFolder(entries);
        // Stops without renaming when no new name is given, when the archive has no top folder, or
        // when that folder already has the wanted name.
        if (StringUtils.isEmpty(newTopFolderName) || StringUtils.isEmpty(topFolder) || topFolder.equals(newTopFolderName)) {
            return;
        }
        File target = new File(destDir, newTopFolderName);
        // A leftover folder with the new name is removed first, because File.renameTo fails on
        // many platforms when the destination exists.
        if (target.exists()) {
            FileUtil.del(target);
        }
        if (!new File(destDir, topFolder).renameTo(target)) {
            throw new IOException("重命名解压目录失败: " + topFolder + " -> " + newTopFolderName);
        }
    }

    private static String getTopFolder(List<ZipArchiveEntry> entries) {
        if (entries.isEmpty()) {
            return null;
        }
        // Only the first entry is read: "app/bin/run" gives "app", while a first entry at the root
        // such as "readme.txt" gives null, so nothing is renamed even if every later entry sits in
        // one folder.
        String name = entries.get(0).getName();
        int slash = name.indexOf('/');
        return slash < 0 ? null : name.substring(0, slash);
    }
}
