/*
 * Maps a numeric code to a local page route; getUriByCode scans the constants and returns null for
 * an unknown code. The codes are sparse, 1 and 13 only, so for example code 2 gives null. The
 * ENTERPRISE route is the same index.html with a hash fragment.
 */
package com.evbetro.common;

/**
 * 本地页面地址, 拼在当前页面目录之后
 */
public enum PagePathEnum {
    HOME(1, "/index.html"),
    ENTERPRISE(13, "/index.html#/enterprise");

    private final int code;

    private final String uri;

    PagePathEnum(int code, String uri) {
        this.code = code;
        this.uri = uri;
    }

    public static String getUriByCode(int code) {
        for (PagePathEnum page : values()) {
            if (page.code == code) {
                return page.uri;
            }
        }
        return null;
    }
}
