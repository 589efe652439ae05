/*
 * Bean for one account in the union; signIn reads the userIds "1001" and "1002" from the accounts
 * returned for alice.
 */
package com.evbetro.model.vo;

/**
 * 联盟中的一个帐号
 */
public class AccountInfo {

    String userId;

    String name;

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
}
