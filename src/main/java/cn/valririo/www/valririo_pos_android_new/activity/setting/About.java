/*
 * Builds the settings About screen: it inflates the layout, binds the view fields through
 * ButterKnife, then fills in version text, sets up dial and chat taps, hides rows by app type or
 * blank resources, and shows device identifiers on AI devices or in special mode. While the views
 * are set up it asks the server for the current version without feedback, and only shows a red dot
 * if a newer one exists. Tapping the version row repeats that check with toasts and an update
 * dialog, or opens the app market when auto update is off. Requests are tied to the host activity
 * and cancelled when the view is destroyed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.beldavo.AiImageManager;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import config.AppSettings;
import app.config.DeviceUtil;
import app.net.ApiConfig;
import app.ui.ResourceUtil;
import app.update.UpdateDialog;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import com.alipay.iot.util.SystemTools;
import cn.valririo.www.util.MarketUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkVersion;

import java.util.HashMap;
import java.util.Map;
import cn.valririo.www.util.DeviceIdUtil;

public class About extends SettingFragment {
    @BindView(R.id.logo_iv)
    ImageView logoIv;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.introduce_tv)
    TextView introduceTv;
    @BindView(R.id.website_str_tv)
    TextView websiteStrTv;
    @BindView(R.id.website_tv)
    TextView websiteTv;
    @BindView(R.id.website_ll)
    LinearLayout websiteLl;
    @BindView(R.id.help_str_tv)
    TextView helpStrTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.help_ll)
    LinearLayout helpLl;
    @BindView(R.id.tel_str_tv)
    TextView telStrTv;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.tel_ll)
    LinearLayout telLl;
    @BindView(R.id.qq_str_tv)
    TextView qqStrTv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.qq_ll)
    LinearLayout qqLl;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.company_iv)
    ImageView companyIv;
    @BindView(R.id.about_ll)
    LinearLayout aboutLl;
    @BindView(R.id.reddot_iv)
    ImageView reddotIv;
    @BindView(R.id.version_ll)
    RelativeLayout versionLl;
    @BindView(R.id.version_num_tv)
    TextView versionNumTv;
    @BindView(R.id.tel_reserved_tv)
    TextView telReservedTv;
    @BindView(R.id.device_sn_ll)
    LinearLayout deviceSnLl;
    @BindView(R.id.device_sn_tv)
    TextView deviceSnTv;
    @BindView(R.id.device_uid_ll)
    LinearLayout deviceUidLl;
    @BindView(R.id.device_uid_tv)
    TextView deviceUidTv;
    UpdateDialog updateDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_about, container, false);
        // Binding must come before initViews, which reads every bound field; unbound, those fields
        // would still be null.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    private void initViews() {
        if (ClickGuard.checkAllowed(0, null)) {
            Linkify.addLinks(websiteTv, Linkify.WEB_URLS);
            Linkify.addLinks(helpTv, Linkify.WEB_URLS);
        }

        // Built once and captured by the listener below, so the number comes from the string
        // resource at setup time, not at each tap.
        final String telUri = "tel:" + ResourceUtil.getStringRes(R.string.about_tel_num);
        if (ClickGuard.checkAllowed(1, telUri)) {
            telTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no installed app handles the tel intent, startActivity throws; the catch
                    // logs it and shows a failure toast instead of crashing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telUri));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastRes(R.string.call_fail);
                    }
                }
            });
        }

        // Takes the number from whatever text the layout already put in this view, so later
        // changes to that text do not change what is dialed.
        final String telReservedUrl = "tel:" + telReservedTv.getText().toString();
        if (ClickGuard.checkAllowed(1, telReservedUrl)) {
            telReservedTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telReservedUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastRes(R.string.call_fail);
                    }
                }
            });
        }

        if (ClickGuard.checkAllowed(2, telUri)) {
            qqTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1&src_type=web&web_src=b.qq.com"));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Unlike the dial taps, a failure here is only logged and the user sees
                        // nothing.
                        e.printStackTrace();
                    }
                }
            });
        }

        // The header shows a prefix resource plus the version name, while the version row shows
        // the bare name.
        versionTv.setText(ResourceUtil.getStringRes(R.string.about_default_version) + ClickGuard.getVersionName());
        versionNumTv.setText(ClickGuard.getVersionName());

        // Silent check: with showResult false its only visible effect is the red dot on the
        // version row.
        checkVersion(false);
        versionLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auto_update boolean resource picks between checking in the app and sending
                // the user to a market listing.
                if (getResources().getBoolean(R.bool.auto_update)) {
                    checkVersion(true);
                } else {
                    showToastRes(R.string.update_in_app_market);
                    MarketUtils.openAppMarket(getContext());
                }
            }
        });

        // Both branches set visibility explicitly, so the result does not depend on the layout's
        // default for these rows.
        if ("euroSiyo".equals(AppSettings.appType)) {
            websiteLl.setVisibility(View.GONE);
            helpLl.setVisibility(View.GONE);
        } else {
            websiteLl.setVisibility(View.VISIBLE);
            helpLl.setVisibility(View.VISIBLE);
        }

        if ("toocool".equals(AppSettings.appType) || "kybiopos".equals(AppSettings.appType)) {
            companyIv.setVisibility(View.GONE);
        }

        // The chat row disappears when its number resource is blank.
        if (StringUtil2.isBlank(getString(R.string.about_qq_num))) {
            qqLl.setVisibility(View.GONE);
        }

        // Outside these cases the identifier rows keep whatever visibility the layout gives them.
        if (DeviceUtil.isAiDevice() || AiImageManager.isSpecialMode()) {
            deviceUidLl.setVisibility(View.VISIBLE);
            deviceUidTv.setText(ClickGuard.getDeviceId());

            deviceSnLl.setVisibility(View.VISIBLE);
            deviceSnTv.setText(DeviceIdUtil.getSerialNumber());
        }
    }

    /**
     * showResult false only updates the red dot; true also reports every outcome through a toast
     * or the update dialog. For example, an appType of "demo" sends edition "android_pos_pad_demo"
     * with the current version name.
     */
    private void checkVersion(final boolean showResult) {
        Map<String, String> params = new HashMap<>(4);
        params.put("edition", "android_pos_pad_" + AppSettings.appType);
        params.put("clientVersion", ClickGuard.getVersionName());

        // The activity is passed as the request's owner, and onDestroyView cancels by that same
        // activity.
        ApiClient.addRequest(ApiConfig.buildUrl("version/get/"), getActivity(), params, SdkVersion.class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    SdkVersion sdkVersion = (SdkVersion) respondData.getResult();
                    if (sdkVersion != null) {
                        // Compared part by part as numbers, so "1.10.0" counts as newer than "1.9.0".
                        if (SystemTools.versionCompare(sdkVersion.getNumber(), ClickGuard.getVersionName()) > 0) {
                            // Guards against the bound field being null when the response arrives.
                            if (reddotIv != null) {
                                reddotIv.setVisibility(View.VISIBLE);
                            }

                            if (showResult) {

                                // Returns early so repeated taps while an update dialog is open do
                                // not stack a second dialog.
                                if (updateDialog != null && updateDialog.isShowing()) {
                                    return;
                                }

                                updateDialog = new UpdateDialog(getActivity(), R.style.TransParentDialogStyle, sdkVersion);
                                updateDialog.show();
                            }
                        } else {
                            // The server version is not newer, so the app is reported as current.
                            if (showResult) {
                                showToastRes(R.string.version_new_already);
                            }
                        }
                    } else {
                        // The request succeeded but carried no version object.
                        if (showResult) {
                            showToastRes(R.string.version_new_null);
                        }
                    }
                } else {
                    if (showResult) {
                        showToast(getString(R.string.version_new_error));
                    }
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                if (showResult) {
                    showToast(getString(R.string.version_new_error));
                }
            }
        });
    }

    @Override
    public void notifyClose() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the requests registered under the host activity, so a late version reply is
        // dropped instead of reaching this fragment's views.
        ApiClient.cancelRequests(getActivity());
    }
}
