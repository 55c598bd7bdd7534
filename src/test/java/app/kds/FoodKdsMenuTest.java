/*
 * Opens the food KDS main screen through the launcher flow in FoodKdsDishTest, then clicks through
 * its popup menu. The hand-over item must show a dialog whose commit button reads OK, and the
 * sold-out item must start SellOutActivity.
 */
package app.kds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.main.SellOutActivity;
import cn.valririo.www.valririo_pos_android_new.main.food.MainFoodActivity;
import testsupport.StoreFixture;

/** The food kitchen display's main menu, in its own JVM (a KDS screen test per class). */
@RunWith(RobolectricTestRunner.class)
public class FoodKdsMenuTest {
    /**
     * The rule from StoreFixture.clearsAfter() wraps the test.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /** The main screen's menu opens its popup: hand-over asks with a worded OK, sold-out management opens its screen. */
    @Test
    public void mainMenuOpensSoldOutManagement() {
        ActivityController<MainFoodActivity> controller = FoodKdsDishTest.openMainScreen();
        MainFoodActivity kds = controller.get();
        try {
            kds.findViewById(R.id.l).performClick();
            // Idling the main looper runs the work the click posted, so the popup exists before it
            // is looked up.
            ShadowLooper.idleMainLooper();
            // The shadow application keeps the most recent popup window, so the test needs no
            // reference from the activity.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu != null && menu.isShowing());
            menu.getContentView().findViewById(R.id.menu_hand_over_ll).performClick();
            android.app.Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(kds.getString(R.string.ok), ((TextView) ask.findViewById(R.id.commit_btn)).getText().toString());
            // Cancelling the dialog returns to the same menu content, whose sold-out item is
            // clicked next.
            ask.findViewById(R.id.cancel_btn).performClick();
            menu.getContentView().findViewById(R.id.menu_sell_out_ll).performClick();
            // Robolectric records the started intent without launching it, so the test builds
            // SellOutActivity from that intent and checks that its category list is shown.
            android.content.Intent soldOut = shadowOf(kds).getNextStartedActivity();
            assertEquals(SellOutActivity.class.getName(), soldOut.getComponent().getClassName());
            assertTrue(org.robolectric.Robolectric.buildActivity(SellOutActivity.class, soldOut).setup().get().findViewById(R.id.category_rv).isShown());
        } finally {
            // The activity is taken down in lifecycle order even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }
}
