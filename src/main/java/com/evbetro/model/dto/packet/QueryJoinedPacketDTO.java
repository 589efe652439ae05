/*
 * Paging request for joined groups; page and pageSize are Integer wrappers, so either may be left
 * null to leave it unset.
 */
package com.evbetro.model.dto.packet;

/**
 * 查询我加入的群组
 */
public class QueryJoinedPacketDTO {

    Integer page;

    Integer pageSize;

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
}
