package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import app.db.DatabaseHelper;
import app.db.ProductDao;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopLabelTemplateSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintAccordingTimeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PackageHistoryCancelWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PackageLabelHistoryActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.split.ProductSeparateActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowIn.PopupProductSNInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowIn.RetailFlowInActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;
import testsupport.StoreFixture;

/** Stock jobs behind the login: packing cases, production, splitting, batches, package labels, print history, the quick label's other entries. */
@RunWith(RobolectricTestRunner.class)
public class StockExtraTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @org.junit.Before
    public void clearClickGuard() throws Exception {
        // the click guard keeps the last clicks of the previous test, whose clock ran ahead
        StoreFixture.clearClickGuard();
    }

    @org.junit.After
    public void leaveTheBus() throws Exception {
        // the screens of a test leave the event bus, so the next test's events reach its own screens only
        java.lang.reflect.Field handlers = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((java.util.Map<?, ?>) handlers.get(cn.valririo.www.otto.BusProvider.getInstance())).clear();
    }

    /** How many calls the cloud has had whose path ends with the given name (read under the lock it records them under). */
    static long count(CloudStandIn cloud, String name) {
        synchronized (cloud) {
            return cloud.calls.stream().filter(c -> c.endsWith(name)).count();
        }
    }

    /** Waits (up to 20 s) until the cloud has had a call whose path ends with the given name. */
    static void awaitCall(CloudStandIn cloud, String name) throws InterruptedException {
        for (int i = 0; i < 400 && count(cloud, name) == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    /** Pack direction (menu 29, case tab): 24 teas packed by a rule of 12 become 2 boxes; 30 teas (2.5 boxes) are refused. */
    @Test
    public void packUnitsIntoCases() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        SdkProduct box = new SdkProduct(104, StoreFixture.tea.getSdkCategory(), null, null, "Tea box", "6900000000042", BigDecimal.ONE, BigDecimal.TEN,
                new BigDecimal("1"), null, null, "tea box", BigDecimal.TEN, BigDecimal.TEN, "", 0, "", "", "", "", 1, 1, 1, "", 1, "", "");
        ProductDao.getInstance().insertProduct(box, 0, false);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO caseProductItemForRetail(userId,uid,caseProductUid,caseProductUnitUid,caseItemProductUid,"
                + "caseItemProductUnitUid,caseItemProductQuantity) VALUES(?,?,?,?,?,?,?)", new Object[]{1, 901, 104, 0, 101, 0, "12"});
        JsonObject rule = new JsonObject();
        rule.addProperty("caseProductUid", 104);
        rule.addProperty("caseItemProductUid", 101);
        rule.addProperty("caseItemProductQuantity", 12);
        cloud.table("SyncCaseProductItemForRetail").add(rule);
        for (long[] row : new long[][]{{104, 1}, {101, 30}}) {
            JsonObject product = new JsonObject();
            product.addProperty("uid", row[0]);
            product.addProperty("stock", row[1]);
            cloud.table("SyncProduct").add(product);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(29);
        ShadowLooper.idleMainLooper();
        View screen = StocktakingTest.shown(main, "PopCaseProductFragment").requireView();
        screen.findViewById(R.id.case_product_ll).performClick();
        ((EditText) screen.findViewById(R.id.input_et)).setText(StoreFixture.TEA);
        screen.findViewById(R.id.search_tv).performClick();
        ShadowLooper.idleMainLooper();
        String confirm = SimpleWarningDialogFragment.class.getName();
        for (String teas : new String[]{"30", "24"}) {
            ((EditText) screen.findViewById(R.id.qty1_et)).setText(teas);
            screen.findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        // 30 teas were refused before any dialog; 24 ask to be confirmed
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(confirm);
        dialog.requireDialog().findViewById(R.id.ok_btn).performClick();
        awaitCall(cloud, "packProduct");
        assertEquals("3", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
        assertEquals("6", cloud.table("SyncProduct").get(4).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
        assertEquals(1, cloud.records("packs").size());
    }
    /**
     * A click on a view bound by ButterKnife: its click guard is re-armed by a post to a handler made for the main looper of the
     * test that first loaded it, which a later test's looper never runs, so the guard is re-armed here as that post would.
     */
    static void boundClick(View view) throws Exception {
        java.lang.reflect.Field armed = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        armed.setAccessible(true);
        armed.setBoolean(null, true);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Cloud stock rows for the given products (uid, stock). */
    static void cloudStock(CloudStandIn cloud, long[]... rows) {
        for (long[] row : rows) {
            JsonObject product = new JsonObject();
            product.addProperty("uid", row[0]);
            product.addProperty("stock", row[1]);
            cloud.table("SyncProduct").add(product);
        }
    }

    static String cloudStockOf(CloudStandIn cloud, long uid) {
        for (com.google.gson.JsonElement e : cloud.table("SyncProduct")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == uid && e.getAsJsonObject().has("stock")) {
                return e.getAsJsonObject().get("stock").getAsBigDecimal().stripTrailingZeros().toPlainString();
            }
        }
        return null;
    }

    /** Production (menu 10): the produce list comes from the cloud's config; OK with nothing chosen sends nothing; 2 breads and 1 tea raise their stock. */
    @Test
    public void produceRaisesFinishedStock() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        cloudStock(cloud, new long[]{101, 5}, new long[]{102, 5});
        for (long[] semi : new long[][]{{7001, 101}, {7002, 102}}) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", semi[0]);
            row.addProperty("semiFinishedProductUid", semi[1]);
            row.addProperty("shelfLife", 0);
            row.addProperty("shelfLifeMinute", 0);
            cloud.stock().getAsJsonArray("semiFinishedProducts").add(row);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(10);
        awaitCall(cloud, "queryProduceConfig");
        View screen = StocktakingTest.shown(main, "PopProduceFragment").requireView();
        screen.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, count(cloud, "produceWithoutFormula"));
        android.widget.ListView list = screen.findViewById(R.id.product_list);
        assertEquals(2, list.getAdapter().getCount());
        // rows by name: Bread, Tea
        for (int[] clicks : new int[][]{{0, 2}, {1, 1}}) {
            View row = list.getAdapter().getView(clicks[0], null, list);
            for (int i = 0; i < clicks[1]; i++) {
                row.findViewById(R.id.add_ib).performClick();
            }
        }
        screen.findViewById(R.id.ok_btn).performClick();
        awaitCall(cloud, "produceWithoutFormula");
        assertEquals("7", cloudStockOf(cloud, 102));
        assertEquals("6", cloudStockOf(cloud, 101));
    }

    /** Splitting (menu 38): a side of 10 is split, 2 used, into 3 teas and 5 breads; OK with no quantity is refused; the records tab lists the split with its cuts. */
    @Test
    public void splitMovesStockIntoCuts() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        SdkProduct side = new SdkProduct(106, StoreFixture.bread.getSdkCategory(), null, null, "Side", "6900000000066", BigDecimal.ONE,
                BigDecimal.TEN, BigDecimal.TEN, null, null, "side", BigDecimal.TEN, BigDecimal.TEN, "", 0, "", "", "", "", 1, 1, 1, "", 1, "", "");
        ProductDao.getInstance().insertProduct(side, 0, false);
        String now = "2026-12-15 08:00:00";
        DatabaseHelper.getDatabase().execSQL("INSERT INTO separableproduct(userId,uid,productUid,createUserId,createDatetime,sysUpdateDatetime)"
                + " VALUES(?,?,?,?,?,?)", new Object[]{1, 801, 106, 1, now, now});
        for (long cut : new long[]{101, 102}) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO separableproductitem(separateUserId,productUid,subProductUid,calcCost,createDatetime,"
                    + "sysUpdateDatetime,separateUid) VALUES(?,?,?,?,?,?,?)", new Object[]{1, 106, cut, 1, now, now, 801});
        }
        cloudStock(cloud, new long[]{106, 10}, new long[]{101, 0}, new long[]{102, 0});
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(38);
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ProductSeparateActivity> opened = Robolectric.buildActivity(ProductSeparateActivity.class, next);
        ProductSeparateActivity screen = opened.setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView products = screen.findViewById(R.id.product_rv);
        products.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        View split = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("SeparateProductFragment")) {
                split = f.requireView();
            }
        }
        split.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()));
        split.findViewById(R.id.add_iv).performClick();
        split.findViewById(R.id.add_iv).performClick();
        android.widget.ListView cuts = split.findViewById(R.id.listView);
        for (int[] clicks : new int[][]{{0, 3}, {1, 5}}) {
            View row = cuts.getAdapter().getView(clicks[0], null, cuts);
            for (int i = 0; i < clicks[1]; i++) {
                row.findViewById(R.id.add_iv).performClick();
            }
        }
        split.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        confirm.requireDialog().findViewById(R.id.ok_btn).performClick();
        awaitCall(cloud, "seperateProduct");
        assertEquals("8", cloudStockOf(cloud, 106));
        assertEquals("3", cloudStockOf(cloud, 101));
        assertEquals("5", cloudStockOf(cloud, 102));
        // the records tab lists the split, its detail the two cuts
        screen.findViewById(R.id.action_1_tv).performClick();
        awaitCall(cloud, "queryProductSeparateLogs");
        android.widget.ListView logs = FlowInTest.shown(screen, "ProductSeparateRecordFragment").requireView().findViewById(R.id.listView);
        assertEquals(1, logs.getAdapter().getCount() - logs.getFooterViewsCount());
        View log = logs.getAdapter().getView(0, null, logs);
        assertEquals("Side 2", ((android.widget.TextView) log.findViewById(R.id.name_tv)).getText() + " " + ((android.widget.TextView) log.findViewById(R.id.separate_qty_tv)).getText());
        log.findViewById(R.id.search_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.widget.ListView made = FlowInTest.shown(screen, "SeparateDetailFragment").requireView().findViewById(R.id.listView);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < made.getAdapter().getCount() - made.getFooterViewsCount(); i++) {
            View row = made.getAdapter().getView(i, null, made);
            items.append(((android.widget.TextView) row.findViewById(R.id.name_tv)).getText()).append(((android.widget.TextView) row.findViewById(R.id.qty_tv)).getText()).append(' ');
        }
        assertEquals("Tea3 Bread5 ", items.toString());
        // the screen is left, so its refresh handler leaves the event bus
        opened.pause().stop().destroy();
    }

    /** Splitting (menu 38) with "print separate product" saved on in an earlier session: the split prints its ticket, and the settings panel shows the box checked. */
    @Test
    public void savedSeparatePrintOptionKept() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        SdkProduct side = new SdkProduct(106, StoreFixture.bread.getSdkCategory(), null, null, "Side", "6900000000066", BigDecimal.ONE,
                BigDecimal.TEN, BigDecimal.TEN, null, null, "side", BigDecimal.TEN, BigDecimal.TEN, "", 0, "", "", "", "", 1, 1, 1, "", 1, "", "");
        ProductDao.getInstance().insertProduct(side, 0, false);
        String now = "2026-12-15 08:00:00";
        DatabaseHelper.getDatabase().execSQL("INSERT INTO separableproduct(userId,uid,productUid,createUserId,createDatetime,sysUpdateDatetime)"
                + " VALUES(?,?,?,?,?,?)", new Object[]{1, 801, 106, 1, now, now});
        DatabaseHelper.getDatabase().execSQL("INSERT INTO separableproductitem(separateUserId,productUid,subProductUid,calcCost,createDatetime,"
                + "sysUpdateDatetime,separateUid) VALUES(?,?,?,?,?,?,?)", new Object[]{1, 106, 101, 1, now, now, 801});
        cloudStock(cloud, new long[]{106, 10}, new long[]{101, 0});
        settings.AppSettings.setPrintSeparateProduct(true);
        try (java.net.ServerSocket printer = CheckoutTest.printerPort()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            printService();
            main.handleActionCode(38);
            org.robolectric.android.controller.ActivityController<ProductSeparateActivity> opened = Robolectric.buildActivity(ProductSeparateActivity.class,
                    org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
            ProductSeparateActivity screen = opened.setup().windowFocusChanged(true).get();
            ShadowLooper.idleMainLooper();
            ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.product_rv)).getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            View split = FlowInTest.shown(screen, "SeparateProductFragment").requireView();
            split.findViewById(R.id.add_iv).performClick();
            android.widget.ListView cuts = split.findViewById(R.id.listView);
            cuts.getAdapter().getView(0, null, cuts).findViewById(R.id.add_iv).performClick();
            split.findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
            ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName())).requireDialog().findViewById(R.id.ok_btn).performClick();
            awaitCall(cloud, "seperateProduct");
            boolean printed = new String(CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1).contains("Side");
            screen.findViewById(R.id.action_2_tv).performClick();
            ShadowLooper.idleMainLooper();
            boolean checked = ((android.widget.CheckBox) FlowInTest.shown(screen, "SeparateSettingFragment").requireView().findViewById(R.id.print_separate_product_cb)).isChecked();
            assertEquals("printed true, box checked true", "printed " + printed + ", box checked " + checked);
            opened.pause().stop().destroy();
        } finally {
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
        }
    }

    /** Package label history (menu 40): this week's two labels are listed; cancelling one marks it cancelled in the cloud and on its row. */
    @Test
    public void packageLabelCancelled() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (long uid : new long[]{9001, 9002}) {
            JsonObject log = new JsonObject();
            log.addProperty("uid", uid);
            log.addProperty("productUid", 103);
            log.addProperty("productName", "Cheese");
            log.addProperty("productBarcode", StoreFixture.CHEESE);
            log.addProperty("quantity", "0.5" + uid % 10);
            log.addProperty("totalAmount", "6.5");
            log.addProperty("operateDateTime", today + " 09:0" + uid % 10 + ":00");
            log.addProperty("state", 0);
            cloud.stock().getAsJsonArray("tagWeighLogs").add(log);
        }
        JsonObject old = cloud.stock().getAsJsonArray("tagWeighLogs").get(0).deepCopy().getAsJsonObject();
        old.addProperty("uid", 9000);
        old.addProperty("operateDateTime", "2020-01-01 09:00:00");
        cloud.stock().getAsJsonArray("tagWeighLogs").add(old);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(40);
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        PackageLabelHistoryActivity history = Robolectric.buildActivity(PackageLabelHistoryActivity.class, next).setup().get();
        history.findViewById(R.id.search_btn).performClick();
        awaitCall(cloud, "queryTagWeighLogs");
        android.widget.ListView list = history.findViewById(R.id.product_ls);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((android.widget.TextView) history.findViewById(R.id.print_cnt_tv)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.cancel_btn).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) history.getSupportFragmentManager()
                .findFragmentByTag(PackageHistoryCancelWarningDialogFragment.class.getName());
        confirm.requireDialog().findViewById(R.id.ok_btn).performClick();
        awaitCall(cloud, "updateTagWeighLogs");
        long cancelled = ((cn.valririo.www.vo.TagWeighLog) row.findViewById(R.id.cancel_btn).getTag()).getUid();
        JsonObject log = null;
        for (com.google.gson.JsonElement e : cloud.stock().getAsJsonArray("tagWeighLogs")) {
            if (e.getAsJsonObject().get("uid").getAsLong() == cancelled) {
                log = e.getAsJsonObject();
            }
        }
        assertEquals(1, log.get("state").getAsInt());
        assertEquals("Ann", log.get("secondDoCashierName").getAsString());
        assertEquals(false, list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_btn).isEnabled());
    }
    /** Discard from the package label history: a cancelled label can't be discarded; discarding a printed one takes its weight off the stock and marks it discarded. */
    @Test
    public void packageLabelDiscarded() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        cloudStock(cloud, new long[]{103, 5});
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (long uid : new long[]{9001, 9002}) {
            JsonObject log = new JsonObject();
            log.addProperty("uid", uid);
            log.addProperty("productUid", 103);
            log.addProperty("productName", "Cheese");
            log.addProperty("quantity", "0.5");
            log.addProperty("operateDateTime", today + " 09:0" + uid % 10 + ":00");
            log.addProperty("state", uid - 9001);
            cloud.stock().getAsJsonArray("tagWeighLogs").add(log);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(40);
        PackageLabelHistoryActivity history = Robolectric.buildActivity(PackageLabelHistoryActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        history.findViewById(R.id.search_btn).performClick();
        awaitCall(cloud, "queryTagWeighLogs");
        android.widget.ListView list = history.findViewById(R.id.product_ls);
        View[] rows = new View[2];
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows[(int) ((cn.valririo.www.vo.TagWeighLog) row.findViewById(R.id.cancel_btn).getTag()).getUid() - 9001] = row;
        }
        assertEquals(false, rows[1].findViewById(R.id.discard_btn).isEnabled());
        rows[0].findViewById(R.id.discard_btn).performClick();
        ShadowLooper.idleMainLooper();
        // a new tap for the dialog's click guard, whatever clock an earlier test left it
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofDays(1));
        DialogFragment confirm = (DialogFragment) history.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        confirm.requireDialog().findViewById(R.id.ok_btn).performClick();
        awaitCall(cloud, "discardInventory/add");
        assertEquals("4.5", cloudStockOf(cloud, 103));
        assertEquals(100, cloud.stock().getAsJsonArray("tagWeighLogs").get(0).getAsJsonObject().get("state").getAsInt());
        assertEquals(1, cloud.stock().getAsJsonArray("discards").size());
    }
    /** Package label history (menu 40): the date row opens the date-range picker; its OK puts the picked range (the start moved to the 1st of its month) on the screen. */
    @Test
    public void packageLabelDateRangePicked() throws Exception {
        StoreFixture.seed();
        CloudSession.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(40);
        PackageLabelHistoryActivity history = Robolectric.buildActivity(PackageLabelHistoryActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        history.findViewById(R.id.date_ll).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog picker = ((DialogFragment) FlowInTest.shown(history, "ValririoStartEndDatePicker")).requireDialog();
        ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.start_day_np)).setValue(1);
        picker.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        java.util.Calendar weekAgo = java.util.Calendar.getInstance();
        weekAgo.add(java.util.Calendar.DATE, -7);
        String start = new java.text.SimpleDateFormat("yyyy-MM-01").format(weekAgo.getTime());
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(start + " - " + today, ((android.widget.TextView) history.findViewById(R.id.date_tv)).getText().toString());
    }
    /** Serial numbers on a goods receipt (digital appliance store): the cloud is asked about each new serial, one typed twice is refused, both are kept on the tea. */
    @Test
    public void serialNumbersTakenIn() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        cloudStock(cloud, new long[]{101, 0});
        app.config.RamStatic.sdkUser.setSecondIndustry("数码家电");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute(userId,productUid,enableSN) VALUES(?,?,?)", new Object[]{1, 101, 1});
        settings.AppSettings.setScanType(1);
        android.app.Activity main = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        app.ui.ActivityLauncher.startRetailFlowIn(main, StoreFixture.cashier);
        Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        RetailFlowInActivity screen = Robolectric.buildActivity(RetailFlowInActivity.class, next).setup().get();
        FlowInTest.scan(screen, StoreFixture.TEA);
        FlowInTest.scan(screen, StoreFixture.TEA);
        android.widget.ListView list = screen.findViewById(R.id.product_lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.sn_selector_ll).performClick();
        ShadowLooper.idleMainLooper();
        View input = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopupProductSNInputFragment) {
                input = f.requireView();
            }
        }
        android.widget.ListView sns = input.findViewById(R.id.snLv);
        String[] typed = {"SN001", "SN001", "SN002"};
        int[] listed = {1, 1, 2};
        for (int n = 0; n < typed.length; n++) {
            ((EditText) input.findViewById(R.id.input_et)).setText(typed[n]);
            input.findViewById(R.id.add_btn).performClick();
            for (int i = 0; i < 200 && sns.getAdapter().getCount() < listed[n]; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
        // SN001 once only: the second was refused before asking the cloud
        assertEquals(2, count(cloud, "queryProductSnVOs"));
        input.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        cn.valririo.www.mo.Product tea = (cn.valririo.www.mo.Product) app.config.RamStatic.session.funProducts.get(0);
        assertEquals("[SN002, SN001]", String.valueOf(tea.getSdkProduct().getProductSns()));
    }
    /** Trace codes at the sale (the sale list's trace-code column): each of two teas takes its code; one already on the other tea is refused; the paid ticket, saved and uploaded, keeps them. */
    @Test
    public void traceCodesTakenAtSale() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        CloudStandIn cloud = CloudSession.signedIn();
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute(userId,productUid,enableTraceabilityCode) VALUES(?,?,?)", new Object[]{1, 101, 1});
        // the column as the sale list's header settings store it
        java.util.List<cn.valririo.www.mo.SalesModelHeader> headers = cn.valririo.www.mo.SalesModelHeader.getDefaultSalesModelHeader();
        headers.get(headers.size() - 1).setSelect(true);
        settings.AppSettings.saveSalesModelHeader(headers);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        android.widget.ListView sale = main.findViewById(R.id.sale_ls);
        for (int i = 0; i < 2; i++) {
            // the guard's click times outlive a test, kept against a clock that starts again
            cn.valririo.www.util.ClickGuard.reset();
            ((EditText) main.findViewById(R.id.keyword_et)).setText(StoreFixture.TEA);
            boundClick(main.findViewById(R.id.search_ib));
            for (int k = 0; k < 10 || app.selling.SellingManager.delayedRecalcRunning && k < 200; k++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
        }
        String[][] typed = {{"TC1"}, {"TC1", "TC2"}};
        for (int line = 0; line < 2; line++) {
            sale.getAdapter().getView(line, null, sale).findViewById(R.id.adapter_trace_code_ll).performClick();
            ShadowLooper.idleMainLooper();
            View pick = StocktakingTest.shown(main, "PopProductTraceCodeSelectFragment").requireView();
            EditText code = pick.findViewById(R.id.keyword_et);
            for (String text : typed[line]) {
                code.setText(text);
                code.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            }
            assertEquals(" 1/1", ((android.widget.TextView) pick.findViewById(R.id.qty_tv)).getText().toString());
            pick.findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        java.util.List<cn.valririo.www.mo.Product> lines = app.config.RamStatic.session.sellingData.products;
        assertEquals("[TC1][TC2]", String.valueOf(lines.get(0).getTraceCodeList()) + lines.get(1).getTraceCodeList());
        boundClick(main.findViewById(R.id.checkout_ll));
        boundClick(main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).requireView().findViewById(R.id.ok_btn));
        awaitCall(cloud, "ticket/add");
        // paid in cash: the saved ticket's items and the ticket the cloud took keep each tea's code
        StringBuilder saved = new StringBuilder();
        try (android.database.Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT productTraceAbilityCodes FROM ticketitem ORDER BY id", null)) {
            while (c.moveToNext()) {
                saved.append(c.getString(0));
            }
        }
        for (com.google.gson.JsonElement item : cloud.records("tickets").get(0).getAsJsonObject().getAsJsonArray("ticketItems")) {
            saved.append(item.getAsJsonObject().get("productTraceAbilityCodes"));
        }
        assertEquals("[\"TC1\"][\"TC2\"][\"TC1\"][\"TC2\"]", saved.toString());
    }
    /** Trace codes at the sale: a tea's saved code, deleted in its trace-code panel and typed again, is taken back as its own. */
    @Test
    public void traceCodeDeletedAndTypedAgainIsTakenBack() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        CloudSession.signedIn();
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute(userId,productUid,enableTraceabilityCode) VALUES(?,?,?)", new Object[]{1, 101, 1});
        java.util.List<cn.valririo.www.mo.SalesModelHeader> headers = cn.valririo.www.mo.SalesModelHeader.getDefaultSalesModelHeader();
        headers.get(headers.size() - 1).setSelect(true);
        settings.AppSettings.saveSalesModelHeader(headers);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        android.widget.ListView sale = main.findViewById(R.id.sale_ls);
        cn.valririo.www.util.ClickGuard.reset();
        ((EditText) main.findViewById(R.id.keyword_et)).setText(StoreFixture.TEA);
        boundClick(main.findViewById(R.id.search_ib));
        for (int k = 0; k < 10 || app.selling.SellingManager.delayedRecalcRunning && k < 200; k++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        String qty = "";
        for (int round = 0; round < 2; round++) {
            sale.getAdapter().getView(0, null, sale).findViewById(R.id.adapter_trace_code_ll).performClick();
            ShadowLooper.idleMainLooper();
            View pick = StocktakingTest.shown(main, "PopProductTraceCodeSelectFragment").requireView();
            if (round == 1) {
                // the second time TC1 is already listed: delete it first
                androidx.recyclerview.widget.RecyclerView codes = pick.findViewById(R.id.trace_code_rv);
                codes.measure(0, 0);
                codes.layout(0, 0, 1000, 1000);
                codes.getChildAt(0).findViewById(R.id.del_iv).performClick();
                ShadowLooper.idleMainLooper();
                qty += ((android.widget.TextView) pick.findViewById(R.id.qty_tv)).getText();
            }
            EditText code = pick.findViewById(R.id.keyword_et);
            code.setText("TC1");
            code.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            qty += ((android.widget.TextView) pick.findViewById(R.id.qty_tv)).getText();
            pick.findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(" 1/1 0/1 1/1", qty);
        assertEquals("[TC1]", String.valueOf(app.config.RamStatic.session.sellingData.products.get(0).getTraceCodeList()));
    }
    /** Labels by creation time (label mode's time filter): none made today is said so; with two made today, the back office's shelf-label template (synced) picked, two labels reach the label printer the settings name. */
    @Test
    public void labelsForProductsMadeToday() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // the back office's shelf-label template, as the sync brings it
        CloudSession.sync(cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate.class);
        config.AppSettings.loadLabelTemplates(); // as the sync's update does
        try (java.net.ServerSocket labelPrinter = labelPrinterPort()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            printService();
            main.handleActionCode(17);
            Robolectric.buildActivity(LabelPrintMenuActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.time_filter_ll).performClick();
            ShadowLooper.idleMainLooper();
            Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            PopupLabelPrintAccordingTimeActivity byTime = Robolectric.buildActivity(PopupLabelPrintAccordingTimeActivity.class, next).setup().get();
            View rows = byTime.findViewById(R.id.product_lv);
            // stock mode off and on again loads the products made since today: none yet
            for (int i = 0; i < 2; i++) {
                boundClick(byTime.findViewById(R.id.tv_stock_num));
            }
            assertEquals(View.GONE, rows.getVisibility());
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            DatabaseHelper.getDatabase().execSQL("UPDATE product SET createdDatetime=? WHERE uid IN (101,102)", new Object[]{now});
            for (int i = 0; i < 2; i++) {
                boundClick(byTime.findViewById(R.id.tv_stock_num));
            }
            assertEquals(2, ((android.widget.ListView) rows).getAdapter().getCount());
            boundClick(byTime.findViewById(R.id.next_btn));
            DialogFragment pick = (DialogFragment) byTime.getSupportFragmentManager().findFragmentByTag(PopLabelTemplateSelectFragment.class.getName());
            android.widget.ListView templates = pick.requireDialog().findViewById(R.id.template_ls);
            templates.performItemClick(null, 0, 0);
            pick.requireDialog().findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
            // the label printer the settings name takes both labels, each with its product's name and price
            assertLabels(labelPrinter, "Tea\\D*10\\.00", "Bread\\D*3\\.50");
        } finally {
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
            cloud.stop();
        }
    }
    /** Labels by category (menu 17): next with no category is refused; both categories' products take their stock as copies; with a label template picked, the labels go to the label printer one job at a time. */
    @Test
    public void labelsByCategoryGoToTheLabelPrinter() throws Exception {
        StoreFixture.seed();
        DatabaseHelper.getDatabase().execSQL("UPDATE product SET stock=CASE uid WHEN 101 THEN 2 WHEN 102 THEN 1 ELSE 0 END");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO labelPrintTemplate(userId,uid,labelType,title,template) VALUES(?,?,?,?,?)",
                new Object[]{1, 3002, 0, "Shelf", "#{商品名称}"});
        config.AppSettings.labelTemplate = null;
        try (java.net.ServerSocket labelPrinter = labelPrinterPort()) {
            // the stock right: copies follow the stock
            MainActivity main = ProductsTest.mainWithRights(1369619075620456481L);
            printService();
            main.handleActionCode(17);
            LabelPrintMenuActivity menu = Robolectric.buildActivity(LabelPrintMenuActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            menu.findViewById(R.id.label_tv).performClick();
            menu.findViewById(R.id.batch_ll).performClick();
            cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PopCategoryMultiSelectActivity byCategory = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PopCategoryMultiSelectActivity.class,
                    org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity()).setup().windowFocusChanged(true).get();
            // nothing picked yet: refused
            byCategory.findViewById(R.id.ok_btn).performClick();
            androidx.recyclerview.widget.RecyclerView categories = byCategory.findViewById(R.id.ctg_rv);
            for (int i = 0; i < 100 && categories.getChildCount() < 2; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                categories.measure(0, 0);
                categories.layout(0, 0, 800, 1200);
            }
            assertEquals(byCategory.getString(R.string.select_category_first), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            categories.getChildAt(0).performClick();
            categories.getChildAt(1).performClick();
            byCategory.findViewById(R.id.ok_btn).performClick();
            Intent next = org.robolectric.Shadows.shadowOf(byCategory).getNextStartedActivity();
            android.app.Activity select = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintProductSelectActivity.class, next).setup().windowFocusChanged(true).get();
            androidx.recyclerview.widget.RecyclerView products = select.findViewById(R.id.product_rv);
            for (int i = 0; i < 100 && (products.getAdapter() == null || products.getAdapter().getItemCount() < 3
                    || ((cn.valririo.www.valririo_pos_android_new.base.BaseActivity) select).isLoadingShown()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(3, products.getAdapter().getItemCount());
            select.findViewById(R.id.print_btn).performClick();
            android.app.Activity printing = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintingActivity.class,
                    org.robolectric.Shadows.shadowOf(select).getNextStartedActivity()).setup().get();
            printing.findViewById(R.id.action_1_tv).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment pick = (DialogFragment) FlowInTest.shown((androidx.fragment.app.FragmentActivity) printing, "PopLabelTemplateSelectDialog");
            ((android.widget.ListView) pick.requireDialog().findViewById(R.id.template_ls)).performItemClick(null, 0, 0);
            pick.requireDialog().findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(3002, config.AppSettings.labelTemplate.getUid());
            printing.findViewById(R.id.start_btn).performClick();
            // each label's copies (the tea's two, the bread's one), one job at a time, as the printer reports each done
            assertLabels(labelPrinter, "Tea", "Tea", "Bread");
        } finally {
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
        }
    }
    /** By promotion (menu 17, labels, promotion): none picked is refused; the tea's 80% promotion gives its label at the promotion price. */
    @Test
    public void labelsByPromotionGoToTheLabelPrinter() throws Exception {
        StoreFixture.seed();
        // the store options, as the sync delivers them (the promotions are read for this store)
        StoreFixture.openShift();
        android.content.ContentValues rule = new android.content.ContentValues();
        rule.put("uid", 301);
        rule.put("userId", 1);
        rule.put("type", "PromotionProductDiscount");
        rule.put("enable", 1);
        rule.put("name", "Tea 80%");
        rule.put("startDatetime", "2020-01-01 00:00:00");
        rule.put("endDatetime", "2099-12-31 23:59:59");
        DatabaseHelper.getDatabase().insert("promotionrule", null, rule);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionproductdiscount(uid,userId,productUid,discount,promotionRuleUid) VALUES(?,?,?,?,?)",
                new Object[]{3011, 1, 101, 80, 301});
        DatabaseHelper.getDatabase().execSQL("INSERT INTO labelPrintTemplate(userId,uid,labelType,title,template) VALUES(?,?,?,?,?)",
                new Object[]{1, 3002, 0, "Shelf", "#{商品名称}"});
        config.AppSettings.labelTemplate = null;
        try (java.net.ServerSocket labelPrinter = labelPrinterPort()) {
            MainActivity main = ProductsTest.mainWithRights(1369619075620456481L);
            printService();
            main.handleActionCode(17);
            LabelPrintMenuActivity menu = Robolectric.buildActivity(LabelPrintMenuActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            menu.findViewById(R.id.label_tv).performClick();
            menu.findViewById(R.id.promotion_ll).performClick();
            android.app.Activity byPromotion = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PopProductPromotionListSelectActivity.class,
                    org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity()).setup().windowFocusChanged(true).get();
            androidx.recyclerview.widget.RecyclerView promotions = byPromotion.findViewById(R.id.promotion_rv);
            for (int i = 0; i < 100 && promotions.getChildCount() < 1; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                promotions.measure(0, 0);
                promotions.layout(0, 0, 800, 1200);
            }
            byPromotion.findViewById(R.id.ok_btn).performClick();
            assertEquals(byPromotion.getString(R.string.select_product_promotion_warn), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            promotions.getChildAt(0).performClick();
            byPromotion.findViewById(R.id.ok_btn).performClick();
            android.app.Activity select = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintProductSelectActivity.class,
                    org.robolectric.Shadows.shadowOf(byPromotion).getNextStartedActivity()).setup().windowFocusChanged(true).get();
            androidx.recyclerview.widget.RecyclerView products = select.findViewById(R.id.product_rv);
            // the list fills on a plain thread, the selection it prints from once the loading shown meanwhile ends
            for (int i = 0; i < 100 && (products.getAdapter() == null || products.getAdapter().getItemCount() < 1
                    || ((cn.valririo.www.valririo_pos_android_new.base.BaseActivity) select).isLoadingShown()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, products.getAdapter().getItemCount());
            assertEquals("8.00", app.config.RamStatic.sellingMrg.funProducts.get(0).getSdkProduct().getSellPrice().setScale(2).toPlainString());
            select.findViewById(R.id.print_btn).performClick();
            android.app.Activity printing = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintingActivity.class,
                    org.robolectric.Shadows.shadowOf(select).getNextStartedActivity()).setup().get();
            printing.findViewById(R.id.action_1_tv).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment pick = (DialogFragment) FlowInTest.shown((androidx.fragment.app.FragmentActivity) printing, "PopLabelTemplateSelectDialog");
            ((android.widget.ListView) pick.requireDialog().findViewById(R.id.template_ls)).performItemClick(null, 0, 0);
            pick.requireDialog().findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
            printing.findViewById(R.id.start_btn).performClick();
            ShadowLooper.idleMainLooper();
            assertLabels(labelPrinter, "Tea");
        } finally {
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
        }
    }
    /** By price schedule (menu 17, labels, price schedule): today's range lists today's schedule only; none picked is refused; its two products reach the label select. */
    @Test
    public void labelsByPriceSchedule() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (String[] row : new String[][]{{today + " 09:00:00", "101", "102"}, {"2020-01-01 09:00:00", "103", "103"}}) {
            JsonObject schedule = com.google.gson.JsonParser.parseString("{\"executionTime\":\"" + row[0] + "\",\"productNum\":2,\"adjustResults\":[{\"productUid\":"
                    + row[1] + "},{\"productUid\":" + row[2] + "}]}").getAsJsonObject();
            cloud.stock().getAsJsonArray("priceSchedules").add(schedule);
        }
        MainActivity main = ProductsTest.mainWithRights(1369619075620456481L);
        main.handleActionCode(17);
        LabelPrintMenuActivity menu = Robolectric.buildActivity(LabelPrintMenuActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.label_tv).performClick();
        menu.findViewById(R.id.adjust_price_order_ll).performClick();
        androidx.fragment.app.FragmentActivity bySchedule = (androidx.fragment.app.FragmentActivity) Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.PopProductPriceScheduleListSelectActivity.class,
                org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity()).setup().get();
        for (int id : new int[]{R.id.start_date_ll, R.id.end_date_ll}) {
            bySchedule.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
            ((DialogFragment) FlowInTest.shown(bySchedule, "ValririoDatePicker")).requireDialog().findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        awaitCall(cloud, "queryProductPriceScheduleDetails");
        bySchedule.findViewById(R.id.ok_btn).performClick();
        assertEquals(bySchedule.getString(R.string.select_product_price_schedule_warn), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        androidx.recyclerview.widget.RecyclerView schedules = bySchedule.findViewById(R.id.schedule_rv);
        schedules.measure(0, 0);
        schedules.layout(0, 0, 800, 1200);
        // the schedule of 2020 lies outside the range: one row and the footer
        assertEquals(2, schedules.getAdapter().getItemCount());
        schedules.getChildAt(0).performClick();
        bySchedule.findViewById(R.id.ok_btn).performClick();
        android.app.Activity select = Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintProductSelectActivity.class,
                org.robolectric.Shadows.shadowOf(bySchedule).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        androidx.recyclerview.widget.RecyclerView products = select.findViewById(R.id.product_rv);
        for (int i = 0; i < 100 && (products.getAdapter() == null || products.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, app.config.RamStatic.sellingMrg.funProducts.size());
        assertEquals(102, app.config.RamStatic.sellingMrg.funProducts.get(1).getSdkProduct().getUid());
    }
    /** Goods receipt (menu 16): next with nothing scanned is refused; with the advance page's "update supplier", a remark and printing on the confirm page, the cloud takes both, the tea's supplier changes, the receipt goes to the printer. */
    @Test
    public void goodsReceiptWithSupplierAndRemarkPrints() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        cloudStock(cloud, new long[]{101, 5}, new long[]{102, 5});
        settings.AppSettings.setScanType(1);
        try (java.net.ServerSocket printer = CheckoutTest.printerPort()) {
            MainActivity main = ProductsTest.mainWithRights(1393235742745002816L);
            printService();
            main.handleActionCode(16);
            RetailFlowInActivity screen = Robolectric.buildActivity(RetailFlowInActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            screen.onWindowFocusChanged(true);
            ProductsTest.waitFor(cloud, "suppliers/get", 1);
            screen.findViewById(R.id.next_btn).performClick();
            ShadowLooper.idleMainLooper();
            ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName())).dismissAllowingStateLoss();
            for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
                FlowInTest.scan(screen, code);
            }
            android.widget.ListView rows = screen.findViewById(R.id.product_lv);
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.supplier_ll).performClick();
            ShadowLooper.idleMainLooper();
            android.widget.ListView suppliers = FlowInTest.shown(screen, "PopupProductSupplierSelector").requireView().findViewById(R.id.supplier_list);
            suppliers.performItemClick(suppliers.getAdapter().getView(0, null, suppliers), 0, 0);
            ShadowLooper.idleMainLooper();
            cn.valririo.www.util.ClickGuard.reset();
            screen.findViewById(R.id.next_btn).performClick();
            ShadowLooper.idleMainLooper();
            View advance = FlowInTest.shown(screen, "PopupFlowInAdvanceFragment").requireView();
            ((android.widget.CheckBox) advance.findViewById(R.id.update_supplier_cb)).setChecked(false);
            boundClick(advance.findViewById(R.id.update_supplier_ll));
            boundClick(advance.findViewById(R.id.remark_ll));
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
            cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInRemarkActivity remark = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInRemarkActivity.class, asked.intent).setup().get();
            ((EditText) remark.findViewById(R.id.remark_et)).setText("second delivery");
            remark.findViewById(R.id.commit_tv).performClick();
            org.robolectric.Shadows.shadowOf(screen).receiveResult(asked.intent, org.robolectric.Shadows.shadowOf(remark).getResultCode(),
                    org.robolectric.Shadows.shadowOf(remark).getResultIntent());
            ShadowLooper.idleMainLooper();
            boundClick(advance.findViewById(R.id.submit_btn));
            ShadowLooper.idleMainLooper();
            View confirm = FlowInTest.shown(screen, "PopupFlowInConfirmFragment").requireView();
            ((android.widget.CheckBox) confirm.findViewById(R.id.checkbox)).setChecked(true);
            confirm.findViewById(R.id.ok_btn).performClick();
            awaitCall(cloud, "stockflows/in");
            JsonObject flow = cloud.records("stockFlows").get(0).getAsJsonObject();
            assertEquals("second delivery 0", flow.get("remark").getAsString() + " " + flow.get("noUpdateProductSupplier").getAsInt());
            JsonObject tea = cloud.table("SyncProduct").get(3).getAsJsonObject();
            assertEquals(flow.getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject().get("supplierUid").getAsLong(), tea.get("supplierUid").getAsLong());
            // the receipt printer the settings name takes the document: ESC @ first
            byte[] sent = CheckoutTest.printed(printer, "\u001dV\u0000");
            assertTrue(java.util.Arrays.toString(sent), sent.length > 5 && sent[0] == 0x1b && sent[1] == 0x40);
        } finally {
            app.log.PrinterManager.getInstance().stop();
            app.log.PrinterManager.getInstance().getPrinters().clear();
        }
    }

    /** Checks that the label printer gets one job a label (initialise first, cut last), each carrying its label's text (a pattern), in turn. */
    static void assertLabels(java.net.ServerSocket printer, String... texts) throws Exception {
        String got = new String(CheckoutTest.printed(printer, "\u001dV\u0000", texts.length), java.nio.charset.StandardCharsets.UTF_8);
        String[] jobs = got.split("(?<=\u001dV\u0000)");
        assertEquals(got, texts.length, jobs.length);
        for (int i = 0; i < texts.length; i++) {
            assertTrue(got, jobs[i].matches("(?s)\u001b@.*" + texts[i] + ".*"));
        }
    }

    /** A printer on this machine's port 9100, the settings' label printer pointed at it (and no receipt printer). */
    static java.net.ServerSocket labelPrinterPort() throws Exception {
        java.net.ServerSocket printer = CheckoutTest.printerPort();
        settings.AppSettings.setPrinterIpInfo("");
        settings.AppSettings.setLabelPrinterIpInfo("127.0.0.1");
        return printer;
    }

    /** The print settings as the account load reads them, then the print service as the app starts it, which registers the printers the settings give (an earlier test may have left it running). */
    static void printService() {
        app.config.PrinterSetup.initPrinterConfig();
        app.log.PrinterManager.getInstance().stop();
        app.log.PrinterManager.getInstance().getPrinters().clear();
        app.log.PrinterManager.getInstance().start();
        ShadowLooper.idleMainLooper();
    }
    /** Purchase request by template (menu 8, new request, template mode): a cashier whose password the cloud does not know gets no page; otherwise the back office's template request page opens with a one-time token (the request is made on that page). */
    @Test
    public void templateRequestOpensTheBackOfficePage() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        MainActivity main = FlowRequestTest.main(1393235742745002815L);
        for (int round = 1; round <= 2; round++) {
            cn.valririo.www.util.ClickGuard.reset();
            main.handleActionCode(8);
            org.robolectric.Shadows.shadowOf(main).receiveResult(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity(), 9870, null);
            ShadowLooper.idleMainLooper();
            ((DialogFragment) StocktakingTest.shown(main, "PopFlowRequestModeSelectDialog")).requireDialog().findViewById(R.id.template_flow_request_ll).performClick();
            ProductsTest.waitFor(cloud, "OauthToken", round);
            if (round == 1) {
                assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
                // the cashier as the cloud knows her
                cn.valririo.www.vo.SdkCashier known = new cn.valririo.www.vo.SdkCashier(1, null, "1001", "1357", "Ann", "", 1, 1, 1, "", "");
                known.setSdkCashierAuths(StoreFixture.cashier.getSdkCashierAuths());
                app.config.RamStatic.cashierData = new cn.valririo.www.mo.CashierData(known);
            }
        }
        Intent page = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("CommWebActivity", page.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(true, page.getStringExtra("args_url").endsWith("&ReturnUrl=/ClientFrame/MelveRel/SelectProductRequestTemplate"));
    }
    /** Stocktaking by template (menu 6 in a retail store, the check type's template check): submitting with nothing counted is refused; the tea and bread counted through the template become the cloud's stock. */
    @Test
    public void templateStocktakingSetsCloudStock() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        cloudStock(cloud, new long[]{101, 20}, new long[]{102, 20});
        String now = "2026-12-15 08:00:00";
        DatabaseHelper.getDatabase().execSQL("INSERT INTO stockTakingTemplate(id,userId,uid,name,enable,productOrderBy,createdDatetime,sysUpdateDatetime) VALUES(?,?,?,?,?,?,?,?)",
                new Object[]{1, 1, 5001, "Shelves", 1, "barcode ASC", now, now});
        for (long category : new long[]{11, 12}) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO stocktakingTemplateSelectionRuleItem(templateUserId,templateUid,entityType,entityKey,includeType,additional)"
                    + " VALUES(?,?,?,?,?,?)", new Object[]{1, 5001, "category", category, 1, 0});
        }
        int posMode = config.AppSettings.posMode;
        config.AppSettings.posMode = 1;
        try {
            MainActivity main = ProductsTest.mainWithRights(1393235705915497972L, 1604401588414652841L);
            main.handleActionCode(6);
            Intent asked = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            android.app.Activity type = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate.SelectCheckTypeActivity.class, asked).setup().get();
            type.findViewById(R.id.template_check_ll).performClick();
            org.robolectric.Shadows.shadowOf(main).receiveResult(asked, org.robolectric.Shadows.shadowOf(type).getResultCode(), null);
            android.app.Activity grid = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate.StocktakingTemplateGridActivity.class,
                    org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            android.widget.GridView templates = grid.findViewById(R.id.template_gv);
            templates.performItemClick(templates.getAdapter().getView(0, null, templates), 0, 0);
            androidx.fragment.app.FragmentActivity check = (androidx.fragment.app.FragmentActivity) Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate.StocktakingTemplateCheckActivity.class,
                    org.robolectric.Shadows.shadowOf(grid).getNextStartedActivity()).setup().windowFocusChanged(true).get();
            awaitCall(cloud, "products/get/stock");
            check.findViewById(R.id.submit_ll).performClick();
            assertEquals(check.getString(R.string.check_car_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            android.widget.ListView products = check.findViewById(R.id.product_ls);
            assertEquals(3, products.getAdapter().getCount());
            for (int i = 0; i < 3; i++) {
                long uid = products.getAdapter().getItemId(i);
                if (uid == 103) {
                    continue;
                }
                products.performItemClick(products.getAdapter().getView(i, null, products), i, uid);
                ShadowLooper.idleMainLooper();
                View input = FlowInTest.shown(check, "PopCheckInputFragment").requireView();
                boundClick(input.findViewById(uid == 101 ? R.id.num_4 : R.id.num_7));
                boundClick(input.findViewById(R.id.num_ok));
            }
            check.findViewById(R.id.submit_ll).performClick();
            ShadowLooper.idleMainLooper();
            // direct commit, then confirm finishing
            for (int i = 0; i < 2; i++) {
                StockMoreTest.ok(check.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()));
            }
            awaitCall(cloud, "stocktaking/add");
            assertEquals("4", cloudStockOf(cloud, 101));
            assertEquals("7", cloudStockOf(cloud, 102));
        } finally {
            config.AppSettings.posMode = posMode;
        }
    }
    /** Product edit (menu 25, the product search's keypad): the tea's barcode opens it for editing; an emptied name is refused; the new name and price reach the cloud on the tea's uid. */
    @Test
    public void productEditedFromTheSearch() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        cloudStock(cloud, new long[]{101, 5});
        MainActivity main = ProductsTest.mainWithRights(1393235727077015344L);
        main.handleActionCode(25);
        android.app.Activity search = Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.activity.product.ProductSearchActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        for (char digit : StoreFixture.TEA.toCharArray()) {
            search.findViewById(R.id.class.getField("num_" + digit).getInt(null)).performClick();
        }
        search.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Activity edit = Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity.class,
                org.robolectric.Shadows.shadowOf(search).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        EditText name = edit.findViewById(R.id.name_et);
        assertEquals("Tea", name.getText().toString());
        for (String typed : new String[]{"", "Green tea"}) {
            name.setText(typed);
            ((EditText) edit.findViewById(R.id.price_et)).setText("12.50");
            Thread.sleep(250); // the screen drops a second tap within 200 ms
            edit.findViewById(R.id.save_ll).performClick();
            ShadowLooper.idleMainLooper();
        }
        awaitCall(cloud, "insertorupdate/");
        // the emptied name sent nothing
        assertEquals(1, count(cloud, "insertorupdate/"));
        JsonObject tea = ProductsTest.find(cloud, "Green tea");
        assertEquals("101 12.5", tea.get("uid").getAsLong() + " " + tea.get("sellPrice").getAsBigDecimal().stripTrailingZeros().toPlainString());
    }
    /** Serial numbers on an incoming transfer (digital appliance store, menu 13): a serial not on the transfer is not taken; accepting two teas with one serial is refused; with both, the cloud takes the teas and their serials. */
    @Test
    public void transferSerialNumbersChecked() throws Exception {
        CloudStandIn cloud = StockMoreTest.cloudWithStock();
        app.config.RamStatic.sdkUser.setSecondIndustry("数码家电");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute(userId,productUid,enableSN) VALUES(?,?,?)", new Object[]{1, 101, 1});
        cn.valririo.www.vo.SdkUser from = new cn.valririo.www.vo.SdkUser(2), to = new cn.valririo.www.vo.SdkUser(1);
        from.setCompany("North store");
        to.setCompany("Main store");
        app.db.SyncTable.getInstance().insertSync(new cn.valririo.www.vo.SdkSync(1, 900, 77, from, to, 16, null, "weekly", "2026-12-14 10:00:00", 0, 0));
        cloud.stock().getAsJsonArray("transfers").add(com.google.gson.JsonParser.parseString("{\"uid\":900,\"confirmed\":0,\"items\":[{\"productUid\":101,\"updateStock\":2}]}"));
        cn.valririo.www.mo.SdkProductCK item = new cn.valririo.www.mo.SdkProductCK(StoreFixture.tea, 900);
        item.setUpdateStock(new BigDecimal("2"));
        item.setVarianceConfirmation(0); // counts and serials are reported
        app.db.ProductCkDao.getInstance().insert(item);
        for (String sn : new String[]{"SN001", "SN002"}) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO melveRelItemSN(userId,melveRelId,melveRelItemId,productUid,SN,operateType,enabled) VALUES(?,?,?,?,?,?,?)",
                    new Object[]{1, 77, 1, 101, sn, 1, 1});
        }
        MainActivity main = ProductsTest.mainWithRights(1718891192022030901L);
        main.handleActionCode(13);
        cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity screen = Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        screen.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        FlowSyncTest.select(screen.findViewById(R.id.order_ls), 900);
        androidx.recyclerview.widget.RecyclerView products = screen.findViewById(R.id.product_ls);
        String[][] typed = {{"SN009", "SN001"}, {"SN002"}};
        for (int round = 0; round < 2; round++) {
            products.measure(0, 0);
            products.layout(0, 0, 1000, 1000);
            products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sn_selector_ll).performClick();
            ShadowLooper.idleMainLooper();
            View check = FlowInTest.shown(screen, "PopupProductSNCheckFragment").requireView();
            for (String sn : typed[round]) {
                ((EditText) check.findViewById(R.id.input_et)).setText(sn);
                check.findViewById(R.id.validate_btn).performClick();
                ShadowLooper.idleMainLooper();
            }
            check.findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
            screen.findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
            if (round == 0) {
                // SN009 was not taken: one serial for two teas
                DialogFragment refused = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
                refused.dismissAllowingStateLoss();
                ShadowLooper.idleMainLooper();
                assertEquals(0, count(cloud, "sync/update/confirmed"));
            }
        }
        awaitCall(cloud, "sync/update/confirmed");
        assertEquals("12", cloudStockOf(cloud, 101));
        assertEquals("[{\"productUid\":101,\"sn\":\"SN001\",\"state\":0},{\"productUid\":101,\"sn\":\"SN002\",\"state\":0}]",
                cloud.stock().getAsJsonArray("productSns").toString());
    }
    /** Serial numbers going out (menu 9, transfer to another store, digital appliance store): the picker offers the tea's serials in stock, an unknown one filters to none, a second tap takes one back; the two picked go out with the tea. */
    @Test
    public void serialNumbersGoOut() throws Exception {
        CloudStandIn cloud = StockMoreTest.cloudWithStock();
        app.config.RamStatic.sdkUser.setSecondIndustry("数码家电");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute(userId,productUid,enableSN) VALUES(?,?,?)", new Object[]{1, 101, 1});
        for (String sn : new String[]{"SN001", "SN002", "SN003"}) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO productSn(userId,productUid,sn,state) VALUES(?,?,?,?)", new Object[]{1, 101, sn, 1});
        }
        MainActivity main = ProductsTest.mainWithRights(1369620170904171735L, 1718891192022030901L);
        main.handleActionCode(9);
        ProductsTest.waitFor(cloud, "queryTransferStore", 1);
        View selector = StocktakingTest.shown(main, "PopupFlowOutStoreSelector").requireView();
        android.widget.ListView stores = selector.findViewById(R.id.store_list);
        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        selector.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        DiscardTest.scan(main, StoreFixture.TEA);
        StockMoreTest.settle();
        View flowInput = StocktakingTest.shown(main, "PopFlowInputFragment").requireView();
        flowInput.findViewById(R.id.num_2).performClick();
        ShadowLooper.idleMainLooper();
        flowInput.findViewById(R.id.num_ok).performClick();
        ShadowLooper.idleMainLooper();
        android.widget.ListView sale = main.findViewById(R.id.sale_ls);
        sale.getAdapter().getView(0, null, sale).findViewById(R.id.adapter_info_6_ll).performClick();
        ShadowLooper.idleMainLooper();
        View pick = StocktakingTest.shown(main, "PopFlowOutSnSelectDialogFragment").requireView();
        android.widget.ListView sns = pick.findViewById(R.id.snLv);
        ((EditText) pick.findViewById(R.id.snEt)).setText("SN9");
        assertEquals(0, sns.getAdapter().getCount());
        ((EditText) pick.findViewById(R.id.snEt)).setText("");
        for (int row : new int[]{0, 1, 1, 2}) {
            sns.performItemClick(sns.getAdapter().getView(row, null, sns), row, 0);
        }
        pick.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        main.checkout();
        ShadowLooper.idleMainLooper();
        StocktakingTest.shown(main, "PopupRemark").requireView().findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && cloud.records("stockFlows").size() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        JsonObject item = cloud.records("stockFlows").get(0).getAsJsonObject().getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject();
        assertEquals("2 [\"SN001\",\"SN003\"]", item.get("updateStock").getAsBigDecimal().stripTrailingZeros().toPlainString() + " " + item.get("sns"));
        assertEquals(2, cloud.stock().getAsJsonArray("productSns").size());
    }
    /**
     * Colour×size (menu 5, multi mode): two stored colours and one typed new (looked up and added in the cloud, which numbers it 03)
     * by two sizes priced on the price screen reach the cloud as six products; saving the prices before any is set is refused.
     */
    @Test
    public void colourSizeMatrixReachesTheCloud() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // colours (type 1) and sizes (type 2) as synced from the cloud
        for (Object[] row : new Object[][]{{"Red", 1, "01"}, {"Blue", 1, "02"}, {"S", 2, "01"}, {"M", 2, "02"}}) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO productColorSizeBase(userId,name,type,number) VALUES(1,?,?,?)", row);
            JsonObject base = new JsonObject();
            base.addProperty("name", (String) row[0]);
            base.addProperty("type", (Integer) row[1]);
            base.addProperty("number", (String) row[2]);
            cloud.table("SyncProductColorSizeBase").add(base);
        }
        MainActivity main = ProductsTest.mainWithRights(1393235727077015344L);
        main.handleActionCode(5);
        android.app.Activity screen = Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.multi_rb).performClick();
        ((EditText) screen.findViewById(R.id.name_et)).setText("Shirt");
        ((EditText) screen.findViewById(R.id.goods_no_et)).setText("A100");
        screen.findViewById(R.id.category_tv).performClick();
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView tree = screen.findViewById(R.id.ctg_rv);
        tree.measure(0, 0);
        tree.layout(0, 0, 800, 1200);
        tree.getChildAt(0).performClick();
        screen.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        // colours, sizes, then the price screen, each handing its result back
        String[][] picks = {{"Red", "Blue", "Green"}, {"S", "M"}};
        int[] openers = {R.id.color_setting_tv, R.id.size_setting_tv, R.id.price_stock_setting_tv};
        for (int k = 0; k < 3; k++) {
            Thread.sleep(250);
            boundClick(screen.findViewById(openers[k]));
            org.robolectric.shadows.ShadowActivity.IntentForResult next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
            Class<? extends android.app.Activity> kind = k < 2 ? cn.valririo.www.valririo_pos_android_new.activity.product.ColorSizeSettingActivity.class
                    : cn.valririo.www.valririo_pos_android_new.activity.product.ProductStockAndPriceSettingActivity.class;
            android.app.Activity pick = Robolectric.buildActivity(kind, next.intent).setup().get();
            if (k < 2) {
                for (String name : picks[k]) {
                    ((EditText) pick.findViewById(R.id.name_et)).setText(name);
                    pick.findViewById(R.id.add_ll).performClick();
                    // a name not stored here is looked up in the cloud, then added there; the reply clears the field
                    for (int i = 0; i < 200 && ((EditText) pick.findViewById(R.id.name_et)).length() > 0; i++) {
                        Thread.sleep(50);
                        ShadowLooper.idleMainLooper();
                    }
                }
                pick.findViewById(R.id.ok_btn).performClick();
            } else {
                pick.findViewById(R.id.save_ll).performClick();
                assertEquals(pick.getString(R.string.product_add_sell_price_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                assertEquals(false, pick.isFinishing());
                ((EditText) pick.findViewById(R.id.sell_price_et)).setText("20");
                ((EditText) pick.findViewById(R.id.buy_price_et)).setText("8");
                ((EditText) pick.findViewById(R.id.stock_et)).setText("3");
                pick.findViewById(R.id.batch_fill_btn).performClick();
                pick.findViewById(R.id.save_ll).performClick();
            }
            org.robolectric.Shadows.shadowOf(screen).receiveResult(next.intent, org.robolectric.Shadows.shadowOf(pick).getResultCode(),
                    org.robolectric.Shadows.shadowOf(pick).getResultIntent());
        }
        Thread.sleep(250);
        boundClick(screen.findViewById(R.id.save_ll));
        awaitCall(cloud, "insertorupdate/");
        java.util.Set<String> saved = new java.util.TreeSet<>();
        for (com.google.gson.JsonElement e : cloud.table("SyncProduct")) {
            if ("Shirt".equals(e.getAsJsonObject().get("name").getAsString())) {
                saved.add(e.getAsJsonObject().get("barcode").getAsString() + " " + e.getAsJsonObject().get("sellPrice").getAsBigDecimal().stripTrailingZeros().toPlainString());
            }
        }
        assertEquals("[A1000101 20, A1000102 20, A1000201 20, A1000202 20, A1000301 20, A1000302 20]", saved.toString());
        // the saved screen closes once its done notice has shown
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(true, screen.isFinishing());
    }
}
