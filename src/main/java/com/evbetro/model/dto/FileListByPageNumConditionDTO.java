/*
 * Adds a page number and page size to the base folder-list condition; the numbering starts at 1,
 * since pagedLists reads the first two of three files with page 1 and the last with page 2.
 */
package com.evbetro.model.dto;

/**
 * 按页码分页的查询条件
 */
public class FileListByPageNumConditionDTO extends BaseFileListConditionDTO {

    int pageNum;

    int pageSize;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
