/*
 * Shows the online store's open or closed state and four order-mode checkboxes, and saves changes
 * to the server. When the dialog is built, updateUiState ties the mode boxes to the master switch,
 * and queryStoreWebSite asks the server for the current status; its reply sets the switch and runs
 * updateUiState again. A user tap on the switch refreshes the mode area and at once posts status 1
 * or 0; a failed post queries the server again. OK uploads the ticked modes as config type 165 and
 * writes them into AppSettings.config165 only when the server accepts them; on any failure the
 * boxes are reloaded from that saved value.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.ResourceUtil;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import config.AppSettings;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import log.Logger2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线上门店设置弹窗
 *
 */
public class OnlineStoreSettingDialog extends BaseDialogFragment {
    /**
     * Master switch: the other four boxes are enabled and ticked only while it is checked.
     */
    private CheckBox onlineStoreStateCb;
    private CheckBox selfRetrievalModeCb;
    private CheckBox dineInModeCb;
    private CheckBox intraCityCb;
    private CheckBox fastDeliveryCb;
    /**
     * Container of the four mode boxes; its background colour shows whether they are usable.
     */
    private LinearLayout modeLayout;

    public OnlineStoreSettingDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = li.inflate(R.layout.pop_online_store_setting, null,false);
        Button cancelBtn = contentView.findViewById(R.id.cancel_btn);
        Button okBtn = contentView.findViewById(R.id.ok_btn);
        ImageView closeBtn = contentView.findViewById(R.id.close_ib);
        onlineStoreStateCb = contentView.findViewById(R.id.online_store_state_cb);
        selfRetrievalModeCb = contentView.findViewById(R.id.self_retrieval_mode_cb);
        dineInModeCb = contentView.findViewById(R.id.dine_in_mode_cb);
        intraCityCb = contentView.findViewById(R.id.intra_city_cb);
        fastDeliveryCb = contentView.findViewById(R.id.fast_delivery_cb);
        modeLayout = contentView.findViewById(R.id.mode_ll);
        //门店状态设置
        updateUiState();
        // A click listener fires only on user taps, so the setChecked call made when the server
        // status arrives does not post the status back again.
        onlineStoreStateCb.setOnClickListener(v -> onStateCheckedChanged(v));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save request is asynchronous and the dialog closes without waiting, so the
                // callback's toast and box refresh run after dismissal.
                saveUserConfig();
                dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that ClickGuard reports as too soon after the previous one under
                // this key.
                if (ClickGuard.isFastClick("CommInputDialog")) {
                    return;
                }

