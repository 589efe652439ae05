/*
 * Bean for one downloadable version package: product id, version text, package file name and size.
 * productId is a String although UpdateConsts gives product ids as the ints 1 and 2, so comparing
 * the two needs a conversion; fileSize is a nullable Long.
 */
package com.evbetro.model.vo;

/**
 * 版本信息
 */
public class SoftwareVerInfo {

    String productId;

    String version;

    /** 版本包文件名 */
    String filename;

    /** 版本包大小(字节) */
    Long fileSize;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
