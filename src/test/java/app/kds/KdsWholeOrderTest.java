package app.kds;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.kds.lan.KdsLanServerTest;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.main.MainActivity;
import testsupport.StoreFixture;

/** The kitchen display's whole-order view and partial finish, in its own JVM: it leaves KDS state behind. */
@RunWith(RobolectricTestRunner.class)
public class KdsWholeOrderTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * A dine-in order (noodles x3, rice) is listed left, a take-away one right; two of the three noodles are
     * finished by quantity (more than are left is refused) and reported to the cloud; in the whole-order view the
     * dine-in order is completed at once and, from the finished tab, cleared. There finishing the last dish of an
     * order asks whether to finish the order, and OK finishes it.
     */
    @Test
    public void partialFinishWholeOrderAndClearFinished() throws Exception {
        // Seeds the store data that the clearsAfter rule removes after the test.
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        // Finish type 2 is what makes a tap on a dish open the quantity keypad used below. Merging
        // in order is what shows noodles x3 as one row with 3 left.
        app.prefs.AppSettings.setDishFinishType(2);
        app.prefs.AppSettings.setProductMergeInOrder(true);
        // Order show type 2 splits orders by isDine: order 6170 (isDine 1) goes to store_rv and
        // order 6171 (isDine 0) goes to take_out_rv.
        app.prefs.AppSettings.setOrderShowType(2);
        CloudStandIn cloud = CloudSession.signedIn();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity kds = controller.get();
        kds.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        try {
            KdsLanServerTest.push("{\"uid\":6170,\"orderState\":0,\"numberName\":\"C1\",\"isDine\":1,\"datetime\":\"2026-12-15 10:00:00\","
                    + "\"productItems\":[{\"uid\":11,\"productUid\":88,\"name\":\"noodles\",\"price\":12.5,\"qty\":3},"
                    + "{\"uid\":12,\"productUid\":89,\"name\":\"rice\",\"price\":8,\"qty\":1}]}");
            KdsLanServerTest.push("{\"uid\":6171,\"orderState\":0,\"numberName\":\"T2\",\"isDine\":0,\"datetime\":\"2026-12-15 10:01:00\","
                    + "\"productItems\":[{\"uid\":13,\"productUid\":90,\"name\":\"soup\",\"price\":6,\"qty\":1}]}");
            // Checking that rice is absent from the take-away list confirms the two orders were
            // split rather than listed together.
            RecyclerView dineIn = kds.findViewById(R.id.store_rv), takeAway = kds.findViewById(R.id.take_out_rv);
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                KitchenDisplayTest.layout(takeAway);
                return KitchenDisplayTest.texts(dineIn).contains("noodles") && KitchenDisplayTest.texts(dineIn).contains("rice")
                        && KitchenDisplayTest.texts(takeAway).contains("soup") && !KitchenDisplayTest.texts(takeAway).contains("rice");
            });
            KitchenDisplayTest.findText(dineIn, "noodles").performClick();
            android.app.Dialog finish = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The keypad starts at 3, the number of noodles still open in the merged row.
            assertEquals("3", ((android.widget.TextView) finish.findViewById(R.id.input_tv)).getText().toString());
            // Finishing 5 when only 3 are left is refused, so OK leaves the dialog showing. Delete
            // followed by 2 then enters an allowed amount.
            finish.findViewById(R.id.num_5).performClick();
            finish.findViewById(R.id.ok_tv).performClick();
            assertEquals(true, finish.isShowing());
            finish.findViewById(R.id.num_del).performClick();
            finish.findViewById(R.id.num_2).performClick();
            finish.findViewById(R.id.ok_tv).performClick();
            // One detail reaches the cloud for this finish, for product 88 with optNum 2.
            KitchenDisplayTest.waitFor(() -> cloud.optDetails().size() == 1);
            com.google.gson.JsonObject detail = cloud.optDetails().get(0).getAsJsonObject();
            assertEquals(88, detail.get("productUid").getAsInt());
            assertEquals(2, detail.get("optNum").getAsInt());
            // The three noodles are stored as child rows (isParent 0), one per unit. Two of the
            // three are now in state 1 and one is still in state 0.
            assertEquals(2, app.db.KitchenProductDao.getInstance().queryItemList("productUid=? and isParent=0 and v2_state=1", new String[]{"88"}).size());
            assertEquals(1, app.db.KitchenProductDao.getInstance().queryItemList("productUid=? and isParent=0 and v2_state=0", new String[]{"88"}).size());

            // the whole-order view: C1 left, T2 right; C1 is completed at once
            cn.valririo.www.util.ClickGuard.reset();
            // The mode button switches both lists to whole-order cards: C1 on the dine-in side and
            // T2 on the take-away side.
            kds.findViewById(R.id.mode_btn).performClick();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                KitchenDisplayTest.layout(takeAway);
                return KitchenDisplayTest.texts(dineIn).contains("C1") && KitchenDisplayTest.texts(takeAway).contains("T2");
            });
            // dine-in W3 (tea, cake); finishing its last dish asks whether to finish the order, and OK finishes it
            KdsLanServerTest.push("{\"uid\":6172,\"orderState\":0,\"numberName\":\"W3\",\"isDine\":1,\"datetime\":\"2026-12-15 10:02:00\","
                    + "\"productItems\":[{\"uid\":14,\"productUid\":91,\"name\":\"tea\",\"price\":5,\"qty\":1},"
                    + "{\"uid\":15,\"productUid\":92,\"name\":\"cake\",\"price\":9,\"qty\":1}]}");
            // The prompt is read from the string resource, so the comparison holds in any locale.
            String askFinish = kds.getString(R.string.product_item_all_complete_if_remove_order);
            for (String dish : new String[]{"tea", "cake"}) {
                KitchenDisplayTest.waitFor(() -> {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    // One card fills the 800-pixel width, so scrolling to the last adapter
                    // position brings the newest order, W3, into the laid-out area.
                    dineIn.scrollToPosition(dineIn.getAdapter().getItemCount() - 1); // one order card fills the width
                    KitchenDisplayTest.layout(dineIn);
                    return KitchenDisplayTest.texts(dineIn).contains(dish);
                });
                // The click guard is reset before each dish click, as it was before the mode
                // button.
                cn.valririo.www.util.ClickGuard.reset();
                KitchenDisplayTest.findText(dineIn, dish).performClick();
                ShadowLooper.idleMainLooper();
                // getLatestDialog can return an older dialog that is already closed. So for tea
                // the check needs isShowing and the prompt text together to be false.
                android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                // only the last dish asks
                assertEquals(dish.equals("cake"), ask.isShowing() && askFinish.equals(((android.widget.TextView) ask.findViewById(R.id.info_tv)).getText().toString()));
            }
            // commit_btn is the OK of the prompt shown after cake, and it finishes W3.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                return KitchenDisplayTest.texts(dineIn).contains("C1") && !KitchenDisplayTest.texts(dineIn).contains("W3");
            });
            // After OK, W3 (uid 6172) is stored in state 1 and has left the active dine-in list.
            assertEquals(1, app.db.KitchenOrderDao.getInstance().queryOrders("uid=? and v2_state=1", new String[]{"6172"}).size());
            // order_pick_tv on C1's card finishes the whole order at once, so C1 disappears from
            // the active list.
            KitchenDisplayTest.findText(dineIn, "C1").findViewById(R.id.order_pick_tv).performClick();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                return !KitchenDisplayTest.texts(dineIn).contains("C1");
            });
            // the finished tab lists C1; "all done" and confirm clear it
            kds.findViewById(R.id.history_btn).performClick();
            // After history_btn, the dine-in list shows finished orders, and C1 must appear there.
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                return KitchenDisplayTest.texts(dineIn).contains("C1");
            });
            // all_done_btn opens a confirmation dialog, and its commit_btn clears the finished
            // orders.
            kds.findViewById(R.id.all_done_btn).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                return !KitchenDisplayTest.texts(dineIn).contains("C1");
            });
            // No order is left in state 1, so both W3 and C1 were cleared.
            assertEquals(0, app.db.KitchenOrderDao.getInstance().queryOrders("v2_state=1", null).size());
        } finally {
            controller.pause().stop().destroy();
            cloud.stop();
            // The mode button changed the operate model, so it is written back here along with the
            // three settings set at the start. The reload applies them.
            app.prefs.AppSettings.setOperateModel("菜品模式");
            app.prefs.AppSettings.setDishFinishType(1);
            app.prefs.AppSettings.setProductMergeInOrder(false);
            app.prefs.AppSettings.setOrderShowType(1);
            app.prefs.KdsRuntimeConfig.reloadSettings();
        }
    }
}
