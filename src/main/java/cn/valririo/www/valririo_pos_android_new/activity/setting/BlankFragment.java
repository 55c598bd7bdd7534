/*
 * Shows an empty settings page. It inflates the blank layout, binds its about row and registers on
 * the bus. saveSettings stores nothing, and onDestroyView only calls the parent.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 空白页展示
 */
public class BlankFragment extends SettingFragment {
    @BindView(R.id.about_ll)
    LinearLayout aboutLl;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_blank, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        return rootView;
    }

    /**
     * The page has no editable values, so saving does nothing.
     */
    @Override
    public void saveSettings() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
