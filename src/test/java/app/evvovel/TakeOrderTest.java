package app.evvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.RestaurantAreaDao;
import app.hostclient.HostRecorder;
import cn.valririo.www.hostclient.objects.request.DianDanAndShouYinRequest;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/** Restaurant order taking behind a logged-in cashier, from the table board. */
@RunWith(RobolectricTestRunner.class)
public class TakeOrderTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * A free table's order: checkout with an empty cart is refused; two dishes taken and left are kept as the
     * table's draft, which the other free table does not show and opening the table again brings back; checkout then
     * opens the pay screen on the table's order of both dishes.
     */
    @Test
    public void tableOrderIsKeptAndGoesToCheckout() throws Exception {
        seedHall();
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        View board = main.getWindow().getDecorView();
        RestaurantTest.waitFor(() -> RestaurantTest.texts(board).contains("Window 2"));
        click(RestaurantTest.findText(board, "Window 2"));
        ActivityController<EvvoVelTakeOrderActivity> first = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class,
                RestaurantTest.waitForStart(main)).setup();
        EvvoVelTakeOrderActivity order = first.get();
        click(order.findViewById(R.id.checkout_tv));
        assertEquals(order.getString(R.string.car_empty), ShadowToast.getTextOfLatestToast());
        View bar = order.findViewById(R.id.bar_cl);
        click(bar.findViewById(R.id.search_tv));
        EditText keyword = bar.findViewById(R.id.keyword_et);
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
            keyword.setText(code);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        order.onBackPressed();
        ShadowLooper.idleMainLooper();
        WarningDialogFragment exit = (WarningDialogFragment) order.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WarningDialogFragment).findFirst().get();
        click(exit.getDialog().findViewById(R.id.ok_btn));
        assertTrue(order.isFinishing());
        first.pause().stop().destroy();

        // the other free table keeps its own (empty) draft
        click(RestaurantTest.findText(board, "Window 1"));
        ActivityController<EvvoVelTakeOrderActivity> other = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class,
                RestaurantTest.waitForStart(main)).setup();
        assertEquals(0, ((ListView) other.get().findViewById(R.id.sale_ls)).getAdapter().getCount());
        other.get().onBackPressed();
        other.pause().stop().destroy();

        click(RestaurantTest.findText(board, "Window 2"));
        ActivityController<EvvoVelTakeOrderActivity> again = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class,
                RestaurantTest.waitForStart(main)).setup();
        order = again.get();
        ListView sale = order.findViewById(R.id.sale_ls);
        assertEquals(2, sale.getAdapter().getCount());
        click(order.findViewById(R.id.checkout_tv));
        EvvoVelTakeOrderActivity shown = order;
        RestaurantTest.waitFor(() -> shown.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PayFragment));
        assertEquals(2, order.getGroupProducts().size());
        assertEquals(42L, order.getTable().getTableStatus().getTableUid());
        again.pause().stop().destroy();
    }

    /**
     * A free table's bill (Tea, Bread) is paid in cash on the pay screen opened from order taking; the pay
     * screen's result reaches order taking, which sends the table's settlement (2016) with its payment to the host.
     */
    @Test
    public void tableBillIsSettled() throws Exception {
        seedHall();
        HostRecorder host = HostRecorder.install();
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        View board = main.getWindow().getDecorView();
        RestaurantTest.waitFor(() -> RestaurantTest.texts(board).contains("Window 1"));
        click(RestaurantTest.findText(board, "Window 1"));
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class,
                RestaurantTest.waitForStart(main)).setup().get();
        View bar = order.findViewById(R.id.bar_cl);
        click(bar.findViewById(R.id.search_tv));
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
            ((EditText) bar.findViewById(R.id.keyword_et)).setText(code);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        click(order.findViewById(R.id.checkout_tv));
        RestaurantTest.waitFor(() -> order.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()) != null);
        PayFragment pay = (PayFragment) order.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("13.5", ((TextView) pay.getView().findViewById(R.id.after_amount_tv)).getText().toString());
        assertFalse(order.isLoadingShown());
        click(pay.getView().findViewById(R.id.ok_btn));

        RestaurantTest.waitFor(() -> host.last(2016) != null);
        DianDanAndShouYinRequest settle = (DianDanAndShouYinRequest) host.last(2016);
        assertEquals(41L, settle.getTableStatus().getTableUid());
        assertEquals(0, new BigDecimal("13.5").compareTo(settle.getPayments().get(0).getAmount()));
        HostRecorder.remove();
    }

    /** A table's cart cleared twice (each time confirmed) keeps its table on the order once. */
    @Test
    public void aCartClearedTwiceKeepsItsTableOnce() throws Exception {
        seedHall();
        // the cashier may clear a cart (no supervisor asked)
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>(Collections.singletonList(
                new SdkCashierAuth(1533391464052506157L, StoreFixture.cashier, new SdkAuth(1533391464052506157L, "clear"), 1, null, null))));
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        View board = main.getWindow().getDecorView();
        RestaurantTest.waitFor(() -> RestaurantTest.texts(board).contains("Window 1"));
        click(RestaurantTest.findText(board, "Window 1"));
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class,
                RestaurantTest.waitForStart(main)).setup().get();
        View bar = order.findViewById(R.id.bar_cl);
        click(bar.findViewById(R.id.search_tv));
        for (int round = 0; round < 2; round++) {
            ((EditText) bar.findViewById(R.id.keyword_et)).setText(StoreFixture.TEA);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            click(order.findViewById(R.id.clear_tv));
            WarningDialogFragment warning = (WarningDialogFragment) order.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof WarningDialogFragment && f.isAdded()).findFirst().get();
            click(warning.getDialog().findViewById(R.id.ok_btn));
            assertEquals(0, RamStatic.sellingMrg.sellingData.products.size());
            assertEquals(1, RamStatic.sellingMrg.sellingData.sdkRestaurantTables.size());
        }
    }

    /** The hall with two free tables. */
    private static void seedHall() {
        StoreFixture.seed();
        // the pay screen reads the store options of the cashier's shift
        StoreFixture.openShift();
        // each test's clock starts anew; the click guard would take its first tap for a repeat
        cn.valririo.www.util.ClickGuard.reset();
        config.AppSettings.attributePackages = "valririoFood";
        // the store opens a free table straight into order taking ("open table no dialog")
        app.settings.OptionsStore.init(org.robolectric.RuntimeEnvironment.getApplication());
        app.settings.OptionsStore.putString("openTableNoDialog", "1");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1), (42, 31, 'T2', 'Window 2', 1, 2)", new Object[0]);
        // the cashier login's start-up load keeps the dining areas with their tables
        RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
    }

    private static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
