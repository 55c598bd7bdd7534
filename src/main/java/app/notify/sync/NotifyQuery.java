/*
 * Runs one blocking detail query for a batch of message ids. It posts the user id, message type
 * and id list, on top of the default API parameters, to the notify query endpoint through the
 * app's Volley request queue. It then waits on a RequestFuture for the parsed response, returning
 * null when the wait is interrupted or the request fails. NotifyPoller calls it from its worker
 * thread and treats null or an unsuccessful response as a reason to retry.
 */
package app.notify.sync;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.notification.NotifyData;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;

import app.config.RamStatic;
import app.net.ApiConfig;
import app.net.ApiFutureRequest2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class NotifyQuery {

    /**
     * 查询消息发送的详细内容
     * @param toUserId 接收消息人的id
     * @param msgType 消息类型
     * @param msgIds 消息id集合
     * @return 查询结果，请求失败时为 null
     */
    public static ApiRespondData<Object> queryNotifyData(long toUserId, int msgType,  List<String> msgIds) {

        String URL = ApiConfig.baseUrl + "PushNotification/v1/Notify/QueryNotifyData";
        // The defaults are copied into a new HashMap so that adding the per-call keys does not
        // change the shared ApiConfig.defaultParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);

        params.put("userId", toUserId);
        params.put("messageType", msgType);
        params.put("messageIds", msgIds);

        // NotifyData[].class is the response type handed to the request; NotifyPoller casts
        // getResult() to this array type.
        Class clazz = NotifyData[].class;
        RequestFuture<ApiRespondData<Object>> future = RequestFuture.newFuture();
        ApiFutureRequest2 futureRequest = new ApiFutureRequest2(URL, params, clazz, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());

        // Volley itself retries once with the same timeout, because a backoff multiplier of 0 adds
        // nothing, before the caller's own retry loop runs.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(futureRequest.getTimeoutMs(), 1, 0f);
        futureRequest.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(futureRequest);


        try {
            // future.get() blocks the calling thread until Volley delivers a response or an error,
            // so this method belongs on a background thread.
            return future.get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Reached after an InterruptedException or an ExecutionException, the latter wrapping a
        // Volley error such as a timeout or an HTTP failure.
        return null;
    }
}
