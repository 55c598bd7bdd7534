/*
 * Ends a cashier's shift. When a counted cash figure is given, it first stores that figure in the
 * shared RamStatic.cashierData together with an expected drawer total from expectedCash. It then
 * either posts the handover to the server or runs ShiftHandover's offline handover, depending on
 * network state and on whether unsent tickets remain in the local database. Results reach
 * listeners as a LoadingEvent carrying the caller's tag on the event bus. Transport errors during
 * the request switch to the offline path, while server-side rejections are only reported.
 */
package app.weborder;

import android.content.Context;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.TableHandover;
import app.handover.ShiftHandover;
import app.log.SdkLogger;
import app.settings.NetworkUtil;
import app.net.ApiConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashierInputAmount;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收银员交接班
 */
public class CashierHandover {

    /**
     * Builds the expected drawer amount from the logged-in cashier's data. It adds cash from
     * ticket payments, the revolving amount, and the pay-method-code-1 amounts from the recharge,
     * prepay, prepaid-card, gift-package, upgrade and coupon payment lists. It also adds the
     * pass-product cash, income/expense and customer-return amounts.
     */
    private static BigDecimal expectedCash() {
        BigDecimal expected = BigDecimal.ZERO;
        CashierData cd = RamStatic.cashierData;
        // Without cashier data or a logged-in cashier there is nothing to sum, so the result is
        // zero.
        if (cd == null || cd.getLoginCashier() == null) return expected;

        expected = expected.add(PaymentApi.getCashPaymentAmount(cd.getCashierTicketPayments())).add(cd.getRevolvingAmount());

        BigDecimal cashierRechargeAmount = BigDecimal.ZERO;
        // Only the first recharge payment with pay method code 1 is counted, and the loop then
        // breaks; for example, code-1 entries of 30 and 20 contribute 30.
        for (CashierTicketPayment p : RamStatic.cashierData.getRechargePayments()) {
            if (p.getSdkCustomerPayMethod().getCode() == 1) {
                cashierRechargeAmount = p.getAmount();
                break;
            }
        }
        expected = expected.add(cashierRechargeAmount).add(cd.getBuyPassProductCashAmount()).add(cd.getIncomeExpenseAmount());

        BigDecimal prepayCtAmount = BigDecimal.ZERO;
        // Unlike the other lists, every prepay payment with code 1 is summed, so entries of 30 and
        // 20 contribute 50.
        for (CashierTicketPayment p : cd.getPrepayPayments()) {
            if (p.getSdkCustomerPayMethod().getCode() == 1) {
                prepayCtAmount = prepayCtAmount.add(p.getAmount());
            }
        }
        expected = expected.add(prepayCtAmount).add(cd.getCustomerReturnAmount());

        BigDecimal prepaidCardCashierRechargeAmount = BigDecimal.ZERO;
        // The prepaid-card loop and the gift-package, upgrade and coupon loops below all take the
        // first code-1 entry only, as the recharge loop does.
        for (CashierTicketPayment p : cd.getPrepaidCardPayments()) {
            if (p.getSdkCustomerPayMethod().getCode() == 1) {
                prepaidCardCashierRechargeAmount = p.getAmount();
                break;
            }
        }
        expected = expected.add(prepaidCardCashierRechargeAmount);

        BigDecimal giftAmount = BigDecimal.ZERO;
        for (CashierTicketPayment p : cd.getBuyGiftPackagePayments()) {
            if (p.getSdkCustomerPayMethod().getCode() == 1) {
                giftAmount = p.getAmount();
                break;
            }
        }
        expected = expected.add(giftAmount);

        BigDecimal upgradeAmount = BigDecimal.ZERO;
        for (CashierTicketPayment p : cd.getCustomerUpgradePayments()) {
            if (p.getSdkCustomerPayMethod().getCode() == 1) {
                upgradeAmount = p.getAmount();
                break;
            }
        }
        expected = expected.add(upgradeAmount);

        BigDecimal buyCouponCashierRechargeAmount = BigDecimal.ZERO;
        for (CashierTicketPayment p : cd.getBuyCouponPayments()) {
            if (p.getSdkCustomerPayMethod().getCode() == 1) {
                buyCouponCashierRechargeAmount = p.getAmount();
                break;
            }
        }
        expected = expected.add(buyCouponCashierRechargeAmount);

        return expected;
    }

