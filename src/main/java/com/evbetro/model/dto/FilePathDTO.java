/*
 * Pairs a numeric file id with its name path; both stay null until set.
 */
package com.evbetro.model.dto;

public class FilePathDTO {
    /** 文件id */
    Long fileId;
    /** 文件路径 */
    String namePath;

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getNamePath() {
        return namePath;
    }

    public void setNamePath(String namePath) {
        this.namePath = namePath;
    }
}
