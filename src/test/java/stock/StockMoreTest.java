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
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Stock and label jobs from the main screen's menu codes and the settings: check-zero (J96). */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // check-zero first: its sale screen starts with the stock load
public class StockMoreTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    private org.robolectric.android.controller.ActivityController<MainActivity> opened;

    @org.junit.After
    public void closeMain() {
        // the main screen's fragments leave the event bus, so the next test's scans reach its own screen only
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    MainActivity main(long... rights) {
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

    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** J96: check-zero (menu 7) takes the counts entered as the products' stock, marked as a check-zero. */
    @Test
    public void checkZeroTakesTheCountsEntered() throws Exception {
        CloudStandIn cloud = cloudWithStock();
        MainActivity main = main(1393235705915497972L, 1604401588414652841L);
        main.handleActionCode(7);
        ShadowLooper.idleMainLooper();
        assertEquals(3, RamStatic.session.mode);
        for (String code : new String[]{StoreFixture.BREAD, StoreFixture.TEA}) {
            DiscardTest.scan(main, code);
            settle();
            main.findViewById(R.id.num_4).performClick();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.num_ok).performClick();
            ShadowLooper.idleMainLooper();
        }
        DiscardTest.scan(main, "404");
        assertEquals(2, RamStatic.session.funProducts.size());
        ok(StocktakingTest.shown(main, "WarningDialogFragment")); // product not found
        main.checkout();
        ShadowLooper.idleMainLooper();
        Fragment w = StocktakingTest.shown(main, "WarningDialogFragment");
        ok(w);
        for (int i = 0; i < 200 && cloud.records("stocktakings").size() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("4", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
        org.junit.Assert.assertNotNull(cloud.records("stocktakings").get(0).getAsJsonObject().get("remark"));
    }

    static void ok(Fragment f) {
        androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) f;
        android.os.SystemClock.sleep(1000); // past the click guard
        View ok = d.getView() != null ? d.getView().findViewById(R.id.ok_btn) : d.getDialog().findViewById(R.id.ok_btn);
        ok.performClick();
        android.os.SystemClock.sleep(1000);
        ShadowLooper.idleMainLooper();
    }
}
