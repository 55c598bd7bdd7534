package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.ProductDao;
import app.db.TableHandover;
import app.log.PrinterManager;
import app.net.ApiConfig;
import app.selling.SellingManager;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.LockScreenActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.UpdateStorePasswordActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;
import testsupport.StoreFixture;

/**
 * From the launcher against the cloud stand-in (stubs/cloud, data file store.json): store login with a
 * wrong, then the right password, the first sync, cashier login with a wrong, then the right password,
 * the main screen and a two-item sale paid in cash; then, started again from the launcher, a second cashier login, which resumes the open
 * handover. Also from the store login: registering a store, and trying a demo account; the opening float of
 * a shift's first login; the store password asked for again before the cashier login; after two sales, the
 * daily statement; and a scan after a sale searched with the search button.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLoginTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();
    private CloudStandIn cloud;
    private static int runs;

    @After
    public void stopCloud() throws Exception {
        cloud.stop();
        // the login screens of a test leave the event bus, so the next test's answers reach its own screens only
        java.lang.reflect.Field handlers = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((java.util.Map<?, ?>) handlers.get(cn.valririo.www.otto.BusProvider.getInstance())).clear();
        // the print service the cashier login starts, and the time of the last key or touch, end with the test as with the app's process
        PrinterManager.getInstance().stop();
        PrinterManager.getInstance().getPrinters().clear();
        cn.valririo.www.app.ManagerApp.lastActiveTime = 0;
    }

    /** The cloud stand-in, and the app started from the launcher on a device with no account: the store login. */
    private AccountLoginActivity storeLogin() throws Exception {
        // click times outlive a test, kept against a clock that starts again
        ShadowSystemClock.advanceBy(Duration.ofDays(1000L * ++runs));
        cloud = CloudStandIn.start();
        ApiConfig.dispatchUrl = cloud.url();
        System.out.println("Cloud stand-in " + cloud.url() + ": store account demostore / store2468, cashier 1001 / 1357");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return Robolectric.buildActivity(AccountLoginActivity.class, waitForStart(welcome)).setup().get();
    }

    @Test
    public void storeLoginSyncCashierLoginMainScreen() throws Exception {
        AccountLoginActivity login = storeLogin();

        // a wrong store password is refused by the cloud and the login screen stays
        type(login, R.id.account_tv, "demostore");
        type(login, R.id.password_tv, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "wrong account password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // the right one: sign-in, the first sync, then the cashier login
        type(login, R.id.password_tv, "store2468");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.login_btn).performClick();
        Intent cashierLogin = waitForStart(login);
        assertEquals(CashierLoginActivity.class.getName(), cashierLogin.getComponent().getClassName());
        SdkProduct juice = null;
        for (SdkProduct p : ProductDao.getInstance().queryByBarcode("6900000000011")) {
            juice = p.getUid() == 1001 ? p : juice;
        }
        assertEquals("Orange Juice 1L", juice.getName());
        assertEquals(0, new BigDecimal("2.50").compareTo(juice.getSellPrice()));
        assertEquals(0, new BigDecimal("40").compareTo(juice.getStock()));

        MainActivity main = cashierLogin(cashierLogin, true);
        // on the main screen, a synced product searched by name shows as a line of the sale list
        type(main, R.id.keyword_et, "Orange");
        main.findViewById(R.id.search_ib).performClick();
        ListView sale = main.findViewById(R.id.sale_ls);
        waitFor(() -> sale.getChildCount() == 1);
        assertTrue(sale.getHeight() > 0 && sale.getChildAt(0).getHeight() > 0);
        assertTrue(shows(sale.getChildAt(0), "Orange Juice 1L"));
        assertTrue(shows(sale.getChildAt(0), AmountUtils.formatDefault(juice.getSellPrice())));
        // shown, the main screen asks the cloud for an update for this account: none newer, and no error shown
        main.onWindowFocusChanged(true);
        waitFor(() -> cloud.calls.contains("pos/v1/version/queryLatestUserUpdateVersion"));
        // its answer handed on (a loopback reply)
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertFalse(ShadowToast.showedToast(main.getString(R.string.query_new_version_error)));
        // with a second item searched, a sale paid in cash: the pay screen runs on the store's options as the sync brought them, and the ticket is saved
        type(main, R.id.keyword_et, "Sparkling");
        main.findViewById(R.id.search_ib).performClick();
        waitFor(() -> new BigDecimal("3.5").compareTo(RamStatic.session.sellingData.amount) == 0 && !SellingManager.delayedRecalcRunning);
        assertEquals(2, RamStatic.session.sellingData.products.size());
        main.findViewById(R.id.checkout_ll).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).getView().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> {
            try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT totalAmount FROM ticket", null)) {
                return c.moveToFirst() && new BigDecimal(c.getString(0)).compareTo(new BigDecimal("3.5")) == 0;
            }
        });
        long handoverId = RamStatic.handover.getId();

        // the idle lock of 1 minute, as the general settings screen stores it, is in force from the next login
        settings.AppSettings.setLockTimePosition(1);
        config.AppSettings.loadSettings();

        // started again from the launcher, the saved account goes straight to the cashier login
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent cashierAgain = waitForStart(again);
        assertEquals(CashierLoginActivity.class.getName(), cashierAgain.getComponent().getClassName());
        MainActivity mainAgain = cashierLogin(cashierAgain, false);
        assertEquals(handoverId, RamStatic.handover.getId());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // the idle lock is among what the main screen starts (it may also have started itself again)
        Intent started;
        do {
            started = shadowOf(mainAgain).getNextStartedActivity();
        } while (started != null && !LockScreenActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
    }

    /** The search button clears the keyword it searched (as Enter does), so the scan after that sale adds its product. */
    @Test
    public void scanAfterASaleSearchedWithTheButtonAddsItsProduct() throws Exception {
        AccountLoginActivity login = storeLogin();
        type(login, R.id.account_tv, "demostore");
        type(login, R.id.password_tv, "store2468");
        login.findViewById(R.id.login_btn).performClick();
        MainActivity main = cashierLogin(waitForStart(login), true);
        type(main, R.id.keyword_et, "loaf");
        main.findViewById(R.id.search_ib).performClick();
        waitFor(() -> RamStatic.session.sellingData.products.size() == 1 && !SellingManager.delayedRecalcRunning);
        payInCash(main);
        waitFor(() -> cloud.records("tickets").size() == 1);
        StoreFixture.scan(main, "6900000000035");
        assertEquals("Sourdough Loaf", RamStatic.session.sellingData.products.get(0).getSdkProduct().getName());
    }

    /** A guarded menu (transfer out, code 9) with the synced cashiers: the cashier's authorisation is refused, the manager's passes. */
    @Test
    public void guardedMenuIsPassedByTheManagerAndRefusedForTheCashier() throws Exception {
        AccountLoginActivity login = storeLogin();
        type(login, R.id.account_tv, "demostore");
        type(login, R.id.password_tv, "store2468");
        login.findViewById(R.id.login_btn).performClick();
        MainActivity main = cashierLogin(waitForStart(login), true);
        main.handleActionCode(9);
        ShadowLooper.idleMainLooper();
        View auth = dialog(main, "AuthDialogFragment");
        type(auth, R.id.job_number_tv, "1001");
        type(auth, R.id.password_tv, "1357");
        auth.findViewById(R.id.ok_btn).performClick();
        assertEquals(main.getString(R.string.has_no_auth), ShadowToast.getTextOfLatestToast());
        type(auth, R.id.job_number_tv, "1009");
        type(auth, R.id.password_tv, "9753");
        auth.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog(main, "AuthDialogFragment"));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getClass().getSimpleName().equals("PopupFlowOutStoreSelector")));
    }

    @Test
    public void registeredStoreSignsIn() throws Exception {
        AccountLoginActivity login = storeLogin();
        login.findViewById(R.id.regist_tv).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View form = dialog(login, "Regist1Fragment");
        type(form, R.id.account_et, "freshmart");
        type(form, R.id.password_et, "fm2468");
        type(form, R.id.confirm_password_et, "fm2486");
        type(form, R.id.tel_et, "5550123");
        form.findViewById(R.id.industry_ll).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.industry_lv))
                .performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the passwords differ: refused before anything is sent
        form.findViewById(R.id.confirm_btn).performClick();
        assertEquals(login.getString(R.string.second_password_not_the_same), ShadowToast.getTextOfLatestToast());
        type(form, R.id.confirm_password_et, "fm2468");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        form.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> dialog(login, "Regist2Fragment") != null);
        assertEquals("freshmart", cloud.records("registeredAccounts").get(0).getAsJsonObject().get("account").getAsString());

        // the shop details: without an area they are refused before anything is sent
        View shop = dialog(login, "Regist2Fragment");
        type(shop, R.id.store_name_et, "Fresh Mart");
        type(shop, R.id.email_et, "fm@example.com");
        type(shop, R.id.address_et, "8 Harbour Road");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shop.findViewById(R.id.ok_btn).performClick();
        assertEquals(login.getString(R.string.select_area_first), ShadowToast.getTextOfLatestToast());
        // the area picker (area.json): a province, one of its cities, one of its districts
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shop.findViewById(R.id.city_ll).performClick();
        View area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) area.findViewById(R.id.level_1_ls)).performItemClick(null, 1, 0);
        ((ListView) area.findViewById(R.id.level_2_ls)).performItemClick(null, 1, 0);
        ((ListView) area.findViewById(R.id.level_3_ls)).performItemClick(null, 2, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shop.findViewById(R.id.ok_btn).performClick();
        // the details reach the cloud; the new account signs in and syncs
        assertEquals(CashierLoginActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals("浙江省宁波市鄞州区8 Harbour Road", cloud.records("registeredAccounts").get(0).getAsJsonObject().get("address").getAsString());
        assertEquals("freshmart", RamStatic.valririoAccount.getAccount());
        // its own store: its company and industry, and none of the seeded store's products
        assertEquals("Fresh Mart", app.db.UserDao.INSTANCE.getUser().getCompany());
        assertEquals(cloud.records("registeredAccounts").get(0).getAsJsonObject().get("industry").getAsString(),
                app.db.UserDao.INSTANCE.getUser().getIndustry());
        assertTrue(ProductDao.getInstance().queryByBarcode("6900000000011").isEmpty());
        // and the options row the back office keeps for it
        assertEquals(cloud.records("registeredAccounts").get(0).getAsJsonObject().get("userId").getAsInt(),
                (int) app.db.UserOptionDao.getInstance().queryOptions(null, null).get(0).getUserId());
    }

    @Test
    public void demoAccountOfAnIndustrySignsIn() throws Exception {
        AccountLoginActivity login = storeLogin();
        login.findViewById(R.id.try_tv).performClick();
        Intent industries = waitForStart(login);
        IndustrySelectorActivity selector = Robolectric.buildActivity(IndustrySelectorActivity.class, industries).setup().get();
        selector.onWindowFocusChanged(true);
        waitFor(() -> dialog(selector, "AttentionDialogFragment") != null);
        dialog(selector, "AttentionDialogFragment").findViewById(R.id.try_btn).performClick();
        waitFor(() -> !selector.isLoadingShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // no demo account of the catering industry
        selector.findViewById(R.id.food_version_ll).performClick();
        waitFor(() -> selector.getString(R.string.no_fit_demo_account).equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        selector.findViewById(R.id.retail_version_ll).performClick();
        waitFor(() -> dialog(selector, "DemoAccountSelectorFragment") != null);
        ListView accounts = dialog(selector, "DemoAccountSelectorFragment").findViewById(R.id.listView);
        accounts.performItemClick(null, 0, 0);
        assertTrue(selector.isFinishing());
        shadowOf(login).receiveResult(industries, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(CashierLoginActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals("demostore", RamStatic.valririoAccount.getAccount());
    }

    @Test
    public void openingFloatOfAShiftsFirstLoginIsKeptWithTheShift() throws Exception {
        AccountLoginActivity login = storeLogin();
        type(login, R.id.account_tv, "demostore");
        type(login, R.id.password_tv, "store2468");
        login.findViewById(R.id.login_btn).performClick();
        Intent intent = waitForStart(login);
        // the general settings' opening-float option, as that screen stores it, loaded at start-up
        settings.AppSettings.setRevolving(true);
        config.AppSettings.loadSettings();
        CashierLoginActivity cashier = Robolectric.buildActivity(CashierLoginActivity.class, intent).setup().get();
        cashier.onWindowFocusChanged(true);
        type(cashier, R.id.account_tv, "1001");
        type(cashier, R.id.password_tv, "1357");
        cashier.findViewById(R.id.login_btn).performClick();
        waitFor(() -> dialog(cashier, "RevolvingInputFragment") != null);
        View input = dialog(cashier, "RevolvingInputFragment");
        type(input, R.id.money_et, "150.50");
        // "do not ask again": the option is stored off
        ((CheckBox) input.findViewById(R.id.checkbox)).setChecked(true);
        input.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> dialog(cashier, "MainModeSelectFragment") != null);
        long shift = RamStatic.handover.getId();
        assertEquals(0, new BigDecimal("150.5").compareTo(
                TableHandover.getInstance().queryHandovers("id=?", new String[]{"" + shift}).get(0).getRevolvingAmount()));
        assertFalse(settings.AppSettings.isRevolving());
    }

    @Test
    public void storePasswordChangedInTheBackOfficeIsAskedForBeforeTheCashierLogin() throws Exception {
        StoreFixture.seed();
        cloud = CloudSession.signedIn();
        // what the sync marks when the store's password changed in the back office
        settings.AppSettings.setUpdateStorePassword(true);
        CashierLoginActivity cashier = Robolectric.buildActivity(CashierLoginActivity.class).setup().get();
        cashier.onWindowFocusChanged(true);
        Intent started = waitForStart(cashier);
        assertEquals(UpdateStorePasswordActivity.class.getName(), started.getComponent().getClassName());
        UpdateStorePasswordActivity update = Robolectric.buildActivity(UpdateStorePasswordActivity.class, started).setup().get();

        // another account, then the old password: refused
        type(update, R.id.account_tv, "otherstore");
        type(update, R.id.password_tv, "old2468");
        update.findViewById(R.id.ok_btn).performClick();
        assertEquals(update.getString(R.string.enter_correct_account), ShadowToast.getTextOfLatestToast());
        type(update, R.id.account_tv, cloud.account());
        update.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> "wrong account password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.AppSettings.isUpdateStorePassword());

        type(update, R.id.password_tv, cloud.password());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        update.findViewById(R.id.ok_btn).performClick();
        waitFor(update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertFalse(settings.AppSettings.isUpdateStorePassword());
    }

    /**
     * Two cash sales after the launcher login, then menu 0, Handover, Daily statement: its first open asks for no period
     * and the cloud gives the day's (no statement yet) with the two sales; an end typed in the future is refused; Commit
     * sends the statement and prints it; the next statement starts where it ended, with no sales.
     */
    @Test
    public void dailyStatementOfTheDaysTwoSalesIsCommittedAndPrinted() throws Exception {
        // the receipt printer set in the settings
        try (ServerSocket printer = CheckoutTest.printerPort()) {
            AccountLoginActivity login = storeLogin();
            // the back office gives cashier 1001 (uid 11) the handover screen's right, which menu 0 asks for
            cloud.table("SyncAuth").add(JsonParser.parseString("{\"uid\":1369619075620681065,\"userId\":3001,\"name\":\"handover detail\"}"));
            cloud.table("SyncCashierAuth").add(JsonParser.parseString("{\"uid\":1310,\"cashierUid\":11,\"authUid\":1369619075620681065,"
                    + "\"enable\":1,\"createdDatetime\":\"2026-01-05 09:00:00\",\"updatedDatetime\":\"2026-01-05 09:00:00\"}"));
            type(login, R.id.account_tv, "demostore");
            type(login, R.id.password_tv, "store2468");
            login.findViewById(R.id.login_btn).performClick();
            MainActivity main = cashierLogin(waitForStart(login), true);
            // Orange Juice 2.50, then Sparkling Water 1.00, each paid in cash
            for (String code : new String[]{"6900000000011", "6900000000028"}) {
                int sold = cloud.records("tickets").size();
                StoreFixture.scan(main, code);
                payInCash(main);
                waitFor(() -> cloud.records("tickets").size() > sold);
            }
            main.handleActionCode(0);
            Intent[] started = new Intent[1];
            waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                    && HandoverActivity.class.getName().equals(started[0].getComponent().getClassName()));
            HandoverActivity handover = Robolectric.buildActivity(HandoverActivity.class, started[0]).setup().get();
            org.robolectric.android.controller.ActivityController<DailyStatementActivity> opened = statement(handover, "3.5");
            DailyStatementActivity statement = opened.get();
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00",
                    ((TextView) statement.findViewById(R.id.start_datetime_tv)).getText().toString());
            ListView rows = statement.findViewById(R.id.list_view);
            // the receipt count: two tickets
            assertEquals("2", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.info_tv)).getText().toString());
            String end = ((TextView) statement.findViewById(R.id.end_datetime_tv)).getText().toString();
            ((TextView) statement.findViewById(R.id.end_datetime_tv)).setText("2999-01-01 00:00");
            statement.findViewById(R.id.search_btn).performClick();
            assertEquals(statement.getString(R.string.summaries_commit_time_error_1), ShadowToast.getTextOfLatestToast());

            // committed: the cloud keeps the cashier's statement, which goes to the receipt printer (print is on)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            statement.findViewById(R.id.commit_btn).performClick();
            waitFor(() -> dialog(statement, "WarningDialogFragment") != null);
            JsonObject sent = cloud.records("dailySummaries").get(0).getAsJsonObject();
            assertEquals(11, sent.getAsJsonObject("data").get("cashierUid").getAsLong());
            assertEquals("3.5", sent.getAsJsonObject("data").get("totalAmount").getAsString());
            String slip = new String(CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
            // after the drawer pulses (ESC p) of the cash sales, one ESC/POS job, the cut last
            assertTrue(slip, slip.contains("\u001b@") && slip.endsWith("\u001dV\u0000"));
            dialog(statement, "WarningDialogFragment").findViewById(R.id.ok_btn).performClick();
            assertTrue(statement.isFinishing());
            opened.pause().stop().destroy();

            // the next statement: from the end of this one, no sales since
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(end, ((TextView) statement(handover, "0").get().findViewById(R.id.start_datetime_tv)).getText().toString());
        }
    }

    /** Daily statement from the handover screen, once its first open has shown the sales total. */
    private org.robolectric.android.controller.ActivityController<DailyStatementActivity> statement(HandoverActivity handover, String total)
            throws Exception {
        handover.findViewById(R.id.action_1_tv).performClick();
        org.robolectric.android.controller.ActivityController<DailyStatementActivity> statement =
                Robolectric.buildActivity(DailyStatementActivity.class, waitForStart(handover)).setup();
        statement.get().onWindowFocusChanged(true);
        ListView rows = statement.get().findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(total, ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.info_tv)).getText().toString());
        return statement;
    }

    /** Cashier 1001 logs in with a wrong, then the right password, and reaches the main screen. */
    private MainActivity cashierLogin(Intent intent, boolean first) throws Exception {
        org.robolectric.android.controller.ActivityController<CashierLoginActivity> login =
                Robolectric.buildActivity(CashierLoginActivity.class, intent).setup();
        CashierLoginActivity cashier = login.get();
        cashier.onWindowFocusChanged(true);
        type(cashier, R.id.account_tv, "1001");
        type(cashier, R.id.password_tv, "0000");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cashier.findViewById(R.id.login_btn).performClick();
        String error = cashier.getString(R.string.cashier_login_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertNull(shadowOf(cashier).getNextStartedActivity());

        type(cashier, R.id.password_tv, "1357");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cashier.findViewById(R.id.login_btn).performClick();
        if (first) {
            // the first cashier login asks for the main screen's mode: the user picks the menu mode
            waitFor(() -> dialog(cashier, "MainModeSelectFragment") != null);
            ((RadioButton) dialog(cashier, "MainModeSelectFragment").findViewById(R.id.menu_mode_rb)).setChecked(true);
            dialog(cashier, "MainModeSelectFragment").findViewById(R.id.ok_btn).performClick();
            waitFor(() -> dialog(cashier, "SimpleWarningDialogWithTitleFragment") != null);
            View warning = dialog(cashier, "SimpleWarningDialogWithTitleFragment");
            assertTrue(shows(warning, cashier.getString(R.string.dialog_warn_main_mode_select, cashier.getString(R.string.main_mode_menu))));
            // one set of keys: the double row's Cancel and OK, not the single row's OK
            assertEquals("true true false", warning.findViewById(R.id.cancel_btn).isShown() + " " + warning.findViewById(R.id.ok_btn).isShown() + " " + warning.findViewById(R.id.single_ok_btn).isShown());
            warning.findViewById(R.id.ok_btn).performClick();
        }
        Intent main = waitForStart(cashier);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(cloud.calls.contains("auth/pad/cashier/signin/"));
        // the login screen has finished: paused as the main screen comes up, it leaves the event bus
        login.pause();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    /** Checks the sale out and pays it in cash (the pay screen's OK). */
    private static void payInCash(MainActivity main) {
        main.findViewById(R.id.checkout_ll).performClick();
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).getView().findViewById(R.id.ok_btn).performClick();
    }

    /** Whether a text view under the view shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return view.isShown() && text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View dialog(FragmentActivity activity, String name) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                return d != null ? d.getWindow().getDecorView() : f.getView();
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private Intent waitForStart(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast() + "; cloud calls: " + cloud.calls);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
