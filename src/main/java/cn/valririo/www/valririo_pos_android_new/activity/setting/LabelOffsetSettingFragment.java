/*
 * Edits label top offset, left offset and line height. onCreateView prefills from static fields of
 * the imported config.AppSettings; onBackPressed, once all three fields parse as ints, saves them
 * through settings.AppSettings setters and into those static fields, then posts a type 19
 * SettingEvent. Updating the static fields is what makes a reopened screen show the new values,
 * since the prefill reads only them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;


import config.AppSettings;

public class LabelOffsetSettingFragment extends SettingFragment {

    @BindView(R.id.top_offset_et)
    EditText topOffsetEt;
    @BindView(R.id.left_offset_et)
    EditText leftOffsetEt;
    @BindView(R.id.line_height_et)
    EditText lineHeightEt;

    @Override
    public boolean onBackPressed() {
        String topOffsetStr = topOffsetEt.getText().toString();
        String leftOffsetStr = leftOffsetEt.getText().toString();
        String lineHeightStr = lineHeightEt.getText().toString();

        // Empty checks run in field order and stop at the first blank one; returning true here
        // saves nothing.
        if (topOffsetStr.equals("")) {
            showToastRes(R.string.label_input_top_margin);
            return true;
        } else if (leftOffsetStr.equals("")) {
            showToastRes(R.string.label_input_left_margin);
            return true;
        } else if (lineHeightStr.equals("")) {
            showToastRes(R.string.label_input_line_height);
            return true;
        } else {
            // Unlike the label format screen, zero is accepted for all three values. Text that is
            // not a whole number, or too big for int, gets the same toast as an empty field.
            int offsetTop;
            int offsetLeft;
            int lineHeight;
            try {
                offsetTop = Integer.parseInt(topOffsetStr);
            } catch (NumberFormatException e) {
                showToastRes(R.string.label_input_top_margin);
                return true;
            }
            try {
                offsetLeft = Integer.parseInt(leftOffsetStr);
            } catch (NumberFormatException e) {
                showToastRes(R.string.label_input_left_margin);
                return true;
            }
            try {
                lineHeight = Integer.parseInt(lineHeightStr);
            } catch (NumberFormatException e) {
                showToastRes(R.string.label_input_line_height);
                return true;
            }

            // Persists the values through the settings.AppSettings setters.
            settings.AppSettings.setLabelTopMargin(offsetTop);
            settings.AppSettings.setLabelLeftMargin(offsetLeft);
            settings.AppSettings.setLabelHeight(lineHeight);
            // config.AppSettings is a different class from settings.AppSettings; onCreateView
            // reads only these static fields, so dropping these writes would show old values on
            // reopen.
            AppSettings.labelTopOffset = offsetTop;
            AppSettings.labelLeftOffset = offsetLeft;
            AppSettings.labelLineHeight = lineHeight;

            SettingEvent settingEvent = new SettingEvent();
            // The event carries only its type, no values.
            settingEvent.setType(19);
            BusProvider.getInstance().post(settingEvent);
            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_label_setting, container, false);
        ButterKnife.bind(this, rootView);
        SettingActivity settingActivity = (SettingActivity) getActivity();
        settingActivity.showReturnButton();

        // Prefill comes from the static fields, not from settings.AppSettings getters as on the
        // label format screen.
        topOffsetEt.setText(String.valueOf(AppSettings.labelTopOffset));
        leftOffsetEt.setText(String.valueOf(AppSettings.labelLeftOffset));
        lineHeightEt.setText(String.valueOf(AppSettings.labelLineHeight));

        // The keyboard opens on the top offset field and is hidden from the same field in
        // onDestroyView.
        ClickGuard.showKeyboard(topOffsetEt);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ClickGuard.hideKeyboard(topOffsetEt);
        super.onDestroyView();
    }

    @Override
    public void onBackStackPopped() {}
}
