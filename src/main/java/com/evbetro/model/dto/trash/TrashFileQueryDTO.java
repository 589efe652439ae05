/*
 * Mutable holder for a paged, sorted and filtered query with a page number and size, a trash type
 * defaulting to 1, and a suffix filter code; setters store values unchecked.
 */
package com.evbetro.model.dto.trash;

public class TrashFileQueryDTO {

    /**
     * 页面规模
     */
    Integer pageSize;

    /**
     * 页数
     */
    Integer pageNum;

    /**
     * 删除者类型
     */
    Byte trashType = 1;

    /**
     * 排序字段
     */
    String sortField;

    /**
     * 排序方式
     */
    Boolean sortWay;

    /**
     * 文件类型筛选
     */
    int suffixFilterCode;

    /**
     * pageSize and pageNum have no defaults and read null until set.
     */
    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Byte getTrashType() {
        return trashType;
    }

    /**
     * Passing null replaces the default of 1.
     */
    public void setTrashType(Byte trashType) {
        this.trashType = trashType;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * Boolean, so null is a possible third state besides true and false.
     */
    public Boolean getSortWay() {
        return sortWay;
    }

    public void setSortWay(Boolean sortWay) {
        this.sortWay = sortWay;
    }

    /**
     * Primitive int, so it reads 0 when never set.
     */
    public int getSuffixFilterCode() {
        return suffixFilterCode;
    }

    public void setSuffixFilterCode(int suffixFilterCode) {
        this.suffixFilterCode = suffixFilterCode;
    }
}
