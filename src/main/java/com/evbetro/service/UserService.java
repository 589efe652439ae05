/*
 * Package-private singleton for user and account operations. Network calls go through
 * HttpComponent: login uses loginPost, and the rest use get with explicitly passed tokens. The URL
 * getters only join constants. setAndGetCurrentUserInfo changes shared state: it stores the tokens
 * in clientInfoDao, fetches user info, adds the corp role, saves the user and records the user id
 * in UserConfig.
 */
package com.evbetro.service;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.evbetro.common.ApiPathConsts;
import com.evbetro.common.ApiV1PathConsts;
import com.evbetro.common.CloudPagePathEnum;
import com.evbetro.common.DefaultResult;
import com.evbetro.common.IResult;
import com.evbetro.common.UserAndEnterpriseInfo;
import com.evbetro.model.dto.rights.CorpUserNewRightsDTO;
import com.evbetro.model.vo.AccountInfo;
import com.evbetro.model.vo.ClientInfo;
import com.evbetro.model.vo.UserConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {
    private UserService() {

    }

    private static final UserService userService = new UserService();

    static UserService getInstance() {
        return userService;
    }


    /**
     * 登陆身份验证
     *
     * @param account  用户账号
     * @param password 用户密码
     * @return
     */
    IResult login(String account, String password) {
        // The keys "id" and "password" are the form field names sent to the login endpoint.
        Map params = new HashMap();
        params.put("id", account);
        params.put("password", password);
        return HttpComponent.loginPost(ApiPathConsts.LOGIN, params, null);
    }

	/**
	 * 退出登录
	 *
	 * @return
	 */
	IResult logOut() {
		// No tokens are passed, so the request carries none explicitly.
		return HttpComponent.get(ApiPathConsts.LOGOUT, null, false, null, null);
	}

	/**
	 * 获取当前用户的部门列表，暂返回null
	 *
	 * @return
	 */
	IResult getUserDepartList(){
		return null;
	}

    /**
     * 获取忘记密码地址
     *
     * @return
     */
    IResult<String> getForgetPwdUrl() {
        String forgetPwdUrl = ApiPathConsts.FORGET_URL;
        // The one-argument URLEncoder.encode uses the platform default charset.
        String params = "success=" + URLEncoder.encode(ApiPathConsts.SUCCESS_PARAM);

        return DefaultResult.successResult(forgetPwdUrl + "?" + params);
    }

    /**
     * 获取注册地址
     *
     * @return
     */
    IResult<String> getRegisterUrl() {
        String registerUrl = ApiPathConsts.REGISTER_URL;
        String params = "success=" + URLEncoder.encode(ApiPathConsts.SUCCESS_PARAM);
        return DefaultResult.successResult(registerUrl + "?" + params);
    }

    /**
     * 获取服务协议
     *
     * @return
     */
    IResult<String> getServiceProtocol() {
	    // The fragment picks the service-agreement section of the shared protocol page; the
	    // privacy getter uses another fragment on the same page.
	    return DefaultResult.successResult(ApiPathConsts.PROTOCOL+"#yzproductService");
    }

	/**
	 * 获取切换账号地址
	 *
	 * @return
	 */
	IResult getSwitchAccountUrl(String accessToken, String refreshToken) {
		// The enum is asked for the code's uri, and the result is prefixed with the configured
		// context path.
		String uri = CloudPagePathEnum.getUriByCode(CloudPagePathEnum.SWITCHACCOUNTURL.getCode());
		return DefaultResult.successResult(UserConfig.getContextPath() + uri);
	}

    /**
     * 获取隐私政策
     *
     * @return
     */
    IResult<String> getSecretProtocol() {
	    return DefaultResult.successResult(ApiPathConsts.PROTOCOL+"#yozoPrivacy");
    }


    /**
     * 根据token设置并返回当前客户端信息
     *
     * @return
     */
    IResult<ClientInfo> setAndGetCurrentUserInfo(String accessToken, String refreshToken) {
        Map<String, Object> param = new HashMap<>();
        param.put("app", "pcoffice");
        // The tokens are saved before the request, so they stay stored even when the lookup fails.
        YcloudProfessionClient.clientInfoDao.setAccess_token(accessToken);
        YcloudProfessionClient.clientInfoDao.setRefresh_token(refreshToken);
        IResult userResult = HttpComponent.get(ApiV1PathConsts.USERINFO, param, false, accessToken, refreshToken);
        if (userResult.isSuccess()) {
            // The cast assumes the data is a UserAndEnterpriseInfo; any other type throws
            // ClassCastException.
            UserAndEnterpriseInfo userAndEnterpriseInfo = (UserAndEnterpriseInfo) userResult.getData();
            if (userAndEnterpriseInfo == null) {
                return DefaultResult.failResult("未获取到用户信息");
            }
            // The role is fetched only for corp users. A failed role lookup is ignored and leaves
            // corpRole unchanged.
            if (userAndEnterpriseInfo.getCorp() != null) {
                IResult corpRoleResult = this.getMemberRoleInCorp(accessToken, refreshToken);
                if (corpRoleResult.isSuccess() && corpRoleResult.getData() != null) {
                    String corpRole = (String) corpRoleResult.getData();
                    // The role arrives quoted, so "\"admin\"" becomes admin.
                    userAndEnterpriseInfo.setCorpRole(corpRole.replace("\"", ""));
                }
            }
            YcloudProfessionClient.clientInfoDao.setUserAndEnterpriseInfo(userAndEnterpriseInfo);
            // Requires UserConfig.getUserId() to be non-null. The cookie is rewritten only when
            // the fetched user differs from the recorded one.
            if (!UserConfig.getUserId().equals(userAndEnterpriseInfo.getUserId())) {
                YcloudProfessionClient.virtualDiskClient.writeCookie(accessToken, refreshToken);
            }
            UserConfig.setUserId(userAndEnterpriseInfo.getUserId());
            // Returns the shared clientInfo, not the fetched object.
            return DefaultResult.successResult(YcloudProfessionClient.clientInfo);
        }
        // Failures are passed back unchanged.
        return userResult;
    }

    /**
     * 获取联盟中所有账号
     *
     * @param accessToken  用户token
     * @param refreshToken 刷新token
     * @return
     */
    IResult<List<AccountInfo>> getUnionAccounts(String accessToken, String refreshToken) {
        Map<String, Object> param = new HashMap<>();
        return HttpComponent.get(ApiV1PathConsts.ALLACCOUNTS, param, false, accessToken, refreshToken);
    }


    /**
     * 获取用户在企业中的权限信息
     *
     * @return
     */
    IResult<List<CorpUserNewRightsDTO>> getMemberAvaliableRights(String accessToken, String refreshToken) {
		IResult res = HttpComponent.get("/epdrive/api/v1/corp/product/member/rights", new HashMap<>(), false, accessToken, refreshToken);

		if (!res.isSuccess()) {
			return res;
		}
		if (null == res.getData()) {
			return res;
		}

		// The data must be parseable as a JSON array, which is then mapped element by element to
		// CorpUserNewRightsDTO.
		JSONArray file = JSONUtil.parseArray(res.getData());
		return DefaultResult.successResult(JSONUtil.toList(file, CorpUserNewRightsDTO.class));
	}


    /**
     * 根据登陆人的token获取获取在当前企业的角色
     *
     * @return
     */
    IResult<String> getMemberRoleInCorp(String accessToken, String refreshToken) {
        // The role is returned raw; setAndGetCurrentUserInfo strips its quotes.
        return HttpComponent.get("/auth/api/corp/getRole", null, false, accessToken, refreshToken);
    }

}
