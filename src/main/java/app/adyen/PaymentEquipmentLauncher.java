/*
 * Opens ActivityPayEquipment for payment, refund, reprint, reversal and device setup, always with
 * request code 16841. Most launchers first load stored third-party payment records for a serial
 * number through ThirdPartyPaymentDao. They copy the first record's pay uid, reserve1 and reserve2
 * into the info object as app id, order number and status, attach the whole record list, and add
 * an operation code extra. startPayFromFragment and launch instead send a PaymentSummary under
 * payData with no operation extra. Since every launcher shares one request code, a result handler
 * cannot tell the operations apart by request code alone.
 */
package app.adyen;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.ui.ResourceUtil;

import cn.valririo.www.hardware.payment_equipment.ExchangePaymentInfo;
import cn.valririo.www.hardware.payment_equipment.PaymentSummary;
import cn.valririo.www.hardware.payment_equipment.RefundPaymentInfo;
import cn.valririo.www.hardware.payment_equipment.ThirdPayBaseInfo;
import cn.valririo.www.hardware.payment_equipment.TicketPaymentInfo;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;

import hardware.my_payment_equipment.ActivityPayEquipment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import app.db.ThirdPartyPaymentDao;

public class PaymentEquipmentLauncher {
    /**
     * Looks up records for the serial with status "0". With none, nothing is launched and the
     * caller gets no result. The order id becomes the data serial as text, so 1024 gives "1024".
     */
    public static void startPayment(Activity activity, String serial, long orderId, BigDecimal amount,
                                              List<SdkTicketPayment> sdkTicketPayments) {
        List<SdkThirdPartyPayment> payments2 = ThirdPartyPaymentDao.getInstance().query("sn=? AND status=?", new String[]{serial, "0"});

        if (payments2.size() > 0) {
            Intent intent = new Intent(activity, ActivityPayEquipment.class);

            TicketPaymentInfo data = new TicketPaymentInfo();
            data.setTotal(amount);
            data.setAppId(payments2.get(0).getPayUid());
            Logger2.debug("dev", "pauUId === " + payments2.get(0).getPayUid());
            data.setPartnerId(ClickGuard.getPartnerId());
            data.setSerial(orderId + "");
            data.setPayments(payments2);
            data.setOrderNo(payments2.get(0).getReserve1());
            data.setStatus(payments2.get(0).getReserve2());
            data.setTicketPayments(sdkTicketPayments);
            intent.putExtra("queryData", data);
            intent.putExtra("operation", 16844);
            activity.startActivityForResult(intent, 16841);
        }
    }

    /**
     * Uses the same lookup as startPayment, but shows a toast when nothing matches. That cast
     * needs the activity to be a BaseActivity, or it fails. The serial is kept as the remark, and
     * mode is sent as refundType.
     */
    public static void startRefund(Activity activity, String serial, long orderId, BigDecimal amount, int mode) {
        Logger2.debug("startRefund");
        List<SdkThirdPartyPayment> payments2 = ThirdPartyPaymentDao.getInstance().query("sn=? AND status=?", new String[]{serial, "0"});
        Logger2.debug("thirdPartyPayments = " + payments2);
        if (payments2.size() > 0) {
            Intent intent = new Intent(activity, ActivityPayEquipment.class);
            ThirdPayBaseInfo data = new RefundPaymentInfo();
            data.setSerial(orderId + "");
            data.setRemark(serial);
            Logger2.debug("dev", "=======退货金额：" + AmountUtils.formatDefault(amount));
            data.setTotal(amount);
            data.setAppId(payments2.get(0).getPayUid());
            data.setPartnerId(ClickGuard.getPartnerId());
            // Sets mode as the pay code on the first queried record object only. No save follows
            // here, so only the object sent in the intent carries it.
            payments2.get(0).setPayCode(mode);
            data.setPayments(payments2);
            data.setOrderNo(payments2.get(0).getReserve1());
            data.setStatus(payments2.get(0).getReserve2());
            intent.putExtra("refundData", data);
            intent.putExtra("refundType", mode);
            intent.putExtra("operation", 16846);
            activity.startActivityForResult(intent, 16841);
        } else {
            ((BaseActivity) activity).showToast(ResourceUtil.getStringRes(R.string.online_refund_again_warn));
        }
    }

    /**
     * Matches the serial with no status filter, so records of any status are sent; with no match,
     * nothing is launched. It uses ExchangePaymentInfo with reprint extras and sets no remark.
     */
    public static void startReprint(Activity activity, String serial, long orderId, BigDecimal amount, int mode) {
        List<SdkThirdPartyPayment> payments2 = ThirdPartyPaymentDao.getInstance().query("sn=?", new String[]{serial});
        Logger2.debug("dev", "thirdPartyPayments = " + payments2.size());
        if (payments2.size() > 0) {
            Intent intent = new Intent(activity, ActivityPayEquipment.class);
            ThirdPayBaseInfo data = new ExchangePaymentInfo();
            data.setSerial(orderId + "");
            data.setAppId(payments2.get(0).getPayUid());
            data.setTotal(amount);
            data.setPartnerId(ClickGuard.getPartnerId());
            payments2.get(0).setPayCode(mode);
            data.setPayments(payments2);
            data.setOrderNo(payments2.get(0).getReserve1());
            data.setStatus(payments2.get(0).getReserve2());
            intent.putExtra("reprintData", data);
            intent.putExtra("reprintType", mode);
            intent.putExtra("operation", 16848);
            activity.startActivityForResult(intent, 16841);
        }
    }

