package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.db.TableHandover;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/** Member jobs from the sale screen's member button, against the cloud stand-in's members (stubs/cloud/store.json). */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();
    private CloudStandIn cloud;
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        StoreFixture.seed();
        cloud = CloudSession.signedIn();
        // the cashier may search members without a card, edit them and recharge them
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        for (long right : new long[]{SdkCashierAuth.AUTHID_NO_CARD_SEARCH, SdkCashierAuth.AUTHID_CUSTOMER_EDIT, SdkCashierAuth.AUTHID_CUSTOMER_RECHARGE}) {
            StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        }
        RamStatic.cashierData.setLoginDatetime("2026-12-15 08:00:00");
        long handoverId = TableHandover.getInstance().insertHandover(0, "2026-12-15 08:00:00");
        RamStatic.handover = TableHandover.getInstance().queryHandovers("id=?", new String[]{"" + handoverId}).get(0);
        // the store's options row as the sync brings it, loaded as the app loads it after that sync
        CloudSession.sync(SyncUserOption.class);
        config.AppSettings.loadUserOptions();
        config.AppSettings.savedMode = 1;
        // the fast-click guard forgets the clicks of an earlier test of the run (the clock starts again)
        cn.valririo.www.util.ClickGuard.reset("");
        cn.valririo.www.util.ClickGuard.reset("searchInput");
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        idle(2);
    }

    @After
    public void stopCloud() {
        cloud.stop();
        app.log.PrinterManager.getInstance().stop();
        app.log.PrinterManager.getInstance().getPrinters().clear();
    }

    @Test
    public void phoneSearchOpensTheMemberWithWhatBelongsToHer() throws Exception {
        search("5559999");
        assertEquals(main.getString(R.string.search_no_customers), shown().getArguments().getString("msg"));

        // her card runs out in ten days, but she is no paid member: no renewal offered
        for (com.google.gson.JsonElement c : cloud.table("SyncCustomer")) {
            if ("5550201".equals(c.getAsJsonObject().get("tel").getAsString())) {
                c.getAsJsonObject().addProperty("expiryDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new java.util.Date(System.currentTimeMillis() + 10 * 86400_000L)));
            }
        }
        CustomerDetailFragment detail = search("5550201");
        assertEquals("Clara Diaz", text(detail, R.id.name_tv));
        assertEquals("50", text(detail, R.id.balance_tv));
        assertEquals("Gold", text(detail, R.id.level_sp));
        assertEquals(android.view.View.GONE, detail.getView().findViewById(R.id.renew_btn).getVisibility());
        assertTrue(cloud.calls.contains("pos/v1/customer/queryAttachedInfo"));
        assertEquals("0", text(detail, R.id.privilege_card_count_tv));
    }

    /** A cash recharge (none of 0) raises her balance in the cloud and its slip prints on the receipt printer. */
    @Test
    public void cashRechargeRaisesTheBalanceAndPrintsItsSlip() throws Exception {
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            app.log.PrinterManager.getInstance().start();
            CustomerDetailFragment detail = search("5550201");
            detail.getView().findViewById(R.id.recharge_btn).performClick();
            idle(5);
            Fragment recharge = top();
            RecyclerView payMethods = recharge.getView().findViewById(R.id.pay_method_rv);
            payMethods.measure(0, 0);
            payMethods.layout(0, 0, 1000, 1000);
            payMethods.findViewHolderForAdapterPosition(0).itemView.performClick();
            ((TextView) recharge.getView().findViewById(R.id.recharge_tv)).setText("0");
            recharge.getView().findViewById(R.id.ok_btn).performClick();
            idle(5);
            assertTrue(cloud.calls.stream().noneMatch(c -> c.startsWith("auth/pad/customer/recharge")));

            ((TextView) recharge.getView().findViewById(R.id.recharge_tv)).setText("100");
            recharge.getView().findViewById(R.id.ok_btn).performClick();
            idle(30);
            assertEquals(main.getString(R.string.customer_recharge_success), shown().getArguments().getString("msg"));
            assertEquals(0, new BigDecimal("150").compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("money").getAsBigDecimal()));
            String slip = new String(cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printed(printer, "\u001dV\u0000"),
                    java.nio.charset.StandardCharsets.ISO_8859_1);
            assertTrue(slip, slip.startsWith("\u001b@") && slip.endsWith("\u001dV\u0000"));
        }
    }

    @Test
    public void passProductListOpensForAMemberWithoutPasses() throws Exception {
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.pass_product_detail_btn).performClick();
        idle(5);
        assertTrue(top() instanceof CustomerPassProductFragment);
        assertEquals(0, ((android.widget.ListView) top().getView().findViewById(R.id.product_list)).getAdapter().getCount());
    }

    @Test
    public void privilegeCardsListTheMembersReturnedCard() throws Exception {
        CustomerDetailFragment detail = search("5550202");
        detail.getView().findViewById(R.id.privilege_card_ll).performClick();
        idle(10);
        Fragment cards = top();
        cards.getView().findViewById(R.id.back_card_tv).performClick();
        android.widget.ListView list = cards.getView().findViewById(R.id.card_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(7101L, ((cn.valririo.www.vo.CustomerPrivilegeCardVO) list.getAdapter().getItem(0)).getUid());
    }

    /**
     * Her one card goes on the sale of orange juice and sparkling water when she is chosen, and its rule as the sync
     * brings it from the cloud (its item grants the juice at 80%) takes 0.50 off the sale; the pay screen shows the card used with that discount.
     */
    @Test
    public void chosenMembersPrivilegeCardGivesTheSaleWhatItsRuleGrants() throws Exception {
        // the store's products are the cloud's alone, as after its store login (the fixture's share their barcodes)
        app.db.DatabaseHelper.getDatabase().delete("product", null, null);
        CloudSession.sync(cn.garravan.valririo.sync.entity.SyncProduct.class, cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule.class,
                cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem.class, cn.garravan.valririo.sync.entity.SyncPromotionRule.class,
                cn.garravan.valririo.sync.entity.SyncPromotionProductDiscount.class);
        StoreFixture.scan(main, cloud.table("SyncProduct").get(0).getAsJsonObject().get("barcode").getAsString());
        StoreFixture.scan(main, cloud.table("SyncProduct").get(1).getAsJsonObject().get("barcode").getAsString());
        assertEquals(0, new BigDecimal("3.50").compareTo(RamStatic.session.sellingData.amount));

        search("5550202").getView().findViewById(R.id.choose_btn).performClick();
        cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.SaleLineEditTest.settle();
        assertEquals(302L, RamStatic.session.sellingData.customer.getUid());
        assertTrue(RamStatic.session.sellingData.discountResult.getCustomerPrivilegeCardUsedResult().get(0).isUsed());
        assertEquals(0, new BigDecimal("3.00").compareTo(RamStatic.session.sellingData.amount));

        main.findViewById(R.id.checkout_ll).performClick();
        idle(5);
        Fragment pay = main.getSupportFragmentManager().findFragmentByTag(cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment.class.getName());
        assertTrue(text(pay, R.id.privilege_card_use_tv).endsWith(cn.valririo.www.util.AmountUtils.formatAmount(new BigDecimal("0.5"))));
    }

    @Test
    public void depositListShowsWhatTheMemberStillHasDeposited() throws Exception {
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.customer_detail_deposit_out).performClick();
        idle(10);
        android.widget.ListView list = top().getView().findViewById(R.id.deposit_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.product_name_tv)).getText().toString().startsWith("Bread("));
    }

    @Test
    public void cardToCardShowsTheCouponsTheMemberHolds() throws Exception {
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.card_to_card_recharge_btn).performClick();
        idle(10);
        assertEquals("1 " + main.getString(R.string.str_page), text(top(), R.id.from_customer_coupon_tv));
    }

    @Test
    public void cardRefundSuggestsTheBalanceWithoutRechargeGifts() throws Exception {
        com.google.gson.JsonObject gift = new com.google.gson.JsonObject();
        gift.addProperty("customerUid", 301);
        gift.addProperty("rechargeMoney", 40);
        gift.addProperty("giftMoney", 10);
        cloud.records("recharges").add(gift);
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.return_card_btn).performClick();
        idle(10);
        String forty = cn.valririo.www.util.AmountUtils.formatDefault(new BigDecimal("40"));
        assertTrue(shown().getArguments().getString("msg").contains(" " + forty + " " + forty));
    }

    @Test
    public void appointmentReminderTakesTheMinutesTheSettingScreenKeeps() {
        app.settings.OptionsStore.putString("appointRemind", "1");
        settings.AppSettings.setAppointmentTimeOutTime(20);
        config.AppSettings.loadSettings();
        assertEquals(20, config.AppSettings.appointmentRemindingTime);
    }

    /** Types the phone number on the member screen the sale screen's member button opens, and searches. */
    /** With the store's birthday reminder on (a synced option), a member whose birthday is today shows the birthday row. */
    @Test
    public void aMembersBirthdayTodayShowsWhenTheReminderIsOn() throws Exception {
        settings.AppSettings.saveClientSystemSettingOption(new com.google.gson.Gson().fromJson(
                "{\"key\":\"customerBirthdayNotification\",\"value\":\"1\"}", cn.valririo.www.mo.ClientSystemSettingOptionValueJson.class));
        for (com.google.gson.JsonElement c : cloud.table("SyncCustomer")) {
            if ("5550201".equals(c.getAsJsonObject().get("tel").getAsString())) {
                c.getAsJsonObject().addProperty("birthday", "1990" + new java.text.SimpleDateFormat("-MM-dd").format(new java.util.Date()));
            }
        }
        CustomerDetailFragment detail = search("5550201");
        assertEquals(android.view.View.VISIBLE, detail.getView().findViewById(R.id.ll_birthday).getVisibility());
    }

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

    /** The dialog last shown over the screens. */
    private Fragment shown() {
        Fragment top = top();
        main.getSupportFragmentManager().beginTransaction().remove(top).commitNowAllowingStateLoss();
        return top;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Lets the cloud answer: the main loop runs with the clock moving on (the screens drop clicks 500 ms apart). */
    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
