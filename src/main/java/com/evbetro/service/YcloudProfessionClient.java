/*
 * Gives an SDK one entry point for cloud file work. Account, list, share and file calls go
 * straight to service singletons, while opening, uploading, cache setup and task control go over a
 * local socket to a resident service process that startC launches and watches. init must run
 * first: it creates the thread pool, reads the service port and fills the static fields that
 * getInstance checks, and every clone shares that static state. Each socket call tags its request
 * with a fresh UUID, polls VirtualDiskClient.taskMap for the reply stored under that key until a
 * timeout or until circleConn is cleared, and decodes it with getIresult or getBooleanIresult.
 * Open and upload calls can retry after resending cache folder, domain and login data, bounded by
 * counters in MakeUpCount.
 */
package com.evbetro.service;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.UUID;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.evbetro.callback.ICallback;
import com.evbetro.callback.TestCallback;
import com.evbetro.common.BaseConsts;
import com.evbetro.common.CloudPagePathEnum;
import com.evbetro.common.DefaultResult;
import com.evbetro.common.FileTypeEnum;
import com.evbetro.common.FolderEnum;
import com.evbetro.common.IResult;
import com.evbetro.common.MakeUpCount;
import com.evbetro.common.PagePathEnum;
import com.evbetro.common.UpdateConsts;
import com.evbetro.common.UserAndEnterpriseInfo;
import com.evbetro.common.VirtualDiskActionCode;
import com.evbetro.config.LogConfig;
import com.evbetro.config.SystemConfig;
import com.evbetro.config.UpdateConfig;
import com.evbetro.model.dto.FileListByPageNextConditionDTO;
import com.evbetro.model.dto.FileListByPageNumConditionDTO;
import com.evbetro.model.dto.FileSearchConditionDTO;
import com.evbetro.model.dto.FileUploadDTO;
import com.evbetro.model.dto.rights.CorpUserNewRightsDTO;
import com.evbetro.model.vo.AccountInfo;
import com.evbetro.model.vo.ClientInfo;
import com.evbetro.model.vo.ClientInfoDAO;
import com.evbetro.model.vo.FileInfoForList;
import com.evbetro.model.vo.FileInfoForVersion;
import com.evbetro.model.vo.LocalFileMapping;
import com.evbetro.model.vo.NamePathDTO;
import com.evbetro.model.vo.NavigatePageInfo;
import com.evbetro.model.vo.PacketInfo;
import com.evbetro.model.vo.PullPageInfo;
import com.evbetro.model.vo.UserConfig;
import com.evbetro.util.FileUtils;
import com.evbetro.util.LinuxUtil;
import com.evbetro.util.StringUtils;
import com.evbetro.util.TimeWaitUtil;
import com.evbetro.util.UUIDHelper;
import com.evbetro.util.WinUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements Cloneable so getInstance can hand out copies. Every field is static, so each copy
 * reads and writes the same services, pool, upload queue, connection flag and token store; a copy
 * carries no state of its own.
 */
public class YcloudProfessionClient implements Cloneable
{
	/**
	 * Relies on Object.clone, which succeeds because the class implements Cloneable. The copy is
	 * shallow, but with no instance fields there is nothing to copy.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Prototype that getInstance clones. It is built when the class loads, before init, and needs
	 * no setup because it holds no instance state.
	 */
	private static YcloudProfessionClient ycloudProfessionClient = new YcloudProfessionClient();

	/**
	 * Returns null until init has set the user, file-list and file-operate services, and again
	 * after destory clears them. Callers must handle null. A non-null clone only means those three
	 * services exist; the socket client and pool may still be absent or shut down.
	 */
	public static YcloudProfessionClient getInstance()
	{
		if(userService==null||fileListService ==null||fileOperateService==null){
			return null;
		}

		try
		{
			return (YcloudProfessionClient) ycloudProfessionClient.clone();
		} catch (CloneNotSupportedException e)
		{
			logger.severe("克隆实例失败:" + e.getMessage());
		}

		return null;
	}

	/**
	 * Named logger shared by all copies; init applies LogConfig settings to it before writing
	 * anything else.
	 */
	static Logger logger = Logger.getLogger("yozosdk");
	/**
	 * Socket client to the resident service, built in init from the resolved IP and port. destory
	 * clears it, and closeC clears it only when the pool has already terminated. Socket methods
	 * call it directly, so init must have run and neither of those calls may have cleared it.
	 */
	static VirtualDiskClient virtualDiskClient;
	/**
	 * The services below are taken from their own getInstance calls in init. destory clears only
	 * userService, fileListService and fileOperateService.
	 */
	static UserService userService;
	static FileListService fileListService;
	static FileOperateService fileOperateService;
	static VirtaulService virtaulService;
	static ShareService shareService;
	static PacketService packetService;
	/**
	 * Write side of the token store: refreshAuthenticateInfo and clearUserInfo change tokens
	 * through it, while reads go through clientInfo.
	 */
	static ClientInfoDAO clientInfoDao;
	/**
	 * Shared pool for the upload worker, the startC output drain, page copying and update checks.
	 * Its size is fixed by UserConfig.getThreadNum when init creates it.
	 */
	protected static volatile ExecutorService es;
	/**
	 * Queue of pending virtual-disk uploads. Caller threads add entries in asyncUploadFiles and
	 * pool workers remove them. It is a synchronized list so that add and remove from different
	 * threads do not corrupt it.
	 */
	static List<FileUploadDTO> taskList = Collections.synchronizedList(new ArrayList<FileUploadDTO>());
	/**
	 * Read side of the current login: tokens and user info are read from it. It is null before
	 * init and after destory.
	 */
	static ClientInfo clientInfo;

	/**
	 * Run flag for the socket layer. init sets it and closeC clears it. Every polling loop and
	 * every TimeWaitUtil stop condition checks it, so after closeC a socket call does not wait and
	 * goes on with whatever reply it already has, usually none.
	 */
	static boolean circleConn = false;
	/**
	 * Shared across threads that run startC. It counts passes that found the process missing, so
	 * that a second consecutive miss waits 3 s before launching again and then resets to 0.
	 */
	private static volatile AtomicInteger tryCount = new AtomicInteger(0);

