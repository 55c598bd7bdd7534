/*
 * Shows a dialog for reversing or refunding a ticket, with a remark field and a print checkbox.
 * The caller sets the callback and the refund, cancel-hidden and show-print flags before the
 * dialog is created, because onCreateDialog reads them once. In the catering industry, enabled
 * reasons from the reasons table appear as tappable phrases that append to the remark. The close
 * button reports onClose; cancel_btn reports onConfirm and ok_btn reports onRefund, each with the
 * remark and the print checkbox state, and each then dismisses. In catering with
 * AppSettings.enableTaxDisplay, an empty remark blocks those two results, though cancel_btn skips
 * the check in refund mode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.AppSettings;
import app.db.UserTicketRefundReversedReasonTable;
import cn.garravan.valririo.sync.entity.SyncUserTicketRefundReversedReason;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

public class ReverseTicketDialogFragment extends BaseDialogFragment {
    /**
     * Called without a null check by every handler, so it must be set through newInstance or
     * setCallback before any click.
     */
    private ReverseTicketCallback callback;
    /**
     * Assigned in onCreateDialog and shared by the phrase listener and both result handlers.
     */
    private EditText remarkEt;
    private boolean cancelHidden;
    private boolean refund;
    private boolean showPrint;

    private void onCloseClicked(View view) {
        callback.onClose();
        dismiss();
    }

    /**
     * Wired to cancel_btn. The remark is required only in catering with enableTaxDisplay on and
     * refund off. isEmpty blocks "" but lets " " through.
     */
    private void onConfirmClicked(ValririoCircleCheckBox printCb, View view) {
        if (IndustryChecks.isCateringIndustry() && !refund && AppSettings.enableTaxDisplay) {
            if (remarkEt.getText().toString().isEmpty()) {
                showToastRes(R.string.reverse_reason_tip);

                return;
            }
        }
        // Dismisses only after the callback returns, so the callback still sees the dialog open.
        callback.onConfirm(remarkEt.getText().toString(), printCb.getIsChecked());
        dismiss();
    }

    /**
     * Wired to ok_btn. The remark check ignores refund, which only chooses which toast text is
     * shown.
     */
    private void onRefundClicked(ValririoCircleCheckBox printCb, View view) {
        if (IndustryChecks.isCateringIndustry() && AppSettings.enableTaxDisplay) {
            if (remarkEt.getText().toString().isEmpty()) {
                if (refund) {
                    showToastRes(R.string.refund_reason_tip);
                } else {
                    showToastRes(R.string.reverse_reason_tip);

                }
                return;
            }
        }
        callback.onRefund(remarkEt.getText().toString(), printCb.getIsChecked());
        dismiss();
    }

    public static ReverseTicketDialogFragment newInstance(ReverseTicketCallback cb) {
        ReverseTicketDialogFragment content = new ReverseTicketDialogFragment();
        content.setCallback(cb);
        return content;
    }

    /**
     * refund, cancelHidden and showPrint are read only here, so changing them after the dialog
     * exists has no effect.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_reverse_ticket, null, false);
        ValririoDialogTitleBar titleRl = contentView.findViewById(R.id.title_rl);
        ImageView closeIb = contentView.findViewById(R.id.close_ib);
        Button cancelBtn = contentView.findViewById(R.id.cancel_btn);
        Button okBtn = contentView.findViewById(R.id.ok_btn);
        remarkEt = contentView.findViewById(R.id.remark_et);
        ValririoCircleCheckBox printCb = contentView.findViewById(R.id.kitchen_print_cb);
        // Without refund, the title and both button labels stay as the layout defines them.
        if (refund) {
            titleRl.setTitleName(R.string.order_refund);

            cancelBtn.setText(R.string.cancel);
            okBtn.setText(R.string.order_refund);
        }

        //反结账备注 带入常用语
        PredicateLayout tag_pl = (PredicateLayout) contentView.findViewById(R.id.tag_pl);
        // Clears the layout's own children; outside catering, the view keeps the visibility the
        // layout gives it.
        tag_pl.removeAllViews();

        if(IndustryChecks.isCateringIndustry()){
            // Only rows whose enable column equals "1" become phrases.
            List<SyncUserTicketRefundReversedReason> reasons = UserTicketRefundReversedReasonTable.instance.queryList("enable=?", new String[]{"1"});

            List<String> commonPhrases = new ArrayList<>(reasons.size());
            for (SyncUserTicketRefundReversedReason reason : reasons) {
                commonPhrases.add(reason.getContent());
            }

            if (ListUtil.hasItems(commonPhrases)) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                // Appends the tapped phrase after a single space. For example, "late" plus "wrong
                // dish" gives "late wrong dish". An empty field gives " wrong dish", because ""
                // does not end with a space.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phrase = (String) v.getTag();
                        if (phrase != null) {
                            String content = remarkEt.getText().toString();
                            if (!content.endsWith(" ")) {
                                content += " ";
                            }

                            content += phrase;
                            remarkEt.setText(content);
                            // Keeps the cursor at the end so typing continues after the inserted
                            // phrase.
                            remarkEt.setSelection(remarkEt.length());
                        }
                    }
                };

                for (String phrase : commonPhrases) {
                    View v = layoutInflater.inflate(R.layout.remark_phrase_tv, null);
                    TextView tagTv = (TextView) v.findViewById(R.id.tag_tv);
                    tagTv.setText(phrase);

                    // The phrase travels in the view's tag, so one shared listener serves every
                    // phrase view.
                    v.setTag(phrase);
                    v.setOnClickListener(onClickListener);
                    tag_pl.addView(v);
                }

                tag_pl.setVisibility(View.VISIBLE);
            } else {
                tag_pl.setVisibility(View.GONE);
            }
        }

        // Which callback each button triggers: close_ib gives onClose, cancel_btn gives onConfirm,
        // ok_btn gives onRefund.
        closeIb.setOnClickListener(view -> onCloseClicked(view));
        cancelBtn.setOnClickListener(view -> onConfirmClicked(printCb, view));
        okBtn.setOnClickListener(view -> onRefundClicked(printCb, view));

        // INVISIBLE rather than GONE keeps the cancel button's space, so ok_btn does not shift.
        if (cancelHidden) {
            cancelBtn.setVisibility(View.INVISIBLE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        // The checkbox is only ever made visible; with showPrint false, it keeps the layout's
        // visibility.
        if (showPrint) {
            printCb.setVisibility(View.VISIBLE);
        }

        dialog.setContentView(contentView);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume: the width comes from the dimension resource and the height
        // wraps the content.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.reverse_dialog_width_warning), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCancelHidden(boolean cancelHidden) {
        this.cancelHidden = cancelHidden;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setCallback(ReverseTicketCallback callback) {
        this.callback = callback;
    }

    public void setShowPrint(boolean showPrint) {
        this.showPrint = showPrint;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);


    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    /**
     * print is the boxed result of the checkbox's getIsChecked at the moment of the click.
     */
    public interface ReverseTicketCallback {
        public void onClose();

        public void onConfirm(String remark, Boolean print);

        public void onRefund(String remark, Boolean print);

    }
}
