/*
 * Shows a dialog for entering a hang mark number, a remark and, when enabled, return-visit days,
 * then hands the values to a listener on confirm. newInstance packs the initial values and an
 * inputType into arguments; onCreateView reads them back and uses inputType to pick the shown
 * rows, the title and which keyboard opens: 1 shows only the mark number, 2 only the remark, 0
 * both plus quick-phrase tags. The numeric popup keyboard is shared in one field between the
 * mark-number and visit-days inputs. setConfirmListener must be called before the user confirms,
 * or confirming sends nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.AppSettings;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.view.PredicateLayout;
import app.ui.ResourceUtil;

import com.andreabaccega.widget.FormEditText;

public class PayMarkNoInputFragment extends BaseFragment {
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    @BindView(R.id.mark_no_ll)
    LinearLayout markNoLl;
    @BindView(R.id.mark_no_et)
    FormEditText markNoEt;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.remark_dv)
    View remarkDv;
    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.return_visit_days_ll)
    LinearLayout return_visit_days_ll;// 回访天数ll
    @BindView(R.id.return_visit_days_tv)
    AppCompatTextView return_visit_days_tv;// 回访天数

    @BindView(R.id.tag_pl)
    PredicateLayout tag_pl;
    @BindView(R.id.tag_dv)
    View tag_dv;

    private PopupNumberKeyboard popup;
    private String markNo;
    private String remark;
    private int inputType;

    private PayMarkNoInputFragment.OnMarkNoConfirmListener confirmListener;


    public PayMarkNoInputFragment() {
        animType = 3;
    }

    /**
     * onCreateView reads these arguments back, defaulting to an empty string for a missing markNo
     * or remark and to 0 for a missing inputType.
     */
    public final static PayMarkNoInputFragment newInstance(String markNo, String remark, int inputType) {
        PayMarkNoInputFragment fg = new PayMarkNoInputFragment();

        Bundle bundle = new Bundle();
        bundle.putString("markNo", markNo);
        bundle.putString("remark", remark);
        bundle.putInt("inputType", inputType);
        fg.setArguments(bundle);

        return fg;
    }

    /**
     * A new popup is built on each tap and replaces the shared field, so any mark-number popup
     * created earlier is no longer referenced; its dismiss listener does nothing.
     */
    private void showReturnVisitDaysPopup() {
        popup = new PopupNumberKeyboard(return_visit_days_tv);
        popup.setInputType(1);
        popup.attachTo(return_visit_days_tv);
        popup.setDismissListener(new PopupNumberKeyboard.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popup.show();
    }

    /**
     * Runs from a 100 ms postDelayed in onCreateView, so the bound view is checked for null before
     * use.
     */
    private void showMarkNoPopup() {
        if (null == markNoEt) {
            return;
        }

        setupMarkNoPopup(markNoEt);
    }

    private void showCursorAtEnd() {
        if (null != markNoEt) {
            markNoEt.setCursorVisible(true);
            markNoEt.setSelection(markNoEt.getText().length());
        }
    }

    /**
     * Reuses the shared popup if one exists and re-attaches it to the given field. The cursor is
     * hidden while the popup is open and comes back at the end of the text on dismiss through
     * showCursorAtEnd.
     */
    private void setupMarkNoPopup(EditText editText) {
        if (null == popup) {
            popup = new PopupNumberKeyboard(editText);
        }
        popup.attach(editText);
        popup.setInputType(1);
        popup.setDismissListener(() -> showCursorAtEnd());

        markNoEt.setCursorVisible(false);
        popup.show();
    }

    // 过滤含代理字符（如 emoji）的输入
    public static InputFilter surrogateFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dStart, int dEnd) {
            for (int index = start; index < end; index++) {
                if (Character.getType(charSequence.charAt(index)) == Character.SURROGATE) {
                    return "";
                }
            }

            return null;
        }
    };

    @OnClick({R.id.confirm_btn, R.id.cancel_btn, R.id.return_visit_days_tv, R.id.close_ib})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.confirm_btn:
                // testValidity runs the FormEditText validators. After that, only the exact text
                // "0" is refused, with an inline error.
                if (markNoEt.testValidity()) {
                    String markNo = markNoEt.getText().toString();
                    if (markNo.equals("0")) {
                        markNoEt.setError(ResourceUtil.getStringRes(R.string.mark_no_can_not_zero));
                        return;
                    }

                    if (confirmListener != null && markNoEt.testValidity()) {
                        // visitDays stays 0 when the feature is off, the field is empty or the
                        // text does not parse; a parse failure is only logged.
                        int visitDays = 0;

                        if (AppSettings.returnVisitDaysEnabled) {
                            if (return_visit_days_tv.length() > 0) {
                                String visitDaysString = return_visit_days_tv.getText().toString();
                                try {
                                    Integer value = Integer.parseInt(visitDaysString);
                                    visitDays = value;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The remark is read from the field, not from the argument, so edits and
                        // inserted quick phrases are included.
                        confirmListener.onConfirm(markNo, remarkEt.getText().toString(), visitDays);
                    }
                }
                break;
            case R.id.return_visit_days_tv:
                showReturnVisitDaysPopup();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_pay_mark_remark_input, container, false);
        ButterKnife.bind(this, rootView);

        markNo = getArguments().getString("markNo", "");
        remark = getArguments().getString("remark", "");
        inputType = getArguments().getInt("inputType", 0);

        markNoEt.setText(markNo + "");
        remarkEt.setText(remark);
        remarkEt.setFilters(new InputFilter[]{surrogateFilter, new InputFilter.LengthFilter(128)});

        // For inputType 2 the caret goes to the end of the existing remark; otherwise all
        // mark-number text is selected so the first key typed replaces it.
        if (inputType == 2) {
            if (remarkEt.length() > 0) {
                remarkEt.setSelection(remarkEt.length());
            }
        } else {
            markNoEt.selectAll();
        }

        if (inputType == 1) {
            remarkDv.setVisibility(View.GONE);
            remarkLl.setVisibility(View.GONE);
            title_rl.setTitleName(R.string.hang_mark_no_input);
        }

        if (inputType == 2) {
            markNoLl.setVisibility(View.GONE);
            remarkDv.setVisibility(View.GONE);
            title_rl.setTitleName(R.string.input_remark);
        }

        // Remark-only mode opens the soft keyboard. The other modes open the numeric popup after a
        // 100 ms delay.
        if (inputType == 2) {
            ClickGuard.showKeyboard(remarkEt);
        } else {
            markNoEt.postDelayed(() -> showMarkNoPopup(), 100);
        }

        if (AppSettings.returnVisitDaysEnabled) {
            return_visit_days_ll.setVisibility(View.VISIBLE);

        } else {
            return_visit_days_ll.setVisibility(View.GONE);
        }

        // Quick-phrase tags apply only to modes that show the remark. Their divider is shown only
        // if fillQuickPhrases left the tag layout visible.
        if (inputType == 0 || inputType == 2) {
            // init Tag data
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
        // Hides the soft keyboard opened for the remark so it does not outlive this view.
        ClickGuard.hideKeyboard(remarkEt);
    }

    @Override
    public boolean handleBackPressed() {
        ClickGuard.hideKeyboard(remarkEt);

        return false;
    }

    public void setConfirmListener(PayMarkNoInputFragment.OnMarkNoConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Receives the validated mark number, the remark text and the visit days, which are 0 when not
     * set.
     */
    public interface OnMarkNoConfirmListener {
        void onConfirm(String markNo, String remark, int int_visit_days);
    }
}
