/*
 * Holds a share link's URL, password and role id. The class is marked deprecated, so the compiler
 * warns wherever it is used.
 */
package com.evbetro.model.dto;

/**
 * 分享url
 */
@Deprecated
public class ShareUrlDTO {
    /** 角色id */
    Integer linkRoleId;

    /** 分享文件密码 */
    String password;

    /** url路径 */
    String shareURL;

    /**
     * linkRoleId is an Integer and is null until set.
     */
    public Integer getLinkRoleId() {
        return linkRoleId;
    }

    public void setLinkRoleId(Integer linkRoleId) {
        this.linkRoleId = linkRoleId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }
}
