/*
 * Checks that the pick station, once it has the make station's address, forwards a bumped dish to
 * that station over loopback. The test binds its own listening socket on port 8200 to act as the
 * make station, then starts the main activity and pushes a two-dish order through the display's
 * LAN server. It clicks one dish and reads one length-prefixed frame from the socket to check its
 * JSON. The make-station address set at the start is cleared in the outer finally block, so later
 * tests in this JVM see no make station.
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

/** Pick station to make station hand-over, in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class KdsStationsTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * The pick station (process 1) with the make station's address (loopback) hands a bumped dish on to the make
     * station's port 8200 (length-prefixed JSON, action 1); the dish not bumped stays.
     */
    @Test
    public void pickStationPushesBumpedDishToMakeStation() throws Exception {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        // The loopback address makes the pick station connect to the ServerSocket opened on the
        // next line rather than to another device.
        app.prefs.AppSettings.setMakeDevIp("127.0.0.1");
        // The socket is bound before the activity starts, so a push from the pick station finds a
        // listener that is already waiting.
        try (java.net.ServerSocket make = new java.net.ServerSocket(8200, 5, java.net.InetAddress.getLoopbackAddress())) {
            // accept() and the reads below throw a timeout after 20 seconds instead of blocking
            // the test forever when no frame comes.
            make.setSoTimeout(20000);
            org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            MainActivity kds = controller.get();
            kds.onWindowFocusChanged(true);
            ShadowLooper.idleMainLooper();
            try {
                // push writes to the display's LAN server on port 9100 and retries while that
                // server is not yet listening.
                KdsLanServerTest.push("{\"uid\":6190,\"orderState\":0,\"numberName\":\"E6\",\"datetime\":\"2026-12-15 10:00:00\",\"productItems\":["
                        + "{\"uid\":21,\"productUid\":88,\"name\":\"noodles\",\"price\":12.5,\"qty\":1},{\"uid\":22,\"productUid\":89,\"name\":\"rice\",\"price\":8,\"qty\":1}]}");
                View root = kds.getWindow().getDecorView();
                KitchenDisplayTest.waitFor(() -> {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    return KitchenDisplayTest.texts(root).contains("noodles") && KitchenDisplayTest.texts(root).contains("rice");
                });
                // findText returns the row whose parent is a RecyclerView, so that parent is the
                // dish list.
                RecyclerView dishes = (RecyclerView) KitchenDisplayTest.findText(root, "noodles").getParent();
                KitchenDisplayTest.findText(dishes, "noodles").performClick();
                // Runs main-looper work scheduled up to 3.5 seconds ahead, so any delayed step
                // after the click has run before the frame is awaited.
                ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
                String pushed;
                try (java.net.Socket pick = make.accept()) {
                    java.io.DataInputStream in = new java.io.DataInputStream(pick.getInputStream());
                    byte[] length = new byte[4], body;
                    // The frame is a 4-byte length, decoded by ByteUtil.bytesToInt, followed by
                    // that many UTF-8 body bytes. readFully blocks until every byte has arrived or
                    // the stream ends.
                    in.readFully(length);
                    body = new byte[cn.valririo.www.util.ByteUtil.bytesToInt(length)];
                    in.readFully(body);
                    pushed = new String(body, "UTF-8");
                }
                com.google.gson.JsonObject process = com.google.gson.JsonParser.parseString(pushed).getAsJsonObject();
                assertEquals(1, process.get("actionState").getAsInt());
                // Exactly one item is sent: the clicked noodles. The rice, which was not clicked,
                // must not be in the frame.
                assertEquals(1, process.getAsJsonArray("productItemList").size());
                assertEquals("noodles", process.getAsJsonArray("productItemList").get(0).getAsJsonObject().get("name").getAsString());
            } finally {
                controller.pause().stop().destroy();
            }
        } finally {
            app.prefs.AppSettings.setMakeDevIp("");
        }
    }
}
