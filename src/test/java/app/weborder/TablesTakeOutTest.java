package app.weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.RamStatic;
import app.db.HangReceiptDao;
import app.db.TakeoutOrderDao;
import app.db.UserPrinterTable;
import app.db.UserConfigDao;
import app.config.PrintConfig;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import app.settings.OptionsStore;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import app.selling.SellingManager;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableCommitActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.PopHangEntireDiscount;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopNetPrinter;
import cn.valririo.www.valririo_pos_android_new.activity.setting.printer.PopPrinterSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderSettingFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Restaurant tables and take-out orders behind a logged-in cashier, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TablesTakeOutTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * With receiving switched off the take-out poll does not start; switching it on in the
     * take-out settings (menu code 14, then help) starts it. The poll brings the store's uncompleted web
     * orders: the self-run take-out order (two items) is listed, the web-store order is not (its source is
     * not one the settings receive). The order is confirmed as arrived, then accepted from its state label.
     */
    @Test
    public void takeOutSwitchStartsThePollAndAnOrderIsAccepted() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            OptionsStore.putString("receiverTakeOut", "0");
            config.AppSettings.loadSettings();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            assertFalse(pollStarted());
            main.handleActionCode(14);
            ShadowLooper.idleMainLooper();
            TakeOutOrderFragment list = fragment(main, TakeOutOrderFragment.class);
            click(list.getView().findViewById(R.id.help_tv));
            View settings = fragment(main, TakeOutOrderSettingFragment.class).getView();
            click(settings.findViewById(R.id.takeout_setting_cb));
            click(settings.findViewById(R.id.close_ib));
            assertTrue(pollStarted());

            TakeOutPollingService poll = Robolectric.buildService(TakeOutPollingService.class).create().get();
            try {
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
                waitFor(() -> TakeoutOrderDao.getInstance().countOrders("orderNo=?", new String[]{"W2612150002"}) == 1);
                assertEquals(0, TakeoutOrderDao.getInstance().countOrders("orderNo=?", new String[]{"W2612150001"}));
                RecyclerView orders = list.getView().findViewById(R.id.order_detail_recyclerview);
                waitFor(() -> {
                    layout(orders);
                    return texts(orders).contains("Cal");
                });
                waitFor(() -> cloud.calls.contains("pos/v1_02/order/NewOrderReceived"));
                click(orders.findViewById(R.id.order_item_state_ll));
                waitFor(() -> cloud.calls.contains("orderService/orderReceived"));
                waitFor(() -> TakeoutOrderDao.getInstance().countOrders("orderNo=? AND state=2", new String[]{"W2612150002"}) == 1);
            } finally {
                poll.onDestroy();
            }
        } finally {
            cloud.stop();
        }
    }

    /**
     * The self-run take-out order, here one to deliver, is accepted from its state label (it waits to be
     * shipped); one tap on the delivery button of its detail gives it to the store's rider platform in the cloud.
     */
    @Test
    public void acceptedOrderIsGivenToARiderFromItsDetail() throws Exception {
        StoreFixture.clearClickGuard();
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            cloud.webOrders().get(1).getAsJsonObject().getAsJsonObject("productOrder").addProperty("deliveryType", 0);
            // the store's delivery platforms (self delivery and platform 1) as the sync keeps them
            SyncUserConfig platforms = new SyncUserConfig();
            platforms.setConfigTypeNumber(146);
            platforms.setConfigValue("0,1");
            UserConfigDao.getInstance().insert(platforms);
            config.AppSettings.loadUserConfigs();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            main.handleActionCode(14);
            ShadowLooper.idleMainLooper();
            TakeOutOrderFragment list = fragment(main, TakeOutOrderFragment.class);
            TakeOutPollingService poll = Robolectric.buildService(TakeOutPollingService.class).create().get();
            try {
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
                RecyclerView orders = list.getView().findViewById(R.id.order_detail_recyclerview);
                waitFor(() -> {
                    layout(orders);
                    return texts(orders).contains("Cal");
                });
                click(orders.getChildAt(0));
                layout(orders);
                click(orders.findViewById(R.id.order_item_state_ll));
                waitFor(() -> TakeoutOrderDao.getInstance().countOrders("orderNo=? AND state=8", new String[]{"W2612150002"}) == 1);
                layout(orders);
                click(orders.findViewById(R.id.order_delivery_tv));
                waitFor(() -> cloud.logisticsOrders().size() == 1);
                assertEquals("W2612150002", cloud.logisticsOrders().get(0).getAsJsonObject().get("webOrderNo").getAsString());
            } finally {
                poll.onDestroy();
            }
        } finally {
            cloud.stop();
        }
    }

    /**
     * A retail sale of two items is committed to a table from the main screen's table hang; the
     * table screen lists the seeded area's tables, and tapping the second one hangs the sale on it.
     */
    @Test
    public void saleIsCommittedToATable() throws Exception {
        StoreFixture.seed();
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1), (42, 31, 'T2', 'Window 2', 1, 2)", new Object[0]);
        // the cashier login's start-up load keeps the dining areas with their tables
        RamStatic.restaurantAreas = app.db.RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        RamStatic.session.sellingData.products.add(new Product(StoreFixture.tea, new BigDecimal("2")));
        RamStatic.session.sellingData.products.add(new Product(StoreFixture.bread, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);
        main.go2NetHang2();
        HangTableCommitActivity tables = Robolectric.buildActivity(HangTableCommitActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        tables.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.widget.GridView grid = tables.findViewById(R.id.hang_table_gv);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        List<HangReceipt> hung = HangReceiptDao.getInstance().queryReceipts("1=1", new String[0]);
        assertEquals(1, hung.size());
        assertEquals(2, hung.get(0).getProducts().size());
        assertEquals(42L, hung.get(0).getSdkRestaurantTables().get(0).getUid());
    }

    /**
     * A sale of two items hung on table T1 is moved to T3 from the table board (main screen's table
     * pick-up, move): picking T1 again as the target is refused (the target must be free); T3 takes it.
     */
    @Test
    public void saleIsMovedToAFreeTable() throws Exception {
        MainActivity main = hallWithTables();
        hangOnTable(main, 0, StoreFixture.tea, StoreFixture.bread);
        HangTableGetActivity board = tableBoard(main);
        View tables = find(board.getSupportFragmentManager(), HangTableGetFragment.class).getView();
        GridView grid = tables.findViewById(R.id.hang_table_gv);
        click(tables.findViewById(R.id.exchange_btn));
        tap(grid, 0);
        tap(grid, 0);
        assertEquals(board.getString(R.string.table_exchange_only_null), ShadowToast.getTextOfLatestToast());
        tap(grid, 2);
        assertEquals(board.getString(R.string.table_exchange_success), ShadowToast.getTextOfLatestToast());
        HangReceipt moved = HangReceiptDao.getInstance().queryReceipts("1=1", new String[0]).get(0);
        assertEquals(43L, moved.getSdkRestaurantTables().get(0).getUid());
        assertEquals(2, moved.getProducts().size());
        assertEquals("[43]", RamStatic.areaProductUids.keySet().toString());
    }

    /**
     * Tables T1 (Tea, Bread) and T2 (Tea) are merged on the table board and checked out together: the
     * free table T3 cannot join the merge; the combined sale is paid in cash and saved as one ticket of both
     * tables' items, and the tables' hung orders are gone.
     */
    @Test
    public void mergedTablesAreCheckedOutAsOneTicket() throws Exception {
        MainActivity main = hallWithTables();
        StoreFixture.openShift();
        app.config.PrinterSetup.initPrinterConfig();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            hangOnTable(main, 0, StoreFixture.tea, StoreFixture.bread);
            hangOnTable(main, 1, StoreFixture.tea);
            HangTableGetActivity board = tableBoard(main);
            View tables = find(board.getSupportFragmentManager(), HangTableGetFragment.class).getView();
            GridView grid = tables.findViewById(R.id.hang_table_gv);
            click(tables.findViewById(R.id.combine_btn));
            tap(grid, 2);
            assertEquals(board.getString(R.string.table_combine_not_null), ShadowToast.getTextOfLatestToast());
            tap(grid, 0);
            tap(grid, 1);
            assertEquals("Window 1/Window 2", ((TextView) tables.findViewById(R.id.combine_table_info_tv)).getText().toString());
            click(tables.findViewById(R.id.combine_btn));
            assertEquals(9870, shadowOf(board).getResultCode());
            shadowOf(main).receiveResult(boardIntent, 9870, null);
            ShadowLooper.idleMainLooper();
            waitFor(() -> !RamStatic.session.isBusy()); // Pay waits for the sale's recalculation, or drops the tap
            click(main.findViewById(R.id.checkout_ll));
            PayFragment pay = (PayFragment) main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
            click(pay.getView().findViewById(R.id.ok_btn));
            waitFor(() -> rows("SELECT name || ' ' || quantity FROM ticketitem ORDER BY id").size() == 3);
            assertEquals("[Tea 1, Bread 1, Tea 1]", rows("SELECT name || ' ' || quantity FROM ticketitem ORDER BY id").toString());
            assertEquals("[23.5]", rows("SELECT totalAmount FROM ticket").toString());
            waitFor(() -> HangReceiptDao.getInstance().queryReceipts("1=1", new String[0]).isEmpty());
        } finally {
            cloud.stop();
        }
    }

    /**
     * The order of table T1 (Tea, Bread) is opened from the table board; its recalculation ends, so the
     * screen takes taps; a whole-order discount left empty is refused, 10 % off is taken, and the order is
     * checked out from its screen and paid in cash as one ticket of both items at the discount.
     */
    @Test
    public void tableOrderIsCheckedOutAtAWholeOrderDiscount() throws Exception {
        MainActivity main = hallWithTables();
        StoreFixture.openShift();
        app.config.PrinterSetup.initPrinterConfig();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            hangOnTable(main, 0, StoreFixture.tea, StoreFixture.bread);
            HangTableGetActivity board = tableBoard(main);
            tap(find(board.getSupportFragmentManager(), HangTableGetFragment.class).getView().findViewById(R.id.hang_table_gv), 0);
            Intent open = shadowOf(board).getNextStartedActivity();
            HangGetActivity order = Robolectric.buildActivity(HangGetActivity.class, open).setup().get();
            order.onWindowFocusChanged(true);
            waitFor(() -> find(order.getSupportFragmentManager(), HangGetFragment.class) != null);
            HangGetFragment screen = find(order.getSupportFragmentManager(), HangGetFragment.class);
            waitFor(() -> !SellingManager.delayedRecalcRunning && !screen.isUpdating());
            // the cashier may give whole-order discounts
            SdkCashier cashier = RamStatic.cashierData.getLoginCashier();
            cashier.setSdkCashierAuths(new java.util.ArrayList<>(List.of(new SdkCashierAuth(6L, cashier, new SdkAuth(1356752344715408820L, "discount"), 1, null, null))));
            click(screen.getView().findViewById(R.id.discount_btn));
            View discount = find(order.getSupportFragmentManager(), PopHangEntireDiscount.class).getView();
            ((TextView) discount.findViewById(R.id.discount_tv)).setText("");
            click(discount.findViewById(R.id.num_ok));
            assertTrue(find(order.getSupportFragmentManager(), PopHangEntireDiscount.class).isAdded());
            ((TextView) discount.findViewById(R.id.discount_tv)).setText("10");
            click(discount.findViewById(R.id.num_ok));
            waitFor(() -> !SellingManager.delayedRecalcRunning && !screen.isUpdating());
            assertTrue(texts(screen.getView()).contains("12.15"));
            click(screen.getView().findViewById(R.id.checkout_btn));
            List<Fragment> shown = order.getSupportFragmentManager().getFragments();
            click(((androidx.fragment.app.DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.ok_btn));
            shadowOf(board).receiveResult(open, shadowOf(order).getResultCode(), null);
            shadowOf(main).receiveResult(boardIntent, shadowOf(board).getResultCode(), null);
            ShadowLooper.idleMainLooper();
            waitFor(() -> !RamStatic.session.isBusy()); // Pay waits for the sale's recalculation, or drops the tap
            click(main.findViewById(R.id.checkout_ll));
            PayFragment pay = (PayFragment) main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
            click(pay.getView().findViewById(R.id.ok_btn));
            waitFor(() -> rows("SELECT totalAmount || ' ' || discount FROM ticket").size() == 1);
            assertEquals("[12.15 90]", rows("SELECT totalAmount || ' ' || discount FROM ticket").toString());
            assertEquals("[Tea 1, Bread 1]", rows("SELECT name || ' ' || quantity FROM ticketitem ORDER BY id").toString());
            waitFor(() -> HangReceiptDao.getInstance().queryReceipts("1=1", new String[0]).isEmpty());
        } finally {
            cloud.stop();
        }
    }

    /**
     * The store's kitchen printer is listed on the kitchen printer page of the settings; network
     * addresses given to it and to the general kitchen printer there are stored when the page is left.
     */
    @Test
    public void kitchenPrinterAddressSetInTheSettingsIsStored() throws Exception {
        // the click guard keeps the last click of the previous test, whose clock ran ahead
        StoreFixture.clearClickGuard();
        StoreFixture.seed();
        SyncUserPrinter kitchen = new SyncUserPrinter();
        kitchen.setUid(1618033988749894L);
        kitchen.setName("Hot kitchen");
        kitchen.setPrintType(1);
        UserPrinterTable.getInstance().insertPrinter(kitchen);
        PrintConfig.userPrinters = UserPrinterTable.getInstance().getAllPrinters();
        OptionsStore.putString("businessType", "0");
        OptionsStore.putString("kitchenEnabled", "1");
        config.AppSettings.loadSettings();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView menu = setting.findViewById(R.id.menu_list);
        int kitchenRow = row(menu, setting.getString(R.string.menu_kitchen_printer));
        assertTrue(kitchenRow >= 0);
        menu.performItemClick(null, kitchenRow, 0);
        ShadowLooper.idleMainLooper();
        View row = setting.findViewById(R.id.net_kitchen_ll).findViewWithTag(1618033988749894L);
        assertTrue(texts(row).contains("Hot kitchen"));
        click(row.findViewById(R.id.printer_ip_ll));
        PopPrinterSettingFragment printers = find(setting.getSupportFragmentManager(), PopPrinterSettingFragment.class);
        click(printers.getView().findViewById(R.id.o)); // a network printer
        PopNetPrinter address = find(setting.getSupportFragmentManager(), PopNetPrinter.class);
        ((EditText) address.getView().findViewById(R.id.et_ip)).setText("127.0.0.1");
        click(address.getView().findViewById(R.id.ok_btn));
        click(printers.getView().findViewById(R.id.c));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the general kitchen printer's row (uid 10000) takes its address as well
        click(setting.findViewById(R.id.general_kitchen_ll));
        printers = find(setting.getSupportFragmentManager(), PopPrinterSettingFragment.class);
        click(printers.getView().findViewById(R.id.o));
        address = find(setting.getSupportFragmentManager(), PopNetPrinter.class);
        ((EditText) address.getView().findViewById(R.id.et_ip)).setText("127.0.0.300");
        click(address.getView().findViewById(R.id.ok_btn)); // refused: no address
        assertEquals(setting.getString(R.string.input_ip_error), ShadowToast.getTextOfLatestToast());
        ((EditText) address.getView().findViewById(R.id.et_ip)).setText("127.0.0.2");
        click(address.getView().findViewById(R.id.ok_btn));
        click(printers.getView().findViewById(R.id.c));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("127.0.0.2", ((TextView) setting.findViewById(R.id.general_kitchen_ip_tv)).getText().toString());
        menu.performItemClick(null, 0, 0); // leaving the page stores it
        ShadowLooper.idleMainLooper();
        assertEquals("127.0.0.1", UserPrinterTable.getInstance().queryPrinters("uid=?", new String[]{"1618033988749894"}).get(0).getIp());
        assertEquals("127.0.0.2", UserPrinterTable.getInstance().queryPrinters("uid=?", new String[]{"10000"}).get(0).getIp());
    }

    private static Intent boardIntent;

    /** The main screen behind the login, with the dining area Hall of tables T1, T2, T3 as the start-up load keeps it. */
    private static MainActivity hallWithTables() {
        StoreFixture.seed();
        rearmClicks();
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1), (42, 31, 'T2', 'Window 2', 1, 2), (43, 31, 'T3', 'Door', 1, 3)", new Object[0]);
        RamStatic.restaurantAreas = app.db.RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    /** Rings up the items and hangs the sale on the table at {@code position} of the table hang screen. */
    private static void hangOnTable(MainActivity main, int position, cn.valririo.www.vo.SdkProduct... items) {
        for (cn.valririo.www.vo.SdkProduct item : items) {
            RamStatic.session.addProduct(new Product(item, BigDecimal.ONE));
        }
        main.go2NetHang2();
        Intent commit = shadowOf(main).getNextStartedActivity();
        HangTableCommitActivity tables = Robolectric.buildActivity(HangTableCommitActivity.class, commit).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tables.onWindowFocusChanged(true);
        tap(tables.findViewById(R.id.hang_table_gv), position);
        shadowOf(main).receiveResult(commit, shadowOf(tables).getResultCode(), shadowOf(tables).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The table board as the main screen's table pick-up opens it. */
    private static HangTableGetActivity tableBoard(MainActivity main) {
        main.handleHangTableClick();
        boardIntent = shadowOf(main).getNextStartedActivity();
        HangTableGetActivity board = Robolectric.buildActivity(HangTableGetActivity.class, boardIntent).setup().get();
        board.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return board;
    }

    private static void tap(android.widget.AdapterView<?> grid, int position) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The click guards keep the last click of the previous test, whose clock ran ahead (and whose re-arming never ran). */
    private static void rearmClicks() {
        try {
            StoreFixture.clearClickGuard();
            java.lang.reflect.Field armed = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            armed.setAccessible(true);
            armed.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> rows(String sql) {
        List<String> rows = new java.util.ArrayList<>();
        try (android.database.Cursor c = app.db.DatabaseHelper.getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    /** Whether the take-out poll service was started (other services the main screen starts are passed over). */
    private static boolean pollStarted() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (TakeOutPollingService.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
    }

    private static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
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

    static void waitFor(BooleanSupplier condition) throws Exception {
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
