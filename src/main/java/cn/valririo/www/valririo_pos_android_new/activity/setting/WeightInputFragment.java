/*
 * Lets the user edit the range weight setting. The fragment shows a caption and a text field
 * pre-filled from its arguments, then opens the keyboard. Both buttons only trigger the activity's
 * back press, so storing the entry through AppSettings, or refusing an empty one, happens in
 * handleBackPressed.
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

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import settings.AppSettings;

/**
 * 称重商品参数设置
 *
 */

public class WeightInputFragment extends SettingFragment {


    public static WeightInputFragment newInstance(String markNoDesc, String defaultValue) {
        WeightInputFragment weightInputFragment = new WeightInputFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_markno_desc", markNoDesc);
        bundle.putString("defaultValue", defaultValue);
        weightInputFragment.setArguments(bundle);
        return weightInputFragment;
    }

    @BindView(R.id.title_tv)
    TextView markNoDescTv;
    @BindView(R.id.markno_et)
    EditText markNoEt;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    private String markNoDesc;//标注说明
    private String defaultValue;//输入框默认展示值


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weight_input, container, false);
        ButterKnife.bind(this, rootView);
        // Assumes arguments are set, as newInstance does.
        markNoDesc = getArguments().getString("key_markno_desc");
        // Falls back to the currently saved range weight when the defaultValue argument is absent
        // or null.
        defaultValue = getArguments().getString("defaultValue", AppSettings.getRangeWeight());
        markNoDescTv.setText(markNoDesc);
        markNoEt.setText(defaultValue);
        ClickGuard.showKeyboard(markNoEt);
        return rootView;
    }

    @Override
    public void onDestroyView() {

        // Hidden first, while markNoEt still refers to the field, before the superclass teardown
        // runs.
        ClickGuard.hideKeyboard(markNoEt);

        super.onDestroyView();
    }

    /**
     * Cancel and OK behave the same: each just calls the activity's back press.
     */
    @OnClick({R.id.cancel_btn, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn: {

                getActivity().onBackPressed();
            }
            break;
            case R.id.ok_btn:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * 此方法处理返回
     */
    @Override
    public boolean handleBackPressed() {
        // An empty entry shows the enter-range prompt and returns true. Any other text, even only
        // spaces, is saved as the range weight and false is returned.
        String markNo = markNoEt.getText().toString();
        if (TextUtils.isEmpty(markNo)) {
            showToastRes(R.string.enter_range_num);
            return true;
        } else {
            AppSettings.setRangeWeight(markNo);
            return false;
        }

    }

    @Override
    public void notifyClose() {

    }
}
