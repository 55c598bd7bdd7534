/*
 * Settings screen for a secondary customer display: ad playback, coupon lottery, billing, layout
 * and customer-info options. onCreateView first copies stored values from AppSettings into fields,
 * then binds the views, then pushes those values into the widgets and wires listeners;
 * bindListeners depends on both earlier steps. Most choices are written back to AppSettings only
 * in notifyClose, while the weight-info toggle is saved to the server at once and rolled back if
 * that fails. The value pickers opened here are created with types 11 and 48, which are the only
 * types onSettingEvent acts on.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.net.ApiConfig;
import log.Logger2;
import settings.AppSettings;
import app.settings.StoragePaths;

import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.HashMap;
import java.util.Map;

public class SecondDsp extends SettingFragment {
    /**
     * Set only by loadSettings; notifyClose checks it so it never reads widgets before the screen
     * has been built.
     */
    private boolean ready = false;
    /**
     * These ad flags and the refresh index are static, so every instance of this screen shares
     * them, and a value set by one instance is seen by the next.
     */
    private static boolean playAdEnabled;
    private static boolean useVideoAd;
    private static boolean usePictureAd;
    private static boolean useVoiceAd;
    private static int refreshTimeIndex;

    //ui
    private CheckBox videoCheckBox;
    private CheckBox pictureCheckBox;
    private CheckBox voiceCheckBox;
    private TextView pathVideoText;
    private TextView pathPictureText;
    private TextView pathVoiceText;

    private boolean couponLotteryEnabled = false;
    private int lotteryProbability = 100;
    private CheckBox couponLotteryCheckBox;
    private CheckBox advertisingBillingCheckBox;
    private CheckBox fixedLeftShoppingAreaCheckBox;
    private TextView lotteryProbabilityText;
    private LinearLayout lotteryProbabilityLayout;
    private LinearLayout advertisingBillingLayout;
    private LinearLayout fixedLeftShoppingAreaLayout;
    private LinearLayout couponLotteryLayout;
    private LinearLayout customerInfoLayout;
    private CheckBox customerInfoCheckBox;
    private CheckBox wxCustomerLoginCheckBox;

    private boolean advertisingBillingEnabled = false;
    private boolean fixedLeftShoppingAreaEnabled = true;

    private boolean customerInfoEnabled = true;
    private boolean wxCustomerLoginEnabled = true;

    private LinearLayout showWeightInfoLayout;
    private CheckBox showWeightInfoCheckBox;
    private boolean showWeightInfoEnabled = false;

    private String[] refreshTimeItems;


    private LinearLayout playAdLayout;
    private CheckBox playAdCheckBox;
    private LinearLayout videoInfoLayout;
    private LinearLayout pictureInfoLayout;
    private LinearLayout voiceInfoLayout;
    private LinearLayout refreshTimeLayout;
    private TextView refreshTimeText;

    /**
     * Saves one server-side user setting and is used only for the weight-info toggle; both the
     * error path and a response that is not successful pass false to applyShowWeightInfo, which
     * flips the checkbox back.
     */
    private void saveConfig(final int configType, final String configValue) {
        // The loading indicator is hidden in both callbacks, so every finished request clears it.
        showLoading();
        Logger2.debug("lucky---->configTypeNumber = " + configType + "  configValue = " + configValue);
        String configUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/userConfig/save");
        // Copies the base parameters, so the two keys added below never end up in the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("configTypeNumber", configType);
        params.put("configValue", configValue);
        ApiClient.addRequest(configUrl, ManagerApp.getInstance(), params, null, null, new ApiCallback() {
            @Override
            public void error(ApiRespondData response) {
                hideLoading();
                showToast(response.getAllErrorMessage());
                applyShowWeightInfo(false);
            }

            @Override
            public void success(ApiRespondData response) {
                hideLoading();
                Logger2.debug("lucky---->response = " + response.getRaw());
                boolean checked = showWeightInfoCheckBox.isChecked();
                if (response.isSuccess()) {
                    applyShowWeightInfo(true);
                } else {
                    showToast(response.getMessage());
                    applyShowWeightInfo(false);
                }
            }
        });
    }


    /**
     * Writes the widget states back to AppSettings; weight info is left out because
     * applyShowWeightInfo already stores it after each server reply.
     */
    @Override
    public void notifyClose() {
        if (!ready) {
            return;
        }
        playAdEnabled = playAdCheckBox.isChecked();
        useVideoAd = videoCheckBox.isChecked();
        usePictureAd = pictureCheckBox.isChecked();
        useVoiceAd = voiceCheckBox.isChecked();
        AppSettings.setSecondDspPlayAd(playAdEnabled);
        AppSettings.setSecondDspUseVideo(useVideoAd);
        AppSettings.setSecondDspUsePicture(usePictureAd);
        AppSettings.setSecondDspUseAudio(useVoiceAd);
        // The refresh index is not read from a widget; it holds whatever the last type-11 event
        // set.
        AppSettings.setSecondDspFrushTime(refreshTimeIndex);
        couponLotteryEnabled = couponLotteryCheckBox.isChecked();
        // If the text does not hold a decimal integer, the previous value is kept. It is only filled from
        // the stored probability or from type-48 input events.
        try {
            lotteryProbability = Integer.parseInt(lotteryProbabilityText.getText().toString());
        } catch (NumberFormatException e) {
            Logger2.debug("lottery probability not an integer, keeping " + lotteryProbability);
        }
        AppSettings.setCouponLottery(couponLotteryEnabled);
        AppSettings.setCouponLotteryProbability(lotteryProbability);
        advertisingBillingEnabled = advertisingBillingCheckBox.isChecked();
        fixedLeftShoppingAreaEnabled = fixedLeftShoppingAreaCheckBox.isChecked();
        AppSettings.setAdBilling(advertisingBillingEnabled);
        AppSettings.setLeftShoppingArea(fixedLeftShoppingAreaEnabled);
        customerInfoEnabled = customerInfoCheckBox.isChecked();
        AppSettings.setSecondDspShowCustomerInfo(customerInfoEnabled);
        wxCustomerLoginEnabled = wxCustomerLoginCheckBox.isChecked();
        AppSettings.setSecondDspShowWxCustomerLogin(wxCustomerLoginEnabled);
    }

    /**
     * Needs rootView already inflated, so onCreateView calls it after inflate and before
     * bindListeners.
     */
    protected void bindViews() {
        playAdLayout = (LinearLayout)rootView.findViewById(R.id.play_ad_ll);
        playAdCheckBox = (CheckBox)rootView.findViewById(R.id.play_ad_cb);
        videoInfoLayout = (LinearLayout)rootView.findViewById(R.id.video_info_ll);
        pictureInfoLayout = (LinearLayout)rootView.findViewById(R.id.picture_info_ll);
        voiceInfoLayout = (LinearLayout)rootView.findViewById(R.id.voice_info_ll);
        refreshTimeLayout = (LinearLayout)rootView.findViewById(R.id.frush_time_ll);
        refreshTimeText = (TextView)rootView.findViewById(R.id.frush_time_tv);

        videoCheckBox = (CheckBox) rootView.findViewById(R.id.use_video_cb);
        pictureCheckBox = (CheckBox) rootView.findViewById(R.id.use_picture_cb);
        voiceCheckBox = (CheckBox) rootView.findViewById(R.id.use_voice_cb);
        pathVideoText = (TextView) rootView.findViewById(R.id.path_video_tv);
        pathPictureText = (TextView) rootView.findViewById(R.id.path_picture_tv);
        pathVoiceText = (TextView) rootView.findViewById(R.id.path_voice_tv);
        couponLotteryCheckBox = (CheckBox) rootView.findViewById(R.id.coupon_lottery_cb);
        advertisingBillingCheckBox = (CheckBox) rootView.findViewById(R.id.advertising_billing_cb);
        fixedLeftShoppingAreaCheckBox = (CheckBox) rootView.findViewById(R.id.fixed_left_shopping_area_cb);
        lotteryProbabilityText = (TextView) rootView.findViewById(R.id.lottery_probability_tv);
        lotteryProbabilityLayout = (LinearLayout) rootView.findViewById(R.id.ll_lottery_probability);
        advertisingBillingLayout = (LinearLayout) rootView.findViewById(R.id.ll_advertising_billing);
        fixedLeftShoppingAreaLayout = (LinearLayout) rootView.findViewById(R.id.ll_fixed_left_shopping_area);
        couponLotteryLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon_lottery);
        customerInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_customer_info);
        customerInfoCheckBox = (CheckBox) rootView.findViewById(R.id.customer_info_cb);
        wxCustomerLoginCheckBox = (CheckBox) rootView.findViewById(R.id.wx_customer_login_cb);
        showWeightInfoLayout = (LinearLayout) rootView.findViewById(R.id.show_weight_info_ll);
        showWeightInfoCheckBox = (CheckBox) rootView.findViewById(R.id.show_weight_info_cb);

    }

    protected void loadSettings() {
        // Retaining the instance keeps this fragment object and its instance fields across
        // configuration changes.
        setRetainInstance(true);
        ready = true;
        // Loaded here because bindListeners uses it as an index target right away.
        refreshTimeItems = getResources().getStringArray(R.array.refresh_time_items);
        playAdEnabled = AppSettings.isSecondDspPlayAd();
        useVideoAd = AppSettings.isSecondDspUseVideo();
        usePictureAd = AppSettings.isSecondDspUsePicture();
        useVoiceAd = AppSettings.isSecondDspUseAudio();
        refreshTimeIndex = AppSettings.getSecondDspFrushTime();
        couponLotteryEnabled = AppSettings.isCouponLottery();
        lotteryProbability = AppSettings.getCouponLotteryProbability();
        advertisingBillingEnabled = AppSettings.isAdBilling();
        fixedLeftShoppingAreaEnabled = AppSettings.isLeftShoppingArea();
        customerInfoEnabled = AppSettings.isSecondDspShowCustomerInfo();
        wxCustomerLoginEnabled = AppSettings.isSecondDspShowWxCustomerLogin();
        showWeightInfoEnabled = AppSettings.isSecondDspShowWeightInfo();
    }

    /**
     * 验证广告类型是否选择
     */
    protected boolean validateAdType() {
        // Voice does not count as an ad type; for example, play ad on with only voice checked
        // returns false and shows the toast.
        if (playAdCheckBox.isChecked() && !videoCheckBox.isChecked() && !pictureCheckBox.isChecked()) {
            showToastRes(R.string.select_ad_type_first);
            return false;
        }

        return true;
    }

    /**
     * Settles the weight-info state after a save. On success the current check state is adopted;
     * on failure the box is flipped back, so a tick that fails ends up unticked and stored as
     * false.
     */
    void applyShowWeightInfo(boolean success) {
        boolean checked = showWeightInfoCheckBox.isChecked();
        if (success) {
            showWeightInfoEnabled = checked;
        } else {
            showWeightInfoEnabled = !checked;
            // This setChecked does not start another save, because saving is tied to a click
            // listener, not a checked-change listener.
            showWeightInfoCheckBox.setChecked(!checked);
        }

        // The assignment updates the in-memory config flag and the stored setting with one value.
        AppSettings.setSecondDspShowWeightInfo(config.AppSettings.showWeightOnScreen = showWeightInfoEnabled);
    }

    protected void bindListeners() {
        // The voice row's label is built from the picture directory and the picture-ad label.
        pathVideoText.setText(getString(R.string.setting_ad_video)+ StoragePaths.videoDir);
        pathPictureText.setText(R.string.setting_ad_picture_yun);
        pathVoiceText.setText(getString(R.string.setting_ad_picture)+ StoragePaths.pictureDir);
        refreshTimeText.setText(refreshTimeItems[refreshTimeIndex]);
        videoCheckBox.setChecked(useVideoAd);
        pictureCheckBox.setChecked(usePictureAd);
        voiceCheckBox.setChecked(useVoiceAd);
        showWeightInfoCheckBox.setChecked(showWeightInfoEnabled);

        // The weight-info row is shown only in mode seven; elsewhere it stays hidden.
        if (IndustryChecks.isModeSeven()) {
            showWeightInfoLayout.setVisibility(View.VISIBLE);
        } else {
            showWeightInfoLayout.setVisibility(View.GONE);
        }
        //sunmi 取消语音
        if (config.AppSettings.appType.equals("sunmi")) {
            voiceCheckBox.setChecked(false);
            voiceCheckBox.setEnabled(false);
            voiceInfoLayout.setEnabled(false);

            String model = ClickGuard.getDeviceModel();
            if (StringUtil2.isNotEmpty(model) && (model.equals("T105") || model.equals("T109"))) {
                playAdLayout.setEnabled(false);
                playAdCheckBox.setEnabled(false);
            }
        }

        playAdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    pictureCheckBox.setEnabled(true);
                    videoCheckBox.setEnabled(true);
                    videoInfoLayout.setEnabled(true);
                    pictureInfoLayout.setEnabled(true);
                    refreshTimeLayout.setEnabled(true);
                    //sunmi 取消语音
                    if (!config.AppSettings.appType.equals("sunmi")) {
                        voiceCheckBox.setEnabled(true);
                        voiceInfoLayout.setEnabled(true);
                    }
                } else {
                    videoCheckBox.setEnabled(false);
                    pictureCheckBox.setEnabled(false);
                    voiceCheckBox.setEnabled(false);
                    videoInfoLayout.setEnabled(false);
                    pictureInfoLayout.setEnabled(false);
                    voiceInfoLayout.setEnabled(false);
                    refreshTimeLayout.setEnabled(false);
                }
            }
        });

        // Video excludes the other two types: checking it clears picture and voice and disables
        // the refresh-time row. Those cleared boxes fire their own listeners with false, which
        // only log.
        videoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    pictureCheckBox.setChecked(false);
                    refreshTimeLayout.setEnabled(false);
                    voiceCheckBox.setChecked(false);
                }
                Logger2.debug("1111 isChecked = " + b);
            }
        });

        // Picture clears video and re-enables the refresh-time row; voice does the same below.
        pictureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    videoCheckBox.setChecked(false);
                    refreshTimeLayout.setEnabled(true);
                }
                Logger2.debug("2222 isChecked = " + b);
            }
        });
        voiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    videoCheckBox.setChecked(false);
                    refreshTimeLayout.setEnabled(true);
                }
                Logger2.debug("3333 b = " + b);
            }
        });


        // Opens a picker of type 11 positioned on the current index; the choice comes back through
        // onSettingEvent case 11.
        refreshTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopValueSelector selector = PopValueSelector.factory.newInstance(11, refreshTimeItems, refreshTimeIndex);
                selector.setTitleRes(R.string.ad_pic_play_time);
                selector.show(SecondDsp.this);
            }
        });

        playAdCheckBox.setChecked(playAdEnabled);

        couponLotteryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lotteryProbabilityLayout.setEnabled(true);
                } else {
                    lotteryProbabilityLayout.setEnabled(false);
                }
            }
        });

        lotteryProbabilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a text input of type 48 prefilled with the shown probability; the result
                // returns through onSettingEvent case 48.
                PopTextInput value = PopTextInput.factory.newInstance(48, lotteryProbabilityText.getText().toString());
                value.setTitleRes(R.string.coupon_lottery_probability);
                value.show(SecondDsp.this);
            }
        });
        lotteryProbabilityText.setText(Integer.toString(lotteryProbability));
        // Setting the opposite value first forces a real state change, so the listener above
        // always runs once and the probability row's enabled state matches the stored flag. For
        // example, stored false: true then false, and the row ends disabled.
        couponLotteryCheckBox.setChecked(!couponLotteryEnabled);
        couponLotteryCheckBox.setChecked(couponLotteryEnabled);
        advertisingBillingCheckBox.setChecked(advertisingBillingEnabled);
        fixedLeftShoppingAreaCheckBox.setChecked(fixedLeftShoppingAreaEnabled);
        customerInfoCheckBox.setChecked(customerInfoEnabled);
        wxCustomerLoginCheckBox.setChecked(wxCustomerLoginEnabled);

        // For kybio these rows are hidden, yet notifyClose still saves their checkbox values as
        // loaded.
        if ("kybio".equals(config.AppSettings.appType)) {
            lotteryProbabilityLayout.setVisibility(View.GONE);
            advertisingBillingLayout.setVisibility(View.GONE);
            fixedLeftShoppingAreaLayout.setVisibility(View.GONE);
            couponLotteryLayout.setVisibility(View.GONE);
        }

        // The customer-info row is visible only in modes seven or zero; the WeChat login checkbox
        // is not hidden by this check.
        if (IndustryChecks.isModeSevenOrZero()) {
            customerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            customerInfoLayout.setVisibility(View.GONE);
        }

        // The click listener runs only on user taps, after the checkbox has already toggled, so
        // the value sent is the new state, "1" or "0".
        showWeightInfoCheckBox.setOnClickListener(v -> saveConfig(9430, showWeightInfoCheckBox.isChecked() ? "1" : "0"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation comes first, because bindViews reads every widget from rootView.
        rootView = inflater.inflate(R.layout.fragment_setting_second_dsp, container, false);

        // Registers on the event bus before the pickers can be opened, so their results reach
        // onSettingEvent.
        registerBus();

        loadSettings();
        bindViews();
        bindListeners();

        return rootView;
    }

    /**
     * Handles picker results. Type 11 updates the shared refresh index and its label, and type 48
     * only changes the probability text, which notifyClose parses later. Other types are ignored.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        switch (event.getType()) {
            case 11:
                // Only held in the static field here; it is stored in AppSettings when notifyClose
                // runs.
                SecondDsp.refreshTimeIndex = event.getValueInt();
                refreshTimeText.setText(refreshTimeItems[refreshTimeIndex]);
                break;
            case 48:
                lotteryProbabilityText.setText(event.getValueString());
                break;
        }
    }

    /**
     * Returns true when play ad is on with neither video nor picture checked, after the toast is
     * shown; otherwise false.
     */
    @Override
    public boolean handleBackPressed() {
        return !validateAdType();
    }
}
