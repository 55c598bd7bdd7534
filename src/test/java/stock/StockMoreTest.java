package stock;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.RamStatic;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutboundActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Stock and label jobs from the main screen's menu codes and the settings: check-zero and its restore, return to the supplier. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // check-zero first: its sale screen starts with the stock load
public class StockMoreTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    /**
     * Holds the screen opened by main; it stays null in a test that never calls main, which is why
     * closeMain checks it.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> opened;

    @org.junit.Before
    public void clearClickGuard() throws Exception {
        // the click guard keeps the last clicks of the previous test, whose clock ran ahead
        StoreFixture.clearClickGuard();
    }

    @org.junit.After
    public void closeMain() {
        // the main screen's fragments leave the event bus, so the next test's scans reach its own screen only
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    /**
     * Gives the cashier exactly the rights passed, each with an auth of the same id, then creates,
     * starts and resumes the screen and idles the looper so its first fragment is ready.
     */
    MainActivity main(long... rights) {
        // A fresh list, so rights left by the fixture or an earlier test do not carry over.
        StoreFixture.cashier.setSdkCashierAuths(new java.util.ArrayList<>());
        for (long right : rights) {
            StoreFixture.cashier.getSdkCashierAuths().add(new cn.valririo.www.vo.SdkCashierAuth(right, StoreFixture.cashier, new cn.valririo.www.vo.SdkAuth(right, "right"), 1, null, null));
        }
        opened = org.robolectric.Robolectric.buildActivity(MainActivity.class, new android.content.Intent()).setup();
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    static CloudStandIn cloudWithStock() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        for (long uid : new long[]{StoreFixture.tea.getUid(), StoreFixture.bread.getUid()}) {
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("stock", 10);
            cloud.table("SyncProduct").add(row);
        }
        return cloud;
    }

    /**
     * Twenty rounds of a real 50 ms sleep and a looper idle, about one second, so results posted
     * from background threads reach the main thread.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Check-zero (menu 7) takes the counts entered as the products' stock, marked as a check-zero. */
    @Test
    public void checkZeroTakesTheCountsEntered() throws Exception {
        CloudStandIn cloud = cloudWithStock();
        // the cloud holds the till's products only: the check-zero's stock reload would fetch the stand-in's own, whose barcodes the fixture's share
        cloud.table("SyncProduct").asList().subList(0, 3).clear();
        MainActivity main = main(1393235705915497972L, 1604401588414652841L);
        main.handleActionCode(7);
        ShadowLooper.idleMainLooper();
        assertEquals(3, RamStatic.session.mode);
        for (String code : new String[]{StoreFixture.BREAD, StoreFixture.TEA}) {
            DiscardTest.scan(main, code);
            // The keypad is pressed only after the background work started by the scan has had
            // time to post back.
            settle();
            main.findViewById(R.id.num_4).performClick();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.num_ok).performClick();
            ShadowLooper.idleMainLooper();
        }
        // An unknown barcode adds no line (the list stays at 2), and its warning has to be
        // dismissed before checkout.
        DiscardTest.scan(main, "404");
        assertEquals(2, RamStatic.session.funProducts.size());
        ok(StocktakingTest.shown(main, "WarningDialogFragment")); // product not found
        main.checkout();
        ShadowLooper.idleMainLooper();
        Fragment w = StocktakingTest.shown(main, "WarningDialogFragment");
        ok(w);
        // Polls up to 200 × 50 ms, about 10 s, until the first stocktaking record arrives.
        for (int i = 0; i < 200 && cloud.records("stocktakings").size() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Tea's stock goes from 10 to the 4 keyed in.
        assertEquals("4", cloud.table("SyncProduct").get(0).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
        org.junit.Assert.assertNotNull(cloud.records("stocktakings").get(0).getAsJsonObject().get("remark"));
    }

    /** Restore: in a restaurant's check-zero (menu 7) a product put back (the keypad's first function key) is returned to normal sale in the cloud; the counted one is estimated. */
    @Test
    public void restaurantCheckZeroRestoresTheProductPutBack() throws Exception {
        CloudStandIn cloud = cloudWithStock();
        // In the uncut list, index 4 is bread.
        cloud.table("SyncProduct").get(4).getAsJsonObject().addProperty("sellState", 1); // Bread sold out
        // posMode is a static setting, so the finally resets it to 0 and later tests in the same
        // run do not inherit it.
        config.AppSettings.posMode = 1;
        try {
            MainActivity main = main(1393235705915497972L, 1604401588414652841L);
            main.handleActionCode(7);
            ShadowLooper.idleMainLooper();
            for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
                DiscardTest.scan(main, code);
                settle();
                // Tea is counted with keypad 4 and then OK; bread gets only the first function
                // key, with no OK.
                main.findViewById(code.equals(StoreFixture.TEA) ? R.id.num_4 : R.id.num_fun_1).performClick();
                ShadowLooper.idleMainLooper();
                if (code.equals(StoreFixture.TEA)) {
                    main.findViewById(R.id.num_ok).performClick();
                    ShadowLooper.idleMainLooper();
                }
            }
            main.checkout();
            ShadowLooper.idleMainLooper();
            ok(StocktakingTest.shown(main, "WarningDialogFragment"));
            ProductsTest.waitFor(cloud, "updatecatesellstatetonormal", 1);
            // Only tea, the counted product, is estimated; bread's sellState returns to 0.
            assertEquals(1, cloud.records("estimates").get(0).getAsJsonObject().getAsJsonArray("estimateProducts").size());
            assertEquals(0, cloud.table("SyncProduct").get(4).getAsJsonObject().get("sellState").getAsInt());
        } finally {
            config.AppSettings.posMode = 0;
        }
    }

    /** Return to the supplier (menu 35): refused until a supplier is picked; two scanned products then leave the stock, sent as a return (type 14). */
    @Test
    public void returnToTheSupplierTakesTheStockOut() throws Exception {
        CloudStandIn cloud = cloudWithStock();
        // The cashier gets this single right for the outbound menu.
        MainActivity main = main(1818881192022051101L);
        main.handleActionCode(35);
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment type = (androidx.fragment.app.DialogFragment) StocktakingTest.shown(main, "OutBoundTypeSelectDialog");
        android.app.Dialog dialog = type.requireDialog();
        ((android.widget.RadioButton) dialog.findViewById(R.id.supplier_rb)).setChecked(true);
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(main.getString(R.string.select_supplier_first), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.supplier_selector_ll).performClick();
        ProductsTest.waitFor(cloud, "suppliers/get", 1);
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) StocktakingTest.shown(main, "PopValueSelector");
        android.widget.ListView suppliers = picker.requireDialog().findViewById(R.id.lv);
        suppliers.performItemClick(suppliers.getAdapter().getView(0, null, suppliers), 0, 0);
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();

        // The OK only records an intent; Robolectric does not launch the activity, so the test
        // builds OutboundActivity from the recorded intent.
        OutboundActivity screen = org.robolectric.Robolectric.buildActivity(OutboundActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
            ((android.widget.EditText) screen.findViewById(R.id.input_et)).setText(code);
            android.os.SystemClock.sleep(1000); // past the click guard
            screen.findViewById(R.id.search_btn).performClick();
            ShadowLooper.idleMainLooper();
        }
        screen.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        FlowInTest.shown(screen, "PopupRemark").requireView().findViewById(R.id.ok_btn).performClick();
        ProductsTest.waitFor(cloud, "stockflowreturn", 1);
        // Each scan returns one unit, so tea at index 3 and bread at index 4 both go from 10 to 9.
        assertEquals(14, cloud.stock().getAsJsonArray("returns").get(0).getAsJsonObject().get("melverelTypeNumber").getAsInt());
        assertEquals(9, cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsInt());
        assertEquals(9, cloud.table("SyncProduct").get(4).getAsJsonObject().get("stock").getAsInt());
    }

    /**
     * Clicks ok_btn in the fragment's own view or, when the dialog has no content view, in its
     * Dialog. The clock is advanced before the click so the guard accepts it, and again after so
     * the next click is accepted too.
     */
    static void ok(Fragment f) {
        androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) f;
        android.os.SystemClock.sleep(1000); // past the click guard
        View ok = d.getView() != null ? d.getView().findViewById(R.id.ok_btn) : d.getDialog().findViewById(R.id.ok_btn);
        ok.performClick();
        android.os.SystemClock.sleep(1000);
        ShadowLooper.idleMainLooper();
    }
}
