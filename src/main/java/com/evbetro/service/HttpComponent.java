/*
 * Sends GET, POST, DELETE and multipart upload requests through Hutool and turns each response or
 * failure into an IResult. Every method except loginPost attaches access_token and refresh_token
 * cookies. A token argument is used when it is non-empty; otherwise the value held by the shared
 * ClientInfo instance is used. Every method except getWithUrl prefixes its path with the context
 * path from UserConfig. Failures become either a network-outage result with code 106 or a generic
 * server-error result. Responses go to a ResponseHandler method chosen by the calling method and,
 * in get, bodyPost and post, by path segments of the uri.
 */
package com.evbetro.service;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.evbetro.common.DefaultResult;
import com.evbetro.common.IResult;
import com.evbetro.model.vo.ClientInfo;
import com.evbetro.model.vo.UserConfig;
import com.evbetro.util.StringUtils;

import java.net.HttpCookie;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 通过hutool 请求
 * 请求各种网络,get,post,文件上传等
 */
public class HttpComponent {

    /**
     * All request methods log through this one named logger: url and parameters at info, response
     * bodies at fine, outages at severe.
     */
    static Logger logger = Logger.getLogger("yozosdk");

    /**
     * Takes an absolute url, so no context path is prepended, and always uses the ClientInfo
     * tokens because it passes null to both cookie helpers. The map becomes a UTF-8 query string
     * whose values are URL-encoded only when isEncode is true. The response always goes to the
     * generic handler.
     */
    public static IResult getWithUrl(final String url, final Map params, boolean isEncode) {
        HttpResponse httpResponse = null;
        try {
            HttpCookie access_token_cookie = getAccessToken(null);
            HttpCookie refresh_token_cookie = getRefreshToken(null);
            logger.info("url: " + url + "params: " + params);
            // timeout(60 * 1000) sets 60000 milliseconds.
            httpResponse = HttpRequest.get(HttpUtil.urlWithForm(url, HttpUtil.toParams(params), Charset.forName("UTF-8"), isEncode))
                    .cookie(access_token_cookie, refresh_token_cookie).timeout(60 * 1000).execute();
            // The message string, body included, is built before the logger checks its level, so
            // body() is read even when fine logging is off.
            logger.fine("result: " + ((httpResponse == null) ? "无返回值" : httpResponse.body()));
        } catch (Exception e) {
            logger.info("getUrl请求失败:" + e.getMessage());
            // Only an UnknownHostException or NoRouteToHostException cause, or a message
            // containing "timed out", counts as a network outage and yields code 106; anything
            // else falls to the generic server-error result, a null exception message included.
            if (e.getCause() instanceof UnknownHostException || String.valueOf(e.getMessage()).contains("timed out") || e.getCause() instanceof NoRouteToHostException) { // 网络中断
                logger.severe("getUrl请求网络异常:" + e.getMessage());
                return DefaultResult.failResult(106, "网络异常");
            } else { // 其它原因引起服务器异常
                return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");
            }
        }
        return ResponseHandler.httpResponseHandler(httpResponse);
    }

    /**
     * Unlike getWithUrl, the uri is relative to the context path. A null params map is allowed and
     * sends no query string. The explicit tokens override the stored ones when non-empty.
     */
    public static IResult get(final String uri, final Map params, boolean isEncode, final String accessToken, final String refreshToken) {
        HttpResponse httpResponse = null;
        try {
            HttpCookie access_token_cookie = getAccessToken(accessToken);
            HttpCookie refresh_token_cookie = getRefreshToken(refreshToken);
            logger.info("url: " + uri + " param: " + params);
            httpResponse = HttpRequest.get(HttpUtil.urlWithForm(generateUrl(uri), params != null ? HttpUtil.toParams(params) : null, Charset.forName("UTF-8"), isEncode))
                    .cookie(access_token_cookie, refresh_token_cookie).timeout(60 * 1000).execute();
            logger.fine("result: " + ((httpResponse == null) ? "无返回值" : httpResponse.body()));
        } catch (Exception e) {
            logger.severe("get请求失败:" + e.getMessage());
            if (e.getCause() instanceof UnknownHostException || String.valueOf(e.getMessage()).contains("timed out") || e.getCause() instanceof NoRouteToHostException) { // 网络中断
                logger.severe("get请求网络异常:" + e.getMessage());
                return DefaultResult.failResult(106, "网络异常");
            } else { // 其它原因引起服务器异常
                return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");
            }
        }

        // Routing tests substrings of the relative uri in this order, so a uri holding both "/v1/"
        // and "/auth/" takes the v1 handler. For example, "/epdrive/api/v1/packet/prePacketAdd"
        // contains "/v1/" and goes to httpV1ResponseHandler. Only the "/auth/" branch also passes
        // the uri to its handler.
        if(uri.contains("/v1/")){
            return ResponseHandler.httpV1ResponseHandler(httpResponse);
        }else if(uri.contains("/auth/")){
            return ResponseHandler.httpUserResponseHandler(httpResponse, uri);
        }else if(uri.contains("/enterprise/")){
            return ResponseHandler.httpV1ResponseHandler(httpResponse);
        }

        // Any uri without "/v1/", "/auth/" or "/enterprise/" falls to the generic handler.
        return ResponseHandler.httpResponseHandler(httpResponse);
    }

