/*
 * Drives the till's background and settings jobs end to end under Robolectric. Each test seeds the
 * store, opens MainActivity or SettingActivity through the helpers at the end of the class, and
 * then steps the main looper until the job's effect appears in the database, a toast, a popup
 * window, or the calls and records the signed-in cloud object collected. Setup moves the shadow
 * clock forward by a new span on every run and opens a shift. Teardown destroys whatever screen
 * controller a test left in the screen or settingScreen field, then resets the lock time and
 * function role. Background work is waited on by polling: waitFor retries a condition until a
 * 20000 ms deadline, and idle runs twenty short looper steps with real sleeps between them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.config.RamStatic;
import app.db.TakeoutOrderDao;
import app.settings.OptionsStore;
import app.settings.StoragePaths;
import app.order.state.PendingOrderQueue;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.LockScreenActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenSearchActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderSettingFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/**
 * The system jobs behind a logged-in cashier: the idle lock and its unlock, the quick-cash product grid,
 * the terminal role and host address of the function settings, web orders processed by themselves,
 * the due appointment order's reminder and a produced item's expiry notice, the data upload of logs, settings
 * and database, a cleared sale's operate log uploaded, the AI offer kept until a terminal is bound to
 * the paid AI and a pay method switched only while the payment service lasts, and a change the back office
 * pushes through the incremental sync (the device states it asks for).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();
    /**
     * Static, so the count survives the new instance JUnit creates per test. Each run therefore
     * advances the clock further than the one before: the first run adds 1000 days, the second
     * 2000 more, giving 3000 in all.
     */
    private static int runs;
    /**
     * Set by openMainScreen and destroyed in close. It holds only the most recently opened main
     * screen.
     */
    private ActivityController<MainActivity> screen;
    /**
     * Set by openSetting. The payment test destroys each settings screen itself and then nulls
     * this field, so close does not destroy that screen a second time.
     */
    private ActivityController<SettingActivity> settingScreen;

    @Before
    public void cashierOnShift() {
        // click times outlive a test, kept against a clock that starts again
        ShadowSystemClock.advanceBy(Duration.ofDays(1000L * ++runs));
        // Seeding comes before openShift, so every test begins with a cashier on shift.
        StoreFixture.seed();
        StoreFixture.openShift();
    }

    @After
    public void close() {
        // Stays null in tests that never open the main screen.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (settingScreen != null) {
            settingScreen.pause().stop().destroy();
        }
        // Resets the two stored settings that the lock and role tests change. It then reloads
        // config.AppSettings, because its cached values (the role test shows posType following
        // funInfo) only change on a reload.
        settings.AppSettings.setLockTimePosition(0);
        settings.AppSettings.setFunInfo(0);
        config.AppSettings.loadSettings();
    }

    @Test
    public void theIdleScreenLocksAndOnlyTheCashiersPasswordUnlocksIt() throws Exception {
        settings.AppSettings.setLockTimePosition(1); // the general settings' "1 minute"
        // The screen reads config.AppSettings, so the stored lock time takes effect only after
        // this reload.
        config.AppSettings.loadSettings();
        MainActivity main = openMainScreen();
        // a touch at 40 s: the check at the minute finds the screen in use
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        main.onUserInteraction();
        // At 70 s the check at the minute found the touch only 20 s old, so nothing has been
        // started yet.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(shadowOf(main).getNextStartedActivity());
        ManagerApp.lastActiveTime -= 61_000; // idle time is read from the wall clock: the touch is now a minute old
        // A further minute of looper time runs the next check. The touch now reads as over a
        // minute old, so the main screen starts the lock screen.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

        // The lock screen is built from the same intent the main screen started.
        LockScreenActivity locked = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        ((EditText) locked.findViewById(R.id.password_tv)).setText("9");
        // A wrong password gives the error toast and keeps the lock screen open.
        locked.findViewById(R.id.ok_btn).performClick();
        assertEquals(locked.getString(R.string.cashier_password_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!locked.isFinishing());
        ((EditText) locked.findViewById(R.id.password_tv)).setText("1");
        // "1" unlocks, so it matches the cashier that StoreFixture seeded.
        locked.findViewById(R.id.ok_btn).performClick();
        // Queued work from the click runs before the finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(locked.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void quickProductsArePickedOnceAndATapSellsOne() throws Exception {
        // The bar menus are saved and the account restored before the screen opens, so the main
        // bar is built from these values.
        settings.AppSettings.saveMainBarMenus(new ArrayList<>(Arrays.asList(9, 5)));
        ManagerApp.restoreAccount();
        MainActivity main = openMainScreen();
        // withTag searches the menu RecyclerView's tree for the item whose tag equals the menu's
        // display string.
        withTag(main.findViewById(R.id.menu_rv), main.getString(R.string.no_barcode_quick)).performClick();
        idle();
        // no quick product yet: "add first" opens the picker
        main.findViewById(R.id.add_first_tv).performClick();
        // Started for a result. The same intent is handed back at receiveResult so the main screen
        // matches the reply to its request.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ZenveFenSearchActivity.class.getName(), pick.getComponent().getClassName());
        ZenveFenSearchActivity search = Robolectric.buildActivity(ZenveFenSearchActivity.class, pick).setup().get();
        ListView found = search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.keyword_et)).setText("e");
        ShadowLooper.idleMainLooper();
        // The keyword "e" matches three seeded products: Tea, Bread and Cheese.
        assertEquals(3, found.getAdapter().getCount());
        // Tea and Bread picked; Cheese picked by mistake and tapped again, so left out
        for (int i : new int[]{0, 1, 2, 2}) {
            // Indices 0, 1, 2, 2: the second click on index 2 turns Cheese off again, leaving Tea
            // and Bread picked.
            found.performItemClick(null, i, i);
        }
        search.findViewById(R.id.close_ll).performClick();
        // Delivers the picker's result code and intent to the main screen as the answer to the
        // pick request.
        shadowOf(main).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        RecyclerView products = main.findViewById(R.id.product_rv);
        // The RecyclerView gets a fixed 800x600 layout so it binds child views; getChildAt below
        // needs them.
        products.measure(0, 0);
        products.layout(0, 0, 800, 600);
        assertEquals(2, products.getAdapter().getItemCount());
        // the grid is kept: a tap on Bread sells it
        assertEquals(2, app.db.NoBarcodeProductDao.getInstance().queryZenveFenProducts(null, null).size());
        // Child 1 is Bread, the second product picked.
        products.getChildAt(1).performClick();
        idle();
        assertEquals(1, RamStatic.session.sellingData.products.size());
        assertEquals("Bread", RamStatic.session.sellingData.products.get(0).getSdkProduct().getName());
    }

    @Test
    public void cashierRoleWithItsHostAddressIsStoredAndTheTillRunsAsAClient() {
        SettingActivity setting = openSetting(R.string.menu_fun);
        // a fresh-food store keeps the host role
        config.AppSettings.posMode = 7;
        setting.findViewById(R.id.fun_ll).performClick();
        assertEquals(setting.getString(R.string.fresh_industry_only_support_fun_host), ShadowToast.getTextOfLatestToast());
        // Mode 0 lets the role selector open.
        config.AppSettings.posMode = 0;
        setting.findViewById(R.id.fun_ll).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) dialogOf(setting, PopValueSelector.class).findViewById(R.id.lv)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.server_ip_ll).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.displayer_ip_ll).getVisibility());
        setting.findViewById(R.id.server_ip_ll).performClick();
        ShadowLooper.idleMainLooper();
        View input = dialogOf(setting, PopTextInput.class);
        ((EditText) input.findViewById(R.id.input_et)).setText("127.0.0.1");
        // The typed address is only stored once the page is left, which the menu click below does.
        input.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null, 0, 0); // leaving the page stores it
        ShadowLooper.idleMainLooper();
        assertEquals(1, settings.AppSettings.getFunInfo());
        assertEquals("127.0.0.1", settings.AppSettings.getServerIpInfo());
        // After a reload, the stored role 1 turns up as posType 1.
        config.AppSettings.loadSettings();
        assertEquals(1, config.AppSettings.posType);
    }

    @Test
    public void webOrdersAreReceivedByThemselvesWithAutoProcessingOn() throws Exception {
        // The returned object records each cloud call path in calls and each upload under records.
        // It is stopped in the finally block.
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            // The take-out option is written and reloaded before the screen opens, so the screen
            // starts from it.
            OptionsStore.putString("receiverTakeOut", "0");
            config.AppSettings.loadSettings();
            MainActivity main = openMainScreen();
            // Action code 14 is followed by looking up TakeOutOrderFragment, which this test then
            // drives.
            main.handleActionCode(14);
            ShadowLooper.idleMainLooper();
            click(find(main, TakeOutOrderFragment.class).getView().findViewById(R.id.help_tv));
            View options = find(main, TakeOutOrderSettingFragment.class).getView();
            // The settings box is ticked first, then auto receive. As the assertion shows, auto
            // receive also ticks auto processing.
            click(options.findViewById(R.id.takeout_setting_cb));
            click(options.findViewById(R.id.receive_checkbox)); // auto receive: turns auto processing on
            assertTrue(((CheckBox) options.findViewById(R.id.setting_auto_cb)).isChecked());
            click(options.findViewById(R.id.close_ib));

            // Created by hand, outside the activity. It is destroyed in the inner finally even
            // when an assertion fails.
            TakeOutPollingService poll = Robolectric.buildService(TakeOutPollingService.class).create().get();
            try {
                // Twenty seconds of looper time give the polling service room to fetch orders.
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
                // the self-run order is received with no tap; the web-store order's source is not received
                waitFor(() -> TakeoutOrderDao.getInstance().countOrders("orderNo=? AND state=2", new String[]{"W2612150002"}) == 1);
                // Both endpoints must have been called, so the order was acknowledged on both
                // paths.
                assertTrue(cloud.calls.contains("pos/v1_02/order/NewOrderReceived") && cloud.calls.contains("orderService/orderReceived"));
                // The web-store order is never saved, not even in another state.
                assertEquals(0, TakeoutOrderDao.getInstance().countOrders("orderNo=?", new String[]{"W2612150001"}));
            } finally {
                poll.onDestroy();
            }
        } finally {
            // Stops the order queue and turns auto processing, auto receive and the take-out
            // option back off, so later tests do not receive orders on their own.
            PendingOrderQueue.getInstance().stop();
            settings.AppSettings.setAutoSetting(false);
            settings.AppSettings.setAutoReceive(false);
            OptionsStore.putString("receiverTakeOut", "0");
            cloud.stop();
        }
    }

    @Test
    public void aDueAppointmentOrderIsRemindedOnceByANotice() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn(); // the main screen's calls stay on this machine
        // the restaurant settings' appointment reminder, 30 minutes ahead
        OptionsStore.putString("appointRemind", "1");
        settings.AppSettings.setAppointmentTimeOutTime(30);
        config.AppSettings.loadSettings();
        // Booked 20 minutes ahead, which falls inside the 30-minute reminder window.
        TakeoutOrderDao.getInstance().saveOrder(appointment(8001, "B1", 20));
        TakeoutOrderDao.getInstance().saveOrder(appointment(8002, "B2", 90)); // not due yet
        try {
            MainActivity main = openMainScreen();
            // Window focus is given by hand before waiting for the notice.
            main.onWindowFocusChanged(true);
            // the reminder's timer looks 10 s after the start, then every minute
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            View notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(main.getString(R.string.new_appointment_order_arrived), ((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
            // A remind count of exactly 1 on B1 shows the order was reminded once and not again.
            assertEquals(1, TakeoutOrderDao.getInstance().countOrders("orderNo=? AND orderRemindCount=1", new String[]{"B1"}));
            assertEquals(0, TakeoutOrderDao.getInstance().countOrders("orderNo=? AND orderRemindCount>0", new String[]{"B2"}));
        } finally {
            OptionsStore.putString("appointRemind", "0");
            PendingOrderQueue.getInstance().stop();
            cloud.stop();
        }
    }

    /** A take-out order booked for the given minutes from now. */
    private static ProductOrderAndItems appointment(long id, String orderNo, int minutes) {
        // The id, number, source, state and refund status are the fields the reminder test relies
        // on. The booking time is the only thing that varies between calls.
        ProductOrderAndItems order = new ProductOrderAndItems();
        order.setId(id);
        order.setOrderNo(orderNo);
        order.setOrderSource("ZIYING_WAIMAI");
        order.setState(1);
        order.setRefundStauts(0);
        order.setDatetime(new java.util.Date());
        // The millisecond offset is computed as a long: 20 minutes gives 1,200,000 ms and 90 gives
        // 5,400,000 ms. The L suffix keeps large minute counts from overflowing int.
        order.setReservationTime(new java.util.Date(System.currentTimeMillis() + minutes * 60_000L));
        // An empty item list is given in place of null.
        order.setOrderItems(new ArrayList<>());
        return order;
    }

    @Test
    public void dataUploadOfTheAccountPageSendsTheLogsToTheCloud() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            // Writes a two-line log into the main log directory and a one-line log into the
            // secondary one before the page opens.
            java.nio.file.Files.write(new java.io.File(StoragePaths.logDir, "sales.log").toPath(), "ticket 1\nticket 2\n".getBytes());
            java.nio.file.Files.write(new java.io.File(StoragePaths.secondaryLogDir, "printer.log").toPath(), "printed\n".getBytes());
            SettingActivity setting = openSetting(R.string.menu_account_and_about);
            // The wait that follows looks in the "sys" records for three names: one ending
            // -sales.log-log.zip, one ending -printer.log-log.zip and one ending -xml.zip. These
            // are the two logs zipped one by one, plus the settings.
            setting.findViewById(R.id.data_upload_btn).performClick();
            // both logs and the settings, each zipped and sent with the store's account
            waitFor(() -> Arrays.stream(new String[]{"-sales.log-log.zip", "-printer.log-log.zip", "-xml.zip"})
                    .allMatch(cloud.records("sys").toString()::contains));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void aTicketWhoseUploadFailedAndAnUnsentHangOrderAreSentAgainAndMarkedSent() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        // Rows go straight into the tables, bypassing the DAOs, so the uploader finds them as if
        // left over from an earlier run.
        var db = app.db.DatabaseHelper.getDatabase();
        android.content.ContentValues row = new android.content.ContentValues();
        // Each value is put as its toString, so the amount 13.5 is written from the string "13.5".
        for (Object[] v : new Object[][]{{"uid", 91L}, {"sn", "T91"}, {"datetime", "2026-12-15 09:00:00"}, {"cashierUid", 1L},
                {"totalAmount", 13.5}, {"sentState", 6}, {"uploadCount", 1}}) { // its first upload was refused
            row.put((String) v[0], v[1].toString());
        }
        // Starts with sentState 6 and uploadCount 1 on the ticket.
        db.insert("ticket", null, row);
        row.clear();
        for (Object[] v : new Object[][]{{"uid", 92L}, {"datetime", "2026-12-15 09:10:00"}, {"totalAmount", 10}, {"status", 2}, {"uploadCount", 1}}) {
            row.put((String) v[0], v[1].toString());
        }
        db.insert("vallaDorRecord", null, row);
        openMainScreen();
        org.robolectric.android.controller.ServiceController<cn.valririo.www.service.SystemService> service =
                Robolectric.buildService(cn.valririo.www.service.SystemService.class, new Intent()).create();
        try {
            waitFor(() -> {
                // A single query adds the ticket's sentState to the hang order's status. They
                // start at 6 + 2 = 8, and the wait ends once the sum is 1.
                try (var sent = db.rawQuery("SELECT (SELECT sentState FROM ticket WHERE uid=91) + (SELECT status FROM vallaDorRecord WHERE uid=92)", null)) {
                    return sent.moveToFirst() && sent.getLong(0) == 1;
                }
            });
            // Index 0 in each record list is the first ticket and hang order the cloud received.
            assertEquals("T91", cloud.records("tickets").get(0).getAsJsonObject().get("sn").getAsString());
            assertEquals(92, cloud.records("hangOrders").get(0).getAsJsonObject().get("uid").getAsLong());
        } finally {
            service.destroy();
            cloud.stop();
        }
    }

    @Test
    public void aClearedSaleIsLoggedAndTheUploaderSendsTheOperateLogToTheCloud() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        MainActivity main = openMainScreen();
        StoreFixture.scan(main, StoreFixture.TEA);
        // the clear-cart key (function 12) of the shop's hotkey layout
        int clear = app.config.HotkeyManager.INSTANCE.getKeyCodeToId().entrySet().stream().filter(k -> k.getValue() == 12).findFirst().get().getKey();
        // The lookup finds the key code mapped to function id 12; get() throws if no key maps to
        // it. Only an ACTION_DOWN event is then sent.
        long now = android.os.SystemClock.uptimeMillis();
        main.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, clear, 0));
        idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(
                cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment.class.getName())).getDialog().findViewById(R.id.ok_btn).performClick();
        // The WarningDialogFragment is found by its class name used as the tag, and confirmed
        // through its dialog's OK button.
        idle();
        org.robolectric.android.controller.ServiceController<cn.valririo.www.service.SystemService> service =
                Robolectric.buildService(cn.valririo.www.service.SystemService.class, new Intent()).create();
        try {
            // sent, so no longer kept on the till; the cloud keeps it
            waitFor(() -> app.db.OperateLogDao.getInstance().queryLogs(null, null, null).isEmpty());
            // The operate log table emptying shows the log was sent. The cloud's copy must mention
            // Tea, and its first record's operateType must be the string 9001.
            assertTrue(cloud.records("operateLogs").toString().contains("Tea"));
            assertEquals("9001", cloud.records("operateLogs").get(0).getAsJsonObject().get("operateType").getAsString());
        } finally {
            service.destroy();
            cloud.stop();
        }
    }

    @Test
    public void thePaymentServiceLetsAPayMethodBeSwitchedOnlyWhileItLasts() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            // the terminal's own scan pay (an OEM method) and the store's payment channel service (type 5100): starting
            // tomorrow, ended yesterday, current
            cn.valririo.www.vo.SdkCustomerPayMethod scan = new cn.valririo.www.vo.SdkCustomerPayMethod();
            // The pay method is saved to the pay method table and also added to launchHelper's
            // in-memory list.
            scan.setCode(cn.valririo.www.vo.SdkCustomerPayMethod.CODE_SUNMI_SCAN);
            scan.setName("Scan");
            scan.setIsOem(1);
            scan.setEnable(1);
            scan.setSurcharge(java.math.BigDecimal.ZERO);
            app.db.CustomPayMethodTable.getInstance().insertPayMethod(scan);
            ManagerApp.launchHelper.getPayMethods().add(scan);
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A single service object goes into the SyncVipUser table. The loop rewrites its dates
            // on this same object each round instead of adding a new row.
            com.google.gson.JsonObject service = com.google.gson.JsonParser.parseString("{\"vipTypeNumber\":5100}").getAsJsonObject();
            cloud.table("SyncVipUser").add(service);
            int[][] days = {{1, 30}, {-10, -1}, {-10, 1}}; // start and end, in days from now
            for (int i = 0; i < days.length; i++) {
                // Each opening of the payment page makes one type-5100 query. After round i, the
                // count of calls ending in that path must reach i + 1.
                final int calls = i + 1;
                // Day offsets times 86_400_000L are computed as long. Round 0 runs from tomorrow
                // for 30 days, round 1 ended yesterday, and round 2 began ten days ago and ends
                // tomorrow.
                service.addProperty("startDatetime", f.format(new java.util.Date(System.currentTimeMillis() + days[i][0] * 86_400_000L)));
                service.addProperty("endDatetime", f.format(new java.util.Date(System.currentTimeMillis() + days[i][1] * 86_400_000L)));
                SettingActivity setting = openSetting(R.string.menu_order_info);
                setting.findViewById(R.id.payment_setting_ll).performClick();
                waitFor(() -> cloud.calls.stream().filter(c -> c.endsWith("queryVipUserForType5100")).count() == calls);
                idle();
                ListView methods = setting.findViewById(R.id.list);
                // The click on item 0 tries to switch the first listed method.
                methods.performItemClick(null, 0, 0);
                // not started or expired: the switch is refused; current: the method is switched off (5)
                assertEquals(i < 2 ? 1 : 5, app.db.CustomPayMethodTable.getInstance().queryPayMethods("code=?", new String[]{"" + scan.getCode()}).get(0).getEnable());
                // Each settings screen is destroyed before the next openSetting replaces
                // settingScreen. For rounds 0 and 1 the enable value stays 1; in round 2 it
                // becomes 5.
                settingScreen.pause().stop().destroy();
            }
        } finally {
            // Nulled so close does not destroy the last settings screen a second time.
            settingScreen = null;
            cloud.stop();
        }
    }

    @Test
    public void aProducedItemsExpiryReminderLeftBeforeARestartIsNoticedOnTheMainScreen() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn(); // the main screen's calls stay on this machine
        try {
            // the production screen kept two reminders (due in 30 minutes before expiry); Tea's expiry is near, Bread's is not;
            // a due reminder of a product deleted since (999) comes first
            long now = System.currentTimeMillis();
            // Each pair is {productUid, expiryDate}. Read as milliseconds, 3_600_000 is an hour,
            // 36_000_000 is ten hours, and the remind time of 1_800_000 is the 30 minutes of the
            // comment above. updateTime is set 2,000,000 ms before now.
            for (long[] remind : new long[][]{{999, 3_600_000L}, {101, 3_600_000L}, {102, 36_000_000L}}) {
                android.content.ContentValues row = new android.content.ContentValues();
                row.put("productUid", remind[0]);
                row.put("expiryDate", remind[1]);
                row.put("updateTime", now - 2_000_000L);
                row.put("expiredRemindTime", 1_800_000L);
                row.put("remind", 1);
                app.db.DatabaseHelper.getDatabase().insert("produceExpiredRemind", null, row);
            }
            MainActivity main = openMainScreen();
            main.onWindowFocusChanged(true);
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            View notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The notice names Tea. The deleted product 999 gives no notice even though it comes
            // first, and Bread's distant expiry gives none either.
            assertEquals(main.getString(R.string.attention_to_add, "Tea"), ((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
            // The notice offers a "no longer remind" choice.
            assertEquals(View.VISIBLE, notice.findViewById(R.id.no_longer_remind_tv).getVisibility());
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void aFreshStoreKeepsTheAiOfferAtTheCashierLoginUntilATerminalIsBoundToTheFreshAi() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            // the account's only terminal binding is another terminal's restaurant AI (type 2001), not the fresh AI (2002)
            cloud.records("sys").add(com.google.gson.JsonParser.parseString("{\"vipType\":2001,\"key\":\"k1\",\"clientDeviceNo\":\"PAD2\"}"));
            // Mode 7 is the fresh-food store mode, the same one the role test uses.
            config.AppSettings.posMode = 7;
            ActivityController<CashierLoginActivity> first = Robolectric.buildActivity(CashierLoginActivity.class).setup();
            first.get().onWindowFocusChanged(true);
            // The offer is checked only after the binding query has reached the cloud and the
            // looper has drained.
            waitFor(() -> cloud.calls.contains("pos/v1/user/queryAllUserVipTypeTerminalDeviceBindings"));
            idle();
            assertTrue(settings.AppSettings.isShowAiAd());
            // once another terminal of the account is bound to the fresh AI, the next login stops offering it
            cloud.records("sys").add(com.google.gson.JsonParser.parseString("{\"vipType\":2002,\"key\":\"k2\",\"clientDeviceNo\":\"PAD3\"}"));
            // A second login screen reads the bindings again, now with a fresh AI terminal among
            // them.
            ActivityController<CashierLoginActivity> next = Robolectric.buildActivity(CashierLoginActivity.class).setup();
            next.get().onWindowFocusChanged(true);
            waitFor(() -> !settings.AppSettings.isShowAiAd());
            // closed, or a login screen left on the bus would end the app when a later test stops the system service
            first.pause().stop().destroy();
            next.pause().stop().destroy();
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void theBackOfficeGetsTheDeviceStatesItAsksForThroughTheIncrementalSync() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            // a restaurant's ordering pad, whose back office asks its devices for their states (report version 7)
            RamStatic.sdkUser.setIndustry("餐饮行业");
            // posType 6, together with the industry set above, makes up the ordering pad the
            // comment describes.
            config.AppSettings.posType = 6;
            config.AppSettings.enableSkipInput = true; // the poll's switch, stored nowhere
            // The cloud pushes a SyncDeviceConnection change with version 7 before the main screen
            // opens.
            cloud.pushSync("SyncDeviceConnection", "version", "7");
            openMainScreen();
            // The answer must carry the report version that was pushed, and it also carries a
            // connectState of 0.
            waitFor(() -> cloud.records("sys").toString().contains("\"reportVersion\":7"));
            assertTrue(cloud.records("sys").toString().contains("\"connectState\":0"));
        } finally {
            config.AppSettings.enableSkipInput = false;
            // The SyncHelper is unregistered along with the other resets, so its sync does not
            // carry into later tests.
            app.sync2.SyncHelper.getInstance().unregister();
            cloud.stop();
        }
    }

    @Test
    public void aRestaurantsCheckZeroKeepsTheAutoSellOffRowThatTheSoldOutTimerSendsOnTheNextDay() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            // the cloud holds the till's products only: the check-zero's stock reload would fetch the stand-in's own, whose barcodes the fixture's share
            cloud.table("SyncProduct").asList().clear();
            // Products 101 and 102 are placed in the cloud with a stock of 10 each.
            for (long uid : new long[]{101, 102}) {
                cloud.table("SyncProduct").add(com.google.gson.JsonParser.parseString("{\"uid\":" + uid + ",\"stock\":10}"));
            }
            // Mode 1 is set and the cashier's rights are replaced by exactly the two listed,
            // before the main screen opens.
            config.AppSettings.posMode = 1;
            StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
            for (long right : new long[]{1393235705915497972L, 1604401588414652841L}) { // stocktaking and check-zero
                StoreFixture.cashier.getSdkCashierAuths().add(new cn.valririo.www.vo.SdkCashierAuth(right, StoreFixture.cashier, new cn.valririo.www.vo.SdkAuth(right, "right"), 1, null, null));
            }
            MainActivity main = openMainScreen();
            // Action code 7 is followed by the session entering check-zero mode, as the assertion
            // below shows.
            main.handleActionCode(7);
            idle();
            assertTrue(RamStatic.session.zeroCheck);
            // Checking out with nothing counted shows the empty-cart toast and does not finish.
            main.checkout(); // nothing counted yet
            assertTrue(ShadowToast.showedToast(main.getString(R.string.check_zero_car_empty)));
            for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
                for (char c : (code + "\n").toCharArray()) {
                    // Each barcode character becomes a key press: a digit c maps to KEYCODE_0 + (c
                    // - '0'), so '7' gives KEYCODE_7, and the trailing newline becomes Enter. The
                    // codes must be all digits for this mapping to hold.
                    int key = c == '\n' ? android.view.KeyEvent.KEYCODE_ENTER : android.view.KeyEvent.KEYCODE_0 + (c - '0');
                    // A down and an up event are both sent for every key, with repeat 0, meta
                    // state 0 and device id 1.
                    main.dispatchKeyEvent(new android.view.KeyEvent(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(), android.view.KeyEvent.ACTION_DOWN, key, 0, 0, 1, 0));
                    main.dispatchKeyEvent(new android.view.KeyEvent(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(), android.view.KeyEvent.ACTION_UP, key, 0, 0, 1, 0));
                }
                // Two hundred milliseconds of looper time, then the longer idle, before the count
                // popup is looked for.
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                idle();
                // The message lists the fragments present, so a failure shows what opened instead.
                assertTrue(main.getSupportFragmentManager().getFragments().toString(), find(main, cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckZeroInputFragment.class) != null);
                if (code.equals(StoreFixture.BREAD)) { // Bread is sold off by itself each day from its count
                    ((cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox) find(main, cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckZeroInputFragment.class)
                            .requireView().findViewById(R.id.auto_check_zero_cb)).setIsChecked(true);
                }
                // Four is typed and confirmed, so each product is counted as 4.
                click(main.findViewById(R.id.num_4));
                click(main.findViewById(R.id.num_ok));
            }
            main.checkout();
            idle();
            DialogFragment warning = find(main, cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment.class);
            // The warning may be shown either as an embedded view or as a dialog, so the OK button
            // is looked for in whichever one exists.
            click(warning.getView() != null ? warning.getView().findViewById(R.id.ok_btn) : warning.getDialog().findViewById(R.id.ok_btn));
            // Only Bread (102), the product ticked for daily auto sell-off, gets an auto sell-off
            // row; Tea (101) does not.
            waitFor(() -> app.db.AutoSellOffTable.INSTANCE.existsByProductUid(102));
            assertTrue(!app.db.AutoSellOffTable.INSTANCE.existsByProductUid(101));
            // the next day, the sold-out timer of the main screen sends Bread's count to the cloud
            app.db.DatabaseHelper.getDatabase().execSQL("UPDATE autoSellOff SET updateDateTime='2000-01-01 00:00:00'");
            // Every row's update time is moved to an old date to make it look stale, and focus is
            // then given to the screen.
            main.onWindowFocusChanged(true);
            // Waits for two estimate uploads. Index 1, the later one, is the timer's.
            waitFor(() -> cloud.records("estimates").size() == 2);
            com.google.gson.JsonArray sent = cloud.records("estimates").get(1).getAsJsonObject().getAsJsonArray("estimateProducts");
            assertEquals(1, sent.size());
            assertEquals(102, sent.get(0).getAsJsonObject().get("productUid").getAsLong());
            // The sent count is the 4 typed during the check-zero.
            assertEquals(4, sent.get(0).getAsJsonObject().get("takingStock").getAsInt());
            // The wait ends when no row has an update time that sorts below "2001" as text,
            // meaning the timer rewrote the old time.
            waitFor(() -> app.db.AutoSellOffTable.INSTANCE.queryAutoSellOffs("updateDateTime<?", new String[]{"2001"}).isEmpty());
        } finally {
            cloud.stop();
        }
    }

    /**
     * Returns the first fragment of the given type in the main screen's support fragment manager,
     * or null if there is none. Only fragments added directly to that manager are searched, not
     * their children.
     */
    private static <T> T find(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Runs one second of looper time before the click, then drains the looper, so the click's
     * effects are in place when this returns.
     */
    private static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls until the condition holds or until 20000 ms past the first clock reading, at which
     * point it throws an AssertionError "timed out". Each round idles the main looper and then
     * sleeps 20 ms, letting background threads move forward.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The window of the shown dialog fragment of that type. */
    private static View dialogOf(SettingActivity setting, Class<?> type) {
        // Returns the decor view of the first matching dialog fragment's window, or null if no
        // fragment of that type is present.
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The settings hub, on the page of that title. */
    private SettingActivity openSetting(int title) {
        // The new controller replaces any earlier one held in settingScreen.
        settingScreen = Robolectric.buildActivity(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup();
        SettingActivity setting = settingScreen.get();
        ShadowLooper.idleMainLooper();
        ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null, Arrays.asList(setting.menuTitles).indexOf(setting.getString(title)), 0);
        // The page's menu position is found by its title string among menuTitles, so it follows
        // the menu's actual order. The looper is drained after the click so the page is shown
        // before returning.
        ShadowLooper.idleMainLooper();
        return setting;
    }

    private MainActivity openMainScreen() throws InterruptedException {
        // Replaces screen, and idle then lets the sale's background recalculation settle.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return screen.get();
    }

    /** The bar item that carries the menu name. */
    private static View withTag(View view, String name) {
        // A depth-first search that returns the first view in child order whose tag equals the
        // name, or null if none matches.
        if (name.equals(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withTag(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The sale is recalculated in the background. */
    private static void idle() throws InterruptedException {
        // Twenty rounds of 100 ms looper time and a 50 ms real sleep each: 2 s of looper time and
        // about 1 s of wall time.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
