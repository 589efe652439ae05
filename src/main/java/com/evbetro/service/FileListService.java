/*
 * Fetches the user's cloud file lists (own files, recent, marked, shared, joined shares, focused,
 * department, group, trash, search, versions) from remote endpoints and reshapes the JSON replies
 * into typed view objects. Every list method builds query parameters or a DTO, sends them through
 * HttpComponent (GET or JSON body POST, optionally with caller-supplied tokens), and passes the
 * result with a key string to handleResultWithChannel. The key picks both the JSON field holding
 * the list and the shape returned: a plain list, a numbered NavigatePageInfo page, or a
 * cursor-based PullPageInfo. Failed results are returned untouched. A few methods check names in a
 * folder, look up the enterprise shared folder, or resolve display paths.
 */
package com.evbetro.service;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.evbetro.common.ApiPathConsts;
import com.evbetro.common.ApiV1PathConsts;
import com.evbetro.common.DefaultResult;
import com.evbetro.common.IResult;
import com.evbetro.model.dto.FilePathDTO;
import com.evbetro.model.dto.FileSearchConditionDTO;
import com.evbetro.model.dto.depart.QueryDepartmentDTO;
import com.evbetro.model.dto.focus.QueryFocusFileDTO;
import com.evbetro.model.dto.packet.QueryJoinedPacketDTO;
import com.evbetro.model.dto.share.JoinedFileQueryDTO;
import com.evbetro.model.dto.share.ShareFileQueryDTO;
import com.evbetro.model.dto.trash.TrashFileQueryDTO;
import com.evbetro.model.vo.FileInfoForList;
import com.evbetro.model.vo.FileInfoForVersion;
import com.evbetro.model.vo.NamePathDTO;
import com.evbetro.model.vo.NavigatePageInfo;
import com.evbetro.model.vo.PacketInfo;
import com.evbetro.model.vo.PullPageInfo;
import com.evbetro.util.FileActionsUtils;
import com.evbetro.util.FileUtils;
import com.evbetro.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 处理文件列表相关
 */
public class FileListService {
    /**
     * Shared by every instance; each list method logs wall-clock timestamps so request duration
     * can be read from the log.
     */
    static Logger logger = Logger.getLogger("yozosdk");

    /**
     * Private so the single instance below is the only one; callers obtain it through getInstance.
     */
    private FileListService() {
    }

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final FileListService fileListService = new FileListService();

    /**
     * Package-private: only classes in this package can reach the service.
     */
    static FileListService getInstance() {
        return fileListService;
    }

