package app.evvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.RestaurantAreaDao;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelSettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.PopEvvoVelServingTimeSetting;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.menu.MenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.StaticGridView;
import cn.valririo.www.vo.evvovel.TableStatusBarItem;
import testsupport.StoreFixture;

/** The restaurant table board behind a logged-in cashier: its areas, a table's dialog, its bar menu. */
@RunWith(RobolectricTestRunner.class)
public class TableBoardTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * The hall's area counts its tables by state; a table to be cleared asks to clear it or open its
     * order (with no order left, the table's history); the bar's "Merge tables" picks two tables and a second
     * tap sends the combine of the two, "Change table" moves the first table picked to the second (both to the host).
     */
    @Test
    public void boardCountsAreasAsksBeforeClearingAndCombinesTables() throws Exception {
        seedHall();
        ActivityController<EvvoVelMainActivity> board = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup();
        EvvoVelMainActivity main = board.get();
        View screen = main.getWindow().getDecorView();
        RestaurantTest.waitFor(() -> {
            layout(screen);
            return RestaurantTest.texts(screen).contains("Window 4");
        });

        tap(screen, "Hall");
        assertEquals("Hall", main.getSelectedArea().getName());
        assertEquals(4, count(main, TableInStatus.AllStatus));
        assertEquals(2, count(main, TableInStatus.Ordered));
        assertEquals(1, count(main, TableInStatus.ToBeCleared));

        tap(screen, "Window 3");
        SimpleWarningDialogFragmentV2 dialog = (SimpleWarningDialogFragmentV2) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SimpleWarningDialogFragmentV2).findFirst().get();
        click(dialog.getDialog().findViewById(R.id.second_btn));
        assertEquals(HistoryOrderActivityNew.class.getName(), RestaurantTest.waitForStart(main).getComponent().getClassName());

        tap(screen, main.getString(R.string.liantai));
        tap(screen, "Window 2");
        tap(screen, "Window 4");
        assertEquals(2, main.getTableSelected().size());
        tap(screen, main.getString(R.string.liantai));
        assertTrue(main.isLoadingShown());
        main.hideLoading();

        tap(screen, main.getString(R.string.huantai));
        tap(screen, "Window 2");
        tap(screen, "Window 1");
        assertEquals("Window 1", main.getExchangeTargetTable().getName());
        assertTrue(main.isLoadingShown());
        main.hideLoading();
        board.pause().stop().destroy();
    }

    /** "Merge tables", then a free table (no status) tapped twice: the second tap takes it off the tables picked. */
    @Test
    public void aFreeTableTappedAgainWhileMergingIsNoLongerPicked() throws Exception {
        seedHall();
        ActivityController<EvvoVelMainActivity> board = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup();
        EvvoVelMainActivity main = board.get();
        View screen = main.getWindow().getDecorView();
        RestaurantTest.waitFor(() -> {
            layout(screen);
            return RestaurantTest.texts(screen).contains("Window 1");
        });
        tap(screen, main.getString(R.string.liantai));
        tap(screen, "Window 1");
        tap(screen, "Window 1");
        assertEquals(0, main.getTableSelected().size());
        board.pause().stop().destroy();
    }

    /**
     * The bar's "All functions" opens the function menu, whose zero stocktake the board runs as its menu
     * code, opening the restaurant settings, where the serving time alert is switched on and set and the board's
     * column count is picked, which the board then shows.
     */
    @Test
    public void boardMenuOpensTheServingTimeAlert() throws Exception {
        seedHall();
        // the cashier may take stock
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        long right = 1393235705915497972L;
        StoreFixture.cashier.getSdkCashierAuths().add(new cn.valririo.www.vo.SdkCashierAuth(right, StoreFixture.cashier,
                new cn.valririo.www.vo.SdkAuth(right, "right"), 1, null, null));
        ActivityController<EvvoVelMainActivity> board = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup();
        EvvoVelMainActivity main = board.get();
        tap(main.getWindow().getDecorView(), main.getString(R.string.all_functions));
        Intent menuIntent = RestaurantTest.waitForStart(main);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        StaticGridView stock = menu.findViewById(R.id.stock_menu_sgv);
        stock.performItemClick(null, 1, 1); // menu_product_check_zero
        shadowOf(main).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        Intent started = RestaurantTest.waitForStart(main);
        assertEquals(EvvoVelSettingActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<EvvoVelSettingActivity> page = Robolectric.buildActivity(EvvoVelSettingActivity.class, started).setup();
        EvvoVelSettingActivity setting = page.get();
        ((CheckBox) setting.findViewById(R.id.serving_time_cb)).setChecked(true);
        click(setting.findViewById(R.id.serving_time_ll));
        PopEvvoVelServingTimeSetting alert = (PopEvvoVelServingTimeSetting) setting.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PopEvvoVelServingTimeSetting).findFirst().get();
        View pop = alert.getDialog().getWindow().getDecorView();
        click(pop.findViewById(R.id.timeout_reminder_ll));
        ((EditText) pop.findViewById(R.id.timeout_reminder_et)).setText("15");
        click(pop.findViewById(R.id.ok_btn));
        assertTrue(settings.AppSettings.isServingTimeOutSetting());
        assertEquals(15, settings.AppSettings.getServingTimeOutTime());
        // 7 columns picked there and saved on leaving; the board then shows 7
        click(setting.findViewById(R.id.table_span_count_ll));
        PopValueSelector columns = (PopValueSelector) setting.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PopValueSelector).findFirst().get();
        ((ListView) columns.getDialog().findViewById(R.id.lv)).performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        setting.goBack();
        shadowOf(main).receiveResult(started, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        RecyclerView tables = main.findViewById(R.id.table_linkage_recycler_view);
        assertEquals(7, ((GridLayoutManager) tables.getLayoutManager()).getSpanCount());
        page.pause().stop().destroy();
        board.pause().stop().destroy();
    }

    private static int count(EvvoVelMainActivity main, TableInStatus status) {
        for (TableStatusBarItem item : main.getTableStatusBarItems()) {
            if (item.getStatus() == status) {
                return item.getCnt();
            }
        }
        return -1;
    }

    /** The hall with a free table, two ordered ones (Window 2 and 4) and one paid and to be cleared (Window 3). */
    private static void seedHall() {
        StoreFixture.seed();
        cn.valririo.www.util.ClickGuard.reset();
        config.AppSettings.attributePackages = "valririoFood";
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1), (42, 31, 'T2', 'Window 2', 1, 2), (43, 31, 'T3', 'Window 3', 1, 3),"
                + " (44, 31, 'T4', 'Window 4', 1, 4)", new Object[0]);
        // as the host hands the tables' states to this terminal
        status(71, 42, TableInStatus.Ordered);
        status(72, 43, TableInStatus.ToBeCleared);
        status(73, 44, TableInStatus.Ordered);
        RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
    }

    private static void status(long uid, long table, TableInStatus state) {
        TableStatus status = new TableStatus();
        status.setUid(uid);
        status.setGroupUid(uid);
        status.setTableUid(table);
        status.setPeopleCount(2);
        status.setStatus(state);
        status.setCreatedDateTime("2026-12-15 12:00:00.000");
        app.dao.TableStatusDao.getInstance().insertStatus(status);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /** A tap on the board's row or bar entry showing the text, laid out at a tablet's size. */
    private static void tap(View screen, String text) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(screen);
        RestaurantTest.findText(screen, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
