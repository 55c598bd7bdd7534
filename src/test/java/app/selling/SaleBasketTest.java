package app.selling;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Two products scanned on the sale screen come to their sum; an unknown code is reported and adds nothing. */
@RunWith(RobolectricTestRunner.class)
public class SaleBasketTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void twoScannedProductsGiveTheirSum() throws InterruptedException {
        StoreFixture.seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, "12345");
        DialogFragment notFound = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        // "cancel and scan again"
        notFound.getDialog().findViewById(R.id.cancel_btn).performClick();
        StoreFixture.scan(main, StoreFixture.BREAD);
        SellingData sale = RamStatic.session.sellingData;
        assertEquals(2, sale.products.size());
        assertEquals("13.50", sale.amount.setScale(2).toPlainString());
    }
}
