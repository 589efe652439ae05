/*
 * Names the target of a file operation by id, version and uuid, plus a mobile flag. Every field is
 * a boxed or object type, so each stays null until it is set.
 */
package com.evbetro.model.dto;

public class FileOperateDTO {
    /** 文件id */
    private String fileId;

    /** 文件版本 */
    private Short version;

    /** 是否是手机端操作 */
    private Boolean mobile;

    /** Uuid */
    private String uuid;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public Short getVersion() {
        return version;
    }

    public void setVersion(Short version) {
        this.version = version;
    }

    public Boolean getMobile() {
        return mobile;
    }

    public void setMobile(Boolean mobile) {
        this.mobile = mobile;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
