/*
 * Ends a cashier's shift. handOver can record a counted cash figure against a computed expected
 * total. It then either posts the shift to the server or stores it locally, and reports the
 * outcome as a LoadingEvent tagged with the caller's seqTag. saveOfflineHandover is the shared
 * local fallback for three cases: no network, unsent tickets still pending, and transport errors.
 * logout separately queues a shift receipt and clears the logged-in state. All of these read or
 * write the shared RamStatic.cashierData, so handOver expects a logged-in cashier to be present
 * there.
 */
package app.jalsazo;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.CashierReportPrinter;
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashierInputAmount;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import config.AppSettings;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.TableHandover;
import app.log.AppLogger;
import app.log.PrinterManager;
import app.net.ApiConfig;
import app.resources.StringIds;
import app.settings.NetworkUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class CashierHandover {

    /**
     * Adds up the expected cash for the shift: the cash share of ticket payments from
     * OnlinePayApi, the revolving amount, pass-product cash, income/expense and customer returns,
     * plus payments with pay-method code 1 from the recharge, prepay, prepaid-card, gift-package,
     * upgrade and coupon lists.
     */
    private static BigDecimal calculateCashTotal() {
        BigDecimal total = BigDecimal.ZERO;
        CashierData cd = RamStatic.cashierData;
        // With no cashier data or no logged-in cashier the expected total is zero rather than a
        // partial sum.
        if (cd == null || cd.getLoginCashier() == null) return total;

        total = total.add(OnlinePayApi.getCashPaymentAmount(cd.getCashierTicketPayments()));
        total = total.add(cd.getRevolvingAmount());

        BigDecimal amount = BigDecimal.ZERO;
        // Only the first recharge entry with code 1 is taken (break). With entries of 10 and 5 at
        // code 1 this adds 10, not 15.
        for (CashierTicketPayment ctp : RamStatic.cashierData.getRechargePayments()) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) { amount = ctp.getAmount(); break; }
        }
        total = total.add(amount).add(cd.getBuyPassProductCashAmount()).add(cd.getIncomeExpenseAmount());

        amount = BigDecimal.ZERO;
        // Unlike the other lists, every prepay entry with code 1 is summed. Entries of 10 and 5
        // add 15.
        for (CashierTicketPayment ctp : cd.getPrepayPayments()) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) amount = amount.add(ctp.getAmount());
        }
        total = total.add(amount).add(cd.getCustomerReturnAmount());

        amount = BigDecimal.ZERO;
        for (CashierTicketPayment ctp : cd.getPrepaidCardPayments()) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) { amount = ctp.getAmount(); break; }
        }
        total = total.add(amount);

        amount = BigDecimal.ZERO;
        for (CashierTicketPayment ctp : cd.getBuyGiftPackagePayments()) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) { amount = ctp.getAmount(); break; }
        }
        total = total.add(amount);

        amount = BigDecimal.ZERO;
        for (CashierTicketPayment ctp : cd.getCustomerUpgradePayments()) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) { amount = ctp.getAmount(); break; }
        }
        total = total.add(amount);

        amount = BigDecimal.ZERO;
        for (CashierTicketPayment ctp : cd.getBuyCouponPayments()) {
            if (ctp.getSdkCustomerPayMethod().getCode() == 1) { amount = ctp.getAmount(); break; }
        }
        total = total.add(amount);

        return total;
    }

    /**
     * Builds the handover for the current cashier, stamped with the current time as its end. When
     * realCash is given, that counted amount is stored with the computed expected total as one
     * input row. Completion is signalled only through BusProvider LoadingEvents carrying seqTag:
     * status 1 on server success, 2 on a server-reported failure, 3 after a local save.
     */
    public static void handOver(Context ctx, String realCash, final String seqTag) {
        String logoutDatetime = DateUtil.getNowDateTime();
        final List<CashierInputAmount> inputAmounts;
        // A non-empty realCash marks the handover as blind: the counted cash, the blind flag and
        // the receivable total are written into RamStatic.cashierData before anything is sent or
        // saved.
        if (StringUtil2.isNotEmpty(realCash)) {
            inputAmounts = new ArrayList<>(1);
            RamStatic.cashierData.setRealCash(AmountUtils.parseDecimalOrZero(realCash));
            RamStatic.cashierData.setBlindHandover(true);
            BigDecimal total = calculateCashTotal();
            RamStatic.cashierData.setReceivableAmount(total);
            // The single input row pairs the counted cash with the expected total. For example,
            // realCash "100" with an expected total of 120 gives a row of (1, 100, 120).
            inputAmounts.add(new CashierInputAmount(1, AmountUtils.parseDecimalOrZero(realCash), total));
        } else {
            inputAmounts = null;
        }

        if (NetworkUtil.isOnline()) {
            // While tickets remain unsent, the handover is stored locally even when online, with a
            // message saying it will update next time.
            long unsentCount = DatabaseHelper.getUnsentTicketCount();
            if (unsentCount > 0L) {
                saveOfflineHandover(seqTag, logoutDatetime,
                        ManagerApp.getContext().getString(R.string.receipt_update_next_time),
                        RamStatic.cashierData.getLoginCashier());
            } else {
                String url = ApiConfig.buildUrl("auth/pad/cashier/handover/");
                final CashierData cd = RamStatic.cashierData;
                // Each request starts from a copy of the common parameters, so the shared map is
                // never modified.
                Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                params.put("number", cd.getHandoverNumber());
                params.put("cashierUid", cd.getLoginCashier().getUid());
                params.put("revolvingAmount", cd.getRevolvingAmount());
                params.put("startDatetime", cd.getLoginDatetime());
                params.put("endDatetime", logoutDatetime);
                // cashierInputAmount is only sent when realCash produced a row.
                if (ListUtil.isNotEmpty(inputAmounts)) {
                    params.put("cashierInputAmount", inputAmounts);
                }
                // The cashier is captured now, before the asynchronous request, so the offline
                // fallback in the callbacks records this cashier rather than whatever RamStatic
                // holds when the response arrives.
                final SdkCashier logoutSdkCashier = cd.getLoginCashier().deepCopy();
                AppLogger.getInstance().logMessage("交接班：", "auth/pad/cashier/handover/",
                        "，请求参数：" + JsonUtil.gson().toJson(params));
                ApiClient.addRequest(url, ctx, params, null, 0, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData res) {
                        // The handover row is written locally only after the server accepts it.
                        // Its id links the saved cashier data, and that save is skipped when the
                        // insert returns a negative id.
                        if (res.isSuccess()) {
                            long id = TableHandover.getInstance().insertHandover(1, logoutDatetime);
                            if (id > -1L) {
                                CashierData.saveCashierData(id, 1);
                            }
                            LoadingEvent e = new LoadingEvent();
                            e.setTag(seqTag);
                            e.setStatus(1);
                            e.setMsg(ManagerApp.getContext().getString(StringIds.handover_success));
                            BusProvider.getInstance().post(e);
                        } else if (res.getVolleyError() == null) {
                            LoadingEvent e = new LoadingEvent();
                            e.setTag(seqTag);
                            e.setStatus(2);
                            e.setMsg(res.getAllErrorMessage());
                            BusProvider.getInstance().post(e);
                        } else {
                            // A transport error falls back to a local save, so the shift still
                            // ends when the server cannot be reached.
                            saveOfflineHandover(seqTag, logoutDatetime,
                                    ManagerApp.getContext().getString(StringIds.offline_handover_success),
                                    logoutSdkCashier);
                        }
                    }

                    @Override
                    public void error(ApiRespondData res) {
                        // The error callback splits the same way as success: a server message
                        // gives status 2, and a transport error gives an offline save.
                        if (res.getVolleyError() == null) {
                            LoadingEvent e = new LoadingEvent();
                            e.setTag(seqTag);
                            e.setStatus(2);
                            e.setMsg(res.getAllErrorMessage());
                            BusProvider.getInstance().post(e);
                        } else {
                            saveOfflineHandover(seqTag, logoutDatetime,
                                    ManagerApp.getContext().getString(StringIds.offline_handover_success),
                                    logoutSdkCashier);
                        }
                    }
                });
            }
        } else {
            // Offline devices skip the request entirely and store the handover locally using the
            // current login cashier.
            saveOfflineHandover(seqTag, logoutDatetime,
                    ManagerApp.getContext().getString(StringIds.offline_handover_success),
                    RamStatic.cashierData.getLoginCashier());
        }
    }

    /**
     * Queues a shift printout only when printHandoverReceipt is set and posType is 0, 1, 4 or 6,
     * then tears down the session state. The printers are given RamStatic.cashierData before the
     * later steps reset its login datetime.
     */
    public static void logout(boolean printHandoverReceipt) {
        if ((AppSettings.posType == 0 || AppSettings.posType == 1
                || AppSettings.posType == 6 || AppSettings.posType == 4)
                && printHandoverReceipt) {
            // appType "ump" selects the cashier report layout. Every other value gets the handover
            // receipt.
            if (AppSettings.appType.equals("ump")) {
                CashierReportPrinter printer = new CashierReportPrinter(RamStatic.cashierData);
                PrinterManager.getInstance().enqueue(printer);
            } else {
                HandoverReceiptPrinter printer = new HandoverReceiptPrinter(RamStatic.cashierData);
                PrinterManager.getInstance().enqueue(printer);
            }
        }

        AppSettings.stopTakeOutService();
        // This refers to settings.AppSettings, a different class from the imported
        // config.AppSettings used on the line above.
        settings.AppSettings.logoutCashier();
        RamStatic.deviceEvents.clear();
        // The login datetime is blanked here, while the rest of cashierData is left as it is.
        RamStatic.cashierData.setLoginDatetime("");
    }

    /**
     * Stores the handover locally under the given cashier and, after a delay, posts a status 3
     * event carrying msg. It is reached from three places: while unsent tickets are pending, when
     * offline, and on transport errors.
     */
    private static void saveOfflineHandover(final String seqTag, final String logoutDatetime,
                                             final String msg, SdkCashier cashier) {
        AppLogger.getInstance().logMessage("离线交接班,logoutDatetime = ", logoutDatetime,
                "，工号：", cashier.getJobNumber(),
                "，msg=", msg,
                "，cashierData = ", RamStatic.cashierData.toString());
        // insertHandoverFor takes the cashier explicitly so callers can pass either the live login
        // cashier or the copy captured before a request.
        long id = TableHandover.getInstance().insertHandoverFor(1, logoutDatetime, cashier);
        AppLogger.getInstance().logMessage("离线交接班id = ", id);
        if (id > -1L) {
            // The offline path saves the cashier data with 0 where the server-success path uses 1.
            CashierData.saveCashierData(id, 0);
        }
        // The event is posted 500 ms later on the main handler, so listeners receive it after
        // handOver has returned and on the main thread, not synchronously inside the call.
        ManagerApp.getContext().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingEvent e = new LoadingEvent();
                e.setTag(seqTag);
                e.setStatus(3);
                e.setMsg(msg);
                BusProvider.getInstance().post(e);
            }
        }, 500L);
    }
}