    /**
     * Asks for the 10 most recent files using the default credentials (null tokens) and reads the
     * list from the "files" field.
     */
    IResult getRecentlyAccessedFileList() {
        logger.info("***********获取最近文件列表时间开始info" + System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("limit", "10");
        IResult result = handleResult(HttpComponent.get(ApiPathConsts.RECENTLY_FILE_LIST, params, false, null, null),
                "files");
        logger.info("***********获取最近文件列表时间结束" + System.currentTimeMillis());
        return result;
    }

    /**
     * The "recent_files" key tells generalFileInfoList to read the "files" field and drop jar, mp4
     * and mp3 files from the result. limit is passed through as text without a default.
     */
    IResult getRecentlyAccessedFileListByToken(String accessToken, String refreshToken, String limit) {
        logger.info("***********获取最近文件列表时间开始info" + System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("limit", limit);
        IResult result = handleResult(HttpComponent.get(ApiPathConsts.RECENTLY_FILE_LIST, params, false, accessToken,
                refreshToken), "recent_files");
        logger.info("***********获取最近文件列表时间结束" + System.currentTimeMillis());
        return result;
    }


    /**
     * A null folderId becomes the number 0, a null page 0 and a null pageSize 10 before the GET;
     * the list is read from "fileArr".
     */
    IResult getFileList(String folderId, Integer page, Integer pageSize) {
        logger.info("***********获取最近文件列表时间开始" + System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>();
        params.put("folderId", folderId == null ? Integer.valueOf(0) : folderId);
        params.put("page", page == null ? 0 : page);
        params.put("pageSize", pageSize == null ? 10 : pageSize);
        IResult result = handleResult(HttpComponent.get(ApiPathConsts.USER_FILE_LIST, params, false, null, null),
                "fileArr");
        logger.info("***********获取最近文件列表时间开始" + System.currentTimeMillis());
        return result;
    }

    /**
     * Same defaults and reply key as getFileList, but authenticates with the supplied tokens.
     */
    IResult getFileListByToken(String accessToken, String refreshToken, String folderId, Integer page,
                               Integer pageSize) {
        logger.info("***********获取最近文件列表时间开始" + System.currentTimeMillis());

        Map<String, Object> params = new HashMap<>();
        params.put("folderId", folderId == null ? Integer.valueOf(0) : folderId);
        params.put("page", page == null ? 0 : page);
        params.put("pageSize", pageSize == null ? 10 : pageSize);
        IResult result = handleResult(HttpComponent.get(ApiPathConsts.USER_FILE_LIST, params, false, accessToken,
                refreshToken), "fileArr");
        logger.info("***********获取最近文件列表时间开始" + System.currentTimeMillis());
        return result;
    }


    /**
     * No query parameters; the list sits under "list" in the reply.
     */
    IResult getMarkFileList() {
        return handleResult(HttpComponent.get(ApiPathConsts.MARK_FILE_LIST, null, false, null, null), "list");
    }

    IResult getMarkFileListByToken(String accessToken, String refreshToken) {
        return handleResult(HttpComponent.get(ApiPathConsts.MARK_FILE_LIST, null, false, accessToken, refreshToken),
                "list");
    }


    /**
     * Read from "fileArr"; no paging parameters are sent.
     */
    IResult getUserSharedFileList() {
        return handleResult(HttpComponent.get(ApiPathConsts.USER_SHARED_FILE_LIST, null, false, null, null), "fileArr");
    }

    IResult getUserSharedFileListByToken(String accessToken, String refreshToken) {
        return handleResult(HttpComponent.get(ApiPathConsts.USER_SHARED_FILE_LIST, null, false, accessToken,
                refreshToken), "fileArr");
    }


    /**
     * Same shape as the shared-file list: no parameters, list under "fileArr".
     */
    IResult getUserJoindShareFileList() {
        return handleResult(HttpComponent.get(ApiPathConsts.USER_JOINED_SHARE_FILE_LIST, null, false, null, null),
                "fileArr");
    }

    IResult getUserJoindShareFileListByToken(String accessToken, String refreshToken) {
        return handleResult(HttpComponent.get(ApiPathConsts.USER_JOINED_SHARE_FILE_LIST, null, false, accessToken,
                refreshToken), "fileArr");
    }


    /**
     * Focused files are read from the "list" field.
     */
    IResult getUserFocusFileList() {
        return handleResult(HttpComponent.get(ApiPathConsts.USER_FOCUSED_FILE_LIST, null, false, null, null), "list");
    }

    IResult getDepartFoloderList() {
        return null;
    }


    /**
     * Returns the HTTP result as it arrives, without the conversion handleResult applies to the
     * data.
     */
    IResult getJoinedPacketList() {
        return HttpComponent.get(ApiPathConsts.JOINED_PACKET_LIST, null, false, null, null);
    }


    /**
     * The empty key makes generalFileInfoList treat the whole data as a JSON array and convert it
     * to PacketInfo objects.
     */
    IResult getJoinedPacketListByToken(String accessToken, String refreshToken) {
        return handleResult(HttpComponent.get(ApiPathConsts.JOINED_PACKET_LIST, null, false, accessToken, refreshToken),
                "");
    }

    /**
     * The file id is sent as "fid"; the "verArr" key routes the reply to generalFileVersionList.
     */
    IResult getAllVersion(String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("fid", fileId);
        return handleResult(HttpComponent.get(ApiPathConsts.ALL_VERSION, params, false, null, null), "verArr");
    }


    /**
     * For plain-list keys, where no channel is stamped on the items.
     */
    private IResult handleResult(IResult result, String fileListKey) {
        return handleResultWithChannel(result, fileListKey, null);
    }

    /**
     * A limit of 0 means the short-page check in the full overload can never clear nextMark.
     */
    private IResult handleResultWithChannel(IResult result, String fileListKey, Byte channel) {
        return handleResultWithChannel(result, fileListKey, channel, 0);
    }


    /**
     * Dispatches on fileListKey; the key strings must match those tested here and in the
     * converters exactly, or the reply falls through to generalFileInfoList. A failed result is
     * returned unchanged, so callers see the original error.
     */
    private IResult handleResultWithChannel(IResult result, String fileListKey, Byte channel, int limit) {
        if (result.isSuccess()) {
            // Version lists become FileInfoForVersion objects.
            if (fileListKey.equals("verArr")) {
                return DefaultResult.successResult("操作成功",
                        generalFileVersionList(result.getData(), fileListKey));
            } else if (fileListKey.equals("fileListByPage") || fileListKey.equals("packetListByPage") ||
                    fileListKey.equals("myShareListByPage") || fileListKey.equals("trashFileListByPage")) {
                // Numbered-page keys produce a NavigatePageInfo with each item normalised.
                return DefaultResult.successResult("操作成功",
                        generalFileListByPage(result.getData(), fileListKey, channel));
            } else if (fileListKey.equals("departmentListByNext") || fileListKey.equals("myFocusByNext")
                    || fileListKey.equals("recentFileListByNext") || fileListKey.equals("joinedShareListByNext")
                    || fileListKey.equals("searchByNext")) {
                // Cursor keys all contain "Next", so generalFileListByPage returns a PullPageInfo
                // and the cast holds.
                PullPageInfo<FileInfoForList> pullPageInfo = (PullPageInfo<FileInfoForList>) generalFileListByPage(result.getData(),
                        fileListKey, channel);

                List<FileInfoForList> fileInfoForLists = pullPageInfo.getItems();
                // A non-empty page shorter than the requested limit is taken as the last one: with
                // limit 30 and 12 items the cursor is cleared. An empty page keeps the server's
                // cursor, and with limit 0 no page is shorter, so the cursor is always kept.
                if (CollectionUtil.isNotEmpty(fileInfoForLists) && fileInfoForLists.size() < limit) {
                    pullPageInfo.setNextMark(null);
                }
                return DefaultResult.successResult("操作成功", pullPageInfo);
            } else {
                // All other keys, including "" for groups and "recent_files", go through the
                // plain-list converter.
                return DefaultResult.successResult("操作成功", generalFileInfoList(result.getData(), fileListKey));
            }
        }
        return result;

    }

    /**
     * Turns reply data into a list: with an empty key the data itself is the array, otherwise the
     * array is read from the named field. File items get a fixed display path, millisecond times
     * and permission flags; the recent variant also filters out some extensions.
     */
    private static Object generalFileInfoList(Object data, String fileListKey) {
        if (data != null) {
            JSONArray dataArray = null;
            boolean recentFlag = false; //是否最近访问
            // Empty key means the data is a bare JSON array, used for the joined-group list.
            if (StringUtils.isEmpty(fileListKey)) {
                dataArray = JSONUtil.parseArray(data);
            } else {
                JSONObject dataJson = JSONUtil.parseObj(data);
                // "recent_files" is an alias: the array lives under "files", and the flag turns on
                // extension filtering below.
                if ("recent_files".equals(fileListKey)) {
                    fileListKey = "files";
                    recentFlag = true;
                }
                // The field is read as text and parsed again, so an array stored in that field is
                // handled the same way.
                String fileList = dataJson.getStr(fileListKey);
                dataArray = JSONUtil.parseArray(fileList);
            }

            if (dataArray != null) {
                // The key is still empty only for the group list; the earlier alias rewrite never
                // makes it empty.
                if (StringUtils.isEmpty(fileListKey)) { // 我加入的群组列表，直接返回
                    return JSONUtil.toList(dataArray, PacketInfo.class);
                } else {
                    List<FileInfoForList> fileInfoList = JSONUtil.toList(dataArray, FileInfoForList.class);
                    List<FileInfoForList> recentFileInfoList = new ArrayList<>(fileInfoList.size());
                    for (FileInfoForList fileInfo : fileInfoList) {
                        // Every item in this path gets the root cloud-document path, whatever
                        // folder it is in.
                        fileInfo.setDisplayPath("/云文档/");
                        // Converts second timestamps to milliseconds as text: "1600000000" becomes
                        // "1600000000000"; a null time becomes "0". A non-numeric value throws
                        // NumberFormatException.
                        fileInfo.setMtime(
                                fileInfo.getMtime() == null ? "0" : Long.valueOf(fileInfo.getMtime()) * 1000L + "");
                        fileInfo.setCtime(
                                fileInfo.getCtime() == null ? "0" : Long.valueOf(fileInfo.getCtime()) * 1000L + "");
                        fileInfo.setRecentTime(fileInfo.getRecentTime() == null ? "0"
                                : Long.valueOf(fileInfo.getRecentTime()) * 1000L + "");
                        // Each flag holds the masked bit value, not 1: if READ were 4 and actions
                        // were 5, isCanPreview would be 4, and 0 means not allowed.
                        if (fileInfo.getActions() != null) {
                            int canPreview = fileInfo.getActions() & FileActionsUtils.READ;
                            int canDownload = fileInfo.getActions() & FileActionsUtils.DOWNLOAD;
                            int canEdit = fileInfo.getActions() & FileActionsUtils.UPLOADVERSION;
                            int canUpload = fileInfo.getActions() & FileActionsUtils.UPLOAD;
                            fileInfo.setIsCanPreview(canPreview);
                            fileInfo.setIsCanDownload(canDownload);
                            fileInfo.setIsCanEdit(canEdit);
                            fileInfo.setIsCanUpload(canUpload);
                        } else {
                            // A missing actions value becomes 0 so later bit tests see no
                            // permissions.
                            fileInfo.setActions(0);
                        }

                        // Only type-1 items with a name are checked; the extension must match one
                        // of the three lowercase entries exactly to be skipped.
                        if (recentFlag) {
                            //过滤掉jar、mp4、mp3文件
                            if (fileInfo.getType().intValue() == 1 && StringUtils.isNotEmpty(fileInfo.getFileName())) {
                                String ext = FileUtils.getExtension(fileInfo.getFileName());
                                if (StringUtils.isNotEmpty(ext)) {
                                    List<String> filterExtList = Arrays.asList("jar,mp4,mp3".split(","));
                                    if (filterExtList.contains(ext)) {
                                        continue;
                                    }
                                }
                            }
                            // The filtered copy is built only in recent mode; otherwise the
                            // original list, changed in place, is returned.
                            recentFileInfoList.add(fileInfo);
                        }
                    }
                    if (recentFlag) {
                        return recentFileInfoList;
                    } else {
                        return fileInfoList;
                    }
                }
            }
        }
        // Null data, or a field that yields no array, is handed back unchanged.
        return data;
    }


    /**
     * Reads the array from the named field of the reply object and maps it to FileInfoForVersion;
     * null data is returned as is.
     */
    private static Object generalFileVersionList(Object data, String fileListKey) {
        if (data != null) {
            JSONObject dataJson = JSONUtil.parseObj(data);
            String fileList = dataJson.getStr(fileListKey);
            JSONArray dataArray = JSONUtil.parseArray(fileList);
            if (dataArray != null) {
                return JSONUtil.toList(dataArray, FileInfoForVersion.class);
            }
        }
        return data;
    }


    /**
     * 获取我的文件列表
     *
     * @param folderId    文件夹Id
     * @param pageNum     页码
     * @param pageSize    页大小
     * @param channel     来源渠道
     */
    IResult<NavigatePageInfo<FileInfoForList>> getFileListByPage(String folderId, int pageNum, int pageSize, byte channel, int suffixFilterCode, boolean orderWay, String orderField,
                                                                 String accessToken, String refreshToken) {
        // Lists direct children of a folder. childFileType is fixed at 0, a null folderId becomes
        // 0, page 0 becomes 1 and pageSize 0 becomes 10. Sort direction and field are passed
        // through as given.
        logger.info("***********获取我文件列表时间开始" + System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>();
        params.put("childFileType", 0);
        params.put("parentId", folderId == null ? Integer.valueOf(0) : folderId);
        params.put("page", pageNum == 0 ? 1 : pageNum);
        params.put("pageSize", pageSize == 0 ? 10 : pageSize);
        params.put("suffixFilterCode", suffixFilterCode);
        params.put("sortWay", orderWay);
        params.put("sortField", orderField);

        // Sent as a JSON body; the "fileListByPage" key yields a NavigatePageInfo and stamps the
        // channel on every item when it is not negative.
        IResult result = handleResultWithChannel(HttpComponent.bodyPost(ApiV1PathConsts.CHILD_FILE_LIST, JSONUtil.toJsonStr(params), null, accessToken,
                        refreshToken), "fileListByPage", channel);
        logger.info("***********获取最近文件列表时间开始" + System.currentTimeMillis());
        return result;

    }


    /**
     * 获取我加入的群组列表
     *
     * @param pageNum      页码
     * @param pageSize     分页大小
     * @param channelType  渠道类型
     */
    IResult<NavigatePageInfo<FileInfoForList>> getJoinedPacketListByPage(int pageNum, int pageSize, byte channelType,
                                                                         String accessToken, String refreshToken) {
        // Page and page size go through unchanged, with no defaults for 0.
        QueryJoinedPacketDTO queryJoinedPacketDTO = new QueryJoinedPacketDTO();
        queryJoinedPacketDTO.setPage(pageNum);
        queryJoinedPacketDTO.setPageSize(pageSize);
        return handleResultWithChannel(HttpComponent.bodyPost(ApiV1PathConsts.JOINED_PACKET_LIST,
                JSONUtil.toJsonStr(queryJoinedPacketDTO), null, accessToken, refreshToken), "packetListByPage",
                channelType);
    }


    /**
     * 获取我共享的文件列表
     *
     * @param pageNum      页码
     * @param pageSize     页大小
     * @param channel      来源渠道
     */
    public IResult<NavigatePageInfo<FileInfoForList>> getMySharedFileList(int pageNum, int pageSize, byte channel, int suffixFilterCode, boolean orderWay,
                                                                          String accessToken, String refreshToken) {
        // suffixFilterCode is always sent; sortWay is set only when true, so false leaves the
        // DTO's own default.
        ShareFileQueryDTO shareFileQueryDTO = new ShareFileQueryDTO();
        shareFileQueryDTO.setPage(pageNum);
        shareFileQueryDTO.setPageSize(pageSize);
        shareFileQueryDTO.setSuffixFilterCode(suffixFilterCode);
        if (orderWay) {
            shareFileQueryDTO.setSortWay(orderWay);
        }

        return handleResultWithChannel(
                HttpComponent.bodyPost(ApiV1PathConsts.MY_SHARE_FILE_LIST, JSONUtil.toJsonStr(shareFileQueryDTO),
                        null, accessToken, refreshToken),
                "myShareListByPage", channel);

    }

    /**
     * 获取我加入的企业部门列表
     *
     * @param limit        分页大小
     * @param nextMark     从第几条开始查
     * @param channel      来源渠道
     * @param accessToken  code换取到的accessToken
     * @param refreshToken code换取到的refreshToken
     */
    IResult<PullPageInfo<FileInfoForList>> getJoinedDepartmentListByPage(int limit, String nextMark, byte channel,
                                                                         String accessToken, String refreshToken) {
        // limit 0 or below becomes 30. nextMark is a numeric offset sent as fromIndex; a
        // non-numeric mark throws NumberFormatException.
        QueryDepartmentDTO queryDepartmentDTO = new QueryDepartmentDTO();
        if (limit <= 0) {
            limit = 30;
        }
        queryDepartmentDTO.setLimit(limit);
        if (StringUtils.isNotEmpty(nextMark)) {
            queryDepartmentDTO.setFromIndex(Integer.parseInt(nextMark));
        }
        // Passing limit lets handleResultWithChannel clear the cursor when fewer than limit
        // folders come back.
        return handleResultWithChannel(HttpComponent.bodyPost(ApiV1PathConsts.JOINED_DEPARTMENT_LIST,
                JSONUtil.toJsonStr(queryDepartmentDTO), null, accessToken, refreshToken), "departmentListByNext",
                channel, limit);
    }


    /**
     * Department folders come back as a plain list under "list", without a channel.
     */
    public IResult<List<FileInfoForList>> getMyDepartmentFolders(String accessToken, String refreshToken) {
        return handleResult(HttpComponent.get(ApiPathConsts.MY_DEPARTMENT_FOLDERS, null,
                        false, accessToken, refreshToken),
                "list");
    }


    IResult<PullPageInfo<FileInfoForList>> getMyFocusFileList(int limit, String nextMark, byte channel,
                                                              int suffixFilterCode, boolean orderWay,
                                                              String accessToken, String refreshToken) {
        // Same cursor handling as the department list: default limit 30, and nextMark parsed as
        // the integer fromIndex.
        QueryFocusFileDTO queryFocusFileDTO = new QueryFocusFileDTO();
        if (limit <= 0) {
            limit = 30;
        }
        queryFocusFileDTO.setLimit(limit);

        if (StringUtils.isNotEmpty(nextMark)) {
            queryFocusFileDTO.setFromIndex(Integer.parseInt(nextMark));
        }
        queryFocusFileDTO.setSuffixFilterCode(suffixFilterCode);
        // sortWay is sent only when true, leaving the DTO default otherwise.
        if (orderWay) {
            queryFocusFileDTO.setSortWay(orderWay);
        }
        // The limit is passed on so a short page ends the cursor.
        return handleResultWithChannel(HttpComponent.bodyPost(ApiV1PathConsts.USER_FOCUSED_FILE_LIST
                        , JSONUtil.toJsonStr(queryFocusFileDTO), null, accessToken, refreshToken),
                "myFocusByNext", channel, limit);
    }


    IResult<PullPageInfo<FileInfoForList>> searchFile(FileSearchConditionDTO fileSearchConditionDTO,
                                                      String accessToken, String refreshToken) {
        // Copies the search conditions into a map; the extension group is sent as "fileExtType"
        // and nextMark is passed through as given.
        Map<String, Object> param = new HashMap<>();
        param.put("key", fileSearchConditionDTO.getKey());
        param.put("parentId", fileSearchConditionDTO.getParentId());
        param.put("scope", fileSearchConditionDTO.getScope());
        param.put("type", fileSearchConditionDTO.getType());
        param.put("nextMark", fileSearchConditionDTO.getNextMark());
        param.put("fileExtType", fileSearchConditionDTO.getExtGroup());
        param.put("limit", fileSearchConditionDTO.getLimit());
        param.put("suffixFilterCode", fileSearchConditionDTO.getSuffixFilterCode());
        param.put("reverse", fileSearchConditionDTO.getReverse());
        // Channel -1 keeps items unstamped, and with no limit passed the server's nextMark is
        // always kept.
        return handleResultWithChannel(HttpComponent.bodyPost(ApiV1PathConsts.SEARCH_FILE_LIST
                        , JSONUtil.toJsonStr(param), null, accessToken, refreshToken),
                "searchByNext", (byte) -1);
    }


    IResult<PullPageInfo<FileInfoForList>> getJoinedShareFileList(int limit, String nextMark, byte channel,
                                                                  int suffixFilterCode, boolean orderWay,
                                                                  String accessToken, String refreshToken) {
        // Unlike the other cursor lists, no default limit is applied (it is set only when
        // positive) and nextMark is sent as an opaque string.
        JoinedFileQueryDTO joinedFileQueryDTO = new JoinedFileQueryDTO();
        if (limit > 0) {
            joinedFileQueryDTO.setLimit(limit);
        }
        if (StringUtils.isNotEmpty(nextMark)) {
            joinedFileQueryDTO.setNextMark(nextMark);
        }
        joinedFileQueryDTO.setSuffixFilterCode(suffixFilterCode);
        if (orderWay) {
            joinedFileQueryDTO.setSortWay(orderWay);
        }

        // No limit is passed, so the cursor the server returns is kept even on a short page.
        return handleResultWithChannel(HttpComponent.bodyPost(ApiV1PathConsts.JOINED_SHARE_FILE_LIST,
                JSONUtil.toJsonStr(joinedFileQueryDTO), null, accessToken, refreshToken), "joinedShareListByNext",
                channel);
    }


    IResult<PullPageInfo<FileInfoForList>> getRecentlyAccessedFileList(int limit, String nextMark, byte channel, int suffixFilterCode,
                                                                       String accessToken, String refreshToken) {
        // Default limit 30; a non-empty nextMark is parsed as the integer fromIndex for the GET
        // query.
        Map<String, Object> params = new HashMap<>();

        if (limit <= 0) {
            limit = 30;
        }
        params.put("limit", limit);
        if (StringUtils.isNotEmpty(nextMark)) {
            params.put("fromIndex", Integer.parseInt(nextMark));
        }
        params.put("suffixFilterCode", suffixFilterCode);
        // The "recentFileListByNext" key also triggers display-path resolution for each file.
        return handleResultWithChannel(HttpComponent.get(ApiV1PathConsts.RECENT_FILE_LIST, params, false, accessToken,
                refreshToken), "recentFileListByNext", channel, limit);
    }


    IResult<NavigatePageInfo<FileInfoForList>> getFileListInTrash(int pageNum, int pageSize, byte channel,
                                                                  byte type, int suffixFilterCode,
                                                                  boolean orderWay, String accessToken,
                                                                  String refreshToken) {
        // The internal method takes the trash type before the channel, so the two byte arguments
        // are swapped here.
        return getFileListInTrashInternal(pageNum, pageSize, type, channel, suffixFilterCode, orderWay, accessToken, refreshToken);
    }


    private IResult getFileListInTrashInternal(int pageNum, int pageSize, byte trashType, byte channel,
                                               int suffixFilterCode, boolean orderWay,
                                               String accessToken, String refreshToken) {
        // Page number and size go through unchanged; sortWay is set only when true.
        TrashFileQueryDTO trashFileQueryDTO = new TrashFileQueryDTO();
        trashFileQueryDTO.setTrashType(trashType);
        trashFileQueryDTO.setPageNum(pageNum);
        trashFileQueryDTO.setPageSize(pageSize);
        trashFileQueryDTO.setSuffixFilterCode(suffixFilterCode);
        if (orderWay) {
            trashFileQueryDTO.setSortWay(orderWay);
        }
        return handleResultWithChannel(HttpComponent.bodyPost(
                ApiV1PathConsts.TRASH_FILE_LIST, JSONUtil.toJsonStr(trashFileQueryDTO),
                null, accessToken, refreshToken), "trashFileListByPage", channel);
    }


    /**
     * Chooses the builder by substring: keys containing "Page" give a NavigatePageInfo, keys
     * containing "Next" give a PullPageInfo. Null data or a key with neither is returned
     * unchanged.
     */
    private Object generalFileListByPage(Object data, String fileListKey, byte channel) {
        if (data != null) {
            JSONObject dataJson = JSONUtil.parseObj(data);
            if (dataJson != null) {
                if (fileListKey.contains("Page")) {
                    return generalFileListPageInfo(data, dataJson, fileListKey, channel);
                } else if (fileListKey.contains("Next")) {
                    return generalFileListPageNextInfo(dataJson, fileListKey, channel);
                }
            }
        }
        return data;
    }


    private NavigatePageInfo<FileInfoForList> generalFileListPageInfo(Object data, JSONObject dataJson, String fileListKey, byte channel) {
        // Paging fields are copied from the reply, then the list is rebuilt from "list" as
        // FileInfoForList objects.
        NavigatePageInfo<FileInfoForList> pageInfo = JSONUtil.toBean(dataJson, NavigatePageInfo.class);
        String fileList = dataJson.getStr("list");
        JSONArray dataArray = JSONUtil.parseArray(fileList);
        List<FileInfoForList> fileInfoList = JSONUtil.toList(dataArray, FileInfoForList.class);
        for (FileInfoForList fileInfo : fileInfoList) {
            fileInfo.setDisplayPath("/云文档/");
            // Times are reparsed but not multiplied, unlike generalFileInfoList, because these
            // replies are kept as is; null still becomes "0".
            fileInfo.setMtime(fileInfo.getMtime() == null ? "0" : Long.valueOf(fileInfo.getMtime()) + "");
            fileInfo.setCtime(fileInfo.getCtime() == null ? "0" : Long.valueOf(fileInfo.getCtime()) + "");
            fileInfo.setRecentTime(fileInfo.getRecentTime() == null ? "0" : Long.valueOf(fileInfo.getRecentTime()) + "");
            // A missing rootRoamingMark defaults to 0.
            fileInfo.setRootRoamingMark(fileInfo.getRootRoamingMark() == null ? (byte) 0 : fileInfo.getRootRoamingMark());
            // Same bit-mask permission flags as in generalFileInfoList; null actions become 0.
            if (fileInfo.getActions() != null) {
                int canPreview = fileInfo.getActions() & FileActionsUtils.READ;
                int canDownload = fileInfo.getActions() & FileActionsUtils.DOWNLOAD;
                int canEdit = fileInfo.getActions() & FileActionsUtils.UPLOADVERSION;
                int canUpload = fileInfo.getActions() & FileActionsUtils.UPLOAD;
                fileInfo.setIsCanPreview(canPreview);
                fileInfo.setIsCanDownload(canDownload);
                fileInfo.setIsCanEdit(canEdit);
                fileInfo.setIsCanUpload(canUpload);
            } else {
                fileInfo.setActions(0);
            }
            // A negative channel leaves each item's own channel untouched.
            if (channel >= 0) {
                fileInfo.setChannel(channel);
            }
            // A team mark of 1 is rewritten to 3; other values pass through.
            if (fileInfo.getTeamMark() != null && fileInfo.getTeamMark().equals((byte) 1)) {
                fileInfo.setTeamMark((byte)3);
            }
        }
        pageInfo.setList(fileInfoList);
        return pageInfo;

    }


    private PullPageInfo<FileInfoForList> generalFileListPageNextInfo(JSONObject dataJson, String fileListKey,
    		Byte channel) {
        // Each cursor key maps to its own list field and cursor source: joined shares and search
        // use "nextMark" as text, while department, recent and focus use the integer "fromIndex"
        // turned into text.
        PullPageInfo<FileInfoForList> pageInfo = new PullPageInfo<>();
        String fileList = "";
        String nextMark = "";
        List<FileInfoForList> fileInfoForLists = null;
        if (fileListKey.equals("joinedShareListByNext")) {
            fileList = dataJson.getStr("fileArr");
            nextMark = dataJson.getStr("nextMark");
            JSONArray dataArray = JSONUtil.parseArray(fileList);
            fileInfoForLists = JSONUtil.toList(dataArray, FileInfoForList.class);

        } else if (fileListKey.equals("departmentListByNext")) {
            fileList = dataJson.getStr("departmentFolderList");
            nextMark = dataJson.getInt("fromIndex") + "";
            JSONArray dataArray = JSONUtil.parseArray(fileList);
            fileInfoForLists = JSONUtil.toList(dataArray, FileInfoForList.class);

        } else if (fileListKey.equals("recentFileListByNext")) {
            fileList = dataJson.getStr("fileList");
            nextMark = dataJson.getInt("fromIndex") + "";
            JSONArray dataArray = JSONUtil.parseArray(fileList);
            fileInfoForLists = JSONUtil.toList(dataArray, FileInfoForList.class);
            // Only the recent list resolves display paths, which may make a further FILEPATH
            // request.
            fetchDisplayPath(fileInfoForLists);


        } else if (fileListKey.equals("myFocusByNext")) {
            fileList = dataJson.getStr("files");
            nextMark = dataJson.getInt("fromIndex") + "";
            JSONArray dataArray = JSONUtil.parseArray(fileList);
            fileInfoForLists = JSONUtil.toList(dataArray, FileInfoForList.class);

        } else {
            // Fallback for "searchByNext": list under "list", cursor under "nextMark".
            fileList = dataJson.getStr("list");
            nextMark = dataJson.getStr("nextMark");
            JSONArray dataArray = JSONUtil.parseArray(fileList);
            fileInfoForLists = JSONUtil.toList(dataArray, FileInfoForList.class);
        }
        // The Byte channel is unboxed here for setFileChannel.
        setFileChannel(fileInfoForLists, channel);
        pageInfo.setNextMark(nextMark);
        pageInfo.setItems(fileInfoForLists);
        return pageInfo;
    } 

    
    /**
     * Stamps the channel on every item only when the list has items and the channel is not
     * negative.
     */
    private void setFileChannel(List<FileInfoForList> fileList, byte channel) {
		if (CollectionUtil.isNotEmpty(fileList) && channel >= 0) {
			fileList.stream().forEach(f -> f.setChannel(channel));
		}
	}


    /**
     * 判断文件名在当前目录是否存在
     *
     * @param fileName     文件名
     * @param folderId     文件夹Id
     */
    public IResult<Boolean> isNameExistsInDirectory(String fileName, String folderId, String accessToken,
                                                    String refreshToken) {
        // An empty or null folderId means the root folder "0".
        Map<String, Object> params = new HashMap<>();
        if (StringUtils.isEmpty(folderId)) {
            folderId = "0";
        }
        params.put("name", fileName);
        params.put("folderId", folderId);
        IResult res = HttpComponent.get(ApiV1PathConsts.CHECK_FILENAME_ISEXIST, params, false, accessToken,
                refreshToken);
        if (res.isSuccess()) {
            // Only data equal to the string "true" counts as existing; null or any other value
            // gives false.
            if (res.getData() != null && res.getData().equals("true")) {
                //文件已存在
                return DefaultResult.successResult(true);
            } else {
                return DefaultResult.successResult(false);
            }
            
        } else {
            // Failed lookups pass the original error through.
            return res;
        }
    }

    
    public IResult<String> getExistFileInDirectoryByName(String fileName, String folderId, String accessToken,
            String refreshToken) {
        // Same root-folder default as isNameExistsInDirectory.
        Map<String, Object> params = new HashMap<>();
        if (StringUtils.isEmpty(folderId)) {
            folderId = "0";
        }
        params.put("name", fileName);
        params.put("folderId", folderId);
        IResult res = HttpComponent.get(ApiV1PathConsts.FILE_BYNAME_INDIRECTORY, params, false, accessToken,
                refreshToken);
        if (res.isSuccess()) {
            // The file's fileId is returned as text; a successful reply with no data is returned
            // as it is.
            if (res.getData() != null) {
                JSONObject file = JSONUtil.parseObj(res.getData());
                return DefaultResult.successResult(file.getLong("fileId") + "");
            } else {
                return res;
            }
            
        } else {
            return res;
        }
    }

    
    /**
    *
    * @param accessToken code换取到的accessToken
    * @param refreshToken code换取到的refreshToken
    * @return 企业共享目录
    */
   public IResult<FileInfoForList> getEnterprisePub(String accessToken, String refreshToken) {
       // Sends an empty parameter map; on success the data is mapped to a FileInfoForList,
       // otherwise the raw result comes back.
       IResult res = HttpComponent.get(ApiV1PathConsts.ENTERPRISE_PUB, new HashMap<>(), false, accessToken, refreshToken);
       if (res.isSuccess()) {
           if(null != res.getData()) {
               JSONObject file = JSONUtil.parseObj(res.getData());
               return  DefaultResult.successResult(JSONUtil.toBean(file, FileInfoForList.class));
           } else {
               return res;
           }

       } else {
           return res;
       }
   }
    

    /**
     * 获取文件路径
     *
     * @param fileIds      文件Ids
     */
    public IResult<List<NamePathDTO>> getFilePath(List<Long> fileIds, String accessToken, String refreshToken) {
        // A null or empty id list fails at once without a request; otherwise the ids go as a JSON
        // array body.
        if (CollectionUtil.isNotEmpty(fileIds)) {
            return HttpComponent.bodyPost(ApiV1PathConsts.FILEPATH, JSONUtil.toJsonStr(fileIds), null, accessToken,
                    refreshToken);
        }
        return DefaultResult.failResult();

    }

    
    /**
    * 获取文件真实路径
    *
    * @param fileIds      文件Ids
    */
   public IResult<List<NamePathDTO>> getFileTruePath(List<Long> fileIds, String accessToken, String refreshToken) {
       if (CollectionUtil.isNotEmpty(fileIds)) {
           // Same as getFilePath but adds isFilter=true to the query string.
           return HttpComponent.bodyPost(ApiV1PathConsts.FILEPATH + "?isFilter=true", JSONUtil.toJsonStr(fileIds), null, accessToken,
                   refreshToken);
       }
       return DefaultResult.failResult();

   }
   
   
    /**
     * Sets a display path for each recent file. The checks run in order and the first flag equal
     * to 1 wins: department, enterprise shared folder, sub-department, group, then sharing.
     * Sub-department items and those with no flag are collected for a server path lookup.
     */
    private void fetchDisplayPath(List<FileInfoForList> files) {
        if (CollectionUtil.isNotEmpty(files)) {
            List<Long> fileIds = new ArrayList<>();
            for (FileInfoForList file : files) {
                if (file.getBelongDepartment() != null && file.getBelongDepartment().byteValue() == 1) {
                    file.setDisplayPath("/我的企业文档");
                } else if (file.getBelongEnterprisePub() != null
                        && file.getBelongEnterprisePub().byteValue() == 1) {
                    file.setDisplayPath("/企业共享文件夹");
                } else if (file.getBelongSubDepartment() != null
                        && file.getBelongSubDepartment().byteValue() == 1) {
                    fileIds.add(file.getFileId());
                } else if (file.getBelongPacket() != null && file.getBelongPacket().byteValue() == 1) {
                    //有群组
                    String name = StringUtils.isEmpty(file.getOwnerName()) ? "(未知)" : file.getOwnerName();
                    if (file.getEnterpriseId() > 0) {
                    	file.setDisplayPath("/我的群组/" + name);
					} else {
						file.setDisplayPath("/我的团队/" + name);
					}
                } else if (file.getIsSharing() != null && file.getIsSharing().byteValue() == 1) {
                    // 我共享的
                    file.setDisplayPath("/我的共享");
                } else {
                    fileIds.add(file.getFileId());
                }
            }
            // Uses the default credentials. With no ids collected, getFilePath fails without a
            // request and the fixed paths set above are left as they are.
            IResult filePathByIds = getFilePath(fileIds, null, null);
            if (filePathByIds.isSuccess()) {
                JSONArray dataArray = JSONUtil.parseArray(filePathByIds.getData());
                List<FilePathDTO> fileIdPathList = JSONUtil.toList(dataArray, FilePathDTO.class);
                // For each file, scans the reply for an entry with the same id, so the cost grows
                // with files times results; files with no entry keep their earlier path.
                files.stream().forEach(f -> {
                    FilePathDTO filePathDTO = fileIdPathList.stream()
                            .filter(fp -> fp.getFileId().equals(f.getFileId())).findAny().orElse(null);
                    if (filePathDTO != null) {
                        String namePath = filePathDTO.getNamePath();
                        if (f.getBelongSubDepartment() != null && f.getBelongSubDepartment().byteValue() == 1
                                && StringUtils.isNotEmpty(namePath)) {
                            // Sub-department paths have their first "云文档" replaced with "我的企业文档"
                            // so they show under the enterprise root.
                            f.setDisplayPath(namePath.replaceFirst("云文档", "我的企业文档"));
                        } else {
                            f.setDisplayPath(namePath);
                        }

                    }
                });
            }

        }
    }
}
