/*
 * Tree node for a folder hierarchy: each node has an int code, a name and a list of child nodes of
 * the same type.
 */
package com.evbetro.model.vo;

import java.util.List;

public class FolderInfo {
    int code;
    String FolderName;
    List<FolderInfo> child;

    public FolderInfo(int code, String folderName, List<FolderInfo> child) {
        this.code = code;
        this.FolderName = folderName;
        // Stores the caller's list reference, so later changes to that list show up in this node;
        // null is accepted.
        this.child = child;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public List<FolderInfo> getChild() {
        return child;
    }

    public void setChild(List<FolderInfo> child) {
        this.child = child;
    }
}
