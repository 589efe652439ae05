/*
 * Mutable holder for a paged list query: a page size limit defaulting to 30, a permission code
 * defaulting to 9, a continuation marker, a sort field and direction, and a suffix filter code.
 * Setters store values as given, with no range or null checks.
 */
package com.evbetro.model.dto.share;

public class JoinedFileQueryDTO {

    /**
     * 每页条数
     */
    Integer limit = 30;

    /**
     * 权限类型
     */
    Integer permission = 9;

    /**
     * Has no initial value, so it reads null until set.
     */
    String nextMark;

    /**
     * 排序字段
     */
    String sortField;

    /**
     * 文件类型后缀
     */
    int suffixFilterCode;

    /**
     * 排序方式
     */
    Boolean sortWay;

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getPermission() {
        return permission;
    }

    public void setPermission(Integer permission) {
        this.permission = permission;
    }

    public String getNextMark() {
        return nextMark;
    }

    public void setNextMark(String nextMark) {
        this.nextMark = nextMark;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * Primitive int, so an unset filter reads 0 rather than null.
     */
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
