/*
 * Walks from the launcher to a paid sale and the menu through real touch events on a phone-sized
 * configuration, with network calls sent to the CloudStandIn server whose URL replaces
 * ApiConfig.dispatchUrl. Each screen is built from the intent the previous one recorded, so the
 * walk moves on only when the expected activity has been started. tap() scrolls a view into place,
 * checks its size, its position and that it is visible, sends a down and an up at its centre
 * through the root view, and asserts the view was pressed in between. After the test the server is
 * stopped and singletons the walk touched are emptied, while the StoreFixture rule runs its own
 * clearing.
 */
package cn.valririo.www.valririo_pos_android_new.kdsV2Valririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.log.PrinterManager;
import app.net.ApiConfig;
import app.selling.SellingManager;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.AccountLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.menu.MenuActivity;
import testsupport.StoreFixture;

/**
 * On a phone of 360 x 740 dp, from the launcher against the cloud stand-in (store demostore / store2468, cashier
 * 1001 / 1357): the store login, the cashier login and its main-mode dialog, a product searched, its quantity
 * raised and paid on the sale screen, and the menu bar's Menu, each control used by a touch at its centre. A
 * control with no size, off the screen or under another view fails the walk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {
    /**
     * Rule from StoreFixture.clearsAfter(), wrapped around each test.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();
    /**
     * Null until the test assigns it; stopCloud and waitFor's timeout message both dereference it.
     */
    private CloudStandIn cloud;

    @After
    public void stopCloud() throws Exception {
        cloud.stop();
        // The Otto bus from BusProvider is a shared instance, so its private handlersByType map is
        // emptied by reflection; without this, handlers registered by this test's activities would
        // stay registered in later tests.
        java.lang.reflect.Field handlers = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((java.util.Map<?, ?>) handlers.get(cn.valririo.www.otto.BusProvider.getInstance())).clear();
        // The printer manager is a singleton as well: it is stopped and its printer list emptied,
        // and lastActiveTime is put back to 0.
        PrinterManager.getInstance().stop();
        PrinterManager.getInstance().getPrinters().clear();
        cn.valririo.www.app.ManagerApp.lastActiveTime = 0;
    }

    @Test
    public void wayInFromTheLauncherIsTouchedOnAPhone() throws Exception {
        // click times outlive a test, kept against a clock that starts again
        ShadowSystemClock.advanceBy(Duration.ofDays(5000));
        cloud = CloudStandIn.start();
        // Set before any screen is built, so requests that use ApiConfig.dispatchUrl go to the
        // server, whose calls list feeds waitFor's timeout message.
        ApiConfig.dispatchUrl = cloud.url();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        // Registers 100000 total, free and available blocks for external storage, so StatFs reads
        // on that directory report space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The welcome screen's recorded start goes straight into building the login activity.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, waitForStart(welcome)).setup().get();

        type(login.findViewById(R.id.account_tv), "demostore");
        type(login.findViewById(R.id.password_tv), "store2468");
        tap(login.findViewById(R.id.login_btn));
        Intent cashierLogin = waitForStart(login);
        assertEquals(CashierLoginActivity.class.getName(), cashierLogin.getComponent().getClassName());

        CashierLoginActivity cashier = Robolectric.buildActivity(CashierLoginActivity.class, cashierLogin).setup().get();
        // Focus is reported by hand before the fields are tapped and filled.
        cashier.onWindowFocusChanged(true);
        type(cashier.findViewById(R.id.account_tv), "1001");
        type(cashier.findViewById(R.id.password_tv), "1357");
        tap(cashier.findViewById(R.id.login_btn));
        // The mode dialog shows only after the login finishes. dialog() is called again for each
        // tap because it looks the fragment up by simple class name and returns null while that
        // fragment is not attached.
        waitFor(() -> dialog(cashier, "MainModeSelectFragment") != null);
        tap(dialog(cashier, "MainModeSelectFragment").findViewById(R.id.menu_mode_rb));
        tap(dialog(cashier, "MainModeSelectFragment").findViewById(R.id.ok_btn));
        // A warning dialog follows the mode choice and has to be confirmed before the main screen
        // is started.
        waitFor(() -> dialog(cashier, "SimpleWarningDialogWithTitleFragment") != null);
        tap(dialog(cashier, "SimpleWarningDialogWithTitleFragment").findViewById(R.id.ok_btn));
        Intent toMain = waitForStart(cashier);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // With a duration, the idle also advances the clock by one second, so tasks posted with a
        // delay within that second run too.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(main.findViewById(R.id.keyword_et), "Orange");
        tap(main.findViewById(R.id.search_ib));
        // Waits until the search has put exactly one product on the sale and no delayed
        // recalculation is running, so the list row read next exists.
        waitFor(() -> RamStatic.session.sellingData.products.size() == 1 && !SellingManager.delayedRecalcRunning);
        // the sale line's + raises its quantity
        tap(((ListView) main.findViewById(R.id.sale_ls)).getChildAt(0).findViewById(R.id.add_v));
        // Quantity 2 is reached after one press of +; the recalculation flag must also be clear
        // before checkout.
        waitFor(() -> RamStatic.session.sellingData.products.get(0).getQty().intValue() == 2 && !SellingManager.delayedRecalcRunning);
        tap(main.findViewById(R.id.checkout_ll));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The pay screen is found by a fragment tag equal to PayFragment's class name; its view
        // must exist, so the one-second idle after the checkout tap has to come first.
        tap(main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).getView().findViewById(R.id.ok_btn));
        // The sale counts as stored once the ticket table has any row; try-with-resources closes
        // the cursor on every poll.
        waitFor(() -> {
            try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT totalAmount FROM ticket", null)) {
                return c.moveToFirst();
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Starts recorded earlier are dropped, so the next start read is the one the Menu item
        // causes.
        shadowOf(main).clearNextStartedActivities();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the menu bar's first item must be bound on screen.
        tap(((RecyclerView) main.findViewById(R.id.menu_rv)).findViewHolderForAdapterPosition(0).itemView);
        assertEquals(MenuActivity.class.getName(), waitForStart(main).getComponent().getClassName());
    }

    /** A tap at the view's centre, once it is scrolled into view: it has a size, lies on the screen and is the one the touch reaches. */
    private static void tap(View view) {
        // The resource entry name for a view with an id makes failure messages readable; a view
        // without one (NO_ID is -1) falls back to toString().
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        // With immediate set to true, scrolling parents bring the whole view into sight; the idle
        // then lets scrolling and layout finish before anything is measured.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        int[] onScreen = new int[2];
        view.getLocationOnScreen(onScreen);
        // Screen coordinates are checked against the display size. Example: a 200 x 80 view at
        // 100,600 is checked at 200,640.
        int x = onScreen[0] + view.getWidth() / 2, y = onScreen[1] + view.getHeight() / 2;
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when the view is fully clipped, so a centre inside the
        // display is not enough on its own.
        assertTrue(name + " is off the screen at " + x + "," + y, x >= 0 && y >= 0 && x < screen.widthPixels && y < screen.heightPixels
                && view.getGlobalVisibleRect(shown));
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        // Window coordinates are used for the events, because the window's root view dispatches
        // them.
        float wx = inWindow[0] + view.getWidth() / 2f, wy = inWindow[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // The down and the up share one downTime and form one gesture; the press is read between
        // them, before the up releases it.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, wx, wy, 0));
        // a view in a scrolling parent shows its press after the tap timeout
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        // A down caught by another view drawn over this one leaves it unpressed, which fails the
        // walk.
        boolean reached = view.isPressed();
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, wx, wy, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(name + " is not reached by a touch at " + x + "," + y, reached);
    }

    /** A field is touched, then typed into. */
    private static void type(View field, String text) {
        // The field has to pass the same reach checks as a button; its text is then set in one
        // call, not key by key, and the one-second idle lets text listeners run.
        tap(field);
        ((TextView) field).setText(text);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Returns, for the first fragment with this simple class name, its dialog's decor view when it
     * is a DialogFragment with a live dialog, otherwise the fragment's own view; with no match it
     * returns null.
     */
    private static View dialog(FragmentActivity activity, String name) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                return d != null ? d.getWindow().getDecorView() : f.getView();
            }
        }
        return null;
    }

    /**
     * As in the edition test, getNextStartedActivity removes what it returns, so the first
     * non-null intent is kept in the array.
     */
    private Intent waitForStart(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * A 30-second wall-clock limit; each round advances the main looper by 20 ms and sleeps 20 ms,
     * so both delayed posts and background threads move on.
     */
    private void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; cloud calls: " + cloud.calls);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
