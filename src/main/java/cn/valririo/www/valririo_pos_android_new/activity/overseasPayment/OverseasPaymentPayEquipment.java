/*
 * Runs a payment-device operation named by an integer code from the intent and chooses which
 * handler carries it out. onCreate calls readIntent, which loads the data object matching the
 * code, and then startPayment. startPayment picks a Pax or Tyro handler from the payment methods
 * or pay codes, or falls back to DefaultPaymentHandler. It then attaches the handler to rootLl,
 * gives it the operation and all four data objects, and asks it to dispatch. cancelPayment ends
 * the screen either directly with a pay error or through the chosen handler.
 */
package cn.valririo.www.valririo_pos_android_new.activity.overseasPayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.LayoutHelper;

import app.log.SdkLogger;

import app.payment.pax.PaymentHandler;
import app.payment.pax.DefaultPaymentHandler;
import app.payment.pax.PaxPaymentHandler;
import app.payment.pax.TyroPayHandler;

import settings.AppSettings;

import paycode.PayCodeChecker;
import app.settings.OptionsStore;

/**
 * 跳转支付方式界面
 */
public class OverseasPaymentPayEquipment extends BaseExtPayActivity {
    int payRequestCode = 9856;
    int payResultCode = 9865;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    /**
     * 当前操作类型
     */
    private int operationType;
    private PayData payData;
    private ReverseData reverseData;
    private RefundData refundData;
    private ReprintData reprintData;

    private PaymentHandler paymentHandler;

    private void readIntent() {
        // With no "operation" extra, the code defaults to 16842, which is handled as a payment.
        operationType = getIntent().getIntExtra("operation", 16842);
        // At most one of the four data fields is read, chosen by the code; any other code, such as
        // 16847, reads none. If the matching extra is missing, cancelPayment runs, but onCreate
        // still goes on to startPayment.
        if (operationType == 16842 || operationType == 16845) {
            payData = (PayData) getIntent().getSerializableExtra("payData");
            if (payData == null) {
                cancelPayment();
            }
            return;
        }

        if (operationType == 16843) {
            reverseData = (ReverseData) getIntent().getSerializableExtra("reverseData");
            if (reverseData == null) {
                cancelPayment();
            }
            return;
        }

        if (operationType == 16846) {
            refundData = (RefundData) getIntent().getSerializableExtra("refundData");
            if (refundData == null) {
                cancelPayment();
            }
            return;
        }

        if (operationType == 16848) {
            reprintData = (ReprintData) getIntent().getSerializableExtra("reprintData");
            if (reprintData == null) {
                cancelPayment();
            }
            return;
        }
    }

    private void startPayment() {

        // 挨个尝试设置第三方通道
        if (payData != null) {
            // && binds tighter than ||, so a Pax handler is chosen when either the primary or the
            // secondary method is Pax PosLink.
            if (payData.getPrimaryMethod() != null && payData.getPrimaryMethod().isPaxPosLink() || payData.getSecondaryMethod() != null && payData.getSecondaryMethod().isPaxPosLink()) {
                paymentHandler = new PaxPaymentHandler();
            }
            // This check runs after the Pax check, so when both kinds appear, the Tyro handler
            // replaces the Pax one.
            if (payData.getPrimaryMethod() != null && payData.getPrimaryMethod().isTyro() || payData.getSecondaryMethod() != null && payData.getSecondaryMethod().isTyro()) {
                paymentHandler = new TyroPayHandler();
            }
        }

        if (reverseData != null && ListUtil.isNotEmpty(reverseData.getThirdPartyPayments())) {
            // The first third-party payment whose code is Pax or Tyro decides the handler, and the
            // loop stops there. Payments with other codes are skipped.
            for (SdkThirdPartyPayment tp : reverseData.getThirdPartyPayments()) {
                if (PayCodeChecker.isPaxCode(tp.getPayCode())) {
                    paymentHandler = new PaxPaymentHandler();
                    break;
                }
                if (PayCodeChecker.isTyroCode(tp.getPayCode())) {
                    paymentHandler = new TyroPayHandler();
                    break;
                }
            }
        }

        if (refundData != null && ListUtil.isNotEmpty(refundData.getThirdPartyPayments())) {
            for (SdkThirdPartyPayment tp : refundData.getThirdPartyPayments()) {
                if (PayCodeChecker.isPaxCode(tp.getPayCode())) {
                    paymentHandler = new PaxPaymentHandler();
                    break;
                }
                if (PayCodeChecker.isTyroCode(tp.getPayCode())) {
                    paymentHandler = new TyroPayHandler();
                    break;
                }
            }
        }

        if (reprintData != null && ListUtil.isNotEmpty(reprintData.getThirdPartyPayments())) {
            for (SdkThirdPartyPayment tp : reprintData.getThirdPartyPayments()) {
                if (PayCodeChecker.isPaxCode(tp.getPayCode())) {
                    paymentHandler = new PaxPaymentHandler();
                    break;
                }
                if (PayCodeChecker.isTyroCode(tp.getPayCode())) {
                    paymentHandler = new TyroPayHandler();
                    break;
                }
            }
        }

        // Code 16847 with both paxAppId and paxAppKey set forces the Pax handler, replacing any
        // handler chosen above.
        if (operationType == 16847
                && !TextUtils.isEmpty(OptionsStore.getStringOrDefault("paxAppId", ""))
                && !TextUtils.isEmpty(OptionsStore.getStringOrDefault("paxAppKey", ""))) {
            paymentHandler = new PaxPaymentHandler();
        }

        // Applies when nothing matched, for example a payment whose methods are neither Pax nor
        // Tyro.
        if (paymentHandler == null) {
            paymentHandler = new DefaultPaymentHandler();
        }

        // attach must come before updateState and dispatchPending, so the handler has the activity
        // and layout when it starts.
        paymentHandler.attach(this, new LayoutHelper(rootLl));

        paymentHandler.updateState(operationType, payData, reverseData, refundData, reprintData);
        paymentHandler.dispatchPending();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overseas_payment_goto_pay);
        ButterKnife.bind(this);

        readIntent();
        startPayment();
    }

    public void cancelPayment() {
        // No handler is chosen yet while the intent is being read
        if (paymentHandler == null || paymentHandler instanceof DefaultPaymentHandler) {
            finishWithPayError();
        } else {
            // A Pax or Tyro handler is asked to cancel or finish itself, and the cancel is then
            // logged.
            paymentHandler.cancelOrFinish("Transaction cancelled", true);
            SdkLogger.getInstance().logCancelPayment(null, null);
        }
    }
}
