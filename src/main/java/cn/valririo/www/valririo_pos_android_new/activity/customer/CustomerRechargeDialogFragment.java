/*
 * Builds a recharge-prompt dialog from a title and message stored in its arguments, with a close
 * icon and up to three buttons that each report to the inherited listener and then dismiss. The
 * caller creates it through newInstance or newHintInstance, then may set the credit-only flag, the
 * combined-pay flag and the recharge amount before it is shown. onCreateDialog reads those fields
 * once to pick the middle button's label and whether the combined-payment button appears. onResume
 * then fixes the window width.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;

public class CustomerRechargeDialogFragment extends BaseDialogFragment {
    /**
     * These three fields are read only in onCreateDialog and are not kept in the arguments Bundle,
     * so the setters must run before the dialog is created.
     */
    private boolean creditOnly = false;
    private boolean combinePayDisabled = false;
    private BigDecimal rechargeAmount;

    /**
     * Title and message travel in the arguments Bundle under the keys "title" and "msg", which
     * onCreateDialog reads back.
     */
    public static CustomerRechargeDialogFragment newInstance(String title, String msg) {
        CustomerRechargeDialogFragment fragment = new CustomerRechargeDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog builder = super.onCreateDialog(savedInstanceState);
        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_customer_recharge, null, false);

        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        ImageView closeIb = (ImageView) view.findViewById(R.id.close_ib);
        TextView msgTv = (TextView) view.findViewById(R.id.msg_tv);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button combinePayBtn = (Button) view.findViewById(R.id.combine_pay_btn);

        // A null or empty title or message leaves the text set in the layout unchanged.
        if (title != null && title.length() > 0) {
            titleTv.setText(title);
        }

        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }

        // The close icon is the only control that reports onCancelled.
        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancelled();
                CustomerRechargeDialogFragment.this.dismiss();
            }
        });

        // The middle button reports onConfirmed, whichever label the creditOnly branch below gives
        // it.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirmed();
                CustomerRechargeDialogFragment.this.dismiss();
            }
        });

        // A null result tells the listener that OK was pressed rather than combined payment.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onResult(null);
                CustomerRechargeDialogFragment.this.dismiss();
            }
        });

        // A non-null intent signals that combined payment was chosen
        combinePayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onResult(new Intent());
                CustomerRechargeDialogFragment.this.dismiss();
            }
        });

        // In credit-only mode the combined-pay button is always hidden. Otherwise it shows only
        // for a positive amount when not disabled: an amount of 10 with combinePayDisabled false
        // shows it, while an amount of 0, a null amount or combinePayDisabled true hides it.
        if (creditOnly) {
            combinePayBtn.setVisibility(View.GONE);
            cancelBtn.setText(R.string.pay_type_credit);
        } else {
            if (rechargeAmount != null && rechargeAmount.compareTo(BigDecimal.ZERO) > 0 && !combinePayDisabled) {
                combinePayBtn.setVisibility(View.VISIBLE);
            } else {
                combinePayBtn.setVisibility(View.GONE);
            }
            cancelBtn.setText(R.string.no_longer_prompt);
        }

        builder.setContentView(view);

        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume, once the dialog window exists. The width comes from the warning-dialog
        // dimension resource and the height wraps the content.
        getDialog().getWindow().setLayout(
                getDimenPixelSize(R.dimen.dialog_width_warning),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Same as newInstance, with the app's "hint" string as the title.
     */
    public static CustomerRechargeDialogFragment newHintInstance(String msg) {
        return newInstance(ManagerApp.getInstance().getString(R.string.hint), msg);
    }

    public void setCreditOnly(boolean creditOnly) {
        this.creditOnly = creditOnly;
    }

    public void setCombinePayDisabled(boolean combinePayDisabled) {
        this.combinePayDisabled = combinePayDisabled;
    }

    public void setRechargeAmount(BigDecimal rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