    // 不带文件的表单请求
    static IResult formPost(final String uri, final Map params,final Map headers,final String accessToken,final String refreshToken) {
        HttpResponse httpResponse = null;
        try {
            HttpCookie access_token_cookie = getAccessToken(accessToken);
            HttpCookie refresh_token_cookie = getRefreshToken(refreshToken);
            logger.info("url: " + uri + " params:  " + params);
            // form(params) without a file sends the parameters as a URL-encoded form body. The uri
            // is not inspected, so the response always goes to the generic handler.
            httpResponse = HttpRequest.post(generateUrl(uri)).form(params).cookie(access_token_cookie, refresh_token_cookie).timeout(60 * 1000).execute();
            logger.fine(" result:" + ((httpResponse == null) ? "none" : httpResponse.body()));
        } catch (Exception e) {
            logger.info("post请求失败:" + e.getMessage());
            if (e.getCause() instanceof UnknownHostException || String.valueOf(e.getMessage()).contains("timed out") || e.getCause() instanceof NoRouteToHostException) { // 网络中断
                logger.severe("post请求失败网络异常:" + e.getMessage());
                return DefaultResult.failResult(106, "网络异常");
            } else { // 其它原因引起服务器异常
                return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");
            }
        }
        return ResponseHandler.httpResponseHandler(httpResponse);
    }

    // 通过body发送请求
    static IResult bodyPost(final String uri, final String paramsJsonStr, final Map headers,final String accessToken,final String refreshToken) {
        HttpResponse httpResponse = null;
        try {
            HttpCookie access_token_cookie = getAccessToken(accessToken);
            HttpCookie refresh_token_cookie = getRefreshToken(refreshToken);
            logger.info("url: " + uri + " params: " + paramsJsonStr);
            // paramsJsonStr is sent verbatim as the request body and is not parsed or checked
            // here.
            httpResponse = HttpRequest.post(generateUrl(uri)).body(paramsJsonStr).cookie(access_token_cookie, refresh_token_cookie).timeout(60 * 1000).execute();
            logger.fine(" result:" + ((httpResponse == null) ? "无返回值" : httpResponse.body()));
        } catch (Exception e) {
            logger.info("bodypost请求失败:" + e.getMessage());
            if (e.getCause() instanceof UnknownHostException || String.valueOf(e.getMessage()).contains("timed out") || e.getCause() instanceof NoRouteToHostException) { // 网络中断
                logger.severe("bodypostt请求失败网络异常:" + e.getMessage());
                return DefaultResult.failResult(106, "网络异常");
            } else { // 其它原因引起服务器异常
                return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");
            }
        }
        
        // Only "/v1/" paths get the v1 handler here; "/auth/" and "/enterprise/" are not
        // special-cased as they are in get.
        if(uri.contains("/v1/")){
            return ResponseHandler.httpV1ResponseHandler(httpResponse);
        }

        return ResponseHandler.httpResponseHandler(httpResponse);
    }

    // 上传文件
    static IResult uploadPost(String uri, Map params, byte[] multipartFile, Map headers) {
        // Always uses the ClientInfo tokens. Unlike the other posts it sends the caller's headers.
        // params must contain "fileName", because its toString() names the uploaded part. A
        // missing key throws NullPointerException inside the try; with no cause and a null message
        // it lands in the generic server-error result.
        HttpResponse httpResponse = null;
        try {
            HttpCookie access_token_cookie = getAccessToken(null);
            HttpCookie refresh_token_cookie = getRefreshToken(null);
            logger.info("url: " + uri + " params: " + params);
            // params go both into the unencoded query string and into the file name. The bytes
            // travel as the multipart part named "multipartFile", and headerMap(headers, true)
            // overrides any header already set.
            httpResponse = HttpRequest.post(HttpUtil.urlWithForm(generateUrl(uri), HttpUtil.toParams(params), Charset.forName("UTF-8"), false))
                    .form("multipartFile", multipartFile, params.get("fileName").toString()).headerMap(headers, true).cookie(access_token_cookie, refresh_token_cookie).timeout(60 * 1000).execute();
            logger.fine("result:" + ((httpResponse == null) ? "无返回值" : httpResponse.body()));
        } catch (Exception e) {
            logger.info("uploadPost请求失败:" + e.getMessage());
            if (e.getCause() instanceof UnknownHostException || String.valueOf(e.getMessage()).contains("timed out") || e.getCause() instanceof NoRouteToHostException) { // 网络中断
                logger.severe("uploadpost请求失败网络异常:" + e.getMessage());
                return DefaultResult.failResult(106, "网络异常");
            } else { // 其它原因引起服务器异常
                return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");
            }
        }
        return ResponseHandler.httpResponseHandler(httpResponse);
    }

