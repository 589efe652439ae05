/*
 * Enumerates file types by numeric code; only DIR, with code 2, is declared, and getType returns
 * that code.
 */
package com.evbetro.common;

/**
 * 文件类型: 1为文件, 2为文件夹
 */
public enum FileTypeEnum {
    DIR(2);

    private final int type;

    FileTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
