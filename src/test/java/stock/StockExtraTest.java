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

    /** Waits (up to 10 s) until the cloud has had a call whose path ends with the given name. */
    static void awaitCall(CloudStandIn cloud, String name) throws InterruptedException {
        for (int i = 0; i < 200 && cloud.calls.stream().noneMatch(c -> c.endsWith(name)); i++) {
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
        assertEquals(0, cloud.calls.stream().filter(c -> c.endsWith("produceWithoutFormula")).count());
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
    /** J102 serial numbers on a goods receipt (digital appliance store): 2 teas need 2 serials; a serial typed twice is refused; both reach the cloud. */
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
        for (String sn : new String[]{"SN001", "SN001", "SN002"}) {
            ((EditText) input.findViewById(R.id.input_et)).setText(sn);
            input.findViewById(R.id.add_btn).performClick();
            awaitCall(cloud, "queryProductSnVOs");
        }
        // SN001 once only: the second was refused before asking the cloud
        assertEquals(2, cloud.calls.stream().filter(c -> c.endsWith("queryProductSnVOs")).count());
        input.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && cloud.records("stockFlows").size() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("2", cloudStockOf(cloud, 101));
        assertEquals("[SN002, SN001]", cloud.stock().getAsJsonArray("productSns").asList().stream()
                .map(e -> e.getAsJsonObject().get("sn").getAsString()).collect(java.util.stream.Collectors.toList()).toString());
    }
}
