/*
 * Edits the text of a TextView handed in by the caller. Input type 0 gives a numeric keyboard;
 * type 1 also limits entry to three digits and accepts only 0 to 100; other types take any text.
 * The value is written back to the TextView when OK is pressed, or when the host's back press
 * calls checkInput, which keeps the page open on invalid input. The host must be SettingActivity
 * because onCreateView casts to it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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

public class TextInput extends SettingFragment {

    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.text_et)
    EditText textEt;

    private int inputType;
    /**
     * Target view held by reference and set only through newInstance; nothing in the arguments
     * restores it.
     */
    private TextView resultText;

    public TextInput() {
        // Required empty public constructor
        animType = 3;
    }

    public static TextInput newInstance(TextView resultText, int inputType) {
        TextInput fragment = new TextInput();
        Bundle args = new Bundle();
        args.putInt("input_type", inputType);
        fragment.setArguments(args);
        fragment.resultText = resultText;
        return fragment;
    }

    @OnClick(R.id.ok_btn)
    public void onClick(View view) {
        if (view.getId() == R.id.ok_btn) {
            if (inputType == 1) {
                if (textEt.length() == 0) {
                    showToastRes(R.string.input_error);
                    return;
                }
                // The three-digit filter keeps parseInt in range; "150" fails the 0 to 100 check
                // and "100" passes.
                int price = Integer.parseInt(textEt.getText().toString());
                if (price < 0 || price > 100) {
                    showToastRes(R.string.input_error);
                    return;
                }
            }
            resultText.setText(textEt.getText());
            // The back press also runs checkInput, which validates and writes the same text again.
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_text_input, container, false);
        ButterKnife.bind(this, rootView);

        ((SettingActivity) getActivity()).showReturnButton();

        inputType = getArguments().getInt("input_type");

        if (inputType == 0 || inputType == 1) {
            textEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            textEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (inputType == 1) {
            InputFilter selfInputFilter = new InputFilter.LengthFilter(3);
            textEt.setFilters(new InputFilter[]{selfInputFilter});
        }

        // Starts from the caller's current text with the cursor at its end.
        textEt.setText(resultText.getText());
        if (textEt.length() > 0) {
            textEt.setSelection(textEt.length());
        }

        ClickGuard.showKeyboard(textEt);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ClickGuard.hideKeyboard(textEt);
        super.onDestroyView();
    }

    @Override
    public boolean checkInput() {
        // Returning true means invalid input, and SettingActivity then stays on this page; the
        // checks match onClick.
        if (inputType == 1) {
            if (textEt.length() == 0) {
                showToastRes(R.string.input_error);
                return true;
            }
            int price = Integer.parseInt(textEt.getText().toString());
            if (price < 0 || price > 100) {
                showToastRes(R.string.input_error);
                return true;
            }
        }

        resultText.setText(textEt.getText());
        return false;
    }

    /**
     * Nothing is stored here; the value lives in the caller's TextView.
     */
    @Override
    public void saveSettings() {
    }
}
