/*
 * Drives the settings screen's account page through a manual product sync, and checks that a group
 * of tables synced in one request fetches more than one page. Both tests run against the cloud
 * that CloudSession.signedIn starts and stop it before asserting. The first test taps through the
 * PopManualSync dialog found by dialog, then polls the local product table until the synced row
 * appears. The second test grows the cloud's SyncAuth table past one page, runs CloudSession.sync
 * directly and counts the local auth table.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.db.ProductDao;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;
import testsupport.StoreFixture;

/** The account page's manual sync (settings, as the main menu opens it): the products come down from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class ManualSyncTest {
    /**
     * StoreFixture.clearsAfter wipes the store after each test, so every test seeds it again
     * first.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    @Test
    public void productsSyncedByHand() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // The extra "target" value picks the page SettingActivity opens on; the test relies on
        // that page holding data_sync_tv.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("target", -12347)).setup().get();
        // Focus is reported by hand before any tap, and the one-second idles after each step let
        // posted work on the page run.
        settings.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.findViewById(R.id.data_sync_tv).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View choice = dialog(settings, "PopManualSync");
        // nothing chosen: the dialog asks for a choice
        choice.findViewById(R.id.ok_btn).performClick();
        // An OK with no data type ticked only shows a toast, so the dialog is still up for the
        // next clicks on the same view.
        assertEquals(settings.getString(R.string.select_sync_data_warning), ShadowToast.getTextOfLatestToast());
        choice.findViewById(R.id.product_ll).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        choice.findViewById(R.id.ok_btn).performClick();

        // The sync finishes in the background, so this polls every 20 ms for up to 30 seconds of
        // wall time, idling the main looper each round so results posted to it are handled.
        long end = System.currentTimeMillis() + 30000;
        String name = null;
        while (name == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // Several rows may share the barcode; only the one with uid 1001 counts, and name
            // stays null until it arrives.
            for (SdkProduct p : ProductDao.getInstance().queryByBarcode("6900000000011")) {
                name = p.getUid() == 1001 ? p.getName() : name;
            }
        }
        // The cloud is stopped before the assert, so a failed assert does not leave it running.
        cloud.stop();
        assertEquals("Orange Juice 1L", name);
    }

    /** A group of tables synced in one request: its first table, past one page of 2000 rows, comes down whole. */
    @Test
    public void firstTableOfAGroupPastOnePageIsSyncedWhole() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // The loop starts at the table's current size, so it tops the table up to 2001 rows
        // whatever the seed left. That is one row more than a 2000-row page, which forces a second
        // page.
        for (int i = cloud.table("SyncAuth").size(); i < 2001; i++) {
            com.google.gson.JsonObject auth = new com.google.gson.JsonObject();
            auth.addProperty("uid", 900000 + i);
            auth.addProperty("userId", 3001);
            auth.addProperty("name", "auth " + i);
            cloud.table("SyncAuth").add(auth);
        }
        // SyncAuth is passed first, which makes it the group's first table;
        // SyncLabelPrintingTemplate goes in the same request.
        CloudSession.sync(cn.garravan.valririo.sync.entity.SyncAuth.class, cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate.class);
        cloud.stop();
        android.database.Cursor count = app.db.DatabaseHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM auth", null);
        count.moveToFirst();
        // All 2001 rows must be stored locally; a sync that stopped after one page would leave
        // 2000.
        assertEquals(2001, count.getInt(0));
        count.close();
    }

    /**
     * Finds a DialogFragment by simple class name and returns its dialog window's decor view, or
     * null when no fragment matches. Each top fragment's children are searched before the top
     * fragment itself.
     */
    private static View dialog(androidx.fragment.app.FragmentActivity activity, String name) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c.getClass().getSimpleName().equals(name)) {
                    Dialog d = ((DialogFragment) c).getDialog();
                    return d.getWindow().getDecorView();
                }
            }
            if (f.getClass().getSimpleName().equals(name)) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }
}
