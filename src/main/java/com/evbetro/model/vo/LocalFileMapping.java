/*
 * Bean pairing a cloud file id with a local path; both are objects, so either may be null while
 * unset.
 */
package com.evbetro.model.vo;

/**
 * 本地文件与云文件的对应关系
 */
public class LocalFileMapping {

    Long fileId;

    String localPath;

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
