package app.selling;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
        scan(main, StoreFixture.TEA);
        scan(main, "12345");
        DialogFragment notFound = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        // "cancel and scan again"
        notFound.getDialog().findViewById(R.id.cancel_btn).performClick();
        scan(main, StoreFixture.BREAD);
        SellingData sale = RamStatic.session.sellingData;
        assertEquals(2, sale.products.size());
        assertEquals("13.50", sale.amount.setScale(2).toPlainString());
    }

    /** A scanner types the code, then Enter. */
    private static void scan(MainActivity main, String code) throws InterruptedException {
        for (char c : (code + "\n").toCharArray()) {
            int keyCode = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            long now = SystemClock.uptimeMillis();
            // device 1: a physical scanner, not an injected key
            main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 1, 0));
            main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0, 1, 0));
        }
        // the basket is recalculated in the background, then the next queued scan is taken
        for (int i = 0; i < 10 || SellingManager.delayedRecalcRunning && i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
