/*
 * Edits label width, height and gap, stored through settings.AppSettings. onCreateView prefills
 * the three fields from the stored values; onBackPressed validates them and, only when all pass,
 * writes them back and posts a type 18 SettingEvent.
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

public class LabelFormatFragment extends SettingFragment {

    @BindView(R.id.width_et)
    EditText widthEt;
    @BindView(R.id.height_et)
    EditText heightEt;
    @BindView(R.id.gap_et)
    EditText gapEt;

    @Override
    public boolean onBackPressed() {
        String widthStr = widthEt.getText().toString();
        String heightStr = heightEt.getText().toString();
        String spaceStr = gapEt.getText().toString();

        // Fields are checked in the order width, height, gap and only the first failure is shown;
        // each failure returns true without saving anything.
        if (widthStr.equals("")) {
            showToastRes(R.string.label_input_width);
            return true;
        } else if (heightStr.equals("")) {
            showToastRes(R.string.label_input_height);
            return true;
        } else if (spaceStr.equals("")) {
            showToastRes(R.string.label_input_space);
            return true;
        } else {
            int width;
            int height;
            int space;
            try {
                width = Integer.parseInt(widthStr);
            } catch (NumberFormatException e) {
                showToastRes(R.string.label_width_error);
                return true;
            }
            try {
                height = Integer.parseInt(heightStr);
            } catch (NumberFormatException e) {
                showToastRes(R.string.label_height_error);
                return true;
            }
            try {
                space = Integer.parseInt(spaceStr);
            } catch (NumberFormatException e) {
                // A gap that is not a whole number reuses the empty-gap toast instead of an error
                // message.
                showToastRes(R.string.label_input_space);
                return true;
            }
            // Zero is rejected for width and height but allowed for the gap; negative numbers pass
            // every check, e.g. a width of -5 is saved.
            if (width == 0) {
                showToastRes(R.string.label_width_error);
                return true;
            } else if (height == 0) {
                showToastRes(R.string.label_height_error);
                return true;
            }
            // Written only after every check has passed, so a rejected back press leaves all three
            // stored values untouched.
            settings.AppSettings.setLabelWidth(width);
            settings.AppSettings.setLabelHeight(height);
            settings.AppSettings.setLabelGap(space);

            SettingEvent settingEvent = new SettingEvent();
            settingEvent.setType(18);
            // The event carries only its type, no values.
            BusProvider.getInstance().post(settingEvent);
            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_label_format, container, false);
        ButterKnife.bind(this, rootView);
        SettingActivity settingActivity = (SettingActivity) getActivity();
        settingActivity.showReturnButton();

        // Shows the stored numbers as text, so reopening displays what was last saved.
        widthEt.setText(String.valueOf(settings.AppSettings.getLabelWidth()));
        heightEt.setText(String.valueOf(settings.AppSettings.getLabelHeight()));
        gapEt.setText(String.valueOf(settings.AppSettings.getLabelGap()));

        // The keyboard opens on the width field and is hidden from the same field in
        // onDestroyView.
        ClickGuard.showKeyboard(widthEt);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ClickGuard.hideKeyboard(widthEt);
        super.onDestroyView();
    }

    @Override
    public void onBackStackPopped() {}

    /**
     * Takes no arguments, since onCreateView reads everything from settings.AppSettings.
     */
    public final static LabelFormatFragment newInstance() {
        return new LabelFormatFragment();
    }

}
