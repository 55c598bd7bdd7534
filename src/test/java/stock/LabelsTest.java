/*
 * Two Robolectric tests of label hardware share a login setup. The first opens the settings screen
 * on its label printer row and types an invalid, then a valid address into the text popup. It
 * checks that the address is stored only once another menu row is chosen. The second plays a
 * network label scale: a thread on a free loopback port records each line it gets and answers it,
 * while the test adds a scale through its settings screen, ticks it and pushes PLUs. Fragments
 * shown in dialogs or nested managers are found by a recursive search.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.ScaleDeviceSettingDao;
import app.db.TableHandover;
import app.net.ApiConfig;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDeviceSettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.valririo_pos_android_new.activity.setting.LabelPrinterNew;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopTextInput;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Label printer settings (printer address, checked on entry; stored on leaving the page); a network label scale added in its settings and its PLUs pushed (menu 31). */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    /**
     * Runs before each test: clears the click guard, resets SettingActivity's static launch time
     * to 0 (a static keeps its value between tests in one run), seeds the store, then makes the
     * handover row inserted with the login time the current handover.
     */
    @Before
    public void logIn() throws Exception {
        StoreFixture.clearClickGuard();
        java.lang.reflect.Field open = SettingActivity.class.getDeclaredField("launchTime");
        open.setAccessible(true);
        open.setLong(null, 0);
        StoreFixture.seed();
        RamStatic.cashierData.setLoginDatetime("2026-12-15 08:00:00");
        long handoverId = TableHandover.getInstance().insertHandover(0, "2026-12-15 08:00:00");
        // The handover is read back by its new id, so the current one is the stored row as the
        // database returns it.
        RamStatic.handover = TableHandover.getInstance().queryHandovers("id=?", new String[]{"" + handoverId}).get(0);
        // Network calls go to port 9 on this machine rather than to a remote host.
        ApiConfig.baseUrl = "http://127.0.0.1:9/";
    }

    /**
     * Depth-first: each fragment is checked before its own child manager, so the first match in
     * that order wins; null when no fragment at any depth is of the type.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void labelPrinterAddressIsCheckedAndStored() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView menu = setting.findViewById(R.id.menu_list);
        // The menu titles are a private String array, read by reflection to find the row index.
        java.lang.reflect.Field titles = SettingActivity.class.getDeclaredField("menuTitles");
        titles.setAccessible(true);
        java.util.List<?> menuTitles = Arrays.asList((String[]) titles.get(setting));
        // indexOf gives -1 for a title that isn't listed, so max picks whichever label printer
        // title is there; with titles {A, label printer}, max(1, -1) = 1.
        int row = Math.max(menuTitles.indexOf(setting.getString(R.string.menu_label_printer)),
                menuTitles.indexOf(setting.getString(R.string.menu_price_label_printer)));
        menu.performItemClick(null, row, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(find(setting.getSupportFragmentManager(), LabelPrinterNew.class) != null);

        // The address row opens a PopTextInput dialog, found through the fragment search since it
        // is not a view of the activity.
        setting.findViewById(R.id.printer_ip_ll).performClick();
        ShadowLooper.idleMainLooper();
        PopTextInput input = find(setting.getSupportFragmentManager(), PopTextInput.class);
        ((EditText) input.getDialog().findViewById(R.id.input_et)).setText("127.0.0.300");
        input.getDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(setting.getString(R.string.input_ip_error), ShadowToast.getTextOfLatestToast());
        ((EditText) input.getDialog().findViewById(R.id.input_et)).setText("127.0.0.1");
        input.getDialog().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        // leaving the page for another entry stores it
        menu.performItemClick(null, row == 0 ? 1 : 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("127.0.0.1", settings.AppSettings.getLabelPrinterIpInfo());
    }

    @Test
    public void pluOfTheScaleCategoriesArePushedToTheLabelScale() throws Exception {
        // scale products: 7-digit barcodes with a PLU code, in the categories the scale takes
        DatabaseHelper.getDatabase().execSQL("UPDATE product SET barcode='2000011' WHERE uid=101");
        DatabaseHelper.getDatabase().execSQL("UPDATE product SET barcode='2000028' WHERE uid=102");
        // PLU codes 11 and 12 belong to products 101 and 102, the two pushed below.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute (userId, productUid, pluCode) VALUES (1, 101, '11'), (1, 102, '12')");
        // Port 0 takes any free port, backlog 1, loopback only; the try closes it, which also ends
        // the device thread if it is still waiting.
        try (ServerSocket scalePort = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<String> received = new ArrayList<>();
            // One connection only: every line read is recorded and answered with a 0 line, until
            // the sender closes. Errors, such as the socket closing, end the thread quietly.
            Thread device = new Thread(() -> {
                try (Socket peer = scalePort.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
                    for (String line; (line = in.readLine()) != null; ) {
                        received.add(line);
                        peer.getOutputStream().write("0\r\n".getBytes());
                    }
                } catch (Exception ignored) {
                }
            });
            device.start();

            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            // Action code 31 opens the scale list, built from the intent it would start.
            main.handleActionCode(31);
            Intent next = shadowOf(main).getNextStartedActivity();
            ScaleDevicesActivity scales = Robolectric.buildActivity(ScaleDevicesActivity.class, next).setup().get();
            scales.onWindowFocusChanged(true);
            scales.findViewById(R.id.send_plu_btn).performClick();
            assertEquals("\u8bf7\u9009\u62e9\u8981\u4e0b\u53d1\u7684\u79e4\uff01", ShadowToast.getTextOfLatestToast()); // no scale ticked

            // a new scale: its settings screen, saved first without a port, then with the scale's port
            scales.findViewById(R.id.new_device_ll).performClick();
            Intent opened = shadowOf(scales).getNextStartedActivity();
            ScaleDeviceSettingActivity setting = Robolectric.buildActivity(ScaleDeviceSettingActivity.class, opened).setup().get();
            ((EditText) setting.findViewById(R.id.device_name_et)).setText("Deli scale");
            ((EditText) setting.findViewById(R.id.device_ip_et)).setText("127.0.0.1");
            setting.findViewById(R.id.device_manufacturer_ll).performClick();
            ShadowLooper.idleMainLooper();
            PopValueSelector makers = find(setting.getSupportFragmentManager(), PopValueSelector.class);
            ((ListView) makers.getDialog().findViewById(R.id.lv)).performItemClick(null, 0, 0);
            ShadowLooper.idleMainLooper();
            // The clock moves a second between taps, so no tap falls too close to the previous
            // one.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            setting.findViewById(R.id.ctg_select_iv).performClick(); // every category
            setting.findViewById(R.id.send_auto_cb).findViewById(R.id.checkbox_ll).performClick(); // not sent on saving: by hand
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            setting.findViewById(R.id.save_btn).performClick();
            // The first save, with no port typed, is refused with the port toast.
            assertEquals(setting.getString(R.string.input_device_port), ShadowToast.getTextOfLatestToast());
            ((EditText) setting.findViewById(R.id.device_port_tv)).setText("" + scalePort.getLocalPort());
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            setting.findViewById(R.id.save_btn).performClick();
            // Saving ends off the main thread; this polls up to 100 × 50 ms for the screen to
            // finish.
            for (int i = 0; i < 100 && !setting.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, ScaleDeviceSettingDao.getInstance().querySettings(null, null).size());
            // RESULT_OK goes back to the scale list, which then reloads its devices; the next loop
            // waits up to 5 s for its row.
            shadowOf(scales).receiveResult(opened, android.app.Activity.RESULT_OK, null);
            for (int i = 0; i < 100 && ((androidx.recyclerview.widget.RecyclerView) scales.findViewById(R.id.device_rv)).getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // The first select icon in the tree is the new scale's row, ticking it for the push.
            scales.findViewById(R.id.select_iv).performClick();
            scales.findViewById(R.id.send_plu_btn).performClick();
            // Waits up to 10 s for the scale thread; once it has ended, join also makes its
            // additions to received visible here.
            device.join(10000);
            ShadowLooper.idleMainLooper();
            // One line per scale product, 101 first and 102 second; on a mismatch the line itself
            // is shown as the message.
            assertEquals(2, received.size());
            assertTrue(received.get(0), received.get(0).startsWith("!0V0011A2000011001000"));
            assertTrue(received.get(1), received.get(1).startsWith("!0V0012A2000028000350"));
        }
    }
}
