/*
 * Holds relative endpoint paths and a few absolute page addresses as string constants with no
 * logic, so each value matters only as text that other code joins to a base address. Collect and
 * cancel-collect share one path, as do focus and cancel-focus, so the two operations in each pair
 * must be told apart by something other than the path. Because the path text decides which
 * response handling applies, changing a value here can change how its response is parsed, not only
 * where the request goes.
 */
package com.evbetro.common;

/**
 * 云服务接口地址(旧版接口), 拼在UserConfig.getContextPath()之后。
 * 这些地址不含"/v1/"、"/auth/"和"/enterprise/", 所以走默认的返回处理: {"success":true,"data":...}
 */
public class ApiPathConsts {

    /** 登录(走登录处理) */
    public static final String LOGIN = "/sso/login";
    /** 登出, 成功时返回{} */
    public static final String LOGOUT = "/sso/logout";

    /** 最近文件, data.files */
    public static final String RECENTLY_FILE_LIST = "/api/file/recent";
    /** 文件夹下的文件, data.fileArr */
    public static final String USER_FILE_LIST = "/api/file/list";
    /** 收藏的文件, data.list */
    public static final String MARK_FILE_LIST = "/api/file/collect/list";
    /** 我共享的文件, data.fileArr */
    public static final String USER_SHARED_FILE_LIST = "/api/share/mine";
    /** 共享给我的文件, data.fileArr */
    public static final String USER_JOINED_SHARE_FILE_LIST = "/api/share/joined";
    /** 关注的文件, data.list */
    public static final String USER_FOCUSED_FILE_LIST = "/api/file/focus/list";
    /** 我加入的群组, data为数组 */
    public static final String JOINED_PACKET_LIST = "/api/packet/joined";
    /** 文件的所有版本, data.verArr */
    public static final String ALL_VERSION = "/api/file/versions";
    /** 我的部门文件夹, data.list */
    public static final String MY_DEPARTMENT_FOLDERS = "/api/department/folders";

    /**
     * Same string as CANCEL_COLLECT; comparing a path against these constants cannot tell the two
     * operations apart.
     */
    public static final String COLLECT = "/api/file/collect";
    public static final String CANCEL_COLLECT = "/api/file/collect";
    /**
     * Same string as CANCEL_FOCUS, so the same limit applies.
     */
    public static final String FOCUS = "/api/file/focus";
    public static final String CANCEL_FOCUS = "/api/file/focus";
    public static final String RENAME = "/api/file/rename";
    public static final String DELETE = "/api/file/delete";
    public static final String REMOVE_FILE_ACCESS = "/api/file/removeAccess";
    public static final String leaveFile = "/api/file/leave";
    /** 下载, data为下载地址 */
    public static final String DOWNLOAD = "/api/file/download";
    /** 上传, data.appResponseData */
    public static final String UPLOAD = "/api/file/upload";
    public static final String checkUploadAuth = "/api/file/checkUploadAuth";
    public static final String checkRemainSpace = "/api/file/checkRemainSpace";
    /** 预览, data为预览地址 */
    public static final String getPrewviewUrl = "/api/file/preview";
    public static final String createByTemplate = "/api/file/createByTemplate";
    public static final String createFolder = "/api/file/createFolder";
    /** 后接"/"和文件id */
    public static final String getFileInfoByFileId = "/api/file/info";
    public static final String getFileInfoByFileIdWithAction = "/api/file/infoWithAction";

    /** 版本信息, data为数组 */
    public static final String getSoftVerInfoUrl = "/api/software/versions";
    /** 下载版本包 */
    public static final String updateVerApi = "/api/software/download";

    /** 云端页面 */
    public static final String FORGET_URL = "https://www.docs-service.example/forget";
    public static final String REGISTER_URL = "https://www.docs-service.example/register";
    /**
     * Not an endpoint: links() shows getForgetPwdUrl appending this address, URL-encoded, as the
     * success query parameter after the forget page, and the register address also carries a
     * success parameter.
     */
    public static final String SUCCESS_PARAM = "https://www.docs-service.example/login";
    /**
     * One address serves both the service and the privacy agreement; links() shows the two differ
     * only by the fragment appended after it.
     */
    public static final String PROTOCOL = "https://www.docs-service.example/protocol";
}
