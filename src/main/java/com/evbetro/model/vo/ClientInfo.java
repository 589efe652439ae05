/*
 * Lazily created singleton view over the ClientInfoDAO store: getInstance builds the one instance
 * and binds the static DAO, and each token and user-info getter reads from that DAO rather than
 * from this object's own fields.
 */
package com.evbetro.model.vo;

import cn.hutool.json.JSONUtil;

import com.evbetro.common.UserAndEnterpriseInfo;

public class ClientInfo<T>{

    static ClientInfo clientInfo;

    static ClientInfoDAO clientInfoDAO;
    UserAndEnterpriseInfo userAndEnterpriseInfo;

    String access_token;

    String refresh_token;

    String auth;

    ClientInfo(){ }

    public static ClientInfo getInstance(){
        if(clientInfo==null){
            clientInfo = new ClientInfo();
            clientInfoDAO = ClientInfoDAO.getInstance();
        }
        return clientInfo;
    }

    /**
     * Drops only the view; the static DAO and its tokens stay, and the next getInstance reattaches
     * the same store.
     */
    public static void clearInstance(){
        clientInfo = null;
    }

    public UserAndEnterpriseInfo getUserAndEnterpriseInfo() {
        return clientInfoDAO.getUserAndEnterpriseInfo();
    }

    public  String getAccess_token() {
        return clientInfoDAO.getAccess_token();
    }

    public String getRefresh_token() {
        return clientInfoDAO.getRefresh_token();
    }

    public String  getAuth() {
        return clientInfoDAO.getAuth();
    }

    /**
     * Formats this object's own fields, not the DAO values that the getters return.
     */
    @Override
    public String toString() {
        return "{uaaCorpUserInfo:'" + JSONUtil.toJsonStr(userAndEnterpriseInfo) + '\'' +
                ", access_token:'" + access_token + '\'' +
                ", refresh_token:'" + refresh_token + '\'' +
                ", auth:'" + auth + '\'' ;
    }
}
