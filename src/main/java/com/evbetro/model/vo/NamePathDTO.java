/*
 * Holds a public fileId and a package-private namePath, with no accessors.
 */
package com.evbetro.model.vo;

public class NamePathDTO {

    public Long fileId;

    String namePath;
}
