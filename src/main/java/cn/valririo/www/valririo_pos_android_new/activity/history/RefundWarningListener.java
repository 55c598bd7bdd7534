/*
 * Handles the buttons of the refund warning dialog. Cancel dismisses the dialog, and confirm
 * passes the amount to the activity's showCashBack. The result path reads the ticket's ext info as
 * a KPayQuery and opens an account auth dialog, whose RefundAuthListener starts the payment
 * refund. The activity and amount stored here are read back by that listener and by the runnables
 * it leads to.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history;

import android.content.Intent;
import android.text.TextUtils;

import cn.valririo.www.http.pay.kpay.bean.KPayQuery;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AccountAuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.JsonUtil;

import java.math.BigDecimal;

import app.log.SdkLogger;

class RefundWarningListener implements BaseDialogFragment.DialogCallback {
    final BigDecimal amount;
    final RefundProductActivity activity;
    final SimpleWarningDialogFragment dialog;
    final String label;

    @Override
    public void onCancelled() {
        // dismissAllowingStateLoss does not throw if the activity has already saved its state.
        this.dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onConfirmed() {
        this.activity.showCashBack(this.amount);
    }

    @Override
    public void onResult(Intent intent) {
        SdkLogger.getInstance().debug(this.activity.logTag, " 点击了原路返回-> " + label);
        String extInfo = this.activity.ticket.getExtInfo();
        // With no stored payment data there is nothing to refund through the payment, so only a
        // toast is shown.
        if (TextUtils.isEmpty(extInfo)) {
            this.activity.showToastRes(R.string.unable_to_retrieve_refund_information);
        } else {
            // Gson maps the stored JSON onto the query; if it yields null, no auth dialog opens
            // and no message is shown.
            KPayQuery query = JsonUtil.getGson().fromJson(extInfo, KPayQuery.class);
            if (query != null) {
                AccountAuthDialogFragment fragment = AccountAuthDialogFragment.newInstance(AccountAuthDialogFragment.REFUND_AUTH_TYPE);
                fragment.setAuthResultListener(new RefundAuthListener(this, query));
                fragment.showInActivity(this.activity);
            }

        }
    }

    RefundWarningListener(RefundProductActivity activity, BigDecimal amount, String label, SimpleWarningDialogFragment dialog) {
        this.activity = activity;
        this.amount = amount;
        this.label = label;
        this.dialog = dialog;
    }
}
