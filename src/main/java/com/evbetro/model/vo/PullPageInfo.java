/*
 * One page of a mark-based listing: passing nextMark back fetches the following page. lastPageMark
 * shows that a short page clears the mark, while an empty page keeps the mark the server sent.
 */
package com.evbetro.model.vo;

import java.util.List;

/**
 * 按标记分页的列表
 */
public class PullPageInfo<T> {

    List<T> items;

    /** 下一页的标记, 最后一页为null */
    String nextMark;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public String getNextMark() {
        return nextMark;
    }

    public void setNextMark(String nextMark) {
        this.nextMark = nextMark;
    }
}