    /**
     * Handles the handover; actualCash is the counted cash string and may be empty, and tag is
     * copied onto every LoadingEvent so listeners can match the outcome.
     */
    public static void handover(Context context, String actualCash, String tag) {
        // The end time is read once, so the request, the local handover row and any offline
        // fallback all carry the same timestamp.
        final String endDatetime = DateUtil.getNowDateTime();
        List<CashierInputAmount> cashierInputAmountList = null;
        // A counted amount turns this into a blind handover and builds a one-entry input list of
        // type 1 holding the counted and the expected amounts; for example, "500" with an expected
        // 480 gives (1, 500, 480). With an empty string none of these fields change and no list is
        // sent.
        if (StringUtil2.isNotEmpty(actualCash)) {
            cashierInputAmountList = new ArrayList<>(0x01);
            RamStatic.cashierData.setRealCash(AmountUtils.parseDecimalOrZero(actualCash));
            RamStatic.cashierData.setBlindHandover(true);
            BigDecimal expected = expectedCash();
            RamStatic.cashierData.setReceivableAmount(expected);
            cashierInputAmountList.add(new CashierInputAmount(1, AmountUtils.parseDecimalOrZero(actualCash), expected));
        }

        // With no network the code goes straight to the offline handover.
        if (NetworkUtil.isNetworkConnected()) {
            long onLineCount = DatabaseHelper.getUnsentTicketCount();
            // Tickets still waiting to upload force the offline handover even when the network is
            // up, and it uses the update-next-time message instead of the offline-success one.
            if (onLineCount > 0) {
                // 存在待上传的离线记录 → 走离线交接班
                ShiftHandover.handOverShift(tag, endDatetime,
                        ManagerApp.getInstance().getString(R.string.receipt_update_next_time),
                        RamStatic.cashierData.getLoginCashier());

            } else {
                // ── 在线路径 ──────────────────────────────────────────────────
                CashierData cd = RamStatic.cashierData;
                String url = ApiConfig.buildUrl("auth/pad/cashier/handover/");
                // The default parameters are copied into a new map, so the shared
                // ApiConfig.defaultParams map does not collect this request's values.
                Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
                params.put("number",            cd.getHandoverNumber());
                params.put("cashierUid",         cd.getLoginCashier().getUid());
                params.put("revolvingAmount",    cd.getRevolvingAmount());
                params.put("startDatetime",      cd.getLoginDatetime());
                params.put("endDatetime",        endDatetime);
                // The counted-cash list is sent only for a blind handover.
                if (ListUtil.isNotEmpty(cashierInputAmountList)) {
                    params.put("cashierInputAmount", cashierInputAmountList);
                }
                params.put("returnTicketTimes",       cd.getBackOddNum());
                params.put("returnTicketTotalAmount",  cd.getBackAmount());
                params.put("reverseTicketTimes",       cd.getDelOddNum());
                params.put("reverseTicketTotalAmount", cd.getDelSaleAmount());
                // This string is used only as the label in the debug log below.
                final String sTime = "auth/pad/cashier/handover/";

                // The cashier is captured before the asynchronous call, so both fallback branches
                // in the callbacks hand over this cashier rather than whatever RamStatic holds
                // when the response arrives.
                final SdkCashier sdkCashier = cd.getLoginCashier().deepCopy();

                SdkLogger.getInstance().debug("交接班：", sTime, "，请求参数：" + JsonUtil.getInstance().toJson(params));

                ApiClient.addRequest(url, context, params, null, 0, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respond) {
                        // On a successful response, a local handover row of type 1 is stored with
                        // the shared end time. The cashier data is saved against that row only
                        // when the returned id is not negative. Listeners then get status 1 with
                        // the success message.
                        if (respond.isSuccess()) {
                            long id = TableHandover.getInstance().insertHandover(0x01, endDatetime);
                            if (id > -1) {
                                CashierData.saveCashierData(id, 0x01);
                            }

                            LoadingEvent ssle = new LoadingEvent();
                            ssle.setTag(tag);
                            ssle.setStatus(0x01);
                            ssle.setMsg(ManagerApp.getInstance().getString(R.string.handover_success));
                            BusProvider.getInstance().post(ssle);

                        } else if (respond.getVolleyError() == null) {
                            LoadingEvent insle = new LoadingEvent();
                            insle.setTag(tag);
                            insle.setStatus(0x02);
                            insle.setMsg(respond.getAllErrorMessage());
                            BusProvider.getInstance().post(insle);
                        } else {
                            ShiftHandover.handOverShift(tag, endDatetime,
                                    ManagerApp.getInstance().getString(R.string.offline_handover_success),
                                    sdkCashier);
                        }
                    }

                    // The error callback uses the same split as success(): without a Volley error
                    // it reports status 2, and with one it runs the offline handover.
                    @Override
                    public void error(ApiRespondData respond) {
                        // 业务层错误透传给用户，不切离线
                        if (respond.getVolleyError() == null) {
                            LoadingEvent eerle = new LoadingEvent();
                            eerle.setTag(tag);
                            eerle.setStatus(0x02);
                            eerle.setMsg(respond.getAllErrorMessage());
                            BusProvider.getInstance().post(eerle);

                        } else {
                            // 真正的网络异常 → 切到离线路径
                            ShiftHandover.handOverShift(tag, endDatetime,
                                    ManagerApp.getInstance().getString(R.string.offline_handover_success),
                                    sdkCashier);
                        }
                    }
                });
            }

        } else {
            // 无网络 → 直接走离线交接班
            ShiftHandover.handOverShift(tag, endDatetime,
                    ManagerApp.getInstance().getString(R.string.offline_handover_success),
                    RamStatic.cashierData.getLoginCashier());
        }
    }
}
