/*
 * A remark-entry dialog fragment. It shows the remark passed as EXT_REMARK (or one already
 * entered) in an edit field and opens the keyboard after layout. Ok hands a non-empty remark to
 * RemarkSubmitListener, then hides the keyboard and closes through the activity's back handling.
 * Cancel and close only close. Pressing Enter or d-pad centre in the field goes through the ok
 * button, so both paths share one check. The Unbinder from ButterKnife is kept and released in
 * onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

import log.Logger2;

/**
 * 备注
 */
public class PopupSyncFlowRefuseRemark extends BaseFragment {
    @BindView(R.id.root_rl)
    LinearLayout rootRl;

    @BindView(R.id.remark_et)
    EditText remarkEt;

    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    /**
     * Set when ok is pressed. If still unset when the view is created, it is read from the
     * EXT_REMARK argument before the post in onCreateView.
     */
    private String remark;
    /**
     * Optional. When null, ok still validates the remark and closes, but nobody receives the text.
     */
    private RemarkSubmitListener listener;
    /**
     * Kept from ButterKnife.bind so onDestroyView can clear the bound view fields.
     */
    private Unbinder unbinder;


    public PopupSyncFlowRefuseRemark() {
        animType = 1;
    }

    /**
     * remark may be null; it is stored under EXT_REMARK and read back in onCreateView only if no
     * remark was entered yet.
     */
    public static final PopupSyncFlowRefuseRemark newInstance(String remark) {
        Bundle args = new Bundle();
        args.putString("EXT_REMARK", remark);
        PopupSyncFlowRefuseRemark localRemark = new PopupSyncFlowRefuseRemark();
        localRemark.setArguments(args);

        return localRemark;
    }


    @OnClick({R.id.close_ib, R.id.ok_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            // Close and ok hide the keyboard before leaving; cancel goes straight to back
            // handling.
            case R.id.close_ib:
                ClickGuard.hideKeyboard(remarkEt);
                getActivity().onBackPressed();
                break;
            case R.id.cancel_btn:
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // The raw, untrimmed text is stored in remark before the check, so a rebuilt view
                // shows the last text entered rather than the argument.
                remark = remarkEt.getText().toString();
                if (!StringUtil2.isEmpty(remark)) {
                    if (listener!=null) {
                        // The listener is notified before the keyboard is hidden and the dialog
                        // closed.
                        listener.onRemarkSubmitted(remark);
                    }
                    ClickGuard.hideKeyboard(remarkEt);
                    getActivity().onBackPressed();
                } else {
                    showToastRes(R.string.input_remark_first);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_flow_sync_refuse_remark, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if (remark == null && getArguments() != null) {
            remark = getArguments().getString("EXT_REMARK");
        }

        remarkEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    // performClick sends the key through okBtn's debounced listener, so Enter
                    // follows the same validation as a tap.
                    okBtn.performClick();
                    return true;
                }
                return false;
            }
        });

        // The posted runnable sets the text and opens the keyboard on the main thread, after
        // onCreateView has returned.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                //在主线程执行的操作
                if (remark != null) {
                    remarkEt.setText(remark);
                    // Moves the cursor to the end. For example, "abc" puts the selection at 3.
                    // This is skipped for empty text.
                    if (remarkEt.length() > 0) {
                        remarkEt.setSelection(remarkEt.length());
                    }
                } else {
                    remarkEt.setText("");
                }
                ClickGuard.showKeyboard(remarkEt);
            }
        });
        Logger2.debug("PopupRemark onCreateView");
        return rootView;
    }

    public void setRemarkListener(RemarkSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop a repeated onDestroyView from unbinding twice, which would
        // throw IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Called only with a remark that passed the StringUtil2.isEmpty check in onClick.
     */
    public interface RemarkSubmitListener {
        void onRemarkSubmitted(String remark);
    }


}
