package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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

/** Member jobs from the member detail screen (tags, balance breakdown, recharge records ...) against the cloud stand-in's "mem" part. */
@RunWith(RobolectricTestRunner.class)
public class MembersExtraTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();
    private CloudStandIn cloud;
    private MainActivity main;
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    @Before
    public void logIn() throws Exception {
        StoreFixture.seed();
        cloud = CloudSession.signedIn();
        RamStatic.valririoAccount.setUserId(3001);
        // the cashier may search, edit and recharge members and void a recharge
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        for (long right : new long[]{SdkCashierAuth.AUTHID_NO_CARD_SEARCH, SdkCashierAuth.AUTHID_CUSTOMER_EDIT, SdkCashierAuth.AUTHID_CUSTOMER_RECHARGE, 1618890091953060318L, 1369619075620298463L}) {
            StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        }
        RamStatic.cashierData.setLoginDatetime("2026-12-15 08:00:00");
        long handoverId = TableHandover.getInstance().insertHandover(0, "2026-12-15 08:00:00");
        RamStatic.handover = TableHandover.getInstance().queryHandovers("id=?", new String[]{"" + handoverId}).get(0);
        // the store's options row as the sync brings it, loaded as the app loads it after that sync
        CloudSession.sync(SyncUserOption.class);
        config.AppSettings.loadUserOptions();
        config.AppSettings.savedMode = 1;
        cn.valririo.www.util.ClickGuard.reset("");
        cn.valririo.www.util.ClickGuard.reset("searchInput");
        screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = screen.get();
        idle(2);
    }

    @After
    public void stopCloud() {
        // the sale screen of this test stops listening, so a later test's sale is answered once
        screen.pause().stop().destroy();
        cloud.stop();
        app.log.PrinterManager.getInstance().stop();
        app.log.PrinterManager.getInstance().getPrinters().clear();
    }

    /** Tags picked for a member (a read-only tag refuses the tap) become her tags in the cloud. */
    @Test
    public void pickedTagsBecomeTheMembersTags() throws Exception {
        com.tencent.wcdb.database.SQLiteDatabase db = app.db.DatabaseHelper.getDatabase();
        db.execSQL("INSERT INTO customerTagGroup (userId, uid, name) VALUES (3001, 3001, 'Taste'), (3001, 20000, 'Dynamic')");
        db.execSQL("INSERT INTO customertag (userId, uid, name, groupUid) VALUES (3001, 3101, 'Spicy', 3001), (3001, 3102, 'Sweet', 3001), "
                + "(3001, 3103, 'Regular', 0), (3001, 3104, 'Active', 20000)");
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.tag_edit_btn).performClick();
        idle(5);
        Fragment edit = top();
        RecyclerView tags = edit.getView().findViewById(R.id.tag_rcv);
        tags.measure(0, 0);
        tags.layout(0, 0, 1000, 2000);
        for (String name : new String[]{"Spicy", "Active", "Regular", "Sweet"}) {
            for (int i = 0; i < tags.getChildCount(); i++) {
                TextView tag = tags.getChildAt(i).findViewById(R.id.name_tv);
                if (tag != null && name.equals(tag.getText().toString())) {
                    tag.performClick();
                }
            }
            tags.layout(0, 0, 1000, 2000);
        }
        edit.getView().findViewById(R.id.ok_btn).performClick();
        idle(20);
        Set<String> held = new HashSet<>();
        for (com.google.gson.JsonElement e : cloud.memberList("customerTagMappings")) {
            held.add(e.getAsJsonObject().get("customerTagUid").getAsString());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("3101", "3102", "3103")), held);
    }

    /** The balance breakdown splits the balance into recharged and given money and adds up the recharges still waiting to take effect. */
    @Test
    public void balanceBreakdownShowsGiftsAndWaitingRecharges() throws Exception {
        cloud.table("SyncCustomer").get(0).getAsJsonObject().addProperty("giftMoney", 10);
        for (String[] wait : new String[][]{{"2026-12-20", "100", "20"}, {"2026-12-27", "30", "0"}}) {
            JsonObject log = new JsonObject();
            log.addProperty("customerUid", 301);
            log.addProperty("delayRechargeTime", wait[0]);
            log.addProperty("delayRechargeMoney", new BigDecimal(wait[1]));
            log.addProperty("delayGiftMoney", new BigDecimal(wait[2]));
            cloud.memberList("unExecuteRechargeDelayEffectiveLogs").add(log);
        }
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.balance_details).performClick();
        idle(10);
        Fragment balance = top();
        assertEquals("￥40.00", text(balance, R.id.enble_recharge));
        assertEquals("￥10.00", text(balance, R.id.enble_gift));
        assertEquals("￥150.00", text(balance, R.id.delay_cash));
        assertEquals(2, ((ListView) balance.getView().findViewById(R.id.detail_rcv)).getAdapter().getCount());
    }

    /** The member's recharge records list her recharges; today's is voided (taken out of her balance), an older one is refused. */
    @Test
    public void todaysRechargeIsVoidedFromTheRecords() throws Exception {
        String today = cn.valririo.www.util.DateUtil.getNowDateTime();
        for (Object[] r : new Object[][]{{9001, "2026-01-05 10:00:00", "30"}, {9002, today, "20"}}) {
            JsonObject recharge = new JsonObject();
            recharge.addProperty("uid", (Integer) r[0]);
            recharge.addProperty("customerUid", 301);
            recharge.addProperty("datetime", (String) r[1]);
            recharge.addProperty("rechargeMoney", new BigDecimal((String) r[2]));
            recharge.addProperty("giftMoney", 5);
            recharge.addProperty("payMethod", "Cash");
            recharge.addProperty("payMethodCode", 1);
            recharge.addProperty("cashierUid", 1);
            cloud.records("recharges").add(recharge);
        }
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.action_1_tv).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.history_ll).performClick();
        idle(3);
        CustomerRechargeOrResumeHistoryActivity history = Robolectric.buildActivity(CustomerRechargeOrResumeHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle(10);
        ((android.widget.RadioButton) history.findViewById(R.id.recharge_rb)).setChecked(true);
        idle(10);
        ListView records = history.findViewById(R.id.recharge_lv);
        assertEquals(2, records.getAdapter().getCount());
        for (int i = 1; i >= 0; i--) {
            records.getAdapter().getView(i, null, records).findViewById(R.id.detail_tv).performClick();
            idle(5);
            List<Fragment> shown = history.getSupportFragmentManager().getFragments();
            shown.get(shown.size() - 1).getView().findViewById(R.id.invalid_btn).performClick();
            idle(20);
        }
        assertEquals(1, cloud.records("rechargeRefunds").size());
        assertEquals(0, new BigDecimal("25").compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("money").getAsBigDecimal()));
    }

    /**
     * Menu code 39 reports a member's card lost and cancels the report (nothing is searched for an empty number); her
     * balance and points then move to another member's card (picking herself is refused), and her old card is disabled.
     */
    @Test
    public void lostCardIsReportedAndItsBalanceMovesToTheNewCard() throws Exception {
        main.handleActionCode(39);
        cn.valririo.www.valririo_pos_android_new.activity.customer.loss_repost.CustomerLossReportForCardActivity loss = Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.customer.loss_repost.CustomerLossReportForCardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) loss.findViewById(android.R.id.content)).getChildAt(0);
        int calls = cloud.calls.size();
        for (String number : new String[]{"", "5550201"}) {
            ((TextView) form.getChildAt(1)).setText(number);
            form.getChildAt(2).performClick();
            idle(10);
        }
        assertEquals(calls + 1, cloud.calls.size());
        for (int button = 4; button <= 5; button++) {
            form.getChildAt(button).performClick();
            idle(3);
            List<Fragment> shown = loss.getSupportFragmentManager().getFragments();
            cn.valririo.www.util.ClickGuard.reset("");
            ((androidx.fragment.app.DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.ok_btn).performClick();
            idle(15);
            assertEquals(button == 4 ? 1 : 0, cloud.table("SyncCustomer").get(0).getAsJsonObject().get("isLoss").getAsInt());
        }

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
                assertTrue(pick.isAdded() && top() instanceof androidx.fragment.app.DialogFragment);
                ((androidx.fragment.app.DialogFragment) top()).dismissAllowingStateLoss();
                idle(2);
            }
        }
        cn.valririo.www.util.ClickGuard.reset("");
        renew.getView().findViewById(R.id.ok_btn).performClick();
        idle(3);
        cn.valririo.www.util.ClickGuard.reset("");
        ((androidx.fragment.app.DialogFragment) top()).getDialog().findViewById(R.id.ok_btn).performClick();
        idle(40);
        JsonObject old = cloud.table("SyncCustomer").get(0).getAsJsonObject(), now = cloud.table("SyncCustomer").get(1).getAsJsonObject();
        assertEquals(0, old.get("enable").getAsInt());
        assertEquals(0, new BigDecimal("50").compareTo(now.get("money").getAsBigDecimal()));
        assertEquals(0, new BigDecimal("130").compareTo(now.get("point").getAsBigDecimal()));
        assertEquals("302", cloud.memberList("customerCoupons").get(0).getAsJsonObject().get("customerUid").getAsString());
    }

    /** One of a member's two pass products is taken back from her pass list (a cancelled confirmation keeps it). */
    @Test
    public void passProductIsTakenBack() throws Exception {
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO passproduct (uid, userId, description, productUid, times, price, enable) VALUES "
                + "(601, 3001, 'Tea x10', 101, 10, 80, 1), (602, 3001, 'Bread x5', 102, 5, 15, 1)");
        for (int[] held : new int[][]{{6101, 601, 7}, {6102, 602, 5}}) {
            JsonObject pass = new JsonObject();
            pass.addProperty("uid", held[0]);
            pass.addProperty("customerUid", 301);
            pass.addProperty("passProductUid", held[1]);
            pass.addProperty("availableTimes", held[2]);
            cloud.memberList("passProducts").add(pass);
        }
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.pass_product_detail_btn).performClick();
        idle(5);
        top().getView().findViewById(R.id.action_2_tv).performClick();
        idle(5);
        Fragment refund = top();
        ListView passes = refund.getView().findViewById(R.id.lv);
        assertEquals(2, passes.getAdapter().getCount());
        for (int ok : new int[]{R.id.cancel_btn, R.id.ok_btn}) {
            cn.valririo.www.util.ClickGuard.reset("");
            passes.getAdapter().getView(0, null, passes).findViewById(R.id.consume_btn).performClick();
            idle(3);
            cn.valririo.www.util.ClickGuard.reset("");
            ((androidx.fragment.app.DialogFragment) top()).getDialog().findViewById(ok).performClick();
            idle(15);
        }
        assertEquals(1, cloud.memberList("passProducts").size());
        assertEquals(1, cloud.records("passProductRefunds").size());
    }

    /** Two products are exchanged for the member's points (80 + 30 of her 120); the exchange ticket takes them off in the cloud. */
    @Test
    public void productsAreExchangedForPoints() throws Exception {
        RamStatic.customerPointExchangeProducts = new ArrayList<>();
        for (long[] rule : new long[][]{{101, 80}, {102, 30}}) {
            cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct exchange = new cn.garravan.valririo.checkout.domain.CustomerPointExchangeProduct();
            exchange.setProductUid(rule[0]);
            exchange.setPointExchangeOneProduct(BigDecimal.valueOf(rule[1]));
            RamStatic.customerPointExchangeProducts.add(exchange);
        }
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.exchange_btn).performClick();
        idle(5);
        Fragment exchange = top();
        ListView products = exchange.getView().findViewById(R.id.product_list);
        for (int i = 0; i < 2; i++) {
            products.performItemClick(null, i, i);
        }
        exchange.getView().findViewById(R.id.ok_btn).performClick();
        idle(40);
        assertEquals(1, cloud.records("tickets").size());
        JsonObject ticket = cloud.records("tickets").get(0).getAsJsonObject();
        assertEquals(0, new BigDecimal("110").compareTo(ticket.get("customerPoint").getAsBigDecimal()));
        assertEquals(0, BigDecimal.TEN.compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("point").getAsBigDecimal()));
    }

    /** A pass product of the two on sale is bought for the member (cash) from her pass list; she then holds it in the cloud with its times. */
    @Test
    public void passProductIsBought() throws Exception {
        long right = 1376285462371437378L;
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO passproduct (uid, userId, description, productUid, times, price, enable) VALUES "
                + "(601, 3001, 'Tea x10', 101, 10, 80, 1), (603, 3001, 'Visits x4', NULL, 4, 20, 1)");
        RamStatic.refreshPassProducts();
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.pass_product_detail_btn).performClick();
        idle(5);
        top().getView().findViewById(R.id.buy_btn).performClick();
        idle(5);
        ListView passes = top().getView().findViewById(R.id.lv);
        assertEquals(2, passes.getAdapter().getCount());
        cn.valririo.www.util.ClickGuard.reset("");
        passes.getAdapter().getView(1, null, passes).findViewById(R.id.consume_btn).performClick();
        idle(6);
        top().getView().findViewById(R.id.ok_btn).performClick();
        idle(30);
        JsonObject pass = cloud.memberList("passProducts").get(0).getAsJsonObject();
        assertEquals("603", pass.get("passProductUid").getAsString());
        assertEquals(4, pass.get("availableTimes").getAsInt());
    }

    /** Two uses of the member's tea pass (7 left) at the till save one ticket paid by the pass, close the use screen and leave 5 in the cloud; more uses than left are refused. */
    @Test
    public void passProductIsUsedAtTheTill() throws Exception {
        holdsPasses(null);
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.pass_product_detail_btn).performClick();
        idle(5);
        ListView passes = top().getView().findViewById(R.id.product_list);
        cn.valririo.www.util.ClickGuard.reset("");
        row(passes, "Tea x10").findViewById(R.id.consume_btn).performClick();
        idle(5);
        Fragment use = top();
        for (String times : new String[]{"8", "1"}) {
            ((TextView) use.getView().findViewById(R.id.use_time_tv)).setText(times);
            use.getView().findViewById(R.id.add_ib).performClick();
            idle(2);
            cn.valririo.www.util.ClickGuard.reset("PopPassProductUseFragment.ok_btn");
            use.getView().findViewById(R.id.ok_btn).performClick();
            idle(40);
        }
        assertTrue(!use.isAdded());
        assertEquals(1, cloud.records("tickets").size());
        assertEquals(5, cloud.memberList("passProducts").get(0).getAsJsonObject().get("availableTimes").getAsInt());
    }

    /** The member's tea pass is extended by 10 days from her pass list; the cloud keeps its new end date (more than 60 days is refused). */
    @Test
    public void passProductIsExtended() throws Exception {
        long right = 1359303148917950927L;
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        holdsPasses("2027-01-10");
        CustomerDetailFragment detail = search("5550201");
        detail.getView().findViewById(R.id.pass_product_detail_btn).performClick();
        idle(5);
        top().getView().findViewById(R.id.action_1_tv).performClick();
        idle(5);
        ListView passes = top().getView().findViewById(R.id.lv);
        cn.valririo.www.util.ClickGuard.reset("");
        row(passes, "Tea x10").findViewById(R.id.consume_btn).performClick();
        idle(5);
        Fragment days = top();
        for (String n : new String[]{"90", "10"}) {
            ((TextView) days.getView().findViewById(R.id.days_tv)).setText(n);
            days.getView().findViewById(R.id.root_ll).performClick();
            idle(20);
        }
        assertEquals(1, cloud.records("passProductExtensions").size());
        assertTrue(cloud.memberList("passProducts").get(0).getAsJsonObject().get("expireDate").getAsString().startsWith("2027-01-20"));
    }

    /** The store sells a 10-use tea pass and a 5-use bread pass; the member holds them with 7 and 5 uses left, each ending on the day given. */
    private void holdsPasses(String end) {
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO passproduct (uid, userId, description, productUid, times, price, enable) VALUES "
                + "(601, 3001, 'Tea x10', 101, 10, 80, 1), (602, 3001, 'Bread x5', 102, 5, 15, 1)");
        for (int[] held : new int[][]{{6101, 601, 7}, {6102, 602, 5}}) {
            JsonObject pass = new JsonObject();
            pass.addProperty("uid", held[0]);
            pass.addProperty("customerUid", 301);
            pass.addProperty("passProductUid", held[1]);
            pass.addProperty("availableTimes", held[2]);
            pass.addProperty("expireDate", end);
            cloud.memberList("passProducts").add(pass);
        }
    }

    /** A take-out of the member's deposited goods brings her cloud deposit down and her deposit history lists it. */
    @Test
    public void depositedGoodsAreTakenOutAndListed() throws Exception {
        for (int[] step : new int[][]{{R.id.deposit_take_btn, 0}, {R.id.num_2, R.id.ok_btn}, {R.id.remark_et, R.id.ok_btn}}) {
            if (step[0] == R.id.deposit_take_btn) {
                search("5550201").getView().findViewById(R.id.customer_detail_deposit_out).performClick();
                idle(10);
                ListView held = top().getView().findViewById(R.id.deposit_list);
                cn.valririo.www.util.ClickGuard.reset("");
                held.getAdapter().getView(0, null, held).findViewById(R.id.deposit_take_btn).performClick();
            }
            for (int id : step) {
                if (id != 0 && id != R.id.deposit_take_btn) {
                    cn.valririo.www.util.ClickGuard.reset("");
                    Fragment f = top();
                    View root = f.getView() != null && f.getView().findViewById(id) != null ? f.getView() : ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
                    if (id == R.id.remark_et) {
                        ((TextView) root.findViewById(id)).setText("door");
                    } else {
                        root.findViewById(id).performClick();
                    }
                    idle(3);
                }
            }
            idle(10);
        }
        JsonObject bread = cloud.memberList("productDeposits").get(0).getAsJsonObject();
        assertEquals("0", bread.get("quantity").getAsBigDecimal().toPlainString());
        search("5550201").getView().findViewById(R.id.customer_detail_deposit_out).performClick();
        idle(10);
        top().getView().findViewById(R.id.action_1_tv).performClick();
        idle(10);
        ListView history = top().getView().findViewById(R.id.deposit_list);
        assertEquals(1, history.getAdapter().getCount() - history.getFooterViewsCount());
    }

    /**
     * The member's 2 deposited bread are exchanged for 2 fresh bread found by the exchange screen's search (her detail
     * underneath takes no deposit-in from it); the cloud takes the deposit out with the exchange remark and the list is emptied.
     */
    @Test
    public void depositedGoodsAreExchanged() throws Exception {
        search("5550201").getView().findViewById(R.id.customer_detail_deposit_out).performClick();
        idle(10);
        top().getView().findViewById(R.id.deposit_replace_btn).performClick();
        idle(5);
        Fragment exchange = top();
        android.view.ViewGroup screen = (android.view.ViewGroup) exchange.getView();
        ListView held = (ListView) screen.getChildAt(1);
        held.performItemClick(null, 0, 0);
        screen.getChildAt(2).performClick();
        idle(5);
        for (int i = 0; i < 2; i++) {
            cn.valririo.www.util.ClickGuard.reset("searchInput");
            ((TextView) top().getView().findViewById(R.id.keyword_et)).setText(StoreFixture.BREAD);
            top().getView().findViewById(R.id.ok_btn).performClick();
            idle(5);
        }
        assertTrue(top() instanceof cn.valririo.www.valririo_pos_android_new.activity.main.SearchFragment);
        screen.getChildAt(5).performClick();
        idle(20);
        assertEquals("0", cloud.memberList("productDeposits").get(0).getAsJsonObject().get("quantity").getAsBigDecimal().toPlainString());
        assertEquals(1, cloud.memberList("depositHistory").size());
        assertEquals("Exchange operation", cloud.memberList("depositHistory").get(0).getAsJsonObject().get("remark").getAsString());
        assertEquals(0, held.getAdapter().getCount());
    }

    /** 2 tea and 2 bread are deposited for the member from her detail's product search (an empty quantity is refused); the cloud adds them to her rows with the remark. */
    @Test
    public void productsAreDepositedForTheMember() throws Exception {
        CustomerDetailFragment detail = search("5550201");
        for (String barcode : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
            detail.getView().findViewById(R.id.customer_detail_deposit_in).performClick();
            idle(5);
            ((TextView) top().getView().findViewById(R.id.keyword_et)).setText(barcode);
            top().getView().findViewById(R.id.ok_btn).performClick();
            idle(10);
            for (int id : new int[]{R.id.ok_btn, R.id.num_2, R.id.ok_btn, R.id.input_edit, R.id.ok_btn}) {
                View root = ((androidx.fragment.app.DialogFragment) top()).getDialog().getWindow().getDecorView();
                if (id == R.id.input_edit) {
                    ((TextView) root.findViewById(id)).setText("shelf 3");
                } else {
                    cn.valririo.www.util.ClickGuard.reset("");
                    root.findViewById(id).performClick();
                }
                idle(5);
            }
            idle(10);
        }
        assertEquals("4", cloud.memberList("productDeposits").get(0).getAsJsonObject().get("quantity").getAsBigDecimal().toPlainString());
        assertEquals("2", cloud.memberList("productDeposits").get(1).getAsJsonObject().get("quantity").getAsBigDecimal().toPlainString());
        assertEquals("shelf 3", cloud.memberList("depositHistory").get(1).getAsJsonObject().get("remark").getAsString());
    }

    /**
     * With deposits kept by ticket, 2 tea and 2 bread of one of the member's two past tickets are deposited from her detail
     * (3 bread, more than she bought, is refused); the cloud adds them with the ticket's number, the ticket keeps what is deposited
     * and the deposit slip is printed.
     */
    @Test
    public void ticketItemsAreDepositedForTheMember() throws Exception {
        config.AppSettings.enableTableTransfer = true;
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            app.log.PrinterManager.getInstance().start();
            for (String[] t : new String[][]{{"9101", "3", "2", "7200000"}, {"9102", "1", "1", "3600000"}, {"9103", "1", "1", "60000"}}) {
                String json = "{\"uid\":" + t[0] + ",\"sn\":\"S" + t[0] + "\",\"customerUid\":" + (t[0].endsWith("3") ? 302 : 301) + ",\"cashierUid\":1,\"datetime\":\""
                        + cn.valririo.www.util.DateUtil.getDateTimeBeforeMillis(Integer.parseInt(t[3])) + "\",\"ticketItems\":["
                        + "{\"productUid\":101,\"name\":\"Tea\",\"quantity\":" + t[1] + "},{\"productUid\":102,\"name\":\"Bread\",\"quantity\":" + t[2] + "}]}";
                cn.valririo.www.vo.SdkTicketAdd ticket = new com.google.gson.Gson().fromJson(json, cn.valririo.www.vo.SdkTicketAdd.class);
                dao.TicketDao.getInstance().insertTicketAdd(ticket, null);
                app.db.TicketItemDao.getInstance().insertAddItems(ticket.getTicketItems(), ticket.getUid(), ticket.getDatetime());
            }
            search("5550201").getView().findViewById(R.id.customer_detail_deposit_in).performClick();
            cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerHistoryOrderForDepositActivity deposit = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerHistoryOrderForDepositActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            deposit.onWindowFocusChanged(true);
            idle(10);
            ListView tickets = deposit.findViewById(R.id.ticket_lv);
            assertEquals(2, tickets.getCount());
            tickets.performItemClick(null, 1, tickets.getItemIdAtPosition(1));
            ListView items = deposit.findViewById(R.id.product_lv);
            // both picked; tea up twice, bread up three times, the deposit refused, bread down once
            for (int[] tap : new int[][]{{0, R.id.select_iv}, {1, R.id.select_iv}, {0, R.id.add_ib}, {0, R.id.add_ib}, {1, R.id.add_ib},
                    {1, R.id.add_ib}, {1, R.id.add_ib}, {-1, R.id.deposit_btn}, {1, R.id.subtract_ib}, {-1, R.id.deposit_btn}}) {
                cn.valririo.www.util.ClickGuard.reset("");
                (tap[0] < 0 ? deposit.getWindow().getDecorView() : items.getAdapter().getView(tap[0], null, items)).findViewById(tap[1]).performClick();
                idle(2);
                if (tap[0] < 0 && cloud.memberList("depositHistory").size() == 0) {
                    List<Fragment> shown = deposit.getSupportFragmentManager().getFragments();
                    Fragment f = shown.get(shown.size() - 1);
                    if (f instanceof androidx.fragment.app.DialogFragment) {
                        ((androidx.fragment.app.DialogFragment) f).dismissAllowingStateLoss();
                    } else {
                        ((TextView) f.getView().findViewById(R.id.remark_et)).setText("shelf 5");
                        cn.valririo.www.util.ClickGuard.reset("");
                        f.getView().findViewById(R.id.ok_btn).performClick();
                    }
                    idle(10);
                }
            }
            String slip = new String(cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
            assertTrue(slip, slip.startsWith("\u001b@") && slip.endsWith("\u001dV\u0000"));
        } finally {
            config.AppSettings.enableTableTransfer = false;
        }
        assertEquals("2", cloud.memberList("productDeposits").get(1).getAsJsonObject().get("quantity").getAsBigDecimal().toPlainString());
        assertEquals("4", cloud.memberList("productDeposits").get(0).getAsJsonObject().get("quantity").getAsBigDecimal().toPlainString());
        assertTrue(cloud.memberList("depositHistory").get(0).getAsJsonObject().get("remark").getAsString().matches("shelf 5 .*S9101"));
        assertEquals(0, new BigDecimal("2").compareTo(app.db.TicketItemDao.getInstance().searchItems("ticketUid=9101", null).get(0).getDepositQuantity()));
    }

    /**
     * The member's combo pass (tea and bread, 3 uses) is used at the till: the combo screen takes both, the pass pays,
     * her pass keeps 2 uses here and in the cloud, and the receipt and the pass slip are printed (while the combo's period is over it is refused).
     */
    @Test
    public void comboPassIsUsedAtTheTill() throws Exception {
        com.tencent.wcdb.database.SQLiteDatabase db = app.db.DatabaseHelper.getDatabase();
        db.execSQL("INSERT INTO promotionrule (uid, userId, type, enable, name, startDatetime, endDatetime) VALUES (7401, 3001, 'PromotionCombo', 1, 'Tea set', '2026-01-01 00:00:00', '2026-01-31 23:59:59')");
        db.execSQL("INSERT INTO promotionComboGroup (uid, userId, promotionRuleUid, comboName, comboPrice) VALUES (7402, 3001, 7401, 'Tea set', 12)");
        db.execSQL("INSERT INTO promotionoptionpackage (uid, userId, optionQuantity, packageName, packageOrder) VALUES (7403, 3001, 0, 'Both', 1)");
        db.execSQL("INSERT INTO promotioncombo (uid, userId, promotionRuleUid, productUid, productQuantity, promotionComboGroupUid, promotionOptionPackageUid) VALUES "
                + "(7404, 3001, 7401, 101, 1, 7402, 7403), (7405, 3001, 7401, 102, 1, 7402, 7403)");
        db.execSQL("INSERT INTO passproduct (uid, userId, description, times, price, enable, promotionRuleUid) VALUES (604, 3001, 'Tea set x3', 3, 30, 1, 7401)");
        RamStatic.promotionOptionPackages = app.db.PromotionOptionPackageTable.getInstance().queryOptionPackages(null, null);
        JsonObject held = new JsonObject();
        held.addProperty("uid", 6104);
        held.addProperty("customerUid", 301);
        held.addProperty("passProductUid", 604);
        held.addProperty("availableTimes", 3);
        cloud.memberList("passProducts").add(held);
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            CustomerDetailFragment detail = search("5550201");
            detail.getView().findViewById(R.id.pass_product_detail_btn).performClick();
            idle(5);
            ListView passes = top().getView().findViewById(R.id.product_list);
            for (String end : new String[]{"2026-01-31 23:59:59", "2099-12-31 23:59:59"}) {
                db.execSQL("UPDATE promotionrule SET endDatetime = ? WHERE uid = 7401", new Object[]{end});
                cn.valririo.www.util.ClickGuard.reset("");
                cn.valririo.www.util.ClickGuard.reset("PopPassProductUseFragment.ok_btn");
                row(passes, "Tea set x3").findViewById(R.id.consume_btn).performClick();
                idle(20);
            }
            Fragment combo = top();
            View options = combo.getView().findViewById(R.id.option_combo_elv);
            options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            options.layout(0, 0, 1000, 1000);
            // the receipt printer set once the combo screen is up, registered as the screen does when the print service starts
            // (its print loop's sleeps move the test clock, which would time out the list's keeping of its opened group)
            app.config.PrinterSetup.initPrinterConfig();
            printer3.UsbPrinterRegistrar.registerCustomerPrinter();
            combo.getView().findViewById(R.id.add_tv).performClick();
            for (int i = 0; i < 100 && cloud.records("tickets").isEmpty(); i++) {
                idle(1);
            }
            assertEquals(1, cloud.records("tickets").size());
            assertEquals(2, cloud.memberList("passProducts").get(0).getAsJsonObject().get("availableTimes").getAsInt());
            assertEquals(2, (int) app.db.CustomerPassProductDao.getInstance().query("uid=?", new String[]{"6104"}).get(0).getAvailableTimes());
            assertEquals(2, jobsPrinted(printer));
        }
    }

    /** A combo pass whose option is cheese weighed by the kg (with a box as its ticket unit): tapping the cheese opens its quantity screen, which names kg beside the quantity. */
    @Test
    public void comboWeighedOptionShowsItsBaseUnit() throws Exception {
        com.tencent.wcdb.database.SQLiteDatabase db = app.db.DatabaseHelper.getDatabase();
        db.execSQL("INSERT INTO promotionrule (uid, userId, type, enable, name, startDatetime, endDatetime) VALUES (7401, 3001, 'PromotionCombo', 1, 'Cheese set', '2026-01-01 00:00:00', '2099-12-31 23:59:59')");
        db.execSQL("INSERT INTO promotionComboGroup (uid, userId, promotionRuleUid, comboName, comboPrice) VALUES (7402, 3001, 7401, 'Cheese set', 12)");
        db.execSQL("INSERT INTO promotionoptionpackage (uid, userId, optionQuantity, packageName, packageOrder) VALUES (7403, 3001, 1, 'Cheese', 1)");
        db.execSQL("INSERT INTO promotioncombo (uid, userId, promotionRuleUid, productUid, productQuantity, promotionComboGroupUid, promotionOptionPackageUid) VALUES (7404, 3001, 7401, 103, 1, 7402, 7403)");
        db.execSQL("INSERT INTO passproduct (uid, userId, description, times, price, enable, promotionRuleUid) VALUES (604, 3001, 'Cheese set x3', 3, 30, 1, 7401)");
        db.execSQL("INSERT INTO productUnit (uid, name, enable) VALUES (81, 'kg', 1), (82, 'box', 1)");
        db.execSQL("INSERT INTO productUnitExchange (productUid, productUnitUid, exchangeQuantity, isBase, enable, isTicket) VALUES (103, 81, 1, 1, 1, 0), (103, 82, 5, 0, 1, 1)");
        RamStatic.promotionOptionPackages = app.db.PromotionOptionPackageTable.getInstance().queryOptionPackages(null, null);
        JsonObject held = new JsonObject();
        held.addProperty("uid", 6104);
        held.addProperty("customerUid", 301);
        held.addProperty("passProductUid", 604);
        held.addProperty("availableTimes", 3);
        cloud.memberList("passProducts").add(held);
        search("5550201").getView().findViewById(R.id.pass_product_detail_btn).performClick();
        idle(5);
        cn.valririo.www.util.ClickGuard.reset("");
        cn.valririo.www.util.ClickGuard.reset("PopPassProductUseFragment.ok_btn");
        row(top().getView().findViewById(R.id.product_list), "Cheese set x3").findViewById(R.id.consume_btn).performClick();
        idle(20);
        View options = top().getView().findViewById(R.id.option_combo_elv);
        options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1000, 1000);
        android.widget.GridView cheese = options.findViewById(R.id.option_gv);
        cheese.getAdapter().getView(0, null, cheese).findViewById(R.id.product_niv).performClick();
        idle(5);
        assertEquals("kg", text(top(), R.id.base_unit_tv));
    }


    /** How many jobs (each ends with a paper cut) the printer is sent in 10 s. */
    private static int jobsPrinted(java.net.ServerSocket printer) throws Exception {
        String sent = "";
        try (java.net.Socket job = printer.accept()) {
            job.setSoTimeout(500);
            byte[] buffer = new byte[4096];
            for (long stop = System.currentTimeMillis() + 10000; System.currentTimeMillis() < stop; ) {
                try {
                    int n = job.getInputStream().read(buffer);
                    if (n < 0) {
                        break;
                    }
                    sent += new String(buffer, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
                } catch (java.net.SocketTimeoutException waiting) {
                    ShadowLooper.idleMainLooper();
                }
            }
        }
        return sent.split("\u001dV\u0000", -1).length - 1;
    }

    /** The member's card waiting for activation is activated from her privilege cards (a card of a rule the store disabled is not listed); the cloud and the list then show it usable. */
    @Test
    public void privilegeCardIsActivated() throws Exception {
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO customerprivilegecardrule (userId, uid, name, avaliableType, sellStartTime, sellEndTime, avaliableBeginTime, avaliableEndTime, sellPrice, enable) VALUES "
                + "(3001, 7001, 'Spa Card', 1, '2026-01-01 00:00:00', '2027-12-31 00:00:00', '2026-01-01 00:00:00', '2027-12-31 00:00:00', 30, 1), "
                + "(3001, 7002, 'Old Card', 1, '2026-01-01 00:00:00', '2027-12-31 00:00:00', '2026-01-01 00:00:00', '2027-12-31 00:00:00', 30, 0)");
        for (int[] held : new int[][]{{7102, 7001, 1}, {7103, 7001, 5}, {7104, 7002, 1}}) {
            JsonObject card = new JsonObject();
            card.addProperty("uid", held[0]);
            card.addProperty("customerUid", 301);
            card.addProperty("cardRuleUid", held[1]);
            card.addProperty("ruleName", "Spa Card");
            card.addProperty("status", held[2]);
            cloud.memberList("privilegeCards").add(card);
        }
        search("5550201").getView().findViewById(R.id.privilege_card_ll).performClick();
        idle(10);
        ListView cards = top().getView().findViewById(R.id.card_list);
        assertEquals(2, cards.getAdapter().getCount());
        cn.valririo.www.util.ClickGuard.reset("");
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.active_btn).performClick();
        idle(20);
        assertEquals(5, cloud.memberList("privilegeCards").get(1).getAsJsonObject().get("status").getAsInt());
        View activated = cards.getAdapter().getView(0, null, cards);
        assertEquals(View.GONE, activated.findViewById(R.id.active_btn).getVisibility());
        assertTrue(activated.findViewById(R.id.consume_btn).isEnabled());
    }

    /**
     * In a pet store the member's two pets are opened from her detail: one is renamed (an empty name is refused), the other
     * deleted, and the store adds its own pet type under dogs; the cloud's rows follow.
     */
    @Test
    public void membersPetsAreEditedAndDeleted() throws Exception {
        config.AppSettings.posMode = 5;
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO petType (id, parentId, typeName) VALUES (3, 0, 'Dog'), (2, 0, 'Cat'), (1, 0, 'Other'), (31, 3, 'Pug')");
        for (int uid : new int[]{8101, 8102}) {
            JsonObject pet = new JsonObject();
            pet.addProperty("uid", uid);
            pet.addProperty("customerUid", 301);
            pet.addProperty("petName", uid == 8101 ? "Rex" : "Tom");
            pet.addProperty("petType", 31);
            pet.addProperty("petSex", 1);
            pet.addProperty("enable", 1);
            cloud.memberList("customerPets").add(pet);
        }
        for (int i = 0; i < 2; i++) {
            RecyclerView pets = search("5550201").getView().findViewById(R.id.customer_pets_recyclerview);
            pets.measure(0, 0);
            pets.layout(0, 0, 1000, 1000);
            pets.getChildAt(0).performClick();
            idle(5);
            Fragment pet = top();
            if (i == 0) {
                pet.getView().findViewById(R.id.customer_pet_edit_btn).performClick();
                for (String name : new String[]{"", "Max"}) {
                    ((TextView) pet.getView().findViewById(R.id.customer_pet_detail_name_edt)).setText(name);
                    pet.getView().findViewById(R.id.customer_pet_confirm_btn).performClick();
                    idle(20);
                }
            } else {
                pet.getView().findViewById(R.id.customer_pet_delete_btn).performClick();
                idle(20);
            }
        }
        assertEquals(1, java.util.Collections.frequency(cloud.calls, "pos/v1/customer/updatePet"));
        assertEquals(1, cloud.memberList("customerPets").size());
        assertEquals("Max", cloud.memberList("customerPets").get(0).getAsJsonObject().get("petName").getAsString());

        search("5550201").getView().findViewById(R.id.add_pet_btn).performClick();
        idle(5);
        top().getView().findViewById(R.id.customer_pet_detail_type_ll).performClick();
        idle(5);
        top().getView().findViewById(R.id.customer_pet_type_add_btn).performClick();
        idle(5);
        Fragment add = top();
        ((TextView) add.getView().findViewById(R.id.keyword_et)).setText("Shiba");
        ((cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox) ((android.view.ViewGroup) add.getView().findViewById(R.id.pet_type_ll)).getChildAt(0)).setIsChecked(true);
        add.getView().findViewById(R.id.ok_btn).performClick();
        idle(20);
        JsonObject type = cloud.memberList("petTypes").get(0).getAsJsonObject();
        assertEquals("Shiba", type.get("typeName").getAsString());
        assertEquals(3, type.get("parentId").getAsInt());
        config.AppSettings.posMode = 0;
    }

    /** The row of a pass list that names the pass. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.name_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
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
