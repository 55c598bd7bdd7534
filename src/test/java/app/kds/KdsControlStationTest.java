/*
 * Runs the kitchen display as the control station (process type 4), pushes two orders over the LAN
 * server and clears them through the long-press Enter dialog. It then checks the local order table
 * and the listed dishes. The finally block restores process type 1 and reloads the settings. The
 * food KDS settings page is then opened to toggle and check its two machine-type options.
 */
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

/** The control station's clear-local-orders and the machine-type settings, in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class KdsControlStationTest {
    /**
     * The rule from StoreFixture.clearsAfter() wraps the test.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * On the control station a long press of Enter opens "clear local orders"; one confirm only warns, a second
     * empties the local orders and the list. The machine-type settings page (food KDS) stores its two choices.
     */
    @Test
    public void clearLocalOrdersAndMachineType() throws Exception {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        // the control station, as the general settings store it and leaving them reloads it
        app.prefs.AppSettings.setProcessType(4);
        // Reloading after the stored change makes the display read process type 4 when it starts.
        app.prefs.KdsRuntimeConfig.reloadSettings();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity kds = controller.get();
        kds.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        try {
            // Both orders must show their dishes before the clear, so the later check proves the
            // list was emptied.
            KdsLanServerTest.pushOrder(6180, "D4", "dumplings");
            KdsLanServerTest.pushOrder(6181, "D5", "buns");
            View root = kds.getWindow().getDecorView();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return KitchenDisplayTest.texts(root).contains("dumplings") && KitchenDisplayTest.texts(root).contains("buns");
            });
            // Repeat count 1 with FLAG_LONG_PRESS is how the long press of Enter is sent.
            kds.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER, 1, 0, 0, 0, android.view.KeyEvent.FLAG_LONG_PRESS));
            android.app.Dialog clear = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            clear.findViewById(R.id.confirm_tv).performClick();
            // The first confirm only warns: the dialog stays open and both orders remain in the
            // table.
            assertEquals(true, clear.isShowing());
            assertEquals(2, app.db.KitchenOrderDao.getInstance().queryOrders(null, null).size());
            clear.findViewById(R.id.confirm_tv).performClick();
            assertEquals(false, clear.isShowing());
            // After the second confirm the table is empty at once. The screen list updates later,
            // so it is waited for.
            assertEquals(0, app.db.KitchenOrderDao.getInstance().queryOrders(null, null).size());
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return !KitchenDisplayTest.texts(root).contains("dumplings");
            });
        } finally {
            controller.pause().stop().destroy();
            // The finally block restores process type 1 and merge-in-order off, then reloads, so
            // the stored settings are reset even on failure.
            app.prefs.AppSettings.setProcessType(1);
            app.prefs.AppSettings.setProductMergeInOrder(false);
            app.prefs.KdsRuntimeConfig.reloadSettings();
        }

        config.AppSettings.attributePackages = "kdsV2PospalFood";
        // After the package switch the settings are reloaded again before the settings page opens.
        app.prefs.KdsRuntimeConfig.reloadSettings();
        cn.valririo.www.valririo_pos_android_new.main.SettingActivity settings =
                Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.main.SettingActivity.class, new Intent()).setup().get();
        settings.onWindowFocusChanged(true);
        // The half second of looper time lets the page finish its start-up before the toggles are
        // clicked.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        settings.findViewById(R.id.show_dish_when_preceding_incomplete_tv).performClick();
        settings.findViewById(R.id.can_click_complete_tv).performClick();
        // Each option reads true after one click, and the second view shows as activated.
        assertEquals(true, app.prefs.AppSettings.isShowDishWhenPrecedingIncomplete());
        assertEquals(true, app.prefs.AppSettings.isCanClickCompleteWhenPrecedingIncomplete());
        assertEquals(true, settings.findViewById(R.id.can_click_complete_tv).isActivated());
    }
}