	/**
	 * 初始化
	 *
	 * @param userConfig
	 * @return IResult<String>
	 */
	public static IResult init(UserConfig userConfig)
	{

		// Any exception below makes init return a failure. Fields assigned before the exception
		// keep their values, so a partial init can still leave getInstance returning a client.
		try
		{
			// Set first so that polling loops in other threads can run again after an earlier
			// closeC cleared the flag.
			circleConn = true;
			LogConfig.setLogingProperties(logger);
			logger.info("The system starts to initialize the sdk");
			logger.info(" contextPath:" + UserConfig.getContextPath() + " socketIp:" + UserConfig.getSocketIp()
					+ " SocketPort:" + UserConfig.getSocketPort() + " path:" + UserConfig.getPath()
					+" distInstallFolder:"+UserConfig.getDistInstallFolder()+" officeVer:"+UserConfig.getOfficeVer());

			// The pool is created when there is none or closeC/destory shut it down. If init runs
			// again on a live pool, it and its thread count are kept, and a changed
			// UserConfig.getThreadNum has no effect.
			if (es == null || es.isShutdown())
			{
				es = Executors.newFixedThreadPool(UserConfig.getThreadNum());
			}
			clientInfo = ClientInfo.getInstance();
			logger.info("c启动路径" + UserConfig.getPath());
			String portPath = "";
			// The port file sits under the install path on Windows and under the user's home
			// directory elsewhere. isWin decides by the "os" environment variable.
			if (isWin())
			{
				portPath = UserConfig.getPath() + UpdateConfig.softFolderName + UpdateConfig.softConfig;
				logger.info("win c启动端口号" + portPath);
			} else
			{
				portPath = System.getProperty("user.home") + UpdateConfig.softPort + UpdateConfig.softConfig;
				logger.info("linux c启动端口号" + portPath);
			}
			// A value read from the port file overrides the configured port, and only when it
			// parses as an int. For example "23456" becomes the socket port. A non-numeric value
			// is caught and printed, and the configured port stays.
			String portStr = FileUtils.getPortFromFileContent(portPath);
			if (StringUtils.isNotEmpty(portStr))
			{
				logger.severe("获取默认端口" + portStr);
				try
				{
					int port = Integer.parseInt(portStr);
					UserConfig.setSocketPort(port);

				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			// Must come after the port lookup: the client is created with whatever port UserConfig
			// holds at this moment.
			virtualDiskClient = VirtualDiskClient.getInstance(UserConfig.getSocketIp(), UserConfig.getSocketPort());
			userService = UserService.getInstance();
			fileListService = FileListService.getInstance();
			fileOperateService = FileOperateService.getInstance();
			virtaulService = VirtaulService.getInstance();
			packetService = PacketService.getInstance();
			clientInfoDao = ClientInfoDAO.getInstance();
			shareService = ShareService.getInstance();

			setServerCloudPagePath();
			logger.info("初始化地址成功");
			printlnSystemInfo();
		} catch (Exception e)
		{
			// The stack trace goes to standard error and the caller gets only a generic failure
			// message.
			e.printStackTrace();
			return DefaultResult.failResult("初始化失败");
		}

		return DefaultResult.successResult("初始化成功");
	}

	/**
	 * Returns the shared login holder, which is null before init or after destory.
	 */
	public ClientInfo getCurrentUserInfo()
	{
			return getClientInfo();

	}

	/**
	 * This method is synchronized on the class, which every clone shares, so that the token
	 * comparison and a possible refresh from the server do not interleave with clearUserInfo.
	 */
	public IResult<ClientInfo> setAndGetCurrentUserInfoByToken(String accessToken, String refreshToken, boolean flush)
	{
		// Locks on the class object because all copies share the token store, so locking on this
		// would not exclude the other copies.
		synchronized (YcloudProfessionClient.class)
		{
			logger.info("获取用户token设置维护<> 是否强制刷新"+flush);
			// The local variable shadows the static field but holds the same object. It is
			// dereferenced without a null check, so init must have run.
			ClientInfo clientInfo = getClientInfo();
			// The stored info is returned as is only when flush is false, user info is present and
			// both stored tokens equal the arguments. A changed, missing or null token, or flush
			// set to true, goes to the server.
			if (!flush && clientInfo.getUserAndEnterpriseInfo() != null && clientInfo.getAccess_token()!=null&&clientInfo.getRefresh_token()!=null&&clientInfo.getAccess_token().equals(accessToken)&&clientInfo.getRefresh_token().equals(refreshToken))
			{
				return DefaultResult.successResult(clientInfo);

			} else
			{
				 // userService receives the tokens and builds the user info on each call that
				 // misses the cached branch.
				 return userService.setAndGetCurrentUserInfo(accessToken,refreshToken);
			}
		}
	}

	/**
	 * The token arguments are not forwarded; userService receives nulls.
	 */
	public IResult<List<AccountInfo>> getUnionAccounts(String accessToken, String refreshToken){
		return userService.getUnionAccounts(null, null);
	}

	/**
	 * Counts linked accounts. It defaults to 1 when the lookup fails and always returns success.
	 * For example, three accounts give 3, and a failed lookup gives 1.
	 */
	public IResult<Integer> getTotalUnionAccountsSize (String accessToken, String refreshToken){
		Integer totalAccountSize = 1;
		IResult<List<AccountInfo>> accountsResult = userService.getUnionAccounts(null, null);

		if(accountsResult.isSuccess()){
			totalAccountSize = accountsResult.getData().size();
		}
		return DefaultResult.successResult(totalAccountSize);

	}
	/**
	 * This is synchronized on the same class monitor as setAndGetCurrentUserInfoByToken, so a
	 * reader never sees partly cleared tokens.
	 */
	public void clearUserInfo(){
		// Clears user info and both tokens through clientInfoDao while holding the same class lock
		// as setAndGetCurrentUserInfoByToken.
		synchronized (YcloudProfessionClient.class)
		{
			clientInfoDao.setUserAndEnterpriseInfo(null);
			clientInfoDao.setAccess_token(null);
			clientInfoDao.setRefresh_token(null);
		}
	}

	/**
	 * The token and caller arguments are dropped; packetService receives nulls for both tokens.
	 */
	public IResult<PacketInfo> createPackage(String accessToken, String refreshToken, String name, String info)
	{
		return packetService.createPacket(null, null, name, info);
	}

	public IResult<Object> checkPacketAdd()
	{
		return packetService.checkPacketAdd();
	}

	public IResult<NavigatePageInfo<FileInfoForList>> getJoinedPacketListByPage(String accessToken, String refreshToken, FileListByPageNumConditionDTO fileListConditionDto)
	{
		// A non-null condition whose checkParam returns false is treated as valid. A null
		// condition, or checkParam returning true, gives a failure with an empty message.
		if (fileListConditionDto != null && !fileListConditionDto.checkParam())
		{
			// A page number of 0 or below is raised to 1, so page 0 or -3 both fetch page 1. The
			// page size is passed through unchanged.
			int pageNum = fileListConditionDto.getPageNum();
			if (pageNum <= 0)
			{
				pageNum = 1;
			}
			int pageSize = fileListConditionDto.getPageSize();

			byte channelType = fileListConditionDto.getChannelType();

			return getJoinedPacketListByPage(pageNum, pageSize, channelType);

		} else
		{
			return DefaultResult.failResult("");
		}
	}

	public IResult<PullPageInfo<FileInfoForList>> getJoinedDepartmentListByPage(String accessToken, String refreshToken, FileListByPageNextConditionDTO fileListConditionDto)
	{
		// Same gate as the packet listing: checkParam must return false. The list is cursor-paged,
		// so limit and nextMark are passed through as given.
		if (fileListConditionDto != null && !fileListConditionDto.checkParam())
		{
			int limit = fileListConditionDto.getLimit();
			String nextMark = fileListConditionDto.getNextMark();

			byte channelType = fileListConditionDto.getChannelType();

			return getJoinedDepartmentListByPage(limit, nextMark, channelType);

		} else
		{
			return DefaultResult.failResult("");
		}
	}

	/**
	 * The condition must not be null. The token arguments are not forwarded; fileListService
	 * receives nulls.
	 */
	public IResult<PullPageInfo<FileInfoForList>> getMyFoucsFileListByPage(String accessToken, String refreshToken, FileListByPageNextConditionDTO fileListConditionDto)
	{
		int limit = fileListConditionDto.getLimit();
		String nextMark = fileListConditionDto.getNextMark();
		byte channelType = fileListConditionDto.getChannelType();
		int suffixFilterCode = fileListConditionDto.getSuffixFilterCode();
		boolean orderWay = fileListConditionDto.isOrderWay();

		return fileListService.getMyFocusFileList(limit, nextMark, channelType, suffixFilterCode, orderWay, null, null);
	}

	/**
	 * Unlike the focus listing, this forwards both tokens to the service.
	 */
	public IResult<PullPageInfo<FileInfoForList>> getJoinedShareFileListByPage(String accessToken, String refreshToken, FileListByPageNextConditionDTO fileListConditionDto)
	{

		int limit = fileListConditionDto.getLimit();
		String nextMark = fileListConditionDto.getNextMark();
		byte channelType = fileListConditionDto.getChannelType();
		int suffixFilterCode = fileListConditionDto.getSuffixFilterCode();
		boolean orderWay = fileListConditionDto.isOrderWay();

		return fileListService.getJoinedShareFileList(limit, nextMark, channelType, suffixFilterCode, orderWay, accessToken, refreshToken);

	}

	/**
	 * After a successful fetch, each item on the page is changed in place before the result is
	 * returned. The userId argument does not take part.
	 */
	public IResult<PullPageInfo<FileInfoForList>> getRecentlyAccessedFileListByPage(String accessToken, String refreshToken, Long userId, FileListByPageNextConditionDTO fileListConditionDto)
	{
		int limit = fileListConditionDto.getLimit();
		String nextMark = fileListConditionDto.getNextMark();
		byte channelType = fileListConditionDto.getChannelType();
		int suffixFilterCode = fileListConditionDto.getSuffixFilterCode();

		IResult<PullPageInfo<FileInfoForList>> recentList = fileListService.getRecentlyAccessedFileList(limit, nextMark, channelType, suffixFilterCode, accessToken, refreshToken);
		if (recentList.isSuccess())
		{
			PullPageInfo<FileInfoForList> forListPullPageInfo = recentList.getData();
			List<FileInfoForList> fileInfoForLists = forListPullPageInfo.getItems();
			if (CollectionUtil.isNotEmpty(fileInfoForLists))
			{
				// Asks the resident service for the current device name. That costs a socket round
				// trip of up to 1 s and happens only when the page has items.
				String currentDeviceName = getLocalDeviceName();
				logger.info("最近列表获取当前设备名称: <>" + currentDeviceName);
				fileInfoForLists.stream().forEach(f ->
				{
					String displayPath = f.getDisplayPath();
					// A root-roaming item whose display path contains this device's name is
					// remarked 2. For example, with device "PC-A" and display path
					// "/devices/PC-A/docs", the mark goes from 1 to 2. If the device name is
					// empty, no item is remarked.
					if (f.getRootRoamingMark() != null &&f.getRootRoamingMark() == 1 && StringUtils.isNotEmpty(currentDeviceName) && StringUtils.isNotEmpty(displayPath) && displayPath.contains(currentDeviceName))
					{
						f.setRootRoamingMark((byte) 2);

					}
					// Joined items show a fixed shared-with-me path. The roaming check above has
					// already used the original display path.
					if (f.getJoined() !=null &&f.getJoined() == 1){
						f.setDisplayPath("/共享给我");
					}
				});
			}

		}

		return recentList;
	}

	/**
	 * Trash type 1 selects the user's own trash. The department and packet variants below differ
	 * only in passing 2 and 3.
	 */
	public IResult<NavigatePageInfo<FileInfoForList>> getMyFileListInTrashByPage(String accessToken, String refreshToken, FileListByPageNumConditionDTO fileListConditionDto)
	{
		int pageNum = fileListConditionDto.getPageNum();
		int pageSize = fileListConditionDto.getPageSize();
		byte channelType = fileListConditionDto.getChannelType();
		int suffixFilterCode = fileListConditionDto.getSuffixFilterCode();
		boolean orderWay = fileListConditionDto.isOrderWay();

		return fileListService.getFileListInTrash(pageNum, pageSize, channelType, (byte) 1, suffixFilterCode, orderWay, accessToken, refreshToken);
	}

	/**
	 * Identical to the personal trash listing except for trash type 2.
	 */
	public IResult<NavigatePageInfo<FileInfoForList>> getDepartmentFileListInTrashByPage(String accessToken, String refreshToken, FileListByPageNumConditionDTO fileListConditionDto)
	{
		int pageNum = fileListConditionDto.getPageNum();
		int pageSize = fileListConditionDto.getPageSize();
		byte channelType = fileListConditionDto.getChannelType();
		int suffixFilterCode = fileListConditionDto.getSuffixFilterCode();
		boolean orderWay = fileListConditionDto.isOrderWay();

		return fileListService.getFileListInTrash(pageNum, pageSize, channelType, (byte) 2, suffixFilterCode, orderWay, accessToken, refreshToken);
	}

	/**
	 * Identical to the personal trash listing except for trash type 3.
	 */
	public IResult<NavigatePageInfo<FileInfoForList>> getPacketFileListInTrashByPage(String accessToken, String refreshToken, FileListByPageNumConditionDTO fileListConditionDto)
	{
		int pageNum = fileListConditionDto.getPageNum();
		int pageSize = fileListConditionDto.getPageSize();
		byte channelType = fileListConditionDto.getChannelType();
		int suffixFilterCode = fileListConditionDto.getSuffixFilterCode();
		boolean orderWay = fileListConditionDto.isOrderWay();

		return fileListService.getFileListInTrash(pageNum, pageSize, channelType, (byte) 3, suffixFilterCode, orderWay, accessToken, refreshToken);
	}

	/**
	 * The token arguments are not forwarded; the search runs with null tokens.
	 */
	public IResult<PullPageInfo<FileInfoForList>> searchFileByPage(String accessToken, String refreshToken, FileSearchConditionDTO fileSearchConditionDTO)
	{
		return fileListService.searchFile(fileSearchConditionDTO, null, null);
	}

	/**
	 * Passes null tokens, unlike getChildFileListByPage. The successful page then goes through
	 * setCurrentRoamingMark for device-folder marking.
	 */
	public IResult<NavigatePageInfo<FileInfoForList>> getMyFileListByPage(String accessToken, String refreshToken, FileListByPageNumConditionDTO fileListConditionDto)
	{
		int pageNum = fileListConditionDto.getPageNum();
		int pageSize = fileListConditionDto.getPageSize();
		String folderId = fileListConditionDto.getFolderId();
		byte channelType = fileListConditionDto.getChannelType();
		int suffixFilterCode = fileListConditionDto.getSuffixFilterCode();
		boolean orderWay = fileListConditionDto.isOrderWay();
		String orderField = fileListConditionDto.getOrderField();

		IResult<NavigatePageInfo<FileInfoForList>> fileResult = fileListService.getFileListByPage(folderId, pageNum, pageSize, channelType, suffixFilterCode, orderWay, orderField, null, null);
		return setCurrentRoamingMark(fileResult);
	}

	/**
	 * Private cursor-paged helper that always passes null tokens.
	 */
	private IResult<PullPageInfo<FileInfoForList>> getJoinedDepartmentListByPage(int limit, String nextMark, byte channelType)
	{
		return fileListService.getJoinedDepartmentListByPage(limit, nextMark, channelType, null, null);
	}

	/**
	 * Private page-number helper that always passes null tokens.
	 */
	private IResult<NavigatePageInfo<FileInfoForList>> getJoinedPacketListByPage(int pageNum, int pageSize, byte channelType)
	{
		return fileListService.getJoinedPacketListByPage(pageNum, pageSize, channelType, null, null);
	}

	public IResult<NavigatePageInfo<FileInfoForList>> getMyShareFileListByPage(String accessToken, String refreshToken, FileListByPageNumConditionDTO fileListConditionDto)
	{
		int pageNum = fileListConditionDto.getPageNum();
		int pageSize = fileListConditionDto.getPageSize();
		byte channelType = fileListConditionDto.getChannelType();
		int suffixFilterCode = fileListConditionDto.getSuffixFilterCode();
		boolean orderWay = fileListConditionDto.isOrderWay();

		return fileListService.getMySharedFileList(pageNum, pageSize, channelType, suffixFilterCode, orderWay, accessToken, refreshToken);
	}

	/**
	 * Same flow as getMyFileListByPage but forwards both tokens. The folder comes from the
	 * condition's folderId.
	 */
	public IResult<NavigatePageInfo<FileInfoForList>> getChildFileListByPage(String accessToken, String refreshToken, FileListByPageNumConditionDTO fileListConditionDto)
	{
		int pageNum = fileListConditionDto.getPageNum();
		int pageSize = fileListConditionDto.getPageSize();
		byte channelType = fileListConditionDto.getChannelType();
		String folderId = fileListConditionDto.getFolderId();
		int suffixFilterCode = fileListConditionDto.getSuffixFilterCode();
		boolean orderWay = fileListConditionDto.isOrderWay();
		String orderField = fileListConditionDto.getOrderField();

		IResult<NavigatePageInfo<FileInfoForList>> fileResult = fileListService.getFileListByPage(folderId, pageNum, pageSize, channelType, suffixFilterCode, orderWay, orderField, accessToken, refreshToken);
		return setCurrentRoamingMark(fileResult);
	}

	private static void setServerCloudPagePath()
	{
	}

	/**
	 * 获取云端页面地址
	 *
	 * @param code
	 * @return
	 */
	public IResult<String> getCloudPageUrl(int code)
	{
		// Share and switch-account pages need per-user data, so this method refuses them.
		// getShareUrl and getSwitchAccountUrl produce those links.
		if (code == CloudPagePathEnum.SHAREURL.getCode() || code == CloudPagePathEnum.SWITCHACCOUNTURL.getCode())
		{
			return DefaultResult.failResult("链接需要动态获取");
		}
		// Other codes map to a relative URI. It is appended to the context path as is, with no
		// separator added, so the context path must not end with a slash if the URI begins with
		// one.
		String uri = CloudPagePathEnum.getUriByCode(code);
		if (StringUtils.isNotEmpty(uri))
		{
			return DefaultResult.successResult(UserConfig.getContextPath() + uri);
		}
		return DefaultResult.failResult("无此链接");

	}

	/**
	 * Tokens are not forwarded; fileOperateService gets nulls with the file id.
	 */
	public IResult<String> getShareUrl(String accessToken, String refreshToken, String fileId)
	{
		return fileOperateService.getShareUrl(null, null, fileId);
	}

	public IResult<String> getSwitchAccountUrl(String accessToken, String refreshToken)
	{
		return userService.getSwitchAccountUrl(null, null);
	}

	/**
	 * Forwards both tokens, as does getExistFileInDirectory below.
	 */
	public IResult<Boolean> isNameExistsInDirectory(String accessToken, String refreshToken, String fileName, String folderId)
	{
		return fileListService.isNameExistsInDirectory(fileName, folderId, accessToken, refreshToken);
	}

	public IResult<String> getExistFileInDirectory(String accessToken, String refreshToken, String fileName, String folderId)
	{
		return fileListService.getExistFileInDirectoryByName(fileName, folderId, accessToken, refreshToken);
	}

	public IResult<FileInfoForList> getEnterprisePub(String accessToken, String refreshToken)
	{
		return fileListService.getEnterprisePub(accessToken, refreshToken);
	}

	/**
	 * Sends socket action 19 with the file path and waits up to 3 s. The result is true only when
	 * the reply has code 0 and inProgress true. A timeout gives a failure whose data is false.
	 */
	public IResult<Boolean> isFileUploading(String filePath)
	{

		String value = "";
		logger.warning("开始检查是否有上传任务正在执行 <> 调用方法: isUploading <> 路径:" + filePath);
		JSONObject sendData = JSONUtil.createObj();
		sendData.put("filePath", filePath);
		// 构建任务id
		String uuid = UUID.fastUUID().toString();
		checkConnection();
		logger.warning("isUploading 请求uuid:" + uuid);
		// The reply arrives on another thread, which stores it in taskMap under this UUID. The
		// loop below checks that map continuously without sleeping.
		virtualDiskClient.sendSocketAction(19, sendData, uuid);
		long startTime = System.currentTimeMillis();
		while (circleConn)
		{
			long endTime = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(uuid))
			{
				value = VirtualDiskClient.taskMap.get(uuid);
				logger.warning("isUploading 返回值:" + value);
				// The entry is removed so that taskMap does not keep replies that have already
				// been read.
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((endTime - startTime) > 3000)
			{
				break;
			}
		}
		return getBooleanIresult(value, "inProgress");
	}

	/**
	 * Sends socket action 20 and waits up to 3 s. With a null key, a code-0 reply gives success
	 * with null data, so callers should test isSuccess rather than the data.
	 */
	public IResult<Boolean> cancelUpload(String filePath)
	{
		String value = "";
		logger.warning("取消文件上传 <> 调用方法: cancelUploadFile <> 路径:" + filePath);
		JSONObject sendData = JSONUtil.createObj();
		sendData.put("filePath", filePath);
		// 构建任务id
		String uuid = UUID.fastUUID().toString();
		checkConnection();
		logger.warning("cancelUploadFile 请求uuid:" + uuid);
		virtualDiskClient.sendSocketAction(20, sendData, uuid);
		long startTime = System.currentTimeMillis();
		while (circleConn)
		{
			long endTime = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(uuid))
			{
				value = VirtualDiskClient.taskMap.get(uuid);
				logger.warning("cancelUploadFile 返回值:" + value);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((endTime - startTime) > 3000)
			{
				break;
			}
		}
		return getBooleanIresult(value, null);
	}

	/*OfficeSdk方法执行*/

	/**
	 * 登录
	 *
	 * @param account  账号
	 * @param password 密码
	 * @return
	 */
	public IResult<UserAndEnterpriseInfo> login(String account, String password)
	{
		// Delegates directly; the stored login is managed by userService.
		return userService.login(account, password);
	}

	/**
	 * 登出
	 *
	 * @return
	 */
	public IResult<String> loginOut()
	{
		// Local user info is cleared whatever the server logout returns, and the server's result
		// is still passed back to the caller.
		IResult logoutResult = userService.logOut();
		clearUserInfo();
		logger.info("登出结果:" + logoutResult.isSuccess() + "<> :" + logoutResult.getMessage());
		
		return logoutResult;
	}

	/**
	 * 获取最近打开文件列表
	 *
	 * @return
	 */
	public IResult<List<FileInfoForList>> getRecentlyAccessedFileList()
	{
		return fileListService.getRecentlyAccessedFileList();
	}

	public IResult<List<FileInfoForList>> getFileList(String folderId, Integer page, Integer pageSize)
	{
		return fileListService.getFileList(folderId, page, pageSize);
	}

	public IResult<List<FileInfoForList>> getMarkFileList()
	{
		return fileListService.getMarkFileList();
	}

	public IResult<List<FileInfoForList>> getUserSharedFileList()
	{
		return fileListService.getUserSharedFileList();
	}

	public IResult<List<FileInfoForList>> getUserJoindShareFileList()
	{
		return fileListService.getUserJoindShareFileList();
	}

	public IResult<List<FileInfoForList>> getUserFocusFileList()
	{
		return fileListService.getUserFocusFileList();
	}

	public IResult<String> collect(String fileId)
	{
		return fileOperateService.collect(fileId);
	}

	public IResult<String> cancelCollect(String fileId)
	{
		return fileOperateService.cancelCollect(fileId);
	}

	public IResult<String> focus(String fileId)
	{
		return fileOperateService.focus(fileId);
	}

	public IResult<String> cancelFocus(String fileId)
	{
		return fileOperateService.cancelFocus(fileId);
	}

	public IResult<String> rename(String fileId, String lastFileName)
	{
		return fileOperateService.rename(fileId, lastFileName);
	}

	/**
	 * When a file id is given, the cloud's current name is compared with oldFileName first. A
	 * mismatch returns code 101 without renaming. For example, old "a.docx" against cloud "b.docx"
	 * gives 101. An empty cloud name skips the comparison.
	 */
	public IResult<String> renameByToken(String accessToken, String refreshToken, String fileId, String oldFileName, String lastFileName)
	{
		if (StringUtils.isNotEmpty(fileId))
		{
			IResult fileInfoResult = fileOperateService.getFileInfoByFileId(accessToken, refreshToken, fileId);
			// A failed lookup, for example a deleted file, is returned as the rename result
			// itself.
			if (!fileInfoResult.isSuccess())
			{
				return fileInfoResult;
			} else
			{
				JSONObject fileData = (JSONObject) fileInfoResult.getData();
				String fileNameCloud = fileData.getStr("name");
				if (StringUtils.isNotEmpty(fileNameCloud) && !fileNameCloud.equals(oldFileName))
				{
					return DefaultResult.failResult(101, "文件不存在，可能已被删除或重命名");
				}
			}
		}

		// Reached when fileId is empty, or when the cloud name matches or is empty.
		return fileOperateService.renameByToken(accessToken, refreshToken, fileId, lastFileName);

	}

	public IResult<String> download(String fileId)
	{
		logger.info("-----------------下载文件id" + fileId);
		return fileOperateService.download(fileId);
	}

	public IResult<String> delete(String fileId)
	{
		return fileOperateService.delete(fileId);
	}

	/**
	 * The existence check runs only when fileName is non-empty, whereas renameByToken runs it
	 * whenever fileId is non-empty. Without a name, the delete is sent straight away.
	 */
	public IResult<String> deleteByToken(String accessToken, String refreshToken, String fileId, String fileName)
	{
		if (StringUtils.isNotEmpty(fileName))
		{
			IResult fileInfoResult = fileOperateService.getFileInfoByFileId(accessToken, refreshToken, fileId);
			if (!fileInfoResult.isSuccess())
			{
				return fileInfoResult;
			} else
			{
				JSONObject fileData = (JSONObject) fileInfoResult.getData();
				String fileNameCloud = fileData.getStr("name");
				// A cloud name that differs from the caller's name means the file was renamed or
				// replaced, so code 101 is returned and nothing is deleted.
				if (StringUtils.isNotEmpty(fileNameCloud) && !fileName.equals(fileNameCloud))
				{
					return DefaultResult.failResult(101, "文件不存在，可能已被删除或重命名");
				}
			}
		}

		return fileOperateService.deleteByToken(accessToken, refreshToken, fileId);
	}

	/**
	 * Package-private; returns the untyped service result.
	 */
	IResult getUserDepartList()
	{
		return userService.getUserDepartList();
	}

	/**
	 * The department id is used as the folder id for the ordinary paged folder listing.
	 */
	public IResult<List<FileInfoForList>> getDepartFoloderList(String departId, Integer page, Integer pageSize)
	{
		return fileListService.getFileList(departId, page, pageSize);
	}

	/**
	 * Package-private non-paged listing of joined packets.
	 */
	IResult getJoinedPacketList()
	{
		return fileListService.getJoinedPacketList();
	}


	/**
	 * 上传文件
	 *
	 * @param folderId
	 * @param fileName
	 * @param file
	 * @return
	 */
	public IResult<String> upload(String fileId, String folderId, String fileName, byte[] file)
	{
		// checkFileName returns true for a rejected name, so an empty name or one with a reserved
		// character fails before any work.
		logger.info("**********上传文件id" + fileId + "-------------" + folderId);
		if (checkFileName(fileName)) return DefaultResult.failResult("文件名异常!");
		ICallback callback = new TestCallback();
		String result = "";
		try
		{
			long startTime = System.currentTimeMillis();
			logger.info("*************************开始上传当前时间为:" + startTime);
			//先判断两个状态量
			if (!VirtualDiskClient.connected && !VirtualDiskClient.ifConnected)
			{
				logger.info("直接优云服务接口上传");
				return fileOperateService.upload(fileId, folderId, fileName, file);
			} else
			{
				logger.info("异步调用虚拟盘上传");
				// On this path the caller can block for 10 s inside asyncUploadFiles when
				// ifConnected is false.
				result = asyncUploadFiles(fileId, file, fileName, folderId, callback);
			}
		} catch (ExecutionException e)
		{
			logger.info("上传服务异常" + e.getMessage());
			return DefaultResult.failResult("上传服务异常");
		} catch (InterruptedException e)
		{
			logger.info("上传服务异常" + e.getMessage());
			return DefaultResult.failResult("上传服务异常");
		}
		// On the virtual-disk path a success result is returned once the upload is queued. Its
		// data holds only the thread message, not the upload outcome.
		return DefaultResult.successResult(result);
	}

	/**
	 * Returns true when the name must be rejected: it is empty, or it contains any of / \ | : " <
	 * > ? *. For example "a:b.txt" returns true and "report.docx" returns false. A null name
	 * throws in Pattern.matcher before the emptiness check.
	 */
	private static Boolean checkFileName(String fileName)
	{
		Pattern pattern = Pattern.compile("[/\\\\|:\"<>?*]");
		Matcher matcher = pattern.matcher(fileName);
		if (!StringUtils.isEmpty(fileName) && !matcher.find()) {
			return false;
		}
		return true;
	}

	/**
	 * Saves the bytes to a temp file, queues an upload entry and hands one drain task to the pool.
	 * The queue is shared, so the worker may also send entries left by earlier calls.
	 */
	public String asyncUploadFiles(String fileId, byte[] file, String fileName, String folderId, ICallback callback) throws ExecutionException, InterruptedException
	{
		String ext = FileUtils.getExtension(fileName);
		// Each upload gets two fresh UUID path segments, keeping only the original extension. For
		// example "plan.docx" becomes user.home/yozo/temp/<uuid>/<uuid>.docx, so same-named
		// uploads never collide.
		String filePath = System.getProperty("user.home") + "/yozo/temp/" + UUIDHelper.generateUUID() + "/" + UUIDHelper.generateUUID() + "." + ext;
		File folder = new File(System.getProperty("user.home") + "/yozo/temp");
		if(!folder.exists() && !folder.mkdirs()){
			logger.severe("sdk创建上传临时目录失败");
		}
		logger.info(filePath);
		FileUtil.writeBytes(file, filePath);
		FileUploadDTO fileUploadDto = new FileUploadDTO();
		fileUploadDto.setFileId(fileId);
		fileUploadDto.setFilePath(filePath);
		fileUploadDto.setFileName(fileName);
		// An empty folder id becomes 0. A non-numeric one throws NumberFormatException, which
		// upload does not catch.
		fileUploadDto.setFolderId(StringUtils.isEmpty(folderId) ? 0 : Long.parseLong(folderId));
		taskList.add(fileUploadDto);
		//如果连接不通延迟10秒
		logger.info("************************连接socket,获取连接标识" + VirtualDiskClient.ifConnected);
		// Gives the socket up to 10 s to come up. This blocks the calling thread, not the pool.
		if (!VirtualDiskClient.ifConnected)
		{
			Thread.sleep(10000);
		}
		// Only used as a Runnable by es.execute; this Thread object is never started, and run
		// executes on a pool worker.
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				logger.info("子线程任务执行:" + Thread.currentThread().getId());

				// Re-checked on the worker. If still disconnected, nothing is sent and the entry
				// stays queued for a later call's worker.
				if (VirtualDiskClient.ifConnected)
				{
					if (taskList != null && taskList.size() > 0)
					{
						// The loop iterates over a copy so that entries can be removed from
						// taskList while it runs. Each entry is removed before it is sent, so a
						// failed send is never retried, and an entry that another upload thread
						// has already taken is skipped.
						for (FileUploadDTO fileUploadDto : new ArrayList<>(taskList))
						{
							//不管结果都出队
							if (!taskList.remove(fileUploadDto))
							{
								continue;
							}
							long getTime = System.currentTimeMillis();
							logger.info("*************************获取队列信息准备发包给虚拟盘当前时间为:" + getTime);
							// Each entry carries its own name, so entries left over from earlier
							// calls keep theirs.
							IResult result = virtualDiskClient.uploadFile(fileUploadDto.getFileId(), fileUploadDto.getFilePath(), fileUploadDto.getFolderId(), fileUploadDto.getFileName());
							if (result.isSuccess())
							{
								long endTime = System.currentTimeMillis();
								logger.info("*************************结束上传当前时间为:" + endTime);
							} else
							{
								logger.info("---------------------打印错误的原因" + result.getMessage());
							}
						}

					}
				}

			}
		};
		// Returns as soon as the task is queued; the string names the calling thread, not the
		// upload outcome.
		es.execute(t);
		return "主线程任务已经执行完了:" + Thread.currentThread().getId();
	}

