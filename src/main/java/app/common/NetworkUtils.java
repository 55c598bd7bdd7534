/*
 * Reports whether the device has a connected active network, and turns network exceptions into an
 * ErrorResult carrying a user-facing message and a code. Both methods are static and keep no state
 * between calls.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;

import qa.ErrorResult;

/**
 * 描述：网络状态相关操作
 */
public class NetworkUtils {

    /**
     * 网络是否可用
     * @param context Context
     * @return true:可用，false:不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManaget = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both fall through to false.
        if (connectivityManaget != null) {
            //获取网络连接管理的对象
            NetworkInfo info = connectivityManaget.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                //判断当前网络是否已经连接
                return info.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * 构建异常回调
     * @param e {@link Exception}
     */
    public static ErrorResult buildErrorResult(Exception e) {
        ErrorResult result = new ErrorResult();
        // 判断异常类型
        if (e instanceof ConnectException) {//若连接失败
            result.setMessage("请求失败，请检查您的网络");
            result.setCode("1001");
        } else if (e instanceof SocketException) {
            result.setMessage("网络异常,请稍后重试");
            result.setCode("1002");
        } else if (e instanceof IOException) {
            result.setMessage("网络连接超时");
            result.setCode("1000");
        }
        // Any other exception, and a null argument, returns an ErrorResult with no message or code
        // set.
        return result;
    }
}
