/*
 * Gives the paging window, sort and type filter for a query of focused files. By default it asks
 * for 30 items from index 0, sorted by the field named mTime, with type 0.
 */
package com.evbetro.model.dto.focus;

/**
 * 查询关注的文件
 */
public class QueryFocusFileDTO {
    /** 查询个数 */
    Integer limit = 30;
    /** 查询的起始位置 */
    Integer fromIndex = 0;


    /** 排序字段(默认时间) */
    String sortField = "mTime";
    /** 排序方式 */
    Boolean sortWay;
    /**
     * 筛选字段
     */
    Byte type = 0;
    /** 过滤类型code */
    int suffixFilterCode;

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(Integer fromIndex) {
        this.fromIndex = fromIndex;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * sortWay has no default, so this returns null until setSortWay is called, unlike the other
     * sort and paging fields.
     */
    public Boolean getSortWay() {
        return sortWay;
    }

    public void setSortWay(Boolean sortWay) {
        this.sortWay = sortWay;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    /**
     * suffixFilterCode is a primitive and reads 0 when it has never been set.
     */
    public int getSuffixFilterCode() {
        return suffixFilterCode;
    }

    public void setSuffixFilterCode(int suffixFilterCode) {
        this.suffixFilterCode = suffixFilterCode;
    }
}
