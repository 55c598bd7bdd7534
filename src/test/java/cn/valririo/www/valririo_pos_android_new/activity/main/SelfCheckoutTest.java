package cn.valririo.www.valririo_pos_android_new.activity.main;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.config.DeviceUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** On the self-checkout screen two scanned products show their total. */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckoutTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void twoScannedProductsShowTheirTotal() throws InterruptedException {
        StoreFixture.seed();
        // the setting the screen asks for before it sells
        config.AppSettings.enableFaceRecognition = true;
        SelfMainActivity self = Robolectric.buildActivity(SelfMainActivity.class).setup().get();
        scan(self, StoreFixture.TEA, 2);
        scan(self, StoreFixture.BREAD, 1);
        assertEquals(2, RamStatic.session.sellingData.products.size());
        assertEquals(DeviceUtil.currencySymbol + "13.5", ((TextView) self.findViewById(R.id.amount_tv)).getText().toString());
    }

    /** The scanner types the code and Enter; a scanner that sends Enter twice at once adds the product once. */
    private static void scan(SelfMainActivity self, String code, int enters) throws InterruptedException {
        EditText input = self.findViewById(R.id.keyword_et);
        input.setText(code);
        for (int i = 0; i < enters; i++) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
