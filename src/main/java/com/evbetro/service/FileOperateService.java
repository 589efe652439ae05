/*
 * Wraps single file actions on the cloud service as HTTP calls through HttpComponent: collect,
 * focus, rename, delete, download, upload, upload and space checks, preview and share URLs, and
 * creating files and folders. Each method builds a parameter map and returns the IResult the call
 * produces. Many actions come in pairs: one passes null for both tokens, and a ByToken variant
 * forwards the caller's access and refresh tokens. Some successful results are rewrapped, and the
 * only shared state is the single eager instance.
 */
package com.evbetro.service;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.evbetro.common.ApiPathConsts;
import com.evbetro.common.CloudPagePathEnum;
import com.evbetro.common.DefaultResult;
import com.evbetro.common.IResult;
import com.evbetro.model.dto.FileDownloadDTO;
import com.evbetro.model.dto.FileOperateDTO;
import com.evbetro.model.vo.UploadFileInfo;
import com.evbetro.model.vo.UserConfig;
import com.evbetro.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FileOperateService {

    private FileOperateService() {
    }

    /**
     * Created when the class loads; the private constructor makes this the only instance, reached
     * through the package-private getInstance.
     */
    private static final FileOperateService fileOperateService = new FileOperateService();

    static FileOperateService getInstance() {
        return fileOperateService;
    }

    /**
     * The parameter key differs by endpoint: collect and focus send "fileId", while rename, delete
     * and access removal send "fid". Keep each key as it is.
     */
    IResult collect(String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileId", fileId);
        return HttpComponent.post(ApiPathConsts.COLLECT, params, null, null, null);
    }

    IResult cancelCollect(String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileId", fileId);
        return HttpComponent.delete(ApiPathConsts.CANCEL_COLLECT, params, null, null, null);
    }

    IResult focus(String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileId", fileId);
        return HttpComponent.post(ApiPathConsts.FOCUS, params, null, null, null);
    }

    IResult cancelFocus(String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileId", fileId);
        return HttpComponent.delete(ApiPathConsts.CANCEL_FOCUS, params, null, null, null);
    }

    IResult rename(String fileId, String lastFileName) {
        Map<String, Object> params = new HashMap<>();
        params.put("fid", fileId);
        params.put("newName", lastFileName);
        return HttpComponent.post(ApiPathConsts.RENAME, params, null, null, null);
    }

    /**
     * Sends the same rename request as rename, but with the caller's tokens.
     */
    IResult renameByToken(final String accessToken, final String refreshToken, String fileId, String lastFileName) {
        Map<String, Object> params = new HashMap<>();
        params.put("fid", fileId);
        params.put("newName", lastFileName);
        return HttpComponent.post(ApiPathConsts.RENAME, params, null, accessToken, refreshToken);
    }

    IResult download(String fileId) {
        Map<String, Object> params = new HashMap<>();
        FileDownloadDTO fileDownloadDto = new FileDownloadDTO();
        List<Long> fileIds = new ArrayList<>();
        // The id must parse as a long, so a null or non-numeric fileId throws
        // NumberFormatException before any request is made.
        fileIds.add(Long.valueOf(fileId));

        fileDownloadDto.setFileIds(fileIds);
        // Makes sure forEdit goes out as false rather than being left unset.
        if (fileDownloadDto.getForEdit() == null) {
            fileDownloadDto.setForEdit(false);
        }
        // Round-tripping through JSON turns the DTO's properties into a JSONObject, which is a
        // Map, so it can be form-posted. The empty HashMap created above is discarded.
        params = JSONUtil.parseObj(JSONUtil.toJsonStr(fileDownloadDto));
        IResult result = HttpComponent.formPost(ApiPathConsts.DOWNLOAD, params, null, null, null);
        if (result.isSuccess()) {
            // On success, replaces the message and returns the response data as a string; failures
            // pass through unchanged.
            return DefaultResult.successResult("下载成功", result.getData().toString());
        } else {
            return result;
        }
    }

    IResult delete(String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("fid", fileId);
        return HttpComponent.delete(ApiPathConsts.DELETE, params, null, null, null);
    }

    IResult deleteByToken(String accessToken, String refreshToken, String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("fid", fileId);
        return HttpComponent.delete(ApiPathConsts.DELETE, params, null, accessToken, refreshToken);
    }

    IResult removeFileAccess(String fileId){
        Map<String, Object> params = new HashMap<>();
        params.put("fid", fileId);
        return HttpComponent.get(ApiPathConsts.REMOVE_FILE_ACCESS,params,false,null,null);
    }

    IResult removeFileAccessByToken(String accessToken, String refreshToken, String fileId){
        Map<String, Object> params = new HashMap<>();
        params.put("fid", fileId);
        return HttpComponent.get(ApiPathConsts.REMOVE_FILE_ACCESS,params,false,accessToken,refreshToken);
    }

    /**
     * The file bytes go to uploadPost separately from the parameter map, and the reply is unpacked
     * by handleResult under the "appResponseData" key.
     */
    IResult upload(String fileId, String folderId, String fileName, byte[] multipartFile) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileId", fileId);
        // An empty or null folderId is sent as "0".
        params.put("folderId", StringUtils.isEmpty(folderId) ? "0" : folderId);
        params.put("fileName", fileName);

        return handleResult(HttpComponent.uploadPost(ApiPathConsts.UPLOAD, params, multipartFile, null), "appResponseData");
    }

    /**
     * Passes failed results through untouched; on success, swaps the data for the parsed upload
     * info.
     */
    private IResult handleResult(IResult result, String fileListKey) {
        if (result.isSuccess()) {
            return DefaultResult.successResult("操作成功", generalUploadFileInfoList(result.getData(), fileListKey));
        } else {
            return result;
        }
    }

    /**
     * Unwraps three JSON layers. For example, data {"appResponseData":"{\"body\":\"{...}\"}"}
     * gives the string under fileListKey, then that string's "body" field, then parses the body
     * into UploadFileInfo. Null data is returned as null.
     */
    private static Object generalUploadFileInfoList(Object data, String fileListKey) {
        if (data != null) {
            JSONObject dataJson = JSONUtil.parseObj(data);
            String uploadBody = dataJson.getStr(fileListKey);
            String dataJsonBodyStr = JSONUtil.parseObj(uploadBody).getStr("body");
            JSONObject dataJsonBody = JSONUtil.parseObj(dataJsonBodyStr);
            if(dataJsonBody != null){
                return JSONUtil.toBean(dataJsonBody,UploadFileInfo.class);
            }
        }
        return data;
    }

    /**
     * The checks run in this order: defaults first, then size, then name. An empty folderId or
     * fileId becomes "0". A null or zero fileSize fails first, so a zero size with a blank name
     * reports only the size.
     */
    IResult checkUploadAuth(String folderId, String fileId, Long fileSize, String fileName) {
        if (StringUtils.isEmpty(folderId)) {
            folderId = "0";
        }

        if (StringUtils.isEmpty(fileId)) {
            fileId = "0";
        }
        if (fileSize == null || fileSize == 0L) {
            return DefaultResult.failResult("文件大小不能为空");
        }
        if (StringUtils.isEmpty(fileName)) {
            return DefaultResult.failResult("文件名不能为空");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("folderId", folderId);
        params.put("fileId", fileId);
        params.put("fileSize", fileSize);
        params.put("fileName", fileName);
        return HttpComponent.get(ApiPathConsts.checkUploadAuth, params, false, null, null);
    }

    /**
     * Repeats checkUploadAuth's validation and defaults exactly, only adding tokens, so both must
     * be changed together.
     */
    IResult checkUploadAuthByToken(String accessToken, String refreshToken, String folderId, String fileId, Long fileSize, String fileName) {
        if (StringUtils.isEmpty(folderId)) {
            folderId = "0";
        }

        if (StringUtils.isEmpty(fileId)) {
            fileId = "0";
        }
        if (fileSize == null || fileSize == 0L) {
            return DefaultResult.failResult("文件大小不能为空");
        }
        if (StringUtils.isEmpty(fileName)) {
            return DefaultResult.failResult("文件名不能为空");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("folderId", folderId);
        params.put("fileId", fileId);
        params.put("fileSize", fileSize);
        params.put("fileName", fileName);

        return HttpComponent.get(ApiPathConsts.checkUploadAuth, params, false, accessToken, refreshToken);
    }

    /**
     * Unlike the upload check, an empty fileId fails instead of defaulting. A zero fileSize
     * succeeds with null data and sends no request.
     */
    IResult checkRemainSpace(String accessToken, String refreshToken, String fileId, Long fileSize) {
        if (StringUtils.isEmpty(fileId)) {
            return DefaultResult.failResult("文件id不能为空");
        }
        if (fileSize == null) {
            return DefaultResult.failResult("文件大小不能为空");
        }
        if (Objects.equals(fileSize, 0L)) {
            return DefaultResult.successResult("操作成功", null);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("fileId", fileId);
        params.put("fileSize", fileSize);
        return HttpComponent.get(ApiPathConsts.checkRemainSpace, params, false, accessToken, refreshToken);
    }

    /**
     * Only fileId is checked; version is passed on as given, including null.
     */
    IResult getPrewviewUrl(String fileId, Short version) {
        if (StringUtils.isEmpty(fileId)) {
            return DefaultResult.failResult("文件id标识和版本不能为空");
        }

        FileOperateDTO fileOperateDto = new FileOperateDTO();
        fileOperateDto.setVersion(version);
        fileOperateDto.setFileId(fileId);
        fileOperateDto.setMobile(false);
        // Rounds a random double scaled to 100000, giving a decimal string from "0" to "100000".
        // For example, 0.123456 becomes 12345.6, which rounds to 12346. Separate calls can repeat
        // a value.
        String uuid = Math.round(Math.random() * 100000) + "";
        fileOperateDto.setUuid(uuid);
        // The DTO is turned into a map and back into a JSON string, which bodyPost sends as the
        // request body.
        Map map = JSONUtil.parseObj(JSONUtil.toJsonStr(fileOperateDto));

        IResult result = HttpComponent.bodyPost(ApiPathConsts.getPrewviewUrl, JSONUtil.toJsonStr(map), null, null, null);
        if (result.isSuccess()) {
            // As with download, a successful result carries the preview address as the string form
            // of the response data.
            return DefaultResult.successResult("获取预览地址成功", result.getData().toString());
        } else {
            return result;
        }
    }

    /**
     * The same request as getPrewviewUrl, with caller tokens; both methods need to stay in step.
     */
    IResult getPrewviewUrlByToken(String accessToken, String refreshToken, String fileId, Short version) {
        if (StringUtils.isEmpty(fileId)) {
            return DefaultResult.failResult("文件id标识和版本不能为空");
        }

        FileOperateDTO fileOperateDto = new FileOperateDTO();
        fileOperateDto.setVersion(version);
        fileOperateDto.setFileId(fileId);
        fileOperateDto.setMobile(false);
        String uuid = Math.round(Math.random() * 100000) + "";
        fileOperateDto.setUuid(uuid);
        Map map = JSONUtil.parseObj(JSONUtil.toJsonStr(fileOperateDto));

        IResult result = HttpComponent.bodyPost(ApiPathConsts.getPrewviewUrl, JSONUtil.toJsonStr(map), null, accessToken, refreshToken);
        if (result.isSuccess()) {
            return DefaultResult.successResult("获取预览地址成功", result.getData().toString());
        } else {
            return result;
        }
    }

    /**
     * Form-posts the template choice under the key "templateId" next to the target folder and
     * name.
     */
    IResult createFileByTemplate(String accessToken, String refreshToken, String parentFolderId, String template, String fileName) {
        Map params = new HashMap();
        params.put("fileName", fileName);
        params.put("parentFolderId", parentFolderId);
        params.put("templateId", template);
        return HttpComponent.formPost(ApiPathConsts.createByTemplate, params, null, accessToken, refreshToken);
    }

    IResult createFolder(String accessToken, String refreshToken, String parentId, String fileName) {
        Map params = new HashMap();
        params.put("fileName", fileName);
        params.put("parentId", parentId);
        // Every folder creation sends the same fixed uploadKey value.
        params.put("uploadKey", "123");
        return HttpComponent.formPost(ApiPathConsts.createFolder, params, null, accessToken, refreshToken);
    }

    IResult getFileInfoByFileId(String accessToken, String refreshToken, String fileId) {
        // The id is appended as a path segment and no parameters are sent. For example, fileId
        // "42" requests getFileInfoByFileId + "/42".
        return HttpComponent.get(ApiPathConsts.getFileInfoByFileId + "/" + fileId, null, false, accessToken, refreshToken);
    }

    /**
     * Unlike getFileInfoByFileId, the id goes as the "fid" query parameter to a different
     * endpoint.
     */
    IResult getFileInfoByFileIdWithAction(String accessToken, String refreshToken, String fileId) {
        Map params = new HashMap();
        params.put("fid",fileId);
        return HttpComponent.get(ApiPathConsts.getFileInfoByFileIdWithAction, params, false, accessToken, refreshToken);
    }

    IResult leaveFileByToken(final String accessToken, final String refreshToken, String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("fid", fileId);
        return HttpComponent.get(ApiPathConsts.leaveFile, params, false, accessToken, refreshToken);
    }

    /**
     * Builds the link locally; no request is made and the token parameters are not read.
     */
    IResult getShareUrl(String accessToken, String refreshToken, String fileId) {
        String uri = CloudPagePathEnum.getUriByCode(CloudPagePathEnum.SHAREURL.getCode());
        String contextPath = UserConfig.getContextPath();
        if(StringUtils.isNotEmpty(contextPath)){
            // String.replace changes every "auth" in the context path to "www". This happens only
            // when a context path is set.
            contextPath = contextPath.replace("auth","www");
        }
        // The link is the context path, then the share page URI, then the file id, joined with no
        // separator added between them.
        return DefaultResult.successResult(contextPath + uri + fileId);
    }
}
