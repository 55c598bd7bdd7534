/*
 * Collects the details for committing a table (people count, seat fee, guider, remark, name, wait
 * and print flags) and passes them on as one TableInputConfigVo. A caller builds it with
 * newInstance, then calls the setters before the view is created, because onCreateView reads those
 * fields once to decide which rows show and whether the people-count keypad opens at once. The
 * user edits values through two number-keypad popups, the host activity's guider selector and the
 * checkboxes. Confirming checks the count, saves two options, closes the screen and then calls
 * InputCallback.onConfirm.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.TableInputConfigVo;


import app.config.RamStatic;
import settings.AppSettings;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import app.settings.OptionsStore;

/**
 * 桌台收银信息展示界面
 */
public class TableCommitInputFragment extends BaseFragment {
    @BindView(R.id.tag_pl)
    PredicateLayout tag_pl;
    @BindView(R.id.tag_dv)
    View tag_dv;
    @BindView(R.id.pet_name_edit)
    TextView petNameEdit;
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    private String title;
    /**
     * Starting people count from the arguments, defaulting to 1; the confirm step also needs it
     * above zero before it divides a seat fee.
     */
    private int peopleCount;
    @BindView(R.id.people_cnt_et)
    AppCompatTextView peopleCntEt;
    @BindView(R.id.guider_tv)
    TextView guiderTv;

    @BindView(R.id.wait_ll)
    LinearLayout wait_ll;

    @BindView(R.id.wait_scb)
    CheckBox wait_scb;
    @BindView(R.id.wait_tv)
    TextView waitTv;
    @BindView(R.id.cnt_tv)
    TextView cntTv;
    @BindView(R.id.remark_et)
    EditText remarkEt;

    @BindView(R.id.input_people_cnt_ll)
    LinearLayout inputPeopleCntLl;
    @BindView(R.id.input_people_cnt_cb)
    CheckBox inputPeopleCntCb;
    @BindView(R.id.input_people_cnt_tv)
    TextView inputPeopleCntTv;

    @BindView(R.id.input_remark_ll)
    LinearLayout inputRemarkLl;
    @BindView(R.id.input_remark_cb)
    CheckBox inputRemarkCb;
    @BindView(R.id.input_remark_tv)
    TextView inputRemarkTv;

