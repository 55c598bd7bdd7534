package stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** J109 discard (menu 11) switches the sale screen to discard mode; each scan takes a quantity, an unknown code adds nothing. */
@RunWith(RobolectricTestRunner.class)
public class DiscardTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void discardListsScannedProducts() throws Exception {
        StoreFixture.seed();
        cloud.CloudSession.signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(11);
        assertEquals(7, RamStatic.session.mode);
        for (String code : new String[]{StoreFixture.BREAD, StoreFixture.TEA}) {
            // each scan opens the discard input; 3 on its keyboard, OK
            scan(main, code);
            main.findViewById(R.id.num_3).performClick();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.num_ok).performClick();
            ShadowLooper.idleMainLooper();
        }
        scan(main, "404");
        assertEquals(2, RamStatic.session.funProducts.size());
        assertEquals(3, RamStatic.session.funProducts.get(1).getQty().intValue());
    }

    /** a keyboard scanner types the code, then Enter */
    static void scan(MainActivity main, String code) {
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            long now = SystemClock.uptimeMillis();
            main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0, 0, 1, 0));
            main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, key, 0, 0, 1, 0));
        }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }
}
