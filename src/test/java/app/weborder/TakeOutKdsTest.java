package app.weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.db.ProductOrderRefundRequestTable;
import app.db.TakeoutOrderDao;
import app.db.UserConfigDao;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.PayMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PickupNotifyFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutRefundFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import testsupport.StoreFixture;

/** Take-out pickup and refunds, kitchen tickets and the kitchen displays, behind a logged-in cashier. */
@RunWith(RobolectricTestRunner.class)
public class TakeOutKdsTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /** A ready self-run pickup order is listed for the pickup notice; notifying with none ticked is refused, ticking it notifies. */
    @Test
    public void readyPickupOrderIsNotified() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            // the ready pickup order of the cloud, as the take-out poll stores it
            TakeoutOrderDao.getInstance().insertOrder(JsonUtil.getGson().fromJson(kdsData("pickupOrders"), ProductOrderAndItems.class));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            main.handleActionCode(14);
            ShadowLooper.idleMainLooper();
            click(fragment(main, TakeOutOrderFragment.class).getView().findViewById(R.id.pickup_btn));
            PickupNotifyFragment notify = fragment(main, PickupNotifyFragment.class);
            RecyclerView orders = notify.getView().findViewById(R.id.recycler_view);
            waitFor(() -> {
                layout(orders);
                return texts(orders).contains("Dee");
            });
            click(notify.getView().findViewById(R.id.notify_btn));
            assertTrue(!cloud.calls.toString().contains("notifyPickUp"));
            click(orders.getChildAt(0));
            click(notify.getView().findViewById(R.id.notify_btn));
            waitFor(() -> TakeoutOrderDao.getInstance().countOrders("id=7003 AND isPickUpNotice=1", new String[0]) == 1);
        } finally {
            cloud.stop();
        }
    }

    /**
     * A received pickup order of two items waiting to be handed over is handed over from its state label (the
     * cloud ships it); the checkout offered then completes it in the cloud, and its receipt goes to the printer.
     */
    @Test
    public void receivedOrderIsHandedOverAndCompleted() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        CloudStandIn cloud = CloudSession.signedIn();
        try (java.net.ServerSocket printer = CheckoutTest.printerPort()) {
            app.config.PrinterSetup.initPrinterConfig();
            app.log.PrinterManager.getInstance().stop(); // an earlier test's service
            app.log.PrinterManager.getInstance().start();
            com.google.gson.JsonObject web = cloud.webOrders().get(1).getAsJsonObject(), head = web.getAsJsonObject("productOrder");
            head.addProperty("state", 8);
            // the order as the take-out poll stores it once received
            com.google.gson.JsonObject stored = head.deepCopy();
            stored.add("orderItems", web.get("productOrderItemList"));
            TakeoutOrderDao.getInstance().insertOrder(JsonUtil.getGson().fromJson(stored, ProductOrderAndItems.class));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            main.handleActionCode(14);
            ShadowLooper.idleMainLooper();
            RecyclerView orders = fragment(main, TakeOutOrderFragment.class).getView().findViewById(R.id.order_detail_recyclerview);
            waitFor(() -> {
                layout(orders);
                return texts(orders).contains("Cal");
            });
            click(orders.findViewById(R.id.order_item_state_ll));
            waitFor(() -> head.get("state").getAsInt() == 2 && fragment(main, WarningDialogFragment.class) != null);
            click(fragment(main, WarningDialogFragment.class).getDialog().findViewById(R.id.ok_btn));
            waitFor(() -> head.get("state").getAsInt() == 4 && fragment(main, WarningDialogFragment.class) != null);
            click(fragment(main, WarningDialogFragment.class).getDialog().findViewById(R.id.cancel_btn));
            printer.accept().close();
            waitFor(() -> TakeoutOrderDao.getInstance().countOrders("orderNo=? AND state=4", new String[]{"W2612150002"}) == 1);
        } finally {
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
            cloud.stop();
        }
    }

    /**
     * With receiving and one-tap processing switched on in the take-out settings, the poll's orders go on by
     * themselves: the pickup order (two items) is received, checked out in the cloud and its receipt printed; a
     * delivery order is received, sent to the kitchen and given to the store's rider platform.
     */
    @Test
    public void polledOrdersAreProcessedByThemselves() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        CloudStandIn cloud = CloudSession.signedIn();
        try (java.net.ServerSocket printer = CheckoutTest.printerPort()) {
            app.config.PrinterSetup.initPrinterConfig();
            app.log.PrinterManager.getInstance().stop(); // an earlier test's service
            app.log.PrinterManager.getInstance().start();
            com.google.gson.JsonObject delivery = cloud.webOrders().get(1).getAsJsonObject().deepCopy();
            delivery.getAsJsonObject("productOrder").addProperty("id", 7005);
            delivery.getAsJsonObject("productOrder").addProperty("orderNo", "W2612150005");
            delivery.getAsJsonObject("productOrder").addProperty("deliveryType", 0);
            cloud.webOrders().add(delivery);
            SyncUserConfig platforms = new SyncUserConfig();
            platforms.setConfigTypeNumber(146);
            platforms.setConfigValue("0,1");
            UserConfigDao.getInstance().insert(platforms);
            config.AppSettings.loadUserConfigs();
            app.settings.OptionsStore.putString("receiverTakeOut", "0");
            config.AppSettings.loadSettings();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            main.handleActionCode(14);
            ShadowLooper.idleMainLooper();
            click(fragment(main, TakeOutOrderFragment.class).getView().findViewById(R.id.help_tv));
            View options = fragment(main, cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderSettingFragment.class).getView();
            click(options.findViewById(R.id.takeout_setting_cb));
            click(options.findViewById(R.id.setting_auto_cb));
            click(options.findViewById(R.id.close_ib));
            cn.valririo.www.service.TakeOutPollingService poll = Robolectric.buildService(cn.valririo.www.service.TakeOutPollingService.class).create().get();
            try {
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
                waitFor(() -> cloud.webOrders().get(1).getAsJsonObject().getAsJsonObject("productOrder").get("state").getAsInt() == 4);
                printer.accept().close();
                waitFor(() -> cloud.logisticsOrders().size() == 1);
                assertEquals("W2612150005", cloud.logisticsOrders().get(0).getAsJsonObject().get("webOrderNo").getAsString());
                waitFor(() -> TakeoutOrderDao.getInstance().countOrders("orderNo=? AND state=101", new String[]{"W2612150005"}) == 1);
            } finally {
                poll.onDestroy();
            }
        } finally {
            app.order.state.PendingOrderQueue.getInstance().stop();
            settings.AppSettings.setAutoSetting(false);
            settings.AppSettings.setAutoReceive(false);
            settings.AppSettings.setAutoKds(false);
            settings.AppSettings.setAutoDelivery(false);
            settings.AppSettings.setAutoCheckOut(false);
            app.settings.OptionsStore.putString("receiverTakeOut", "0");
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
            cloud.stop();
        }
    }

    /**
     * A ready take-out order to deliver (two items) is given to a rider from the order list's state button; with
     * one logistics platform set up besides self-delivery it is used without asking. The cloud makes the rider order of
     * the store's platform, and the order is marked as handed to it. The order's detail then cancels the rider order:
     * its reasons come from the cloud, confirming with none chosen keeps the picker open, a chosen reason cancels it in
     * the cloud.
     */
    @Test
    public void readyOrderIsGivenToARiderAndTheRiderOrderCancelled() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            TakeoutOrderDao.getInstance().insertOrder(JsonUtil.getGson().fromJson(kdsData("deliveryOrders"), ProductOrderAndItems.class));
            // the store's delivery platforms (self delivery and platform 1) as the sync keeps them, read at start-up
            SyncUserConfig platforms = new SyncUserConfig();
            platforms.setConfigTypeNumber(146);
            platforms.setConfigValue("0,1");
            UserConfigDao.getInstance().insert(platforms);
            config.AppSettings.loadUserConfigs();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            main.handleActionCode(14);
            ShadowLooper.idleMainLooper();
            RecyclerView orders = fragment(main, TakeOutOrderFragment.class).getView().findViewById(R.id.order_detail_recyclerview);
            waitFor(() -> {
                layout(orders);
                return texts(orders).contains("Eve");
            });
            // the order's detail is open while it is handed over
            click(orders.getChildAt(0));
            layout(orders);
            click(orders.findViewById(R.id.order_item_state_ll));
            waitFor(() -> TakeoutOrderDao.getInstance().countOrders("id=7004 AND state=101", new String[0]) == 1);
            com.google.gson.JsonObject rider = cloud.logisticsOrders().get(0).getAsJsonObject();
            assertEquals("DADA", rider.get("logisticsPlatform").getAsString());
            assertEquals(rider.get("uid").getAsLong(), TakeoutOrderDao.getInstance().getOrderById(7004).getLogisticsOrderUid());

            layout(orders);
            click(orders.findViewById(R.id.cancel_deliver_tv));
            waitFor(() -> {
                layout(orders); // the list is laid out again on the screen
                return fragment(main, cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverCancelFragment.class) != null;
            });
            android.app.Dialog picker = fragment(main, cn.valririo.www.valririo_pos_android_new.activity.web_order.DeliverCancelFragment.class).getDialog();
            click(picker.findViewById(R.id.sure_btn));
            assertTrue(picker.isShowing());
            RecyclerView reasons = picker.findViewById(R.id.recyclerview);
            layout(reasons);
            click(reasons.getChildAt(1));
            click(picker.findViewById(R.id.sure_btn));
            waitFor(() -> rider.get("status").getAsInt() == -1);
            assertEquals("The customer cancelled", rider.get("cancelReason").getAsString());
            waitFor(() -> TakeoutOrderDao.getInstance().countOrders("id=7004 AND state=-1", new String[0]) == 1);
        } finally {
            cloud.stop();
        }
    }

    /**
     * The take-out settings' online store dialog shows the cloud's state (closed); opening the store opens it in
     * the cloud and ticks the pickup modes the store keeps (config 165: self pickup); closing it again closes it in
     * the cloud, and confirming with the store closed saves no modes.
     */
    @Test
    public void onlineStoreIsOpenedAndClosed() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            SyncUserConfig modes = new SyncUserConfig();
            modes.setConfigTypeNumber(165);
            modes.setConfigValue("2");
            UserConfigDao.getInstance().insert(modes);
            config.AppSettings.loadUserConfigs();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            main.handleActionCode(14);
            ShadowLooper.idleMainLooper();
            click(fragment(main, TakeOutOrderFragment.class).getView().findViewById(R.id.help_tv));
            click(fragment(main, cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderSettingFragment.class).getView().findViewById(R.id.online_store_btn));
            android.app.Dialog dialog = fragment(main, cn.valririo.www.valririo_pos_android_new.activity.comm.OnlineStoreSettingDialog.class).getDialog();
            android.widget.CheckBox open = dialog.findViewById(R.id.online_store_state_cb), pickup = dialog.findViewById(R.id.self_retrieval_mode_cb);
            // the state asked for has come back (the store is closed), before it is changed
            waitFor(() -> cloud.calls.toString().contains("queryStoreWebSite") && org.robolectric.util.ReflectionHelpers.<java.util.Set<?>>getField(
                    cn.valririo.www.app.ManagerApp.getRequestQueue(), "mCurrentRequests").isEmpty());
            assertFalse(open.isChecked() || pickup.isEnabled());
            click(open);
            // the cloud keeps the state before the screen has its answer
            waitFor(() -> cloud.storeWebSite().get("status").getAsInt() == 1 && pickup.isChecked());
            assertFalse(((android.widget.CheckBox) dialog.findViewById(R.id.intra_city_cb)).isChecked());
            click(open);
            waitFor(() -> cloud.storeWebSite().get("status").getAsInt() == 0 && !pickup.isChecked());
            click(dialog.findViewById(R.id.ok_btn));
            assertFalse(cloud.calls.toString().contains("userConfig/save"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * On the main screen a new take-out order (two items) the poll posts shows the new-order notice; posted again
     * while it shows, it keeps the one pop-up; after "remind later" the next post shows it again.
     */
    @Test
    public void newOrdersAreNoticedInOnePopup() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            ProductOrderAndItems order = JsonUtil.getGson().fromJson(kdsData("deliveryOrders"), ProductOrderAndItems.class);
            TakeoutOrderDao.getInstance().insertOrder(order);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            WebOrderEvent event = new WebOrderEvent();
            event.setType(0);
            event.setProductOrderAndItems(java.util.Collections.singletonList(order));
            BusProvider.getInstance().post(event);
            ShadowLooper.idleMainLooper();
            // this screen's own notice (the earlier tests' main screens are still on the bus and may show theirs)
            Object notices = org.robolectric.util.ReflectionHelpers.getField(main, "dataHelper");
            android.widget.PopupWindow notice = org.robolectric.util.ReflectionHelpers.getField(notices, "popupWindow");
            assertTrue(notice.isShowing());
            assertEquals(main.getString(R.string.new_web_order_coming), ((TextView) notice.getContentView().findViewById(R.id.content_tv)).getText().toString());
            BusProvider.getInstance().post(event);
            ShadowLooper.idleMainLooper();
            assertTrue(notice == org.robolectric.util.ReflectionHelpers.getField(notices, "popupWindow") && notice.isShowing());
            click(notice.getContentView().findViewById(R.id.remind_later_tv));
            assertFalse(notice.isShowing());
            BusProvider.getInstance().post(event);
            ShadowLooper.idleMainLooper();
            assertTrue(notice.isShowing());
            // the notice is left closed, as the later tests' notices are looked up as the latest pop-up
            click(notice.getContentView().findViewById(R.id.remind_later_tv));
        } finally {
            cloud.stop();
        }
    }

    /**
     * A customer's refund request for a take-out order of two items arrives with the sync; its notice opens the
     * online refund screen with the order, and agreeing (after the warning) agrees in the cloud and stores the state.
     */
    @Test
    public void customersRefundRequestIsAgreed() throws Exception {
        answerRefundRequest(R.id.agree_btn, 1);
    }

    /** Refusing the request (after the warning) refuses it in the cloud and stores the refused state (2). */
    @Test
    public void customersRefundRequestIsRefused() throws Exception {
        answerRefundRequest(R.id.refuse_btn, 2);
    }

    private static void answerRefundRequest(int button, int state) throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            TakeoutOrderDao.getInstance().insertOrder(JsonUtil.getGson().fromJson(kdsData("pickupOrders"), ProductOrderAndItems.class));
            SyncProductOrderRefundRequest request = JsonUtil.getGson().fromJson(kdsData("refundRequests"), SyncProductOrderRefundRequest.class);
            ProductOrderRefundRequestTable.getInstance().insertRequest(request);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            // what the sync posts once the request is stored
            WebOrderEvent event = new WebOrderEvent();
            event.setType(3);
            event.setProductOrderRefundRequests(ProductOrderRefundRequestTable.getInstance().queryRequests(null, null));
            BusProvider.getInstance().post(event);
            ShadowLooper.idleMainLooper();
            click(shown(R.id.view_tv));
            TakeOutRefundFragment refunds = fragment(main, TakeOutRefundFragment.class);
            RecyclerView orders = refunds.getView().findViewById(R.id.order_detail_recyclerview);
            layout(orders);
            click(orders.getChildAt(0));
            layout(orders);
            assertTrue(texts(orders), texts(orders).contains("Dee") && texts(orders).contains("Tea") && texts(orders).contains("Bread"));
            click(orders.findViewById(button));
            WarningDialogFragment warning = fragment(main, WarningDialogFragment.class);
            click(warning.getDialog().findViewById(R.id.ok_btn));
            waitFor(() -> ProductOrderRefundRequestTable.getInstance().queryRequests("state=" + state, null).size() == 1);
            assertEquals(state, cloud.refundRequests().get(0).getAsJsonObject().get("state").getAsInt());
        } finally {
            cloud.stop();
        }
    }

    /**
     * Menu code 106 opens the scan-to-pickup screen; a code no ready order has is refused with a warning, a ready
     * order's code (its order number) completes it in the cloud and lists it as collected.
     */
    @Test
    public void scannedPickupCodeCompletesTheOrder() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            main.handleActionCode(106);
            ShadowLooper.idleMainLooper();
            PopScanToPickupFragment scan = fragment(main, PopScanToPickupFragment.class);
            RecyclerView results = scan.getView().findViewById(R.id.result_rv);
            scanCode(main, "W0000000000");
            waitFor(() -> fragment(main, SimpleWarningDialogFragment.class) != null);
            assertEquals(2, cloud.pickupOrders().get(0).getAsJsonObject().get("state").getAsInt());
            click(fragment(main, SimpleWarningDialogFragment.class).getDialog().findViewById(R.id.single_ok_btn));
            scanCode(main, "W2612150003");
            waitFor(() -> {
                layout(results);
                return texts(results).contains("#A07");
            });
            assertTrue(texts(results), texts(results).contains("出餐完成"));
            assertEquals(4, cloud.pickupOrders().get(0).getAsJsonObject().get("state").getAsInt());
        } finally {
            cloud.stop();
        }
    }

    /**
     * With the number display's address set (loopback), a paid sale of two items with mark number 12 puts
     * P12 on the display's "preparing" list and in the store's queue in the cloud.
     */
    @Test
    public void paidSaleNumberGoesToTheCallingDisplay() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        CloudStandIn cloud = CloudSession.signedIn();
        try (java.net.ServerSocket display = new java.net.ServerSocket(9300, 5, java.net.InetAddress.getLoopbackAddress())) {
            display.setSoTimeout(20000);
            settings.AppSettings.setBrightTvIpInfo("127.0.0.1");
            app.config.PrinterSetup.initPrinterConfig();
            RamStatic.session.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE));
            RamStatic.session.addProduct(new Product(StoreFixture.bread, BigDecimal.ONE));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            click(main.findViewById(R.id.checkout_ll));
            PayFragment pay = (PayFragment) main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
            click(pay.getView().findViewById(R.id.remark_btn));
            PayMarkNoInputFragment input = (PayMarkNoInputFragment) main.getSupportFragmentManager().findFragmentByTag(PayMarkNoInputFragment.class.getName());
            ((TextView) input.getView().findViewById(R.id.mark_no_et)).setText("12");
            click(input.getView().findViewById(R.id.confirm_btn));
            click(pay.getView().findViewById(R.id.ok_btn));
            String shown;
            try (java.net.Socket push = display.accept()) {
                shown = new String(push.getInputStream().readAllBytes(), "UTF-8");
            }
            assertTrue(shown, shown.contains("prepareTvMarkVoList") && shown.contains("P12"));
            waitFor(() -> cloud.queuingNumbers().size() == 1);
            assertEquals("P12", cloud.queuingNumbers().get(0).getAsJsonObject().get("numberName").getAsString());
        } finally {
            settings.AppSettings.setBrightTvIpInfo("");
            cloud.stop();
        }
    }

    /**
     * The kitchen printer the settings give an address (loopback) is created with the print service and takes the
     * kitchen tickets of its uid; a paid sale of Tea (its category bound to that printer) and Bread sends it Tea's ticket
     * (with the back office's kitchen ticket template).
     */
    @Test
    public void saleKitchenTicketGoesToTheKitchenNetworkPrinter() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        CloudStandIn cloud = CloudSession.signedIn();
        cn.garravan.valririo.sync.entity.SyncUserPrinter kitchen = new cn.garravan.valririo.sync.entity.SyncUserPrinter();
        kitchen.setUid(1618033988749894L);
        kitchen.setName("Hot kitchen");
        app.db.UserPrinterTable.getInstance().insertPrinter(kitchen);
        cn.valririo.www.mo.LocalUserPrinter local = app.db.UserPrinterTable.getInstance().getAllPrinters().get(0);
        local.setIp("127.0.0.1");
        app.db.UserPrinterTable.getInstance().savePrinter(local);
        cn.garravan.valririo.sync.entity.SyncCate bound = new cn.garravan.valririo.sync.entity.SyncCate();
        bound.setProductUid(StoreFixture.tea.getUid());
        bound.setPrinterUids("1618033988749894");
        app.db.CateDb.getInstance().insertCate(bound);
        // the back office's kitchen ticket template (a client print template of type 2), as the sync brings it
        CloudSession.sync(cn.garravan.valririo.sync.entity.SyncClientPrintTemplate.class);
        config.AppSettings.loadClientPrintTemplates(); // as the sync's update does
        try (java.net.ServerSocket printer = CheckoutTest.printerPort()) {
            settings.AppSettings.setPrinterIpInfo(""); // no receipt printer: the port is the kitchen's
            app.config.PrinterSetup.initPrinterConfig();
            RamStatic.session.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE));
            RamStatic.session.addProduct(new Product(StoreFixture.bread, BigDecimal.ONE));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            app.log.PrinterManager.getInstance().stop(); // an earlier test's service
            app.log.PrinterManager.getInstance().start(); // the print service, as the app starts it
            click(main.findViewById(R.id.checkout_ll));
            PayFragment pay = (PayFragment) main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
            click(pay.getView().findViewById(R.id.ok_btn));
            assertTrue(app.log.PrinterManager.getInstance().hasPrinter(cn.valririo.www.hardware.printer.oject.TicketPrintJob2.class, 1618033988749894L));
            String ticket = new String(CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
            assertTrue(ticket, ticket.contains("Tea") && !ticket.contains("Bread"));
        } finally {
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
            cloud.stop();
        }
    }

    /**
     * On the kitchen display the side menu opens the settings; the operate mode page switches to whole-order mode;
     * a number display address that is no address keeps the page open and is not stored, a valid one is stored on leaving.
     */
    @Test
    public void kdsSettingsFromTheSideMenuAreStored() throws Exception {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        CloudStandIn cloud = CloudSession.signedIn();
        // the store account as the store login keeps it
        settings.AppSettings.saveSyncAccount(RamStatic.valririoAccount);
        ActivityController<cn.valririo.www.valririo_pos_android_new.main.MainActivity> kds =
                Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.main.MainActivity.class, new Intent()).setup();
        try {
            kds.get().onWindowFocusChanged(true);
            ShadowLooper.idleMainLooper();
            click(kds.get().findViewById(R.id.menu_btn));
            click(shown(R.id.menu_setting_ll));
            cn.valririo.www.valririo_pos_android_new.main.SettingActivity screen = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.main.SettingActivity.class, shadowOf(kds.get()).getNextStartedActivity()).setup().get();
            screen.onWindowFocusChanged(true);
            click(screen.findViewById(R.id.operate_model_settings_tv));
            click(screen.findViewById(R.id.operate_model_order_tv));
            TextView address = screen.findViewById(R.id.smart_tv_ip);
            address.setText("300.1.1");
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            assertEquals("", settings.AppSettings.getBrightTvIpInfo());
            address.setText("127.0.0.1");
            screen.onBackPressed();
            waitFor(screen::isFinishing);
            assertEquals("127.0.0.1", settings.AppSettings.getBrightTvIpInfo());
            assertEquals("整单模式", app.prefs.AppSettings.getOperateModel());
        } finally {
            settings.AppSettings.setBrightTvIpInfo("");
            kds.pause().stop().destroy();
            cloud.stop();
        }
    }

    /** The first row of a list under the cloud's "kds" data. */
    private static String kdsData(String list) throws Exception {
        return com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(CloudStandIn.DATA_FILE)), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("kds").getAsJsonArray(list).get(0).toString();
    }

    /** Types the code into the focused field the way a scanner does, key by key, ending with Enter. */
    private static void scanCode(MainActivity main, String code) {
        for (android.view.KeyEvent e : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.toCharArray())) {
            main.dispatchKeyEvent(e);
        }
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
    }

    private static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the fast-click guard may keep a click of an earlier test, whose clock ran ahead
        cn.valririo.www.util.ClickGuard.reset();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The shown view of that id in the newest window holding one: the pop-up looked for is not always the latest, as
     * the screens open others (loading, notices) when the cloud's answers come in, at times the test does not set.
     */
    private static View shown(int id) {
        java.util.List<View> windows = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static String texts(View view) {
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
