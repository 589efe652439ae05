/*
 * Describes one upload handed to the resident service: the local temporary file to send, the
 * target folder, the name to use in the cloud, and a file id. fileId is a String while folderId is
 * a primitive long, so an unset folderId reads as 0 rather than null.
 */
package com.evbetro.model.dto;

/**
 * 经驻留服务上传的任务
 */
public class FileUploadDTO {

    String fileId;

    /** 本地临时文件 */
    String filePath;

    long folderId;

    /** 云端文件名 */
    String fileName;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