    /**
     * Works like startRefund, but builds a plain ThirdPayBaseInfo and adds the ticket uid as the
     * ticket number. When no status "0" record exists it launches nothing and shows no toast.
     */
    public static void startReverse(Activity activity, String serial, long orderId, BigDecimal amount, int mode, String ticketUid) {
        Logger2.debug("startReverse");
        List<SdkThirdPartyPayment> payments2 = ThirdPartyPaymentDao.getInstance().query("sn=? AND status=?", new String[]{serial, "0"});
        Logger2.debug("thirdPartyPayments = " + payments2);
        if (payments2.size() > 0) {
            Intent intent = new Intent(activity, ActivityPayEquipment.class);
            ThirdPayBaseInfo data = new ThirdPayBaseInfo();
            data.setSerial(orderId + "");
            data.setRemark(serial);
            data.setTotal(amount);
            data.setAppId(payments2.get(0).getPayUid());
            data.setPartnerId(ClickGuard.getPartnerId());
            payments2.get(0).setPayCode(mode);
            data.setPayments(payments2);
            data.setOrderNo(payments2.get(0).getReserve1());
            data.setStatus(payments2.get(0).getReserve2());
            data.setTicketNo(ticketUid);
            intent.putExtra("reverseData", data);
            intent.putExtra("reverseType", mode);
            intent.putExtra("operation", 16843);
            activity.startActivityForResult(intent, 16841);
        }
    }

    /**
     * The single record carries only the pay code. Unlike startReverse, no app id, order number,
     * status, remark or reverseType extra is sent.
     */
    public static void startReverseByCode(Activity activity, long orderId, BigDecimal amount, int mode) {//不查询已存记录，仅按支付方式构造撤销数据
        Intent intent = new Intent(activity, ActivityPayEquipment.class);
        ThirdPayBaseInfo data = new ThirdPayBaseInfo();
        data.setSerial(orderId + "");
        data.setTotal(amount);
        data.setPartnerId(ClickGuard.getPartnerId());
        List<SdkThirdPartyPayment> payments2 = new ArrayList<>();
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
        payment.setPayCode(mode);
        payments2.add(payment);
        data.setPayments(payments2);
        intent.putExtra("reverseData", data);
        intent.putExtra("operation", 16843);
        activity.startActivityForResult(intent, 16841);
    }

    /**
     * Sends only the operation extra, with no payment data.
     */
    public static void startDeviceSetup(Activity activity) {
        Intent intent = new Intent(activity, ActivityPayEquipment.class);
        intent.putExtra("operation", 16847);
        activity.startActivityForResult(intent, 16841);
    }

    /**
     * The result is delivered to the fragment, because the fragment starts the activity. A null
     * paymentName falls back to a fixed default name. payMethodLeft and left are stored as the
     * second pay method and the paid amount.
     */
    public static void startPayFromFragment(Activity activity, Fragment fragment, String orderNoStr,
                                           BigDecimal amount, SdkCustomerPayMethod payMethod,
                                           SdkCustomerPayMethod payMethodLeft, BigDecimal left,
                                           String paymentName, String message) {
        PaymentSummary paymentSummary = new PaymentSummary();
        paymentSummary.setReceivable(amount);
        Logger2.debug("payData.amount = " + paymentSummary.getReceivable());
        paymentSummary.setSerialNo(orderNoStr);
        paymentSummary.setPayName(paymentName == null ? "示例移动收银" : paymentName);
        paymentSummary.setPayMethod(payMethod);
        paymentSummary.setSecondPayMethod(payMethodLeft);
        paymentSummary.setPaid(left);
        paymentSummary.setNote(message);
        Intent intent = new Intent(activity, ActivityPayEquipment.class);
        intent.putExtra("payData", paymentSummary);
        fragment.startActivityForResult(intent, 16841);
    }

    /**
     * Single-method form of startPayFromFragment: it sets no second method or paid amount, and the
     * result returns to the activity.
     */
    public static void launch(Activity activity, String serial, BigDecimal amount,
                                           SdkCustomerPayMethod sdkCustomerPayMethod, String paymentName,
                                           String message) {
        PaymentSummary paymentSummary = new PaymentSummary();
        paymentSummary.setReceivable(amount);
        Logger2.debug("payData.amount = " + paymentSummary.getReceivable());
        paymentSummary.setSerialNo(serial);
        paymentSummary.setPayName(paymentName == null ? "示例移动收银" : paymentName);
        paymentSummary.setPayMethod(sdkCustomerPayMethod);
        paymentSummary.setNote(message);
        Intent intent = new Intent(activity, ActivityPayEquipment.class);
        intent.putExtra("payData", paymentSummary);
        activity.startActivityForResult(intent, 16841);
    }
}
