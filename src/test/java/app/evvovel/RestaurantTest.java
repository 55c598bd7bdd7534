/*
 * Runs the restaurant edition's order-taking flow under Robolectric and provides view and timing
 * helpers that OrderDetailTest reuses. The single test seeds a hall with two tables and opens the
 * main board. It taps Window 2 to reach the take-order activity, types three codes into the search
 * bar, and hangs the order. It then polls the in-memory selling data until the table has a status.
 * The helpers walk view trees for text, find a tappable row by its text, and poll a condition
 * while running the main looper.
 */
package app.evvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.RestaurantAreaDao;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/**
 * Restaurant edition behind a logged-in cashier: the table board lists the hall's tables; a free
 * table takes an order of two dishes found by code, an unknown code adds nothing, and hanging the order
 * opens the table with both dishes and hands it to the host link (the host is a stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantTest {
    /**
     * Runs the fixture's cleanup after the test so shared static state is reset.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    @Test
    public void tableTakesAnOrderOfTwoDishes() throws Exception {
        // The cashier option must be stored before the main activity is built, because it decides
        // whether tapping a free table opens a dialog.
        StoreFixture.seed();
        config.AppSettings.attributePackages = "valririoFood";
        // the store opens a free table straight into order taking ("open table no dialog")
        app.settings.OptionsStore.init(org.robolectric.RuntimeEnvironment.getApplication());
        app.settings.OptionsStore.putString("openTableNoDialog", "1");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1), (42, 31, 'T2', 'Window 2', 1, 2)", new Object[0]);
        // the cashier login's start-up load keeps the dining areas with their tables
        RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Window 2"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("Window 1"));

        // Plain performClick here; the take-order intent is then picked up by waitForStart.
        findText(main.getWindow().getDecorView(), "Window 2").performClick();
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, waitForStart(main)).setup().get();
        View bar = order.findViewById(R.id.bar_cl);
        click(bar.findViewById(R.id.search_tv));
        EditText keyword = bar.findViewById(R.id.keyword_et);
        // Each code is typed in turn with a 600 ms pause so every search runs before the next text
        // replaces it; only two products end up in the sale.
        for (String code : new String[]{"6900000000999", StoreFixture.TEA, StoreFixture.BREAD}) {
            keyword.setText(code);
            // the search runs when typing pauses
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, RamStatic.sellingMrg.sellingData.products.size());
        ListView sale = order.findViewById(R.id.sale_ls);
        waitFor(() -> sale.getAdapter().getCount() == 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(texts(sale).contains("Tea"));

        click(order.findViewById(R.id.hang_tv));
        // Hanging is asynchronous; polling until the first table in the selling data gets a status
        // avoids reading it too early.
        waitFor(() -> RamStatic.sellingMrg.sellingData.sdkRestaurantTables.get(0).getTableStatus() != null);
        assertEquals(42L, RamStatic.sellingMrg.sellingData.sdkRestaurantTables.get(0).getUid());
        assertEquals(TableInStatus.Ordered, RamStatic.sellingMrg.sellingData.sdkRestaurantTables.get(0).getTableStatus().getStatus());
    }

    /** A tap after a pause (taps in quick succession are dropped as repeats). */
    static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Recurses depth first and prunes a subtree at any view that is not VISIBLE. Each non-empty
     * text is added with a trailing newline, so callers check with contains, and "Window 2"
     * matches inside the whole dump.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The clickable view that shows the text (the row holding it). */
    static View findText(View view, String text) {
        // Exact text match, then climbs parents to the first one with a click listener; if none
        // has one, the climb ends at the root, which is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view shows the text; a caller that clicks the result will then fail with a
        // NullPointerException.
        return null;
    }

    static Intent waitForStart(Activity activity) throws Exception {
        // A one-slot array lets the lambda store the intent; getNextStartedActivity consumes it,
        // so each started intent is returned once.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Twenty seconds of wall-clock time; the main looper is drained on every 20 ms poll so
        // posted work can make the condition true.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Thrown as an AssertionError so a stalled wait fails the test instead of hanging
                // it.
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