    @BindView(R.id.pet_ll)
    LinearLayout petLl;
    @BindView(R.id.pet_name_dv)
    View petNameDv;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.remark_dv)
    View remarkDv;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    @BindView(R.id.print_ll)
    LinearLayout print_ll;
    @BindView(R.id.print_scb)
    CheckBox print_scb;
    @BindView(R.id.print_tv)
    TextView printTv;

    @BindView(R.id.people_cnt_ll)
    LinearLayout peopleCntLl;
    @BindView(R.id.people_cnt_dv)
    View peopleCntDv;
    @BindView(R.id.seat_fee_ll)
    LinearLayout seatFeeLl;
    @BindView(R.id.seat_fee_dv)
    View seatFeeDv;
    @BindView(R.id.seat_fee_tv)
    AppCompatTextView seatFeeTv;
    @BindView(R.id.seat_fee_name_tv)
    TextView seatFeeNameTv;


    @BindView(R.id.ok_btn)
    Button okBtn;


    /**
     * Layout variant from the arguments: 1 hides the remark row, 2 hides the people-count row and
     * skips opening its keypad.
     */
    private int type;

    /**
     * Selected guider; the selector returns at most one, and this may stay null.
     */
    private SdkGuider guider = null;
    private boolean peopleCntEnabled = true;
    private boolean allowZeroPeople = false;
    /**
     * Three states: null lets the user toggle the wait box; true shows it checked and locked;
     * false hides the wait row. It is only read while posMode is 1 and enableRefund is set.
     */
    private Boolean waitState;
    /**
     * Per-person seat fee from the caller; null or zero hides the seat fee row. The dismiss
     * listener multiplies it by the entered count to refresh the shown total.
     */
    private BigDecimal seatFee;
    private String seatFeeName;
    private boolean showInputPeople = true;
    /**
     * Receives the result on confirm; if it is null, confirming only closes the screen.
     */
    private InputCallback callback;

    /**
     * Created on first tap of the seat fee row and reused after that; unlike the people-count
     * popup, it has no dismiss listener.
     */
    private PopupNumberKeyboard seatFeePopup;

    /**
     * The three argument keys must match the ones onCreateView reads back; getArguments is used
     * there without a null check.
     */
    public static final TableCommitInputFragment newInstance(int peopleCnt, String title, int type) {
        TableCommitInputFragment fragment = new TableCommitInputFragment();
        Bundle args = new Bundle();
        args.putInt("peopleCnt", peopleCnt);
        args.putString("title", title);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.close_ib, R.id.root_rl, R.id.ok_btn, R.id.people_cnt_ll, R.id.wait_ll, R.id.print_ll,
            R.id.seat_fee_ll, R.id.guider_ll,
            R.id.input_people_cnt_ll, R.id.input_remark_ll})
    public void onClick(View view) {
        // Every listed view passes this fast-click check first, including the nested call made for
        // the root row.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            // Closing goes through the activity's back handling, so handleBackPressed runs and
            // hides the keyboard.
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            // Taps on the whole row are forwarded to its checkbox, so the checkbox listener set in
            // onCreateView updates the row's style.
            case R.id.input_people_cnt_ll:
                inputPeopleCntCb.performClick();
                break;
            case R.id.input_remark_ll:
                inputRemarkCb.performClick();
                break;
            case R.id.root_rl:
                // The guard is reset before acting, because the nested onClick(okBtn) goes through
                // the same fast-click check again. While the people keypad is open, the tap is
                // sent to it as an Enter key instead of confirming.
                ClickGuard.reset();
                if (peopleCntPopup != null && peopleCntPopup.isShowing()) {
                    peopleCntPopup.handleKeyCode(KeyEvent.KEYCODE_ENTER);
                } else {
                    onClick(okBtn);
                }
                break;
            case R.id.people_cnt_ll:
                // When the count is locked the keypad never opens, so the shown count stays at the
                // value from the arguments.
                if (!peopleCntEnabled) {
                    return;
                }
                // Built lazily and shared with onCreateView, which may have created it already.
                // Only this popup carries the dismiss listener that keeps the seat fee total in
                // step with the count.
                if (peopleCntPopup == null) {
                    peopleCntPopup = new PopupNumberKeyboard(peopleCntEt);
                    peopleCntPopup.setInputType(1);
                    peopleCntPopup.setDismissListener(dismissListener);
                }

                peopleCntPopup.setAnchorView(peopleCntLl);
                peopleCntPopup.show();
                break;
            case R.id.wait_ll:
                // The wait box can only be toggled when no fixed state was given; otherwise a
                // toast explains that it cannot change.
                if (waitState == null) {
                    wait_scb.performClick();
                } else {
                    showToastRes(R.string.hang_add_can_not_change);
                }
                break;
            case R.id.print_ll:
                print_scb.performClick();
                break;
            case R.id.seat_fee_ll:
                if (seatFeePopup == null) {
                    seatFeePopup = new PopupNumberKeyboard(seatFeeTv);
                    seatFeePopup.setInputType(0);
                }

                seatFeePopup.setAnchorView(seatFeeLl);
                seatFeePopup.show();
                break;
            case R.id.guider_ll:
                // Pre-checks the current guider, if there is one, so the selector opens with it
                // marked. Only the two known host activities can show the selector; under any
                // other host the tap does nothing.
                List<SdkGuider> checkedSdkGuiders = new ArrayList<>(1);
                if (guider != null) {
                    checkedSdkGuiders.add(guider);
                }

                if (getActivity() instanceof HangTableCommitActivity) {
                    ((HangTableCommitActivity) getActivity()).showGuiderSelector(null, checkedSdkGuiders, guiderSelectListener, true);
                } else if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showGuiderSelector(null, checkedSdkGuiders, guiderSelectListener, true);
                }
                break;
            case R.id.ok_btn:
                // A blank or non-numeric count throws NumberFormatException and ends in the
                // qty_error toast below, like a count of zero when zero is not allowed.
                String peopleStr = peopleCntEt.getText().toString();
                try {
                    int number = Integer.parseInt(peopleStr);
                    if (number <= 0 && !allowZeroPeople) {
                        showToastRes(R.string.qty_error);
                        return;
                    }
                    String petName = petNameEdit.getText().toString();
                    String remark = remarkEt.getText().toString();
                    // Each option is stored as the inverse of its checkbox: checked saves "0" and
                    // false, unchecked saves "1" and true. The remark option is saved only while
                    // the remark row is visible.
                    OptionsStore.putString("enableChildMenu", !inputPeopleCntCb.isChecked() ? "1" : "0");
                    config.AppSettings.enableChildMenu = !inputPeopleCntCb.isChecked();
                    if (remarkLl.getVisibility() == View.VISIBLE) {
                        OptionsStore.putString("enableBalance", !inputRemarkCb.isChecked() ? "1" : "0");
                        config.AppSettings.enableBalance = !inputRemarkCb.isChecked();
                    }
                    boolean wait = wait_scb.isChecked();
                    // Print defaults to true and only follows the print box when wait is checked;
                    // the print row is shown only while wait is checked.
                    boolean print = true;
                    if (wait) {
                        print = print_scb.isChecked();
                    }
                    // Local value that shadows the seatFee field; it holds the per-person figure
                    // actually sent.
                    BigDecimal seatFee = null;
                    if (seatFeeLl.getVisibility() == View.VISIBLE && peopleCount > 0 && number > 0) {
                        // The seat fee box shows a total for the table, so it is divided back into
                        // a per-person fee at 3 decimals, HALF_UP, before it is handed on. For
                        // example, 30.00 over 4 people gives 7.500. This only happens when the
                        // seat fee row is visible and both the starting and the entered people
                        // counts are above zero;
                        // otherwise the fee stays null.
                        seatFee = AmountUtils.parseDecimalOrZero(seatFeeTv.getText().toString()).divide(new BigDecimal(number), 3, RoundingMode.HALF_UP);
                    }
                    // The text values have already been read, so closing happens before the
                    // callback fires, and the callback sees the screen already leaving.
                    getActivity().onBackPressed();
                    if (callback != null) {
                        TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder()
                                .remark(remark)
                                .peopleCnt(number)
                                .seatFee(seatFee)
                                .sdkGuider(guider)
                                .name(petName)
                                .wait(wait)
                                .print(print)
                                .build();

                        callback.onConfirm(tableInputConfigVo);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showToastRes(R.string.qty_error);
                }
                break;
        }
    }

    private PopupNumberKeyboard peopleCntPopup;
    /**
     * When the people keypad closes, the total is recomputed from the per-person fee. For example,
     * a fee of 7.5 with 4 entered gives 30 in the seat fee box. A non-numeric count is parsed as
     * zero.
     */
    private final PopupNumberKeyboard.DismissListener dismissListener = new PopupNumberKeyboard.DismissListener() {
        @Override
        public void onDismiss() {
            if (seatFee != null && seatFee.compareTo(BigDecimal.ZERO) > 0) {
                String peopleCnt = peopleCntEt.getText().toString();
                seatFeeTv.setText(AmountUtils.formatDefault(seatFee.multiply(AmountUtils.parseDecimalOrZero(peopleCnt))));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_hang_table_remark, container, false);

        ButterKnife.bind(this, rootView);

        Bundle arguments = getArguments();
        // Arguments come from newInstance; an absent count falls back to 1.
        peopleCount = arguments.getInt("peopleCnt", 1);
        title = arguments.getString("title", "");
        type = arguments.getInt("type");

        title_rl.setTitleName(title);
        peopleCntEt.setText(peopleCount + "");
        // The remark is prefilled from the current session's selling data when that is not empty.
        if (!TextUtils.isEmpty(RamStatic.session.sellingData.remark)) {
            remarkEt.setText(RamStatic.session.sellingData.remark);
        }

        // Hiding the people row also hides the seat fee row, because the fee total depends on the
        // count.
        if (!showInputPeople) {
            peopleCntLl.setVisibility(View.GONE);
            peopleCntDv.setVisibility(View.GONE);

            seatFeeLl.setVisibility(View.GONE);
            seatFeeDv.setVisibility(View.GONE);

        } else {
            // The row for choosing whether to input the count appears only when there is no seat
            // fee and the count can be edited.
            if (seatFee == null || seatFee.compareTo(BigDecimal.ZERO) == 0) {
                seatFeeLl.setVisibility(View.GONE);
                seatFeeDv.setVisibility(View.GONE);
                inputPeopleCntLl.setVisibility(peopleCntEnabled ? View.VISIBLE : View.GONE);

            } else {
                // The box first shows the per-person fee as given; the first keypad dismissal
                // turns it into a total.
                seatFeeTv.setText(AmountUtils.formatDefault(seatFee));
                inputPeopleCntLl.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(seatFeeName)) {
                    seatFeeNameTv.setText(seatFeeName);
                }
            }

            // For any type except 2, an editable count opens its keypad straight away. The root
            // view takes focus so that key events reach handleKeyDown.
            if (type != 2) {
                if (peopleCntEnabled) {
                    rootView.setFocusableInTouchMode(true);
                    rootView.requestFocus();

                    if (peopleCntPopup == null) {
                        peopleCntPopup = new PopupNumberKeyboard(peopleCntEt);
                        peopleCntPopup.setInputType(1);
                        peopleCntPopup.setDismissListener(dismissListener);
                    }

                    peopleCntPopup.setAnchorView(peopleCntLl);
                    peopleCntPopup.show();
                }
            }
        }

        // These type checks run after the rules above, so they hide rows whatever was decided
        // earlier.
        if (type == 1) {
            remarkDv.setVisibility(View.GONE);
            remarkLl.setVisibility(View.GONE);
        } else if (type == 2) {
            peopleCntLl.setVisibility(View.GONE);
            peopleCntDv.setVisibility(View.GONE);
        }

        // When posMode is 5, the count label changes, the input-count option is hidden and the
        // name row appears.
        if (config.AppSettings.posMode == 5) {
            cntTv.setText(R.string.customer_pet_quantity);
            inputPeopleCntLl.setVisibility(View.GONE);
            petLl.setVisibility(View.VISIBLE);
            petNameDv.setVisibility(View.VISIBLE);
        }

        if (config.AppSettings.posMode == 3
                || config.AppSettings.posMode == 4) {
            cntTv.setText(R.string.serve_people_cnt);
        }


        // The next three listeners only mirror the checked state in the row's activated flag and
        // in bold text.
        inputPeopleCntCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    inputPeopleCntLl.setActivated(true);
                    inputPeopleCntTv.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    inputPeopleCntLl.setActivated(false);
                    inputPeopleCntTv.setTypeface(Typeface.DEFAULT);
                }
            }
        });

        inputRemarkCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    inputRemarkLl.setActivated(true);
                    inputRemarkTv.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    inputRemarkLl.setActivated(false);
                    inputRemarkTv.setTypeface(Typeface.DEFAULT);
                }
            }
        });

        print_scb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    print_ll.setActivated(true);
                    printTv.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    print_ll.setActivated(false);
                    printTv.setTypeface(Typeface.DEFAULT);
                }
            }
        });
        // Set after its listener is attached, so the bold, activated style applies from the start.
        print_scb.setChecked(true);

        wait_scb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    print_ll.setVisibility(View.VISIBLE);
                    wait_ll.setActivated(true);
                    waitTv.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    print_ll.setVisibility(View.GONE);
                    wait_ll.setActivated(false);
                    waitTv.setTypeface(Typeface.DEFAULT);
                }
            }
        });


        // Checked in order: posType 3 hides the wait row first, and only then do posMode and
        // enableRefund decide.
        if (config.AppSettings.posType == 3) {
            wait_ll.setVisibility(View.GONE);
        } else if (config.AppSettings.posMode == 1 && config.AppSettings.enableRefund) {
            if (waitState != null) {
                if (waitState) {
                    // Checked after its listener is attached, so the print row becomes visible
                    // along with the locked wait box.
                    wait_scb.setChecked(true);
                    wait_scb.setClickable(false);
                    wait_ll.setVisibility(View.VISIBLE);
                } else {
                    wait_ll.setVisibility(View.GONE);
                }
            } else {
                wait_ll.setVisibility(View.VISIBLE);
            }
        } else {
            wait_ll.setVisibility(View.GONE);
        }

        // Quick phrases load only while the remark row is visible. Their divider is shown only if
        // loading left the phrase layout visible.
        if (remarkLl.getVisibility() == View.VISIBLE) {
            ResourceUtil.fillQuickPhrases(getActivity(), 2, tag_pl, remarkEt);
            if (tag_pl.getVisibility() == View.VISIBLE) {
                tag_dv.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ClickGuard.hideKeyboard(remarkEt);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (peopleCntPopup != null && peopleCntPopup.isShowing() && peopleCntPopup.handleKeyCode(keyCode)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * 设置人数输入框是否可以修改
     *
     * @param canEdit
     */
    public void setPeopleCntEnabled(boolean canEdit) {
        this.peopleCntEnabled = canEdit;
    }

    /**
     * 是否允许人数为0
     *
     * @param allow
     */
    public void setAllowZeroPeople(boolean allow) {
        this.allowZeroPeople = allow;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void setWaitState(Boolean waitState) {
        this.waitState = waitState;
    }

    public void setSeatFee(BigDecimal seatFee) {
        this.seatFee = seatFee;
    }

    public void setSeatFeeName(String seatFeeName) {
        this.seatFeeName = seatFeeName;
    }

    public void setShowInputPeople(boolean showInputPeople) {
        this.showInputPeople = showInputPeople;
    }

    private PopupGuiderSelector.OnGuiderSelectedListener guiderSelectListener = new PopupGuiderSelector.OnGuiderSelectedListener() {
        @Override
        public void onGuidersSelected(List<SdkGuider> sdkGuiders) {
            // Only the first guider in the selection is kept; an empty or null selection clears
            // both the field and its label.
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                guider = sdkGuiders.get(0);
                guiderTv.setText(guider.getName());
            } else {
                guider = null;
                guiderTv.setText("");
            }
        }
    };

    @Override
    public boolean handleBackPressed() {
        // Hides the remark keyboard on back and returns false without doing anything else.
        ClickGuard.hideKeyboard(remarkEt);
        return false;
    }

    /**
     * Called at most once for each confirm, with the values read from the screen just before it
     * closed.
     */
    public interface InputCallback {
        void onConfirm(TableInputConfigVo inputConfig);
    }
}
