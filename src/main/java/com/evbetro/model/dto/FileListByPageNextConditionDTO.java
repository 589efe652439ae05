/*
 * Adds a page size and a next-page marker to the base list conditions for page-by-page listing;
 * limit starts at 0 and nextMark at null.
 */
package com.evbetro.model.dto;

public class FileListByPageNextConditionDTO extends BaseFileListConditionDTO {
    int limit;
    String nextMark;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getNextMark() {
        return nextMark;
    }

    public void setNextMark(String nextMark) {
        this.nextMark = nextMark;
    }
}