                dismiss();
                // The listener is told of cancellation only from the close icon, not from the
                // cancel button.
                if(listener != null) {
                    listener.onCancelled();
                }
            }
        });
        //查询门店线上状态
        queryStoreWebSite();
        dialog.setContentView(contentView);
        return dialog;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sets the window width from the dialog_width_auth dimension and lets the height wrap its
        // content, each time the dialog resumes.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_auth), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private static void logVolleyError(VolleyError error) {
        Logger2.info("error = " + error.getMessage());
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    /**
     * 更新UI
     */
    private void updateUiState() {
        // When the store is closed, the mode area is greyed out, the mode boxes are disabled and
        // their ticks are cleared. When it is open, the ticks are reloaded from
        // AppSettings.config165.
        modeLayout.setBackgroundColor(ResourceUtil.getColorCompat(onlineStoreStateCb.isChecked() ? R.color.white : R.color.gray06));
        selfRetrievalModeCb.setEnabled(onlineStoreStateCb.isChecked());
        dineInModeCb.setEnabled(onlineStoreStateCb.isChecked());
        intraCityCb.setEnabled(onlineStoreStateCb.isChecked());
        fastDeliveryCb.setEnabled(onlineStoreStateCb.isChecked());
        // Clearing the ticks changes only the views; AppSettings.config165 is kept, so turning the
        // switch back on restores the saved modes through refreshModeChecks.
        if (!onlineStoreStateCb.isChecked()) {
            selfRetrievalModeCb.setChecked(false);
            dineInModeCb.setChecked(false);
            intraCityCb.setChecked(false);
            fastDeliveryCb.setChecked(false);
        } else {
            refreshModeChecks();
        }
    }
    /**
     * 状态改变
     */
    private void onStateCheckedChanged(View view) {
        //更新UI
        updateUiState();
        //上传状态
        boolean isOpen = onlineStoreStateCb.isChecked();
        // 1 means open and 0 closed, the same encoding the query reply is read with.
        updateStoreWebSiteStatus(isOpen ? 1 : 0);
    }
    /**
     * 查询线上店铺状态
     */
    private void queryStoreWebSite() {
        String urlStr = "pos/v1/user/queryStoreWebSite";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, urlStr);
        // Copies the default parameters so that the shared defaults map is not changed.
        Map<String, Object> paramsMap = new HashMap<>(ApiConfig.defaultParams);
        ApiRequest request = new ApiRequest(url, paramsMap, null, urlStr);
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener((Response.Listener<ApiRespondData>) data -> {
            handleStoreSiteResponse(data);
        }).setErrorListener(error -> {
            logVolleyError(error);
        });
    }
    /**
     * Acts only on a successful reply with a non-empty body. data.status of 1 checks the switch
     * and any other value unchecks it. A missing "data" or "status" key throws JSONException,
     * which is caught, so the UI stays as it was.
     */
    private void handleStoreSiteResponse(ApiRespondData data){
        if (data.isSuccess()) {
            String json = data.getRaw();
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject dataJson = data.getRawJson();
                Logger2.info("rawJson = " + dataJson);
                if (dataJson != null) {
                    JSONObject eachData = dataJson.getJSONObject("data");
                    Logger2.info("data = " + eachData);
                    int status = eachData.getInt("status");
                    onlineStoreStateCb.setChecked(status == 1);
                    updateUiState();
                    Logger2.info("status = " + status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新提货选中
     */
    private void refreshModeChecks() {
        // Matches codes by substring: 1 intra-city, 2 self pickup, 3 dine-in, 4 fast delivery. For
        // "1,3", the intra-city and dine-in boxes are ticked and the others cleared. When the
        // value is null, the boxes keep their current ticks.
        if (AppSettings.config165 != null) {
            selfRetrievalModeCb.setChecked(AppSettings.config165.contains("2"));
            dineInModeCb.setChecked(AppSettings.config165.contains("3"));
            intraCityCb.setChecked(AppSettings.config165.contains("1"));
            fastDeliveryCb.setChecked(AppSettings.config165.contains("4"));
        }
    }

    private void updateStoreWebSiteStatus(int status) {
        String urlStr = "pos/v1/user/updateStoreWebSiteStatus";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, urlStr);
        Map<String, Object> paramsMap = new HashMap<>(ApiConfig.defaultParams);
        // Sends the new state as the "status" parameter.
        paramsMap.put("status", status);
        ApiRequest request = new ApiRequest(url, paramsMap, null, urlStr);
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener((Response.Listener<ApiRespondData>) data -> handleUpdateStatusResponse(data)).setErrorListener(error -> handleUpdateStatusError(error));
    }
    private void handleUpdateStatusResponse(ApiRespondData data ) {
        hideLoading();
        // On a rejected update, shows a toast and re-reads the server state so the switch matches
        // what the server holds.
        if (!data.isSuccess()) {
            showToast("设置失败");
            queryStoreWebSite();
        }
    }
    /**
     * A network error is only logged, with no toast, then the real state is queried again.
     */
    private void handleUpdateStatusError(VolleyError error){
        Logger2.info("error = " + error.getMessage());
        queryStoreWebSite();
    }
    /**
     * 配置上传服务器
     */
    private void saveUserConfig() {
        // With the store closed nothing is uploaded, so the saved modes survive for the next time
        // the store opens.
        if (!onlineStoreStateCb.isChecked()) {
            return;
        }

        // Codes are appended in the fixed order 1, 2, 3, 4, each followed by a comma; with
        // intra-city and dine-in ticked this builds "1,3," and the trim below gives "1,3". With
        // none ticked the value stays empty and is still sent.
        String configValue = "";
        if (intraCityCb.isChecked()) {
            configValue += "1,";
        }
        if (selfRetrievalModeCb.isChecked()) {
            configValue += "2,";
        }

        if (dineInModeCb.isChecked()) {
            configValue += "3,";
        }

        if (fastDeliveryCb.isChecked()) {
            configValue += "4,";
        }

        if (!configValue.isEmpty()) {
            //去除最后一个字符，
            configValue = configValue.substring(0, configValue.length() - 1);
        }

        Logger2.info("updateUserConfig----> configValue = " + configValue);
        // A final copy that the anonymous callback can capture.
        final String savedConfigValue = configValue;

        HashMap<String, Object> paramsMap = new HashMap<>(ApiConfig.defaultParams);
        paramsMap.put("configTypeNumber", 165);
        paramsMap.put("configValue", configValue);

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/userConfig/save");

        ApiCallback callback = new ApiCallback() {
            @Override
            public void error(ApiRespondData respond) {
                // Reverts the boxes to the last saved selection and shows every error message from
                // the reply.
                refreshModeChecks();
                showToast(respond.getAllErrorMessage());
            }

            @Override
            public void success(ApiRespondData respond) {
                Logger2.info("updateUserConfig---->response = " + respond.getRaw());
                if (!respond.isSuccess()) {
                    refreshModeChecks();
                    showToast(respond.getMessage());
                } else {
                    // The local copy changes only after the server accepts the value, so
                    // AppSettings.config165 keeps matching the server.
                    AppSettings.config165 = savedConfigValue;
                }
            }
        };
        ApiClient.addRequest(url, ManagerApp.getInstance(), paramsMap, null, null, callback);
    }
}
