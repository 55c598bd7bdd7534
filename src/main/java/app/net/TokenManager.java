/*
 * Obtains and renews the account's API tokens by sending a request through the shared request
 * queue and blocking for up to 15 seconds for the answer. signIn performs a full sign-in, signing
 * the request body with the account password, and stores the whole token. refreshToken exchanges
 * the stored refresh token for a new access token. Both methods hold the TokenManager class lock
 * for the whole call, so a sign-in and a refresh never overlap and concurrent callers wait behind
 * one another. A successful result is persisted through AppSettings and mirrored into
 * RamStatic.valririoAccount.
 */
package app.net;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.JsonUtil;

import app.log.AppLogger;
import settings.AppSettings;

import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import app.callback.ApiRequest;
import app.config.RamStatic;

public class TokenManager {
    private static volatile Long lastRefreshTime;
    private static ApiRespondData<ValririoTocken> cachedTokenResult;

    public static ApiRespondData signIn() {
        synchronized (TokenManager.class) {
            String signInUrl = ApiConfig.buildUrl("auth/user/signin/");
            Map<String, String> signInParams = new HashMap<>(3);
            signInParams.put("account", RamStatic.valririoAccount.getAccount());
            signInParams.put("clientDeviceUid", ClickGuard.getDeviceId());
            RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
            String requestJson = JsonUtil.getGson().toJson(signInParams);
            // The signature is computed over the Gson JSON of the same params map that is passed
            // to the request, keyed with the account password.
            String sign = CryptoUtil2.sign(requestJson, RamStatic.valririoAccount.getPassword());
            ApiFutureRequest2<ApiRespondData> request = new ApiFutureRequest2<>(signInUrl, signInParams, null, future, false, sign);
            ManagerApp.getRequestQueue().add(request);
            try {
                // Blocks the calling thread for up to 15000 ms while waiting for the response.
                ApiRespondData signInResult = future.get(15000, TimeUnit.MILLISECONDS);
                if (signInResult != null) {
                    if (signInResult.isSuccess()) {
                        AppLogger.getInstance().logMessage("1027重登成功");
                        // The "token" field holds a JSON string that is parsed a second time into
                        // ValririoTocken. If the field is missing, a JSONException is thrown; it is
                        // logged and null is returned.
                        JSONObject jsonObject = new JSONObject(signInResult.getRaw());
                        String tockenStr = jsonObject.getString("token");
                        ValririoTocken valririoTocken = JsonUtil.getGson().fromJson(tockenStr, ValririoTocken.class);
                        AppSettings.saveSyncTocken(valririoTocken);
                        RamStatic.valririoAccount.setValririoTocken(valririoTocken);
                    } else
                        AppLogger.getInstance().logMessage("1027重登失败：" + signInResult.getRaw());
                } else {
                    AppLogger.getInstance().logMessage("1027重登失败：null");
                }
                // The result is returned whether the server reported success or failure, so
                // callers must check isSuccess() themselves.
                return signInResult;
            } catch (InterruptedException | ExecutionException | JSONException e) {
                AppLogger.getInstance().logMessage("1027重登异常：" + e);
                e.printStackTrace();
            } catch (TimeoutException e) {
                AppLogger.getInstance().logMessage("1027重登超时：" + e);
                e.printStackTrace();
            }
            // This line is reached after any caught exception, timeout included, so signIn returns
            // null rather than throwing.
            return null;
        }
    }

    /**
     * Uses a substring match, so either path counts anywhere in the URL, including behind a host
     * prefix or before a query string.
     */
    public static boolean isAuthRequest(String apiUrl) {
        return apiUrl.contains("auth/user/signin/") || apiUrl.contains("auth/user/refreshAccessToken");
    }

    public static ApiRespondData<ValririoTocken> refreshToken() {
        synchronized (TokenManager.class) {
            // Throttle: a call within 15 s of the last successful refresh returns the previous
            // result without sending a request. For example, after a success at t=1000 ms, a call
            // at t=9000 ms (delta 8000) returns the cache, while a call at t=17000 ms (delta
            // 16000) sends a new request. The delta > 0 check also forces a new request when the
            // clock has moved backwards.
            if (lastRefreshTime != null) {
                long delta = System.currentTimeMillis() - lastRefreshTime;
                if (delta > 0 && delta < 15000) {
                    AppLogger.getInstance().logMessage("刷新token短时间内频繁调用，从缓存返回");
                    // Only a success sets lastRefreshTime, and no request is sent inside the
                    // window, so the value served here is that successful result.
                    return cachedTokenResult;
                }
            }
            String refreshTockenUrl = ApiConfig.buildUrl("auth/user/refreshAccessToken");
            AppLogger.getInstance().logMessage("发起token刷新：" + refreshTockenUrl);
            Map<String, String> refreshTockenParams = new HashMap<>(3);
            refreshTockenParams.put("account", RamStatic.valririoAccount.getAccount());
            Class<ValririoTocken> refreshTockenResultClazz = ValririoTocken.class;
            RequestFuture<ApiRespondData<ValririoTocken>> future = RequestFuture.newFuture();
            // Dereferences the in-memory token to get its refresh token, so a token must already
            // be present, for example from signIn; otherwise this line throws a
            // NullPointerException.
            ApiFutureRequest2<ApiRespondData<ValririoTocken>> request = new ApiFutureRequest2<ApiRespondData<ValririoTocken>>(refreshTockenUrl, refreshTockenParams, refreshTockenResultClazz, future, RamStatic.valririoAccount.getValririoTocken().getRefreshToken());
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());

            ManagerApp.getRequestQueue().add(request);
            try {
                // Every completed response replaces the cache, but only a success restarts the 15
                // s window in which the cache is served.
                cachedTokenResult = future.get(15000, TimeUnit.MILLISECONDS);
                if (cachedTokenResult != null) {
                    if (cachedTokenResult.isSuccess()) {
                        lastRefreshTime = System.currentTimeMillis();
                        AppLogger.getInstance().logMessage("刷新token成功");
                        ValririoTocken valririoTocken = cachedTokenResult.getResult();
                        AppSettings.saveSyncTocken(valririoTocken);
                        // Only the access token and its expiry are copied into the in-memory
                        // token, so its refresh token is kept; the whole returned object is what
                        // gets saved to AppSettings.
                        RamStatic.valririoAccount.getValririoTocken().setAccessToken(valririoTocken.getAccessToken());
                        RamStatic.valririoAccount.getValririoTocken().setAccessTokenExpiresAt(valririoTocken.getAccessTokenExpiresAt());
                    } else
                        AppLogger.getInstance().logMessage("刷新token失败：" + cachedTokenResult.getRaw());
                } else
                    AppLogger.getInstance().logMessage("刷新token失败：null");
                return cachedTokenResult;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                AppLogger.getInstance().logMessage("刷新token超时：" + e);
                // Unlike in signIn, a timeout propagates as a RuntimeException wrapping the
                // TimeoutException, while interruption and execution failures fall through to
                // return null.
                throw new RuntimeException(e);
            }
            return null;
        }
    }
}
