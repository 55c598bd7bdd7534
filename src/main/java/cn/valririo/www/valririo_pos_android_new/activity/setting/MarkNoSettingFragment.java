/*
 * A settings-page version of the bound entry screen, where the user edits the minimum or maximum
 * of a numeric range as chosen by the isMin argument. onCreateView reads the same argument keys as
 * MarkNoInputFragment, so whoever creates this fragment must supply them. Validation and posting
 * both happen in checkInput, which sends a SettingEvent on the bus, so saveSettings has nothing
 * left to store.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import log.Logger2;

public class MarkNoSettingFragment extends SettingFragment {
    @BindView(R.id.markno_desc)
    TextView markNoDescTv;
    @BindView(R.id.markno_et)
    EditText markNoEt;

    /**
     * Defaults hold only until onCreateView reads the arguments. The bound that is not being
     * edited is the limit the entered value must stay strictly beyond.
     */
    private String desc;
    private int minValue = 1;
    private int maxValue = 9999;
    private boolean isMin = false;

    /**
     * Nothing is stored here, because checkInput already posted the value as an event.
     */
    @Override
    public void saveSettings() {
    }

    /**
     * Returns true when the input is refused. Unlike MarkNoInputFragment, text that is not an int,
     * such as "12a", is refused with the hint, and only empty text falls back to the current
     * bound. With a minimum of 3, a maximum of 3 is refused and 4 passes.
     */
    @Override
    public boolean checkInput() {
        int value;
        String valueStr = markNoEt.getText().toString();
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                value = Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                showHint();
                return true;
            }
            if (isMin) {
                if (value >= maxValue) {
                    showHint();
                    return true;
                }
            } else {
                if (value <= minValue) {
                    showHint();
                    return true;
                }
            }
        } else {
            if (isMin) {
                value = minValue;
            } else {
                value = maxValue;
            }
        }

        SettingEvent settingEvent = new SettingEvent();
        // This is the same event shape and type that MarkNoInputFragment posts, so one receiver
        // handles both screens.
        settingEvent.setType(24);
        settingEvent.setValueInt(value);
        settingEvent.setValueBoolean(isMin);
        BusProvider.getInstance().post(settingEvent);
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_markno_input, container, false);
        ButterKnife.bind(this, rootView);
        ((SettingActivity) getActivity()).showReturnButton();

        desc = getArguments().getString("key_markno_desc");
        minValue = getArguments().getInt("key_markno_min_value", 1);
        maxValue = getArguments().getInt("key_markno_max_value", 9999);
        isMin = getArguments().getBoolean("key_markno_is_min", false);
        markNoDescTv.setText(desc);
        if (isMin) {
            markNoEt.setText(minValue + "");
        } else {
            markNoEt.setText(maxValue + "");
        }
        // The keyboard opens here and is hidden in onDestroyView before the view is released.
        ClickGuard.showKeyboard(markNoEt);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ClickGuard.hideKeyboard(markNoEt);
        super.onDestroyView();
    }

    private void showHint() {
        String hint = getString(R.string.markno_input_hint, desc);
        Logger2.debug("chl", "hint  = " + hint);
        showToast(hint);
    }
}
