package app.weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.db.TakeoutOrderDao;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.verification.VerificationFragment;
import cn.valririo.www.valririo_pos_android_new.activity.verification.WebOrderVerificationDetailFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/**
 * Behind a logged-in cashier: the verification screen (menu code 24) takes a web order's number by
 * hand, shows the order from the cloud and verifies it: the order is received, made ready and completed
 * there, then marked as picked up. A blank entry opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebOrderVerificationTest {
    /**
     * Clears what the store fixture seeded once each test has run.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    @Test
    public void typedOrderNumberIsVerified() throws Exception {
        StoreFixture.seed();
        // the success sound is played through Robolectric's media player, which needs its clip's length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Signs in only after seeding, and before the activity is built, so that setup finds the
        // account and hosts in place.
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            config.AppSettings.savedMode = 1;
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            // Runs the action code before the fragment lookup; the idle after it lets the fragment
            // transaction commit so the lookup can find it.
            main.handleActionCode(24);
            ShadowLooper.idleMainLooper();
            View screen = fragment(main, VerificationFragment.class).getView();
            click(screen.findViewById(R.id.hand_input_tv));
            TextView keyword = screen.findViewById(R.id.keyword_et);
            keyword.setText("'");
            click(screen.findViewById(R.id.ok_btn));
            // This first entry must leave the detail screen closed.
            assertEquals(null, fragment(main, WebOrderVerificationDetailFragment.class));

            keyword.setText("W2612150001");
            click(screen.findViewById(R.id.ok_btn));
            WebOrderVerificationDetailFragment detail = fragment(main, WebOrderVerificationDetailFragment.class);
            // The order is loaded asynchronously, so the test polls until the product name shows
            // in the detail view.
            waitFor(() -> texts(detail.getView()).contains("Sourdough Loaf"));
            click(detail.getView().findViewById(R.id.confirm_ll));
            // received, made ready and completed in the cloud, then marked as picked up there
            waitFor(() -> fragment(main, WebOrderVerificationDetailFragment.class) == null);
            String calls = cloud.calls.toString();
            // Only the tail is checked, so calls made earlier by sign-in or by loading the order
            // don't matter; the closing bracket pins these four as the very last calls, in this
            // order, and the message shows the full list on failure.
            assertTrue(calls, calls.endsWith("pos/v1_02/order/NewOrderReceived, orderService/orderReceived, orderService/orderComplete, pos/v1/productOrder/completeOrder]"));
            // Reads back the stored order by its number, taking the first of at most one row.
            assertEquals(Integer.valueOf(4), TakeoutOrderDao.getInstance().queryOrdersLimit("orderNo=?", new String[]{"W2612150001"}, 1).get(0).getState());
        } finally {
            cloud.stop();
        }
    }

    /**
     * Returns the first fragment of that type held by the activity's fragment manager, or null
     * when there is none, which is how the test tells that the detail screen has closed.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static void click(View view) {
        // Advances the looper clock one second and runs what falls due, so the view is settled
        // before the click; the idle after it runs whatever the click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects text depth first, one line per non-empty TextView: a layout holding "A", an empty
     * view and a nested group with "B" gives "A\nB\n".
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Polls against the real clock with a 20-second deadline, because cloud answers arrive from
     * other threads; a condition that is already true returns at once.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idles the main looper so results posted from background threads are delivered before
            // the next check.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
