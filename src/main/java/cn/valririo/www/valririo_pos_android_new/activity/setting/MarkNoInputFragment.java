/*
 * Lets the user type one bound of a numeric range, either the minimum or the maximum, on a small
 * screen prefilled with that bound's current value. newInstance packs the description, both bounds
 * and the isMin choice into arguments, and onCreateView reads them back. The OK button runs
 * submitValue. A refused value shows a hint toast and keeps the screen open, while an accepted one
 * is posted on the bus as a SettingEvent and the screen closes through onBackPressed. Cancel
 * closes without posting anything.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import log.Logger2;

public class MarkNoInputFragment extends BaseFragment {
    @BindView(R.id.title_tv)
    TextView markNoDescTv;
    @BindView(R.id.markno_et)
    EditText markNoEt;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    /**
     * The defaults below apply only until onCreateView copies the arguments in. isMin decides
     * which bound is edited and which one is the fixed limit for the check.
     */
    private String desc;
    private int minValue = 1;
    private int maxValue = 9999;
    private boolean isMin = false;

    /**
     * Both bounds are passed even though only one is edited, because submitValue checks the
     * entered value against the other one.
     */
    public static MarkNoInputFragment newInstance(String str, int minNo, int maxNo, boolean isMin) {
        MarkNoInputFragment fragment = new MarkNoInputFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_markno_desc", str);
        bundle.putInt("key_markno_min_value", minNo);
        bundle.putInt("key_markno_max_value", maxNo);
        bundle.putBoolean("key_markno_is_min", isMin);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true when the input is refused and the hint is shown, and false after the value is
     * posted. The new bound must stay strictly on its own side of the other one: with a maximum of
     * 10, a minimum of 10 is refused and 9 passes. Empty input, or text that is not a valid int,
     * falls back to the current bound, which reposts it unchanged.
     */
    public boolean submitValue() {
        int value;
        String valueStr = markNoEt.getText().toString();
        try {
            Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
            valueStr = "";
        }
        if (!TextUtils.isEmpty(valueStr)) {
            // This second parse cannot throw, since the same string already parsed above. Only the
            // other bound limits the value, so with a maximum of 10 a minimum of -5 is accepted.
            value = Integer.parseInt(valueStr);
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

        // The event carries the value and isMin together, so the receiver can tell which bound
        // changed. MarkNoSettingFragment posts the same type.
        SettingEvent settingEvent = new SettingEvent();
        settingEvent.setType(24);
        settingEvent.setValueInt(value);
        settingEvent.setValueBoolean(isMin);
        BusProvider.getInstance().post(settingEvent);
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_markno_input, container, false);
        ButterKnife.bind(this, rootView);

        // Arguments must already be set, as newInstance does. The fallbacks 1 and 9999 match the
        // field defaults.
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
        // The keyboard opens on the prefilled field at creation and is hidden in onDestroyView
        // while markNoEt is still bound.
        ClickGuard.showKeyboard(markNoEt);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ClickGuard.hideKeyboard(markNoEt);
        super.onDestroyView();
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // A true result means the value was refused, so the screen stays open for
                // correction.
                if (submitValue()) {
                    break;
                }
                getActivity().onBackPressed();
                break;
            default: {
                break;
            }
        }
    }

    private void showHint() {
        String hint = getString(R.string.markno_input_hint, desc);
        Logger2.debug("chl", "hint  = " + hint);
        showToast(hint);
    }
}
