/*
 * Holds names used by updates: a temp folder, path pieces that begin with the platform file
 * separator, and static counters.
 */
package com.evbetro.config;

import java.io.File;

/**
 * 更新配置信息
 *
 */

public class UpdateConfig {

	/**
	 * Unlike the other paths here, tempFilePath has no leading separator.
	 */
	public static String tempFilePath = "tempUpdate";

	public static String softFile = File.separator + "Release";

	public static String pageFile = File.separator + "dist";

	/** 安装包下的客户端 */
	public static final String softName = File.separator + "UCloudService.exe";

	//客户端更新包名称
	public static final String softFolderName = File.separator + "UCloudService-full";

	/** 服务配置 */
	public static final String softConfig = File.separator + "Server.ini";

	/** 客户端预览页面版本号 */
	public static String initPageVer = "0";

	/** 记录客户端启动次数 */
	public static int visitPagecount = 0;

	/** 定义通信唯一端口号 */
	public static final String softPort = File.separator + ".ucloudService";
}
