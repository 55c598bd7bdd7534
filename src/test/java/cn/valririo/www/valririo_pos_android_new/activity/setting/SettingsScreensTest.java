/*
 * Exercises the settings jobs a logged-in cashier reaches under Robolectric: SettingActivity's
 * menu pages, the main screen's action codes, the message centre, the customer display, and the
 * background services. logIn runs before every test. It resets the click guards and
 * SettingActivity's static launch time, seeds the store, opens a handover and points the API base
 * URL at a port where nothing answers. Most tests open a page with openSetting, tap through
 * dialogs located with find or shown, then leave the page, which is what stores its options, and
 * assert on settings.AppSettings or config.AppSettings. Work that finishes in the background is
 * awaited by polling with short sleeps and looper idles; answered and texts wait for cloud calls
 * and read laid-out rows.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Presentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import cn.valririo.www.mo.Product;
import app.selling.SellingManager;
import app.db.TableHandover;
import app.net.ApiConfig;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.garravan.valririo.sync.entity.SyncUserLanguage;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageSystemFragment;
import message.NotifyItem;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning.AiLearningFragment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopNetPrinter;
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopPrinterSettingFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import hardware.secondary_display.PresentationService;
import testsupport.StoreFixture;

/** The settings jobs behind a logged-in cashier, reached from the settings hub or the main screen's menu codes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * StoreFixture.clearsAfter wipes the store after each test, so logIn seeds it again before the
     * next one.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    @Before
    public void logIn() throws Exception {
        // the click guard keeps the last click of the previous test, whose clock ran ahead; its settings screen is still open
        StoreFixture.clearClickGuard();
        // a bound click waits for its re-enabling post, which a test that ends at the click leaves unrun
        java.lang.reflect.Field bound = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        // ButterKnife's debouncing listener keeps a static enabled flag; forcing it back to true
        // through reflection lets this test's first bound click through.
        bound.setAccessible(true);
        bound.setBoolean(null, true);
        // SettingActivity keeps launchTime in a static field; zeroing it here is the same reset
        // the tests do after a settings screen has finished.
        java.lang.reflect.Field open = SettingActivity.class.getDeclaredField("launchTime");
        open.setAccessible(true);
        open.setLong(null, 0);
        StoreFixture.seed();
        // A login time and a freshly inserted handover give the screens an open shift.
        RamStatic.cashierData.setLoginDatetime("2026-12-15 08:00:00");
        // insertHandover returns the new row's id, which is queried back so RamStatic.handover
        // holds the stored row rather than a hand-built one.
        long handoverId = TableHandover.getInstance().insertHandover(0, "2026-12-15 08:00:00");
        RamStatic.handover = TableHandover.getInstance().queryHandovers("id=?", new String[]{"" + handoverId}).get(0);
        // cloud calls of the screens go to a closed port on this machine
        ApiConfig.baseUrl = "http://127.0.0.1:9/";
    }

    /**
     * Builds a fresh SettingActivity and clicks the menu entry whose title matches. indexOf gives
     * -1 for a title that is not in menuTitles, and that -1 is passed on to performItemClick
     * unchanged.
     */
    private static SettingActivity openSetting(String menuTitle) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null, Arrays.asList(setting.menuTitles).indexOf(menuTitle), 0);
        ShadowLooper.idleMainLooper();
        return setting;
    }

    /**
     * Returns the page fragment in content_ll, the container the menu fills; it is null when no
     * page is shown there.
     */
    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_ll);
    }

    @Test
    public void startOnBootTickedInTheAdvancedSettingsOpensTheAppAtBoot() {
        // Shop type and app type are both set to selfSale, the configuration in which the advanced
        // page is used by this test and the next one.
        config.AppSettings.shopType = config.AppSettings.appType = "selfSale";
        settings.AppSettings.setStartOnBooted(false); // unticked before
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.advanced_settings));
        assertTrue(shown(setting) instanceof AdvanceSettingNew);
        // The click ticks the box, because the flag was stored as false just above.
        setting.findViewById(R.id.start_on_boot_cb).performClick();
        // leaving the page for another entry stores it
        ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The boot broadcast goes to the app's registered receivers; with the option stored, one
        // of them has to start WelcomeActivity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginChooserClosedWithOkBeforeAnyPickLeavesAutoLoginUnset() {
        config.AppSettings.shopType = config.AppSettings.appType = "selfSale";
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.advanced_settings));
        setting.findViewById(R.id.auto_login_ll).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser is a plain Dialog rather than a fragment, so it is fetched as the latest
        // dialog shown.
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        // no auto-login is stored, so no row of the chooser is picked
        chooser.findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        // OK must close the chooser even with no row picked, and must store no job number.
        assertFalse(chooser.isShowing());
        assertNull(settings.AppSettings.getAutoLoginJobNumber());
    }

    @Test
    public void accurateBarcodeSearchOfTheGeneralPageShowsWhatIsStoredAndStoresTheChange() {
        settings.AppSettings.setAccurateBarcodeSearch(true);
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_gen));
        CheckBox accurate = setting.findViewById(R.id.accurate_barcode_search_cb);
        // The box opens ticked, matching the true value stored before the page was built.
        assertTrue(accurate.isChecked());
        accurate.performClick();
        ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null,
                Arrays.asList(setting.menuTitles).indexOf(setting.getString(R.string.menu_fun)), 0); // leaving the page stores it
        ShadowLooper.idleMainLooper();
        // Switching to the function page stores the unticked box as false.
        assertFalse(settings.AppSettings.isAccurateBarcodeSearch());
    }

    @Test
    public void languageChosenFromTheMainMenuIsStoredAndTheMainScreenRestarts() {
        // the store's second language is French: the first language may not be the same
        SyncUserLanguage second = new SyncUserLanguage();
        second.setIsoCode("fr-FR");
        second.setLanguageName("French");
        // savedMode is set to 1 before each MainActivity built in these tests.
        config.AppSettings.userLanguage = second;
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // Action code 19 opens PopLanguageChooseFragment, found below among the main screen's
        // fragments.
        main.handleActionCode(19);
        ShadowLooper.idleMainLooper();
        PopLanguageChooseFragment chooser = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopLanguageChooseFragment) {
                chooser = (PopLanguageChooseFragment) fragment;
            }
        }
        ListView languages = chooser.getView().findViewById(R.id.listview);
        // Clicks French, then Japanese, then French again. The last click is refused because
        // French is the store's second language, so Japanese is the pick that OK stores.
        languages.performItemClick(null, row(languages, R.string.language_french), 0);
        languages.performItemClick(null, row(languages, R.string.language_japanese), 0);
        languages.performItemClick(null, row(languages, R.string.language_french), 0); // refused: the second language
        // Takes any activity already started off the queue, so the check after OK sees only the
        // restart.
        shadowOf(main).getNextStartedActivity();
        chooser.getView().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Japanese is stored as jaJP, without a dash, unlike the second language's fr-FR iso code.
        assertEquals("jaJP", settings.AppSettings.getFirstLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageCentreListsTheStoreNoticesAndCountsEachReadOnce() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        JsonObject notice = new JsonObject();
        notice.addProperty("uid", 402);
        notice.addProperty("title", "New price labels");
        notice.addProperty("message", "Print the new labels for the deli counter.");
        notice.addProperty("createdDatetime", "2026-12-10 08:00:00");
        // Adds one notice to the cloud's table; the seeded store supplies another, titled "Stock
        // count on Sunday", which sorts first.
        cloud.table("SyncNotification").add(notice);
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(15);
        // The centre is built from the intent the main screen started for action code 15.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        centre.onWindowFocusChanged(true);
        BaseRecyclerViewAdapter rows = (BaseRecyclerViewAdapter) ((RecyclerView) centre.findViewById(R.id.messages_recycle_view)).getAdapter();
        // Waits up to ten seconds (200 rounds of 50 ms) for the system messages page, which opens
        // with the first notice.
        for (int i = 0; i < 200 && !(shown(centre) instanceof MessageSystemFragment); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // both notices follow the categories; the first one is opened at once
        int first = 0;
        // Category rows come first; notice rows have view type 2, so first ends on the first
        // notice.
        while (((NotifyItem) rows.getItem(first)).getViewType() != 2) {
            first++;
        }
        Fragment shown = shown(centre);
        // The first notice is shown at once, so it already counts as read.
        assertEquals("Stock count on Sunday", ((TextView) shown.getView().findViewById(R.id.title_tv)).getText().toString());
        // First new notice: reads go to 2. Back to the first: already read, no change. The new one
        // again: already read. readCount therefore ends at 2.
        rows.getOnItemClickListener().onItemClick(first + 1);
        rows.getOnItemClickListener().onItemClick(first); // read already: not counted again
        rows.getOnItemClickListener().onItemClick(first + 1);
        assertEquals("New price labels", ((TextView) shown.getView().findViewById(R.id.title_tv)).getText().toString());
        centre.onBackPressed();
        // Back finishes the centre with the read count in its result intent.
        assertEquals(2, shadowOf(centre).getResultIntent().getIntExtra("readCount", 0));
        cloud.stop();
    }

    @Test
    public void messageCentreReadsAreTakenOffTheMainScreensUnreadCount() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        // Four notices with uids 403 to 406, plus the seeded one, make five unread.
        for (int uid = 403; uid <= 406; uid++) { // with the store's notice, five unread
            JsonObject notice = new JsonObject();
            notice.addProperty("uid", uid);
            notice.addProperty("title", "Notice " + uid);
            notice.addProperty("message", "Read me.");
            notice.addProperty("createdDatetime", "2026-12-10 08:00:00");
            cloud.table("SyncNotification").add(notice);
        }
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The unread count is filled in the background, so this waits up to ten seconds for it to
        // reach 5.
        for (int i = 0; i < 200 && RamStatic.messageData.getMsgSystemCount() != 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, RamStatic.messageData.getMsgSystemCount());
        main.handleActionCode(15);
        Intent opened = shadowOf(main).getNextStartedActivity();
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, opened).setup().get();
        centre.onWindowFocusChanged(true);
        BaseRecyclerViewAdapter rows = (BaseRecyclerViewAdapter) ((RecyclerView) centre.findViewById(R.id.messages_recycle_view)).getAdapter();
        for (int i = 0; i < 200 && !(shown(centre) instanceof MessageSystemFragment); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        int first = 0;
        while (((NotifyItem) rows.getItem(first)).getViewType() != 2) {
            first++;
        }
        // Opening the second notice makes two reads, because the first was opened at once.
        rows.getOnItemClickListener().onItemClick(first + 1); // the first notice was opened at once: two read
        centre.onBackPressed();
        // Hands the centre's result to the main screen as its activity result; the main screen
        // subtracts the reads, 5 − 2 = 3.
        shadowOf(main).receiveResult(opened, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
        assertEquals(3, RamStatic.messageData.getMsgSystemCount());
        cloud.stop();
    }

    @Test
    public void mainScreenModeChosenInTheThemePageIsStoredOnOkOnly() {
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_theme));
        setting.findViewById(R.id.mode_ll).performClick();
        ShadowLooper.idleMainLooper();
        // Index 1 of the fragment list is the dialog, which comes after the page fragment.
        MainModeSelectFragment dialog = (MainModeSelectFragment) setting.getSupportFragmentManager().getFragments().get(1);
        View window = dialog.getDialog().getWindow().getDecorView();
        ((RadioButton) window.findViewById(R.id.scan_mode_rb)).setChecked(true);
        // Cancel drops the checked scan mode, so the stored mode is still the menu mode.
        window.findViewById(R.id.cancel_btn).performClick(); // cancel keeps the menu mode
        assertTrue(settings.AppSettings.isMaternalSupplyMenuMode());
        setting.findViewById(R.id.mode_ll).performClick();
        ShadowLooper.idleMainLooper();
        dialog = (MainModeSelectFragment) setting.getSupportFragmentManager().getFragments().get(1);
        window = dialog.getDialog().getWindow().getDecorView();
        ((RadioButton) window.findViewById(R.id.scan_mode_rb)).setChecked(true);
        // A one-second idle lets the radio change settle before OK.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        window.findViewById(R.id.ok_btn).performClick();
        // OK stores scan mode, turns the order remark off and updates the page's label to the scan
        // mode text.
        assertFalse(settings.AppSettings.isMaternalSupplyMenuMode());
        assertFalse(config.AppSettings.enableOrderRemark);
        assertEquals(setting.getString(R.string.main_mode_scan), ((TextView) setting.findViewById(R.id.mode_tv)).getText().toString());
    }

    @Test
    public void settingPlanChosenFromMenuCode105WritesItsOptionsAndCloses() throws Exception {
        // Plan 1 holds two valid items. Plan 2 holds an item that is not JSON and one that is
        // valid.
        plan(1, "Shop", "{\"key\":\"shelfLifeWarnDay\",\"value\":\"8\"}", "{\"key\":\"customerBirthdayRange\",\"value\":\"4\"}");
        plan(2, "Kiosk", "not json", "{\"key\":\"shelfLifeWarnDay\",\"value\":\"31\"}");
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // Action code 105 opens SettingPlanFragment on the main screen.
        main.handleActionCode(105);
        ShadowLooper.idleMainLooper();
        SettingPlanFragment plans = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingPlanFragment) {
                plans = (SettingPlanFragment) fragment;
            }
        }
        RecyclerView list = plans.getView().findViewById(R.id.plan_rv);
        // Applying plan 1 stores its values 8 and 4 as 7 and 3, one less each.
        choose(list, 0, 1);
        assertEquals(7, settings.AppSettings.getShelfLifeWarnDay());
        assertEquals(3, settings.AppSettings.getCustomerBirthdayRange());
        // Applying plan 2 skips the unparseable item and stores 31 as 30, so the earlier value of
        // 7 is replaced.
        choose(list, 1, 2); // the unreadable item is skipped, the other applied
        assertEquals(30, settings.AppSettings.getShelfLifeWarnDay());
        plans.getView().findViewById(R.id.close_ib).performClick();
        // The close is processed asynchronously, so this polls up to five seconds until the
        // fragment is no longer added.
        for (int i = 0; i < 100 && plans.isAdded(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(plans.isAdded());
    }

    /**
     * Inserts one plan row with the given uid and name, plus one item row for each string. All
     * rows belong to user 1, and the plan has setting type 2. The strings go in raw, so a
     * malformed one reaches the plan screen unchanged.
     */
    private static void plan(long uid, String name, String... items) {
        ContentValues plan = new ContentValues();
        plan.put("uid", uid);
        plan.put("userId", 1);
        plan.put("planName", name);
        plan.put("settingTypeUid", 2);
        plan.put("sysCreateTime", "2026-12-01 08:00:00");
        plan.put("sysUpdateTime", "2026-12-01 08:00:00");
        DatabaseHelper.getDatabase().insert("clientsystemsettingplan", null, plan);
        for (String item : items) {
            ContentValues row = new ContentValues();
            row.put("planUserId", 1);
            row.put("planUid", uid);
            row.put("optionValueJson", item);
            row.put("sysCreateTime", "2026-12-01 08:00:00");
            row.put("sysUpdateTime", "2026-12-01 08:00:00");
            DatabaseHelper.getDatabase().insert("clientsystemsettingplanitem", null, row);
        }
    }

    /**
     * Idles a second, taps the row at position, then polls up to five seconds for the current plan
     * uid to become planUid. The polling loop only sleeps, so applying the plan has to finish
     * without the main looper being idled; a final idle then updates the screen.
     */
    private static void choose(RecyclerView list, int position, long planUid) throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        for (int i = 0; i < 100 && settings.AppSettings.getCurrentClientSystemSettingPlanUid() != planUid; i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customerDisplayStartedWhenTheSettingsAreLeftShowsTheBasketTotal() throws Exception {
        // Adds an external display; the presentation flag set next makes it usable for a
        // Presentation.
        int second = ShadowDisplayManager.addDisplay("w1024dp-h768dp", Display.TYPE_EXTERNAL);
        DisplayManager displays = (DisplayManager) RuntimeEnvironment.getApplication().getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(displays.getDisplay(second)).setFlags(Display.FLAG_PRESENTATION);
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // leaving the settings (here the second display's page) restarts the customer display
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_second_dsp));
        // Leaving the settings with Back is what starts the customer display again; the loop waits
        // up to five seconds for the screen to finish.
        setting.onBackPressed();
        for (int i = 0; i < 100 && !setting.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Takes started services off the queue until it reaches the PresentationService intent.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PresentationService.class.getName().equals(started.getComponent().getClassName()));
        // Robolectric only records started services, so the service is created and given its start
        // command by hand.
        Robolectric.buildService(PresentationService.class, started).create().startCommand(0, 1);
        // the sale screen's basket: tea and bread, sent to the display as the sale screen does after each change
        RamStatic.session.sellingData.products.add(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.sellingData.products.add(new Product(StoreFixture.bread, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);
        SellingManager.notifyClientDisplay();
        // The Presentation is the latest dialog shown, since it is a Dialog on the second display.
        Presentation shown = (Presentation) ShadowDialog.getLatestDialog();
        TextView total = shown.findViewById(R.id.amount_tv);
        // The total reaches the display asynchronously, so this polls up to five seconds for
        // "13.5".
        for (int i = 0; i < 100 && !"13.5".equals(total.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("13.5", total.getText().toString());
    }

    @Test
    public void weightOnTheSecondDisplayTickedOnItsPageIsSavedInTheCloudAndStored() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        // Mode 7 is set before the page is built, because only mode 7 offers the option.
        config.AppSettings.posMode = 7; // the option is offered in mode seven only
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_second_dsp));
        setting.findViewById(R.id.show_weight_info_cb).performClick();
        // First waits for the cloud to record a userConfigs save without idling the looper, then
        // waits with idles for the local flag.
        for (int i = 0; i < 100 && cloud.records("userConfigs").size() == 0; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 100 && !settings.AppSettings.isSecondDspShowWeightInfo(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The saved record carries config type number 9430.
        assertEquals("9430", cloud.records("userConfigs").get(0).getAsJsonObject().get("configTypeNumber").getAsString());
        assertTrue(settings.AppSettings.isSecondDspShowWeightInfo());
        cloud.stop();
    }

    @Test
    public void customerDisplayAddressOfTheFunctionPageIsCheckedAndStored() {
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_fun));
        setting.findViewById(R.id.displayer_ip_ll).performClick();
        ShadowLooper.idleMainLooper();
        PopTextInput input = null;
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopTextInput) {
                input = (PopTextInput) fragment;
            }
        }
        View window = input.getDialog().getWindow().getDecorView();
        ((EditText) window.findViewById(R.id.input_et)).setText("127.0.0.300");
        window.findViewById(R.id.ok_btn).performClick(); // refused: no address
        assertEquals(setting.getString(R.string.input_ip_error), ShadowToast.getTextOfLatestToast());
        ((EditText) window.findViewById(R.id.input_et)).setText("127.0.0.1");
        window.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        // A valid address reaches the page's text at once, but it is stored only when the page is
        // left.
        assertEquals("127.0.0.1", ((TextView) setting.findViewById(R.id.displayer_ip_tv)).getText().toString());
        ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null, 0, 0); // leaving the page stores it
        ShadowLooper.idleMainLooper();
        assertEquals("127.0.0.1", settings.AppSettings.getDisplayerIpInfo());
    }

    @Test
    public void keyScalePresetOfTheDevicePageSetsThePrinterAndScalePorts() {
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_device));
        setting.findViewById(R.id.scale_device_hot_key_setting_item_ll).performClick();
        ShadowLooper.idleMainLooper();
        PopValueSelector options = null;
        for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopValueSelector) {
                options = (PopValueSelector) fragment;
            }
        }
        ListView rows = options.getDialog().getWindow().getDecorView().findViewById(R.id.lv);
        // Row 1 is the key scale preset; choosing it fills in both serial ports.
        rows.performItemClick(null, 1, 0); // the key scale preset
        ShadowLooper.idleMainLooper();
        ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null, 0, 0); // leaving the page stores it
        ShadowLooper.idleMainLooper();
        // Leaving the page stores the printer port and the scale port the preset chose.
        assertEquals("/dev/ttyS3", settings.AppSettings.getSerialPrinterPort());
        assertEquals("/dev/ttyS7", settings.AppSettings.getSerialScalePort());
    }

    @Test
    public void networkReceiptPrinterAddedOnTheReceiptPrinterPageIsTheOneReceiptsGoTo() {
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_receipt_printer));
        setting.findViewById(R.id.ip_ll).performClick();
        ShadowLooper.idleMainLooper();
        PopPrinterSettingFragment printers = find(setting.getSupportFragmentManager(), PopPrinterSettingFragment.class);
        // View o adds a network printer and opens PopNetPrinter.
        printers.getView().findViewById(R.id.o).performClick(); // add a network printer
        ShadowLooper.idleMainLooper();
        PopNetPrinter address = find(setting.getSupportFragmentManager(), PopNetPrinter.class);
        EditText ip = address.getView().findViewById(R.id.et_ip);
        ip.setText("127.0.0.300");
        // An octet above 255 is refused with a toast, so the same input field is edited again.
        address.getView().findViewById(R.id.ok_btn).performClick(); // refused: no address
        assertEquals(setting.getString(R.string.input_ip_error), ShadowToast.getTextOfLatestToast());
        ip.setText("127.0.0.1");
        address.getView().findViewById(R.id.ok_btn).performClick();
        // A one-second idle lets the accepted address be stored before the printer list is closed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // View c closes the printer list and returns to the page, which by then shows the stored
        // address.
        printers.getView().findViewById(R.id.c).performClick(); // close: back to the page
        ShadowLooper.idleMainLooper();
        assertEquals("127.0.0.1", ((TextView) setting.findViewById(R.id.ip_tv)).getText().toString());
        assertEquals("127.0.0.1", settings.AppSettings.getPrinterIpInfo());
    }

    @Test
    public void printAsImageTickedWithoutForcingIsStillTickedWhenTheReceiptPrinterPageIsOpenedAgain() throws Exception {
        settings.AppSettings.setPrintAsImage(false);
        String title = RuntimeEnvironment.getApplication().getString(R.string.menu_receipt_printer);
        SettingActivity setting = openSetting(title);
        // Only the print-as-image box is ticked; force print as image stays unticked.
        setting.findViewById(R.id.print_as_image_cb).performClick(); // the force box is left unticked
        setting.onBackPressed(); // leaving the settings stores the page
        // Waits up to five seconds for the settings screen to finish, since leaving is what stores
        // the page.
        for (int i = 0; i < 100 && !setting.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // launchTime is zeroed again so the second SettingActivity opens as a fresh screen.
        java.lang.reflect.Field open = SettingActivity.class.getDeclaredField("launchTime"); // the finished screen gone
        open.setAccessible(true);
        open.setLong(null, 0);
        // The reopened page reads the stored values, so both boxes show what was saved.
        setting = openSetting(title);
        assertTrue(((CheckBox) setting.findViewById(R.id.print_as_image_cb)).isChecked());
        assertFalse(((CheckBox) setting.findViewById(R.id.force_print_as_image_cb)).isChecked());
    }

    @Test
    public void weighCodePrefixSyncedAsUserConfig1004IsShownOnTheScaleBarcodePageAndInItsInput() {
        cn.garravan.valririo.sync.entity.SyncUserConfig prefix = new cn.garravan.valririo.sync.entity.SyncUserConfig();
        prefix.setConfigTypeNumber(1004);
        // The synced value "1-05" must appear as "05" on the scale barcode page and in its input.
        prefix.setConfigValue("1-05");
        app.db.UserConfigDao.getInstance().insert(prefix);
        // The user config is read into memory as the sync does, so the page sees it.
        config.AppSettings.loadUserConfigs(); // as the sync does on a synced user config
        try {
            SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_device));
            setting.findViewById(R.id.scale_barcode_set_ll).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(shown(setting) instanceof ScaleBarcodeTypeFragment);
            // The weight code row shows the part after the dash.
            assertEquals("05", ((TextView) setting.findViewById(R.id.weight_code_tv)).getText().toString());
            setting.findViewById(R.id.weighing_code_ll).performClick();
            ShadowLooper.idleMainLooper();
            PopWeightCodeInput input = find(setting.getSupportFragmentManager(), PopWeightCodeInput.class);
            assertEquals("05", ((EditText) input.getDialog().findViewById(R.id.input_et)).getText().toString());
        } finally {
            // All three loaded values are cleared in finally, so later tests start with no prefix
            // even if an assert fails.
            config.AppSettings.config1004 = config.AppSettings.config1004Suffix = config.AppSettings.scaleUnitCode = null; // no prefix for later tests
        }
    }

    @Test
    public void settingsBackedUpOnTheAccountPageComeBackOnRestore() {
        settings.AppSettings.setDisplayerIpInfo("127.0.0.1");
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_account_and_about));
        // A restore before any backup only shows the not-found toast.
        setting.findViewById(R.id.restore_backup_tv).performClick(); // no backup yet
        ShadowLooper.idleMainLooper();
        assertEquals(setting.getString(R.string.restore_backup_not_found), ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.data_backup_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(setting.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());
        // The address is changed after the backup so the restore has something to undo.
        settings.AppSettings.setDisplayerIpInfo("127.0.0.2");
        setting.findViewById(R.id.restore_backup_tv).performClick();
        ShadowLooper.idleMainLooper();
        WarningDialogFragment ask = find(setting.getSupportFragmentManager(), WarningDialogFragment.class);
        // The WarningDialogFragment's OK button is looked up in its view if it has one, otherwise
        // in its dialog.
        View ok = ask.getView() != null ? ask.getView().findViewById(R.id.ok_btn) : ask.getDialog().findViewById(R.id.ok_btn);
        ok.performClick();
        ShadowLooper.idleMainLooper();
        // After the confirmed restore, the address is back to the value saved in the backup.
        assertEquals("127.0.0.1", settings.AppSettings.getDisplayerIpInfo());
    }

    @Test
    public void deviceNameUploadedFromTheAccountPageReachesTheCloud() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_account_and_about));
        // The upload runs in the background; the loop waits up to five seconds, without idling,
        // for the cloud to record a devices call.
        setting.findViewById(R.id.device_info_upload_btn).performClick();
        for (int i = 0; i < 100 && cloud.records("devices").size() == 0; i++) {
            Thread.sleep(50);
        }
        // The device name sent is the platform's Build.MODEL.
        assertEquals(android.os.Build.MODEL, cloud.records("devices").get(0).getAsJsonObject().get("deviceName").getAsString());
        cloud.stop();
    }

    @Test
    public void aiLearningPageFindsTheProductsToTeach() {
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // the AI detect view's learning button opens it; the camera it then teaches from is a device
        main.pushFragment(AiLearningFragment.newInstance(), false);
        ShadowLooper.idleMainLooper();
        AiLearningFragment learning = find(main.getSupportFragmentManager(), AiLearningFragment.class);
        RecyclerView products = learning.getView().findViewById(R.id.product_rv);
        ((EditText) learning.getView().findViewById(R.id.search_et)).setText("ea"); // tea, bread
        ShadowLooper.idleMainLooper();
        assertEquals(2, products.getAdapter().getItemCount());
        ((EditText) learning.getView().findViewById(R.id.search_et)).setText("zz");
        ShadowLooper.idleMainLooper();
        assertEquals(0, products.getAdapter().getItemCount());
    }

    @Test
    public void acceptanceNoticeOpensTheBackOfficePageWithAOneTimeToken() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // Action code 30 asks the cloud for a token with the fixture cashier's password, which the
        // cloud rejects, so no web page opens.
        main.handleActionCode(30); // the fixture cashier's password is not the cloud's: no token
        // Waits for the first token call and its handling, so the null check after it is
        // meaningful.
        answered(cloud, 1);
        assertNull(find(main.getSupportFragmentManager(), CommWebFragment.class));
        // A cashier whose password the cloud accepts replaces the logged-in one before the second
        // try.
        RamStatic.cashierData = new CashierData(new SdkCashier(1, null, "1001", "1357", "Ann", "", 1, 1, 1, "", ""));
        main.handleActionCode(30);
        // Two token calls in all: the rejected one and this one.
        answered(cloud, 2);
        CommWebFragment page = find(main.getSupportFragmentManager(), CommWebFragment.class);
        // The page opened with the token points to ReceiveSheetList.
        assertTrue(page.getArguments().getString(CommWebFragment.ARGS_URL).contains("ReceiveSheetList"));
        cloud.stop();
    }

    /**
     * Waits up to five seconds until the OAuth token endpoint has been called tokens times,
     * counting every call the cloud has recorded so far. It then idles ten rounds of 50 ms so the
     * answer reaches the screen.
     */
    private static void answered(CloudStandIn cloud, int tokens) throws InterruptedException {
        for (int i = 0; i < 100 && java.util.Collections.frequency(cloud.calls, "pos/v1_02/StoreSso/OauthToken") < tokens; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void messageCentreTabsListTheBirthdaysStockAndShelfLifeWarningsAndPriceChanges() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        StoreFixture.openShift();
        // monthDay is today's "-MM-dd", so the first two members' birthdays fall today.
        String monthDay = new java.text.SimpleDateFormat("-MM-dd").format(new java.util.Date());
        // Eve's birthday has month and day 00, which matches no day, so only Cy and Dee are
        // listed.
        String[][] members = {{"601", "Cy", "1990" + monthDay}, {"602", "Dee", "1985" + monthDay}, {"603", "Eve", "1980-00-00"}};
        for (String[] m : members) {
            JsonObject member = new JsonObject();
            member.addProperty("uid", Long.parseLong(m[0]));
            member.addProperty("name", m[1]);
            member.addProperty("number", m[0]);
            member.addProperty("birthday", m[2]);
            cloud.table("SyncCustomer").add(member);
        }
        // Products 101 and 102 get stock 1 with a minimum of 5, below the minimum, for the stock
        // tab's two rows.
        DatabaseHelper.getDatabase().execSQL("UPDATE product SET stock=1, minStock=5 WHERE uid IN (101, 102)", new Object[0]);
        // Products 101 and 103 get an early production date with a ten-day shelf life, which puts
        // both past it for the shelf-life tab.
        DatabaseHelper.getDatabase().execSQL("UPDATE product SET productionDate='2026-01-01 00:00:00', shelfLife=10 WHERE uid IN (101, 103)", new Object[0]);
        // One price schedule runs far in the future, with two detail rows (101 from 10 to 9, 102
        // from 3.5 to 3), for the price change tab's two rows.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productpriceschedule (uid, executionTime) VALUES (71, '2099-01-01 00:00:00')", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productpricescheduledetail (ruleUid, productUid, oldSellPrice, presetPrice) VALUES (71, 101, 10, 9), (71, 102, 3.5, 3)", new Object[0]);
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // Waits up to five seconds for the products to be loaded into memory, since the warnings
        // are built from them.
        for (int i = 0; i < 100 && RamStatic.sdkProducts.size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        main.handleActionCode(15);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        centre.onWindowFocusChanged(true);
        BaseRecyclerViewAdapter rows = (BaseRecyclerViewAdapter) ((RecyclerView) centre.findViewById(R.id.messages_recycle_view)).getAdapter();
        // birthdays today (Cy, Dee), stock at or below its minimum (tea, bread), past the shelf life (tea, cheese), price changes
        Object[][] tabs = {{1, cn.valririo.www.valririo_pos_android_new.activity.message.MessageBirthdayCtgFragment.class, R.id.messages_recycle_view},
                {3, cn.valririo.www.valririo_pos_android_new.activity.message.MessageStockWarnCtgFragment.class, R.id.messages_recycle_view},
                {4, cn.valririo.www.valririo_pos_android_new.activity.message.MessageShelfLifeWarnCtgFragment.class, R.id.messages_recycle_view},
                {7, cn.valririo.www.valririo_pos_android_new.activity.message.MessageProductPriceScheduleFragment.class, R.id.data_rv}};
        // Each tab entry pairs a category code with the fragment it opens and the list id inside
        // that fragment. The loop finds the category row by its extra, clicks it, then waits up to
        // five seconds for exactly two rows.
        for (Object[] tab : tabs) {
            int at = 0;
            while (((NotifyItem) rows.getItem(at)).getExtra() != (int) tab[0]) {
                at++;
            }
            rows.getOnItemClickListener().onItemClick(at);
            ShadowLooper.idleMainLooper();
            RecyclerView list = find(centre.getSupportFragmentManager(), (Class<? extends Fragment>) tab[1]).getView().findViewById((int) tab[2]);
            for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() != 2); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // The message names the tab code, so a failure shows which tab fell short.
            assertEquals("tab " + tab[0], 2, list.getAdapter().getItemCount());
        }
        cloud.stop();
    }

    @Test
    public void birthdayTabListsTheMemberWhoseLunarBirthdayIsToday() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        StoreFixture.openShift();
        // ICU's ChineseCalendar numbers months from 0, hence the +1 to get the month as written in
        // the birthday.
        com.ibm.icu.util.ChineseCalendar lunar = new com.ibm.icu.util.ChineseCalendar(new java.util.Date());
        int month = lunar.get(com.ibm.icu.util.ChineseCalendar.MONTH) + 1, day = lunar.get(com.ibm.icu.util.ChineseCalendar.DAY_OF_MONTH);
        // lunar birthdays as the member screens keep them: Fay's today, Gus's six months away
        String[][] members = {{"611", "Fay", String.format("1988-%02d-%02d", month, day)}, {"612", "Gus", String.format("1979-%02d-%02d", (month + 5) % 12 + 1, day)}};
        for (String[] m : members) {
            JsonObject member = new JsonObject();
            member.addProperty("uid", Long.parseLong(m[0]));
            member.addProperty("name", m[1]);
            member.addProperty("number", m[0]);
            member.addProperty("lunarBirthday", m[2]);
            cloud.table("SyncCustomer").add(member);
        }
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(15);
        // The controller is kept so the centre can be destroyed at the end, taking its birthday
        // list off the event bus.
        org.robolectric.android.controller.ActivityController<MessageCenterActivity> opened =
                Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MessageCenterActivity centre = opened.get();
        centre.onWindowFocusChanged(true);
        BaseRecyclerViewAdapter rows = (BaseRecyclerViewAdapter) ((RecyclerView) centre.findViewById(R.id.messages_recycle_view)).getAdapter();
        int at = 0;
        while (((NotifyItem) rows.getItem(at)).getExtra() != 1) {
            at++;
        }
        rows.getOnItemClickListener().onItemClick(at);
        ShadowLooper.idleMainLooper();
        RecyclerView list = find(centre.getSupportFragmentManager(), cn.valririo.www.valririo_pos_android_new.activity.message.MessageBirthdayCtgFragment.class)
                .getView().findViewById(R.id.messages_recycle_view);
        // The list fills in two steps, solar birthdays first; this waits up to five seconds for
        // the lunar answer.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50); // no solar birthdays: the lunar ones are asked next
            ShadowLooper.idleMainLooper();
        }
        // Gus's birthday is six months away, so only Fay is listed.
        assertEquals(Arrays.asList("Fay"), texts(list, R.id.customer_name_tv));
        // its birthday list leaves the event bus, where it would answer the next test's birthday list too
        opened.pause().stop().destroy();
        cloud.stop();
    }

    @Test
    public void remindTabsListTheMembersDueAgainByDayAndOpenTheTicket() throws Exception {
        CloudStandIn cloud = CloudSession.signedIn();
        StoreFixture.openShift();
        java.time.LocalDate today = java.time.LocalDate.now();
        // tickets kept by the cloud: Cy back tomorrow, Dee in two days, Eve in ten; the tea is due again today, Eve's tomorrow
        int[][] sales = {{601, 1, 0}, {602, 2, 0}, {603, 10, 1}};
        for (int[] sale : sales) {
            JsonObject member = new JsonObject();
            member.addProperty("uid", sale[0]);
            member.addProperty("name", new String[]{"Cy", "Dee", "Eve"}[sale[0] - 601]);
            cloud.table("SyncCustomer").add(member);
            // Gson's parseString reads leniently, which allows the single-quoted JSON. Each ticket
            // holds two lines: Tea at 10 with quantity 2 and total 18, and Bread.
            cloud.records("tickets").add(com.google.gson.JsonParser.parseString("{'uid':" + sale[0] + ",'sn':'S" + sale[0] + "','customerUid':" + sale[0]
                    + ",'datetime':'" + today + " 09:00:00','ticketNextConsumptionReminder':{'nextConsumptionTime':'" + today.plusDays(sale[1])
                    + "'},'ticketItems':[{'productUid':101,'name':'Tea','sellPrice':10,'quantity':2,'totalAmount':18,'ticketItemNextConsumptionReminders':"
                    + "[{'nextconsumptiontime':'" + today.plusDays(sale[2]) + " 09:00:00'}]},{'productUid':102,'name':'Bread','sellPrice':3.5,'quantity':1,'totalAmount':3.5}]}"));
        }
        config.AppSettings.savedMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // Waits up to five seconds, without idling, until the main screen has called both remind
        // queries to count them.
        for (int i = 0; i < 100 && !(cloud.calls.contains("pos/v1/cycleProduct/queryNeedRemindItems") && cloud.calls.contains("pos/v1/ticket/queryNeedRemindTickets")); i++) {
            Thread.sleep(50); // the main screen counts them first
        }
        main.handleActionCode(15);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        centre.onWindowFocusChanged(true);
        // Category 2 lists the items due; only Cy's and Dee's tea is due today.
        RecyclerView items = remindTab(centre, 2, cloud, "cycleProduct/queryNeedRemindItems");
        assertEquals(Arrays.asList("Cy", "Dee"), texts(items, R.id.customer_name_tv));
        // a day with nothing due shows an empty list, the next day Eve's tea
        for (int day : new int[]{R.id.yesterday_btn, R.id.tomorrow_btn}) {
            // Each day button makes its own query call, and answered waits for that call and its
            // answer before the rows are read.
            answered(cloud, "cycleProduct/queryNeedRemindItems", () -> items.getRootView().findViewById(day).performClick());
            assertEquals(day == R.id.yesterday_btn ? Arrays.asList() : Arrays.asList("Eve"), texts(items, R.id.customer_name_tv));
        }
        // Category 5 lists the tickets due; Cy and Dee are listed, Eve's ticket being ten days
        // away.
        RecyclerView tickets = remindTab(centre, 5, cloud, "ticket/queryNeedRemindTickets");
        assertEquals(Arrays.asList("Cy", "Dee"), texts(tickets, R.id.customer_name_tv));
        // Row 1 opens the ticket detail dialog, which first queries the ticket's details.
        answered(cloud, "ticket/queryTicketDetails", () -> ((BaseRecyclerViewAdapter) tickets.getAdapter()).getOnItemClickListener().onItemClick(1));
        ListView lines = find(centre.getSupportFragmentManager(), cn.valririo.www.valririo_pos_android_new.activity.message.MessageRemindTicketDetailDialog.class)
                .getDialog().findViewById(R.id.ticket_item_ls);
        assertEquals(2, lines.getAdapter().getCount());
        // The tea line's discounted price is 18 / 2 = 9, its total over its quantity.
        assertEquals("9", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.discount_price_tv)).getText().toString());
        cloud.stop();
    }

    /** Opens the message centre's category of that code and waits for the cloud's answer to its list. */
    private static RecyclerView remindTab(MessageCenterActivity centre, int code, CloudStandIn cloud, String path) throws InterruptedException {
        BaseRecyclerViewAdapter rows = (BaseRecyclerViewAdapter) ((RecyclerView) centre.findViewById(R.id.messages_recycle_view)).getAdapter();
        int at = 0;
        while (((NotifyItem) rows.getItem(at)).getExtra() != code) {
            at++;
        }
        int row = at;
        answered(cloud, path, () -> rows.getOnItemClickListener().onItemClick(row));
        Class<? extends Fragment> tab = code == 2 ? cn.valririo.www.valririo_pos_android_new.activity.message.MessageRemindItemsFragment.class
                : cn.valririo.www.valririo_pos_android_new.activity.message.MessageRemindTicketsFragment.class;
        return find(centre.getSupportFragmentManager(), tab).getView().findViewById(R.id.messages_recycle_view);
    }

    /** Taps, then waits for the call it makes to the cloud and for the answer on the screen. */
    private static void answered(CloudStandIn cloud, String path, Runnable tap) throws InterruptedException {
        int before;
        synchronized (cloud) {
            before = java.util.Collections.frequency(cloud.calls, "pos/v1/" + path);
        }
        tap.run();
        for (int i = 0; i < 100; i++) {
            synchronized (cloud) {
                if (java.util.Collections.frequency(cloud.calls, "pos/v1/" + path) > before) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The texts of that view on the list's rows as laid out, blank ones left out. */
    private static java.util.List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void serviceRunningOutWithinTwoWeeksIsListedAndOpensItsRenewal() throws Exception {
        // Service 104 ends in 3 days and service 5102 in 20 days; only the first falls within two
        // weeks.
        String[][] services = {{"104", cn.valririo.www.util.DateUtil.getDateTimeAfterDays(3)}, {"5102", cn.valririo.www.util.DateUtil.getDateTimeAfterDays(20)}};
        for (String[] s : services) {
            cn.valririo.www.vo.SdkVipUser service = new cn.valririo.www.vo.SdkVipUser();
            service.setVipTypeNumber(Integer.parseInt(s[0]));
            service.setEndDatetime(s[1]);
            app.db.VipUserDao.getInstance().insertUser(service);
        }
        // Loads the account's settings as a login would, which turns the service-expiry check on.
        cn.valririo.www.app.ManagerApp.restoreAccount(); // the login's settings load
        try {
            config.AppSettings.savedMode = 1;
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            String renewal = cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebDialog.class.getName();
            // The main screen offers the renewal page once when it starts.
            assertEquals(renewal, shadowOf(main).getNextStartedActivity().getComponent().getClassName()); // offered once at the start
            main.handleActionCode(15);
            MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            BaseRecyclerViewAdapter rows = (BaseRecyclerViewAdapter) ((RecyclerView) centre.findViewById(R.id.messages_recycle_view)).getAdapter();
            // The first category row of the centre has extra 9, the expiring services.
            assertEquals(9, ((NotifyItem) rows.getItem(0)).getExtra());
            rows.getOnItemClickListener().onItemClick(0);
            ShadowLooper.idleMainLooper();
            RecyclerView list = find(centre.getSupportFragmentManager(), cn.valririo.www.valririo_pos_android_new.activity.message.MessageServiceExpireFragment.class)
                    .getView().findViewById(R.id.messages_recycle_view);
            // the payment service runs longer than two weeks
            assertEquals(Arrays.asList(centre.getString(R.string.overseas_pos_system)), texts(list, R.id.name_tv));
            list.getChildAt(1).findViewById(R.id.action_tv).performClick();
            Intent renew = shadowOf(centre).getNextStartedActivity();
            assertEquals(renewal, renew.getComponent().getClassName());
            // The renewal URL ends with the expiry date of the 3-day service.
            assertTrue(renew.getStringExtra("args_url").endsWith("expiredDate=" + services[0][1]));
        } finally {
            // The flag is turned off in finally, so later main screens do not offer the renewal.
            config.AppSettings.serviceExpireEnabled = false; // the next tests' main screens would offer the renewal too
        }
    }

    @Test
    public void backgroundHostStartsTheLinkOfTheTerminalRole() throws Exception {
        // posType 0, 1 and 6 pair by index with HangSocketServer, HangSocketClient and
        // HostClient2.
        Class<?>[] links = {app.log.HangSocketServer.class, app.log.HangSocketClient.class, app.hostclient.HostClient2.class};
        int[] posTypes = {0, 1, 6};
        settings.AppSettings.setServerIpInfo("127.0.0.1");
        try {
            for (int i = 0; i < posTypes.length; i++) {
                config.AppSettings.posType = posTypes[i];
                ((cn.valririo.www.app.ManagerApp) RuntimeEnvironment.getApplication()).startAllService();
                Intent started;
                do {
                    // Takes started services off the queue until it reaches the SystemService
                    // intent; each round of the loop starts the services again.
                    started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                } while (!cn.valririo.www.service.SystemService.class.getName().equals(started.getComponent().getClassName()));
                org.robolectric.android.controller.ServiceController<cn.valririo.www.service.SystemService> host =
                        Robolectric.buildService(cn.valririo.www.service.SystemService.class, started).create();
                java.util.List<Class<?>> running = new java.util.ArrayList<>();
                for (app.log.ClientService service : host.get().getServices()) {
                    running.add(service.getClass());
                }
                for (Class<?> link : links) {
                    // For each posType, exactly the link at the same index must be running and the
                    // other two must not.
                    assertEquals(posTypes[i] + " " + link.getSimpleName(), link == links[i], running.contains(link));
                }
                // The host is destroyed before the next posType starts its services.
                host.destroy();
            }
        } finally {
            // posType is put back to 0 even if an assert fails.
            config.AppSettings.posType = 0;
        }
    }

    @Test
    public void tableAndNumberDisplayOptionsOfTheFunctionPageAreStoredOnLeaving() {
        // funInfo 2 sets up a table-side terminal, whose function page offers the table row.
        settings.AppSettings.setFunInfo(2); // the order pad: a table-side terminal
        // With no dining areas in memory, the table row is refused with a toast.
        RamStatic.restaurantAreas = new java.util.ArrayList<>();
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_fun));
        setting.findViewById(R.id.cur_table_ll).performClick(); // refused: no dining areas yet
        assertEquals(setting.getString(R.string.set_table_warning), ShadowToast.getTextOfLatestToast());
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1), (42, 31, 'T2', 'Window 2', 1, 2)", new Object[0]);
        // Areas are reloaded with type 0 or none, which takes in the Hall just inserted.
        RamStatic.restaurantAreas = app.db.RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        setting.findViewById(R.id.cur_table_ll).performClick();
        // The table row starts the table picker for a result, which is delivered back by hand
        // below.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableSelectActivity tables =
                Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableSelectActivity.class, pick.intent).setup().get();
        tables.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        ((android.widget.GridView) tables.findViewById(R.id.hang_table_gv)).performItemClick(null, 1, 1);
        tables.onBackPressed();
        // Hands the picker's result back to the settings screen as its activity result.
        shadowOf(setting).receiveResult(pick.intent, shadowOf(tables).getResultCode(), shadowOf(tables).getResultIntent());
        assertEquals("Hall - Window 2", ((TextView) setting.findViewById(R.id.cur_table_tv)).getText().toString());
        setting.findViewById(R.id.fun_bright_ip_ll).performClick();
        ShadowLooper.idleMainLooper();
        View window = find(setting.getSupportFragmentManager(), PopTextInput.class).getDialog().getWindow().getDecorView();
        ((EditText) window.findViewById(R.id.input_et)).setText("127.0.0.1");
        window.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Each pair is a row id and the option clicked: option 1 for the preparing-number minutes,
        // option 2 for the waiting-number minutes.
        int[][] picks = {{R.id.prepare_number_stay_minutes_ll, 1}, {R.id.wait_get_number_stay_minutes_ll, 2}};
        for (int[] p : picks) {
            setting.findViewById(p[0]).performClick();
            ShadowLooper.idleMainLooper();
            PopValueSelector options = null;
            for (Fragment fragment : setting.getSupportFragmentManager().getFragments()) {
                // Only an added selector is taken, so one left over from the earlier pick is
                // skipped.
                if (fragment instanceof PopValueSelector && fragment.isAdded()) {
                    options = (PopValueSelector) fragment;
                }
            }
            ((ListView) options.getDialog().getWindow().getDecorView().findViewById(R.id.lv)).performItemClick(null, p[1], 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null, 0, 0); // leaving the page stores it
        ShadowLooper.idleMainLooper();
        // Leaving the page stores table uid 42, the address and both minute values.
        assertEquals(42, settings.AppSettings.getCurTableUid());
        assertEquals("127.0.0.1", settings.AppSettings.getBrightTvIpInfo());
        // the number display's service reads the minutes as numbers
        assertEquals(3, Integer.parseInt(settings.AppSettings.getTvPrepareNumberStayMinutes()));
        assertEquals(5, Integer.parseInt(settings.AppSettings.getTvWaitGetNumberStayMinutes()));
    }

    @Test
    public void restoreDefaultsOfTheAccountPageResetsTheOptionsButKeepsTheIndustry() {
        settings.AppSettings.setDisplayerIpInfo("127.0.0.1");
        settings.AppSettings.setIndustryCode(6);
        SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_account_and_about));
        setting.findViewById(R.id.restore_default_tv).performClick();
        ShadowLooper.idleMainLooper();
        WarningDialogFragment ask = find(setting.getSupportFragmentManager(), WarningDialogFragment.class);
        // The WarningDialogFragment's content is looked up in its view if it has one, otherwise in
        // its dialog window.
        View dialog = ask.getView() != null ? ask.getView() : ask.getDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(setting.getString(R.string.restore_default_success), ShadowToast.getTextOfLatestToast());
        // Restoring the defaults clears the address to empty but keeps industry code 6.
        assertEquals("", settings.AppSettings.getDisplayerIpInfo());
        assertEquals(6, settings.AppSettings.getIndustryCode());
    }

    @Test
    public void industryChosenFromRetailIsStoredWithItsModeSettingsResetAndOpensTheCashierLogin() {
        int before = config.AppSettings.posMode;
        config.AppSettings.posMode = 0; // retail
        settings.AppSettings.setScaleContinueMode(true);
        config.AppSettings.enableDeviceLock = true;
        try {
            cn.valririo.www.valririo_pos_android_new.activity.loginout.IndustrySelectorActivity selector = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.loginout.IndustrySelectorActivity.class, new Intent()).setup().get();
            // Back is refused until an industry is chosen, with a toast.
            selector.onBackPressed(); // refused: no industry chosen yet
            assertEquals(selector.getString(R.string.select_industry_first), ShadowToast.getTextOfLatestToast());
            // The bake edition row stores industry 6, sets mode 6, turns the continuous scale mode
            // and the device lock off, then opens the cashier login.
            selector.findViewById(R.id.bake_version_ll).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(6, settings.AppSettings.getIndustryCode());
            assertEquals(6, config.AppSettings.posMode);
            assertFalse(settings.AppSettings.isScaleContinueMode());
            assertFalse(config.AppSettings.enableDeviceLock);
            assertEquals(cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity.class.getName(),
                    shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The mode is put back even if an assert fails.
            config.AppSettings.posMode = before;
        }
    }

    @Test
    public void clearCartAndMinimumDiscountOptionsOfTheGeneralPageAreStoredAndTheTillKeepsToTheDiscount() throws Exception {
        int before = config.AppSettings.posMode;
        config.AppSettings.posMode = 7; // the clear-cart warning is offered to the market and deli shops of mode seven
        RamStatic.sdkUser.setSecondIndustry("\u667a\u6167\u519c\u8d38");
        try {
            SettingActivity setting = openSetting(RuntimeEnvironment.getApplication().getString(R.string.menu_gen));
            // Ticks the warning first; the one-second idle lets it be applied before its sub-page
            // is opened.
            setting.findViewById(R.id.clear_shopping_car_cb).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            setting.findViewById(R.id.clear_shopping_car_ll).performClick();
            ShadowLooper.idleMainLooper();
            ((EditText) shown(setting).getView().findViewById(R.id.max_times_et)).setText("2");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            setting.onBackPressed();
            ShadowLooper.idleMainLooper();
            setting.findViewById(R.id.max_error_amount_ll).performClick();
            ShadowLooper.idleMainLooper();
            View window = find(setting.getSupportFragmentManager(), PopTextDoubleInput.class).getDialog().getWindow().getDecorView();
            ((EditText) window.findViewById(R.id.first_input_et)).setText("5");
            ((EditText) window.findViewById(R.id.second_input_et)).setText("");
            // With the second field empty, OK sets an input-first error on that field and stores
            // nothing.
            window.findViewById(R.id.ok_btn).performClick(); // refused: the lowest discount is missing
            assertEquals(setting.getString(R.string.input_first), ((EditText) window.findViewById(R.id.second_input_et)).getError().toString());
            ((EditText) window.findViewById(R.id.second_input_et)).setText("95");
            window.findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null,
                    Arrays.asList(setting.menuTitles).indexOf(setting.getString(R.string.menu_fun)), 0); // leaving the page stores it
            ShadowLooper.idleMainLooper();
            assertTrue(settings.AppSettings.isClearShoppingCarWarnNotification());
            assertEquals(2, settings.AppSettings.getClearShoppingCarMaxTimes());
            // Leaving for the function page stores the warning, the limit of 2 and the lowest
            // discount of 95.
            assertEquals(0, new BigDecimal("95").compareTo(settings.AppSettings.getMinDiscount()));
        } finally {
            config.AppSettings.posMode = before;
        }
        // a whole-order discount of 10% off is below the lowest discount: the till asks before saving the ticket
        StoreFixture.openShift();
        // Tea at 10.00 plus Bread at 3.50 gives 13.50 before any discount.
        RamStatic.session.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.addProduct(new Product(StoreFixture.bread, BigDecimal.ONE));
        config.AppSettings.savedMode = 1;
        laterDay(); // the sale screen's click times outlive a test
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.checkout_ll).performClick();
        ShadowLooper.idleMainLooper();
        cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment pay = find(main.getSupportFragmentManager(),
                cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment.class);
        // A 10% whole-order discount on 13.50 gives 13.50 × 0.9 = 12.15, which the loop waits for.
        cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutDiscountKt.afterDiscountInput(pay, 0, "10", null, true);
        for (int i = 0; i < 50 && !"12.15".contentEquals(((TextView) pay.getView().findViewById(R.id.after_amount_tv)).getText()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        pay.getView().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WarningDialogFragment ask = find(main.getSupportFragmentManager(), WarningDialogFragment.class);
        // 90 is below the stored lowest discount of 95, so OK asks before the ticket is saved.
        assertEquals(main.getString(R.string.discount_check_desc), ask.getArguments().getString("msg"));
    }

    /**
     * Of the two kitchen printers the kitchen printer settings store, one on this machine's printer port and one
     * where nothing listens, a paid sale's kitchen tickets (with the back office's kitchen ticket template) reach the
     * reachable one and leave only the unreachable one named on the main screen's printer-state panel.
     */
    @Test
    public void printerStatePanelOfTheMainScreenNamesOnlyTheUnreachableKitchenPrinter() throws Exception {
        StoreFixture.openShift();
        CloudStandIn cloud = CloudSession.signedIn();
        // the back office's kitchen ticket template (a client print template of type 2), as the sync brings it
        CloudSession.sync(cn.garravan.valririo.sync.entity.SyncClientPrintTemplate.class);
        config.AppSettings.loadClientPrintTemplates(); // as the sync's update does
        // Two kitchen printers, Hot kitchen with uid ending 894 and Cold kitchen with uid ending
        // 895.
        String[][] kitchens = {{"1618033988749894", "Hot kitchen", "127.0.0.1"}, {"1618033988749895", "Cold kitchen", "127.0.0.2"}};
        for (String[] kitchen : kitchens) {
            cn.garravan.valririo.sync.entity.SyncUserPrinter synced = new cn.garravan.valririo.sync.entity.SyncUserPrinter();
            synced.setUid(Long.parseLong(kitchen[0]));
            synced.setName(kitchen[1]);
            app.db.UserPrinterTable.getInstance().insertPrinter(synced);
        }
        // Every stored printer gets an address by uid: Hot kitchen gets the loopback address,
        // where the socket below listens, and Cold kitchen gets an address where nothing listens.
        for (cn.valririo.www.mo.LocalUserPrinter local : app.db.UserPrinterTable.getInstance().getAllPrinters()) {
            local.setIp(local.getSyncUserPrinter().getUid() == 1618033988749894L ? "127.0.0.1" : "127.0.0.2");
            app.db.UserPrinterTable.getInstance().savePrinter(local);
        }
        // Tea is bound to both kitchen printers, so the sale sends a kitchen ticket to each.
        cn.garravan.valririo.sync.entity.SyncCate bound = new cn.garravan.valririo.sync.entity.SyncCate();
        bound.setProductUid(StoreFixture.tea.getUid());
        bound.setPrinterUids("1618033988749894,1618033988749895");
        app.db.CateDb.getInstance().insertCate(bound);
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            settings.AppSettings.setPrinterIpInfo(""); // no receipt printer: the port is the kitchen's
            // Reloads the printer configuration after the receipt printer address was cleared and
            // the kitchen printers were stored.
            app.config.PrinterSetup.initPrinterConfig();
            RamStatic.session.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE));
            config.AppSettings.savedMode = 1;
            laterDay(); // the sale screen's click times outlive a test
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            // an earlier test left the print service running (leaving the settings starts it), with its printers and the
            // device states, which the login clears
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
            RamStatic.deviceEvents.clear();
            app.log.PrinterManager.getInstance().start(); // the print service, as the app starts it
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            main.findViewById(R.id.checkout_ll).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            find(main.getSupportFragmentManager(), cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment.class)
                    .getView().findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // accept blocks until the reachable kitchen printer connects for its ticket.
            try (java.net.Socket ticket = printer.accept()) { // the reachable kitchen printer connects for its ticket
                // Waits up to 30 seconds until the device states hold Hot kitchen with type 1 and
                // Cold kitchen with type 4.
                for (int i = 0; i < 300 && !(states().contains("Hot kitchen 1") && states().contains("Cold kitchen 4")); i++) {
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper();
                }
                main.findViewById(R.id.net_state_ib).performClick();
                ShadowLooper.idleMainLooper();
                // the ticket, written by the template the back office gave
                ticket.setSoTimeout(5000);
                // With a five-second read timeout, at least one byte of the ticket must arrive.
                assertTrue(ticket.getInputStream().read(new byte[4096]) > 0);
            }
            cn.valririo.www.valririo_pos_android_new.activity.comm.ConnectStateFragment panel = find(main.getSupportFragmentManager(),
                    cn.valririo.www.valririo_pos_android_new.activity.comm.ConnectStateFragment.class);
            String named = ((TextView) panel.getView().findViewById(R.id.msg_tv)).getText().toString();
            // of the kitchen printers (the sale's other jobs go to the other printers)
            assertTrue(states() + named, named.contains("Cold kitchen" + main.getString(R.string.printer_part_disable)) && !named.contains("Hot kitchen"));
        } finally {
            // The print service is stopped and its printers cleared in finally, so later tests
            // start without them.
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
            cloud.stop();
        }
    }

    /**
     * A restaurant store (industry 1, as the start loads it) lists the kitchen printer page, in the restaurant
     * edition its own page, in the retail edition the retail one; an address given there to a kitchen printer and left
     * with Back is stored.
     */
    @Test
    public void kitchenPrinterPageOfARestaurantStoreKeepsTheAddressLeftWithBack() throws Exception {
        settings.AppSettings.setIndustryCode(1);
        // Reloads the settings so industry 1 takes effect as it would at start.
        config.AppSettings.loadSettings();
        cn.garravan.valririo.sync.entity.SyncUserPrinter synced = new cn.garravan.valririo.sync.entity.SyncUserPrinter();
        synced.setUid(1618033988749894L);
        synced.setName("Hot kitchen");
        app.db.UserPrinterTable.getInstance().insertPrinter(synced);
        // Each edition value is paired with the page class it must show and the address given to
        // the printer on that page.
        String[][] editions = {{"valririoFood", KitchenPrinterV2.class.getName(), "127.0.0.1"}, {"Valririo", KitchenPrinter.class.getName(), "127.0.0.2"}};
        for (String[] edition : editions) {
            config.AppSettings.attributePackages = edition[0];
            app.config.PrinterSetup.initPrinterConfig();
            String title = RuntimeEnvironment.getApplication().getString(R.string.menu_kitchen_printer);
            SettingActivity setting = openSetting(title);
            ListView menu = setting.findViewById(R.id.menu_list);
            // Builds the menu row at the page title's index to check it is a real entry.
            View row = menu.getAdapter().getView(Arrays.asList(setting.menuTitles).indexOf(title), null, menu);
            assertTrue(row.findViewById(R.id.menu_tv) != null); // listed, not the empty row of a hidden page
            // The page shown must be the kitchen printer class that belongs to that edition.
            assertEquals(edition[1], shown(setting).getClass().getName());
            // the page keeps the printers' addresses in memory until it is left
            app.config.PrintConfig.userPrinters.get(0).setIp(edition[2]);
            setting.onBackPressed();
            // Waits up to five seconds for the screen to finish; leaving with Back writes the
            // addresses to the printer table.
            for (int i = 0; i < 100 && !setting.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(edition[2], app.db.UserPrinterTable.getInstance().getAllPrinters().get(0).getIp());
            // launchTime is zeroed so the next edition's SettingActivity opens as a fresh screen.
            java.lang.reflect.Field open = SettingActivity.class.getDeclaredField("launchTime"); // the finished screen gone
            open.setAccessible(true);
            open.setLong(null, 0);
        }
    }

    /** The printers' names and states the main screen keeps. */
    private static String states() {
        // Builds one line per device event, the printer's shown name and its type separated by a
        // space, reading the list while holding RamStatic.class's monitor.
        StringBuilder states = new StringBuilder();
        synchronized (RamStatic.class) {
            for (cn.valririo.www.otto.DeviceEvent event : RamStatic.deviceEvents) {
                states.append(event.getShowName()).append(' ').append(event.getType()).append('\n');
            }
        }
        return states.toString();
    }

    /**
     * Counts the calls to laterDay, so each call moves the clock further than the one before.
     */
    private static int days;

    /** Moves the clock a long way on, past the click times an earlier test left (the clock starts again with each test). */
    private static void laterDay() {
        // The first call advances 101000 days, the second 102000, always past any click time left
        // by an earlier test.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofDays(100000L + 1000L * ++days));
    }

    /**
     * Depth-first search: each fragment is checked before its children, and only added fragments'
     * children are searched. The first match is returned, or null when none is found.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first row whose language_name text equals the string resource, or
     * -1 if no row matches.
     */
    private static int row(ListView list, int nameRes) {
        String name = RuntimeEnvironment.getApplication().getString(nameRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) item.findViewById(R.id.language_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }
}