	public IResult<String> removeFileAccess(String fileId)
	{
		return fileOperateService.removeFileAccess(fileId);
	}

	/**
	 * Token variant; the plain removeFileAccess above passes no tokens.
	 */
	public IResult<String> removeFileAccessByToken(String accessToken, String refreshToken, String fileId)
	{
		return fileOperateService.removeFileAccessByToken(accessToken, refreshToken, fileId);
	}


	public IResult<List<FileInfoForVersion>> getAllVersion(String fileId)
	{
		return fileListService.getAllVersion(fileId);
	}


	public IResult<String> getForgetPwdUrl()
	{
		return userService.getForgetPwdUrl();
	}

	public IResult<String> getRegisterUrl()
	{
		return userService.getRegisterUrl();
	}

	public IResult<String> getServiceProtocol()
	{
		return userService.getServiceProtocol();
	}

	public IResult<String> getSecretProtocol()
	{
		return userService.getSecretProtocol();
	}

	/**
	 * Stores any changed tokens and pushes them to the socket. Success is returned whatever
	 * happened, including when init has not run.
	 */
	public IResult<String> updateUserInfo(String accessToken, String refreshToken)
	{
		refreshAuthenticateInfo(accessToken, refreshToken);
		return DefaultResult.successResult();
	}

	/**
	 * 执行文件上传之前需要判断容量是否充足
	 *
	 * @param folderId 所在文件夹id
	 * @param fileId   文件id
	 * @param fileSize 文件大小 单位字节
	 * @param fileName 文件名称
	 * @return
	 */
	public IResult<String> checkUploadAuth(String folderId, String fileId, Long fileSize, String fileName)
	{
		// Lets fileOperateService check permission and capacity, sizes in bytes, before an upload.
		return fileOperateService.checkUploadAuth(folderId, fileId, fileSize, fileName);
	}

	public IResult<String> checkUploadAuthByToken(String accessToken, String refreshToken, String folderId, String fileId, Long fileSize, String fileName)
	{
		return fileOperateService.checkUploadAuthByToken(accessToken, refreshToken, folderId, fileId, fileSize, fileName);
	}

	public IResult<String> checkRemainSpaceByToken(String accessToken, String refreshToken, String fileId, Long fileSize)
	{
		return fileOperateService.checkRemainSpace(accessToken, refreshToken, fileId, fileSize);
	}

	/**
	 * Same as checkRemainSpaceByToken but with null tokens.
	 */
	public IResult<String> checkRemainSpace(String fileId, Long fileSize)
	{
		return fileOperateService.checkRemainSpace(null, null, fileId, fileSize);
	}

	public IResult<List<CorpUserNewRightsDTO>> getMemberAvaliableRightsByToken(String accessToken, String refreshToken)
	{
		return userService.getMemberAvaliableRights(accessToken, refreshToken);
	}


	public IResult<List<CorpUserNewRightsDTO>> getMemberAvaliableRights()
	{
		// Null tokens are passed; the token variant above forwards them.
		return userService.getMemberAvaliableRights(null, null);
	}

	public IResult<String> getPrewviewUrlByToken(String accessToken, String refreshToken, String fileId, Short version)
	{
		return fileOperateService.getPrewviewUrlByToken(accessToken, refreshToken, fileId, version);
	}


	public IResult<String> getPrewviewUrl(String fileId, Short version)
	{
		return fileOperateService.getPrewviewUrl(fileId, version);
	}

	/*OfficeSdk方法执行结束*/

	public static void refreshAuthenticateInfo(String accessToken, String refreshToken)
	{
		// Returns at once before init or after destory, so tokens given then are dropped.
		if (clientInfo == null) return;
		boolean update = false;
		boolean isNeedClear = false;

		// A non-empty access token replaces the stored one when none is stored or it differs. An
		// empty argument leaves the stored token as it is.
		if (!StringUtils.isEmpty(accessToken))
		{
			if (clientInfo.getAccess_token() == null)
			{
				logger.info("初始化access_token");
				clientInfoDao.setAccess_token(accessToken);
				update = true;
			} else
			{
				if (!clientInfo.getAccess_token().equals(accessToken))
				{
					logger.info("更新access_token");
					clientInfoDao.setAccess_token(accessToken);
					update = true;
				}
			}
		}
		// The refresh token follows the same rule independently, so one token can change while the
		// other stays.
		if (!StringUtils.isEmpty(refreshToken))
		{
			if (clientInfo.getRefresh_token() == null)
			{
				logger.info("初始化refresh_token");
				clientInfoDao.setRefresh_token(refreshToken);
				update = true;
			} else
			{
				if (!clientInfo.getRefresh_token().equals(refreshToken))
				{
					logger.info("更新refresh_token");
					clientInfoDao.setRefresh_token(refreshToken);
					update = true;
				}
			}
		}
		// The socket learns of new tokens only when something changed. It receives the raw
		// arguments, so for stored (A, R) and a call (A2, "") it gets A2 and an empty refresh
		// token.
		if (virtualDiskClient != null&& update)
		{
			logger.info("socket更新token");
			virtualDiskClient.writeCookie(accessToken, refreshToken);
		}
	}

	/**
	 * Writes JVM, OS and user-directory properties to the log once per init; absent properties are
	 * logged as null.
	 */
	static void printlnSystemInfo()
	{
		Properties props = System.getProperties();
		logger.info("当前线程：" + Thread.currentThread().getName());
		logger.info("Java的运行环境版本：" + props.getProperty("java.version"));
		logger.info("Java的运行环境供应商：" + props.getProperty("java.vendor"));
		logger.info("Java供应商的URL：" + props.getProperty("java.vendor.url"));
		logger.info("Java的安装路径：" + props.getProperty("java.home"));
		logger.info("Java的虚拟机规范版本：" + props.getProperty("java.vm.specification.version"));
		logger.info("Java的虚拟机规范供应商：" + props.getProperty("java.vm.specification.vendor"));
		logger.info("Java的虚拟机规范名称：" + props.getProperty("java.vm.specification.name"));
		logger.info("Java的虚拟机实现版本：" + props.getProperty("java.vm.version"));
		logger.info("Java的虚拟机实现供应商：" + props.getProperty("java.vm.vendor"));
		logger.info("Java的虚拟机实现名称：" + props.getProperty("java.vm.name"));
		logger.info("Java运行时环境规范版本：" + props.getProperty("java.specification.version"));
		logger.info("Java运行时环境规范供应商：" + props.getProperty("java.specification.vender"));
		logger.info("Java运行时环境规范名称：" + props.getProperty("java.specification.name"));
		logger.info("Java的类格式版本号：" + props.getProperty("java.class.version"));
		logger.info("Java的类路径：" + props.getProperty("java.class.path"));
		logger.info("加载库时搜索的路径列表：" + props.getProperty("java.library.path"));
		logger.info("默认的临时文件路径：" + props.getProperty("java.io.tmpdir"));
		logger.info("一个或多个扩展目录的路径：" + props.getProperty("java.ext.dirs"));
		logger.info("操作系统的名称：" + props.getProperty("os.name"));
		logger.info("操作系统的构架：" + props.getProperty("os.arch"));
		logger.info("操作系统的版本：" + props.getProperty("os.version"));
		logger.info("文件分隔符：" + props.getProperty("file.separator"));
		logger.info("路径分隔符：" + props.getProperty("path.separator"));
		logger.info("行分隔符：" + props.getProperty("line.separator"));
		logger.info("用户的账户名称：" + props.getProperty("user.name"));
		logger.info("用户的主目录：" + props.getProperty("user.home"));
		logger.info("用户的当前工作目录：" + props.getProperty("user.dir"));
	}

