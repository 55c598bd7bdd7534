package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import cloud.CloudStandIn;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.valririo_pos_android_new.activity.history.discard.DiscardHistoryActivity;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Discard (menu 11) switches the sale screen to discard mode; each scan takes a quantity and a reason, an unknown code adds nothing. */
@RunWith(RobolectricTestRunner.class)
public class DiscardTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    /** Two scanned products with a reason are submitted; the cloud lowers their stock and the history lists the discard. */
    @Test
    public void discardOfScannedProductsReachesTheCloud() throws Exception {
        CloudStandIn cloud = StockMoreTest.cloudWithStock();
        MainActivity main = ProductsTest.mainWithRights(1618890087942351499L); // may submit a discard directly
        SyncDiscardReason broken = new SyncDiscardReason();
        broken.setUid(61L);
        broken.setDetail("Broken");
        broken.setEnable(1);
        RamStatic.discardReasons = new ArrayList<>(Collections.singletonList(broken));
        main.handleActionCode(11);
        assertEquals(7, RamStatic.session.mode);
        for (String code : new String[]{StoreFixture.BREAD, StoreFixture.TEA}) {
            // each scan opens the discard input (its reason the first one); 3 on its keyboard, OK
            scan(main, code);
            main.findViewById(R.id.num_3).performClick();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.num_ok).performClick();
            ShadowLooper.idleMainLooper();
        }
        scan(main, "404");
        assertEquals(2, RamStatic.session.funProducts.size());

        // checkout opens the discard list; submit, then "submit" on the confirm popup
        main.checkout();
        ShadowLooper.idleMainLooper();
        Fragment list = StocktakingTest.shown(main, "PopupDiscardProduct");
        list.requireView().findViewById(R.id.submit_ll).performClick();
        ShadowLooper.idleMainLooper();
        list.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.submit_ll).performClick();
        ProductsTest.waitFor(cloud, "discardinventory/add", 1);
        JsonObject discard = cloud.stock().getAsJsonArray("discards").get(0).getAsJsonObject();
        assertEquals("Broken", discard.getAsJsonArray("items").get(1).getAsJsonObject().get("reason").getAsString());
        assertEquals("7", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());

        // the discard page's history lists it
        main.findViewById(R.id.discard_history_tv).performClick();
        DiscardHistoryActivity history = Robolectric.buildActivity(DiscardHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ProductsTest.waitFor(cloud, "querydiscardinventorypage", 1);
        assertEquals(1, ((RecyclerView) history.getListFragment().requireView()).getAdapter().getItemCount() - 1);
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
