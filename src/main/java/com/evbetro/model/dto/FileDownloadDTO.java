/*
 * Request bean listing the ids of the files to download; forEdit is a Boolean wrapper, so it may
 * be left null rather than false.
 */
package com.evbetro.model.dto;

import java.util.List;

/**
 * 下载参数
 */
public class FileDownloadDTO {

    List<Long> fileIds;

    /** 是否为编辑下载 */
    Boolean forEdit;

    public List<Long> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<Long> fileIds) {
        this.fileIds = fileIds;
    }

    public Boolean getForEdit() {
        return forEdit;
    }

    public void setForEdit(Boolean forEdit) {
        this.forEdit = forEdit;
    }
}