	/**
	 * Static accessor behind getCurrentUserInfo; null before init and after destory.
	 */
	public static ClientInfo getClientInfo()
	{
		return clientInfo;
	}

	/**
	 * 获取当前程序所在目录
	 *
	 * @return
	 */
	public static String getPath()
	{
		// Uses the location of this class's code source: the jar file when packaged, or the
		// classes directory otherwise.
		String path = YcloudProfessionClient.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		logger.finer("***********测试路径1" + path);
		// Decides by os.name, unlike isWin, which reads the "os" environment variable. On Windows
		// the leading slash is dropped, so "/C:/app/lib/sdk.jar" becomes "C:/app/lib/sdk.jar".
		if (System.getProperty("os.name").contains("dows"))
		{
			logger.finer("***********测试路径2" + path);
			path = path.substring(1, path.length());
		}
		// A substring test, so any path containing "jar" takes this branch. "C:/app/lib/sdk.jar"
		// is cut at the last dot to "C:/app/lib/sdk" and then at the last slash to "C:/app/lib".
		if (path.contains("jar"))
		{
			logger.finer("***********测试路径3" + path);
			path = path.substring(0, path.lastIndexOf("."));
			return path.substring(0, path.lastIndexOf("/"));
		}
		// For a classes directory, the "target/classes/" part is removed, leaving the project
		// root.
		return path.replace("target/classes/", "");
	}

	/** C进程 **/
	public static void startC()
	{
		// Runs until the process is found and its port accepts connections, or until closeC clears
		// circleConn. A launch that keeps failing keeps this loop going.
		while (circleConn)
		{

			// Each pass re-checks the process list, so a launch is judged on the next pass after
			// its 1 s pause.
			boolean processOn = checkProcess(getProcName());

			if (!processOn)
			{
				logger.info("tryCount:" + tryCount);
				// The first miss raises the count to 1 and launches at once. A second consecutive
				// miss raises it to 2, sleeps 3 s and resets to 0 before launching. Threads
				// running startC at the same time share this count.
				if (tryCount.incrementAndGet() > 1)
				{
					//等待其他线程结束后再执行
					logger.info("并发睡眠开始" + tryCount);
					try
					{
						Thread.sleep(3000);
					} catch (InterruptedException ignored){
					}
					finally
					{
						tryCount.set(0);
					}
					logger.info("并发睡眠结束" + tryCount); }
				List<String> command;
				// Only the Windows command passes this argument.
				String args2 = "normal";

				ProcessBuilder pb;

				// On Windows, cmd.exe runs the exe from the install path.
				if (isWin())
				{
					String path = UserConfig.getPath();
					String exePath = path + UpdateConfig.softFolderName + UpdateConfig.softName;
					logger.info("启动路径:" + exePath);
					String commandstr[] = new String[]{"cmd.exe", "/c", exePath, args2};
					command = Arrays.asList(commandstr);
					pb = new ProcessBuilder(command);
				} else{
					// On Linux the binary runs from the UCloudService-full folder, with that
					// folder as working directory and library path. The "./name" form is what
					// checkProcess and clearProcess match.
					String path = UserConfig.getPath()+ File.separator+"UCloudService-full";
					logger.info("linux 驻留服务路径："+path);
					String commandstr[] = new String[]{"."+File.separator+getProcName()};
					command = Arrays.asList(commandstr);

					pb = new ProcessBuilder();
					pb.environment().put("LD_LIBRARY_PATH",path);
					pb.command(command);

					pb.directory(new File(path));
				}



				logger.fine("启动C程序指令:" + command);

				pb.redirectErrorStream(true);
				// Child output goes to a fresh log file in user.home/yozo. The old file is deleted
				// first; if deleting or creating fails, logToParent stays true and the output is
				// read in the JVM instead.
				File file = new File(
						System.getProperty("user.home") + File.separator + "yozo" + File.separator + "yozoStartC.log");
				boolean clear = true;
				boolean logToParent = true;
				if (file.exists()){
					clear = file.delete();
				}
				try
				{
					if(clear && file.createNewFile()){
						pb.redirectOutput(file);
						logToParent = false;
					}
				} catch (IOException e1){
					logger.warning("error to create yozoStartC.log: " + e1.getMessage());
				}

				Process process = null;
				try
				{
					process = pb.start();
					// A child writing to a pipe nobody reads may block once the pipe fills. The
					// drain task reads and discards every line, holding one pool thread while the
					// child's output stays open.
					if (logToParent) {
						Process finalProcess = process;
						Thread thread = new Thread(() -> {
							try (BufferedReader reader = new BufferedReader(new InputStreamReader(finalProcess.getInputStream()))) {
								String line = null;
								while ((line = reader.readLine()) != null) {
								}
							} catch (Exception e) {
								logger.severe("startC log error: " + e.getMessage());
							}
						});
						es.execute(thread);
					}
					// Gives the new process a moment before the loop checks the process list
					// again.
					Thread.sleep(1000);
				} catch (Exception e1)
				{
					// A partly started process is destroyed so that the next pass starts clean.
					if (process != null){
						process.destroy();
					}
					logger.severe("驻留服务启动异常: " + e1.getMessage());
					e1.printStackTrace();
				}
			} else
			{
				logger.info("服务ping端口:" + UserConfig.getSocketPort());
				// The process is running, so its port is probed for up to 8 s. Only an answering
				// port ends the loop.
				if (isLocalPortUsing(UserConfig.getSocketPort()))
				{
					break;
				}
				//端口没有起来带表程序出问题需要杀死进程重新拉起
				clearProcess(getProcName());
			}

		}

	}

	/***
	 * 根据系统获取进程名称
	 * @return
	 */
	private static String getProcName(){
		// The Linux binary is "YozoUCloudServicePro" and the Windows image is "UCloudService".
		// checkProcess and clearProcess add ".exe" or "./".
		if (!isWin()){
			return "YozoUCloudServicePro";
		}
		return "UCloudService";
	}

	/**
	 * Kills the resident process if it is running and stops the pool. If the pool was never
	 * created, circleConn stays true.
	 */
	public static void closeC()
	{

		boolean processOn = checkProcess(getProcName());
		if (processOn)
		{
			clearProcess(getProcName());
		}
		if (es != null)
		{
			// shutdownNow interrupts running pool tasks, and circleConn is cleared right after, so
			// polling loops in other threads end.
			es.shutdownNow();
			circleConn = false;
			// Checked straight after shutdownNow without waiting, so the socket client is cleared
			// only if no task was still running at that instant.
			if (es.isTerminated())
			{
				logger.info("线程池关闭成功");
				virtualDiskClient = null;
			}
		}

	}

	/***
	 * 从字符串中解析服务启动端口
	 * @param s
	 * @return
	 */
	@Deprecated
	private static int getServerPort(String s)
	{

		// Parses a line such as "listen Port:23456 ok". The whole line must contain "Port:"
		// followed by 4 to 6 digits.
		String portLinePattern = "^(.*?)Port[:][0-9]{4,6}(.*?)$";
		String portPattern = "[:][0-9]{4,6}";

		int port = 0;
		if (s.matches(portLinePattern))
		{
			Pattern p = Pattern.compile(portPattern);
			Matcher m = p.matcher(s);
			if (m.find())
			{
				//截取port
				port = Integer.parseInt(m.group(0).split(":")[1]);
				UserConfig.setSocketPort(port);
				VirtualDiskClient.port = port;
				logger.warning("启动端口" + m.group(0) + "设置启动端口" + UserConfig.getSocketPort());
			} else
			{
				logger.warning("no");
			}
		}
		return port;

	}

	/**
	 * Returns the value left by the last probe that completed. A probe that throws returns false
	 * to the wait loop but leaves flag as it was.
	 */
	private static boolean isLocalPortUsing(int port)
	{

		AtomicBoolean flag = new AtomicBoolean(true);
		//循环检测8秒
		new TimeWaitUtil().waitFor(() ->{
			try {
				logger.info("进入循环检查网络");
				flag.set(isPortUsing("127.0.0.1", port));
			} catch (UnknownHostException e) {
				logger.severe("127.0.0.1:" + port + " UnknownHostException: " + e.getMessage());
				return false;
			} catch (Exception e) {
				logger.severe("127.0.0.1:" + port + " Exception: " + e.getMessage());
				return false;
			}

			return flag.get();
		},8000,300);
		logger.info("port:" + port + " using:" + flag.get());
		return flag.get();
	}


	/**
	 * 判断端口和ip是否占用
	 *
	 * @param host
	 * @param port
	 * @return
	 * @throws UnknownHostException
	 */
	public static boolean isPortUsing(String host, int port) throws UnknownHostException
	{

		logger.info("进入socket检查方法端口和ip");
		Socket socket = null;
		try
		{
			logger.info("开始建立socket");
			socket = new Socket();
			SocketAddress address = new InetSocketAddress(host, port);
			socket.connect(address, 200);
			logger.info("成功建立socket");
		} catch (IOException e)
		{
			logger.severe("ping方法链接socket失败" + e.getMessage());
			return false;
		} finally
		{
			// The probe socket is closed whether or not the connect worked, so each probe leaves
			// no open connection.
			if (socket != null)
			{
				try
				{
					socket.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 判断c是否启动成功
	 *
	 * @param procName 进程名称
	 * @return
	 */
	public static boolean checkProcess(String procName)
	{

		boolean existProc = false;
		Process proc = null;
		BufferedReader bufferedReader = null;
		try
		{
			if (isWin())
			{
				// tasklist is filtered to the image name, so any output line containing "name.exe"
				// counts. procName then carries ".exe", which also shows in the final log.
				procName = procName + ".exe";
				proc = Runtime.getRuntime().exec("tasklist -fi \"imagename eq " + procName + "\"");
			} else
			{
				// 不经过shell，在下面按进程名过滤
				proc = Runtime.getRuntime().exec(new String[]{"ps", "-ef"});
			}
			String line; int i = 0;
			bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream(), StandardCharsets.UTF_8));
			while ((line = bufferedReader.readLine()) != null)
			{
				if (line.contains(procName))
				{
					i++;
					logger.info(i + " find process " + line);
					if (isWin())
					{
						existProc = true;
						break;
					} else if (line.contains("./" + procName))
					{
						existProc = true;
						break;
					}
				}

			}
		} catch (Exception e)
		{
			logger.info("查询程序进程异常" + e.getMessage());
		} finally
		{
			if (bufferedReader != null)
			{
				try
				{
					bufferedReader.close();
				} catch (Exception ignored)
				{
				}
			}

		}
		logger.info("service: " + procName + " exist:" + existProc);
		return existProc;
	}

	/**
	 * 判断操作系统类型
	 *
	 * @return
	 */
	private static boolean isWin()
	{
		// Windows sets the "os" variable, usually to a value containing "win"; when it is unset,
		// the system is treated as non-Windows.
		String os = System.getenv("os");
		logger.finer("os:" + os); // windows
		if (os == null || !os.toLowerCase().contains("win"))
		{
			return false;
		}
		return true;
	}

	/**
	 * 停止中进程，需要根据系统进行选择
	 *
	 * @return
	 */
	public static String clearProcess(String procName)
	{
		String result = "";
		//win
		if (isWin())
		{
			result = WinUtil.closeProcess(procName + ".exe");
		} else
		{
			String pid = LinuxUtil.getPID("./" + procName);
			result = LinuxUtil.closeProcess(pid);
		}
		logger.info("process:"+procName+" clear result:" + result);
		return result;
	}


	/**
	 * After this, getInstance returns null and refreshAuthenticateInfo does nothing. The pool is
	 * shut down but queued tasks may finish. circleConn and the remaining services stay set. es
	 * must exist, so init must have run.
	 */
	public static IResult destory()
	{
		logger.info("销毁成功");
		virtualDiskClient = null;
		userService = null;
		fileListService = null;
		fileOperateService = null;
		clientInfo = null;
		ClientInfo.clearInstance();
		es.shutdown();

		return DefaultResult.successResult("销毁成功");
	}

	/**
	 * 设置缓存目录
	 *
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param folderStr    缓存目录
	 * @return
	 */
	@Deprecated
	public IResult<String> setCacheFolder(String accessToken, String refreshToken, String folderStr)
	{
		if (StringUtils.isEmpty(folderStr))
		{
			return null;
		}
		// The folder is stored before sending, so retries elsewhere can resend it from UserConfig.
		UserConfig.setCacheFolder(folderStr);
		JSONObject sendData = JSONUtil.createObj();
		String UUIDtoken = UUID.fastUUID().toString();
		// Empty token arguments fall back to the tokens in ClientInfo.getInstance(), the same
		// fallback the other socket calls use.
		sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
		sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
		sendData.put("root", UserConfig.getCacheFolder());
		logger.info("设置缓存任务id:" + UUIDtoken + "目录:" + UserConfig.getCacheFolder());
		checkConnection();
		// Action 6. The reply is awaited for up to 3 s and discarded, so the result is success
		// even on timeout.
		virtualDiskClient.sendSocketAction(6, sendData, UUIDtoken);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(UUIDtoken))
			{

				value = VirtualDiskClient.taskMap.get(UUIDtoken);
				logger.info("设置cache后返回值--------------" + value);
				VirtualDiskClient.taskMap.remove(UUIDtoken);
				break;
			}
			if ((end - start) > 3000)
			{
				break;
			}
		}
		return DefaultResult.successResult("设置缓存任务成功");
	}

