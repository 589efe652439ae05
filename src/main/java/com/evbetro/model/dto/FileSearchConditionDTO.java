/*
 * Holds the criteria for a file search: a name key, type, scope and status filters, sort field and
 * direction, parent id, and paging marker and size. Six of its twelve fields have explicit
 * defaults, so a caller may set only key.
 */
package com.evbetro.model.dto;

import com.evbetro.common.OrderFieldEnum;

/**
 * extGroup, nextMark and limit are wrapper types that stay null when unset, while channel and
 * suffixFilterCode are primitives that read 0. type starts at 1, scope at 0 and status at 1.
 */
public class FileSearchConditionDTO {
    /** 文件名  */
    String key;
    /** 文件类别  */
    Byte extGroup;
    /** 文件类型  */
    Byte type = (byte) 1;
    /** 角色状态  */
    Byte scope = (byte) 0;
    /** 文件状态  */
    Byte status = (byte) 1;
    /** 排序字段  */
    String orderField = OrderFieldEnum.TIME.getName();
    /** 是否逆序  */
    Boolean reverse = true;
    /** 父级id  */
    Long parentId = 0L;
    /** 分页标记  */
    String nextMark;
    /** 分页个数  */
    Integer limit;
    /** 频道类型  */
    byte channel;
    /** 过滤类型code  */
    int suffixFilterCode;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Byte getExtGroup() {
        return extGroup;
    }

    public void setExtGroup(Byte extGroup) {
        this.extGroup = extGroup;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public Byte getScope() {
        return scope;
    }

    public void setScope(Byte scope) {
        this.scope = scope;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    /**
     * Returns the name of OrderFieldEnum.TIME, taken when the instance is built, unless a caller
     * has set another value; a null passed to the setter is stored as null.
     */
    public String getOrderField() {
        return orderField;
    }

    public void setOrderField(String orderField) {
        this.orderField = orderField;
    }

    public Boolean getReverse() {
        return reverse;
    }

    /**
     * Passing null here replaces the default of true.
     */
    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }

    public Long getParentId() {
        return parentId;
    }

    /**
     * parentId keeps 0L if this is never called.
     */
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getNextMark() {
        return nextMark;
    }

    public void setNextMark(String nextMark) {
        this.nextMark = nextMark;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public byte getChannel() {
        return channel;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public int getSuffixFilterCode() {
        return suffixFilterCode;
    }

    public void setSuffixFilterCode(int suffixFilterCode) {
        this.suffixFilterCode = suffixFilterCode;
    }
}
