package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.adapter.ProductDetailNavigator;
import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.TableHandover;
import app.log.PrinterManager;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.SaleLineEditTest;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.PayMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCashIncomeExpenseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/**
 * Checkout from the main screen, behind a logged-in cashier with Tea 10.00 and Bread 3.50 in the basket:
 * Pay opens the pay screen, the keypad takes the payment, OK saves the ticket, which is uploaded to the
 * cloud stand-in (stubs/cloud) and printed; a mark number
 * and remark typed on the pay screen go on the ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private CloudStandIn cloud;
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    private static int runs;

    @Before
    public void cashierWithTwoProductsInTheBasket() throws Exception {
        // the app's statics outlive a test: click times (kept against a clock that starts again, and
        // that the app's sleeps move on by days) and rows
        ShadowSystemClock.advanceBy(Duration.ofDays(1000L * ++runs));
        // the store options the sync delivers; every number 0
        StringBuilder option = new StringBuilder("{\"userId\":1");
        for (String name : new String[]{"amountExchangePoint", "pointExchangeAmount", "populateFromStore", "weeklySalesTarget",
                "selectedTicketPrinterTemplate", "barcodeProductPoint", "stockBelowZero", "balanceKeepWindow", "balanceWipeZeroJiao",
                "balanceWipeZeroFen", "balanceRoundingYuan", "balanceRoundingJiao", "balanceRoundingFen", "webOrderRewarning",
                "customerPayAuth", "customerPaidSendSms", "shareCustomer", "customerRechargeToHeadquarter", "taxFeeRate",
                "serviceFeeRate", "balanceWipeMode"}) {
            option.append(",\"").append(name).append("\":0");
        }
        RamStatic.userOption = new Gson().fromJson(option + "}", SyncUserOption.class);
        // as the sync does with the options it stores
        RamStatic.initRounding(RamStatic.userOption);
        StoreFixture.seed();
        for (String table : new String[]{"ticket", "ticketitem", "payment"}) {
            DatabaseHelper.getDatabase().delete(table, null, null);
        }
        PrinterSetup.initPrinterConfig();
        config.AppSettings.appFlavor = "";
        // the cashier's shift, as the cashier login opens it
        RamStatic.cashierData.setLoginDatetime("2026-12-15 08:00:00");
        long handoverId = TableHandover.getInstance().insertHandover(0, "2026-12-15 08:00:00");
        RamStatic.handover = TableHandover.getInstance().queryHandovers("id=?", new String[]{"" + handoverId}).get(0);
        CashierData.saveCashierData(handoverId, 0);
        RamStatic.session.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.addProduct(new Product(StoreFixture.bread, BigDecimal.ONE));
        cloud = CloudSession.signedIn();
    }

    @After
    public void stopCloudAndPrintService() {
        cloud.stop();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        PrinterManager.getInstance().stop();
        PrinterManager.getInstance().getPrinters().clear();
    }

    @Test
    public void cashOf20GivesChange650AndTheTicketIsSavedAndUploaded() throws Exception {
        PayFragment pay = openPayScreen();
        assertEquals("13.5", ((TextView) pay.getView().findViewById(R.id.after_amount_tv)).getText().toString());

        keys(pay, R.id.num_2, R.id.num_0);
        assertEquals("6.5", ((TextView) pay.getView().findViewById(R.id.change_tv)).getText().toString());
        keys(pay, R.id.ok_btn);

        List<String> ticket = waitForTicket();
        assertEquals("13.5 20 6.5", ticket.get(0));
        assertEquals("[Tea 1 10, Bread 1 3.5]", rows("SELECT name, quantity, totalAmount FROM ticketitem ORDER BY id").toString());
        assertEquals("[1 13.5]", rows("SELECT payMethodCode, amount FROM payment").toString());
        assertNotNull("the ticket was not uploaded: " + cloud.calls, kept(cloud.records("tickets"), "sn", ticket.get(1)));
        assertEquals("[0]", waitForRows("SELECT sentState FROM ticket WHERE sentState=0").toString());
    }

    @Test
    public void twoMethodsPayTheTicketBetweenThem() throws Exception {
        PayFragment pay = openPayScreen();
        keys(pay, R.id.combine_pay_ll);
        // the second method of the list (bank card), after cash
        pay.payMethodRv.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        pay.payMethodRv.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        keys(pay, R.id.pay_method_1_ll, R.id.num_1, R.id.num_0, R.id.ok_btn);

        assertEquals("13.5 13.5 0", waitForTicket().get(0));
        assertEquals("[1 10, 3 3.5]", rows("SELECT payMethodCode, amount FROM payment ORDER BY payMethodCode").toString());
    }

    @Test
    public void wholeOrderDiscountOf10PercentOffSavesTheDiscountedTicket() throws Exception {
        // the cashier may give whole-order discounts
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(1L, StoreFixture.cashier, new SdkAuth(1356752337446494220L, "discount"), 1, null, null));
        PayFragment pay = openPayScreen();
        // the whole-order discount's popup: 10 (% off) typed on its keypad, then OK
        keys(pay, R.id.discount_switch_btn);
        PopCheckoutDiscountInput input = fragment(main, PopCheckoutDiscountInput.class);
        for (int id : new int[]{R.id.num_1, R.id.num_0}) {
            input.getView().findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        // OK, once the popup has worked the discount out (half a second after the last key; until then it ignores OK)
        for (int i = 0; i < 50 && input.isAdded(); i++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            if (input.getView() != null) {
                input.getView().findViewById(R.id.num_ok).performClick();
            }
        }
        // until the sale is worked out again with it
        for (int i = 0; i < 300 && (pay.discountAmount.compareTo(new BigDecimal("12.15")) != 0 || app.selling.SellingManager.delayedRecalcRunning); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("12.15", ((TextView) pay.getView().findViewById(R.id.after_amount_tv)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        keys(pay, R.id.ok_btn);

        assertEquals("12.15 12.15 0", waitForTicket().get(0));
        assertEquals("[90]", rows("SELECT discount FROM ticket").toString());
    }

    @Test
    public void roundingToTheYuanSavesTheTicketAtTheRoundedTotal() throws Exception {
        RamStatic.userOption.setBalanceRoundingYuan(1);
        RamStatic.initRounding(RamStatic.userOption);
        PayFragment pay = openPayScreen();
        assertEquals("14", ((TextView) pay.getView().findViewById(R.id.after_amount_tv)).getText().toString());
        keys(pay, R.id.ok_btn);

        assertEquals("14 14 0", waitForTicket().get(0));
    }

    @Test
    public void tipOf2TypedInTheGratuityPopGoesOnTheTicket() throws Exception {
        PayFragment pay = openPayScreen();
        keys(pay, R.id.tip_btn);
        PopCheckoutGratuityInput tip = fragment(main, PopCheckoutGratuityInput.class);
        for (int id : new int[]{R.id.num_2, R.id.num_ok}) {
            tip.getView().findViewById(id).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        for (int i = 0; i < 50 && !"15.5".equals(((TextView) pay.getView().findViewById(R.id.after_amount_tv)).getText().toString()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        keys(pay, R.id.ok_btn);

        assertEquals("15.5 15.5 0", waitForTicket().get(0));
        assertEquals("[2]", rows("SELECT gratuity FROM ticket").toString());
    }

    @Test
    public void markNumberAndRemarkFromTheKeypadGoOnTheTicket() throws Exception {
        PayFragment pay = openPayScreen();
        keys(pay, R.id.remark_btn);
        PayMarkNoInputFragment input = (PayMarkNoInputFragment) main.getSupportFragmentManager()
                .findFragmentByTag(PayMarkNoInputFragment.class.getName());
        ((EditText) input.getView().findViewById(R.id.mark_no_et)).setText("12");
        ((EditText) input.getView().findViewById(R.id.remark_et)).setText("no ice");
        input.getView().findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
        keys(pay, R.id.ok_btn);

        waitForTicket();
        // the pickup number as the pay screen forms it (prefix P)
        assertEquals("[P12 no ice]", rows("SELECT markNo, remark FROM ticket").toString());
    }

    @Test
    public void ticketTagChosenWhenThePayScreenAsksForTheMarkNumberGoesOnTheTicket() throws Exception {
        ContentValues takeaway = new ContentValues();
        takeaway.put("userId", 1);
        takeaway.put("uid", 77L);
        takeaway.put("name", "Takeaway");
        takeaway.put("enable", 1);
        takeaway.put("datetime", "2026-12-15 08:00:00");
        takeaway.put("groupUid", 0L);
        DatabaseHelper.getDatabase().insert("userTicketTag", null, takeaway);
        // the store asks for a mark number at checkout
        config.AppSettings.enableBalance = true;
        try {
            PayFragment pay = openPayScreen();
            keys(pay, R.id.ok_btn);
            PayTicketTagFragment tags = fragment(main, PayTicketTagFragment.class);
            ((ViewGroup) tags.getView().findViewById(R.id.tag_pl)).getChildAt(0).findViewById(R.id.tag_tv).performClick();
            tags.getView().findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();

            waitForTicket();
            assertEquals("[Takeaway [77]]", rows("SELECT remark, userTicketTagUids FROM ticket").toString());
        } finally {
            config.AppSettings.enableBalance = false;
            PayInputHelperKt.getTicketUidList().clear();
            DatabaseHelper.getDatabase().delete("userTicketTag", null, null);
        }
    }

    @Test
    public void receiptReachesTheNetworkPrinterTheSettingsName() throws Exception {
        // the cashier may change a line's discount
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(1L, StoreFixture.cashier, new SdkAuth(SdkCashierAuth.AUTHID_MODIFY_PRODUCT_DST, "discount"), 1, null, null));
        try (ServerSocket listener = printerPort()) {
            openMainScreen();
            // Tea's line editor: 10 (% off) typed for its discount
            new ProductDetailNavigator(main).showProductDetail(RamStatic.session.sellingData.products.get(0), 0);
            ShadowLooper.idleMainLooper();
            ProductDetailFragmentNew line = fragment(main, ProductDetailFragmentNew.class);
            line.getView().findViewById(R.id.discount_v).performClick();
            for (int key : new int[]{KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER}) {
                line.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            }
            SaleLineEditTest.settle();
            PayFragment pay = openPayScreen();
            keys(pay, R.id.print_ll, R.id.ok_btn);
            waitForTicket();
            byte[] receipt = printed(listener, "\u001dV\u0000");
            assertTeaAndBreadReceipt(receipt);
            // each line's price, price after discount, quantity and amount
            String lines = new String(receipt, "GBK");
            assertTrue(lines, lines.matches("(?s).*Tea +10 +9 +1 +9\\s.*Bread +3\\.5 +3\\.5 +1 +3\\.5\\s.*"));

            // the next sale, after a start (the settings loaded again): its print box ticked as the first sale left it, and its receipt printed
            config.AppSettings.enableCashReceipt = false;
            config.AppSettings.loadSettings();
            RamStatic.session.addProduct(new Product(StoreFixture.bread, BigDecimal.ONE));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            SaleLineEditTest.settle();
            pay = openPayScreen();
            assertTrue(pay.printCb.isChecked());
            keys(pay, R.id.ok_btn);
            assertTrue(new String(printed(listener, "\u001dV\u0000"), "GBK").contains("Bread"));
        }
    }

    /** One ESC/POS job (GBK text), ESC @ (initialise) first and GS V 0 (cut) last, whose lines carry Tea at 10, Bread at 3.5 and the original total 13.5 of the two. */
    public static void assertTeaAndBreadReceipt(byte[] bytes) throws Exception {
        String sent = new String(bytes, "GBK");
        assertTrue(sent, sent.startsWith("\u001b@") && sent.endsWith("\u001dV\u0000"));
        assertTrue(sent, sent.matches("(?s).*Tea\\D+10\\s.*Bread\\D+3\\.5\\s.*原价：13\\.5\\s+总数：2\\s.*"));
    }

    @Test
    public void menuCode1KicksTheCashDrawerOnTheReceiptPrinter() throws Exception {
        // the cashier may open the cash box
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(1L, StoreFixture.cashier, new SdkAuth(1356752315528154852L, "cash box"), 1, null, null));
        try (ServerSocket listener = printerPort()) {
            openMainScreen();
            main.handleActionCode(1);
            // ESC p 0: the drawer pulse
            String sent = new String(printed(listener, "\u001bp\u0000\u007f\u00ff"), StandardCharsets.ISO_8859_1);
            assertTrue(sent, sent.endsWith("\u001bp\u0000\u007f\u00ff"));
        }
    }

    /** A printer on this machine's port 9100, the settings' receipt printer pointed at it. */
    public static ServerSocket printerPort() throws Exception {
        ServerSocket printer = null;
        // other runs on this machine may hold the printer port for a moment
        for (int i = 0; printer == null; i++) {
            try {
                printer = new ServerSocket(9100, 1, InetAddress.getLoopbackAddress());
            } catch (BindException busy) {
                if (i > 120) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
        printer.setSoTimeout(20000);
        settings.AppSettings.setPrinterIpInfo("127.0.0.1");
        return printer;
    }

    /** What the app sent to the printer until it ends with {@code end} (or 20 s passed). */
    public static byte[] printed(ServerSocket listener, String end) throws Exception {
        return printed(listener, end, 1);
    }

    /** What the app sent to the printer until it ends with its {@code times}-th {@code end} (or 20 s passed). */
    public static byte[] printed(ServerSocket listener, String end, int times) throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        String text = "";
        long stop = System.currentTimeMillis() + 20000;
        // a connection closed with nothing sent (the service's reconnect) is followed by the next one
        while (received.size() == 0 && System.currentTimeMillis() < stop) {
            try (Socket job = listener.accept()) {
                // the printer connects when the print service starts and keeps the socket open
                job.setSoTimeout(500);
                byte[] buffer = new byte[4096];
                while (!(text.endsWith(end) && text.split(java.util.regex.Pattern.quote(end), -1).length > times) && System.currentTimeMillis() < stop) {
                    try {
                        int n = job.getInputStream().read(buffer);
                        if (n < 0) {
                            break;
                        }
                        received.write(buffer, 0, n);
                        text = new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
                    } catch (SocketTimeoutException waiting) {
                        ShadowLooper.idleMainLooper();
                    }
                }
            }
        }
        return received.toByteArray();
    }

    @Test
    public void cashIncomeOf1250IsRecordedForTheShift() throws Exception {
        openMainScreen();
        // the main menu's income/expense entry
        main.handleActionCode(18);
        ShadowLooper.idleMainLooper();
        PopCashIncomeExpenseFragment record = (PopCashIncomeExpenseFragment) main.getSupportFragmentManager()
                .findFragmentByTag(PopCashIncomeExpenseFragment.class.getName());
        // OK with no amount typed: asked for the cash
        record.getView().findViewById(R.id.ok_btn).performClick();
        assertEquals(main.getString(R.string.input_cash), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();

        record.getView().findViewById(R.id.income_tv).performClick();
        cashRecord(record, R.id.num_1, R.id.num_2, R.id.num_dot, R.id.num_5);
        JsonElement income = kept(cloud.records("incomeExpenses"), "amount", "12.5");
        assertNotNull("the income was not kept: " + cloud.calls, income);
        assertEquals(1, income.getAsJsonObject().get("cashierUid").getAsLong());
        assertEquals("[12.5]", waitForRows("SELECT amount FROM cashIncomeExpenseRecord").toString());
        // in the shift's income less expenses
        assertEquals(0, new BigDecimal("12.5").compareTo(RamStatic.cashierData.getIncomeExpenseAmount()));
    }

    /** Types the amount on the record's keypad and taps OK. */
    private static void cashRecord(PopCashIncomeExpenseFragment record, int... keys) {
        ShadowLooper.idleMainLooper();
        record.getView().findViewById(R.id.ll_money_tv).performClick();
        PopupWindow keypad = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int id : keys) {
            keypad.getContentView().findViewById(id).performClick();
        }
        keypad.getContentView().findViewById(R.id.num_ok).performClick();
        ShadowLooper.idleMainLooper();
        // OK a moment after the last tap (a quicker one is taken for a double tap)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        record.getView().findViewById(R.id.ok_btn).performClick();
    }

    /** The first record the cloud keeps whose field reads the value (numbers compared as numbers), once it has arrived (null after 20 s). */
    private JsonElement kept(com.google.gson.JsonArray records, String field, String value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (cloud) {
                for (JsonElement e : records) {
                    JsonElement v = e.getAsJsonObject().get(field);
                    if (v != null && !v.isJsonNull() && (v.getAsString().equals(value)
                            || v.getAsJsonPrimitive().isNumber() && v.getAsBigDecimal().compareTo(new BigDecimal(value)) == 0)) {
                        return e;
                    }
                }
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(200);
        }
        return null;
    }

    @Test
    public void hangButtonParksTheSaleAndTheHangListTakesItBackIntoTheSale() throws Exception {
        openMainScreen();
        // what the hang button does with a sale, mark number 7
        main.checkHangTableCommit();
        ShadowLooper.idleMainLooper();
        HangMarkNoInputFragment mark = fragment(main, HangMarkNoInputFragment.class);
        ((EditText) mark.getView().findViewById(R.id.mark_no_et)).setText("7");
        mark.getView().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[7 13.5]", waitForRows("SELECT markNO, amount FROM vallaDor").toString());
        assertEquals(0, RamStatic.session.sellingData.products.size());

        // the hang button with no sale opens the hang list; the order, then edit takes it back into the sale
        main.handleHangTableClick();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        HangGetActivity list = Robolectric.buildActivity(HangGetActivity.class, started).setup().get();
        list.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        ((ListView) list.findViewById(R.id.order_list)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        fragment(list, HangGetFragment.class).getView().findViewById(R.id.edit_btn).performClick();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(main).receiveResult(started, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
        List<String> lines = new ArrayList<>();
        for (Product line : RamStatic.session.sellingData.products) {
            lines.add(line.getSdkProduct().getName() + " " + line.getQty().stripTrailingZeros().toPlainString());
        }
        assertEquals("[Tea 1, Bread 1]", lines.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(shown)) {
                return (T) shown;
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Opens the main screen and starts the print service as the app's service does. */
    private void openMainScreen() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        ShadowLooper.idleMainLooper();
        PrinterManager.getInstance().start();
        ShadowLooper.idleMainLooper();
    }

    /** Taps Pay on the main screen, opened first if it is not. */
    private PayFragment openPayScreen() {
        if (screen == null) {
            openMainScreen();
        }
        main.findViewById(R.id.checkout_ll).performClick();
        ShadowLooper.idleMainLooper();
        return (PayFragment) main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
    }

    private static void keys(PayFragment pay, int... ids) {
        for (int id : ids) {
            pay.getView().findViewById(id).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** The saved ticket's "total take change" and its sn, once the save thread has written it. */
    private static List<String> waitForTicket() throws InterruptedException {
        List<String> rows = waitForRows("SELECT totalAmount || ' ' || takeMoney || ' ' || changeMoney, sn FROM ticket");
        List<String> ticket = new ArrayList<>();
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT totalAmount || ' ' || takeMoney || ' ' || changeMoney, sn FROM ticket", null)) {
            c.moveToFirst();
            ticket.add(c.getString(0));
            ticket.add(c.getString(1));
        }
        assertEquals(1, rows.size());
        return ticket;
    }

    private static List<String> waitForRows(String sql) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            List<String> found = rows(sql);
            if (!found.isEmpty()) {
                return found;
            }
            Thread.sleep(200);
        }
        return rows(sql);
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