    /**
     * Posts params as a form with no token cookies at all. The response goes to the login-specific
     * handler rather than the generic one.
     */
    static IResult loginPost(String uri, Map params, Map headers) {
        HttpResponse httpResponse = null;
        try {
            // generateUrl runs once here for the log and again for the request; each call reads
            // the context path anew.
            logger.info("------登录地址" + generateUrl(uri));
            httpResponse = HttpRequest.post(generateUrl(uri)).form(params).timeout(60 * 1000).execute();
            logger.fine(" result:" + ((httpResponse == null) ? "无返回值" : httpResponse.body()));
        } catch (Exception e) {
            logger.info("登录请求失败:" + e.getMessage());
            if (e.getCause() instanceof UnknownHostException || String.valueOf(e.getMessage()).contains("timed out") || e.getCause() instanceof NoRouteToHostException) { // 网络中断
                logger.severe("登陆失败网络异常:" + e.getMessage());
                return DefaultResult.failResult(106, "网络异常");
            } else { // 其它原因引起服务器异常
                return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");
            }
        }
        return ResponseHandler.httpResponseHandlerLogin(httpResponse);
    }


    // 通过参数发送请求
    static IResult post(String uri, Map params, Map headers, String accessToken, String refreshToken) {
        HttpResponse httpResponse = null;
        try {
            HttpCookie access_token_cookie = getAccessToken(accessToken);
            HttpCookie refresh_token_cookie = getRefreshToken(refreshToken);
            logger.info("url: " + uri + " params: " + params);
            // params are sent twice: appended unencoded to the query string and again as the form
            // body.
            httpResponse = HttpRequest.post(HttpUtil.urlWithForm(generateUrl(uri), HttpUtil.toParams(params), Charset.forName("UTF-8"), false))
                    .form(params).cookie(access_token_cookie, refresh_token_cookie).timeout(60 * 1000).execute();
            logger.fine("result:" + ((httpResponse == null) ? "无返回值" : httpResponse.body()));
        } catch (Exception e) {
            logger.info("post请求失败:" + e.getMessage());
            if (e.getCause() instanceof UnknownHostException || String.valueOf(e.getMessage()).contains("timed out") || e.getCause() instanceof NoRouteToHostException) { // 网络中断
                logger.severe("post请求失败网络异常:" + e.getMessage());
                return DefaultResult.failResult(106, "网络异常");
            } else { // 其它原因引起服务器异常
                return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");
            }
        }
        
        // A "/v1/" path selects the v1 handler; every other path uses the generic one.
        if(uri.contains("/v1/")){
            return ResponseHandler.httpV1ResponseHandler(httpResponse);
        }else
        return ResponseHandler.httpResponseHandler(httpResponse);
    }

    static IResult delete(String uri, Map params, Map headers, String accessToken, String refreshToken) {
        HttpResponse httpResponse = null;
        try {
            HttpCookie access_token_cookie = getAccessToken(accessToken);
            HttpCookie refresh_token_cookie = getRefreshToken(refreshToken);
            logger.info("url:  " + uri + " param: " + params);
            // DELETE carries its params only in the query string, unencoded because isEncode is
            // false. The response always goes to the generic handler.
            httpResponse = HttpRequest.delete(HttpUtil.urlWithForm(generateUrl(uri), HttpUtil.toParams(params), Charset.forName("UTF-8"), false))
                    .cookie(access_token_cookie, refresh_token_cookie).timeout(60 * 1000).execute();
            logger.fine("result:" + ((httpResponse == null) ? "无返回值" : httpResponse.body()));
        } catch (Exception e) {
            logger.info("delete请求失败:" + e.getMessage());
            if (e.getCause() instanceof UnknownHostException || String.valueOf(e.getMessage()).contains("timed out") || e.getCause() instanceof NoRouteToHostException) { // 网络中断
                logger.severe("delete请求失败网络异常:" + e.getMessage());
                return DefaultResult.failResult(106, "网络异常");
            } else { // 其它原因引起服务器异常
                return DefaultResult.failResult("请求服务器异常,请尝试重新登录!");
            }
        }
        return ResponseHandler.httpResponseHandler(httpResponse);
    }

    /**
     * Plain concatenation with no separator added or removed. The context path followed by
     * "/epdrive/api/v1/packet/prePacketAdd" yields exactly those two strings joined. The uri must
     * therefore begin with the slash that the context path does not end with.
     */
    private static String generateUrl(final String uri) {
        return UserConfig.getContextPath() + uri;
    }

    /**
     * A non-empty argument wins. Null or "" falls back to the access token on the ClientInfo
     * singleton, read again on every call, so a token stored later is picked up by the next
     * request.
     */
    private static HttpCookie getAccessToken(String accessToken) {
        if (StringUtils.isNotEmpty(accessToken)) {
            return new HttpCookie("access_token", accessToken);
        }
        return new HttpCookie("access_token", ClientInfo.getInstance().getAccess_token());
    }

    /**
     * Same fallback rule as getAccessToken, applied to the refresh token.
     */
    private static HttpCookie getRefreshToken(String refreshToken) {
        if (StringUtils.isNotEmpty(refreshToken)) {
            return new HttpCookie("refresh_token", refreshToken);
        }
        return new HttpCookie("refresh_token", ClientInfo.getInstance().getRefresh_token());
    }
}
