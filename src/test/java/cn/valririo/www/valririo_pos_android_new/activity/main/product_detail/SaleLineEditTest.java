package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import java.math.BigDecimal;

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
import cn.valririo.www.mo.Product;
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

        // tapping the line opens its detail
        new ProductDetailNavigator(main).showProductDetail(sale.products.get(0), 0);
        ShadowLooper.idleMainLooper();
        ProductDetailFragmentNew detail = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductDetailFragmentNew) {
                detail = (ProductDetailFragmentNew) f;
            }
        }
        // the keys the main screen hands to it: delete the 1, type 3, Enter
        for (int key : new int[]{KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_ENTER}) {
            detail.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // the sale is recomputed off the main thread
        for (int i = 0; i < 100 && (i == 0 || RamStatic.session.isBusy()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();

        assertEquals(1, sale.products.size());
        assertEquals(0, new BigDecimal("3").compareTo(sale.products.get(0).getQty()));
        assertEquals("30.00", sale.amount.setScale(2).toPlainString());
    }
}
