/*
 * Sends signed JSON POST requests for the logged-in account. sendRequest collects the account,
 * device id and access token from RamStatic and ClickGuard into an ApiRequest. It gives that
 * request to the response handler, then calls postJson with a newly built client. postJson adds
 * the account to the body, sets the shared headers plus a timestamp, the device number and a
 * signature over the exact body text, and posts asynchronously. The result arrives through the
 * handler's callbacks.
 */
package app.network2;

import app.config.RamStatic;


import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil2;

import java.io.UnsupportedEncodingException;

import log.Logger2;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

public class ApiClient {

    /**
     * Builds a new client on each call, with the default SSL socket factory and a 60000 ms
     * timeout. If setup throws, the error is printed and the client is still returned with
     * whatever settings were already applied.
     */
    public static AsyncHttpClient createHttpClient() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            httpClient.setSSLSocketFactory(sf);
            httpClient.setTimeout(60000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return httpClient;
    }

    /**
     * Because postJson gets a new client here, headers added for this call do not carry over from
     * earlier requests. The handler receives the request before posting so its success callback
     * can log the API path.
     */
    public static void sendRequest(String apiPath, JSONObject json, ApiResponseHandler handler) {
        ApiRequest r = new ApiRequest();
        r.setAccount(RamStatic.valririoAccount.getAccount());
        r.setApiPath(apiPath);
        r.setDeviceNumber(ClickGuard.getDeviceId());
        r.setAccessToken(RamStatic.valririoAccount.getValririoTocken().getAccessToken());

        handler.setRequest(r, json);
        postJson(r, json, handler, createHttpClient());
    }

    /**
     * Posts the JSON body with the signed request headers.
     */
    public static void postJson(ApiRequest areaDomainUrl, JSONObject json, TextHttpResponseHandler responseHandler,
                                AsyncHttpClient httpClient) {
        // With no request, the method logs and returns without posting, so no handler callback
        // runs.
        if (areaDomainUrl == null) {
            Logger2.debug("areaDomainUrl is null");
            return;
        }
        if (json == null) {
            json = new JSONObject();
        }
        // The account is written into the caller's own JSON object before the body is serialized,
        // so both the sent body and the signed text include it.
        try {
            json.put("account", areaDomainUrl.getAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger2.debug("api request api:" + areaDomainUrl.getApiPath());
        Logger2.debug("api request json:" + json.toString());

        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // One timestamp value is used for both the time-stamp header and the signature, so the two
        // always agree.
        long timestamp = System.currentTimeMillis();
        addCommonHeaders(httpClient);
        httpClient.addHeader("time-stamp", timestamp + "");
        httpClient.addHeader("deviceNumber", areaDomainUrl.getDeviceNumber());
        httpClient.addHeader("data-token-signature", computeSignature(json.toString(), timestamp, areaDomainUrl.getAccessToken()));

        httpClient.post(null, areaDomainUrl.getApiPath(), entity,
                "application/json", responseHandler);

    }

    /**
     * Headers are stored on the client, so they apply to every request it sends. The account
     * header reads RamStatic directly rather than the ApiRequest.
     */
    private static void addCommonHeaders(AsyncHttpClient client) {
        String ua = app.network.ApiRequest.buildUserAgent();
        client.addHeader("apiKey", "YOUR_API_KEY");
        client.addHeader("accept-encoding", "gzip");
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        client.addHeader("Expect", "100-continue");
        client.addHeader("user-Agent", ua);
        client.addHeader("account", RamStatic.valririoAccount.getAccount());
    }

    /**
     * Concatenates body, timestamp and token with no separators before signing. For example, body
     * {} with timestamp 1000 and token t gives the text {}1000t, which is passed to
     * CryptoUtil2.sign. Changing the body after this call would make it differ from what was
     * signed.
     */
    public static String computeSignature(String requestData, long timestamp, String accessToken) {
        StringBuilder sb = new StringBuilder();
        sb.append(requestData);
        sb.append(timestamp);
        sb.append(accessToken);
        return CryptoUtil2.sign(sb.toString());
    }
}
