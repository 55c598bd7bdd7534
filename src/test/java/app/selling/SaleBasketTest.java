/*
 * Drives the main sale screen under Robolectric with the fixture's store seeded and checks the
 * basket held in the shared session after each action. Scans go through StoreFixture.scan. Dialogs
 * and the no-code keypad are found by their class-name tags in the fragment manager and clicked as
 * a user would, with the main looper idled so posted work runs. A third test calls the rounding
 * utility directly on a total set by hand.
 */
package app.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import app.adyen.RoundingUtil;
import app.config.RamStatic;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Two products scanned on the sale screen come to their sum, an unknown code is reported and adds nothing; a no-code product sells at the price typed. */
@RunWith(RobolectricTestRunner.class)
public class SaleBasketTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void twoScannedProductsGiveTheirSum() throws InterruptedException {
        StoreFixture.seed();
        // setup() takes the activity through resume; idling the main looper then lets the work it
        // posts on start finish before the first scan.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        StoreFixture.scan(main, StoreFixture.TEA);
        // No seeded product has this code, so the not-found warning opens and the basket keeps its
        // one line.
        StoreFixture.scan(main, "12345");
        DialogFragment notFound = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        // "cancel and scan again"
        notFound.getDialog().findViewById(R.id.cancel_btn).performClick();
        StoreFixture.scan(main, StoreFixture.BREAD);
        SellingData sale = RamStatic.session.sellingData;
        assertEquals(2, sale.products.size());
        // 10.00 for Tea plus 3.50 for Bread gives 13.50; the cancelled unknown code adds nothing.
        assertEquals("13.50", sale.amount.setScale(2).toPlainString());
    }

    @Test
    public void noCodeProductSellsAtTheTypedPrice() throws InterruptedException {
        StoreFixture.seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the sale bar's "no code product"
        main.openNoCodeProduct();
        ShadowLooper.idleMainLooper();
        PopNoCodeProduct pop = (PopNoCodeProduct) main.getSupportFragmentManager().findFragmentByTag(PopNoCodeProduct.class.getName());
        // 0 then OK asks for a free product, which is refused with a toast while the pad stays
        // open.
        keys(pop, R.id.num_0, R.id.num_ok);
        // a price of 0 is refused
        assertTrue(ShadowToast.showedToast(main.getString(R.string.no_code_product_not_free)));
        // Delete removes the 0, so the price entered is 5.
        keys(pop, R.id.num_del, R.id.num_5, R.id.num_ok);
        SellingData sale = RamStatic.session.sellingData;
        // the basket is recalculated in the background
        for (int i = 0; i < 100 && sale.amount.signum() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(1, sale.products.size());
        assertEquals(main.getString(R.string.no_code_product), sale.products.get(0).getSdkProduct().getName());
        assertEquals("5.00", sale.amount.setScale(2).toPlainString());
    }

    @Test
    public void wipeToTensLowersTheTotal() {
        StoreFixture.seed();
        RamStatic.sellingMrg.sellingData.amount = new BigDecimal("129.96");
        DiscountContext context = new DiscountContext();
        DiscountResult result = new DiscountResult(context, null);
        // With the rounding starting at zero, the result is the wipe alone: 129.96 - 120 = 9.96.
        result.setRounding(BigDecimal.ZERO);
        // 129.96 wiped to whole tens is 120, never 130
        assertEquals("9.96", RoundingUtil.INSTANCE.calculateRounding(context, result, RoundingType.WIPE_ZERO_YUAN).toPlainString());
    }

    /**
     * Clicks each key in order, so a key sequence reads as typed.
     */
    private static void keys(PopNoCodeProduct pop, int... ids) {
        for (int id : ids) {
            pop.getView().findViewById(id).performClick();
            // the keys take one click per main-loop turn
            ShadowLooper.idleMainLooper();
        }
    }
}
