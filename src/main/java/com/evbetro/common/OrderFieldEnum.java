/*
 * Maps sort fields to the name the server expects; TIME is sent as mtime through getName.
 */
package com.evbetro.common;

/**
 * 排序字段
 */
public enum OrderFieldEnum {
    TIME("mtime");

    private final String name;

    OrderFieldEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
