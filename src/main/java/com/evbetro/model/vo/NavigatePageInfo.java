/*
 * One page of a page-number listing: the requested pageNum and pageSize, the totals, and this
 * page's items. In pagedLists, three files at page size 2 give pages 2, with two items on page 1
 * and one on page 2.
 */
package com.evbetro.model.vo;

import java.util.List;

/**
 * 按页码分页的列表
 */
public class NavigatePageInfo<T> {

    int pageNum;

    int pageSize;

    /** 总条数 */
    long total;

    /** 总页数 */
    int pages;

    /**
     * Holds only the current page's items, so its size is at most pageSize even when total is
     * larger.
     */
    List<T> list;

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

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
