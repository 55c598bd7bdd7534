/*
 * Shows a dialog for entering a hang mark number, an optional remark and, if enabled, one guider,
 * and passes the result to InputListener.onConfirm. When no number is passed in and the
 * generate-mark-number setting is on, onCreateView takes the next value from a per-day counter
 * shared in RamStatic.pendingCount, adds storeId in front when it is set, and marks the number as
 * taken. Closing through the close button or back rolls the counter back to the value saved before
 * that draw, while confirming keeps it. Callers build the fragment with newInstance or
 * newInstanceWithGuider and must call setInputListener, otherwise OK passes validation and then
 * does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkGuider;

import com.andreabaccega.widget.FormEditText;

import settings.AppSettings;

import log.Logger2;

import app.ui.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;

public class HangMarkNoInputFragment extends BaseFragment {
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.checkbox_ll)
    LinearLayout checkbox_ll;
    @BindView(R.id.fun_ll)
    LinearLayout funLl;
    @BindView(R.id.mark_no_et)
    FormEditText markNoEt;
    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.mark_no_dv)
    View markNoDv;
    @BindView(R.id.guider_dv)
    View guiderDv;
    @BindView(R.id.mark_no_ll)
    LinearLayout markNoLl;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.guider_str_tv)
    TextView guiderStrTv;
    @BindView(R.id.remark_dv)
    View remarkDv;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    /**
     * Filled from the arguments in onCreateView; markNo may then be replaced by a generated
     * number.
     */
    private String markNo;
    private String remark;
    /**
     * 0 - 完整输入栏位
     * 1 - 仅输入标签编号
     */
    private int inputType;
    private InputListener inputListener;
    /**
     * Controls whether the guider row is shown; newInstance never sets it, so Bundle.getBoolean
     * returns false and that row stays hidden.
     */
    private boolean showGuiderType;
    /**
     * Holds at most one guider chosen through the selector; it stays null when none is chosen and
     * is passed to onConfirm as is.
     */
    private SdkGuider selectedGuider = null;
    // True while this dialog holds a generated number that has not been confirmed.
    private boolean markNoTaken;

    public HangMarkNoInputFragment() {
        animType = 3;
    }

    /**
     *  手动还原保存的持久化标签编号计数
     */
    private static int savedMarkNoCounter;

    /**
     * Does nothing unless generation is enabled; otherwise it writes back the value saved by the
     * last nextMarkNo and persists it. Example: the counter is 7, nextMarkNo saves 7 and returns
     * "8", and closing the dialog restores 7 so the next dialog offers "8" again.
     */
    private static void restoreMarkNoCounter() {
        if (AppSettings.isHangGenerateMarkNo()) {
            RamStatic.pendingCount = savedMarkNoCounter;
            AppSettings.saveDefaultHangMarkNo();
        }
    }

    /**
     * 自动生成下一个标签编号，会更新持久化编号
     */
    public static String nextMarkNo() {
        // A missing or non-today date means the counter is from an earlier day, so today's date is
        // stored and the count starts over, making the first number of a day "1".
        String lastDate = AppSettings.getLastHangDate();
        if (lastDate == null || !lastDate.equals(DateUtil.getTodayDate())) {
            // 若上次标签编号更新至今已是第二天，从1重新开始计数
            AppSettings.saveLastHangDate();
            RamStatic.pendingCount = 0;
        }
        // Saves the counter after any daily reset so restoreMarkNoCounter can undo this call; a
        // second call before closing overwrites that saved value.
        savedMarkNoCounter = RamStatic.pendingCount;
        // The returned number is the incremented counter, persisted before it is returned, with no
        // store prefix added here.
        ++RamStatic.pendingCount;
        AppSettings.saveDefaultHangMarkNo();
        return RamStatic.pendingCount + "";
    }

    /**
     * Leaves showGuiderType out of the bundle, so the guider row is hidden; use
     * newInstanceWithGuider to show it.
     */
    public static final HangMarkNoInputFragment newInstance(String markNo, String remark, int inputType) {
        HangMarkNoInputFragment mFragment = new HangMarkNoInputFragment();

        Bundle bundle = new Bundle();
        bundle.putString("markNo", markNo);
        bundle.putString("remark", remark);
        bundle.putInt("inputType", inputType);
        mFragment.setArguments(bundle);

        return mFragment;
    }

    public static final HangMarkNoInputFragment newInstanceWithGuider(String markNo, String remark, int inputType, boolean showGuiderType) {
        HangMarkNoInputFragment mFragment = new HangMarkNoInputFragment();

        Bundle bundle = new Bundle();
        bundle.putString("markNo", markNo);
        bundle.putString("remark", remark);
        bundle.putInt("inputType", inputType);
        bundle.putBoolean("showGuiderType", showGuiderType);
        mFragment.setArguments(bundle);

        return mFragment;
    }

    @OnClick({R.id.ok_btn, R.id.close_ib, R.id.guider_ll})
    public void onClick(View view) {
        // Returns early when ClickGuard.isFastClick reports a repeated tap; this also applies to
        // the onClick(okBtn) calls made from the Enter key handler.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.ok_btn:
                // FormEditText's own validators run first; an invalid number only moves focus back
                // to the field and keeps the dialog open.
                if (!markNoEt.testValidity()) {
                    markNoEt.requestFocus();
                    return;
                }

                String markNo = markNoEt.getText().toString();
                // Only the exact text "0" is rejected here, with an error shown on the field.
                if (markNo.equals("0")) {
                    markNoEt.setError(ResourceUtil.getStringRes(R.string.mark_no_can_not_zero));
                    return;
                }
                // testValidity already passed above, so in practice only the listener null check
                // decides whether a confirmation is sent.
                if (inputListener != null && (markNoEt.testValidity() || !TextUtils.isEmpty(markNo))) {
                    // The checkbox choice is saved only while the function row is visible;
                    // checking it also turns on member search, default mark numbers and
                    // auto-finish of this dialog, while unchecking only clears enableLabelPreview.
                    if (funLl.getVisibility() == View.VISIBLE) {
                        config.AppSettings.enableLabelPreview = checkbox.isChecked();
                        if (config.AppSettings.enableLabelPreview) {
                            config.AppSettings.enableMemberSearch = true;
                            AppSettings.setDefaultMarkNo(true);
                            AppSettings.setAutoFinishHangMarkNumDialog(true);
                        }
                    }
                    // The flag is cleared before onConfirm so that a later close or back press
                    // does not roll back a number that has been confirmed.
                    markNoTaken = false;
                    inputListener.onConfirm(markNo, remarkEt.getText().toString(), selectedGuider);
                }
                break;
            case R.id.guider_ll:
                // The current guider is passed in as the preselection, in a list of at most one.
                List<SdkGuider> chooseGuiders = new ArrayList<>(1);
                if (selectedGuider != null) {
                    chooseGuiders.add(selectedGuider);
                }

                ((MainActivity) getActivity()).showGuiderSelector(null, chooseGuiders, new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> list) {
                        // Only the first guider returned is kept; an empty or null list clears
                        // both the selection and the label.
                        if (ListUtil.isNotEmpty(list)) {
                            selectedGuider = list.get(0);
                            guiderTv.setText(selectedGuider.getName());
                        } else {
                            selectedGuider = null;
                            guiderTv.setText("");
                        }
                    }
                }, true);

                break;
            case R.id.close_ib:
                // Rolls back a generated number that was never confirmed; clearing the flag first
                // means any later check of markNoTaken, such as the one in handleBackPressed,
                // skips a second restore.
                if (markNoTaken) {
                    markNoTaken = false;
                    restoreMarkNoCounter();
                }
                getActivity().onBackPressed();
                break;
        }
    }

    public interface InputListener {
        void onConfirm(String markNo, String remark, SdkGuider sdkGuider);
    }

    /**
     * 禁止输入代理字符（如表情符号）
     */
    public static InputFilter noControlCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_hang_mark_remark_input, container, false);
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        // Missing arguments default to an empty markNo and remark, inputType 0 (all fields) and no
        // guider row, so markNo is never null below.
        markNo = bundle.getString("markNo", "");
        remark = bundle.getString("remark", "");
        inputType = bundle.getInt("inputType", 0);
        showGuiderType = bundle.getBoolean("showGuiderType");

        // A number is generated only when the caller passed none; with storeId "A" and a counter
        // of 4, the field shows "A5".
        if (markNo.isEmpty() && AppSettings.isHangGenerateMarkNo()) {
            markNo = TextUtils.isEmpty(config.AppSettings.storeId) ? nextMarkNo() : config.AppSettings.storeId + nextMarkNo();
            markNoTaken = true;
        }

        markNoEt.setText(markNo + "");
        // Puts the cursor after the text so typing adds to the prefilled number.
        markNoEt.setSelection(markNoEt.length());
        remarkEt.setText(remark);

        if (config.AppSettings.posMode == 0) {
            title_rl.setTitleName(R.string.hang);
        }

        // Handles Enter, D-pad center and numpad Enter on key-down only and consumes them; every
        // other key returns false and is handled normally.
        markNoEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        // With an invalid number in posMode 0 and generation on, the key still
                        // goes through onClick(okBtn), which fails validation again and refocuses
                        // the field; in every case the key is consumed.
                        if (!markNoEt.testValidity()) {
                            if (config.AppSettings.posMode == 0) {
                                if (AppSettings.isHangGenerateMarkNo()) {
                                    onClick(okBtn);
                                }
                            }
                            return true;
                        }

                        String markNo = markNoEt.getText().toString();
                        Logger2.debug("markNoEt markNo = " + markNo);
                        if (markNo.equals("0")) {
                            markNoEt.setError(ResourceUtil.getStringRes(R.string.mark_no_can_not_zero));
                            markNoEt.requestFocus();
                            return true;
                        }

                        Logger2.debug("markNoEt remarkLl.getVisibility = " + remarkLl.getVisibility());
                        // While the remark row is visible, Enter moves focus to it instead of
                        // submitting; with inputType 1 the row is hidden, so Enter confirms at
                        // once.
                        if (remarkLl.getVisibility() == View.VISIBLE) {
                            remarkEt.requestFocus();
                        } else {
                            onClick(okBtn);
                        }
                        return true;
                    }
                }

                return false;
            }
        });

        // The surrogate filter runs first and the length filter then caps the remark at 128
        // characters.
        remarkEt.setFilters(new InputFilter[]{noControlCharFilter, new InputFilter.LengthFilter(128)});

        // These visibility changes are posted to the root view's queue, so they run after
        // onCreateView has returned.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (showGuiderType) {
                    guiderLl.setVisibility(View.VISIBLE);
                    guiderDv.setVisibility(View.VISIBLE);
                } else {
                    guiderLl.setVisibility(View.GONE);
                    guiderDv.setVisibility(View.GONE);
                }

                if (inputType == 1) {
                    remarkDv.setVisibility(View.GONE);
                    remarkLl.setVisibility(View.GONE);
                }

                // INVISIBLE rather than GONE keeps the checkbox row's space in the layout when it
                // is not offered.
                if (config.AppSettings.posMode == 0 && AppSettings.isHangGenerateMarkNo()) {
                    checkbox_ll.setVisibility(View.VISIBLE);
                } else {
                    checkbox_ll.setVisibility(View.INVISIBLE);
                }

                // Reads the field value, which may already be a generated number, so the keyboard
                // opens only when the number field starts empty.
                if (StringUtil2.isEmpty(markNo)) {
                    ClickGuard.showKeyboard(markNoEt);
                }
            }
        });

        if (IndustryChecks.isEmployeeMode()) {
            guiderStrTv.setText(R.string.employee);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard that the remark field may still hold once the view is destroyed.
        super.onDestroyView();
        ClickGuard.hideKeyboard(remarkEt);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public boolean handleBackPressed() {
        // Rolls back an unconfirmed generated number on back, the same as the close button, before
        // hiding the keyboard and returning false.
        if (markNoTaken) {
            markNoTaken = false;
            restoreMarkNoCounter();
        }
        ClickGuard.hideKeyboard(remarkEt);
        return false;
    }
}
