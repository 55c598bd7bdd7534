/*
 * Applies a HangEvent result to MainActivity. It first clears the activity's pending state, then
 * branches on the result code and the event type. For types 0 and 2 it posts a LoadingEvent on the
 * bus under a tag built from tagPrefix and dismisses the loading with that same tag, status 1 on
 * success and status 2 on failure. For type 8 on success it finds the matching hang receipt and,
 * after a short delay, may show a pay-success dialog whose confirm goes through
 * HangDialogListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import app.config.RamStatic;
import log.SerialPayBase;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.ui.ResourceUtil;

import java.math.BigDecimal;

import log.Logger2;

class HangEventHandler implements Runnable {
    final MainActivity activity;
    final HangEvent event;

    /**
     * Nothing is shown unless auto downgrade is enabled; the message holds the table name and the
     * amount formatted by AmountUtils.
     */
    private void showPaySuccessDialog(String tableName, BigDecimal amount) {
        if (activity.isAutoDowngradeEnabled()) {
            activity.flowListener.showConfirm(
                    activity.getWindow().getDecorView(),
                    activity.getString(R.string.self_order_pay_success, tableName, AmountUtils.formatAmount(amount)),
                    new HangDialogListener(this)
            );
        }
    }

    @Override
    public void run() {
        // Pending state is cleared first, for success and failure alike.
        activity.clearPendingState();
        int type = event.getType();
        // A result of 112233 takes this branch with status 1 and success messages; any other
        // result skips it and reaches the status 2 branch below.
        if (event.getResult() == 112233) {
            if (type == 0) {
                // The failure branch builds the same tag, so both outcomes post to and dismiss the
                // same loading.
                String tag = activity.tagPrefix + "clientHang";
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.client_hanged));
                BusProvider.getInstance().post(loadingEvent);
                activity.dismissLoading(tag);
            } else if (type == 2) {
                String tag = activity.tagPrefix + "clientHangAdd";
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.client_add_to_success));
                BusProvider.getInstance().post(loadingEvent);
                activity.dismissLoading(tag);
            } else if (type == 8 && IndustryUtils.isModeOneOrSix()) {
                HangPaymentInfo paymentInfo = event.getHangPaymentInfo();
                BigDecimal paidAmount = paymentInfo.getPayAmount();
                long hangReceiptUid = paymentInfo.getVallaDorUid();
                // Looks for the receipt in RamStatic.hangReceipts whose uid equals the payment's;
                // with no match no dialog is shown, and only the first match is used.
                for (int i = 0; i < RamStatic.hangReceipts.size(); i++) {
                    HangReceipt receipt = RamStatic.hangReceipts.get(i);
                    if (receipt.getUid() == hangReceiptUid) {
                        String tableName = ((SdkRestaurantTable) receipt.getSdkRestaurantTables().get(0)).getName();
                        HangEventHandler handler = this;
                        // The table name and amount are captured now, and the dialog is posted to
                        // the app handler to show 50 ms later rather than at once.
                        ManagerApp.getInstance().getHandler().postDelayed(
                                () -> handler.showPaySuccessDialog(tableName, paidAmount),
                                50L
                        );
                        break;
                    }
                }
            }
            return;
        }

        // Failure path: the event's message is shown with status 2.
        if (type == 0) {
            String msg = event.getMsg();
            // Type 0 failures need a non-null message, as equals is called on it here and below.
            Logger2.info("XXXXX errorMsg = " + msg + ", ? = " + msg.equals(SerialPayBase.failMsg));
            String tag = activity.tagPrefix + "clientHang";
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(tag);
            loadingEvent.setStatus(2);
            // The message repeat is replaced by the markno_repeat_loading text with the current
            // mark number and the event type 1; any other message is shown as given.
            if (msg.equals("repeat")) {
                loadingEvent.setMsg(activity.getString(R.string.markno_repeat_loading, RamStatic.sdkClientContext.markNo));
                loadingEvent.setType(1);
            } else {
                loadingEvent.setMsg(msg);
            }
            BusProvider.getInstance().post(loadingEvent);
            activity.dismissLoading(tag);
        } else if (type == 2) {
            String msg = event.getMsg();
            String tag = activity.tagPrefix + "clientHangAdd";
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(tag);
            loadingEvent.setStatus(2);
            loadingEvent.setMsg(msg);
            BusProvider.getInstance().post(loadingEvent);
            activity.dismissLoading(tag);
        }
    }

    HangEventHandler(MainActivity activity, HangEvent event) {
        this.activity = activity;
        this.event = event;
    }
}
