/*
 * Groups the hooks around one HTTP request. onStart and onRequest default to empty,
 * validateResponse decides success, parseResponse turns the OkHttp Response into T, and onResponse
 * or onFailure report the result. Every hook receives an int request code.
 */
package app.net2;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http请求的结果回调，须实现泛型的parseResponse.
 */
public abstract class ResponseCallback<T> {

    /**
     * Raw-typed instance that ignores every outcome and parses any response to null.
     */
    public static ResponseCallback DEFAULT = new ResponseCallback() {
        @Override
        public void onFailure(Call request, Exception e, int requestCode) {
        }

        @Override
        public void onResponse(Object response, int requestCode) {
        }

        @Override
        public Object parseResponse(Response response, int requestCode) throws Exception {
            return null;
        }
    };

    /**
     * 请求异常时回调
     *
     * @param request     请求对象
     * @param e           异常信息
     * @param requestCode 请求code
     */
    public abstract void onFailure(Call request, Exception e, int requestCode);

    /**
     * 请求成功后回调
     *
     * @param response    泛型的请求结果
     * @param requestCode 请求code
     */
    public abstract void onResponse(T response, int requestCode);

    /**
     * 解析response，把response成想要的数据格式
     */
    public abstract T parseResponse(Response response, int requestCode) throws Exception;

    /**
     * 验证结果response是否为成功的，可以重写该方法
     */
    public boolean validateResponse(Response response, int requestCode) {
        // True only for status codes 200 through 299, per OkHttp's isSuccessful.
        return response.isSuccessful();
    }

    /**
     * 请求开始回调
     */
    public void onStart(int requestCode) {
    }

    /**
     * 收到请求对象时回调
     */
    public void onRequest(Request request, int requestCode) {
    }

}
