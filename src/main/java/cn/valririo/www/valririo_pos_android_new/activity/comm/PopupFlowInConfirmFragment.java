/*
 * Shows a confirmation dialog with a notice text and a print checkbox. newInstance stores the
 * message in the arguments. onCreateView binds the views, shows that message and pre-ticks the
 * checkbox from the in-memory setting, and onClick closes the dialog through the activity's back
 * handling. Only the ok button saves the checkbox state and notifies the registered listener
 * before closing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;


import settings.AppSettings;
import log.Logger2;

public class PopupFlowInConfirmFragment extends BaseFragment {
    private ConfirmListener confirmListener;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.title_tv)
    TextView nameTv;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.checkbox)
    CheckBox printCb;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.tv_notice)
    TextView tvNotice;

    public PopupFlowInConfirmFragment() {
        this.animType = 1;
    }

    /**
     * Create instances through this method. onCreateView reads the "notice_tv" argument and calls
     * getArguments() without a null check, and a fragment made with the bare constructor has no
     * arguments.
     */
    public static final PopupFlowInConfirmFragment newInstance(String message) {
        PopupFlowInConfirmFragment popup = new PopupFlowInConfirmFragment();
        Bundle args = new Bundle();
        args.putString("notice_tv", message);
        popup.setArguments(args);
        return popup;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @OnClick({R.id.close_ib, R.id.cancel_btn, R.id.ok_btn})
    public void onClick(View view) {
        int id = view.getId();
        // Cancel and close both fall through to the shared onBackPressed call at the end without
        // saving anything; any other id is ignored.
        if (id != R.id.cancel_btn) {
            if (id != R.id.close_ib) {
                if (id == R.id.ok_btn) {
                    // Persist the print choice and keep it in memory
                    AppSettings.setFlowInPrint(this.printCb.isChecked());
                    config.AppSettings.enableMultiLang = this.printCb.isChecked();
                    // The listener is optional and always receives true, and it is told before the
                    // dialog closes.
                    ConfirmListener confirmListener = this.confirmListener;
                    if (confirmListener != null) {
                        confirmListener.onConfirm(true);
                    }
                    getActivity().onBackPressed();
                    return;
                }
                return;
            }
        }
        getActivity().onBackPressed();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup rootContainer, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.dialog_flow_in_confirm, rootContainer, false);
        ButterKnife.bind(this, this.rootView);
        registerBus();
        String message = getArguments().getString("notice_tv");
        this.tvNotice.setText(message);
        // Reads the same in-memory flag the ok branch writes, so the checkbox reopens in the last
        // confirmed state for as long as the process keeps that value.
        this.printCb.setChecked(config.AppSettings.enableMultiLang);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        Logger2.debug("PopupGuiderSelector onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Logger2.debug("PopupGuiderSelector onResume");
        super.onResume();
    }

    /**
     * Callback for the ok path; in this class the argument is always true.
     */
    public interface ConfirmListener {
        void onConfirm(boolean isConnected);
    }
}
