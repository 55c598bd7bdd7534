/*
 * Builds the store single-sign-on token request and the login links for the logged-in cashier,
 * reading the account and the cashier from RamStatic. oauthTokenRequest creates the request and
 * enqueues it itself. The two URL builders are plain string concatenation over a token and return
 * URL that the caller supplies.
 */
package app.net;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import config.AppSettings;

import java.util.HashMap;
import java.util.Map;
import app.callback.ApiRequest;
import app.config.RamStatic;

/**
 * 登录相关URL构建类
 */
public class LoginUrls {

    /**
     * 构建获取OAuth Token的请求并加入请求队列
     * @param appSecret 请求的附加参数
     * @return ApiRequest请求对象
     */
    public static ApiRequest<ApiRespondData> oauthTokenRequest(String appSecret) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1_02/StoreSso/OauthToken");
        
        // Copies ApiConfig.commonParams so the cashier credentials go into this request only and
        // the shared map stays unchanged. A logged-in cashier is required, because
        // getLoginCashier() is dereferenced without a null check.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierJobNumber", RamStatic.cashierData.getLoginCashier().getJobNumber());
        params.put("cashierPassword", RamStatic.cashierData.getLoginCashier().getPassword());
        
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, appSecret);
        // The request is enqueued before it is returned, so the caller receives a request that is
        // already submitted rather than one it must add to the queue.
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 构建OAuth登录URL
     * @param token Token
     * @param returnUrl 返回URL
     * @return 完整的登录URL
     */
    public static String buildOAuthLoginUrl(String token, String returnUrl) {
        // Values are appended verbatim with no URL encoding. For example, account "a", job number
        // "7", token "t" and return URL "r" yield storesUrl +
        // "account/OAuthLogin?login=a:7&token=t&ReturnUrl=r".
        return ApiConfig.storesUrl + "account/OAuthLogin?login="
                + RamStatic.valririoAccount.getAccount() + ":" + RamStatic.cashierData.getLoginCashier().getJobNumber()
                + "&token=" + token
                + "&ReturnUrl=" + returnUrl;
    }

    /**
     * 构建客户端首页URL
     * @param token Token
     * @param returnUrl 返回URL
     * @return 完整的客户端首页URL
     */
    public static String buildClientIndexUrl(String token, String returnUrl) {
        // Uses the same query layout as buildOAuthLoginUrl; only the path differs.
        return ApiConfig.storesUrl + "client/account/index.html?login="
                + RamStatic.valririoAccount.getAccount() + ":" + RamStatic.cashierData.getLoginCashier().getJobNumber()
                + "&token=" + token
                + "&ReturnUrl=" + returnUrl;
    }
}
