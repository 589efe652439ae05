/*
 * Bean for a file as the cloud reports it after an upload. transferOverHttp shows that uploading
 * again to an existing file id returns that file with currentVersion 2; currentVersion is a
 * nullable Short.
 */
package com.evbetro.model.vo;

/**
 * 上传后的文件
 */
public class UploadFileInfo {

    Long fileId;

    String name;

    /** 当前版本 */
    Short currentVersion;

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Short getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(Short currentVersion) {
        this.currentVersion = currentVersion;
    }
}
