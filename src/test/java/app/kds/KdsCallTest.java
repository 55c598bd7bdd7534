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

/** Call codes scanned at the till, in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class KdsCallTest {
    /**
     * The rule from StoreFixture.clearsAfter() wraps the test.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * Two numbers wait on the number display (loopback); the printed call code of P12, scanned at the till, calls
     * it (status 10 in the store's queue, "ready" list on the display); a second scan, once it is picked up, takes it
     * off the display and out of the queue; an unknown number calls nothing.
     */
    @Test
    public void scannedCallCodeCallsAndRemovesANumber() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        CloudStandIn cloud = CloudSession.signedIn();
        java.util.List<String> shown = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        // Try-with-resources closes the socket when the test ends, which makes accept throw and
        // ends the reader thread.
        try (java.net.ServerSocket display = new java.net.ServerSocket(9300, 5, java.net.InetAddress.getLoopbackAddress())) {
            Thread tv = new Thread(() -> {
                while (!display.isClosed()) {
                    try (java.net.Socket push = display.accept()) {
                        // Each push is read to end of stream, so one connection is stored as one
                        // whole message.
                        shown.add(new String(push.getInputStream().readAllBytes(), "UTF-8"));
                    } catch (java.io.IOException closed) {
                        return;
                    }
                }
            });
            tv.start();
            // This points the display address at loopback, where the socket above listens.
            settings.AppSettings.setBrightTvIpInfo("127.0.0.1");
            // stored nowhere: how a second call of a called number is taken (1: taken off the display)
            settings.DevicePrefs.huacaiKds = true;
            app.settings.OptionsStore.putString("tvCallOperate", "1");
            for (String number : new String[]{"P12", "P13"}) {
                cn.valririo.www.mo.kdsV2Valririo.TvMarkVo mark = new cn.valririo.www.mo.kdsV2Valririo.TvMarkVo();
                // The uid is the number's hash code, so P12 and P13 get different uids.
                mark.setUid(number.hashCode());
                mark.setNumberName(number);
                mark.setDateTime(cn.valririo.www.util.DateUtil.getNowDateTime());
                app.log.TvMarkFun.getInstance().saveAndPush(mark);
            }
            KitchenDisplayTest.waitFor(() -> cloud.queuingNumbers().size() == 2);
            cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity main =
                    Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            // The unknown P99 is scanned first. P13 still showing status 0 afterwards confirms it
            // called nothing.
            scanKeys(main, "kds://huacai?p=P99");
            scanKeys(main, "kds://huacai?p=P12");
            KitchenDisplayTest.waitFor(() -> "10".equals(queued(cloud, "P12")));
            assertEquals("0", queued(cloud, "P13"));
            // This waits for a push that has a non-empty wait list and a called entry.
            KitchenDisplayTest.waitFor(() -> lastShown(shown).contains("\"waitTvMarkVoList\":[{") && lastShown(shown).contains("\"callTvMarkVo\""));
            // This checks the text after the first waitTvMarkVoList key, which includes the called
            // entry.
            assertEquals(true, lastShown(shown).split("waitTvMarkVoList")[1].contains("P12"));
            // A second scan of the called number takes it off the display, so only P13 stays
            // queued.
            scanKeys(main, "kds://huacai?p=P12");
            KitchenDisplayTest.waitFor(() -> cloud.queuingNumbers().size() == 1);
            assertEquals("P13", cloud.queuingNumbers().get(0).getAsJsonObject().get("numberName").getAsString());
        } finally {
            // The display address and the flag are static settings, so they are reset even when
            // the test fails.
            settings.AppSettings.setBrightTvIpInfo("");
            settings.DevicePrefs.huacaiKds = false;
            cloud.stop();
        }
    }

    /** The status of a number in the store's queue. */
    private static String queued(CloudStandIn cloud, String number) {
        // Returns the status as a string, or null when the number is not queued.
        for (com.google.gson.JsonElement e : cloud.queuingNumbers()) {
            if (number.equals(e.getAsJsonObject().get("numberName").getAsString())) {
                return e.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    private static String lastShown(java.util.List<String> shown) {
        // The synchronized list locks itself, so holding its lock keeps the isEmpty check and get
        // together while the reader thread adds. An empty list gives "".
        synchronized (shown) {
            return shown.isEmpty() ? "" : shown.get(shown.size() - 1);
        }
    }

    /** A keyboard-wedge scanner types the code (capitals and ':' '?' with Shift), then Enter. */
    private static void scanKeys(android.app.Activity main, String code) throws InterruptedException {
        // A letter maps to KEYCODE_A plus its offset, so p gives KEYCODE_A + 15, and a digit maps
        // to KEYCODE_0 plus its value. The colon uses the semicolon key and = uses its own key.
        // Every other character uses the slash key, so / and ? differ only by Shift.
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? android.view.KeyEvent.KEYCODE_ENTER
                    : Character.isLetter(c) ? android.view.KeyEvent.KEYCODE_A + Character.toLowerCase(c) - 'a'
                    : Character.isDigit(c) ? android.view.KeyEvent.KEYCODE_0 + c - '0'
                    : c == ':' ? android.view.KeyEvent.KEYCODE_SEMICOLON : c == '=' ? android.view.KeyEvent.KEYCODE_EQUALS : android.view.KeyEvent.KEYCODE_SLASH;
            // Shift is set for capitals, the colon and the question mark, as a US layout types
            // them.
            int meta = Character.isUpperCase(c) || c == ':' || c == '?' ? android.view.KeyEvent.META_SHIFT_ON | android.view.KeyEvent.META_SHIFT_LEFT_ON : 0;
            long now = android.os.SystemClock.uptimeMillis();
            // Each character is sent as a down then an up event with the same timestamps, repeat 0
            // and device id 1.
            main.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, key, 0, meta, 1, 0));
            main.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP, key, 0, meta, 1, 0));
        }
        // Ten rounds of 100 ms looper time and 50 ms real sleep let the work started by the scan
        // run.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
