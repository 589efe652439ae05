/*
 * Pairs a department record with one file-list entry; both start null and are set independently,
 * with nothing linking one to the other.
 */
package com.evbetro.model.vo;

public class DepartmentAndFolderInfo {

    DepartmentInfo department;

    FileInfoForList fileInfo;

    public DepartmentInfo getDepartment() {
        return department;
    }

    public void setDepartment(DepartmentInfo department) {
        this.department = department;
    }

    public FileInfoForList getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfoForList fileInfo) {
        this.fileInfo = fileInfo;
    }
}
