package cn.valririo.www.valririo_pos_android_new.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.TicketDao;
import app.db.ProductDao;
import app.db.TicketItemDao;
import app.log.PrinterManager;
import app.ui.ActivityLauncher;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerRechargeOrResumeHistoryActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketAdd;
import testsupport.StoreFixture;

/** From the ticket history one past cash sale is refunded in part and a till sale reversed, its stock back; the cloud learns both. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRefundReverseTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void aPastTicketIsRefundedAndAnotherReversed() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        StoreFixture.openShift();
        // the cashier may refund and reverse
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        for (long auth : new long[]{1382324675028800625L, 1377242648924369935L}) {
            StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(auth, StoreFixture.cashier, new SdkAuth(auth, ""), 1, null, null));
        }
        // a past cash sale, on this till and in the cloud: Tea x2 (20.00); then Bread x2 sold in cash at the till
        pastTicket(cloud, 9001, "Tea", StoreFixture.tea.getUid(), "2", "20");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long sale = tillSale(main, false, StoreFixture.BREAD, StoreFixture.BREAD);
        assertEquals("98", ProductDao.getInstance().getStockByUid(StoreFixture.bread.getUid()).stripTrailingZeros().toPlainString());

        HistoryOrderActivityNew history = openHistory(main);

        // Tea's ticket, Refund: one of the two teas, first OK with nothing chosen
        select(history, 9001);
        history.findViewById(R.id.back_btn).performClick();
        idle();
        Intent opened = shadowOf(history).getNextStartedActivity();
        RefundProductActivity refund = Robolectric.buildActivity(RefundProductActivity.class, opened).setup().get();
        idle();
        refund.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(refund.getString(R.string.return_null_error), ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog(refund));
        ListView lines = refund.findViewById(R.id.product_ls);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.add_ib).performClick();
        refund.findViewById(R.id.ok_btn).performClick();
        idle();
        // the remark dialog shows one Cancel and one confirming key: its title bar adds none
        ArrayList<String> keys = new ArrayList<>();
        shownKeys(shownDialog(refund).getDialog().getWindow().getDecorView(), keys);
        assertEquals(keys.toString(), 1, Collections.frequency(keys, refund.getString(R.string.cancel)));
        assertEquals(keys.toString(), 1, Collections.frequency(keys, refund.getString(R.string.order_refund)));
        assertFalse(keys.toString(), keys.contains(refund.getString(R.string.ok)));
        // the remark dialog's Refund, then "give back cash"
        for (int i = 0; i < 2; i++) {
            shownDialog(refund).getDialog().findViewById(R.id.ok_btn).performClick();
            idle();
        }
        JsonObject back = cloudTicket(cloud, "sellTicketUid", "9001");
        assertEquals(1, back.get("refund").getAsInt());
        assertEquals("10", back.get("totalAmount").getAsBigDecimal().stripTrailingZeros().toPlainString());
        assertEquals("1", back.getAsJsonArray("ticketItems").get(0).getAsJsonObject().get("quantity").getAsBigDecimal().toPlainString());
        shadowOf(history).receiveResult(opened, Activity.RESULT_OK, shadowOf(refund).getResultIntent());
        idle();

        // the till's Bread ticket, Reverse, then the remark dialog's OK: reversed here and in the cloud, the stock back
        select(history, sale);
        history.findViewById(R.id.reverse_btn).performClick();
        idle();
        shownDialog(history).getDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(1, cloudTicket(cloud, "uid", "" + sale).get("reversed").getAsInt());
        assertEquals(1, TicketDao.getInstance().queryTickets("uid=?", new String[]{"" + sale}).get(0).getSdkTicket().getReversed());
        assertEquals("100", ProductDao.getInstance().getStockByUid(StoreFixture.bread.getUid()).stripTrailingZeros().toPlainString());
    }

    private static int sales;

    /** Scans the codes on the sale screen and pays in cash, the receipt printed or not; returns the saved ticket's uid. */
    private static long tillSale(MainActivity main, boolean print, String... codes) throws InterruptedException {
        // click times outlive a test, kept against a clock that starts again with the next
        ShadowSystemClock.advanceBy(Duration.ofDays(1000L * ++sales));
        idle();
        for (String code : codes) {
            StoreFixture.scan(main, code);
        }
        main.findViewById(R.id.checkout_ll).performClick();
        idle();
        android.view.View pay = ((PayFragment) main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName())).getView();
        if (print) {
            pay.findViewById(R.id.print_ll).performClick();
            idle();
        }
        pay.findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 100; i++) {
            idle();
            for (cn.valririo.www.mo.Ticket t : TicketDao.getInstance().queryTickets("uid<>9001", null)) {
                return t.getSdkTicket().getUid();
            }
        }
        throw new AssertionError("no ticket saved");
    }

    @Test
    public void aPastTicketsReceiptIsReprintedOnTheReceiptPrinter() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        StoreFixture.openShift();
        // the receipt printer set in the settings, the print service started as the app starts it
        try (ServerSocket printer = CheckoutTest.printerPort()) {
            org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            PrinterSetup.initPrinterConfig();
            PrinterManager.getInstance().start();
            idle();
            // a sale made at the till, its receipt printed
            long sale = tillSale(main, true, StoreFixture.TEA, StoreFixture.BREAD);
            assertTrue(new String(CheckoutTest.printed(printer, "\u001dV\u0000"), StandardCharsets.ISO_8859_1).startsWith("\u001b@"));
            main.handleActionCode(4);
            // the history covers the main screen
            screen.pause().stop();
            HistoryOrderActivityNew history = Robolectric.buildActivity(HistoryOrderActivityNew.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            history.onWindowFocusChanged(true);
            idle();

            // the ticket, Print, then the reprint choice "receipt"
            select(history, sale);
            history.findViewById(R.id.print_btn).performClick();
            idle();
            shownDialog(history).getDialog().findViewById(R.id.receipt_print_tv).performClick();
            // the sale's receipt again
            CheckoutTest.assertTeaAndBreadReceipt(CheckoutTest.printed(printer, "\u001dV\u0000"));
        } finally {
            PrinterManager.getInstance().stop();
            PrinterManager.getInstance().getPrinters().clear();
        }
    }

    @Test
    public void aMembersPastTicketsAreListedWithTheirItems() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        StoreFixture.openShift();
        pastTicket(cloud, 9005, "Bread", StoreFixture.bread.getUid(), "1", "3.5");
        SdkCustomer member = StoreFixture.member();
        JsonArray cloudTickets = cloud.records("tickets");
        cloudTickets.get(cloudTickets.size() - 1).getAsJsonObject().addProperty("customerUid", member.getUid());

        // the member detail's menu entry "history"
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityLauncher.startCustomerRechargeHistory(main, member, null);
        CustomerRechargeOrResumeHistoryActivity records = Robolectric.buildActivity(CustomerRechargeOrResumeHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        idle();
        ListView tickets = records.findViewById(R.id.ticket_lv);
        assertEquals(1, tickets.getCount());
        // the first ticket opens with its items
        ListView items = records.findViewById(R.id.product_lv);
        assertEquals(1, items.getCount());
        assertEquals("Bread", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void aLineRefundedInFullIsNotOfferedForRefundAgain() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // 1.5 of Tea sold, then all 1.5 refunded by a refund ticket of that sale
        pastTicket(cloud, 9011, "Tea", StoreFixture.tea.getUid(), "1.5", "15");
        SdkTicketAdd back = new Gson().fromJson("{\"uid\":9012,\"sn\":\"S9012\",\"datetime\":\"2026-01-01 00:00:00\",\"totalAmount\":15,"
                + "\"sellTicketUid\":9011,\"refund\":1,\"ticketItems\":[{\"productUid\":" + StoreFixture.tea.getUid()
                + ",\"name\":\"Tea\",\"quantity\":1.5,\"totalAmount\":15,\"sellPrice\":10}]}", SdkTicketAdd.class);
        TicketDao.getInstance().insertTicketAdd(back, null);
        TicketItemDao.getInstance().insertAddItems(back.getTicketItems(), back.getUid(), back.getDatetime());
        assertEquals(0, app.db.TicketItemTable.getInstance().getTicketItemsForTicket(9011).size());
    }

    /** A past Tea line that came from two batches (B1 at 3.50, B2 at 4.00) shows both batches with their costs, apart, in the history. */
    @Test
    public void aPastLinesBatchesAreShownWithTheirCosts() throws Exception {
        StoreFixture.seed();
        pastTicket(CloudSession.signedIn(), 9021, "Tea", StoreFixture.tea.getUid(), "2", "20");
        app.db.DatabaseHelper.getDatabase().execSQL("UPDATE ticketitem SET batchCosts=? WHERE ticketUid=?",
                new Object[]{"[{\"batchNo\":\"B1\",\"cost\":3.5},{\"batchNo\":\"B2\",\"cost\":4}]", 9021});
        HistoryOrderActivityNew history = openHistory(Robolectric.buildActivity(MainActivity.class).setup().get());
        select(history, 9021);
        ListView items = history.findViewById(R.id.product_lv);
        ViewGroup tags = items.getAdapter().getView(0, null, items).findViewById(R.id.tag_pl);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(((TextView) tags.getChildAt(i).findViewById(R.id.tag_tv)).getText().toString());
        }
        assertTrue(texts.toString(), texts.contains(history.getString(R.string.batch_no) + ": B1 x 3.5\uff0cB2 x 4"));
    }

    /** Main menu: ticket history. */
    private static HistoryOrderActivityNew openHistory(MainActivity main) throws InterruptedException {
        main.handleActionCode(4);
        HistoryOrderActivityNew history = Robolectric.buildActivity(HistoryOrderActivityNew.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        history.onWindowFocusChanged(true);
        idle();
        return history;
    }

    private static void pastTicket(CloudStandIn cloud, long uid, String name, long productUid, String qty, String total) {
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600_000L));
        // a new sale continues no earlier ticket (sellTicketUid 0), as the till saves and uploads it
        String json = "{\"uid\":" + uid + ",\"sn\":\"S" + uid + "\",\"datetime\":\"" + when + "\",\"cashierUid\":1,\"totalAmount\":" + total
                + ",\"sellTicketUid\":0,\"refund\":0,\"reversed\":0,\"ticketpayments\":[{\"payMethodCode\":1,\"payMethod\":\"cash\",\"amount\":" + total + "}]"
                + ",\"ticketItems\":[{\"productUid\":" + productUid + ",\"name\":\"" + name + "\",\"quantity\":" + qty
                + ",\"totalAmount\":" + total + ",\"sellPrice\":" + total + "}]}";
        // stored as the sync stores the cloud's tickets
        SdkTicketAdd ticket = new Gson().fromJson(json, SdkTicketAdd.class);
        TicketDao.getInstance().insertTicketAdd(ticket, null);
        TicketItemDao.getInstance().insertAddItems(ticket.getTicketItems(), ticket.getUid(), ticket.getDatetime());
        cloud.records("tickets").add(JsonParser.parseString(json).getAsJsonObject());
    }

    /** Taps the history row of a ticket. */
    private static void select(HistoryOrderActivityNew history, long uid) throws InterruptedException {
        ListView rows = history.findViewById(R.id.order_lv);
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemIdAtPosition(i) == uid) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, uid);
            }
        }
        idle();
    }

    private static JsonObject cloudTicket(CloudStandIn cloud, String field, String value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (JsonElement e : cloud.records("tickets")) {
                JsonObject t = e.getAsJsonObject();
                // the reversed sale, or a refund of the sale
                if (t.has(field) && value.equals(t.get(field).getAsString()) && t.get("uid".equals(field) ? "reversed" : "refund").getAsInt() == 1) {
                    return t;
                }
            }
            idle();
        }
        throw new AssertionError("the cloud has no ticket with " + field + " " + value + ": " + cloud.calls);
    }

    private static DialogFragment shownDialog(FragmentActivity screen) {
        DialogFragment shown = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                shown = (DialogFragment) f;
            }
        }
        return shown;
    }

    /** The words of the buttons shown in a view. */
    private static void shownKeys(View view, List<String> keys) {
        if (view instanceof Button && view.isShown()) {
            keys.add(((Button) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownKeys(((ViewGroup) view).getChildAt(i), keys);
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
    }
}
