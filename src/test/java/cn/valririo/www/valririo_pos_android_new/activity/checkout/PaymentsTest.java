package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.log.PrinterManager;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailFragment;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/**
 * Paying a sale of Tea 10.00 and Bread 3.50 other than in cash, behind a logged-in cashier, against the cloud
 * stand-in: the customer's wallet code scanned at the till, the till's code scanned by the customer,
 * a member's balance, her password asked first, her reward points exchanged for money and her coupon, a prepaid card
 * found by its number, her shopping card.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();
    private CloudStandIn cloud;
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private static int runs;

    @Before
    public void cashierWithTwoProductsInTheBasket() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofDays(1000L * ++runs));
        // the click guard keeps the last clicks of earlier tests, whose clocks may have run further
        StoreFixture.clearClickGuard();
        StoreFixture.seed();
        StoreFixture.openShift();
        cloud = CloudSession.signedIn();
        PrinterSetup.initPrinterConfig();
        // the uploader the app's service makes at start
        cn.valririo.www.app.ManagerApp.dataUploader = new app.log.DataUploader();
        config.AppSettings.appFlavor = "";
        RamStatic.session.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.addProduct(new Product(StoreFixture.bread, BigDecimal.ONE));
    }

    @After
    public void stop() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        cloud.stop();
        config.AppSettings.printerIndex = 0;
        PrinterManager.getInstance().getPrinters().clear();
        // the store's consume checks set by a test
        config.AppSettings.consumeSmsVerifyConfig = null;
        RamStatic.promotionCoupons = null;
        config.AppSettings.enableLockScreen = false;
        config.AppSettings.defaultCashCode = null;
        config.AppSettings.storeId = null;
        config.AppSettings.deductWxCouponFee = false;
        settings.AppSettings.setHysStartNum("");
        settings.AppSettings.setManualConfigStartNum(false);
    }

    @Test
    public void walletCodeScannedAtTheTillPaysTheTicket() throws Exception {
        // the store's online pay method as the sync stores it; codes read by the scanner screen
        onlinePayMethod("wxpayInStore", 13);
        config.AppSettings.printerIndex = 1;
        PayFragment pay = openPayScreen();
        choose(pay, 13);
        // a code the pay service does not know is refused: its message shows and the sale stays
        PayActivity refused = scanAndCharge(pay, "134000000000000011");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertEquals("payment code 134000000000000011 is not valid", ((TextView) refused.findViewById(R.id.status_tv)).getText().toString());
        assertEquals(2, RamStatic.session.sellingData.products.size());
        // the voice prompt of the refusal: the cloud's sound for its text, kept for the next time
        waitFor(() -> app.db.SpeechsynthesisDao.getInstance().findByText(refused.getString(R.string.voice_pay_fail)) != null);
        assertTrue(new java.io.File(app.settings.StoragePaths.speechPath + app.db.SpeechsynthesisDao.getInstance()
                .findByText(refused.getString(R.string.voice_pay_fail)).getFileName()).length() > 44);
        assertEquals(Activity.RESULT_OK, shadowOf(scanAndCharge(pay, "134000000000000099")).getResultCode());
        waitFor(() -> !rows("SELECT amount FROM payment").isEmpty());
        assertTrue(rows("SELECT payMethodCode, amount FROM payment").contains("13 13.5"));
        assertEquals(0, new BigDecimal("6.5").compareTo(cloud.pay("wallets").get(0).getAsJsonObject().get("balance").getAsBigDecimal()));
    }

    @Test
    public void customerScansTheTillsCodeAndThePaidTicketIsSaved() throws Exception {
        onlinePayMethod("clientScanWxPay", 14);
        PayFragment pay = openPayScreen();
        choose(pay, 14);
        pay.getView().findViewById(R.id.ok_btn).performClick();
        Intent shown = started();
        assertEquals(PopupPayQrCodeActivity.class.getName(), shown.getComponent().getClassName());
        PopupPayQrCodeActivity code = Robolectric.buildActivity(PopupPayQrCodeActivity.class, shown).setup().get();
        cloud.customerPays("clientScanWxPay");
        waitFor(code::isFinishing);
        shadowOf(main).receiveResult(shown, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        waitFor(() -> !rows("SELECT totalAmount FROM ticket").isEmpty());
        assertEquals("[14 13.5]", rows("SELECT payMethodCode, amount FROM payment").toString());
    }

    @Test
    public void memberBalancePaysTheTicketAndTheCloudTakesItOffTheBalance() throws Exception {
        PayFragment pay = payAsMember();
        choose(pay, 2);
        pay.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        waitFor(() -> !rows("SELECT totalAmount FROM ticket").isEmpty());
        BigDecimal total = new BigDecimal(rows("SELECT totalAmount FROM ticket").get(0));
        waitFor(() -> cloud.records("tickets").size() == 1);
        assertEquals(0, new BigDecimal("50").subtract(total).compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("money").getAsBigDecimal()));
    }

    @Test
    public void anSmsCodeIsAskedBeforeHerBalancePays() throws Exception {
        // the store's consume check (its synced config 1205): an SMS code when members pay from the balance
        cn.garravan.valririo.sync.entity.SyncUserConfig sms = new cn.garravan.valririo.sync.entity.SyncUserConfig();
        sms.setConfigTypeNumber(1205);
        sms.setConfigValue("{\"fromInputSms\":1,\"fromCardSms\":1}");
        config.AppSettings.applyUserConfig(sms);
        PayFragment pay = payAsMember();
        choose(pay, 2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        pay.getView().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> top() instanceof androidx.fragment.app.DialogFragment);
        View asked = ((androidx.fragment.app.DialogFragment) top()).getDialog().getWindow().getDecorView();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        asked.findViewById(R.id.sms_ok_btn).performClick();
        waitFor(() -> cloud.pay("consumeCodes").size() == 1);
        // a wrong code is refused, the one sent to her pays
        typeCode(asked, "000000".equals(cloud.pay("consumeCodes").get(0).getAsJsonObject().get("code").getAsString()) ? "111111" : "000000");
        waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        asked.findViewById(R.id.num_clear).performClick();
        typeCode(asked, cloud.pay("consumeCodes").get(0).getAsJsonObject().get("code").getAsString());
        waitFor(() -> cloud.records("tickets").size() == 1);
        assertEquals("[2 12.83]", rows("SELECT payMethodCode, amount FROM payment").toString());
    }

    @Test
    public void pointsExchangedForMoneyComeOffTheTicketAndOffHerPointsInTheCloud() throws Exception {
        // the store's points rule: 10 points take 1.00 off
        DatabaseHelper.getDatabase().execSQL("INSERT INTO customerpointrule (uid, userId, enablePointExchange, pointExchangeType, pointExchangeAmount, amountToExchange)"
                + " VALUES (1, 1, 1, 1, 10, 1)", new Object[0]);
        RamStatic.loadCustomerPoints();
        PayFragment pay = payAsMember();
        pay.getView().findViewById(R.id.ex_point_ll).performClick();
        idle(1);
        PopPointExMoneyFragment points = (PopPointExMoneyFragment) top();
        // more than her 120 points is refused
        typePoints(points, "200");
        assertEquals(main.getString(R.string.beyond_customer_point, "120.0"), ShadowToast.getTextOfLatestToast());
        typePoints(points, "50");
        points.getView().findViewById(R.id.ok_btn).performClick();
        idle(2);
        choose(pay, 1);
        pay.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        waitFor(() -> cloud.records("tickets").size() == 1);
        // 13.50 at her 95% is 12.83, less 5.00 for 50 points
        assertEquals("[7.83 50]", rows("SELECT totalAmount, customerPoint FROM ticket").toString());
        assertEquals(0, new BigDecimal("70").compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("point").getAsBigDecimal()));
    }

    @Test
    public void herPasswordIsAskedBeforeHerBalancePays() throws Exception {
        cloud.table("SyncCustomer").get(0).getAsJsonObject().addProperty("password", "2580");
        // the store asks members for their password when they pay from the balance (its synced user option)
        DatabaseHelper.getDatabase().execSQL("UPDATE UserOption SET customerPayAuth = 1", new Object[0]);
        config.AppSettings.loadUserOptions();
        PayFragment pay = payAsMember();
        choose(pay, 2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        pay.getView().findViewById(R.id.ok_btn).performClick();
        // asked once her data is fetched again
        waitFor(() -> top() instanceof androidx.fragment.app.DialogFragment);
        androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment) top();
        View asked = ask.getDialog().getWindow().getDecorView();
        // a wrong password is refused, hers pays
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ((TextView) asked.findViewById(R.id.pwd_et)).setText("1111");
        asked.findViewById(R.id.pwd_ok_btn).performClick();
        assertEquals(main.getString(R.string.customer_password_error), ShadowToast.getTextOfLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ((TextView) asked.findViewById(R.id.pwd_et)).setText("2580");
        asked.findViewById(R.id.pwd_ok_btn).performClick();
        idle(1);
        waitFor(() -> cloud.records("tickets").size() == 1);
        assertEquals("[2 12.83]", rows("SELECT payMethodCode, amount FROM payment").toString());
    }

    @Test
    public void herCouponTakesItsDiscountAndTheCloudMarksItUsed() throws Exception {
        PayFragment pay = payWithHerVoucher(0, false);
        // the sale is worked out again with the coupon before it is paid
        waitFor(() -> new BigDecimal("11.5").compareTo(RamStatic.session.sellingData.amount) == 0);
        choose(pay, 1);
        pay.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        waitFor(() -> cloud.records("tickets").size() == 1);
        // Tea 8.00 with the voucher, Bread 3.50
        assertEquals("[1 11.5]", rows("SELECT payMethodCode, amount FROM payment").toString());
        assertEquals(cloud.records("tickets").get(0).getAsJsonObject().get("uid"), cloud.memberList("customerCoupons").get(0).getAsJsonObject().get("ticketUid"));
    }

    /** Her level's 95% and her Tea voucher: applied together only while the voucher's rule goes with member discounts. */
    @Test
    public void herVoucherGoesWithHerLevelDiscountOnlyWhenItsRuleSaysSo() throws Exception {
        payWithHerVoucher(1, true);
        // Tea 10.00 at 80% and her 95%, Bread 3.50 at 95%
        waitFor(() -> new BigDecimal("10.93").compareTo(RamStatic.session.sellingData.amount) == 0);
        // synced again as not going with member discounts: the voucher is left out, her 95% stays on both
        DatabaseHelper.getDatabase().execSQL("UPDATE promotionrule SET enjoyCustomerDiscount = 0", new Object[0]);
        RamStatic.initDataProvider();
        RamStatic.session.recalculate();
        waitFor(() -> new BigDecimal("12.83").compareTo(RamStatic.session.sellingData.amount) == 0);
    }

    @Test
    public void prepaidCardFoundByNumberPaysTheTicket() throws Exception {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO prepaidcardrule (userId, uid, name, cardAmount, sellPrice, endDateTime, enable)"
                + " VALUES (1, 81, 'Fifty', 50, 45, '', 1)", new Object[0]);
        com.google.gson.JsonObject card = new com.google.gson.JsonObject();
        card.addProperty("uid", 901);
        card.addProperty("cardNumber", "PC001");
        card.addProperty("ruleUid", 81);
        card.addProperty("balance", 50);
        card.addProperty("enable", 1);
        cloud.records("prepaidCards").add(card);
        RamStatic.reloadPayMethods();
        PayFragment pay = openPayScreen();
        choose(pay, 48);
        Fragment cards = top();
        // a mistyped number first: no such card
        ((TextView) cards.getView().findViewById(R.id.keyword_et)).setText("PC009");
        cards.getView().findViewById(R.id.search_btn).performClick();
        waitFor(() -> "prepaid card PC009 does not exist".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) cards.getView().findViewById(R.id.keyword_et)).setText("PC001");
        cards.getView().findViewById(R.id.search_btn).performClick();
        waitFor(() -> ((android.widget.ListView) cards.getView().findViewById(R.id.prepaid_card_list)).getCount() == 1);
        cards.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment) top();
        (ask.getView() != null ? ask.getView() : ask.getDialog().getWindow().getDecorView()).findViewById(R.id.ok_btn).performClick();
        idle(3);
        pay.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        waitFor(() -> !rows("SELECT totalAmount FROM ticket").isEmpty());
        assertEquals(rows("SELECT payMethodCode, amount FROM payment").toString(), "[48 13.5]", rows("SELECT payMethodCode, amount FROM payment WHERE amount > 0").toString());
        // the cloud takes the payment off the card
        waitFor(() -> cloud.records("tickets").size() == 1);
        assertEquals(0, new BigDecimal("36.5").compareTo(card.get("balance").getAsBigDecimal()));
    }

    /** A sports store's shopping card (20 on it, its rule for both products' categories) pays her sale; the cloud takes it off the card. */
    @Test
    public void herShoppingCardPaysTheSaleAndTheCloudLowersTheCard() throws Exception {
        RamStatic.sdkUser.setIndustry("\u8fd0\u52a8\u884c\u4e1a");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO shoppingcardrule (uid, name, enable) VALUES (951, 'Card', 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO shoppingcardbasis (uid, shoppingCardRuleUid, categoryUid) VALUES (1, 951, 11), (2, 951, 12)", new Object[0]);
        com.google.gson.JsonObject card = new com.google.gson.JsonObject();
        card.addProperty("uid", 7001);
        card.addProperty("customerUid", 301);
        card.addProperty("shoppingCardRuleUid", 951);
        card.addProperty("balance", 20);
        card.addProperty("enable", 1);
        cloud.memberList("sdkShoppingCards").add(card);
        PayFragment pay = payAsMember();
        waitFor(() -> pay.shoppingCardCosts != null && !pay.shoppingCardCosts.isEmpty());
        choose(pay, 19);
        waitFor(() -> top() == pay);
        waitFor(() -> pay.shoppingCardCosts.stream().anyMatch(c -> c.getAmount() != null && c.getAmount().signum() > 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        pay.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        waitFor(() -> cloud.records("tickets").size() == 1);
        BigDecimal total = new BigDecimal(rows("SELECT totalAmount FROM ticket").get(0));
        assertEquals(rows("SELECT payMethodCode, amount FROM payment").toString(), "[19 " + total + "]", rows("SELECT payMethodCode, amount FROM payment WHERE amount > 0").toString());
        assertEquals(0, new BigDecimal("20").subtract(total).compareTo(card.get("balance").getAsBigDecimal()));
    }

    /** The pay screen's split into two bills, the first paid in cash, the second by bank card; the ticket carries both payments. */
    @Test
    public void billSplitInTwoIsPaidPartByPartIntoOneTicket() throws Exception {
        // the split button's switch, read but stored nowhere
        config.AppSettings.enableLockScreen = true;
        PayFragment pay = openPayScreen();
        pay.getView().findViewById(R.id.split_btn).performClick();
        waitFor(() -> top() instanceof BillSplitFragment);
        BillSplitFragment split = (BillSplitFragment) top();
        payBill(split, pay, 1);
        androidx.recyclerview.widget.RecyclerView bills = split.getView().findViewById(R.id.bill_rv);
        bills.scrollToPosition(2);
        bills.measure(0, 0);
        bills.layout(0, 0, 20000, 500);
        bills.findViewHolderForAdapterPosition(2).itemView.performClick();
        payBill(split, pay, 3);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        split.getView().findViewById(R.id.complete_order_btn).performClick();
        waitFor(() -> cloud.records("tickets").size() == 1);
        assertEquals("[1 6.75, 3 6.75]", rows("SELECT payMethodCode, amount FROM payment ORDER BY payMethodCode").toString());
    }

    /** The bill shown is paid: OK, the method of the code picked in the list of the pay screen's methods. */
    private void payBill(BillSplitFragment split, PayFragment pay, int code) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        split.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        androidx.fragment.app.DialogFragment methods = dialog();
        int at = 0;
        while (pay.payMethods.get(at).getCode() != code) {
            at++;
        }
        ((android.widget.ListView) methods.getDialog().findViewById(R.id.lv)).performItemClick(null, at, 0);
        idle(1);
    }

    /**
     * The bill split in two, each bill paid by her WeChat wallet scanned at the till, whose coupon pays 1.00 of each charge;
     * with the store's WeChat coupon deduction on, the uploaded ticket's total and profit come down by both fees.
     */
    @Test
    public void couponFeesOfTwoWalletPaymentsBothComeOffTheUploadedTicket() throws Exception {
        onlinePayMethod("wxpayInStore", 13);
        config.AppSettings.deductWxCouponFee = true;
        cloud.pay("wallets").get(0).getAsJsonObject().addProperty("couponFee", 1);
        PayFragment pay = openPayScreen();
        pay.getView().findViewById(R.id.split_btn).performClick();
        waitFor(() -> top() instanceof BillSplitFragment);
        BillSplitFragment split = (BillSplitFragment) top();
        payBillByWallet(split, pay);
        androidx.recyclerview.widget.RecyclerView bills = split.getView().findViewById(R.id.bill_rv);
        bills.scrollToPosition(2);
        bills.measure(0, 0);
        bills.layout(0, 0, 20000, 500);
        bills.findViewHolderForAdapterPosition(2).itemView.performClick();
        payBillByWallet(split, pay);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        split.getView().findViewById(R.id.complete_order_btn).performClick();
        waitFor(() -> cloud.records("tickets").size() == 1);
        com.google.gson.JsonObject ticket = cloud.records("tickets").get(0).getAsJsonObject();
        assertEquals("11.5", ticket.get("totalAmount").getAsBigDecimal().stripTrailingZeros().toPlainString());
        assertEquals(new BigDecimal(rows("SELECT totalProfit FROM ticket").get(0)).subtract(new BigDecimal("2")).stripTrailingZeros().toPlainString(),
                ticket.get("totalProfit").getAsBigDecimal().stripTrailingZeros().toPlainString());
    }

    /** The bill shown is paid by the WeChat method: the wallet's code scanned on the scanner screen, charged by the pay service's screen. */
    private void payBillByWallet(BillSplitFragment split, PayFragment pay) throws Exception {
        payBill(split, pay, 13);
        Intent asked = started();
        WaitOnlinePayScannerActivity scanner = Robolectric.buildActivity(WaitOnlinePayScannerActivity.class, asked).setup().get();
        scan(scanner, "134000000000000099");
        shadowOf(main).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent charge = started();
        PayActivity gateway = Robolectric.buildActivity(PayActivity.class, charge).setup().get();
        waitFor(gateway::isFinishing);
        shadowOf(main).receiveResult(charge, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        idle(1);
    }

    /**
     * A sale hung under a mark number already hung asks; Cancel asks for the number again, OK adds the sale to the
     * order hung under that number.
     */
    @Test
    public void aMarkNumberHungTwiceAsksAndOkAddsTheSaleToTheHungOrder() throws Exception {
        openMainScreen();
        hang("7");
        RamStatic.session.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE));
        hang("7");
        waitFor(() -> dialog() instanceof cn.valririo.www.valririo_pos_android_new.activity.hang.MarkNoSameDialogFragment);
        dialog().getDialog().findViewById(R.id.cancel_btn).performClick();
        idle(1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        typeMark("7");
        waitFor(() -> dialog() instanceof cn.valririo.www.valririo_pos_android_new.activity.hang.MarkNoSameDialogFragment);
        dialog().getDialog().findViewById(R.id.ok_btn).performClick();
        idle(1);
        waitFor(() -> RamStatic.session.sellingData.products.isEmpty());
        // the Tea is hung as an addition to the order of number 7 (its own row, the order's id)
        assertEquals("[7 13.5 1, 7 10 1]", rows("SELECT markNO, amount, (SELECT COUNT(DISTINCT sameId) FROM vallaDor) FROM vallaDor ORDER BY id").toString());
    }

    /** The order hung under 7 is deleted from the hang list, with the reason asked; it is gone from the till, the cloud is told. */
    @Test
    public void aHungOrderDeletedFromTheHangListIsGone() throws Exception {
        // the cashier may delete hung orders
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(1L, StoreFixture.cashier, new SdkAuth(1383290484018525230L, "delete hung"), 1, null, null));
        openMainScreen();
        hang("7");
        main.handleHangTableClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity list = Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity.class, started).setup().get();
        list.onWindowFocusChanged(true);
        idle(1);
        Fragment orders = list.getSupportFragmentManager().getFragments().get(0);
        ((android.widget.ListView) list.findViewById(R.id.order_list)).performItemClick(null, 0, 0);
        idle(1);
        // Delete (a tap the screen's click guard takes for a repeat, under a busy machine, is tapped again)
        waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            if (dialog(list.getSupportFragmentManager()) == null) {
                orders.getView().findViewById(R.id.del_btn).performClick();
                idle(1);
            }
            return dialog(list.getSupportFragmentManager()) != null;
        });
        androidx.fragment.app.DialogFragment warning = dialog(list.getSupportFragmentManager());
        warning.getDialog().findViewById(R.id.ok_btn).performClick();
        idle(1);
        Fragment reason = list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark).findFirst().get();
        ((TextView) reason.getView().findViewById(R.id.remark_et)).setText("customer left");
        reason.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        waitFor(() -> rows("SELECT markNO FROM vallaDor").isEmpty());
        assertTrue(RamStatic.hangReceipts.isEmpty());
        // the app's service uploads the deletion with its reason
        org.robolectric.android.controller.ServiceController<cn.valririo.www.service.SystemService> service =
                Robolectric.buildService(cn.valririo.www.service.SystemService.class, new Intent()).create();
        try {
            waitFor(() -> cloud.pay("hangOrderCancels").size() == 1);
            assertEquals("customer left", cloud.pay("hangOrderCancels").get(0).getAsJsonObject().get("operateRemark").getAsString());
        } finally {
            service.destroy();
        }
    }

    /** Hangs the sale as the sale screen's hang button does, under the mark number typed. */
    private void hang(String mark) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.checkHangTableCommit();
        idle(1);
        typeMark(mark);
    }

    private void typeMark(String mark) {
        Fragment input = top();
        ((TextView) input.getView().findViewById(R.id.mark_no_et)).setText(mark);
        input.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
    }

    /** The dialog the screen shows, if any. */
    private static androidx.fragment.app.DialogFragment dialog(androidx.fragment.app.FragmentManager shown) {
        for (Fragment fragment : shown.getFragments()) {
            androidx.fragment.app.DialogFragment inner = dialog(fragment.getChildFragmentManager());
            if (inner != null || fragment instanceof androidx.fragment.app.DialogFragment) {
                return inner != null ? inner : (androidx.fragment.app.DialogFragment) fragment;
            }
        }
        return null;
    }

    private androidx.fragment.app.DialogFragment dialog() {
        return dialog(main.getSupportFragmentManager());
    }

    /** A member pays 20.00 in cash; of the change she keeps the cents on her balance (all of it, more, refused). */
    @Test
    public void changeSavedAfterHerCashPaymentGoesOnHerBalance() throws Exception {
        // the store saves members' change (read but stored nowhere; "1" offers all of it first)
        config.AppSettings.defaultCashCode = "1";
        PayFragment pay = payAsMember();
        choose(pay, 1);
        for (int id : new int[]{R.id.num_2, R.id.num_0}) {
            pay.getView().findViewById(id).performClick();
            idle(1);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        pay.getView().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> dialog() instanceof cn.valririo.www.valririo_pos_android_new.activity.comm.PopCustomerChangeSaveFragment);
        android.app.Dialog save = dialog().getDialog();
        assertEquals("7.17", ((TextView) save.findViewById(R.id.amount_tv)).getText().toString());
        // 9.00, more than the change, is refused
        for (int id : new int[]{R.id.num_del, R.id.num_del, R.id.num_del, R.id.num_del, R.id.num_9, R.id.ok_btn}) {
            save.findViewById(id).performClick();
            idle(1);
        }
        assertEquals(main.getString(R.string.enter_correct_amount), ShadowToast.getTextOfLatestToast());
        save.findViewById(R.id.save_odd_tv).performClick();
        idle(1);
        save.findViewById(R.id.ok_btn).performClick();
        idle(1);
        waitFor(() -> cloud.records("tickets").size() == 1);
        assertEquals(0, new BigDecimal("50.17").compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("money").getAsBigDecimal()));
    }

    /** A start number typed in the pay settings opened from the pay screen leads its mark number there. */
    @Test
    public void startNumberSetInThePaySettingsLeadsThePayScreensMarkNumber() throws Exception {
        PayFragment pay = openPayScreen();
        pay.getView().findViewById(R.id.help_tv).performClick();
        Intent asked = started();
        cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity settings = Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity.class, asked).setup().get();
        settings.findViewById(R.id.start_num_ll).performClick();
        idle(1);
        List<Fragment> shown = settings.getSupportFragmentManager().getFragments();
        Fragment start = shown.get(shown.size() - 1);
        ((TextView) start.getView().findViewById(R.id.markno_et)).setText("A8");
        start.getView().findViewById(R.id.ok_btn).performClick();
        idle(1);
        settings.findViewById(R.id.close_tv).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(1);
        assertEquals("A8", ((TextView) pay.getView().findViewById(R.id.start_number_tv)).getText().toString());
    }

    /** OK on the pay screen, the code typed by the scanner on the scanner screen, the pay service's screen charges it; that screen, finished. */
    private PayActivity scanAndCharge(PayFragment pay, String walletCode) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        pay.getView().findViewById(R.id.ok_btn).performClick();
        Intent asked = started();
        // the scanner screen over the sale's (paused, as on the device); OK with nothing scanned is refused
        screen.pause();
        WaitOnlinePayScannerActivity scanner = Robolectric.buildActivity(WaitOnlinePayScannerActivity.class, asked).setup().get();
        scanner.findViewById(R.id.ok_btn).performClick();
        idle(1);
        assertEquals(scanner.getString(R.string.input_null), ShadowToast.getTextOfLatestToast());
        assertTrue(!scanner.isFinishing());
        scan(scanner, walletCode);
        screen.resume();
        shadowOf(main).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent charge = started();
        PayActivity gateway = Robolectric.buildActivity(PayActivity.class, charge).setup().get();
        waitFor(gateway::isFinishing);
        shadowOf(main).receiveResult(charge, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        idle(1);
        return gateway;
    }

    /**
     * The store's voucher (Tea at 80%; its rule going with member discounts or not) as the sync stores it; she holds a
     * code of it and her level gives 95% (or, without levelDiscount, none); picked on her pay screen.
     */
    private PayFragment payWithHerVoucher(int withMemberDiscount, boolean levelDiscount) throws Exception {
        cn.valririo.www.vo.SdkPromotionCoupon voucher = new cn.valririo.www.vo.SdkPromotionCoupon();
        voucher.setUid(7201);
        voucher.setName("Tea voucher");
        voucher.setEnable(1);
        voucher.setStartDate("2020-01-01 00:00:00");
        voucher.setEndDate("2099-12-31 23:59:59");
        app.db.PromotionCouponTable.getInstance().insertCoupon(voucher);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionrule (uid, userId, type, enable, useType, promotionCouponUid, name, startDatetime, endDatetime, enjoyCustomerDiscount)"
                + " VALUES (7301, 1, 'PromotionProductDiscount', 1, 1, 7201, 'Tea 80%', '2020-01-01 00:00:00', '2099-12-31 23:59:59', ?)", new Object[]{withMemberDiscount});
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionproductdiscount (uid, userId, productUid, discount, promotionRuleUid) VALUES (7311, 1, "
                + StoreFixture.tea.getUid() + ", 80, 7301)", new Object[0]);
        RamStatic.promotionCoupons = app.db.PromotionCouponTable.getInstance().queryCouponsWhere(null, null);
        com.google.gson.JsonObject held = cloud.memberList("customerCoupons").get(0).getAsJsonObject();
        held.addProperty("type", 0);
        held.addProperty("expiredDate", "2099-12-31 23:59:59");
        if (!levelDiscount) {
            cloud.table("SyncCustomer").get(0).getAsJsonObject().addProperty("customerCategoryUid", 201);
            cloud.table("SyncCustomer").get(0).getAsJsonObject().addProperty("discount", 100);
        }
        PayFragment pay = payAsMember();
        pay.getView().findViewById(R.id.coupon_btn).performClick();
        idle(1);
        Fragment coupons = top();
        coupons.getView().findViewById(R.id.general_rb).performClick();
        idle(1);
        androidx.recyclerview.widget.RecyclerView list = coupons.getView().findViewById(R.id.coupon_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        coupons.getView().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> top() == pay);
        return pay;
    }

    /** The screen the sale's screen starts for its result, once it is started. */
    private Intent started() throws InterruptedException {
        idle(1);
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The member found by her phone (behind the cashier's right to search without a card) is chosen for the sale; Pay. */
    private PayFragment payAsMember() throws Exception {
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(SdkCashierAuth.AUTHID_NO_CARD_SEARCH, StoreFixture.cashier,
                new SdkAuth(SdkCashierAuth.AUTHID_NO_CARD_SEARCH, "right"), 1, null, null));
        openMainScreen();
        main.findViewById(R.id.customer_rl).performClick();
        idle(1);
        Fragment login = top();
        ((TextView) login.getView().findViewById(R.id.input_et)).setText("5550201");
        login.getView().findViewById(R.id.search_ib).performClick();
        waitFor(() -> top() instanceof CustomerDetailFragment);
        Thread.sleep(500);
        idle(1);
        top().getView().findViewById(R.id.choose_btn).performClick();
        idle(1);
        return pay();
    }

    /** Types the code on the verification dialog's number keys. */
    private static void typeCode(View dialog, String code) {
        for (char c : code.toCharArray()) {
            dialog.findViewById(new int[]{R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7,
                    R.id.num_8, R.id.num_9}[c - '0']).performClick();
        }
        idle(1);
    }

    /** Opens the points keyboard, types the points, Enter. */
    private static void typePoints(PopPointExMoneyFragment points, String typed) {
        points.getView().findViewById(R.id.point_ll).performClick();
        idle(1);
        for (char c : (typed + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            points.handleKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        idle(1);
    }

    private Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private void onlinePayMethod(String name, int code) {
        ContentValues row = new ContentValues();
        row.put("payMethod", name);
        row.put("payMethodCode", code);
        row.put("enable", 1);
        DatabaseHelper.getDatabase().insert("paymentswitch", null, row);
        RamStatic.reloadPayMethods();
    }

    private void openMainScreen() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        idle(1);
    }

    /** Opens the main screen and taps Pay. */
    private PayFragment openPayScreen() throws InterruptedException {
        openMainScreen();
        return pay();
    }

    /** Taps Pay on the main screen, once the sale is worked out (the screens wait for that, or drop the tap). */
    private PayFragment pay() throws InterruptedException {
        waitFor(() -> !RamStatic.session.isBusy());
        main.findViewById(R.id.checkout_ll).performClick();
        idle(1);
        return (PayFragment) main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
    }

    /** Taps the pay method of the code in the pay screen's list; the sale is worked out again before the next tap. */
    private static void choose(PayFragment pay, int code) throws InterruptedException {
        int at = 0;
        while (pay.payMethods.get(at).getCode() != code) {
            at++;
        }
        pay.payMethodRv.scrollToPosition(at);
        idle(1);
        pay.payMethodRv.findViewHolderForAdapterPosition(at).itemView.performClick();
        idle(1);
        waitFor(() -> !RamStatic.session.isBusy());
    }

    /** A scanner types the code, then Enter. */
    private static void scan(Activity screen, String code) {
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(1);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i > 0 ? " " : "").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
