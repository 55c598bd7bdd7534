/*
 * Checks that saving a member from the edit screen sends her chosen level to the server. The test
 * starts a JDK HttpServer on loopback and points ApiConfig at it. The server answers every request
 * with success, returns two categories for the category path, and passes each updateCustomer body
 * to the test thread through a one-slot queue. The test opens the edit activity with the fixture
 * member, waits for the level label, clicks OK and inspects the captured body.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.net.ApiConfig;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Saving a member's edit sends the member's level back with it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerEditTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void editedMemberKeepsTheLevel() throws Exception {
        StoreFixture.seed();
        // The queue holds one body. A second update that arrives before the first is polled would
        // make add throw inside the handler thread.
        BlockingQueue<String> updates = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which is read back when the URLs are built. A
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read on every request, even when it is not kept, so the exchange
            // is drained before the reply is sent.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = "{\"status\":\"success\"}";
            if (exchange.getRequestURI().getPath().contains("customercategories")) {
                reply = "{\"status\":\"success\",\"result\":[{\"uid\":1,\"name\":\"Silver\",\"discount\":98},"
                        + "{\"uid\":2,\"name\":\"Gold\",\"discount\":95}]}";
            } else if (exchange.getRequestURI().getPath().contains("updateCustomer")) {
                updates.add(body);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is given in encoded bytes, not characters, so it matches what is written
            // next.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            // Both URLs point at the stub server with a trailing slash, so requests built on
            // either base reach it.
            ApiConfig.serviceUrl = ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerEditActivity.class)
                    .putExtra("sdkCustomer", StoreFixture.member());
            ActivityController<CustomerEditActivity> controller = Robolectric.buildActivity(CustomerEditActivity.class, intent).setup();
            controller.windowFocusChanged(true);
            CustomerEditActivity activity = controller.get();
            TextView level = activity.findViewById(R.id.level_tv);
            // The loop waits up to 50 rounds of 100 ms for the label to read Gold, the category
            // with uid 2 in the stub reply. If the label never changes, the loop just ends and the
            // check below fails.
            for (int i = 0; i < 50 && !"Gold".contentEquals(level.getText()); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            activity.findViewById(R.id.ok_btn).performClick();

            String body = null;
            // Each poll blocks up to 100 ms and alternates with main-looper idling, so the save's
            // main-thread steps can run; the wait is about 5 s in all.
            for (int i = 0; i < 50 && body == null; i++) {
                ShadowLooper.idleMainLooper();
                body = updates.poll(100, TimeUnit.MILLISECONDS);
            }
            assertNotNull("no update reached the server", body);
            // Spaces are stripped first. The pattern then accepts either form encoding
            // (customerCategoryUid=2) or JSON with or without quotes. \b stops 2 from matching 20,
            // and (?s) lets .* cross newlines.
            assertTrue(body, body.replace(" ", "").matches("(?s).*\"?customerCategoryUid\"?[=:]\"?2\\b.*"));
        } finally {
            // The stop call sits in finally, so the server and its port are released even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
