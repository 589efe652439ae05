/*
 * Mutable bean of four string fields with getters and setters, filled by binding a response body.
 * In signIn, alice's login binds userId "1001", and the session rebuilt from her tokens reports
 * corpRole "admin".
 */
package com.evbetro.common;

/**
 * 用户及其所在企业, 由登录和用户信息接口的返回体绑定
 */
public class UserAndEnterpriseInfo {

    String userId;

    String name;

    /** 所在企业, 不在企业时为null */
    String corp;

    /** 在企业中的角色 */
    String corpRole;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCorp() {
        return corp;
    }

    public void setCorp(String corp) {
        this.corp = corp;
    }

    public String getCorpRole() {
        return corpRole;
    }

    public void setCorpRole(String corpRole) {
        this.corpRole = corpRole;
    }
}
