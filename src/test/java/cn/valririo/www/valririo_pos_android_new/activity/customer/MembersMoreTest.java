package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.db.AuthDao;
import app.db.TableHandover;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/** More member jobs (add, edit, points, shopping cards, gift packages, level upgrade, guest to member), behind the store's synced rights. */
@RunWith(RobolectricTestRunner.class)
public class MembersMoreTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();
    private CloudStandIn cloud;
    private MainActivity main;
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    @Before
    public void logIn() throws Exception {
        StoreFixture.seed();
        cloud = CloudSession.signedIn();
        // the store's synced rights hold member add and member edit; the cashier may search and edit members
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        for (long right : new long[]{SdkCashierAuth.AUTHID_FORBID_CUSTOMER_ADD, SdkCashierAuth.AUTHID_CUSTOMER_EDIT}) {
            AuthDao.getInstance().saveAuth(new SdkAuth(right, "right"));
        }
        for (long right : new long[]{SdkCashierAuth.AUTHID_NO_CARD_SEARCH, SdkCashierAuth.AUTHID_CUSTOMER_EDIT, SdkCashierAuth.AUTHID_CUSTOMER_RECHARGE}) {
            StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        }
        // the store's options row as the sync brings it, loaded with the account
        CloudSession.sync(SyncUserOption.class);
        ManagerApp.restoreAccount();
        RamStatic.cashierData.setLoginDatetime("2026-12-15 08:00:00");
        long handoverId = TableHandover.getInstance().insertHandover(0, "2026-12-15 08:00:00");
        RamStatic.handover = TableHandover.getInstance().queryHandovers("id=?", new String[]{"" + handoverId}).get(0);
        config.AppSettings.savedMode = 1;
        cn.valririo.www.util.ClickGuard.reset("");
        cn.valririo.www.util.ClickGuard.reset("searchInput");
        screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = screen.get();
        idle(2);
    }

    @After
    public void stopCloud() {
        // the main screen stops listening, so a later test's print service registers its printer once
        screen.pause().stop().destroy();
        cloud.stop();
        app.log.PrinterManager.getInstance().stop();
        app.log.PrinterManager.getInstance().getPrinters().clear();
    }

    /** Members added from the member screen's add button reach the cloud; a taken number is refused. */
    @Test
    public void addedMembersReachTheCloud() throws Exception {
        main.findViewById(R.id.customer_rl).performClick();
        idle(5);
        String[][] inputs = {{"5550301", "Ann Lee"}, {"5550302", "Bo Chen"}, {"M0001", "Clara again"}};
        for (String[] input : inputs) {
            ((TextView) top().getView().findViewById(R.id.input_et)).setText(input[0]);
            cn.valririo.www.util.ClickGuard.reset("");
            top().getView().findViewById(R.id.add_btn).performClick();
            idle(3);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull(started);
            CustomerAddActivity add = Robolectric.buildActivity(CustomerAddActivity.class, started).setup().get();
            add.onWindowFocusChanged(true);
            idle(10);
            ((TextView) add.findViewById(R.id.name_et)).setText(input[1]);
            ((TextView) add.findViewById(R.id.discount_tv)).setText("95");
            cn.valririo.www.util.ClickGuard.reset("");
            add.findViewById(R.id.ok_btn).performClick();
            idle(30);
            // the taken number stays on the screen; the others are added
            assertEquals(!input[0].equals("M0001"), add.isFinishing());
        }
        assertEquals(4, cloud.table("SyncCustomer").size());
        assertEquals("Bo Chen", cloud.table("SyncCustomer").get(3).getAsJsonObject().get("name").getAsString());
    }

    /** A member renamed from her detail menu keeps her level (an empty name is refused), then takes a password. */
    @Test
    public void editedMemberKeepsHerLevelAndTakesAPassword() throws Exception {
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.action_1_tv).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_ll).performClick();
        idle(3);
        Intent editing = shadowOf(main).getNextStartedActivity();
        CustomerEditActivity edit = Robolectric.buildActivity(CustomerEditActivity.class, editing).setup().get();
        edit.onWindowFocusChanged(true);
        idle(10);
        for (String name : new String[]{"", "Clara Ruiz"}) {
            ((TextView) edit.findViewById(R.id.name_et)).setText(name);
            cn.valririo.www.util.ClickGuard.reset("");
            edit.findViewById(R.id.ok_btn).performClick();
            idle(20);
        }
        assertTrue(edit.isFinishing());
        JsonObject clara = cloud.table("SyncCustomer").get(0).getAsJsonObject();
        assertEquals("Clara Ruiz", clara.get("name").getAsString());
        assertEquals(202, clara.get("customerCategoryUid").getAsInt());
        shadowOf(main).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle(5);

        detail.getView().findViewById(R.id.password_edit_btn).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        CustomerPasswordSettingActivity password = Robolectric.buildActivity(CustomerPasswordSettingActivity.class, asked).setup().get();
        for (int key : new int[]{android.view.KeyEvent.KEYCODE_1, android.view.KeyEvent.KEYCODE_3, android.view.KeyEvent.KEYCODE_5,
                android.view.KeyEvent.KEYCODE_7, android.view.KeyEvent.KEYCODE_9, android.view.KeyEvent.KEYCODE_0, android.view.KeyEvent.KEYCODE_ENTER}) {
            password.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
            password.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, key));
            idle(1);
        }
        shadowOf(main).receiveResult(asked, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        idle(10);
        assertEquals("135790", cloud.table("SyncCustomer").get(0).getAsJsonObject().get("password").getAsString());
    }

    /** Points added by hand (nothing is sent for none) and exchanged by hand (not more than she has) change her balance in the cloud. */
    @Test
    public void pointsAddedAndExchangedChangeTheBalance() throws Exception {
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.add_point_btn).performClick();
        idle(5);
        Fragment add = top();
        for (String points : new String[]{"0", "30"}) {
            ((TextView) add.getView().findViewById(R.id.point_tv)).setText(points);
            ((TextView) add.getView().findViewById(R.id.remark_et)).setText("birthday");
            add.getView().findViewById(R.id.ok_btn).performClick();
            idle(20);
        }
        detail.getView().findViewById(R.id.exchange_btn).performClick();
        idle(5);
        Fragment exchange = top();
        exchange.getView().findViewById(R.id.manual_exchange).performClick();
        for (String points : new String[]{"500", "50"}) {
            ((TextView) exchange.getView().findViewById(R.id.point_tv)).setText(points);
            ((TextView) exchange.getView().findViewById(R.id.remark_et)).setText("mug");
            exchange.getView().findViewById(R.id.ok_btn).performClick();
            idle(20);
        }
        assertEquals(100, cloud.table("SyncCustomer").get(0).getAsJsonObject().get("point").getAsInt());
        assertEquals(2, cloud.records("pointExchanges").size());
    }

    /** A Gold member buys the level that can be bought (nothing is paid before a level is picked). */
    @Test
    public void paidUpgradeGivesTheBoughtLevel() throws Exception {
        JsonObject platinum = new JsonObject();
        for (String[] field : new String[][]{{"uid", "203"}, {"discount", "90"}, {"enable", "1"}, {"payUpgrade", "1"}, {"purchaseAmount", "30"}}) {
            platinum.addProperty(field[0], new java.math.BigDecimal(field[1]));
        }
        platinum.addProperty("name", "Platinum");
        cloud.table("SyncCustomercategory").add(platinum);
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.update_btn).performClick();
        idle(10);
        Fragment upgrade = top();
        upgrade.getView().findViewById(R.id.ok_btn).performClick();
        idle(5);
        assertTrue(cloud.calls.stream().noneMatch(c -> c.startsWith("auth/customer/payUpgradeCategory")));
        android.widget.ListView levels = upgrade.getView().findViewById(R.id.pass_product_list);
        levels.performItemClick(levels.getAdapter().getView(0, null, levels), 0, 0);
        androidx.recyclerview.widget.RecyclerView payMethods = upgrade.getView().findViewById(R.id.pay_method_rv);
        payMethods.measure(0, 0);
        payMethods.layout(0, 0, 1000, 1000);
        payMethods.findViewHolderForAdapterPosition(0).itemView.performClick();
        cn.valririo.www.util.ClickGuard.reset("");
        upgrade.getView().findViewById(R.id.ok_btn).performClick();
        idle(30);
        assertEquals(203, cloud.table("SyncCustomer").get(0).getAsJsonObject().get("customerCategoryUid").getAsInt());
        assertEquals(1, cloud.records("payUpgrades").size());
    }

    /** A paid Platinum member due to expire in ten days renews her level: a year more on her expiry date. */
    @Test
    public void paidMemberRenewalMovesTheExpiryDate() throws Exception {
        JsonObject platinum = new JsonObject();
        for (String[] field : new String[][]{{"uid", "203"}, {"discount", "90"}, {"enable", "1"}, {"payUpgrade", "1"}, {"purchaseAmount", "30"}}) {
            platinum.addProperty(field[0], new java.math.BigDecimal(field[1]));
        }
        platinum.addProperty("name", "Platinum");
        cloud.table("SyncCustomercategory").add(platinum);
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.DAY_OF_MONTH, 10);
        JsonObject clara = cloud.table("SyncCustomer").get(0).getAsJsonObject();
        clara.addProperty("customerCategoryUid", 203);
        clara.addProperty("isPayMember", 1);
        clara.addProperty("expiryDate", new java.text.SimpleDateFormat("yyyy-MM-dd 00:00:00").format(due.getTime()));
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.renew_btn).performClick();
        idle(10);
        Fragment renew = top();
        android.widget.ListView levels = renew.getView().findViewById(R.id.pass_product_list);
        levels.performItemClick(levels.getAdapter().getView(0, null, levels), 0, 0);
        androidx.recyclerview.widget.RecyclerView payMethods = renew.getView().findViewById(R.id.pay_method_rv);
        payMethods.measure(0, 0);
        payMethods.layout(0, 0, 1000, 1000);
        payMethods.findViewHolderForAdapterPosition(0).itemView.performClick();
        cn.valririo.www.util.ClickGuard.reset("");
        renew.getView().findViewById(R.id.ok_btn).performClick();
        idle(30);
        due.add(java.util.Calendar.YEAR, 1);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd 00:00:00").format(due.getTime()), clara.get("expiryDate").getAsString());
    }

    /** Two of the store's gift packages bought for a member reach the cloud as one sale of their total (none chosen sends nothing). */
    @Test
    public void giftPackagesBoughtForAMemberReachTheCloud() throws Exception {
        String[][] packages = {{"801", "Tea box", "12.50"}, {"802", "Bread basket", "8.00"}};
        for (String[] p : packages) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("uid", p[0]);
            row.put("userId", 3001);
            row.put("name", p[1]);
            row.put("sellPrice", p[2]);
            row.put("showInRShop", 1);
            app.db.DatabaseHelper.getDatabase().insert("giftPackage", null, row);
        }
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.buy_gift_package_btn).performClick();
        idle(10);
        Fragment buy = top();
        cn.valririo.www.util.ClickGuard.reset("");
        buy.getView().findViewById(R.id.ok_btn).performClick();
        idle(5);
        assertTrue(cloud.calls.stream().noneMatch(c -> c.startsWith("pos/v1/customer/buyGiftPackage")));
        android.widget.ListView list = buy.getView().findViewById(R.id.gift_package_list);
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        androidx.recyclerview.widget.RecyclerView payMethods = buy.getView().findViewById(R.id.pay_method_rv);
        payMethods.measure(0, 0);
        payMethods.layout(0, 0, 1000, 1000);
        payMethods.findViewHolderForAdapterPosition(0).itemView.performClick();
        cn.valririo.www.util.ClickGuard.reset("");
        buy.getView().findViewById(R.id.ok_btn).performClick();
        idle(30);
        JsonObject sale = cloud.records("giftPackageSales").get(0).getAsJsonObject();
        assertEquals(0, new java.math.BigDecimal("20.50").compareTo(sale.get("totalAmount").getAsBigDecimal()));
        assertEquals(2, sale.getAsJsonArray("items").size());
    }

    /** A shopping card bought for a member under the store's card rule holds what was paid (nothing is paid before a rule is picked). */
    @Test
    public void boughtShoppingCardHoldsWhatWasPaid() throws Exception {
        android.content.ContentValues cardKind = new android.content.ContentValues();
        cardKind.put("uid", 951);
        cardKind.put("name", "Card 50");
        cardKind.put("enable", 1);
        app.db.DatabaseHelper.getDatabase().insert("shoppingcardrule", null, cardKind);
        JsonObject rule = new JsonObject();
        for (String[] field : new String[][]{{"uid", "901"}, {"customerCategoryUid", "0"}, {"requireAmount", "50"}, {"chargeType", "1"},
                {"chargeShoppingCardRuleUid", "951"}, {"giftAmount", "5"}, {"giftType", "0"}, {"enable", "1"}}) {
            rule.addProperty(field[0], new java.math.BigDecimal(field[1]));
        }
        cloud.table("SyncChargeRule").add(rule);
        android.content.ContentValues local = new android.content.ContentValues();
        for (String field : rule.keySet()) {
            local.put(field, rule.get(field).getAsString());
        }
        app.db.DatabaseHelper.getDatabase().insert("chargerule", null, local);
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.buy_shopping_card_btn).performClick();
        idle(10);
        Fragment buy = top();
        buy.getView().findViewById(R.id.ok_btn).performClick();
        idle(5);
        assertTrue(cloud.calls.stream().noneMatch(c -> c.startsWith("auth/pad/customer/recharge")));
        android.widget.ListView rules = buy.getView().findViewById(R.id.pass_product_list);
        rules.performItemClick(rules.getAdapter().getView(0, null, rules), 0, 0);
        androidx.recyclerview.widget.RecyclerView payMethods = buy.getView().findViewById(R.id.pay_method_rv);
        payMethods.measure(0, 0);
        payMethods.layout(0, 0, 1000, 1000);
        payMethods.findViewHolderForAdapterPosition(0).itemView.performClick();
        cn.valririo.www.util.ClickGuard.reset("");
        buy.getView().findViewById(R.id.ok_btn).performClick();
        idle(30);
        // her balance stays; the card holds the 50 paid and the 5 given, and shows when she is looked up again
        assertEquals(0, new java.math.BigDecimal("50").compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("money").getAsBigDecimal()));
        main.onBackPressed();
        idle(5);
        detail = search("5550201");
        detail.getView().findViewById(R.id.shopping_card_detail_btn).performClick();
        idle(5);
        android.widget.ListView cards = top().getView().findViewById(R.id.product_list);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals(0, new java.math.BigDecimal("55").compareTo(((cn.valririo.www.vo.SdkShoppingCard) cards.getAdapter().getItem(0)).getBalance()));
    }

    /** A recharge under a rule that gives gift items shows them (the rule's own popup) and is recorded with its gift. */
    @Test
    public void rechargeUnderAGiftRuleIsRecordedWithItsGift() throws Exception {
        com.tencent.wcdb.database.SQLiteDatabase db = app.db.DatabaseHelper.getDatabase();
        db.execSQL("INSERT INTO chargerule (uid, requireAmount, giftAmount, giftPoint, giftType, enable, customerCategoryUid, chargeType, ruleType)"
                + " VALUES (911, 100, 20, 10, 4, 1, 0, 0, 0)", new Object[0]);
        db.execSQL("INSERT INTO chargeRuleGiftItem (uid, chargeRuleUid, giftType, giftAmount, giftPoint) VALUES (1, 911, 0, 20, 0), (2, 911, 2, 0, 10)", new Object[0]);
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.recharge_btn).performClick();
        idle(5);
        Fragment recharge = top();
        ((TextView) recharge.getView().findViewById(R.id.recharge_tv)).setText("100");
        idle(2);
        android.widget.ListView rules = recharge.getView().findViewById(R.id.pass_product_list);
        rules.getAdapter().getView(0, null, rules).findViewById(R.id.ll_more).performClick();
        idle(5);
        assertEquals(2, ((android.widget.ListView) top().getView().findViewById(R.id.gift_lv)).getAdapter().getCount());
        top().getView().findViewById(R.id.ok_btn).performClick();
        idle(3);
        androidx.recyclerview.widget.RecyclerView payMethods = recharge.getView().findViewById(R.id.pay_method_rv);
        payMethods.measure(0, 0);
        payMethods.layout(0, 0, 1000, 1000);
        payMethods.findViewHolderForAdapterPosition(0).itemView.performClick();
        cn.valririo.www.util.ClickGuard.reset("");
        recharge.getView().findViewById(R.id.ok_btn).performClick();
        idle(30);
        JsonObject recorded = cloud.records("recharges").get(cloud.records("recharges").size() - 1).getAsJsonObject();
        assertEquals(911, recorded.get("chargeRuleUid").getAsInt());
        assertEquals(0, new java.math.BigDecimal("170").compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("money").getAsBigDecimal()));
        // and the rule's 10 gift points (120 before)
        assertEquals(130, cloud.table("SyncCustomer").get(0).getAsJsonObject().get("point").getAsInt());
    }

    /** One of a member's two recharge records, opened from her history, is reprinted on the receipt printer. */
    @Test
    public void rechargeRecordIsReprintedOnTheReceiptPrinter() throws Exception {
        for (int uid : new int[]{9011, 9012}) {
            JsonObject recharge = new JsonObject();
            recharge.addProperty("uid", uid);
            recharge.addProperty("customerUid", 301);
            recharge.addProperty("datetime", "2026-12-0" + (uid - 9010) + " 10:00:00");
            recharge.addProperty("rechargeMoney", uid - 8990);
            recharge.addProperty("giftMoney", 5);
            recharge.addProperty("payMethod", "Cash");
            recharge.addProperty("payMethodCode", 1);
            recharge.addProperty("cashierUid", 1);
            cloud.records("recharges").add(recharge);
        }
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            app.log.PrinterManager.getInstance().start();
            CustomerDetailFragment detail = search("5550201");
            detail.getView().findViewById(R.id.action_1_tv).performClick();
            shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.history_ll).performClick();
            idle(3);
            CustomerRechargeOrResumeHistoryActivity history = Robolectric.buildActivity(CustomerRechargeOrResumeHistoryActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            idle(10);
            ((android.widget.RadioButton) history.findViewById(R.id.recharge_rb)).setChecked(true);
            idle(10);
            android.widget.ListView records = history.findViewById(R.id.recharge_lv);
            records.getAdapter().getView(1, null, records).findViewById(R.id.detail_tv).performClick();
            idle(5);
            List<Fragment> shown = history.getSupportFragmentManager().getFragments();
            shown.get(shown.size() - 1).getView().findViewById(R.id.print_btn).performClick();
            String slip = new String(cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
            assertTrue(slip, slip.startsWith("\u001b@") && slip.endsWith("\u001dV\u0000"));
        }
    }

    /** A member's balance moved to another member's card (picking herself is refused) prints the renewal slip. */
    @Test
    public void cardToCardRenewalPrintsItsSlip() throws Exception {
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            app.log.PrinterManager.getInstance().start();
            CustomerDetailFragment detail = search("5550201");
            detail.getView().findViewById(R.id.card_to_card_recharge_btn).performClick();
            idle(10);
            Fragment renew = top();
            cn.valririo.www.util.ClickGuard.reset("");
            renew.getView().findViewById(R.id.add_to_customer_ll).performClick();
            idle(5);
            Fragment pick = top();
            for (String phone : new String[]{"5550201", "5550202"}) {
                ((TextView) pick.getView().findViewById(R.id.input_et)).setText(phone);
                pick.getView().findViewById(R.id.search_ib).performClick();
                idle(20);
                if (phone.endsWith("1")) {
                    ((androidx.fragment.app.DialogFragment) top()).dismissAllowingStateLoss();
                    idle(2);
                }
            }
            cn.valririo.www.util.ClickGuard.reset("");
            renew.getView().findViewById(R.id.ok_btn).performClick();
            idle(3);
            cn.valririo.www.util.ClickGuard.reset("");
            ((androidx.fragment.app.DialogFragment) top()).getDialog().findViewById(R.id.ok_btn).performClick();
            String slip = new String(cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
            assertTrue(slip, slip.startsWith("\u001b@") && slip.endsWith("\u001dV\u0000"));
            assertEquals(0, cloud.table("SyncCustomer").get(0).getAsJsonObject().get("enable").getAsInt());
        }
    }

    /** Two coupons found by their code range and sold in a batch for cash print their slip (codes of unlike length are refused). */
    @Test
    public void couponBatchSalePrintsItsSlip() throws Exception {
        JsonObject voucher = new JsonObject();
        for (String[] field : new String[][]{{"uid", "601"}, {"name", "Voucher"}, {"sellingPrice", "18"}, {"enable", "1"}, {"clientSalable", "1"},
                {"startDate", "2020-01-01 00:00:00"}, {"endDate", "2099-12-31 23:59:59"}}) {
            voucher.addProperty(field[0], field[1]);
        }
        // the store's coupon as the cloud keeps it and the sync stored it
        cloud.table("SyncPromotionCoupon").add(voucher);
        app.db.PromotionCouponTable.getInstance().insertCoupon(new com.google.gson.Gson().fromJson(voucher, cn.valririo.www.vo.SdkPromotionCoupon.class));
        for (int i = 1; i <= 2; i++) {
            JsonObject code = new JsonObject();
            code.addProperty("promotionCouponUid", 601);
            code.addProperty("promotionCouponCodeId", 7000 + i);
            code.addProperty("promotionCouponCode", "C100" + i);
            code.addProperty("sold", 0);
            cloud.records("couponCodes").add(code);
        }
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            app.log.PrinterManager.getInstance().start();
            main.handleActionCode(36);
            cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponBatchSaleActivity sale = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponBatchSaleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            idle(6);
            sale.findViewById(R.id.coupon_tv).performClick();
            idle(6);
            android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            androidx.recyclerview.widget.RecyclerView coupons = picker.findViewById(R.id.coupon_rv);
            coupons.measure(0, 0);
            coupons.layout(0, 0, 1000, 1000);
            coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ll).performClick();
            idle(6);
            picker.findViewById(R.id.ok_btn).performClick();
            idle(6);
            for (String end : new String[]{"C10020", "C1002"}) {
                ((TextView) sale.findViewById(R.id.start_coupon_no_et)).setText("C1001");
                ((TextView) sale.findViewById(R.id.end_coupon_no_et)).setText(end);
                sale.findViewById(R.id.search_btn).performClick();
                idle(10);
            }
            assertEquals(1, cloud.calls.stream().filter(c -> c.toLowerCase().startsWith("auth/promotioncoupon/querycouponsbyrange")).count());
            // the subtotal line: two coupons, 36 in all
            String subtotal = ((TextView) sale.findViewById(R.id.coupon_selected_subtotal_tv)).getText().toString();
            assertTrue(subtotal, subtotal.matches(".*\\b2\\b.*\\b36\\b.*"));
            sale.findViewById(R.id.next_btn).performClick();
            idle(6);
            List<Fragment> shown = sale.getSupportFragmentManager().getFragments();
            shown.get(shown.size() - 1).getView().findViewById(R.id.ok_btn).performClick();
            idle(20);
            String slip = new String(cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
            // a cash sale opens the drawer before the slip, which lists the coupons sold, then their amount
            assertTrue(slip, slip.startsWith("\u001bp\u0000") && slip.contains("\u001b@") && slip.endsWith("\u001dV\u0000"));
            assertTrue(slip, slip.matches("(?s).*C1001\\D.*C1002\\D.*\\D36\\D.*"));
        }
        JsonObject group = cloud.records("couponSales").get(0).getAsJsonObject().getAsJsonArray("activeCodeGroups").get(0).getAsJsonObject();
        assertEquals(2, group.getAsJsonArray("activeCouponCodes").size());
        assertEquals(18, group.get("sellPrice").getAsInt());
    }

    /** At checkout a member's sale is offered the charge rule it reaches (not the one needing more); the recharge is recorded. */
    @Test
    public void recommendedRechargeAtCheckoutIsRecorded() throws Exception {
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO chargerule (uid, requireAmount, requireAmountRate, giftAmount, giftPoint, enable, customerCategoryUid, chargeType, ruleType)"
                + " VALUES (921, 50, 500, 10, 0, 1, 0, 0, 1), (922, 100, 500, 30, 0, 1, 0, 0, 1)", new Object[0]);
        // the store's options as the sync stores them (the sale's rules are read for its store)
        StoreFixture.openShift();
        search("5550201").getView().findViewById(R.id.choose_btn).performClick();
        idle(5);
        RamStatic.session.addProduct(new cn.valririo.www.mo.Product(StoreFixture.tea, java.math.BigDecimal.ONE));
        RamStatic.session.addProduct(new cn.valririo.www.mo.Product(StoreFixture.bread, java.math.BigDecimal.ONE));
        idle(10);
        main.findViewById(R.id.checkout_ll).performClick();
        idle(20);
        top().getView().findViewById(R.id.recharge_btn).performClick();
        idle(5);
        Fragment offer = top();
        // the rule reached is offered for the sale's amount (13.50 less her 5%)
        assertEquals(app.config.DeviceUtil.currencySymbol + "12.83", ((TextView) offer.getView().findViewById(R.id.require_amount_tv)).getText().toString());
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            app.log.PrinterManager.getInstance().start();
            offer.getView().findViewById(R.id.print_cb).performClick();
            offer.getView().findViewById(R.id.ok_btn).performClick();
            idle(30);
            String slip = new String(cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
            // paid in cash: the drawer opens, then the ticked slip is printed and cut
            assertTrue(slip, slip.startsWith("\u001bp\u0000") && slip.contains("\u001b@") && slip.endsWith("\u001dV\u0000"));
        }
        JsonObject recorded = cloud.records("recharges").get(cloud.records("recharges").size() - 1).getAsJsonObject();
        assertEquals(921, recorded.get("chargeRuleUid").getAsInt());
        assertEquals(0, new java.math.BigDecimal("72.83").compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("money").getAsBigDecimal()));
    }

    /** Types the phone number on the member screen the sale screen's member button opens, and searches. */
    private CustomerDetailFragment search(String phone) throws Exception {
        if (!(top() instanceof CustomerLoginFragment)) {
            main.findViewById(R.id.customer_rl).performClick();
            idle(5);
        }
        Fragment login = top();
        ((TextView) login.getView().findViewById(R.id.input_et)).setText(phone);
        login.getView().findViewById(R.id.search_ib).performClick();
        idle(30);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomerDetailFragment) {
                return (CustomerDetailFragment) f;
            }
        }
        return null;
    }

    private Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the cloud answer: the main loop runs with the clock moving on (the screens drop clicks 500 ms apart). */
    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
