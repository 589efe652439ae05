/*
 * Gives the paging window and permission for a department query: by default 30 results from index
 * 0 with permission 9.
 */
package com.evbetro.model.dto.depart;

/**
 * 查询企业部门
 */
public class QueryDepartmentDTO {
    /** 查询个数 */
    Integer limit = 30;
    /** 起始位置 */
    Integer fromIndex = 0;
    /** 部门权限 */
    Integer permission = 9;
    /**
     * Leaves those defaults in place; setters, or direct field access from the same package,
     * change them.
     */
    public QueryDepartmentDTO () {
    }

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

    public Integer getPermission() {
        return permission;
    }

    public void setPermission(Integer permission) {
        this.permission = permission;
    }
}
