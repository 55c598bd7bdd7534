/*
 * Shows a popup fragment in which the user edits a remark, optionally picks quick phrases, and
 * confirms, cancels or closes. A factory method supplies the starting text and button labels
 * through arguments, and setters supply hint, title, length limit, input type, required flag and
 * listeners. onCreateView reads both sources, so the setters must be called before the view is
 * created. A button click reads the edited text back into remarkText, leaves through the
 * activity's back handling, and then reports to RemarkListener and/or ResultListener with a type
 * code. A required, empty remark keeps the popup open.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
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

import app.ui.ResourceUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.PredicateLayout;

import log.Logger2;

public class PopupRemark extends BaseFragment {
    /**
     * Starts as the "remark" argument; cancel and the ok buttons overwrite it with the edited text
     * before reporting.
     */
    private String remarkText;
    private String titleText;
    private String hintText;
    /**
     * When true, onCreateView shows valririo_cb in place of the description text.
     */
    private boolean showDesc = false;
    /**
     * Receives clicks from all four buttons; each path hides the keyboard before doing anything
     * else.
     */
    @OnClick({R.id.cancel_btn, R.id.ok_btn, R.id.close_ib, R.id.ok_next_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                ClickGuard.hideKeyboard(remarkEt);
                // Cancel notifies only resultListener2, with type 2 and the checkbox state;
                // remarkListener is not called.
                remarkText = remarkEt.getText().toString();
                getActivity().onBackPressed();
                if (resultListener2 != null) {
                    resultListener2.onResult(remarkText, 2, checkbox.isChecked());
                }
                break;
            // The close button reports to neither listener and leaves remarkText as it was.
            case R.id.close_ib:
                ClickGuard.hideKeyboard(remarkEt);
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
            case R.id.ok_next_btn:
                ClickGuard.hideKeyboard(remarkEt);
                remarkText = remarkEt.getText().toString();
                // TextUtils.isEmpty only rejects length 0, so a remark of "  " passes. When it
                // blocks, the popup stays open, with a toast only if an emptyTip was set.
                if (required && TextUtils.isEmpty(remarkText)) {
                    if (!TextUtils.isEmpty(emptyTip)) {
                        showToast(emptyTip);
                    }

                    return;
                }
                // The popup is closed before the listeners run, so a listener sees the fragment
                // already leaving.
                getActivity().onBackPressed();
                if (remarkListener != null) {
                    remarkListener.onRemark(remarkText);
                }
                if (resultListener2 != null) {
                    // In ok-next mode, ok_btn reports type 0 and ok_next_btn type 1, both with
                    // recover false. Otherwise ok_btn reports type 1 with the checkbox state, so
                    // the caller tells ok from cancel by 1 versus 2.
                    if (showOkNext) {
                        resultListener2.onResult(remarkText, view.getId() == R.id.ok_next_btn ? 1 : 0,false);

                    } else {
                        resultListener2.onResult(remarkText, 1, checkbox.isChecked());

                    }
                }
                break;
        }
    }
    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    /**
     * When true, ok and ok-next refuse an empty remark.
     */
    private boolean required = false;
    private String emptyTip;
    public void setHintText(String hintText) {
        this.hintText = hintText;
    }


    /**
     * Stored in resultListener2, which receives the type code; RemarkListener gets only the text.
     */
    public void setResultListener(ResultListener listener) {
        this.resultListener2 = listener;
    }

    private RemarkListener remarkListener;
    private ResultListener resultListener2;
    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.title_tv)
    TextView title_name_tv;
    @BindView(R.id.desc_tv)
    TextView descTv;
    @BindView(R.id.valririo_cb)
    ValririoCircleCheckBox valririo_cb;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.checkbox_tv)
    TextView checkbox_tv;
    @BindView(R.id.tag_pl)
    PredicateLayout tag_pl;
    @BindView(R.id.tips_ll)
    LinearLayout tipsLl;
    @BindView(R.id.tips_tv)
    TextView tipsTv;
    @BindView(R.id.ok_next_btn)
    TextView okNextBtn;
    public PopupRemark() {
        animType = 1;
    }


    /**
     * Passes okStr "" and no cancel or description text, so every button keeps the layout's label
     * and ok-next stays hidden.
     */
    public static PopupRemark newInstance(String stringMessage) {
        return newInstanceWithOkNext( stringMessage,"",false);

    }

    private boolean showOkNext = false;
    /**
     * Delegates with an empty description, which onCreateView ignores.
     */
    public static PopupRemark newInstanceWithButtons(String stringMessage, String cancelStr, String okStr) {
        return newInstanceWithDesc(stringMessage, cancelStr, okStr, "");
    }

    /**
     * Puts no "okNextBtn" key, so Bundle.getBoolean returns false and ok-next mode stays off.
     */
    public static PopupRemark newInstanceWithDesc(
            String stringMessage,
            String cancelStr,
            String okStr,
            String descStr) {
        PopupRemark popupCommMsg = new PopupRemark();
        Bundle args = new Bundle();
        args.putString("remark", stringMessage);
        args.putString("cancelStr", cancelStr);
        args.putString("okStr", okStr);
        args.putString("descStr", descStr);
        popupCommMsg.setArguments(args);
        return popupCommMsg;
    }

    /**
     * Puts no "cancelStr", so the cancel button keeps the layout's label; in ok-next mode it is
     * hidden anyway.
     */
    public static PopupRemark newInstanceWithOkNext(String stringMessage, String okStr, boolean okNextBtn) {
        PopupRemark popupCommMsg = new PopupRemark();
        Bundle args = new Bundle();
        args.putString("remark", stringMessage);
        args.putString("okStr", okStr);
        args.putBoolean("okNextBtn", okNextBtn);
        popupCommMsg.setArguments(args);
        return popupCommMsg;
    }

    private String tipsText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_remark, container, false);
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);


        // getArguments must be non-null here, so instances need to come from one of the factory
        // methods.
        remarkText = getArguments().getString("remark");
        if (StringUtil2.isEmpty(remarkText)) {
            remarkEt.setText("");
        } else {
            remarkEt.setText(remarkText);
        }

        if (StringUtil2.isEmpty(hintText)) {
            remarkEt.setText("");
        } else {
            remarkEt.setHint(hintText);
        }
        if (inputType > 0) {
            remarkEt.setInputType(inputType);
        }
        // setFilters replaces any filters from the layout; with maxLength 20, typed or pasted text
        // is cut at 20 characters.
        if (maxLength > 0) {
            remarkEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }


        if (!TextUtils.isEmpty(tipsText)) {
            tipsLl.setVisibility(View.VISIBLE);
            tipsTv.setText(tipsText);
        } else {
            tipsLl.setVisibility(View.GONE);
        }

        String cancelStr = getArguments().getString("cancelStr");
        String ckStr = getArguments().getString("okStr");
        String descStr = getArguments().getString("descStr");
        // A missing key reads as false.
        showOkNext = (getArguments().getBoolean("okNextBtn"));
        // Empty or absent strings keep the labels defined in the layout.
        if (!TextUtils.isEmpty(cancelStr)) {
            cancelBtn.setText(cancelStr);
        }

        if (!TextUtils.isEmpty(ckStr)) {
            okBtn.setText(ckStr);
        }
        if (!TextUtils.isEmpty(descStr)) {
            descTv.setText(descStr);
        }

        // showDesc swaps the description for valririo_cb. INVISIBLE keeps the description's space in
        // the layout.
        if (showDesc) {
            descTv.setVisibility(View.INVISIBLE);
            valririo_cb.setVisibility(View.VISIBLE);
        }
        // Ok-next mode hides cancel with GONE, so the type-2 cancel result cannot occur in that
        // mode.
        if (showOkNext) {
            okNextBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        }
        // tagMode is read here, so setTagMode only takes effect if called before the view is
        // created.
        ResourceUtil.fillQuickPhrases(getActivity(), tagMode, tag_pl, remarkEt);

        // Runs after the view has been attached. It applies the remark text and the title again,
        // then shows the keyboard. It returns early if the fragment is no longer active by then.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                if (remarkText != null) {
                    remarkEt.setText(remarkText);
                    // Moves the cursor to the end: for "abc" the selection goes to 3.
                    if (remarkEt.length() > 0) {
                        remarkEt.setSelection(remarkEt.length());
                    }
                } else {
                    remarkEt.setText("");
                }
                // An empty or null title keeps the layout's title text.
                if (StringUtil2.isNotEmpty(titleText)) {
                    title_name_tv.setText(titleText);
                }

                ClickGuard.showKeyboard(remarkEt);
            }
        });


        Logger2.debug("PopupRemark onCreateView");
        return rootView;
    }

    public void setRemarkListener(RemarkListener listener) {
        this.remarkListener = listener;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    private int maxLength;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    private int inputType;

    /** The remark field's input type (android.text.InputType); 0 keeps the layout's. */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * type is 2 for cancel. For ok it is 1, or 0/1 for ok/ok-next in ok-next mode. recover is the
     * checkbox state, or false in ok-next mode.
     */
    public interface ResultListener {
        void onResult(String remarkStr, int type, boolean recover);
    }

    /**
     * Called only by the ok buttons, and only after the required check passes.
     */
    public interface RemarkListener {
        void onRemark(String remarkStr);
    }

    // 风格
    private int tagMode = 1;

    /**
     * Must be called before onCreateView, which passes the value to the quick-phrase fill.
     */
    public void setTagMode(int tagMode) {
        this.tagMode = tagMode;
    }

    /**
     * Read only in onCreateView; setting it afterwards has no visible effect.
     */
    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

}
