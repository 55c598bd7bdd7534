package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.KeyEvent;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import androidx.fragment.app.Fragment;

import app.adapter.ProductDetailNavigator;
import app.config.RamStatic;
import app.selling.SellingData;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailFragment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import testsupport.StoreFixture;

/** A sale line opened from the main screen takes a new quantity from the keys and keeps it as one line. */
@RunWith(RobolectricTestRunner.class)
public class SaleLineEditTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void lineEditChangesItsQuantity() throws Exception {
        StoreFixture.seed();
        SellingData sale = RamStatic.session.sellingData;
        sale.products.add(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ProductDetailFragmentNew detail = openLine(main, sale);
        // the keys the main screen hands to it: delete the 1, type 3, Enter
        keys(detail, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_ENTER);
        settle();
        assertEquals(1, sale.products.size());
        assertEquals(0, new BigDecimal("3").compareTo(sale.products.get(0).getQty()));
        assertEquals("30.00", sale.amount.setScale(2).toPlainString());
    }

    /** J12: menu code 46 (quick ordering) opens the sale screen again in simple mode, in the sale's mode. */
    @Test
    public void quickOrderingOpensTheSaleScreenInSimpleMode() {
        StoreFixture.seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(46);
        Intent started = shadowOf(main).getNextStartedActivity();
        MainActivity quick = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(config.AppSettings.enableSimpleMode);
        boolean saleScreen = false;
        for (Fragment f : quick.getSupportFragmentManager().getFragments()) {
            saleScreen |= f instanceof MainSearchFragment;
        }
        assertTrue(saleScreen);
    }

    /** J72: the member's QR (store 1, card M0001) read by the scan head on the member screen attaches her to the sale. */
    @Test
    public void memberQrAttachesTheMemberToTheSale() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        String appType = config.AppSettings.appType;
        config.AppSettings.appType = "sunmiT1mini";
        cn.valririo.www.util.ClickGuard.reset("");
        cn.valririo.www.util.ClickGuard.reset("searchInput");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.customer_rl).performClick();
        idle(6);
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        shown.get(shown.size() - 1).getView().findViewById(R.id.scan_mode_ib).performClick();
        idle(6);

        // the scan head (a stand-in) reads the member's code
        InputEvent scan = new InputEvent();
        scan.setType(7);
        scan.setResultType(3);
        scan.setData(java.util.Base64.getEncoder().encodeToString("1_M0001".getBytes("UTF-8")));
        BusProvider.getInstance().post(scan);
        CustomerDetailFragment detail = null;
        for (int i = 0; i < 30 && detail == null; i++) {
            idle(1);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                detail = f instanceof CustomerDetailFragment ? (CustomerDetailFragment) f : detail;
            }
        }
        detail.getView().findViewById(R.id.choose_btn).performClick();
        ShadowLooper.idleMainLooper();
        config.AppSettings.appType = appType;
        cloud.stop();

        assertEquals("M0001", RamStatic.session.sellingData.customer.getNumber());
    }

    /** Taps the sale's first line on the main screen: its detail opens. */
    private static ProductDetailFragmentNew openLine(MainActivity main, SellingData sale) {
        new ProductDetailNavigator(main).showProductDetail(sale.products.get(0), 0);
        ShadowLooper.idleMainLooper();
        ProductDetailFragmentNew detail = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductDetailFragmentNew) {
                detail = (ProductDetailFragmentNew) f;
            }
        }
        return detail;
    }

    /** The keys the main screen hands to the open detail. */
    private static void keys(ProductDetailFragmentNew detail, int... codes) {
        for (int key : codes) {
            detail.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    /** The sale is recomputed off the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100 && (i == 0 || RamStatic.session.isBusy()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
