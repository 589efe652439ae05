/*
 * Holds global settings; when isDebug is true, LogConfig also adds a console handler.
 */
package com.evbetro.config;

/**
 * 系统配置信息
 *
 */
public class SystemConfig {

	public static boolean isDebug = false;

	public static final boolean STARTC_LOG_ENABLE = false;

	/**
	 * 所有的Ucloud服务的默认返回超时
	 */
	public static long UCloudServiceReturnTimeout = 40*1000;
}
