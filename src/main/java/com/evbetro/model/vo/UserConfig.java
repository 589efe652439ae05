/*
 * Process-wide client configuration held mostly in static fields, so every constructor call
 * rewrites settings shared by all instances; only logPath and logLevel belong to each instance.
 * The two full constructors set the server context path only when it is non-empty, assign
 * socketIp, path and the install folder even when they are null, ignore their socketPort and
 * threadNum arguments and fix threadNum at 10. Static setters change single values afterward
 * without the constructors' checks.
 */
package com.evbetro.model.vo;

import com.evbetro.common.LogLevelEnum;
import com.evbetro.util.StringUtils;

import java.util.logging.Logger;

public class UserConfig {

    static Logger logger = Logger.getLogger("yozosdk");
    private static String contextPath="https://auth.docs-service.example";

    private static int socketPort = 7160;

    /**
     * Per instance, defaulting to the JVM working directory from user.dir.
     */
    private String logPath = System.getProperty("user.dir");

    private LogLevelEnum logLevel = LogLevelEnum.WARNING;

    /**
     * Defaults to 5, but either full constructor sets it to 10.
     */
    private static int threadNum = 5;

    private static String socketIp = "127.0.0.1";

    private static String path ="C:\\Users\\user1521\\Desktop";

    /**
     * cacheFolder and installFolder start empty and change only through their static setters.
     */
    private static String cacheFolder  = "";

    private static String installFolder  = "";

    private static String userId = "0";

    private static String distInstallFolder = "";

    private static String officeVer = "0";

	/**
	 * Keeps every default and prints a marker line to standard output.
	 */
	public UserConfig() {
		System.out.println("***********");
	}

    /**
     * @param contextPath       接口域名地址,
     * @param socketIp          通信地址
     * @param socketPort        通信端口(未使用)
     * @param logPath           日志路径
     * @param logLevel          日志级别
     * @param threadNum         线程数(未使用,固定为10)
     * @param path              网盘路径
     * @param distInstallFolder webSDK 安装包路径
     * @param officeVer         Office版本
     */
    public UserConfig(String contextPath, String socketIp, int socketPort, String logPath, LogLevelEnum logLevel, int threadNum, String path, String distInstallFolder, String officeVer) {
        // A null or empty argument keeps the current contextPath; one trailing slash is cut, so
        // a/b/ becomes a/b, while a/b// becomes a/b/.
        if (StringUtils.isNotEmpty(contextPath)) {
            if (contextPath.endsWith("/")) {
                contextPath = contextPath.substring(0, contextPath.length() - 1);
            }
            UserConfig.contextPath = contextPath;
        }
        UserConfig.socketIp = socketIp;
        this.logPath = logPath;
        this.logLevel = logLevel;

        // The threadNum argument is ignored.
        UserConfig.threadNum = 10;
        UserConfig.path = path;
        UserConfig.distInstallFolder = distInstallFolder;
        UserConfig.officeVer = officeVer;
    }

    /**
     * @param contextPath       接口域名地址,
     * @param socketIp          通信地址
     * @param socketPort        通信端口(未使用)
     * @param logPath           日志路径
     * @param logLevel          日志级别
     * @param threadNum         线程数(未使用,固定为10)
     * @param path              网盘路径
     * @param distInstallFolder webSDK 安装包路径
     */
    public UserConfig(String contextPath, String socketIp, int socketPort, String logPath, LogLevelEnum logLevel, int threadNum, String path, String distInstallFolder) {
        // Same rule as the nine-argument constructor, but without trimming a trailing slash.
        if (StringUtils.isNotEmpty(contextPath)) {
            UserConfig.contextPath = contextPath;
        }
        UserConfig.socketIp = socketIp;
        this.logPath = logPath;
        this.logLevel = logLevel;

        UserConfig.threadNum = 10;
        UserConfig.path = path;
        // officeVer is left as it was.
        UserConfig.distInstallFolder = distInstallFolder;
    }

    /**
     * Applies no empty check or slash trimming, unlike the constructors.
     */
    public static void setContextPath(String contextPath) {
        UserConfig.contextPath = contextPath;
    }

    public static String getContextPath() {
        return contextPath;
    }

    public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		UserConfig.userId = userId;
	}

    public static void setSocketPort(int socketPort) {
        UserConfig.socketPort = socketPort;
    }


    public static int getSocketPort() {
        return socketPort;
    }


    /**
     * The only way to set a thread count other than 5 or 10.
     */
    public static void setThreadNum(int threadNum) {
        UserConfig.threadNum = threadNum;
    }

    public String getLogPath() {
        return logPath;
    }


    public LogLevelEnum getLogLevel() {
        return logLevel;
    }

    public static int getThreadNum() {
        return threadNum;
    }

    public static String getSocketIp() {
        return socketIp;
    }

    public static String getPath() {
        return path;
    }

    public static String getCacheFolder() {
        return cacheFolder;
    }

    public static void setCacheFolder(String cacheFolder) {
        UserConfig.cacheFolder = cacheFolder;
    }

    public static String getInstallFolder() {
        return installFolder;
    }

    public static void setInstallFolder(String installFolder) {
        UserConfig.installFolder = installFolder;
    }

    public static String getDistInstallFolder() {
        return distInstallFolder;
    }

    public static void setDistInstallFolder(String distInstallFolder) {
        UserConfig.distInstallFolder = distInstallFolder;
    }

	public static String getOfficeVer() {
        return officeVer;
    }

    public static void setOfficeVer(String officeVer) {
        UserConfig.officeVer = officeVer;
    }
}
