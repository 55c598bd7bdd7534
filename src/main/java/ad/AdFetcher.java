/*
 * Sends a JSON body as an HTTP POST to a fixed ad endpoint and acts on tracking data based on the
 * outcome. Both public entry points go through loadIfNetworkAvailable, which checks the context
 * and connectivity before postAdRequest enqueues the call. postAdRequest relays each HttpCallback
 * event to a LoadCallback, and each entry point supplies its own: loadAds removes stored tracker
 * data after a success, while loadAdsWithFallback saves the JSON after any failure, including the
 * no-network case.
 */
package ad;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import app.bury.BuryDataManager;
import log.Logger2;

import callback.HttpCallback;

import app.common.NetworkUtils;

import http.HttpClient;
import http.RequestError;

import load.LoadCallback;

import tracking2.Tracker;

public class AdFetcher {

    private void loadIfNetworkAvailable(Context context, String json, final LoadCallback callback) {
        // A null context only logs and returns without calling any callback method, so nothing is
        // removed or saved.
        if (context == null) {
            Logger2.log(Logger2.ERROR, "context is null");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Without a connection no request is made, and onFinish is reported before onFail,
            // which carries code "1009".
            callback.onFinish();

            callback.onFail("1009", "\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            return;
        }

        postAdRequest(json, callback);
    }

    private void postAdRequest(String json, final LoadCallback callback) {
        String url = "https://adserver.example/qp/ad";
        MediaType parse = MediaType.parse("application/json; charset=utf-8");

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onError(Call call, Exception e, int method) {
                // The exception is mapped by NetworkUtils into a code and message pair, matching
                // the shape of the no-network failure.
                RequestError result = NetworkUtils.buildErrorResult(e);
                callback.onFail(result.getCode(), result.getMessage());
            }

            @Override
            public void onFinish(int method) {
                callback.onFinish();
            }

            @Override
            public void onStart(Request request, int method) {
                callback.onStart();
            }

            @Override
            public void onSuccess(String response, int method) {
                callback.onSuccess(response);
            }
        };

        // The built request is handed to enqueue with the adapter above, so results reach the
        // caller only through the LoadCallback.
        HttpClient.getInstance()
                .url(url)
                .mediaType(parse)
                .body(json)
                .build()
                .enqueue(httpCallback);
    }

    /**
     * 发送广告请求，成功后移除对应的埋点信息
     *
     * @param context  Context
     * @param json     请求的Json串
     * @param trackers 埋点列表
     */
    public void loadAds(final Context context, final String json, final ArrayList<Tracker> trackers) {
        loadIfNetworkAvailable(context, json, new LoadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                BuryDataManager buryDataManager = new BuryDataManager();
                // The same json and tracker list given to loadAds are passed on, so the removal
                // matches the data just sent.
                buryDataManager.removeBuryData(context, json, trackers);
            }

            @Override
            public void onFail(String errorCode, String message) {
                Logger2.log(Logger2.ERROR, "errorCode:" + errorCode + ";" + "message:" + message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 发送广告请求，失败时保存埋点信息
     *
     * @param context Context
     * @param json    埋点信息的Json串
     */
    public void loadAdsWithFallback(Context context, final String json) {
        loadIfNetworkAvailable(context, json, new LoadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String errorCode, String message) {
                Logger2.log(Logger2.ERROR, "errorCode:" + errorCode + ";" + "message:" + message);
                // A new BuryDataManager saves the payload on every failure path, whether the error
                // came from the request or from the connectivity check.
                BuryDataManager buryDataManager = new BuryDataManager();
                buryDataManager.saveBuryData(context, json);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
