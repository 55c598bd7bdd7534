package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/** Stock jobs behind the login: packing cases (J98), production (J99), splitting (J100), batches (J102), package labels (J112), print history (J113), the quick label's other entries (J111). */
@RunWith(RobolectricTestRunner.class)
public class StockExtraTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    /** How many calls the cloud has had whose path ends with the given name (read under the lock it records them under). */
    static long count(CloudStandIn cloud, String name) {
        synchronized (cloud) {
            return cloud.calls.stream().filter(c -> c.endsWith(name)).count();
        }
    }

    /** Waits (up to 10 s) until the cloud has had a call whose path ends with the given name. */
    static void awaitCall(CloudStandIn cloud, String name) throws InterruptedException {
        for (int i = 0; i < 200 && count(cloud, name) == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    /** J98 pack direction (menu 29, case tab): 24 teas packed by a rule of 12 become 2 boxes; 30 teas (2.5 boxes) are refused. */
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

    /** J99 production (menu 10): the produce list comes from the cloud's config; OK with nothing chosen sends nothing; 2 breads and 1 tea raise their stock. */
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

    /** J100 splitting (menu 38): a side of 10 is split, 2 used, into 3 teas and 5 breads; OK with no quantity is refused. */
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
        // the screen is left, so its refresh handler leaves the event bus
        opened.pause().stop().destroy();
    }

    /** J112 package label history (menu 40): this week's two labels are listed; cancelling one marks it cancelled in the cloud and on its row. */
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
    /** J112 discard from the package label history: a cancelled label can't be discarded; discarding a printed one takes its weight off the stock and marks it discarded. */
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
    /** J102 serial numbers on a goods receipt (digital appliance store): the cloud is asked about each new serial, one typed twice is refused, both are kept on the tea. */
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
    /** J102 trace codes at the sale (the sale list's trace-code column): each of two teas takes its code; one already on the other tea is refused; the paid ticket, saved and uploaded, keeps them. */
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
    /** J111 labels by creation time (label mode's time filter): none made today is said so; with two made today, a template picked, two label jobs go to the label printer. */
    @Test
    public void labelsForProductsMadeToday() throws Exception {
        StoreFixture.seed();
        app.net.ApiConfig.baseUrl = "http://127.0.0.1:9/";
        DatabaseHelper.getDatabase().execSQL("INSERT INTO labelPrintTemplate(userId,uid,labelType,title,template) VALUES(?,?,?,?,?)",
                new Object[]{1, 3001, 0, "Shelf", "#{商品名称}"});
        app.printer2.NetworkPrinter labelPrinter = new app.printer2.NetworkPrinter(0);
        labelPrinter.addJob(new app.printer2.PrintTaskEntry(cn.valririo.www.hardware.printer.oject.AsyncTaskRunner.class, 0L));
        app.log.PrinterManager.getInstance().addPrinter(labelPrinter);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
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
            assertEquals(2, labelPrinter.getPrintQueue().size());
        } finally {
            app.log.PrinterManager.getInstance().getPrinters().clear();
        }
    }
}
