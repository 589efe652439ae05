/*
 * Turns hutool HTTP responses into IResult values for the SDK services, with one handler per
 * response shape: an envelope with success or errorcode, raw v1 bodies, user and account lookups,
 * and login. Each handler first reads the access_token and refresh_token cookies. On HTTP 200 it
 * stores them through YcloudProfessionClient.refreshAuthenticateInfo. On any other status it
 * clears the stored user info and passes any cookie tokens to virtualDiskClient.writeCookie.
 * Stored tokens are cleared on every non-200 status except in the v1 handler, which clears them
 * only when the error code is 207.
 */
package com.evbetro.service;

import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.evbetro.common.DefaultResult;
import com.evbetro.common.IResult;
import com.evbetro.common.UserAndEnterpriseInfo;
import com.evbetro.model.vo.AccountInfo;
import com.evbetro.util.StringUtils;

import java.util.List;
import java.util.logging.Logger;

public class ResponseHandler {
	
	static Logger logger = Logger.getLogger("yozosdk");
	
	/**
	 * Handles envelope-style replies: it succeeds when the body has success true or errorcode 0
	 * and returns the body's data field; a null response or a non-200 status gives the re-login
	 * failure message.
	 */
	static IResult httpResponseHandler(HttpResponse httpResponse) {
		if(null==httpResponse) {
			return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");	
		}
		// Cookies are read before the status check because both branches use them: success stores
		// them, failure forwards them to writeCookie.
		String access_token= httpResponse.getCookie("access_token") == null ? null : httpResponse.getCookie("access_token").getValue();
		String refresh_token= httpResponse.getCookie("refresh_token") == null ? null : httpResponse.getCookie("refresh_token").getValue();
		int status = httpResponse.getStatus();
		if (status == 200) {
			try {
				JSONObject result = JSONUtil.parseObj(httpResponse.body());
				// Tokens are stored as soon as the body parses as an object, even if the envelope
				// then reports failure.
				YcloudProfessionClient.refreshAuthenticateInfo(access_token, refresh_token);
				// An empty object, for example a body of "{}", is treated as a successful logout.
				if (result.size() == 0) {
					return DefaultResult.successResult("退出成功");
				} else {
					// The isNull checks keep a missing key from reaching getBool or getInt.
					// Example: {"success":false,"errorcode":0,"data":5} fails the first test,
					// passes the second and returns data 5.
					if(!result.isNull("success")&&result.getBool("success")){
						return getDataResult(result);
					}else if (!result.isNull("errorcode")&&result.getInt("errorcode")==0) {
						return getDataResult(result);
					} else {
						logger.info("解析返回值错误"+result.getInt("code"));
						return DefaultResult.failResult(result.getInt("code"),result.getStr("message"));
					}
				}
				
			} catch (Exception e) {
				// Any exception from parsing or reading the envelope ends here and becomes the
				// generic contact-admin failure.
				logger.info("sdk请求服务解析异常:"+e.getMessage());
				return DefaultResult.failResult("请求服务器异常,请联系管理处理!");
			}

		} else {
			logger.warning("sdk请求 service 异常.status:"+status);
			// User info and tokens are cleared first; the cookie tokens are then written only if
			// at least one is non-empty.
			YcloudProfessionClient.clientInfoDao.setUserAndEnterpriseInfo(null);
			YcloudProfessionClient.clientInfoDao.clearToken();
			if (StringUtils.isNotEmpty(access_token) || StringUtils.isNotEmpty(refresh_token)) {
				YcloudProfessionClient.virtualDiskClient.writeCookie(access_token, refresh_token);
			}
		}
		// Reached only from the non-200 branch, since every 200 path returns inside the try.
		return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");	
	}

	/**
	 * Both branches use the same message; when there is no data field, the success result carries
	 * null.
	 */
	private static IResult getDataResult(JSONObject result) {
		if (result.get("data") != null) {
			return DefaultResult.successResult("操作成功", result.get("data"));
		} else {
			return DefaultResult.successResult("操作成功", null);
		}
	}

