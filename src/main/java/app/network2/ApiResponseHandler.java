/*
 * Base callback for ApiClient requests that turns HTTP results into app outcomes. A successful
 * HTTP response is parsed into an ApiResponse. A success status goes to the subclass's
 * onSuccess(ApiResponse), anything else goes to showError, and transport failures go to
 * showNetworkError. Each path dismisses the loading popup if one is set, and the error paths show
 * a toast through ManagerApp.
 */
package app.network2;

import android.content.Context;
import android.widget.PopupWindow;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.TextHttpResponseHandler;

public abstract class ApiResponseHandler extends TextHttpResponseHandler {

    private Context context;
    private ApiRequest request;
    private JSONObject params;
    private PopupWindow loadingDialog;

    public ApiResponseHandler(Context context) {
        this.context = context;
    }

    /**
     * Implemented by subclasses to receive the parsed body. It runs only when the status field is
     * success, and any JSONException it throws is shown to the user as an error toast.
     */
    public abstract void onSuccess(ApiResponse apiResponse) throws JSONException;

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        ApiResponse apiResponse = new ApiResponse(responseString);
        if (request != null) {
            Logger2.debug("api" + request.getApiPath() + " responseString:" + responseString);
        }
        if (apiResponse.checkResultCode() == 0) {
            try {
                dispatchSuccess(apiResponse);
            } catch (JSONException e) {
                showError(e.getMessage());
            }
        } else {
            apiResponse.getErrorCode();
            showError(apiResponse.getErrorMessage());
        }
    }

    /**
     * Dismisses the loading popup before handing over, so subclass code runs with it closed.
     */
    public void dispatchSuccess(ApiResponse apiResponse) throws JSONException {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        onSuccess(apiResponse);
    }

    /**
     * Called by ApiClient.sendRequest before posting. The stored request is used to log the API
     * path on success.
     */
    public void setRequest(ApiRequest request, JSONObject params) {
        this.request = request;
        this.params = params;
    }

    public void showError(String errorMessage) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        ManagerApp.getInstance().showToast(errorMessage);

        Logger2.debug("errorMsg:" + errorMessage);
    }

    /**
     * Shows the generic network error string instead of the response text. The response text is
     * only logged, along with the throwable.
     */
    public void showNetworkError(String responseString, Throwable throwable) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.net_error_str));

        Logger2.debug("error responseString:" + responseString);
        Logger2.debug(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                  Throwable throwable) {
        showNetworkError(responseString, throwable);
    }
}
