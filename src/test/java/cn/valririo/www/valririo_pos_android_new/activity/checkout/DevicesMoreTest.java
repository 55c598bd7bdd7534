package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.log.PrinterManager;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.AdyenPayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.pay.AdyenPayRequest;
import hardware.my_card_reader.OnInventoryReceived;
import testsupport.StoreFixture;

/**
 * Devices at the till, behind a logged-in cashier: the basket pushed to an external customer display,
 * UHF RFID tags read into the sale, card payment handed to the Adyen terminal flow, face payment.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesMoreTest {
    /**
     * Clears the fixture's store state after each test, so seeded rows and tickets do not carry
     * into the next test.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();
    private CloudStandIn cloud;
    private ActivityController<MainActivity> screen;
    /**
     * Static, so it counts runs across the per-test instances and each setup moves the clock
     * further than the one before.
     */
    private static int runs;

    /**
     * The order matters: the shift is opened on the seeded store before the cloud session signs in
     * and printers are configured. The flavor is set to an empty string for every test.
     */
    @Before
    public void cashierOnShift() throws Exception {
        // the app's click times outlive a test; its clock starts again
        ShadowSystemClock.advanceBy(Duration.ofDays(1000L * ++runs));
        StoreFixture.seed();
        StoreFixture.openShift();
        cloud = CloudSession.signedIn();
        PrinterSetup.initPrinterConfig();
        config.AppSettings.appFlavor = "";
    }

    @After
    public void stop() {
        // Holds only the controller from the latest openMainScreen() call, or null when a test
        // never opened the main screen.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        cloud.stop();
        // Emptying the printer list keeps printers configured in one test from being used in the
        // next.
        PrinterManager.getInstance().getPrinters().clear();
    }

    @Test
    public void basketIsPushedToTheCustomerDisplayAndResentUntilTheDisplayAcknowledges() throws Exception {
        // Port 0 takes a free ephemeral port, with a backlog of 5, bound to loopback only. The 20
        // s accept timeout makes a missing push fail with a SocketTimeoutException instead of
        // hanging.
        try (ServerSocket display = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            display.setSoTimeout(20000);
            // the function settings' customer display address and port
            settings.AppSettings.setDisplayerIpInfo("127.0.0.1");
            settings.AppSettings.setDisplayerPortInfo("" + display.getLocalPort());
            MainActivity main = openMainScreen();
            // The service is created so the display pushes can happen, and it is destroyed before
            // the socket closes.
            org.robolectric.android.controller.ServiceController<SystemService> service =
                    Robolectric.buildService(SystemService.class, new Intent()).create();
            StoreFixture.scan(main, StoreFixture.TEA);
            StoreFixture.scan(main, StoreFixture.BREAD);
            // the display is busy the first time: the same basket comes again on a new connection
            String first = frame(display, "busy");
            assertEquals(first, frame(display, "success"));
            String last = first;
            // Scanning tea may already push a tea-only basket, so up to five further frames are
            // read until one mentions Bread. The assertion then checks that both names are quoted
            // and that the total 13.5 is present.
            for (int i = 0; i < 5 && !last.contains("Bread"); i++) {
                last = frame(display, "success");
            }
            assertTrue(last, last.contains("\"Tea\"") && last.contains("\"Bread\"") && last.contains("13.5"));
            service.destroy();
        }
    }

    @Test
    public void rfidTagsReadAtTheTillAddTheirProductsOnce() throws Exception {
        // Settings → devices: a serial UHF reader (identification box type 1)
        settings.AppSettings.setSelfSaleIdentificationBoxType(1);
        MainActivity main = openMainScreen();
        // Box type 1 must make the till install the RFID reader manager as its product validator
        // before any tag arrives.
        assertTrue(RamStatic.passProductValidatorHolder instanceof app.card.RfidReaderManager);
        // the reader reports tags: tea's twice (a tag stays in the field), then bread's
        OnInventoryReceived reader = new OnInventoryReceived();
        for (String barcode : new String[]{StoreFixture.TEA, StoreFixture.TEA, StoreFixture.BREAD}) {
            // The events are sent with no sender (null). Tea's EPC is sent twice to show a
            // repeated read adds nothing.
            reader.getReceivedEvent().onEvent(null, epc(barcode));
        }
        waitFor(() -> RamStatic.session.sellingData.products.size() == 2);
        // After two products appear, two more seconds are idled so that a late duplicate would
        // have been added before the sorted names are compared.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("[Bread, Tea]", RamStatic.session.sellingData.products.stream().map(p -> p.getSdkProduct().getName()).sorted()
                .collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void cardPaymentHandsTheSaleAmountToTheTerminalAndARefusedPaymentSavesNoTicket() throws Exception {
        // the store has the overseas payment service the cloud checks before a terminal payment
        cloud.grantService(5102);
        PayFragment pay = payWith(-501, "adyenCardPay");
        MainActivity main = screen.get();
        // The terminal activity is started for a result from a background path, so the test polls
        // until Robolectric records it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AdyenPayActivity.class.getName(), started.getComponent().getClassName());
        // stripTrailingZeros turns an amount such as 13.50 into 13.5, so the check does not depend
        // on the scale.
        assertEquals("13.5", ((AdyenPayRequest) started.getSerializableExtra("adyenPayRequest")).getAmount().stripTrailingZeros().toPlainString());
        // the terminal refuses: its message, OK closes the screen with "cancelled"
        AdyenPayActivity terminal = Robolectric.buildActivity(AdyenPayActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        WarningDialogFragment refused = (WarningDialogFragment) terminal.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WarningDialogFragment).findFirst().get();
        // Clicking OK on the refusal dialog should finish the terminal activity with
        // RESULT_CANCELED.
        refused.getDialog().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(terminal.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(terminal).getResultCode());
        // The terminal's result is passed back by hand with request code 6032, because a
        // Robolectric activity does not deliver results to its caller.
        pay.onActivityResult(6032, shadowOf(terminal).getResultCode(), shadowOf(terminal).getResultIntent());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(rows("SELECT totalAmount FROM ticket").isEmpty());
        // An enabled OK button after the refusal means the cashier can try again.
        assertTrue(pay.getView().findViewById(R.id.ok_btn).isEnabled());
    }

    @Test
    public void facePaymentAsksTheFacePayDeviceAndSavesNoTicketWhenItFails() throws Exception {
        payWith(-1041, "wxpay.facepay");
        // the device's start fails, and that one failure is what the cashier is told
        waitFor(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(rows("SELECT totalAmount FROM ticket").isEmpty());
    }

    @Test
    public void devicePageOffersTheLedDisplayPortsAndItsRfidReaderChoiceIsTheReaderTheTillOpens() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView menu = setting.findViewById(R.id.menu_list);
        // The device entry is found by looking up its label in the menu string array, so a
        // reordered menu still opens the right page.
        menu.performItemClick(null, Arrays.asList(setting.getResources().getStringArray(R.array.setting_menu)).indexOf(setting.getString(R.string.menu_device)), 0);
        ShadowLooper.idleMainLooper();
        // the serial LED display's port: a warning first, then the ports (none was set: the display's default port)
        setting.findViewById(R.id.serial_led_port_ll).performClick();
        ShadowLooper.idleMainLooper();
        // The warning comes first, and the port list appears only after its OK is clicked.
        shown(setting, WarningDialogFragment.class).getDialog().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        ListView ports = shown(setting, PopValueSelector.class).getDialog().findViewById(R.id.lv);
        assertEquals("/dev/ttySerialLedDisplay", ports.getAdapter().getItem(0).toString());
        ports.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // the RFID reader: a serial reader (identification box type 1)
        setting.findViewById(R.id.identification_box_type_ll).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) shown(setting, PopValueSelector.class).getDialog().findViewById(R.id.lv)).performItemClick(null, 1, 0);
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // a new tap
        menu.performItemClick(null, 0, 0); // leaving the page stores it
        ShadowLooper.idleMainLooper();
        openMainScreen();
        // The new main screen reads the stored type, so an RFID manager here proves the choice was
        // saved when the page was left.
        assertTrue(RamStatic.passProductValidatorHolder instanceof app.card.RfidReaderManager);
    }

    /**
     * Returns the last fragment of the given type, meaning the most recently added one. get()
     * throws NoSuchElementException when no such fragment is shown.
     */
    private static <T> T shown(SettingActivity setting, Class<T> type) {
        return type.cast(setting.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).reduce((a, b) -> b).get());
    }

    /** Tea and Bread (13.50) paid with the store's pay method of this code (as the sync stores it): Pay, the method, OK. */
    private PayFragment payWith(int code, String name) {
        // The method row is written the way the sync would store it, and the in-memory pay methods
        // are reloaded so the pay screen lists it.
        ContentValues method = new ContentValues();
        method.put("payMethod", name);
        method.put("payMethodCode", code);
        method.put("enable", 1);
        DatabaseHelper.getDatabase().insert("paymentswitch", null, method);
        RamStatic.reloadPayMethods();
        RamStatic.session.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.addProduct(new Product(StoreFixture.bread, BigDecimal.ONE));
        MainActivity main = openMainScreen();
        // Without the 2 s advance, the checkout click could fall within the app's double-tap
        // window and be ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // a new tap, not a double tap
        main.findViewById(R.id.checkout_ll).performClick();
        ShadowLooper.idleMainLooper();
        PayFragment pay = (PayFragment) main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
        int position = 0;
        // A linear search for the code, which throws IndexOutOfBoundsException if the method was
        // not loaded.
        while (pay.payMethods.get(position).getCode() != code) {
            position++;
        }
        // RecyclerView binds holders only for visible rows, so the row is scrolled into view
        // before its holder is fetched. Otherwise findViewHolderForAdapterPosition could return
        // null.
        pay.payMethodRv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        pay.payMethodRv.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pay.getView().findViewById(R.id.ok_btn).performClick();
        return pay;
    }

    /** A 24-character EPC that carries the barcode (base 36 in hex, "00000a" at the end). */
    private static String epc(String barcode) {
        // The barcode is read as a base-36 number and written in hex, then zero-padded to 18
        // characters and followed by "00000A". For example, barcode "10" is 36, which is hex "24",
        // giving sixteen zeros, "24" and "00000A". A hex form longer than 18 characters makes
        // substring throw.
        String hex = new BigInteger(barcode, 36).toString(16);
        return "000000000000000000".substring(hex.length()) + hex + "00000A";
    }

    /** One frame the display receives (4-byte length, UTF-8 JSON), answered as given. */
    private static String frame(ServerSocket display, String answer) throws Exception {
        // Each call takes exactly one connection, so a resend has to arrive on a new socket.
        try (Socket pusher = display.accept()) {
            DataInputStream in = new DataInputStream(pusher.getInputStream());
            // readInt reads a big-endian 4-byte length, and readFully blocks until that many bytes
            // have arrived.
            byte[] json = new byte[in.readInt()];
            in.readFully(json);
            // writeUTF sends a 2-byte length and then the answer's bytes. The 200 ms sleep gives
            // the pusher time to read the reply before the socket closes.
            new DataOutputStream(pusher.getOutputStream()).writeUTF(answer);
            Thread.sleep(200);
            return new String(json, StandardCharsets.UTF_8);
        }
    }

    private MainActivity openMainScreen() {
        // The controller is kept in the field so stop() can pause, stop and destroy the activity.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // The 20 s deadline is measured on the real clock, which the system-clock shadow does not
        // move.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; cloud calls: " + cloud.calls + ", toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Each pass advances the main looper by 20 ms of shadow time and sleeps 20 ms of real
            // time, so posted tasks and background threads both make progress.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Each row becomes its column values read with getString and joined by single spaces, so a
     * NULL column appears as "null". An empty list means the query matched no rows.
     */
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
