/*
 * Runs four launch scenarios, each after writing its edition string into
 * config.AppSettings.attributePackages and before its first activity is built. A shared setup
 * grants all declared permissions and places a signed-in store account in RamStatic. The
 * restaurant case seeds the local database, logs a cashier in offline, opens the main screen and
 * follows a table click into order taking; the three kitchen cases start their first screen from a
 * launcher intent and check what it shows or starts. Helpers print and picture a screen, search
 * the view tree for a text, and poll the main looper until a condition holds or 20 seconds pass.
 */
package cn.valririo.www.valririo_pos_android_new.kdsV2Valririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.kds.lan.KdsLanServerTest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.main.SelectProcessTypeActivity;
import cn.valririo.www.valririo_pos_android_new.main.food.SelectOrderSourceActivity;

/**
 * Each edition from its start, on the edition the start reads (option.properties EDITION, held in
 * config.AppSettings.attributePackages). `mvn -B -q test -Dtest=EditionStartTest#<edition>` prints the first
 * screen's texts and saves its picture to target/start-<edition>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditionStartTest {

    /**
     * Runs before each test, so every edition starts with the same permissions and the same store
     * account in RamStatic's static field.
     */
    @Before
    public void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        // behind the store login: the signed-in store account
        ValririoAccount account = new ValririoAccount();
        account.setAccount("demostore");
        account.setPassword("store2468");
        // The token object is attached before its access token is set, because the setter is
        // reached through getValririoTocken() on the account.
        account.setValririoTocken(new ValririoTocken());
        account.getValririoTocken().setAccessToken("token");
        RamStatic.valririoAccount = account;
    }

    @Test
    public void restaurant() throws Exception {
        // Set before any activity is built, since the start reads the edition from this static
        // field.
        config.AppSettings.attributePackages = "valririoFood";
        // the store opens a free table straight into order taking ("open table no dialog")
        app.settings.OptionsStore.init(org.robolectric.RuntimeEnvironment.getApplication());
        // OptionsStore is initialised with the application first, so the put has a store to write
        // to.
        app.settings.OptionsStore.putString("openTableNoDialog", "1");
        // Cleared so this cashier login is not handled as a first cashier login.
        settings.AppSettings.setFirstCashierLogin(false);
        // The user row's account matches the one set in setup; the cashier row holds job number
        // 1001 and password 1357, which are typed below, and both tables sit in area 31 so they
        // are listed together.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO user (id, account) VALUES (1, 'demostore')", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO cashier (uid, jobNumber, name, password, enable, authFrontend, authBackend)"
                + " VALUES (7, '1001', 'Ann', '1357', 1, 1, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1), (42, 31, 'T2', 'Window 2', 1, 2)", new Object[0]);
        ManagerApp.restoreAccount();
        // no network: the cashier logs in against the local data
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        CashierLoginActivity login = Robolectric.buildActivity(CashierLoginActivity.class).setup().get();
        // Focus is reported by hand and the looper idled, so work the screen does on gaining focus
        // has run before the fields are filled.
        login.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        ((TextView) login.findViewById(R.id.account_tv)).setText("1001");
        ((TextView) login.findViewById(R.id.password_tv)).setText("1357");
        // The start after the click may be recorded only once posted work has run, so it is polled
        // for instead of read once.
        login.findViewById(R.id.login_btn).performClick();
        Intent mainIntent = waitForStart(login);
        assertEquals(EvvoVelMainActivity.class.getName(), mainIntent.getComponent().getClassName());

        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, mainIntent).setup().get();
        // The table names may appear only after queued work, so the test polls until the second
        // table's name is visible before taking the picture.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Window 2"));
        show(main, "restaurant");

        // findText climbs from the matching label to the nearest ancestor with a click listener,
        // so the click lands on the table's row; a missing text returns null and fails here with a
        // NullPointerException.
        findText(main.getWindow().getDecorView(), "Window 2").performClick();
        Intent orderIntent = waitForStart(main);
        assertEquals(EvvoVelTakeOrderActivity.class.getName(), orderIntent.getComponent().getClassName());
        // Built from the captured intent so the order screen receives whatever the table click put
        // into it.
        Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, orderIntent).setup();
        ShadowLooper.idleMainLooper();
        // the order is taken for the table that was clicked
        assertEquals(42L, RamStatic.sellingMrg.sellingData.sdkRestaurantTables.get(0).getUid());
    }

    @Test
    public void kds() throws Exception {
        config.AppSettings.attributePackages = "kdsV2Valririo";
        // The controller is kept so the activity can be taken through pause, stop and destroy at
        // the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity kds = controller.get();
        kds.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        // The picture is taken before any order is pushed.
        show(kds, "kds");
        try {
            // pushOrder's returned string must equal receiveSuccess; the test then polls until
            // dumplings appears among the screen's texts.
            assertEquals("receiveSuccess", KdsLanServerTest.pushOrder(5150, "B7", "dumplings"));
            waitFor(() -> texts(kds.getWindow().getDecorView()).contains("dumplings"));
        } finally {
            // In finally, so the activity is paused, stopped and destroyed whether the assertions
            // pass or fail.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void foodKds() throws Exception {
        config.AppSettings.attributePackages = "kdsV2PospalFood";
        // The cashier placed here is the one whose name and job number the screen must show joined
        // by a space, as in Ann 1001.
        RamStatic.cashierData = new CashierData(cashier());
        Activity source = Robolectric.buildActivity(SelectOrderSourceActivity.class, launcher()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(show(source, "foodKds").contains("Ann 1001"));
    }

    @Test
    public void processKds() throws Exception {
        config.AppSettings.attributePackages = "kdsV2Process";
        RamStatic.cashierData = new CashierData(cashier());
        // a process choice is pending (set with a first cashier login): the screen stays until one is picked
        settings.AppSettings.setKdsSelectProcessTypeNeed(true);
        Activity select = Robolectric.buildActivity(SelectProcessTypeActivity.class, launcher()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(show(select, "processKds").contains("Ann 1001"));
        assertEquals(null, shadowOf(select).getNextStartedActivity());
        // Picking the make option must start the kitchen MainActivity, store process type 2 and
        // clear the pending flag, as the three assertions below check.
        select.findViewById(R.id.make_tv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, app.prefs.AppSettings.getProcessType());
        assertEquals(false, settings.AppSettings.isKdsSelectProcessTypeNeed());
    }

    /**
     * Uid 7 and job number 1001 match the cashier row the restaurant test inserts.
     */
    private static cn.valririo.www.vo.SdkCashier cashier() {
        cn.valririo.www.vo.SdkCashier cashier = new cn.valririo.www.vo.SdkCashier(7L);
        cashier.setName("Ann");
        cashier.setJobNumber("1001");
        return cashier;
    }

    /**
     * A new MAIN/LAUNCHER intent on each call, so no two tests share one intent object.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Prints the screen's title and visible texts, saves its picture; returns the texts. */
    private static String show(Activity activity, String edition) throws Exception {
        View root = activity.getWindow().getDecorView();
        String texts = texts(root);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle() + "\n" + texts);
        // Clamped to 1 for the same reason as the picture in the launcher test: an unlaid view
        // measures 0, which createBitmap rejects.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The edition name is in the file name, so running every test leaves one picture per
        // edition.
        File file = new File("target/start-" + edition + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
        return texts;
    }

    /**
     * Same walk as a string: each non-empty visible TextView gives one line indented by two
     * spaces, and an invisible or gone view returns empty for its whole subtree. The string is
     * rebuilt on every call, so a waitFor condition built on it rescans the whole tree on each
     * poll.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The clickable view that shows the text (the row holding it). */
    private static View findText(View view, String text) {
        // contentEquals compares the characters of the CharSequence, so a styled text still
        // matches; only an exact whole-text match counts, and visibility is not checked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            // Climbs while no click listener is found; if none up to the top has one, the decor
            // view itself is returned, since its parent is not a View.
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        // Depth-first in child order, so when two views show the same text the first in layout
        // order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it read; getNextStartedActivity
        // removes the intent it returns, so the first non-null read must be kept.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The condition is checked first, so one already true returns at once; otherwise each round
     * runs due main-looper tasks and sleeps 20 ms so background threads can progress, and after
     * 20000 ms of wall-clock time an AssertionError ends the wait.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
