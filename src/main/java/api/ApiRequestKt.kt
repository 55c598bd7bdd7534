package api

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import com.android.volley.DefaultRetryPolicy
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import app.callback.ApiRequest
import app.net.ApiListener as ApiCallback

/**
 * Request sdk data and handle response in sequence
 * @param url: request url (full path)
 * @param map: request parameters
 * @param clazz: parse class
 * @param tag: the tag of a request
 * @return ApiRespondData
 */
suspend fun <T> requestData(url: String?, map: Map<String, Any?>? = null, clazz: Class<T>?, tag: String?, retryPolicy: DefaultRetryPolicy? = null): ApiRespondData<T> {
    // Success and error both resume with the response, so failures do not throw here; the caller
    // must inspect the ApiRespondData.
    return suspendCancellableCoroutine {
        //Create a request
        val request = ApiRequest(url, map, clazz, tag, object : ApiCallback<T> {
            override fun error(response: ApiRespondData<T>) {
                // The isActive check stops a late callback from resuming a continuation that was
                // cancelled or already resumed.
                if (it.isActive) it.resume(response)
            }

            override fun success(response: ApiRespondData<T>) {
                if (it.isActive) it.resume(response)
            }
        })
        retryPolicy?.also { r ->
            request.setRetryPolicy(r)
        }

        //Invoke to request
        ManagerApp.getRequestQueue().add(request)

        //Callback for a cancellation
        it.invokeOnCancellation {
            // Cancelling the coroutine also cancels the queued request.
            request.cancel()
        }
    }
}
