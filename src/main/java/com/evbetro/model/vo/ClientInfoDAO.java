/*
 * Singleton store for the session's tokens, auth value and user and enterprise info. Setters are
 * public while getters are package-private, so code outside this package reads these values
 * through ClientInfo.
 */
package com.evbetro.model.vo;

import com.evbetro.common.UserAndEnterpriseInfo;

public class ClientInfoDAO{

    static ClientInfoDAO clientInfoDAO;
    UserAndEnterpriseInfo userAndEnterpriseInfo;

    String access_token;

    String refresh_token;

    String auth;

    /**
     * Synchronized, so every thread gets the one store that holds the tokens.
     */
    public static synchronized ClientInfoDAO getInstance(){
        if(clientInfoDAO==null){
            clientInfoDAO = new ClientInfoDAO();
        }
        return clientInfoDAO;
    }

    UserAndEnterpriseInfo getUserAndEnterpriseInfo() {
        return userAndEnterpriseInfo;
    }

    public void setUserAndEnterpriseInfo(UserAndEnterpriseInfo userAndEnterpriseInfo) {
        this.userAndEnterpriseInfo = userAndEnterpriseInfo;
    }

    String getAccess_token() {
        return access_token;
    }

    /**
     * Overwrites any previous token, and a null argument is stored as given.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * Nulls only the access and refresh tokens; auth and the user and enterprise info keep their
     * values.
     */
    public void clearToken() {
        this.access_token = null;
        this.refresh_token = null;
    }
}