	/**
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param domain       获取的企业域名地址
	 * @return
	 */
	public IResult<String> setDomain(String accessToken, String refreshToken, String domain)
	{
		// Returns null for an empty domain; otherwise the context path is replaced before sending.
		if (StringUtils.isEmpty(domain))
		{
			return null;
		}
		if (StringUtils.isNotEmpty(domain))
		{
			UserConfig.setContextPath(domain);
		}
		JSONObject sendData = JSONUtil.createObj();
		String UUIDtoken = UUID.fastUUID().toString();
		sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
		sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
		sendData.put("domain", UserConfig.getContextPath());
		logger.info("设置domain任务id:" + UUIDtoken + "域名:" + UserConfig.getContextPath());
		checkConnection();
		// Waits up to 5 s and ignores the reply. getCloudPageUrl uses the context path stored just
		// above.
		virtualDiskClient.sendSocketAction(VirtualDiskActionCode.SET_DOMAIN, sendData, UUIDtoken);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(UUIDtoken))
			{

				value = VirtualDiskClient.taskMap.get(UUIDtoken);
				logger.info("设置domains后返回值--------------" + value);
				VirtualDiskClient.taskMap.remove(UUIDtoken);
				break;
			}
			if ((end - start) > 5000)
			{
				break;
			}
		}
		//TODO: 获取数据失败,暂不返回结果
		return DefaultResult.successResult("设置优云域名成功");
	}

	/**
	 * 设置用户登录信息
	 *
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param userId
	 * @return
	 */
	public IResult<String> sendLoginMsg(String accessToken, String refreshToken, String userId)
	{
		// The user id is required: it is sent on the socket and stored in UserConfig for later
		// compensation retries.
		if (StringUtils.isEmpty(userId))
		{
			return DefaultResult.failResult(1, "无法获取用户目录设置");
		}
		UserConfig.setUserId(userId);
		JSONObject sendData = JSONUtil.createObj();
		String UUIDtoken = UUID.fastUUID().toString();
		sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
		sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
		sendData.put("userId", userId);
		logger.info("设置用户登录任务id:" + UUIDtoken + "用户id");
		checkConnection();
		// Action 1, waiting up to 5 s. The reply is ignored and success returned.
		virtualDiskClient.sendSocketAction(1, sendData, UUIDtoken);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(UUIDtoken))
			{

				value = VirtualDiskClient.taskMap.get(UUIDtoken);
				logger.info("获取用户登录设置后返回值--------------" + value);
				VirtualDiskClient.taskMap.remove(UUIDtoken);
				break;
			}
			if ((end - start) > 5000)
			{
				break;
			}
		}
		//TODO: 获取数据失败,暂不返回结果
		return DefaultResult.successResult("设置登录信息成功");
	}

	/***
	 * 根据用户登录信息拿取
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param userId
	 * @return
	 */
	@Deprecated
	public IResult<String> getCloudFolder(String accessToken, String refreshToken, String userId)
	{
		// Needs a cache folder already set through setCacheFolder.
		if (StringUtils.isEmpty(UserConfig.getCacheFolder()))
		{
			return DefaultResult.failResult(104, "云文档根目录未设置");
		}
		if (StringUtils.isEmpty(userId))
		{
			return DefaultResult.failResult(1, "获取用户目录失败");
		}
		logger.fine("获取云文档入参 userId:" + userId);
		JSONObject sendData = JSONUtil.createObj();
		String UUIDtoken = UUID.fastUUID().toString();
		sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
		sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
		sendData.put("userId", userId);
		logger.info("任务[" + UUIDtoken + "]获取云目录");
		checkConnection();
		// Action 7 with the longest plain wait in this class, 20 s.
		virtualDiskClient.sendSocketAction(7, sendData, UUIDtoken);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(UUIDtoken))
			{
				value = VirtualDiskClient.taskMap.get(UUIDtoken);
				logger.info("获取时间" + (end - start));
				VirtualDiskClient.taskMap.remove(UUIDtoken);
				break;
			}
			if ((end - start) > 20000)
			{
				break;
			}
		}
		//TODO: 获取数据失败,暂不返回结果
		logger.fine("获取云文档目录返回值" + value);
		if (getIresult(value, "userRoot").isSuccess())
		{
			return getIresult(value, "userRoot");
		}
		//补偿操作,重新设置缓存目录、域名和登录信息后重试
		logger.warning("获取云文档目录,触发补偿操作,获取变量临时目录: <> " + UserConfig.getCacheFolder() + "<> 获取域名: <> " + UserConfig.getContextPath());
		// Any failure, not only codes 103 or 104, triggers a retry while the shared count is 2 or
		// less. From 0 that allows three retries. With 20 s waits plus about 15 s of resends and
		// sleep each time, the worst case is roughly 80 s + 45 s.
		if (StringUtils.isNotEmpty(UserConfig.getCacheFolder()) && StringUtils.isNotEmpty(UserConfig.getContextPath()) && MakeUpCount.getCloudCount <= 2)
		{
			setCloudCount(MakeUpCount.getCloudCount + 1);
			setCacheFolder(accessToken, refreshToken, UserConfig.getCacheFolder());
			setDomain(accessToken, refreshToken, UserConfig.getContextPath());
			sendLoginMsg(accessToken, refreshToken, userId);
			try
			{
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// Recursion carries the raised count. Only the final failure path resets it, so a
			// success on the second try leaves 1 and the next call starts with two retries.
			return getCloudFolder(accessToken, refreshToken, userId);
		}
		setCloudCount(0);
		logger.info("获取云文档值失败" + value);
		return getIresult(value, "userRoot");
	}

	/***
	 * 通过文件的id打开
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param fileId  文件的id
	 * @param roamingOn 是否点击我的文件漫游
	 * @return
	 */
	public IResult<String> getFilePathByFileId(String accessToken, String refreshToken, String fileId, Boolean roamingOn)
	{
		// The id must parse as a long other than 0. A non-numeric id throws NumberFormatException
		// rather than returning a failure.
		if (StringUtils.isEmpty(fileId) || (Long.parseLong(fileId)) == 0)
		{
			return DefaultResult.failResult(1, "文件id获取失败");
		}
		String token = StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken;
		if (StringUtils.isEmpty(token))
		{
			return DefaultResult.failResult("未获取到登录信息");
		}
		JSONObject sendData = JSONUtil.createObj();
		String UUIDtoken = UUID.fastUUID().toString();
		sendData.put("access_token", token);
		sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
		sendData.put("fileId", fileId);
		sendData.put("roamingOn", roamingOn);
		logger.info("任务[" + UUIDtoken + "]根据fileId打开文件");
		logger.finer("发送socket内容 fileId:" + fileId + " roamingOn:" + roamingOn);
		checkConnection();
		// Action 9. The wait below ends on reply, on SystemConfig.UCloudServiceReturnTimeout, or
		// when circleConn is cleared.
		virtualDiskClient.sendSocketAction(9, sendData, UUIDtoken);
		AtomicReference<String> value = new AtomicReference<>("");
		AtomicBoolean timeOut = new AtomicBoolean(true);
		new TimeWaitUtil().waitFor(() -> {
			if (VirtualDiskClient.taskMap.containsKey(UUIDtoken)) {
				value.set(VirtualDiskClient.taskMap.get(UUIDtoken));
				VirtualDiskClient.taskMap.remove(UUIDtoken);
				timeOut.set(false);
				return true;
			}
			return false;
		},SystemConfig.UCloudServiceReturnTimeout, () -> !circleConn);
		// 超时后判断是否正在下载
		if (timeOut.get()) {
			// No reply in time: the same request UUID is sent as the task id to checkCTask. If the
			// service still has that task, the result is code 5000, downloading; otherwise it is
			// 106.
			if (checkCTask(UUIDtoken)) {
				return DefaultResult.failResult(5000, "文件正在下载中");
			} else {
				return DefaultResult.failResult(106, "网络异常");
			}
		}
		logger.info("根据fileId获取打开文件的返回值" + value);
		if (getIresult(value.get(), "localFile").isSuccess())
		{
			return getIresult(value.get(), "localFile");
		} else
		{
			int code = getIresult(value.get(), "localFile").getCode();
			// Code 111 from the service is also reported as 5000, so callers see one downloading
			// code.
			if (code == 111) return DefaultResult.failResult(5000, "文件正在下载中");
			logger.warning("id下载,触发补偿操作,获取变量临时目录: <> " + UserConfig.getCacheFolder() + "<> 获取域名: <> " + UserConfig.getContextPath());
			logger.warning("获取编码" + code + "<> 判断条件值" + (code == 103 || code == 104) + "缓存信息" + UserConfig.getCacheFolder() + UserConfig.getContextPath());
			// Only codes 103 or 104, with a context path set, retry, and only when the shared
			// count is 0, so at most once. A success after the retry leaves the count at 1, so the
			// next failing call does not retry and resets it.
			if ((code == 103 || code == 104) && StringUtils.isNotEmpty(UserConfig.getContextPath()) && MakeUpCount.getFilePathByIdCount <= 0)
			{
				setFilePathByIdCount(MakeUpCount.getFilePathByIdCount + 1);
				setCacheFolder(accessToken, refreshToken, UserConfig.getCacheFolder());
				setDomain(accessToken, refreshToken, UserConfig.getContextPath());
				// A user id of "0" means no user is set, so only cache folder and domain are
				// resent.
				if (!UserConfig.getUserId().equals("0"))
				{
					sendLoginMsg(accessToken, refreshToken, UserConfig.getUserId());
				}
				try
				{
					Thread.sleep(2000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// The retry repeats the whole call, including a new UUID and a new timeout.
				return getFilePathByFileId(accessToken, refreshToken, fileId, roamingOn);
			} else
			{
				setFilePathByIdCount(0);
				logger.info("下载id失败" + value);
				return getIresult(value.get(), "localFile");
			}

		}

	}

	/**
	 * 通过文件路径打开文件
	 *
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param localFile    文件路径
	 * @param roamingOn    是否点击我的文件漫游
	 * @return
	 */
	public IResult<String> getFilePathByPath(String accessToken, String refreshToken, String localFile, Boolean roamingOn)
	{
		logger.info("测试打开文件参数" + localFile);
		logger.info("测试目录不存在" + localFile + UserConfig.getCacheFolder());
		JSONObject sendData = JSONUtil.createObj();
		String UUIDtoken = UUID.fastUUID().toString();
		sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
		sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
		sendData.put("localFile", localFile);
		sendData.put("roamingOn", roamingOn);
		logger.info("根据路径打开文件任务id" + UUIDtoken);
		checkConnection();
		// Action 8 with a 30 s wait. Unlike the file-id variant, there is no running-task check
		// and no code 111 mapping.
		virtualDiskClient.sendSocketAction(8, sendData, UUIDtoken);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(UUIDtoken))
			{

				value = VirtualDiskClient.taskMap.get(UUIDtoken);
				logger.info("根据path获取打开文件的返回值--------------" + value);
				VirtualDiskClient.taskMap.remove(UUIDtoken);
				break;
			}
			if ((end - start) > 30000)
			{
				break;
			}
		}
		//TODO: 获取数据失败,暂不返回结果
		logger.info("测试打开文件路径"+value);
		if (getIresult(value, "localFile").isSuccess())
		{
			return getIresult(value, "localFile");
		}
		int code = getIresult(value, "localFile").getCode();
		logger.warning("路径下载,触发补偿操作,获取变量临时目录: <> " + UserConfig.getCacheFolder() + "<> 获取域名: <> " + UserConfig.getContextPath());
		logger.warning("获取编码" + code + "<> 判断条件值" + (code == 103 || code == 104) + "缓存信息" + UserConfig.getCacheFolder() + UserConfig.getContextPath());
		// Same single-retry rule as the file-id open, with its own counter.
		if ((code == 103 || code == 104) && StringUtils.isNotEmpty(UserConfig.getContextPath()) && MakeUpCount.getFilePathByPathCount <= 0)
		{
			setFilePathByPathCount(MakeUpCount.getFilePathByPathCount + 1);
			setCacheFolder(accessToken, refreshToken, UserConfig.getCacheFolder());
			setDomain(accessToken, refreshToken, UserConfig.getContextPath());
			if (!UserConfig.getUserId().equals("0"))
			{
				sendLoginMsg(accessToken, refreshToken, UserConfig.getUserId());
			}
			try
			{
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return getFilePathByPath(accessToken, refreshToken, localFile, roamingOn);
		} else
		{
			setFilePathByPathCount(0);
			logger.info("路径id失败" + value);
			return getIresult(value, "localFile");
		}

	}

	/**
	 * Setters for static counters in MakeUpCount. All calls and threads share them, so two
	 * concurrent failures of the same kind share one retry budget.
	 */
	private static void setCloudCount(int cloudCount)
	{
		MakeUpCount.getCloudCount = cloudCount;
	}

	private static void setFilePathByIdCount(int filePathByIdCount)
	{
		MakeUpCount.getFilePathByIdCount = filePathByIdCount;
	}

	private static void setFilePathByPathCount(int filePathByPathCount)
	{
		MakeUpCount.getFilePathByPathCount = filePathByPathCount;
	}

	private static void setRoamingCount(int roamingcount)
	{
		MakeUpCount.roamingcount = roamingcount;
	}

	private static void setUploadCount(int uploadCount)
	{
		MakeUpCount.uploadCount = uploadCount;
	}

	/**
	 * 执行上传操作,支持漫游
	 *
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param folderId     上传文件的文件夹id
	 * @param fileName     上传文件的名称
	 * @param folderPath   文件来源的路径
	 * @param fileId       文件id 可为空(漫游上传会有)
	 * @return
	 */
	public IResult<String> uploadWin(String accessToken, String refreshToken, String folderId, String fileName, String folderPath, String fileId)
	{
		logger.severe("漫游打印文件全路径:" + fileName);
		logger.severe("漫游打印文件夹全路径:" + folderPath);
		logger.severe("漫游打印文件id:" + fileId);
		//路径为空，文件id不为空时按漫游云文件上传
		if (StringUtils.isNotEmpty(fileId) && StringUtils.isEmpty(fileName) && StringUtils.isEmpty(folderPath))
		{
			return uploadRoamingCloudFile(accessToken, refreshToken, fileId, folderId);
		}
		// Only folderPath has backslashes turned into slashes; fileName must already use the same
		// prefix, since its prefix is cut by length. It must be at least as long as the folder
		// path, or substring throws.
		folderPath = folderPath.replaceAll("\\\\", "/");
		fileName = fileName.replace("//", "/");
		String filePath = fileName;
		// The relative name is what follows the folder prefix. For example, folder "C:\docs"
		// becomes "C:/docs" (7 chars), so "C:/docs/a.docx" yields substring(8) = "a.docx".
		if (folderPath.endsWith("/"))
		{
			fileName = fileName.substring(folderPath.length());
		} else
		{
			//文件夹去除第一个/符号，获取完整的文件名
			fileName = fileName.substring(folderPath.length() + 1);
		}

		logger.severe("触发漫游上传操作:" + fileName + "<>" + folderPath + "<>" + filePath + "<>" + fileId);
		// The relative name is checked for reserved characters. A name under a subfolder, such as
		// "sub/a.docx", contains "/" and is rejected here.
		if (checkFileName(fileName))
		{
			logger.severe("sdk漫游上传文件名异常"+fileName);
			return DefaultResult.failResult("文件名异常!");
		}
		String value = "";
		logger.info(folderPath);
		File folder = new File(folderPath);
		logger.info("文件夹是否存在" + folder.exists());
		if (!folder.exists())
		{
			return DefaultResult.failResult();
		}
		File file = new File(filePath);
		// File.length is 0 for a missing file, and the size limit applies only when the file
		// exists.
		Long fileLength = file.length();
		if (file.exists() && fileLength > BaseConsts.maxUploadFileLength)
		{
			logger.info("漫游文件大小:" + fileLength + "超过限制");
			return DefaultResult.failResult(151, "漫游文件超出文件大小限制");
		}
		try
		{
			long startTime = System.currentTimeMillis();
			logger.info("*************************开始上传当前时间为:" + startTime);
			JSONObject sendData = JSONUtil.createObj();
			String UUIDtoken = UUID.fastUUID().toString();
			sendData.put("fileId", fileId);
			sendData.put("filePath", filePath);
			sendData.put("folderId", folderId + "");
			sendData.put("fileName", fileName);
			sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
			sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
			logger.info("上传任务id" + UUIDtoken);
			checkConnection();
			logger.info("发送上传任务前" + UUIDtoken);
			// UPLOAD action with a 40 s wait. Exceptions inside this block are logged and leave
			// value empty, which then decodes as a timeout failure.
			virtualDiskClient.sendSocketAction(VirtualDiskActionCode.UPLOAD, sendData, UUIDtoken);
			long start = System.currentTimeMillis();
			while (circleConn)
			{
				long end = System.currentTimeMillis();
				if (VirtualDiskClient.taskMap.keySet().contains(UUIDtoken))
				{
					value = VirtualDiskClient.taskMap.get(UUIDtoken);
					logger.finer("设置上传后返回值--------------" + value);
					VirtualDiskClient.taskMap.remove(UUIDtoken);
					break;
				}
				if ((end - start) > 40000)
				{
					break;
				}
			}
			logger.info("获取上传返回值" + value);
		} catch (Exception e)
		{
			logger.info("上传服务异常" + e.getMessage());
		}
		// With key "fileId", success data is the whole reply JSON minus code, msg and success, so
		// callers get every extra field the service sent.
		IResult uploadResult = getIresult(value, "fileId");
		if (uploadResult.isSuccess())
		{
			logger.severe("获取上传后返回值" + uploadResult.isSuccess());
			return uploadResult;
		}
		int code = uploadResult.getCode();
		//补偿操作,重新设置缓存目录、域名和登录信息后重试
		logger.warning("上传,触发补偿操作,获取变量临时目录: <> " + UserConfig.getCacheFolder() + "<> 获取域名: <> " + UserConfig.getContextPath());
		logger.warning("获取编码" + code + "<> 判断条件值" + (code == 103 || code == 104) + "缓存信息" + UserConfig.getCacheFolder() + UserConfig.getContextPath());
		// At most one compensation retry while roamingcount is 0. uploadRoamingCloudFile shares
		// this counter.
		if ((code == 103 || code == 104) && StringUtils.isNotEmpty(UserConfig.getContextPath()) && MakeUpCount.roamingcount <= 0)
		{
			setRoamingCount(MakeUpCount.roamingcount + 1);
			setCacheFolder(accessToken, refreshToken, UserConfig.getCacheFolder());
			setDomain(accessToken, refreshToken, UserConfig.getContextPath());
			if (!UserConfig.getUserId().equals("0"))
			{
				sendLoginMsg(accessToken, refreshToken, UserConfig.getUserId());
			}
			try
			{
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			//补偿后重新执行之前的操作
			return uploadWin(accessToken, refreshToken, folderId, filePath, folderPath, fileId);

		} else
		{
			logger.info("漫游上传失败" + value);
			setRoamingCount(0);
			logger.severe("漫游上传返回失败值" + uploadResult.getCode() + "<>" + uploadResult.getMessage());
			return uploadResult;
		}

	}

	/**
	 * 用户主动选择文件上传到云文件夹
	 */
	public IResult<String> uploadWinToCloudFolder(String accessToken, String refreshToken, String folderId, String fileName, String folderPath, String fileId)
	{

		logger.severe("上传打印文件全路径:" + fileName);
		logger.severe("上传打印文件夹全路径:" + folderPath);

		// Path handling, name checks and size limit are the same as in uploadWin, without the
		// roaming-only branch.
		folderPath = folderPath.replaceAll("\\\\", "/");
		fileName = fileName.replace("//", "/");
		String filePath = fileName;
		if (folderPath.endsWith("/"))
		{
			fileName = fileName.substring(folderPath.length());
		} else
		{
			//文件夹去除第一个/符号，获取完整的文件名
			fileName = fileName.substring(folderPath.length() + 1);
		}

		logger.severe("触发上传操作:" + fileName + "<>" + folderPath + "<>" + filePath + "<>" + fileId);

		if (checkFileName(fileName))
		{
			logger.severe("sdk上传文件名异常"+fileName);
			return DefaultResult.failResult("文件名异常!");
		}

		AtomicReference<String> value =new AtomicReference<>("");

		logger.info(folderPath);
		File folder = new File(folderPath);
		logger.info("文件夹是否存在" + folder.exists());
		if (!folder.exists())
		{
			return DefaultResult.failResult();
		}
		File file = new File(filePath);
		Long fileLength = file.length();
		if (file.exists() && fileLength > BaseConsts.maxUploadFileLength)
		{
			logger.info("上云文件大小:" + fileLength + "超过限制");
			return DefaultResult.failResult(151, "上云文件超出文件大小限制");
		}
		try
		{
			long startTime = System.currentTimeMillis();
			logger.info("*************************开始上传当前时间为:" + startTime);
			JSONObject sendData = JSONUtil.createObj();
			String UUIDtoken = UUID.fastUUID().toString();
			sendData.put("fileId", fileId);
			sendData.put("filePath", filePath);
			sendData.put("folderId", folderId + "");
			sendData.put("fileName", fileName);
			sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
			sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
			logger.info("上传任务id" + UUIDtoken);
			checkConnection();
			logger.info("发送上传任务前" + UUIDtoken);
			// Action 15 rather than UPLOAD. The wait uses the configurable service timeout and
			// stops if circleConn is cleared.
			virtualDiskClient.sendSocketAction(15, sendData, UUIDtoken);

			new TimeWaitUtil().waitFor(() -> {
				if (VirtualDiskClient.taskMap.containsKey(UUIDtoken)){
					value.set(VirtualDiskClient.taskMap.get(UUIDtoken));
					VirtualDiskClient.taskMap.remove(UUIDtoken);
					return true;
				}
				return false;
			},SystemConfig.UCloudServiceReturnTimeout, () -> !circleConn);
			logger.info("获取上传返回值" + value);
		} catch (Exception e)
		{
			logger.info("上传服务异常" + e.getMessage());
		}

		IResult uploadResult = getIresult(value.get(), "fileId");
		if (uploadResult.isSuccess()){
			return uploadResult;
		}
		int code = uploadResult.getCode();
		//补偿操作,重新设置缓存目录、域名和登录信息后重试
		logger.warning("上传,触发补偿操作,获取变量临时目录: <> " + UserConfig.getCacheFolder() + "<> 获取域名: <> " + UserConfig.getContextPath());
		logger.warning("获取编码" + code + "<> 判断条件值" + (code == 103 || code == 104) + "缓存信息" + UserConfig.getCacheFolder() + UserConfig.getContextPath());
		// One retry at most, tracked by uploadCount, which is separate from the roaming counter.
		if ((code == 103 || code == 104) && StringUtils.isNotEmpty(UserConfig.getContextPath()) && MakeUpCount.uploadCount <= 0)
		{
			setUploadCount(MakeUpCount.uploadCount+1);
			setCacheFolder(accessToken, refreshToken, UserConfig.getCacheFolder());
			setDomain(accessToken, refreshToken, UserConfig.getContextPath());
			if (!UserConfig.getUserId().equals("0"))
			{
				sendLoginMsg(accessToken, refreshToken, UserConfig.getUserId());
			}
			try
			{
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			//补偿后重新执行之前的操作
			return uploadWinToCloudFolder(accessToken, refreshToken, folderId, filePath, folderPath, fileId);

		} else
		{
			logger.severe("上传服务失败" + value);
			setUploadCount(0);
			return getIresult(value.get(), "fileId");
		}
	}


	/**
	 * 设置对话框状态
	 *
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param isOpen       对话框是否打开
	 * @return
	 */
	public IResult<String> setDialogStatus(String accessToken, String refreshToken, Boolean isOpen)
	{
		// Both checks run before any socket work: code 104 when no cache folder is set, code 1
		// when isOpen is null.
		if (StringUtils.isEmpty(UserConfig.getCacheFolder()))
		{
			return DefaultResult.failResult(104, "云文档根目录未设置");
		}
		if (isOpen == null)
		{
			return DefaultResult.failResult(1, "获取对话盒参数失败");
		}
		JSONObject sendData = JSONUtil.createObj();
		String UUIDtoken = UUID.fastUUID().toString();
		sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
		sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
		sendData.put("isOpen", isOpen);
		logger.info("对话盒任务id" + UUIDtoken);
		checkConnection();
		// Action 10 with a 5 s wait. The reply is ignored and success returned.
		virtualDiskClient.sendSocketAction(10, sendData, UUIDtoken);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(UUIDtoken))
			{

				value = VirtualDiskClient.taskMap.get(UUIDtoken);
				logger.finer("设置domains后返回值--------------" + value);
				VirtualDiskClient.taskMap.remove(UUIDtoken);
				break;
			}
			if ((end - start) > 5000)
			{
				break;
			}
		}
		//TODO: 获取数据失败,暂不返回结果
		return DefaultResult.successResult("设置成功");
	}

	/**
	 * 获取虚拟盘版本,依赖虚拟盘
	 *
	 * @return
	 */
	public IResult getSoftwareVer()
	{
		JSONObject sendData = JSONUtil.createObj();
		String UUIDtoken = UUID.fastUUID().toString();
		checkConnection();
		// Action 11 with a 10 s wait. The version string goes through getIresult, so any slash in
		// it becomes File.separator.
		virtualDiskClient.sendSocketAction(11, sendData, UUIDtoken);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(UUIDtoken))
			{

				value = VirtualDiskClient.taskMap.get(UUIDtoken);
				logger.finer("获取虚拟盘版本后返回值--------------" + value);
				VirtualDiskClient.taskMap.remove(UUIDtoken);
				break;
			}
			if ((end - start) > 10000)
			{
				break;
			}
		}
		return getIresult(value, "version");
	}

	/**
	 * 检查是否需要升级
	 * @return
	 */
	public Boolean checkUpdate()
	{

		logger.info("检查版本开始");
		String curPageVer = virtaulService.getCurPageVer();
		// No software version is passed to the check; only the page version and the two product
		// ids take part.
		String curSoftwareVer = null;
		logger.info("获取页面版本:" + curPageVer + "-----获取虚拟盘版本" + curSoftwareVer);
		// Without a local page version there is nothing to compare, so no update is reported.
		if (StringUtils.isEmpty(curPageVer))
		{
			return false;
		}
		return virtaulService.checkUpdate(curPageVer, curSoftwareVer, UpdateConsts.SOFTWARE_PRODUCTID + "", UpdateConsts.PAGE_PRODUCTID + "");
	}

	public IResult updateVersion()
	{
		logger.info("临时文件需要更新");
		// Runs synchronously; checkPageVerUpdate calls it when the temp update folder holds files.
		return virtaulService.updateVersion();
	}


	/**
	 * 根据key获取value
	 *
	 * @param value
	 * @return
	 */
	private IResult<String> getIresult(String value, String key)
	{
		// An empty value, meaning no reply before the timeout, fails with a retry-later message. A
		// value that is not a JSON object fails as a format error.
		if (StringUtils.isNotEmpty(value))
		{
			if (JSONUtil.isJsonObj(value))
			{
				logger.fine("解析返回值: " + value);
				JSONObject val = JSONUtil.parseObj(value);
				// The reply must carry "code". Any non-zero code becomes a failure with that code
				// and the reply's msg, which is how the 103, 104 and 111 checks in callers get
				// their codes.
				if (val.getInt("code") != 0)
				{
					logger.fine("debug上传后转换返回值: <>" + val);
					return DefaultResult.failResult(val.getInt("code"), val.getStr("msg"));
				}
				String msg = val.getStr("msg");
				if (StringUtils.isNotEmpty(key))
				{
					String resultVal = val.getStr(key);
					// Slashes become the platform separator for every key except "files", whose
					// value is a JSON array parsed later.
					if (StringUtils.isNotEmpty(resultVal) && !"files".equals(key))
					{
						//将返回路径中的分隔符转换为当前系统的分隔符
						resultVal = resultVal.replace("/", File.separator);
					}
					// For "fileId" the separator-converted value is discarded; the data becomes
					// the reply minus code, msg and success. For example
					// {"code":0,"msg":"ok","fileId":5,"name":"a"} yields {"fileId":5,"name":"a"}.
					if ("fileId".equals(key))
					{
						logger.severe("debug上传前或后返回值: <>" + val);
						val.remove("code");
						val.remove("msg");
						val.remove("success");
						logger.severe("debug上传去除code返回值: <>" + val);
						resultVal = JSONUtil.toJsonStr(val);
					}
					// "abFileId" reads the reply's fileId field, and "-1" stands for a reply
					// without one.
					if ("abFileId".equals(key))
					{
						resultVal = val.getStr("fileId")!=null ? val.getStr("fileId") : "-1";
					}
					// "noTask" is inverted into a string: noTask true gives "false", and false or
					// missing gives "true", meaning tasks exist.
					if ("noTask".equalsIgnoreCase(key)){
						if (val.getBool("noTask") != null && val.getBool("noTask")){
							resultVal = "false";
						} else {
							resultVal = "true";
						}
					}
					logger.info("获取的驻留服务返回值: "+resultVal);
					return DefaultResult.successResult(msg, resultVal);
				}
				// With a null or empty key, a code-0 reply gives success with null data.
				return DefaultResult.successResult(msg, null);

			} else
			{
				logger.info("虚拟盘返回格式错误：" + value);
				return DefaultResult.failResult("虚拟盘返回格式错误");
			}
		} else
		{
			logger.info("获取数据超时");
			return DefaultResult.failResult("数据获取超时,请稍后重试");
		}
	}

	private void checkConnection()
	{

		// Waits up to 30 s for the connected flag. The outcome is not checked, so callers send
		// anyway after the wait.
		new TimeWaitUtil().waitFor(() -> VirtualDiskClient.connected,30000, 1000);
	}

	/**
	 * Runs setDomain on a pool worker and hands its result to the callback. The Thread object only
	 * serves as a Runnable.
	 */
	private void testCallback(String accessToken, String refreshToken, String domain, ICallback callback)
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				logger.info("子线程任务执行:" + Thread.currentThread().getId());
				IResult result = setDomain(accessToken, refreshToken, domain);
				callback.callbackSucess(result);
			}

		};
		es.execute(t);
	}


	/**
	 * 获取本地缓存页面路径
	 *
	 * @param code
	 * @return
	 */
	public String getLocalPagePath(int code)
	{
		logger.info("当前线程id:" + Thread.currentThread().getId());
		// virtaulService supplies the root of the locally cached pages; null is returned when it
		// has none.
		String localDomain = virtaulService.getCurrentPagePath();
		if (StringUtils.isEmpty(localDomain))
		{
			return null;
		} else
		{
			// The URI for the code is appended to the local root without any separator.
			String pagePath = localDomain + PagePathEnum.getUriByCode(code);
			logger.info("获取页面路径:" + pagePath);
			return pagePath;
		}

	}

	public String getLocalPagePath(int code, String id, String role, String corpName)
	{
		logger.severe("当前线程id:" + Thread.currentThread().getId());
		String localDomain = virtaulService.getCurrentPagePath();
		if (StringUtils.isEmpty(localDomain))
		{
			return null;
		} else
		{
			String pagePath = localDomain + PagePathEnum.getUriByCode(code);
			// For code 13 the query string is appended to the page path.
			if (code == 13)
			{//带参数
				// The values are joined as given, without URL encoding, and a null value becomes
				// the text "null".
				pagePath = pagePath + "?id=" + id + "&role=" + role + "&corpName=" + corpName;
			}
			logger.severe("获取页面路径:" + pagePath);
			return pagePath;
		}

	}

	@Deprecated
	public void setInstallFolder(String installFolder)
	{
		// Stored for checkHomeDist and checkPageVerUpdate, which prefer it over the default dist
		// folder.
		UserConfig.setInstallFolder(installFolder);
	}

	public IResult<List> getOfficeDialogeCloudFolder()
	{
		// Returns the fixed folder list from FolderEnum with no server call.
		return DefaultResult.successResult(FolderEnum.getTotalFolder());
	}

	/**
	 * 根据目录类型获取文件列表
	 *
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param folderCode   目录类型
	 * @param folderId     文件夹id
	 * @param page         页码
	 * @param pageSize     每页数量
	 * @return
	 */
	public IResult getFileListByFolderType(String accessToken, String refreshToken, Integer folderCode, String folderId, String page, String pageSize)
	{
		logger.severe("获取列表传参<> folderCode:" + folderCode + "<> folderId:" + folderId + "<> page:" + page + "<> pageSize:" + pageSize);
		// Only folderCode is required; codes 2 and anything outside 0 to 7 fall to default and
		// return a plain failure.
		if (folderCode == null)
		{
			return DefaultResult.failResult("必填参数缺失");
		}
		IResult result = DefaultResult.failResult();
		switch (folderCode)
		{
			case 0:
				// page and pageSize, when given, must be numeric strings; Integer.valueOf throws
				// otherwise.
				result = fileListService.getFileListByToken(accessToken, refreshToken, folderId, page != null ? Integer.valueOf(page) : null, pageSize != null ? Integer.valueOf(pageSize) : null);
				break;
			case 1:
				result = fileListService.getMarkFileListByToken(accessToken, refreshToken);
				break;
			case 3:
				result = fileListService.getUserSharedFileListByToken(accessToken, refreshToken);
				break;
			case 4:
				result = fileListService.getUserJoindShareFileListByToken(accessToken, refreshToken);
				break;
			case 5:
				// Recent files are capped at 100 and default to 10. For example "250" becomes
				// "100", and null becomes "10". A non-numeric size throws.
				if (pageSize != null)
				{
					Integer pageSizeInt = Integer.valueOf(pageSize);
					if (pageSizeInt > 100)
					{
						pageSize = "100";
					}
				} else
				{
					pageSize = "10";
				}
				result = fileListService.getRecentlyAccessedFileListByToken(accessToken, refreshToken, pageSize);
				break;
			case 6:
				result = fileListService.getJoinedPacketListByToken(accessToken, refreshToken);
				break;
			case 7:
				result = fileListService.getMyDepartmentFolders(accessToken, refreshToken);
				break;
			default:
				break;
		}
		return result;
	}

	public IResult createFileByTemplate(String accessToken, String refreshToken, String parentFolderId, String template, String fileName)
	{
		return fileOperateService.createFileByTemplate(accessToken, refreshToken, parentFolderId, template, fileName);
	}

	public IResult createFolder(String accessToken, String refreshToken, String parentId, String fileName)
	{
		return fileOperateService.createFolder(accessToken, refreshToken, parentId, fileName);
	}

	/**
	 * 获取用户本地文件映射关系
	 *
	 * @param userId 用户id,为空时使用当前用户
	 * @return
	 */
	public IResult<List<LocalFileMapping>> getLocalFileMappings(String userId)
	{
		JSONObject sendData = JSONUtil.createObj();
		String uuid = UUID.fastUUID().toString();
		logger.severe("关联关系获取入参用户id:" + userId);
		if (StringUtils.isEmpty(userId))
		{
			// An empty id falls back to the user id stored by sendLoginMsg.
			userId = UserConfig.getUserId();
		}
		sendData.put("userId", userId);
		checkConnection();
		long requestTime = System.currentTimeMillis();
		logger.info("<>用户" + userId + "获取mapping信息开始:" + requestTime + "任务id:" + uuid);
		virtualDiskClient.sendSocketAction(12, sendData, uuid);
		// Defaults to "[]" rather than "". A timeout therefore decodes as a format error, because
		// an array is not a JSON object, instead of the timeout message.
		String value = "[]";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(uuid))
			{
				value = VirtualDiskClient.taskMap.get(uuid);
				logger.info("用户关联关系返回值--------------" + value);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((end - start) > 10000)
			{
				break;
			}
		}
		logger.severe("<>用户" + userId + "获取mapping返回给office:" + value + "耗时:" + (System.currentTimeMillis() - requestTime) + "任务id:" + uuid);
		// Key "files" keeps the array text unchanged. Each element is then mapped to a
		// LocalFileMapping, and an empty array gives an empty list.
		IResult mappingResult = getIresult(value, "files");
		if (mappingResult.isSuccess())
		{
			value = mappingResult.getData().toString();
			JSONArray array = JSONUtil.parseArray(value);
			List<LocalFileMapping> localFileMappings = new ArrayList<>();
			if (array != null && array.size() > 0)
			{
				array.forEach(e -> localFileMappings.add(JSONUtil.toBean(e.toString(), LocalFileMapping.class)));
			}
			return DefaultResult.successResult(localFileMappings);
		}
		return mappingResult;
	}

	/**
	 * 根据本地路径获取漫游标记
	 *
	 * @param localPath 文件路径
	 * @return
	 */
	public IResult<String> getIsRoamByPath(String localPath)
	{
		JSONObject sendData = JSONUtil.createObj();
		String uuid = UUID.fastUUID().toString();
		logger.severe("漫游标记获取入参文件路径:" + localPath);
		sendData.put("localPath", localPath);
		checkConnection();
		// IS_ROAM with a 1 s wait. Key "fileId" returns the reply minus code, msg and success.
		virtualDiskClient.sendSocketAction(VirtualDiskActionCode.IS_ROAM, sendData, uuid);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(uuid))
			{
				value = VirtualDiskClient.taskMap.get(uuid);
				logger.info("获取的漫游标记返回值--------------" + value);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((end - start) > 1000)
			{
				break;
			}
		}
		return getIresult(value, "fileId");
	}

	public IResult<String> cancelDownload(String userId, String fileId)
	{
		JSONObject sendData = JSONUtil.createObj();
		sendData.put("userId", userId);
		sendData.put("fileId", fileId);
		String uuid = UUID.fastUUID().toString();
		checkConnection();
		// Action 14 with a 3 s wait. The reply is ignored and success is always returned.
		virtualDiskClient.sendSocketAction(14, sendData, uuid);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(uuid))
			{
				value = VirtualDiskClient.taskMap.get(uuid);
				logger.finer("获取取消下载结果--------------" + value);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((end - start) > 3000)
			{
				break;
			}
		}
		return DefaultResult.successResult("取消上传成功");
	}

	/**
	 * 登出时清除用户缓存文件
	 *
	 * @param userId 用户id
	 * @return
	 */
	public IResult clearCacheFile(String userId)
	{
		JSONObject sendData = JSONUtil.createObj();
		String uuid = UUID.fastUUID().toString();
		sendData.put("userId", userId);
		logger.info("用户登出任务id:" + uuid + "用户id");
		checkConnection();
		// Action 13 with a 5 s wait. The reply is only logged, and success is returned even on
		// timeout.
		virtualDiskClient.sendSocketAction(13, sendData, uuid);
		String value = "";
		long start = System.currentTimeMillis();
		while (circleConn)
		{
			long end = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(uuid))
			{
				value = VirtualDiskClient.taskMap.get(uuid);
				logger.info("用户登出任务后返回值--------------" + value);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((end - start) > 5000)
			{
				break;
			}
		}
		logger.info("清除缓存" + value);
		return DefaultResult.successResult("登出清除缓存成功");
	}

	public IResult leaveFileByToken(String accessToken, String refreshToken, String fileId)
	{
		// The file must still be reachable; a failed lookup is returned before leaving is
		// attempted.
		IResult fileInfoResult = fileOperateService.getFileInfoByFileId(accessToken, refreshToken, fileId);
		if (!fileInfoResult.isSuccess())
		{
			return fileInfoResult;
		}
		return fileOperateService.leaveFileByToken(accessToken, refreshToken, fileId);
	}

	public IResult getFileInfoByFileId(String accessToken, String refreshToken, String fileId)
	{
		// Uses the WithAction lookup, unlike the bare lookup used by the rename, delete and leave
		// checks.
		return fileOperateService.getFileInfoByFileIdWithAction(accessToken, refreshToken, fileId);
	}

	/**
	 * 漫游云文件上传,只传文件id
	 *
	 * @param accessToken  登录获取的accessToken
	 * @param refreshToken 登录获取的refreshToken
	 * @param fileId       文件id
	 * @param folderId     文件夹id
	 * @return
	 */
	private IResult uploadRoamingCloudFile(String accessToken, String refreshToken, String fileId, String folderId)
	{
		String value = "";
		try
		{
			long startTime = System.currentTimeMillis();
			logger.info("*************************开始漫游云文件上传当前时间为:" + startTime);
			JSONObject sendData = JSONUtil.createObj();
			String UUIDtoken = UUID.fastUUID().toString();
			// Empty file path and name tell the service to upload by cloud file id alone, with the
			// same UPLOAD action and 40 s wait as uploadWin.
			sendData.put("fileId", fileId);
			sendData.put("filePath", "");
			sendData.put("folderId", folderId + "");
			sendData.put("fileName", "");
			sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
			sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
			checkConnection();
			logger.info("发送漫游云文件上传任务前" + UUIDtoken);
			virtualDiskClient.sendSocketAction(VirtualDiskActionCode.UPLOAD, sendData, UUIDtoken);
			long start = System.currentTimeMillis();
			while (circleConn)
			{
				long end = System.currentTimeMillis();
				if (VirtualDiskClient.taskMap.keySet().contains(UUIDtoken))
				{
					value = VirtualDiskClient.taskMap.get(UUIDtoken);
					logger.finer("设置漫游云文件上传后返回值--------------" + value);
					VirtualDiskClient.taskMap.remove(UUIDtoken);
					break;
				}
				if ((end - start) > 40000)
				{
					break;
				}
			}
			logger.info("获取漫游云文件上传返回值" + value);
		} catch (Exception e)
		{
			logger.warning("上传服务异常" + e.getMessage());
		}
		IResult uploadResult = getIresult(value, "fileId");
		if (uploadResult.isSuccess())
		{
			logger.info("获取上传后返回值" + uploadResult.isSuccess());
			return uploadResult;
		}
		int code = uploadResult.getCode();
		logger.warning("漫游云文件上传,触发补偿操作,获取变量临时目录: <> " + UserConfig.getCacheFolder() + "<> 获取域名: <> " + UserConfig.getContextPath());
		logger.warning("获取编码" + code + "<> 判断条件值" + (code == 103 || code == 104) + "缓存信息" + UserConfig.getCacheFolder() + UserConfig.getContextPath());
		// Shares roamingcount with uploadWin, so a retry already spent by one path blocks a retry
		// in the other until a failure resets it.
		if ((code == 103 || code == 104) && StringUtils.isNotEmpty(UserConfig.getContextPath()) && MakeUpCount.roamingcount <= 0)
		{
			setRoamingCount(MakeUpCount.roamingcount + 1);
			setCacheFolder(accessToken, refreshToken, UserConfig.getCacheFolder());
			setDomain(accessToken, refreshToken, UserConfig.getContextPath());
			if (!UserConfig.getUserId().equals("0"))
			{
				sendLoginMsg(accessToken, refreshToken, UserConfig.getUserId());
			}
			try
			{
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return uploadRoamingCloudFile(accessToken, refreshToken, fileId, folderId);
		} else
		{
			logger.info("漫游云文件上传失败" + value);
			setRoamingCount(0);
			logger.severe("漫游云文件上传返回失败值" + uploadResult.getCode() + "<>" + uploadResult.getMessage());
			return uploadResult;
		}
	}

	/**
	 * 检查本地目录是否可用
	 *
	 * @return
	 */
	public Boolean checkHomeDist()
	{
		//优先使用用户设置的安装目录
		String distFolderPath = StringUtils.isEmpty(UserConfig.getInstallFolder()) ? UserConfig.getDistInstallFolder() : UserConfig.getInstallFolder();
		String sourceFolderPath = UserConfig.getPath() + UpdateConfig.pageFile;
		//记录访问次数
		setVisitPageCount(UpdateConfig.visitPagecount + 1);
		logger.severe("判断用户目录入参<> 用户目录:" + distFolderPath + "安装目录:" + sourceFolderPath+"获取点击次数"+UpdateConfig.visitPagecount);
		File distFolder = new File(distFolderPath);
		Boolean result = false;

		String officeVer = UserConfig.getOfficeVer();

		File[] distFolderFiles = distFolder.listFiles();

		// Only an existing, non-empty dist folder takes the version-check path; a missing, empty
		// or non-directory one returns false.
		if (distFolder.exists() && distFolderFiles!=null&& distFolderFiles.length>0)
		{
			logger.info("进入用户目录下");
			return checkPageVerUpdate(sourceFolderPath, distFolderPath, distFolder, officeVer);
		} else
		{
			logger.info("跳过用户目录下");
			// result is never changed, so this branch always returns false while the copy runs on
			// the pool.
			if (!result)
			{
				//用户目录为空时从安装目录复制页面文件
				Thread t = new Thread()
				{
					@Override
					public void run()
					{
						if (!distFolder.exists())
						{
							if (!distFolder.mkdirs())
							{
								logger.severe("创建临时前端目录失败");
								return;
							}
						}
						String finalSourceFolderPath = sourceFolderPath + UpdateConfig.pageFile;
						String finalDistFolderPath = FileUtils.createDistName(distFolderPath, UpdateConfig.pageFile, officeVer);
						logger.severe("安装复制源文件目录：" + finalSourceFolderPath + "<> 目标目录：" + finalDistFolderPath);
						File[] listfiles = distFolder.listFiles();
						// The copy runs only if the folder is still empty when the worker gets to
						// it, so a concurrent fill is not overwritten.
						if (listfiles!=null&& listfiles.length==0) {
							try
							{
								FileUtils.copyFile(finalSourceFolderPath, finalDistFolderPath);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}

					}

				};
				es.execute(t);
			}
			logger.severe("获取用户dist是否存在判断" + result);
			return result;
		}
	}



	private static void setVisitPageCount(int visitPageCount){
		UpdateConfig.visitPagecount = visitPageCount;
	}
	/**
	 * 检测用户目录本地版本与安装版本问题
	 * @param sourceFolderPath
	 * @param distFolderPath
	 * @param distFolder
	 * @param officeVer
	 * @return
	 */
	private Boolean checkPageVerUpdate(String sourceFolderPath, String distFolderPath, File distFolder, String officeVer)
	{
		Boolean resultFlag;
		IResult result = DefaultResult.failResult();
		int updateCount = 0;

		String userHomeDir = StringUtils.isEmpty(UserConfig.getInstallFolder()) ? UserConfig.getDistInstallFolder() : UserConfig.getInstallFolder();
		//获取用户目录
		userHomeDir= userHomeDir.replace("distPro","").replace("dist","");
		logger.info("获取下载更新目录"+userHomeDir+UpdateConfig.tempFilePath);
		File tempFileFolder = new File(userHomeDir+UpdateConfig.tempFilePath);

		String[] tempFiles = tempFileFolder.list();
		//临时目录存在文件时执行更新
		if (tempFileFolder.exists()&& tempFiles!=null&& tempFiles.length>0){

			logger.warning("进入文件更新");
			updateCount++;
			result = updateVersion();
		}

		//检查office版本与页面版本是否一致
		logger.severe("检查版本号是否一致"+virtaulService.checkOfficeVerAndPageVer(officeVer, null));
		// The comparison also runs once inside the log line above, so it is evaluated twice.
		if (virtaulService.checkOfficeVerAndPageVer(officeVer, null))
		{
			resultFlag = true;
			//更新成功直接返回
			if (result.isSuccess())
			{
				return resultFlag;
			}
				logger.severe("获取升级");
				//有更新文件或首次访问时检查升级
				if (updateCount > 0||UpdateConfig.visitPagecount<=1){
					Thread t = new Thread()
					{
						@Override
						public void run()
						{
							boolean checkResult = checkUpdate();
							logger.info("检查是否需要更新结果："+checkResult);
						}

					};
					es.execute(t);
				}

		} else
		{
			// Mismatched versions return false at once, while a pool worker deletes the dist
			// folder and copies fresh pages named for this office version.
			String finalSourceFolderPath = sourceFolderPath + UpdateConfig.pageFile;
			logger.severe("重命名入参:"+distFolderPath+"<>"+UpdateConfig.pageFile+"<>"+officeVer);
			String finalDistFolderPath = FileUtils.createDistName(distFolderPath, UpdateConfig.pageFile, officeVer);
			logger.severe("安装复制源文件目录：" + finalSourceFolderPath + "<> 目标目录：" + finalDistFolderPath);
			resultFlag = false;
			Thread t = new Thread(() -> {

				if (distFolder.exists())
				{
					FileUtils.deleteFile(distFolder);
				}

				try
				{
					FileUtils.copyFile(finalSourceFolderPath, finalDistFolderPath);
				} catch (Exception e)
				{
					e.printStackTrace();
				}



			});
			es.execute(t);

		}
		return resultFlag;

	}

	public IResult<String> getFileIdByAbsolutePath(String accessToken, String refreshToken, String path)
	{

		String value = "";
		logger.warning("getFileIdByAbsolutePath office入参 <> path:" + path);
		JSONObject sendData = JSONUtil.createObj();
		sendData.put("filePath", path);

		sendData.put("access_token", StringUtils.isEmpty(accessToken) ? ClientInfo.getInstance().getAccess_token() : accessToken);
		sendData.put("refresh_token", StringUtils.isEmpty(refreshToken) ? ClientInfo.getInstance().getRefresh_token() : refreshToken);
		// 构建任务id
		String uuid = UUID.fastUUID().toString();
		checkConnection();
		logger.warning("getFileIdByAbsolutePath 请求uuid:" + uuid + " <> circleConn:" + circleConn);
		// Action 16 with a 5 s wait. Key "abFileId" yields the reply's fileId, or "-1" when it has
		// none.
		virtualDiskClient.sendSocketAction(16, sendData, uuid);
		long startTime = System.currentTimeMillis();
		while (circleConn)
		{
			long endTime = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(uuid))
			{
				value = VirtualDiskClient.taskMap.get(uuid);
				logger.warning("getFileIdByAbsolutePath 返回值:" + value);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((endTime - startTime) > 5000)
			{
				break;
			}
		}
		return getIresult(value, "abFileId");
	}

	public IResult<String> checkTask()
	{
		String value = "";
		logger.warning("开始检查是否有上传任务正在执行 <> 调用方法: checkTask");
		JSONObject sendData = JSONUtil.createObj();
		// 构建任务id
		String uuid = UUID.fastUUID().toString();
		checkConnection();
		logger.warning("checkTask 请求uuid:" + uuid);
		// Action 17 with a 5 s wait. The data is "true" when the service reports tasks, and also
		// when noTask is missing.
		virtualDiskClient.sendSocketAction(17, sendData, uuid);
		long startTime = System.currentTimeMillis();
		while (circleConn)
		{
			long endTime = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(uuid))
			{
				value = VirtualDiskClient.taskMap.get(uuid);
				logger.warning("checkTask 返回值:" + value);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((endTime - startTime) > 5000)
			{
				break;
			}
		}
		return getIresult(value, "noTask");
	}

	public IResult<Boolean> checkLocalNetwork()
	{
		String value = "";
		logger.warning("开始检查本地网络状态 <> 调用方法: checkLocalNetwork");
		JSONObject sendData = JSONUtil.createObj();
		// 构建任务id
		String uuid = UUID.fastUUID().toString();
		checkConnection();
		logger.warning("checkLocalNetwork 请求uuid:" + uuid);
		// Action 18 with only a 1 s wait. A slow reply therefore shows up as a timeout failure,
		// not as false.
		virtualDiskClient.sendSocketAction(18, sendData, uuid);
		long startTime = System.currentTimeMillis();
		while (circleConn)
		{
			long endTime = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.keySet().contains(uuid))
			{
				value = VirtualDiskClient.taskMap.get(uuid);
				logger.warning("checkLocalNetwork 返回值:" + value);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((endTime - startTime) > 1000)
			{
				break;
			}
		}
		return getBooleanIresult(value, "hasNet");
	}

	/**
	 * 根据key获取value
	 *  @param value
	 * @return
	 */
	private IResult<Boolean> getBooleanIresult(String value, String key)
	{

		// Every keyed success starts from false and is set true only by a true field, so a missing
		// field means false.
		Boolean bol = false;
		if (StringUtils.isNotEmpty(value))
		{
			if (JSONUtil.isJsonObj(value))
			{
				logger.fine("解析返回值: <>" + value);
				JSONObject val = JSONUtil.parseObj(value);
				// As in getIresult, "code" must be present, and a non-zero code fails with the
				// reply's message and no boolean data.
				if (val.getInt("code") != 0)
				{
					logger.info("debug上传后转换返回值: <>" + val);
					return DefaultResult.failResult(val.getInt("code"), val.getStr("msg"));
				}
				String msg = val.getStr("msg");
				if (StringUtils.isNotEmpty(key)){
					// Inverted like in getIresult: noTask true gives false, and false or missing
					// gives true.
					if ("noTask".equalsIgnoreCase(key)){
						if (val.getBool("noTask") != null && val.getBool("noTask")){
							bol = false;
						} else {
							bol = true;
						}
					}
					if ("hasNet".equalsIgnoreCase(key) && val.getBool("hasNet") != null && val.getBool("hasNet")){
						bol = true;
					}
					if ("inProgress".equalsIgnoreCase(key) && val.getBool("inProgress") != null && val.getBool("inProgress")){
						bol = true;
					}
					if ("hasDownloadTask".equals(key) && val.getBool("hasDownloadTask") != null && val.getBool("hasDownloadTask")){
						bol = true;
					}
					logger.info("key[" + key + "] 获取的驻留服务布尔返回值"+bol);
					// A key with no branch here, such as "cancelAllTask", gives success with
					// false.
					return DefaultResult.successResult(msg, bol);
				}
				return DefaultResult.successResult(msg, null);
			} else
			{
				logger.info("虚拟盘返回格式错误：" + value);
				// Format and timeout failures carry false as data, so reading the data alone
				// cannot tell them from a real false.
				return DefaultResult.failResult("虚拟盘返回格式错误",bol);
			}
		} else
		{
			logger.info("获取数据超时");
			return DefaultResult.failResult("数据获取超时,请稍后重试",bol);
		}
	}

	private IResult<NavigatePageInfo<FileInfoForList>> setCurrentRoamingMark(IResult<NavigatePageInfo<FileInfoForList>> fileResult)
	{
		if (fileResult.isSuccess())
		{
			List<FileInfoForList> fileInfoForLists = fileResult.getData().getList();
			if (CollectionUtil.isNotEmpty(fileInfoForLists))
			{
				logger.info("进入我的文件列表");
				// Only the first item decides whether the page is checked. It must be a non-root
				// directory with root-roaming mark 1, or nothing is remarked.
				FileInfoForList fileInfo = fileInfoForLists.get(0);
				//只判断文件夹映射与子文件夹映射
				if (fileInfo.getParentId() != 0 &&fileInfo.getType() == FileTypeEnum.DIR.getType() && fileInfo.getRootRoamingMark() !=null&&fileInfo.getRootRoamingMark() == 1)
				{

					logger.info("进入判断我的设备文件列表");
					String currentDeviceName = getLocalDeviceName();
					logger.info("我的文件获取当前设备名称 <>" + currentDeviceName);
					fileInfoForLists.stream().forEach(f ->
					{
						String name = f.getName();
						logger.info("遍历文件名 <>" + name);
						// Here the name must equal the device name exactly, whereas the
						// recent-files listing matches a display path that contains it. A folder
						// named "PC-A" on device "PC-A" goes from 1 to 2.
						if (f.getRootRoamingMark() !=null &&f.getRootRoamingMark() == 1 && StringUtils.isNotEmpty(currentDeviceName) && StringUtils.isNotEmpty(name) && name.equals(currentDeviceName))
						{
							f.setRootRoamingMark((byte) 2);
						}
					});

				}
			}
		}

		return fileResult;

	}

	/***
	 * 检测是否存在正在执行的任务
	 * @param taskID
	 * @return
	 * true: 服务存在任务正在执行
	 * false: 服务不存在任务正在执行或服务超时
	 */
	public boolean checkCTask(String taskID){
		JSONObject sendData = JSONUtil.createObj();
		String uuid = UUIDHelper.getUUID();
		sendData.put("taskID", taskID);
		logger.fine("任务[" + uuid + "]判断驻留服务是否存在任务: " + taskID);
		// Sent without checkConnection; the wait below is 5 s and stops if circleConn is cleared.
		virtualDiskClient.sendSocketAction(VirtualDiskActionCode.CHECK_C_TASK, sendData, uuid);

		AtomicReference<Boolean> taskExist = new AtomicReference<>(false);

		new TimeWaitUtil().waitFor(() -> {
			if (VirtualDiskClient.taskMap.containsKey(uuid)) {
				String value = VirtualDiskClient.taskMap.get(uuid);
				VirtualDiskClient.taskMap.remove(uuid);
				logger.fine("checkCTask " + value);
				if (JSONUtil.isJsonObj(value)) {
					JSONObject val = JSONUtil.parseObj(value);
					// Only a JSON reply with success true reports the task as existing; a non-JSON
					// reply or a timeout gives false.
					Boolean success = val.getBool("success");
					if (success) {
						taskExist.set(true);
					}
				}
				return true;
			}
			return false;
		},5000, () -> !circleConn);

		logger.info("checkCTask [" + taskID + "] 存在: " + taskExist.get());
		return taskExist.get();
	}

	/***
	 * 获取当前设备文件夹名称
	 * @return
	 */
	public String getLocalDeviceName(){
		String value = "";
		JSONObject sendData = JSONUtil.createObj();
		String uuid = UUID.fastUUID().toString();
		logger.info("获取当前设备的文件夹名称,请求uuid: " + uuid);
		// Sent without checkConnection, and waits only 1 s.
		virtualDiskClient.sendSocketAction(VirtualDiskActionCode.LOCAL_DEVICE, sendData, uuid);
		long startTime = System.currentTimeMillis();
		while (circleConn) {
			long endTime = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.containsKey(uuid)) {
				value = VirtualDiskClient.taskMap.get(uuid);
				VirtualDiskClient.taskMap.remove(uuid);
				if (JSONUtil.isJsonObj(value)) {
					JSONObject val = JSONUtil.parseObj(value);
					// Returns the macId field. A reply that is not a JSON object is returned as
					// raw text, and a timeout returns "".
					value = val.getStr("macId");
				}
				break;
			}
			if ((endTime - startTime) > 1000) {
				break;
			}
		}
		logger.info("获取当前设备名称: " + value);
		return value;
	}

	/***
	 * 暂停下载
	 * @param userId 用户id
	 * @return
	 */
	public IResult<Boolean> stopDownloadTasks(String userId){
		String value = "";
		JSONObject sendData = JSONUtil.createObj();
		String uuid = UUIDHelper.getUUID();
		sendData.put("userId", userId);
		logger.info("取消下载任务,请求uuid:" + uuid);
		// Waits up to 2 s. With a null key, a code-0 reply gives success with null data.
		virtualDiskClient.sendSocketAction(VirtualDiskActionCode.STOP_DOWNLOAD_TASKS, sendData, uuid);
		long startTime = System.currentTimeMillis();
		while (circleConn) {
			long endTime = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.containsKey(uuid)) {
				value = VirtualDiskClient.taskMap.get(uuid);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((endTime - startTime) > 2000) {
				break;
			}
		}
		return getBooleanIresult(value, null);
	}

	/***
	 * 判断是否存在下载任务
	 * @param userId
	 * @return
	 */
	public IResult<Boolean> hasDownloadTask(String userId) {
		String value = "";
		JSONObject sendData = JSONUtil.createObj();
		String uuid = UUIDHelper.getUUID();
		sendData.put("userId", userId);
		logger.info("判断是否存在下载任务,请求uuid: " + uuid);
		// Waits 1 s. Data is true only when the reply has hasDownloadTask set to true.
		virtualDiskClient.sendSocketAction(VirtualDiskActionCode.EXIST_DOWNLOAD_TASK, sendData, uuid);
		long startTime = System.currentTimeMillis();
		while (circleConn) {
			long endTime = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.containsKey(uuid)) {
				value = VirtualDiskClient.taskMap.get(uuid);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((endTime - startTime) > 1000) {
				break;
			}
		}
		return getBooleanIresult(value, "hasDownloadTask");
	}

	public IResult<Integer> canManipulateShare(String accessToken, String refreshToken, String fileId) {
		IResult<String> result = shareService.canManipulateShareByToken(accessToken, refreshToken, fileId);
		if (result.isSuccess()) {
			// The service's string is parsed as an Integer, so "1" gives 1 and a non-numeric value
			// throws.
			return DefaultResult.successResult(Integer.valueOf(result.getData()));
		}
		return DefaultResult.failResult(result.getCode(), result.getMessage());
	}

	/***
	 * 取消所有任务
	 * @param userId 用户Id
	 * @return
	 */
	public IResult<Boolean> cancelAllTask(String userId){
		String value = "";
		JSONObject sendData = JSONUtil.createObj();
		String uuid = UUIDHelper.getUUID();
		sendData.put("userId", userId);
		logger.info("取消所有上云任务,请求uuid: " + uuid);
		// Waits 1 s. getBooleanIresult has no branch for this key, so a code-0 reply gives success
		// with false; isSuccess carries the outcome.
		virtualDiskClient.sendSocketAction(VirtualDiskActionCode.CANCEL_ALL_TASK, sendData, uuid);
		long startTime = System.currentTimeMillis();
		while (circleConn) {
			long endTime = System.currentTimeMillis();
			if (VirtualDiskClient.taskMap.containsKey(uuid)) {
				value = VirtualDiskClient.taskMap.get(uuid);
				VirtualDiskClient.taskMap.remove(uuid);
				break;
			}
			if ((endTime - startTime) > 1000) {
				break;
			}
		}
		return getBooleanIresult(value, "cancelAllTask");
	}

	public IResult<List<NamePathDTO>> getFilePath(List<Long> fileIds, String accessToken, String refreshToken) {
		// Forwards the ids and both tokens; fileListService resolves the names and paths.
		return fileListService.getFileTruePath(fileIds, accessToken, refreshToken);
	}
}
