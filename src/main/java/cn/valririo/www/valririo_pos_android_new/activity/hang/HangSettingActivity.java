/*
 * Lets the user toggle three order-hanging options (table count, merging identical items and table
 * splitting) and stores them when the screen is left. onCreate reads the stored values into fields
 * and then copies those fields onto the checkboxes. Leaving by back, close_tv or left_empty_ll
 * copies the checkboxes back into the fields and writes them through settings.AppSettings. It then
 * calls config.AppSettings.loadSettings and posts a SettingEvent of type 34 on the shared bus.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import config.AppSettings;


/**
 * 挂单设置界面
 */
public class HangSettingActivity extends BaseActivity {
    @BindView(R.id.need_table_cnt_cb)
    CheckBox needTableCntCb;
    @BindView(R.id.hang_add_merge_cb)
    CheckBox hangAddMergeCb;
    @BindView(R.id.split_cb)
    CheckBox splitCb;
    @BindView(R.id.split_ll)
    LinearLayout splitLl;

    /**
     * Guards saveSettings, so nothing is written unless the stored values were read first.
     */
    private boolean loaded = false;
    // 就餐人数设置
    private boolean needTableCnt;
    // 合并相同商品
    private boolean hangAddMerge;
    // 拆台
    private boolean splitEnabled;


    @Override
    public void onBackPressed() {
        // Saved before super, so the checkbox state is stored before the activity finishes.
        saveSettings();
        super.onBackPressed();
    }


    @OnClick({R.id.close_tv, R.id.left_empty_ll})
    public void onViewClicked(View view) {
        int vId = view.getId();
        // Both bound ids lead to the same save-and-close path; any other id does nothing.
        if (vId == R.id.close_tv || vId == R.id.left_empty_ll) {
            saveSettings();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_setting);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // The fields must be filled before updateViews copies them onto the checkboxes.
        loadSettings();
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadSettings() {
        loaded = true;

        this.needTableCnt = settings.AppSettings.isNeedTableCnt();
        this.hangAddMerge = settings.AppSettings.isHangAddMerge();
        this.splitEnabled = settings.AppSettings.isHangSplit();
    }

    private void saveSettings() {
        if (!loaded) {
            return;
        }

        // 从界面读取到内存
        needTableCnt = needTableCntCb.isChecked();
        hangAddMerge = hangAddMergeCb.isChecked();
        splitEnabled = splitCb.isChecked();

        // 存到本地配置
        settings.AppSettings.setNeedTableCnt(needTableCnt);
        settings.AppSettings.setHangAddMerge(hangAddMerge);
        settings.AppSettings.setHangSplit(splitEnabled);


        // Runs only after all three setters above have run, and before the event is posted.
        AppSettings.loadSettings();

        SettingEvent settingEvent = new SettingEvent();
        settingEvent.setType(34);
        BusProvider.getInstance().post(settingEvent);
    }

    private void updateViews() {
        needTableCntCb.setChecked(this.needTableCnt);
        hangAddMergeCb.setChecked(this.hangAddMerge);

        splitCb.setChecked(this.splitEnabled);

        // 禁用合并相同商品
        if (!AppSettings.enableTaxInclusive) {
            // A disabled box cannot be toggled by the user, so saveSettings writes back the value
            // that was loaded.
            hangAddMergeCb.setEnabled(false);
        }

        // posType 为 0 或 1 时展示拆台
        int posType = AppSettings.posType;
        if (posType == 0 || posType == 1) {
            // Only made visible here and never hidden, so for other posType values the row keeps
            // the visibility set in the layout.
            splitLl.setVisibility(View.VISIBLE);
        }
    }
}
