package app.payment.pax;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.PaymentResult;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.util.LayoutHelper;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;

/**
 * Runs one operation of the external payment screen on a payment terminal: the screen attaches
 * itself, hands over the operation (state) and its data, then asks for the pending work to start.
 * Each handler ends by finishing the screen with a PaymentResult under "payResultData".
 */
public abstract class PaymentHandler {

    protected BaseExtPayActivity activity;
    protected LayoutHelper layoutHelper;
    protected int state;
    protected PayData payData;
    protected ReverseData reverseData;
    protected RefundData refundData;
    protected ReprintData reprintData;

    public void attach(BaseExtPayActivity payActivity, LayoutHelper lh) {
        activity = payActivity;
        layoutHelper = lh;
    }

    public void updateState(int state, PayData payData, ReverseData reverseData, RefundData refundData, ReprintData reprintData) {
        this.state = state;
        this.payData = payData;
        this.reverseData = reverseData;
        this.refundData = refundData;
        this.reprintData = reprintData;
    }

    /** Finishes the screen as cancelled (result code -1) with the message. */
    public void cancelOrFinish(String message, boolean withCancel) {
        Intent resIntent = new Intent();
        PaymentResult resData = new PaymentResult();
        resData.setResultCode(-1);
        resData.setResultMessage(message);
        resIntent.putExtra("payResultData", resData);
        activity.setResult(Activity.RESULT_CANCELED, resIntent);
        activity.finish();
    }

    public abstract void dispatchPending();
}
