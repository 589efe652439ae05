/*
 * Holds relative paths for the newer file endpoints and two account endpoints as plain string
 * constants, joined by callers onto the configured context path; the path text alone decides which
 * response handling is used.
 */
package com.evbetro.common;

/**
 * 云服务接口地址(v1接口)。含"/v1/"的地址走V1返回处理, 返回体本身即数据;
 * USERINFO和ALLACCOUNTS含"/auth/"而不含"/v1/", 走用户返回处理。
 */
public class ApiV1PathConsts {

    /** 当前用户信息, 返回体绑定为UserAndEnterpriseInfo */
    public static final String USERINFO = "/auth/api/userinfo";
    /** 联盟中所有帐号, 返回体为AccountInfo数组 */
    public static final String ALLACCOUNTS = "/auth/api/union/accounts";

    /**
     * Every path from here down to canManipulateShare contains "/v1/"; handlerChosenByPath shows
     * that a failure on such a path keeps the body's own code and message, for example 404 and
     * 文件不存在.
     */
    public static final String CHILD_FILE_LIST = "/epdrive/api/v1/file/children";
    public static final String MY_SHARE_FILE_LIST = "/epdrive/api/v1/share/mine";
    public static final String JOINED_SHARE_FILE_LIST = "/epdrive/api/v1/share/joined";
    public static final String USER_FOCUSED_FILE_LIST = "/epdrive/api/v1/focus/list";
    public static final String RECENT_FILE_LIST = "/epdrive/api/v1/file/recent";
    public static final String JOINED_DEPARTMENT_LIST = "/epdrive/api/v1/department/joined";
    public static final String JOINED_PACKET_LIST = "/epdrive/api/v1/packet/joined";
    public static final String CREATE_PACKET = "/epdrive/api/v1/packet/create";
    public static final String TRASH_FILE_LIST = "/epdrive/api/v1/trash/list";
    public static final String SEARCH_FILE_LIST = "/epdrive/api/v1/file/search";
    public static final String CHECK_FILENAME_ISEXIST = "/epdrive/api/v1/file/nameExists";
    public static final String FILE_BYNAME_INDIRECTORY = "/epdrive/api/v1/file/byName";
    public static final String ENTERPRISE_PUB = "/epdrive/api/v1/enterprise/pub";
    public static final String FILEPATH = "/epdrive/api/v1/file/path";
    /** 后接文件id, 返回一个数字 */
    public static final String canManipulateShare = "/epdrive/api/v1/share/canManipulate/";
}
