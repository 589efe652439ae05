/*
 * Paging and filter request for the files the user shared. page and pageSize are nullable
 * Integers, suffixFilterCode is a primitive int that defaults to 0, and sortWay is a Boolean with
 * three states: null, true or false.
 */
package com.evbetro.model.dto.share;

/**
 * 查询我共享的文件
 */
public class ShareFileQueryDTO {

    Integer page;

    Integer pageSize;

    /** 文件类型后缀 */
    int suffixFilterCode;

    /** 排序方式 */
    Boolean sortWay;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public int getSuffixFilterCode() {
        return suffixFilterCode;
    }

    public void setSuffixFilterCode(int suffixFilterCode) {
        this.suffixFilterCode = suffixFilterCode;
    }

    public Boolean getSortWay() {
        return sortWay;
    }

    public void setSortWay(Boolean sortWay) {
        this.sortWay = sortWay;
    }
}
