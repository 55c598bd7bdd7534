/*
 * Edits a short start-number text. The field takes at most two characters from a set held in a
 * string resource and is prefilled with the value given to newInstance. On OK the text, empty or
 * not, is posted on the bus as a SettingEvent and the screen goes back. A resultListener, when
 * present, also receives RESULT_OK with the text under "start_num_value". Cancel only goes back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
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

/**
 * 单据起始号录入
 */
public class MarkStartNumFragment extends BaseFragment {
    @BindView(R.id.title_tv)
    TextView markNoDescTv;

    @BindView(R.id.markno_et)
    EditText markNoEt;

    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    /**
     * Null becomes an empty string, so the field starts blank and its hint shows.
     */
    public static MarkStartNumFragment newInstance(String startNumber) {
        MarkStartNumFragment fragment = new MarkStartNumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("start_num_value", startNumber == null ? "" : startNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_markno_input, container, false);
        ButterKnife.bind(this, rootView);

        String startNum = getArguments().getString("start_num_value");
        markNoDescTv.setText(getString(R.string.start_num));

        // setFilters replaces any filters from the layout, leaving only the two-character cap.
        // Because setText below runs through this filter, a longer start value is cut to its first
        // two characters.
        markNoEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        markNoEt.setHint(R.string.start_num_hit);
        // Characters outside the resource set are rejected as they are typed. Reporting
        // TYPE_CLASS_TEXT makes the soft keyboard offer letters instead of a number pad.
        markNoEt.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getString(R.string.dst_alphabet_and_number).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });
        markNoEt.setText(startNum);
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
                // No check runs here: whatever the filters allowed, including an empty string, is
                // sent.
                String startNum = markNoEt.getText().toString();

                SettingEvent settingEvent = new SettingEvent();
                settingEvent.setType(1);
                settingEvent.setValueString(startNum);
                BusProvider.getInstance().post(settingEvent);

                // The listener is called after onBackPressed and still gets the text read before
                // it.
                getActivity().onBackPressed();
                if (resultListener != null) {
                    Intent intent = new Intent();
                    intent.putExtra("start_num_value", startNum);
                    resultListener.onResult(Activity.RESULT_OK, intent);
                }
                break;
            default:
                break;
        }
    }
}