	/**
	 * Returns the v1 body as a JSON object, a JSON array, a raw string or null, with no envelope
	 * check; on error it takes the code and message from the body when it can.
	 */
	static IResult httpV1ResponseHandler(HttpResponse httpV1Response ) {
		String access_token = httpV1Response.getCookie("access_token") == null ? null
				: httpV1Response.getCookie("access_token").getValue();
		String refresh_token = httpV1Response.getCookie("refresh_token") == null ? null
				: httpV1Response.getCookie("refresh_token").getValue();
		int status = httpV1Response.getStatus();
		if (status == 200) {
			try {
				// Tokens are stored before the body is read, so they are kept even if parsing
				// later fails.
				YcloudProfessionClient.refreshAuthenticateInfo(access_token, refresh_token);
				String bodystr = httpV1Response.body();
				if (StringUtils.isNotEmpty(bodystr)) {
					if (JSONUtil.isJsonObj(bodystr)) {
						return DefaultResult.successResult(JSONUtil.parseObj(bodystr));
					} else if (JSONUtil.isJsonArray(bodystr)) {
						return DefaultResult.successResult(JSONUtil.parseArray(bodystr));
					}
					// Non-JSON text comes back as a plain string; an empty body gives success with
					// null data.
					return DefaultResult.successResult(bodystr);
				} else {
					return DefaultResult.successResult(null);
				}
			} catch (Exception e) {
				logger.info("sdk请求服务解析异常:"+e.getMessage());
				return DefaultResult.failResult("请求服务器异常,请联系管理处理!");
			}

		} else {
			// Starts from an empty object so that getInt and getStr return null when the error
			// body is not a JSON object.
			JSONObject result = JSONUtil.createObj();
			if(JSONUtil.isJsonObj(httpV1Response.body())) {
				result=JSONUtil.parseObj(httpV1Response.body());
			}
			logger.warning("sdk请求 service 异常.status:"+status);
			// Unlike the other handlers, the tokens are kept here unless the error code is 207.
			YcloudProfessionClient.clientInfoDao.setUserAndEnterpriseInfo(null);
			if (StringUtils.isNotEmpty(access_token) || StringUtils.isNotEmpty(refresh_token)) {
				YcloudProfessionClient.virtualDiskClient.writeCookie(access_token, refresh_token);
			}
			// Example: status 401 with body {"code":207,"msg":"x"} gives code 207, clears the
			// tokens and returns fail(207,"x"). Status 500 with a plain-text body gives fail(500,
			// body).
			int code = result.getInt("code")!=null?result.getInt("code"):status;
			if(code==207) {
				YcloudProfessionClient.clientInfoDao.clearToken();
			}
			return DefaultResult.failResult(code, result.getStr("msg")!=null?result.getStr("msg"):httpV1Response.body());
		}
	}

	/**
	 * Picks its parsing by substrings of uri. These are checked in order, so a uri containing both
	 * "userinfo" and "union" takes the userinfo branch.
	 */
	static IResult httpUserResponseHandler(HttpResponse httpResponse,String uri) {
		int status = httpResponse.getStatus();
		String access_token = httpResponse.getCookie("access_token") == null ? null : httpResponse.getCookie("access_token").getValue();
		String refresh_token = httpResponse.getCookie("refresh_token") == null ? null : httpResponse.getCookie("refresh_token").getValue();
		if (status == 200) {
			if (uri.contains("userinfo")) {
				// A non-object body yields a null user, and storing that null clears any
				// previously saved user info.
				UserAndEnterpriseInfo user = JSONUtil.isJsonObj(httpResponse.body()) ? JSONUtil.toBean(httpResponse.body(), UserAndEnterpriseInfo.class) : null;
				// 保存用户和企业信息
				YcloudProfessionClient.clientInfoDao.setUserAndEnterpriseInfo(user);
				YcloudProfessionClient.refreshAuthenticateInfo(access_token, refresh_token);
				return DefaultResult.successResult("获取用户信息", user);
			}
			if (uri.contains("union")) {
				JSONArray dataArray = JSONUtil.parseArray(httpResponse.body());
				// If parseArray returns null, control falls through to the generic JSON-object or
				// raw-body result.
				if (dataArray != null) {
					List<AccountInfo> accountInfoList = JSONUtil.toList(dataArray, AccountInfo.class);
					return DefaultResult.successResult("获取帐号列表", accountInfoList);
				}
			}
			if (JSONUtil.isJsonObj(httpResponse.body())) {
				return DefaultResult.successResult(JSONUtil.parseObj(httpResponse.body()));
			}
			return DefaultResult.successResult(httpResponse.body());
		} else {
			logger.warning("sdk请求["+uri+"].status:"+status);
			YcloudProfessionClient.clientInfoDao.setUserAndEnterpriseInfo(null);
			YcloudProfessionClient.clientInfoDao.clearToken();
			if (StringUtils.isNotEmpty(access_token) || StringUtils.isNotEmpty(refresh_token)) {
				YcloudProfessionClient.virtualDiskClient.writeCookie(access_token, refresh_token);
			}
			return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");	
		}
	}

	/**
	 * Login handler: on 200 the whole body is bound to UserAndEnterpriseInfo and saved together
	 * with the cookie tokens.
	 */
	static IResult httpResponseHandlerLogin(HttpResponse httpResponse) {
		int status = httpResponse.getStatus();
		String access_token = httpResponse.getCookie("access_token") == null ? null : httpResponse.getCookie("access_token").getValue();
		String refresh_token = httpResponse.getCookie("refresh_token") == null ? null : httpResponse.getCookie("refresh_token").getValue();
		if (status == 200) {
			UserAndEnterpriseInfo user = JSONUtil.toBean(httpResponse.body(), UserAndEnterpriseInfo.class);
			// 保存用户和企业信息
			YcloudProfessionClient.clientInfoDao.setUserAndEnterpriseInfo(user);
			YcloudProfessionClient.refreshAuthenticateInfo(access_token, refresh_token);
			return DefaultResult.successResult("登录成功", user);
		} else {
			logger.warning("sdk请求 service 异常.status:"+status);
			YcloudProfessionClient.clientInfoDao.setUserAndEnterpriseInfo(null);
			YcloudProfessionClient.clientInfoDao.clearToken();
			if (StringUtils.isNotEmpty(access_token) || StringUtils.isNotEmpty(refresh_token)) {
				YcloudProfessionClient.virtualDiskClient.writeCookie(access_token, refresh_token);
			}
			return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");	
		}
	}

}
