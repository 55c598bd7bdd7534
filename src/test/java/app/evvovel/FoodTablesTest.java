package app.evvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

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
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.HangReceiptDao;
import app.db.RestaurantAreaDao;
import app.db.SelfServiceOrderDao;
import app.db.SelfServiceOrderItemTable;
import app.hostclient.HostClient2;
import app.log.HangSocketClient;
import app.log.HangSocketServer;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.EvvoVelCustomerOrderingModeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelDishQuantityEditFragment;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.EvvoVelOrderDetailActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelModifyGuideFragment2;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelAddTempDishActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelProductBatchRemarkActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelProductDelayProductionActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductCtgTreeSelector;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Restaurant table jobs behind a logged-in cashier: the table board, order taking, the order detail, self-service orders. */
@RunWith(RobolectricTestRunner.class)
public class FoodTablesTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * The table board shows the hall's tables with their states: the ordered table with its diners and
     * total, the free one without; the free table opens order taking, the ordered one its order detail.
     */
    @Test
    public void tableBoardShowsTheTablesStates() throws Exception {
        seedHall(true);
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        View board = main.getWindow().getDecorView();
        waitFor(() -> RestaurantTest.texts(board).contains("Window 2"));
        layout(board);
        String shown = RestaurantTest.texts(board);
        assertTrue(shown, shown.contains("3位"));
        assertTrue(shown, shown.contains("23.5"));

        click(RestaurantTest.findText(board, "Window 1"));
        assertEquals(EvvoVelTakeOrderActivity.class.getName(), RestaurantTest.waitForStart(main).getComponent().getClassName());
        click(RestaurantTest.findText(board, "Window 2"));
        assertEquals(EvvoVelOrderDetailActivity.class.getName(), RestaurantTest.waitForStart(main).getComponent().getClassName());
    }

    /**
     * The ordered table's detail lists its two dishes; returning with no dish picked is refused, a picked
     * dish opens the return quantity editor (the return then goes to the host, a stand-in).
     */
    @Test
    public void orderDetailListsTheDishesAndReturnsOne() throws Exception {
        seedHall(true);
        // the cashier may return dishes of a table's order
        StoreFixture.cashier.setSdkCashierAuths(new java.util.ArrayList<>());
        long right = cn.valririo.www.vo.SdkCashierAuth.AUTHID_HANG_ORDER_ITEM_RETURN;
        StoreFixture.cashier.getSdkCashierAuths().add(new cn.valririo.www.vo.SdkCashierAuth(right, StoreFixture.cashier,
                new cn.valririo.www.vo.SdkAuth(right, "right"), 1, null, null));
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
        RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2").performClick();
        EvvoVelOrderDetailActivity detail = Robolectric.buildActivity(EvvoVelOrderDetailActivity.class,
                RestaurantTest.waitForStart(main)).setup().get();
        ExpandableListView dishes = detail.findViewById(R.id.order_elv);
        layout(dishes);
        String shown = RestaurantTest.texts(dishes);
        assertTrue(shown, shown.contains("Tea") && shown.contains("Bread"));

        click(detail.findViewById(R.id.return_tv));
        assertEquals(detail.getString(R.string.select_dish_first), ShadowToast.getTextOfLatestToast());
        detail.childClickListener(0, 0);
        click(detail.findViewById(R.id.return_tv));
        assertTrue(detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PopEvvoVelDishQuantityEditFragment));
    }

    /**
     * Delayed production from the order taking bar: with an empty cart it is refused; with two dishes,
     * confirming with none picked is refused, and the picked dish is held for later production.
     */
    @Test
    public void dishIsHeldForDelayedProduction() throws Exception {
        seedHall(false);
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
        RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2").performClick();
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, RestaurantTest.waitForStart(main)).setup().get();
        View bar = order.findViewById(R.id.bar_cl);
        click(bar.findViewById(R.id.delay_production_tv));
        assertEquals(order.getString(R.string.car_empty), ShadowToast.getTextOfLatestToast());
        click(bar.findViewById(R.id.search_tv));
        EditText keyword = bar.findViewById(R.id.keyword_et);
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
            keyword.setText(code);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        List<Product> dishes = RamStatic.sellingMrg.sellingData.products;
        assertEquals(2, dishes.size());
        click(bar.findViewById(R.id.delay_production_tv));
        EvvoVelProductDelayProductionActivity delay = Robolectric.buildActivity(EvvoVelProductDelayProductionActivity.class,
                RestaurantTest.waitForStart(order)).setup().get();
        click(delay.findViewById(R.id.ok_btn));
        assertEquals(delay.getString(R.string.select_product_first), ShadowToast.getTextOfLatestToast());
        RecyclerView list = delay.findViewById(R.id.product_rv);
        layout(list);
        click(list.getChildAt(1));
        click(delay.findViewById(R.id.ok_btn));
        assertTrue(delay.isFinishing());
        assertEquals(0, (int) dishes.get(0).getFlag());
        assertEquals(5, (int) dishes.get(1).getFlag());
    }

    /**
     * The batch remark from the order bar's more menu: with no dish picked it is refused; a quick phrase
     * tapped into the empty box (which puts a space before it) is given, trimmed, to both dishes, whose remarks were empty.
     */
    @Test
    public void batchRemarkIsGivenToThePickedDishes() throws Exception {
        seedHall(false);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO orderNoteQuickPhrases (uid, content, contentType, createdDatetime) VALUES (61, 'no ice', 1, '2026-12-15 12:00:00')", new Object[0]);
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
        RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2").performClick();
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, RestaurantTest.waitForStart(main)).setup().get();
        View bar = order.findViewById(R.id.bar_cl);
        click(bar.findViewById(R.id.search_tv));
        EditText keyword = bar.findViewById(R.id.keyword_et);
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
            keyword.setText(code);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        click(bar.findViewById(R.id.more_operation_tv));
        android.widget.ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.operation_list);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        EvvoVelProductBatchRemarkActivity remark = Robolectric.buildActivity(EvvoVelProductBatchRemarkActivity.class,
                RestaurantTest.waitForStart(order)).setup().get();
        click(RestaurantTest.findText(remark.findViewById(R.id.tag_pl), "no ice"));
        click(remark.findViewById(R.id.ok_btn));
        assertEquals(remark.getString(R.string.select_product_first), ShadowToast.getTextOfLatestToast());
        click(remark.findViewById(R.id.select_all_btn));
        click(remark.findViewById(R.id.ok_btn));
        assertTrue(remark.isFinishing());
        for (Product dish : RamStatic.sellingMrg.sellingData.products) {
            assertEquals("no ice", dish.getRemarks());
        }
    }

    /**
     * A temporary dish from the order bar, whose quantity starts at one: with no name it is refused and
     * nothing is sent; with its category, name, price and two portions it is kept by the cloud and joins the order.
     */
    @Test
    public void temporaryDishJoinsTheOrder() throws Exception {
        seedHall(false);
        CloudStandIn cloud = CloudSession.signedIn();
        StoreFixture.cashier.setSdkCashierAuths(new java.util.ArrayList<>());
        long right = 1767082916286779723L;
        StoreFixture.cashier.getSdkCashierAuths().add(new cn.valririo.www.vo.SdkCashierAuth(right, StoreFixture.cashier,
                new cn.valririo.www.vo.SdkAuth(right, "right"), 1, null, null));
        try {
            EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
            waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
            click(RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2"));
            EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, RestaurantTest.waitForStart(main)).setup().get();
            click(order.findViewById(R.id.bar_cl).findViewById(R.id.temp_dish_tv));
            Intent started = RestaurantTest.waitForStart(order);
            EvvoVelAddTempDishActivity dish = Robolectric.buildActivity(EvvoVelAddTempDishActivity.class, started).setup().get();
            click(dish.findViewById(R.id.select_ctg_rl));
            View picker = dish.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PopProductCtgTreeSelector).findFirst().get().requireView();
            layout(picker);
            click(RestaurantTest.findText(picker, "Drinks"));
            click(picker.findViewById(R.id.ok_btn));
            ((EditText) dish.findViewById(R.id.price_et)).setText("8.80");
            click(dish.findViewById(R.id.add_iv));
            click(dish.findViewById(R.id.ok_btn));
            assertTrue(((EditText) dish.findViewById(R.id.dish_name_et)).getError() != null);
            assertFalse(cloud.calls.contains("auth/pad/products/insertorupdate/"));
            ((EditText) dish.findViewById(R.id.dish_name_et)).setText("Noodles");
            synchronized (cloud) { // the cloud answers once the loading dialog that waits for it is up
                click(dish.findViewById(R.id.ok_btn));
            }
            waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the saved notice closes itself
                return dish.isFinishing();
            });
            String kept = cloud.table("SyncProduct").toString();
            assertTrue(kept, kept.contains("\"categoryUid\":11,\"name\":\"Noodles\"") && kept.contains("\"sellPrice\":8.8"));
            shadowOf(order).receiveResult(started, shadowOf(dish).getResultCode(), shadowOf(dish).getResultIntent());
            Product ordered = RamStatic.sellingMrg.sellingData.products.get(0);
            assertEquals("Noodles", ordered.getSdkProduct().getName());
            assertEquals(0, new BigDecimal(2).compareTo(ordered.getQty()));
        } finally {
            cloud.stop();
        }
    }

    /**
     * The order bar's guider editor over two dishes: a batch change with nobody picked changes nothing; Ben
     * picked for all and confirmed is given to both dishes of the cart (the editor works on copies of them).
     */
    @Test
    public void guiderIsGivenToTheCartsDishes() throws Exception {
        seedHall(false);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO guider (uid, jobNumber, name, tel, enable) VALUES (51, '01', 'Anna', '1', 1), (52, '02', 'Ben', '2', 1)", new Object[0]);
        RamStatic.loadGuiders();
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
        click(RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2"));
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, RestaurantTest.waitForStart(main)).setup().get();
        View bar = order.findViewById(R.id.bar_cl);
        click(bar.findViewById(R.id.search_tv));
        EditText keyword = bar.findViewById(R.id.keyword_et);
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
            keyword.setText(code);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        click(bar.findViewById(R.id.exit_tv));
        click(bar.findViewById(R.id.guider_tv));
        View editor = order.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PopEvvoVelModifyGuideFragment2).findFirst().get().requireView();
        for (int pick = -1; pick <= 1; pick += 2) {
            click(editor.findViewById(R.id.batch_modify_btn));
            View picker = order.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PopupGuiderSelector).reduce((a, b) -> b).get().requireView();
            android.widget.ListView guiders = picker.findViewById(R.id.lv);
            if (pick >= 0) {
                guiders.performItemClick(guiders.getAdapter().getView(pick, null, guiders), pick, 0);
            }
            click(picker.findViewById(R.id.ok_btn));
        }
        click(editor.findViewById(R.id.ok_btn));
        List<Product> dishes = RamStatic.sellingMrg.sellingData.products;
        assertEquals(2, dishes.size());
        for (Product dish : dishes) {
            assertEquals("Ben", dish.getSdkGuiders().get(0).getName());
        }
    }

    /**
     * The order bar's table slip: with an empty cart nothing is sent; with two dishes and an order remark
     * typed in the remark box, the slip (the remark on it) is handed to the print service.
     */
    @Test
    public void tableSlipIsSentWithTheOrderRemark() throws Exception {
        seedHall(false);
        config.AppSettings.posMode = 1; // the restaurant industry
        try {
            EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
            waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
            click(RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2"));
            EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, RestaurantTest.waitForStart(main)).setup().get();
            View bar = order.findViewById(R.id.bar_cl);
            String sentOk = order.getString(R.string.sending_the_print_task_succeeded);
            click(bar.findViewById(R.id.print_table_receipt_tv));
            assertFalse(ShadowToast.showedToast(sentOk));
            click(bar.findViewById(R.id.search_tv));
            EditText keyword = bar.findViewById(R.id.keyword_et);
            for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
                keyword.setText(code);
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            }
            click(bar.findViewById(R.id.exit_tv));
            click(bar.findViewById(R.id.order_remark_tv));
            View remark = order.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PopupRemark).findFirst().get().requireView();
            ((EditText) remark.findViewById(R.id.remark_et)).setText("window seat");
            click(remark.findViewById(R.id.ok_btn));
            assertEquals("window seat", RamStatic.sellingMrg.sellingData.remark);
            click(bar.findViewById(R.id.print_table_receipt_tv));
            assertTrue(ShadowToast.showedToast(sentOk));
        } finally {
            config.AppSettings.posMode = 0;
        }
    }

    /**
     * The order bar hands the table to the guests' tablet mode, which lists the menu by category; the guests
     * add Tea and Bread to the table's order.
     */
    @Test
    public void guestsOrderOnTheTablet() throws Exception {
        seedHall(false);
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
        click(RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2"));
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, RestaurantTest.waitForStart(main)).setup().get();
        click(order.findViewById(R.id.bar_cl).findViewById(R.id.customer_ordering_mode_tv));
        EvvoVelCustomerOrderingModeActivity tablet = Robolectric.buildActivity(EvvoVelCustomerOrderingModeActivity.class,
                RestaurantTest.waitForStart(order)).setup().get();
        tablet.onWindowFocusChanged(true);
        View menu = tablet.findViewById(R.id.product_rv);
        waitFor(() -> {
            layout(tablet.getWindow().getDecorView());
            return RestaurantTest.texts(menu).contains("Bread");
        });
        for (String dish : new String[]{"Tea", "Bread"}) {
            click(RestaurantTest.findText(menu, dish).findViewById(R.id.add_btn));
        }
        List<Product> ordered = RamStatic.sellingMrg.sellingData.products;
        assertEquals(2, ordered.size());
        assertEquals("Tea", ordered.get(0).getSdkProduct().getName());
    }

    /** A member who joined the tablet order leaves it; the tablet shows the order without a member again. */
    @Test
    public void memberLeavesTheTabletOrder() throws Exception {
        seedHall(false);
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
        click(RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2"));
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, RestaurantTest.waitForStart(main)).setup().get();
        RamStatic.sellingMrg.sellingData.customer = StoreFixture.member();
        click(order.findViewById(R.id.bar_cl).findViewById(R.id.customer_ordering_mode_tv));
        EvvoVelCustomerOrderingModeActivity tablet = Robolectric.buildActivity(EvvoVelCustomerOrderingModeActivity.class,
                RestaurantTest.waitForStart(order)).setup().get();
        assertEquals(View.VISIBLE, tablet.findViewById(R.id.member_name_tv).getVisibility());
        click(tablet.findViewById(R.id.member_info_cl));
        // the warning's cancel button is the one that reports the leave as confirmed
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn));
        assertNull(RamStatic.sellingMrg.sellingData.customer);
        assertEquals(View.GONE, tablet.findViewById(R.id.member_name_tv).getVisibility());
        assertEquals(View.VISIBLE, tablet.findViewById(R.id.default_info).getVisibility());
    }

    /**
     * Self-service orders from the table hang screen: the newest names a table the store does not have and
     * is refused; the next one (two dishes) is hung on its table through the hang socket to the host, which this
     * machine's host setting points at, and leaves the list.
     */
    @Test
    public void selfServiceOrderIsHungOnItsTable() throws Exception {
        seedHall(false);
        selfOrder("S1", "Window 9", "2026-12-15 12:05:00");
        selfOrder("S2", "Window 2", "2026-12-15 12:00:00");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        settings.AppSettings.setServerPortInfo("" + port);
        settings.AppSettings.setServerIpInfo("127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        HangSocketServer host = new HangSocketServer(app);
        host.start();
        HangSocketClient pad = new HangSocketClient(app);
        pad.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            main.handleHangTableClick();
            HangTableGetActivity tables = Robolectric.buildActivity(HangTableGetActivity.class, RestaurantTest.waitForStart(main)).setup().get();
            click(tables.findViewById(R.id.tv_self_order));
            SelfOrderGetActivity orders = Robolectric.buildActivity(SelfOrderGetActivity.class, RestaurantTest.waitForStart(tables)).setup().get();
            orders.onWindowFocusChanged(true);
            waitFor(() -> ((TextView) orders.findViewById(R.id.tv_table_name)).getText().toString().contains("Window 9"));
            click(orders.findViewById(R.id.btn_hang));
            assertTrue(ShadowToast.showedToast("找不到对应的桌号!"));
            click(orders.findViewById(R.id.ll_next_order));
            assertTrue(((TextView) orders.findViewById(R.id.tv_table_name)).getText().toString().contains("Window 2"));
            click(orders.findViewById(R.id.btn_hang));
            // the receipt's items are written after its row
            waitFor(() -> HangReceiptDao.getInstance().queryReceipts("1=1", new String[0]).stream().anyMatch(r -> r.getProducts().size() == 2));
            HangReceipt hung = HangReceiptDao.getInstance().queryReceipts("1=1", new String[0]).get(0);
            assertEquals(2, hung.getProducts().size());
            assertEquals(42L, hung.getSdkRestaurantTables().get(0).getUid());
            assertEquals(1, SelfServiceOrderDao.getInstance().query("1=1", null).size());
        } finally {
            pad.stop();
            host.stop();
        }
    }

    /**
     * An extension terminal registers with the cloud, which names the store's host terminal; the host's
     * address (this machine) becomes the extension's route to it. The link itself is the host-connection
     * stand-in, which never connects.
     */
    @Test
    public void extensionRegistersAndGetsItsHostsRoute() throws Exception {
        seedHall(false);
        CloudStandIn cloud = CloudSession.signedIn();
        HostClient2 extension = HostClient2.getInstance();
        try {
            extension.start();
            waitFor(() -> !extension.getRoutes().isEmpty());
            assertTrue(cloud.calls.contains("pos/v1/HostExtension/RegisterExtension"));
            assertEquals("127.0.0.1", extension.getRoutes().get(0).getAddress());
            assertEquals("pos-host-1", extension.getRoutes().get(0).getDeviceId());
            assertFalse(extension.isConnected());
        } finally {
            extension.stop();
            cloud.stop();
        }
    }

    /**
     * The bakery's process display (plate station) loads the store's process setup from the cloud as it
     * opens. An in-store order pushed to it is refused (it takes web orders only); of a web order, the dish set up for
     * the plate station is timed by its own minutes, the other by the display's general time.
     */
    @Test
    public void processDisplayTimesWebOrderDishesByTheStoresSetup() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        config.AppSettings.attributePackages = "kdsV2Process";
        app.prefs.AppSettings.setProcessType(1);
        // the display takes orders on port 9100, which other runs on this machine may hold for a moment
        cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort().close();
        org.robolectric.android.controller.ActivityController<cn.valririo.www.valririo_pos_android_new.main.MainActivity> kds =
                Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.main.MainActivity.class, new Intent()).setup();
        try {
            kds.get().onWindowFocusChanged(true);
            waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return cloud.calls.contains("kds/getProcessCategory");
            });
            for (String webOrderNo : new String[]{"", "W2612150009"}) {
                assertEquals("receiveSuccess", app.kds.lan.KdsLanServerTest.push("{\"uid\":6170,\"orderState\":0,\"numberName\":\"C4\",\"webOrderNo\":\""
                        + webOrderNo + "\",\"orderType\":\"dine\",\"datetime\":\"2026-12-15 10:00:00\",\"productItems\":[{\"uid\":1,\"productUid\":1001,"
                        + "\"name\":\"juice\",\"price\":2.5,\"qty\":2},{\"uid\":2,\"productUid\":1002,\"name\":\"water\",\"price\":1,\"qty\":1}]}"));
                assertEquals(webOrderNo.isEmpty(), app.db.KitchenProductDao.getInstance().queryItems(null, null, true).isEmpty());
            }
            String general = app.prefs.AppSettings.getProductTimeoutMinute(null);
            for (cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem dish : app.db.KitchenProductDao.getInstance().queryItems(null, null, true)) {
                assertEquals(dish.getProductUid() == 1001 ? "15" : general, app.prefs.AppSettings.getProductTimeoutMinute(dish));
            }
        } finally {
            kds.pause().stop().destroy();
            cloud.stop();
        }
    }

    /** The hall with two tables; with an order, table 2 seats three and has Tea x2 and Bread (23.50) ordered. */
    private static void seedHall(boolean ordered) {
        StoreFixture.seed();
        // each test's clock starts anew; the click guard would take its first tap for a repeat
        cn.valririo.www.util.ClickGuard.reset();
        config.AppSettings.attributePackages = "valririoFood";
        // the store opens a free table straight into order taking ("open table no dialog")
        app.settings.OptionsStore.init(org.robolectric.RuntimeEnvironment.getApplication());
        app.settings.OptionsStore.putString("openTableNoDialog", "1");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1), (42, 31, 'T2', 'Window 2', 1, 2)", new Object[0]);
        if (ordered) {
            // as the host hands the table's state and order to this terminal
            TableStatus status = new TableStatus();
            status.setUid(71);
            status.setGroupUid(71);
            status.setTableUid(42);
            status.setPeopleCount(3);
            status.setStatus(cn.valririo.www.hostclient.objects.TableInStatus.Ordered);
            status.setPendingOrderUid(81);
            status.setCreatedDateTime("2026-12-15 12:00:00.000");
            app.dao.TableStatusDao.getInstance().insertStatus(status);
            PendingOrderExtend order = cn.valririo.www.util.JsonUtil.gson().fromJson("{\"Order\":{\"Uid\":81,\"State\":\"Paid\",\"TableUid\":42,\"TableStatusUid\":71,"
                    + "\"PeopleCount\":3,\"TotalAmount\":23.50,\"UnpaidAmount\":23.50,\"CreatedDateTime\":\"2026-12-15 12:00:00.000\"},\"OrderItems\":["
                    + "{\"Uid\":91,\"PendingOrderUid\":81,\"ProductUid\":101,\"ProductName\":\"Tea\",\"SellPrice\":10,\"Quantity\":2,\"DishesStatus\":\"Normal\",\"OrderBatch\":{\"CreatedDateTime\":\"2026-12-15 12:00:00.000\",\"InitialOrder\":true}},"
                    + "{\"Uid\":92,\"PendingOrderUid\":81,\"ProductUid\":102,\"ProductName\":\"Bread\",\"SellPrice\":3.5,\"Quantity\":1,\"DishesStatus\":\"Normal\",\"OrderBatch\":{\"CreatedDateTime\":\"2026-12-15 12:00:00.000\",\"InitialOrder\":true}}]}",
                    PendingOrderExtend.class);
            app.dao.PendingOrderDao.getInstance().saveExtend(order);
        }
        // the cashier login's start-up load keeps the dining areas with their tables
        RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
    }

    /** A guest's scan-to-order order of Tea x2 and Bread for a table of the hall, as the sync stores it. */
    private static void selfOrder(String number, String table, String time) {
        SyncSelfServiceOrder order = new SyncSelfServiceOrder();
        order.setId((long) number.hashCode());
        order.setOrderNo(number);
        order.setRestaurantAreaName("Hall");
        order.setRestaurantTableName(table);
        order.setPeopleNum(2);
        order.setCreateTime(time);
        SelfServiceOrderDao.getInstance().insert(order);
        int line = number.hashCode() * 10;
        for (Object[] dish : new Object[][]{{StoreFixture.tea, "2"}, {StoreFixture.bread, "1"}}) {
            cn.valririo.www.vo.SdkProduct product = (cn.valririo.www.vo.SdkProduct) dish[0];
            SyncSelfServiceOrderItem item = new SyncSelfServiceOrderItem();
            item.setId(++line);
            item.setOrderNo(number);
            item.setProductUid(product.getUid());
            item.setProductName(product.getName());
            item.setProductQuantity(new BigDecimal((String) dish[1]));
            item.setDiscountPrice(product.getSellPrice());
            SelfServiceOrderItemTable.getInstance().insertItem(item);
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    private static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        RestaurantTest.waitFor(condition);
    }
}
