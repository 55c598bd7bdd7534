package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import app.config.RamStatic;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowInRemarkActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowIn.RetailFlowInActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Goods receipt from the menu (16, with the stock-in right); scanned barcodes fill the list, an unknown one adds nothing; the supplier picked on a row and the remark go with the stock in. */
@RunWith(RobolectricTestRunner.class)
public class FlowInTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void scannedProductsFillTheReceipt() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // Tea is appended before bread, so their cloud rows sit at indexes 3 and 4, the indexes
        // the stock assertions read; each starts at 5.
        for (SdkProduct product : new SdkProduct[]{StoreFixture.tea, StoreFixture.bread}) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", product.getUid());
            row.addProperty("stock", 5);
            cloud.table("SyncProduct").add(row);
        }
        // the screen's scan mode "add one per scan", as its popup stores it
        settings.AppSettings.setScanType(1);
        MainActivity main = ProductsTest.mainWithRights(1393235742745002816L);
        main.handleActionCode(16);
        RetailFlowInActivity screen = Robolectric.buildActivity(RetailFlowInActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.onWindowFocusChanged(true); // loads the suppliers
        ProductsTest.waitFor(cloud, "suppliers/get", 1);
        // With one added per scan, tea, bread, tea gives tea quantity 2 on row 0 and bread 1 on
        // row 1, while "123" matches no product, so two rows remain.
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD, StoreFixture.TEA, "123"}) {
            scan(screen, code);
        }
        assertEquals(2, RamStatic.sellingMrg.funProducts.size());
        assertEquals("Tea", RamStatic.sellingMrg.funProducts.get(0).getSdkProduct().getName());
        assertEquals(2, RamStatic.sellingMrg.funProducts.get(0).getQty().intValue());

        // the tea row's supplier, picked from the store's suppliers
        ListView rows = screen.findViewById(R.id.product_lv);
        // getView with a null convertView inflates a fresh row bound to row 0 (tea), whose
        // supplier area opens the selector popup.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.supplier_ll).performClick();
        ShadowLooper.idleMainLooper();
        ListView suppliers = shown(screen, "PopupProductSupplierSelector").requireView().findViewById(R.id.supplier_list);
        // Picks the first supplier the screen loaded from suppliers/get; the assertion on the
        // stock-flow item expects "Fresh Farms Ltd" there.
        suppliers.performItemClick(suppliers.getAdapter().getView(0, null, suppliers), 0, 0);
        ShadowLooper.idleMainLooper();

        // next; on the advance page a remark (typed on its own screen), submit; OK on the confirm page: the cloud takes the stock in
        screen.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.remark_ll).performClick();
        // The remark screen is started for a result, so the test takes that intent, builds the
        // remark activity from it and later hands its result back with receiveResult. Robolectric
        // does not carry results between activities by itself.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        PopupFlowInRemarkActivity remark = Robolectric.buildActivity(PopupFlowInRemarkActivity.class, asked).setup().get();
        ((EditText) remark.findViewById(R.id.remark_et)).setText("weekly delivery");
        remark.findViewById(R.id.commit_tv).performClick();
        shadowOf(screen).receiveResult(asked, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && (i == 0 || cloud.records("stockFlows").size() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // 5 at seeding plus the 2 scanned teas gives 7.
        assertEquals("7", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
        JsonObject flow = cloud.records("stockFlows").get(0).getAsJsonObject();
        assertEquals("weekly delivery", flow.get("remark").getAsString());
        assertEquals("Fresh Farms Ltd", flow.getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject().get("supplierName").getAsString());
        // the till's side ends on the reply: the dialog closes and the list is emptied for the next receipt
        for (int i = 0; i < 100 && !RamStatic.sellingMrg.funProducts.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The loop above idles in 50 ms steps so delayed posts from the reply handler run, and it
        // stops as soon as the list is empty (at most 5 s).
        assertEquals(0, RamStatic.sellingMrg.funProducts.size());
        // The loading dialog is looked up by its class name as tag; null means it was dismissed
        // after the reply.
        org.junit.Assert.assertNull(screen.getSupportFragmentManager().findFragmentByTag(cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog.class.getName()));
    }

    /** With the quantity typed in the popup: the receipt screen alone takes the count (the main screen beneath is paused). */
    @Test
    public void quantityTypedInThePopupIsTakenOnce() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        for (SdkProduct product : new SdkProduct[]{StoreFixture.tea, StoreFixture.bread}) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", product.getUid());
            row.addProperty("stock", 5);
            cloud.table("SyncProduct").add(row);
        }
        // With this scan type each known code opens the quantity popup instead of adding one
        // directly, as the loop below relies on.
        settings.AppSettings.setScanType(0);
        MainActivity main = ProductsTest.mainWithRights(1393235742745002816L);
        main.handleActionCode(16);
        Intent started = shadowOf(main).getNextStartedActivity();
        // as on a device, the main screen is paused under the receipt screen
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // The main activity is paused before the receipt screen is built, so only the receipt
        // screen acts on the popup's result, which the single counts asserted below check.
        RetailFlowInActivity screen = Robolectric.buildActivity(RetailFlowInActivity.class, started).setup().get();
        screen.onWindowFocusChanged(true);
        ProductsTest.waitFor(cloud, "suppliers/get", 1);
        // Each pair is a code and the key to press. Tea takes 5 and bread 3. "123" has null
        // because it raises a warning instead of the popup.
        for (String[] scanned : new String[][]{{StoreFixture.TEA, "5"}, {"123", null}, {StoreFixture.BREAD, "3"}}) {
            scan(screen, scanned[0]);
            if (scanned[1] == null) {
                // an unknown code: the warning is closed, nothing is added
                ((androidx.fragment.app.DialogFragment) shown(screen, "WarningDialogFragment")).requireDialog().findViewById(R.id.ok_btn).performClick();
                ShadowLooper.idleMainLooper();
                continue;
            }
            android.view.View input = shown(screen, "PopFlowInputFragment").requireView();
            // Only 5 and 3 are ever pressed, so a two-way choice of key is enough.
            input.findViewById(scanned[1].equals("5") ? R.id.num_5 : R.id.num_3).performClick();
            ShadowLooper.idleMainLooper();
            input.findViewById(R.id.num_ok).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, RamStatic.sellingMrg.funProducts.size());
        // Tea's quantity is 5 as typed, not 10, showing the count was applied once.
        assertEquals(5, RamStatic.sellingMrg.funProducts.get(0).getQty().intValue());

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // past the click guard
        screen.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && (i == 0 || cloud.records("stockFlows").size() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Both rows go into one stock flow. The cloud then holds tea 5 + 5 = 10 at index 3 and
        // bread 5 + 3 = 8 at index 4.
        assertEquals(2, cloud.records("stockFlows").get(0).getAsJsonObject().getAsJsonArray("stockFlowsInItems").size());
        assertEquals("10", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
        assertEquals("8", cloud.table("SyncProduct").get(4).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
    }

    /** The sale screen's flow-in list (as MainSellFragment builds it) binds a product without a buy price; its subtotal reads "--". */
    @Test
    public void aProductWithoutBuyPriceIsListed() throws Exception {
        StoreFixture.seed();
        MainActivity main = ProductsTest.mainWithRights(1376879633495704861L);
        // The buy price is cleared before the row exists, so the adapter binds the null case.
        StoreFixture.tea.setBuyPrice(null);
        // Tea is added with quantity 3 to the session list that the adapter is given.
        RamStatic.session.funProducts.add(new cn.valririo.www.mo.Product(StoreFixture.tea, new java.math.BigDecimal("3")));
        app.sale.adapter.ProductFlowAdapter adapter = new app.sale.adapter.ProductFlowAdapter(main, RamStatic.session.funProducts);
        android.view.View row = adapter.getView(0, null, new ListView(main));
        // With no buy price the subtotal shows "--" instead of a computed amount.
        assertEquals("--", ((android.widget.TextView) row.findViewById(R.id.subtotal_tv)).getText().toString());
    }

    @After
    public void leaveTheBus() throws Exception {
        // the screens of a test leave the event bus, so the next test's events reach its own screens only
        java.lang.reflect.Field handlers = com.squareup.otto.Bus.class.getDeclaredField("handlersByType");
        // handlersByType is a private field of otto's Bus, reached by reflection. Clearing it
        // unregisters every handler of the shared BusProvider instance at once.
        handlers.setAccessible(true);
        ((java.util.Map<?, ?>) handlers.get(cn.valririo.www.otto.BusProvider.getInstance())).clear();
        // ClickGuard is static and so carries over from one test to the next; resetting it keeps
        // the next test's first clicks from being judged against this test's last ones.
        cn.valririo.www.util.ClickGuard.reset();
    }

    /**
     * Returns the first fragment whose simple class name matches, so popups are found without
     * importing their classes. A missing one fails the test with an AssertionError naming it.
     */
    static androidx.fragment.app.Fragment shown(androidx.fragment.app.FragmentActivity screen, String name) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    static void scan(Activity screen, String code) {
        EditText input = screen.findViewById(R.id.input_et);
        input.setText(code);
        // Calls the field's editor action listener directly with an Enter key-down, as a scanner's
        // Enter would, and then idles so the lookup and any popup it opens run.
        shadowOf(input).getOnEditorActionListener().onEditorAction(input, 0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
    }
}
