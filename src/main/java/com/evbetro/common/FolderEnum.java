/*
 * Lists the cloud folder roots offered in the dialog and converts them into FolderInfo entries in
 * declaration order.
 */
package com.evbetro.common;

import com.evbetro.model.vo.FolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Office对话框中的云文档目录, code与getFileListByFolderType的目录类型一致
 */
public enum FolderEnum {
    MY_FILE(0, "我的文档"),
    COLLECT(1, "我的收藏"),
    /**
     * Code 2 is skipped; legacyLists shows getFileListByFolderType failing for type 2.
     */
    MY_SHARE(3, "我的共享"),
    JOINED_SHARE(4, "共享给我"),
    RECENT(5, "最近访问"),
    PACKET(6, "我的群组"),
    DEPARTMENT(7, "我的企业文档");

    private final int code;

    private final String folderName;

    FolderEnum(int code, String folderName) {
        this.code = code;
        this.folderName = folderName;
    }

    /**
     * Each call builds a new list of seven entries, one per constant, with null as the third
     * FolderInfo argument; legacyLists expects seven from getOfficeDialogeCloudFolder.
     */
    public static List<FolderInfo> getTotalFolder() {
        List<FolderInfo> folders = new ArrayList<>();
        for (FolderEnum folder : values()) {
            folders.add(new FolderInfo(folder.code, folder.folderName, null));
        }
        return folders;
    }
}
