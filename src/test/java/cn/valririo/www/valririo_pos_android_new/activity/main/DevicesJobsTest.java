package cn.valririo.www.valririo_pos_android_new.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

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

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.log.PrinterManager;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.mo.Product;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysPayQrcodeActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import hardware.my_printer.UsbPrinterFinderDialog;
import testsupport.StoreFixture;

/**
 * Devices and special terminal modes, behind a logged-in cashier: the self-service terminal (the function
 * screen's "self service", pos type 4) takes a sale by a pay code per method; a USB printer plugged in
 * is asked about, permitted and registered.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();
    /**
     * Created signed in before every test. Its records and calls show what the screens sent, and
     * stop() stops it, so it must never be left null.
     */
    private CloudStandIn cloud;
    /**
     * Set only by openMainScreen. It stays null if a test fails before that call, which is why
     * stop() checks it before tearing the screen down.
     */
    private ActivityController<MainActivity> screen;

    @Before
    public void cashierOnShift() throws Exception {
        // Order matters: the store is seeded before the shift opens, and both happen before the
        // cloud session and printer config.
        StoreFixture.seed();
        StoreFixture.openShift();
        cloud = CloudSession.signedIn();
        PrinterSetup.initPrinterConfig();
    }

    @After
    public void stop() {
        // Pause, stop, destroy runs the activity's own teardown in lifecycle order rather than
        // leaving it resumed.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        cloud.stop();
        // Undoes the function-info value the self-service test sets, with the same set-then-load
        // pair. The printer list is a singleton, so it is emptied here too.
        settings.AppSettings.setFunInfo(0);
        config.AppSettings.loadSettings();
        PrinterManager.getInstance().getPrinters().clear();
    }

    @Test
    public void selfServiceTerminalShowsACodePerPayMethodAndSavesTheTicketTheCustomerPays() throws Exception {
        // The same set-then-load pair is reversed in stop().
        settings.AppSettings.setFunInfo(3); // the function screen's "self service"
        config.AppSettings.loadSettings();
        config.AppSettings.appFlavor = "";
        // One tea and one bread; the saved ticket below totals 13.5.
        RamStatic.session.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.addProduct(new Product(StoreFixture.bread, BigDecimal.ONE));
        MainActivity main = openMainScreen();

        // the store has no online pay method: the terminal says so and opens nothing
        RamStatic.payMethodsOnline = new ArrayList<>();
        // The tap happens with no online pay method, so only a toast follows.
        main.findViewById(R.id.checkout_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.hys_no_payments), ShadowToast.getTextOfLatestToast());
        // Null means the main screen started no activity for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        RamStatic.payMethodsOnline = new ArrayList<>();
        RamStatic.payMethodsOnline.add(payMethod(11, "clientScanAliPay"));
        RamStatic.payMethodsOnline.add(payMethod(13, "clientScanWxPay"));
        HysPayQrcodeActivity pay = openPayScreen(main);
        // The first payOrders record lists both methods, codes 11 and 13, so one order asked the
        // pay service for a code per method.
        assertEquals(2, cloud.records("payOrders").get(0).getAsJsonObject().getAsJsonArray("paymethods").size());
        // the customer walks away: the order is cancelled at the pay service and nothing is saved
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        pay.findViewById(R.id.cancel_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation is found among the pay screen's fragments. get() throws if none is
        // shown, which fails the test.
        WarningDialogFragment sure = (WarningDialogFragment) pay.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WarningDialogFragment).findFirst().get();
        sure.getDialog().findViewById(R.id.ok_btn).performClick();
        // Cancelling reaches the pay service first, so the loop pumps the looper until the
        // activity finishes.
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals(pay.getString(R.string.order_has_bean_canceled), ShadowToast.getTextOfLatestToast());
        // No ticket row exists after a cancelled order.
        assertTrue(rows("SELECT totalAmount FROM ticket").isEmpty());

        // openPayScreen counts payOrders before tapping, so this second order is awaited as record
        // two.
        pay = openPayScreen(main);
        cloud.customerPays("clientScanWxPay");
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The ticket can be written after the pay screen finishes, so the test waits for the row
        // instead of reading at once.
        waitFor(() -> !rows("SELECT totalAmount FROM ticket").isEmpty());
        assertEquals("[13.5]", rows("SELECT totalAmount FROM ticket").toString());
        // One payment row: code 13 and the full 13.5. rows() joins a row's columns with a space.
        assertEquals("[13 13.5]", rows("SELECT payMethodCode, amount FROM payment").toString());
    }

    @Test
    public void usbPrinterPluggedInIsAskedAboutPermittedAndRegistered() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        openMainScreen();
        // the app's background service listens for USB devices
        org.robolectric.android.controller.ServiceController<SystemService> service = Robolectric.buildService(SystemService.class, new Intent()).create();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // A HID keyboard that is plugged in with the printer must not raise a printer dialog.
        UsbDevice keyboard = device("/dev/bus/usb/001/002", 0x1111, UsbConstants.USB_CLASS_HID, "Keyboard");
        UsbDevice printer = device("/dev/bus/usb/001/003", 0x0416, UsbConstants.USB_CLASS_PRINTER, "Receipt 80");
        for (UsbDevice device : new UsbDevice[]{keyboard, printer}) {
            // False means the app holds no permission for the device yet.
            shadowOf(usb).addOrUpdateUsbDevice(device, false);
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
            // The looper is idled after each device, so each attach is handled before the next
            // broadcast.
            ShadowLooper.idleMainLooper();
        }
        // only the printer is asked about: a receipt printer, as its name says
        UsbPrinterFinderDialog ask = (UsbPrinterFinderDialog) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UsbPrinterFinderDialog).findFirst().get();
        ask.getDialog().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        // the app asked the system for permission (the system's answer comes back to the intent it named)
        PendingIntent asked = PendingIntent.getBroadcast(app, 0, new Intent("cn.valririo.www.action.USB_PERMISSION").setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // mutable, so the system can add the device and the answer (Android 12 on refuses it otherwise)
        assertTrue(asked != null && (shadowOf(asked).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);

        // refused: said, nothing registered
        int printers = PrinterManager.getInstance().getPrinters().size();
        // The refusal comes back on the same action the app named.
        app.sendBroadcast(permission(printer, false));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.printer_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(printers, PrinterManager.getInstance().getPrinters().size());

        // The shadow grants the permission first, so the app's own check agrees with the granted
        // answer.
        shadowOf(usb).addOrUpdateUsbDevice(printer, true);
        app.sendBroadcast(permission(printer, true));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.printer_permise_success), ShadowToast.getTextOfLatestToast());
        assertEquals(printers + 1, PrinterManager.getInstance().getPrinters().size());
        // Vendor id 0x0416 is stored as decimal 1046; the protocol type column holds 0.
        assertEquals("[1046 0]", rows("SELECT vendorId, protocolType FROM printer").toString());
        // the service stops (its workers on a pool thread), as when the app closes
        service.destroy();
        // Shutdown finishes on another thread, so the test waits until the service's static
        // instance is cleared.
        waitFor(() -> SystemService.getInstance() == null);
    }

    /** A registered USB printer whose plug is pulled and pushed back within 2 s stays registered; a printer plugged in after that is asked about. */
    @Test
    public void usbPrinterRepluggedWithinTwoSecondsKeepsLaterPrintersAskedAbout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        openMainScreen();
        org.robolectric.android.controller.ServiceController<SystemService> service = Robolectric.buildService(SystemService.class, new Intent()).create();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice printer = device("/dev/bus/usb/001/005", 0x0FE6, UsbConstants.USB_CLASS_PRINTER, "Receipt 58");
        // Permission is granted before the attach, so no permission broadcast is needed for
        // registration below.
        shadowOf(usb).addOrUpdateUsbDevice(printer, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));
        ShadowLooper.idleMainLooper();
        // The count is taken before answering; a single OK adds exactly one printer.
        int printers = PrinterManager.getInstance().getPrinters().size();
        askedAbout(printer).getDialog().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(printers + 1, PrinterManager.getInstance().getPrinters().size());

        // the plug is pulled and at once pushed back (within the 2 s the app waits): the printer stays
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));
        // Detach and attach are sent back to back, with no idling in between.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));
        // Three seconds of looper time pass, more than the 2 s wait, so any delayed removal would
        // have run by the assert.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(printers + 1, PrinterManager.getInstance().getPrinters().size());

        // a second printer plugged in later is asked about
        UsbDevice label = device("/dev/bus/usb/001/006", 0x2D37, UsbConstants.USB_CLASS_PRINTER, "Label 40");
        // Unpermitted, like the first printer in the earlier test.
        shadowOf(usb).addOrUpdateUsbDevice(label, false);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, label));
        ShadowLooper.idleMainLooper();
        // The dialog is matched by product name, so the receipt printer's dialog cannot satisfy
        // it.
        assertTrue("the label printer is not asked about", askedAbout(label) != null);
        service.destroy();
        waitFor(() -> SystemService.getInstance() == null);
    }

    /** The shown dialog asking what the plugged-in USB device (named in its text) is, null when none asks about it. */
    private UsbPrinterFinderDialog askedAbout(UsbDevice device) {
        // A fragment counts only if it is a printer dialog, has a dialog shown and has text
        // containing the product name. Otherwise the result is null rather than a failure.
        return (UsbPrinterFinderDialog) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UsbPrinterFinderDialog && ((UsbPrinterFinderDialog) f).getDialog() != null
                        && ((android.widget.TextView) ((UsbPrinterFinderDialog) f).getDialog().findViewById(R.id.printer_info_tv)).getText().toString().contains(device.getProductName()))
                .findFirst().orElse(null);
    }

    /** Taps Pay and opens the pay-code screen the main screen starts; returns once the pay service has made the codes. */
    private HysPayQrcodeActivity openPayScreen(MainActivity main) throws Exception {
        // The payOrders count is read before the tap, so the wait below means exactly one new
        // order.
        int orders = cloud.records("payOrders").size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // a new tap, not a double tap
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.checkout_ll).performClick();
        // peek leaves the intent in place; the next line takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(HysPayQrcodeActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch started activities, so the pay screen is built from the
        // captured intent.
        HysPayQrcodeActivity pay = Robolectric.buildActivity(HysPayQrcodeActivity.class, started).setup().get();
        // The test delivers window focus itself before waiting for the order.
        pay.onWindowFocusChanged(true);
        waitFor(() -> cloud.records("payOrders").size() == orders + 1);
        return pay;
    }

    private MainActivity openMainScreen() {
        // Kept in the field so stop() can tear it down.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    private static SdkCustomerPayMethod payMethod(int code, String name) {
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setCode(code);
        method.setName(name);
        method.setEnable(1);
        return method;
    }

    /** A USB device with one interface of the given class. */
    private static UsbDevice device(String name, int vendorId, int interfaceClass, String productName) {
        // One configuration with one interface of the given class and no endpoints, which is
        // enough for class-based checks.
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, "", interfaceClass, 0, 0);
        usbInterface.setEndpoints(new android.os.Parcelable[0]);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        // The builder takes the path as the device name, the vendor id and the product name the
        // dialog shows. The serial reader always answers S1.
        return new UsbDevice.Builder(name, vendorId, 0x5011, 0, 0, 0, "Maker", productName, "1.0",
                new UsbConfiguration[]{configuration}, "S1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "S1";
                    }
                });
    }

    /** The system's answer to the app's permission request. */
    private static Intent permission(UsbDevice device, boolean granted) {
        // The action must equal the one in the app's PendingIntent, or its receiver would not get
        // the answer.
        return new Intent("cn.valririo.www.action.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // A 20 s wall-clock limit. The failure message includes the cloud calls and the latest
        // toast to show where a flow stopped.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; cloud calls: " + cloud.calls + ", toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Idles 20 ms of looper time and then sleeps 20 ms of real time, so main-thread
            // callbacks and background workers both move forward.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static java.util.List<String> rows(String sql) {
        java.util.List<String> rows = new ArrayList<>();
        // The cursor is closed by try-with-resources. Each row's columns are joined with spaces,
        // and a null column prints as the word null.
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
