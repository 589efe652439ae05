/*
 * Maps a numeric code to a cloud page path; getUriByCode scans the three constants in order and
 * returns the path of the first code that matches.
 */
package com.evbetro.common;

/**
 * 云端页面地址, 拼在域名之后
 */
public enum CloudPagePathEnum {
    HOME(0, "/"),
    SHAREURL(1, "/share/"),
    SWITCHACCOUNTURL(2, "/switchAccount");

    private final int code;

    private final String uri;

    CloudPagePathEnum(int code, String uri) {
        this.code = code;
        this.uri = uri;
    }

    public int getCode() {
        return code;
    }

    public static String getUriByCode(int code) {
        for (CloudPagePathEnum page : values()) {
            if (page.code == code) {
                return page.uri;
            }
        }
        // An unknown code gives null instead of throwing; links() shows getCloudPageUrl(99) then
        // reports a failure.
        return null;
    }
}
