/*
 * Each test starts the JDK HttpServer on a free loopback port, points ApiConfig.baseUrl at it and
 * calls one RefundRequests method. The server's handler queues the request body, and in the first
 * test the exchange as well, so the test thread can poll for them and check the method, path, JSON
 * fields and headers. Both tests first set a fixed account whose access token is token1, and the
 * signature check relies on that token.
 */
package app.jalsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.net.ApiConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;

/** A refund request built by the app reaches the server as a JSON POST with the account and the token signature. */
@RunWith(RobolectricTestRunner.class)
public class RefundRequestsTest {

    @Test
    public void refundRequestCarriesUrlBodyAndSignedHeaders() throws Exception {
        // Both queues hold one entry. A second request would make add throw inside the handler, so
        // each test expects exactly one call.
        BlockingQueue<HttpExchange> received = new ArrayBlockingQueue<>(1);
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system choose a free port, and the base URL below reads it back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The body is read before the reply is sent, and the exchange is queued only after
            // close, so a polled exchange has been fully answered.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            received.add(exchange);
        });
        server.start();
        try {
            ValririoAccount account = new ValririoAccount();
            account.setAccount("store1");
            account.setPassword("secret");
            ValririoTocken token = new ValririoTocken();
            token.setAccessToken("token1");
            account.setValririoTocken(token);
            // The account goes into RamStatic before restoreAccount is called, and its token1 is
            // what the expected signature is built from below.
            RamStatic.valririoAccount = account;
            ManagerApp.restoreAccount();
            // as the main screen sets it when it opens
            config.AppSettings.decimalPlaces = settings.AppSettings.getScaleDigitType() + 2;
            ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

            // The request may go out on another thread, so the body is polled with a 20 s limit
            // instead of being read at once.
            RefundRequests.refundUnifiedPayment("L1", 7, new BigDecimal("12.5"), "refund");

            String body = bodies.poll(20, TimeUnit.SECONDS);
            HttpExchange exchange = received.poll(5, TimeUnit.SECONDS);
            assertNotNull("no request reached the server", body);
            assertEquals("POST", exchange.getRequestMethod());
            assertEquals("/pos/v1/UnifiedPayment/refund", exchange.getRequestURI().getPath());
            JSONObject json = new JSONObject(body);
            assertEquals("store1", json.getString("account"));
            assertEquals("L1", json.getString("localOrderNo"));
            // When the refund is made by local order number, the paymentId key must be absent, not
            // merely null.
            assertEquals(false, json.has("paymentId"));
            // The amount must read back as the string 12.5.
            assertEquals("12.5", json.getString("totalAmount"));
            String timeStamp = exchange.getRequestHeaders().getFirst("time-stamp");
            assertNotNull(timeStamp);
            assertNotNull(exchange.getRequestHeaders().getFirst("RequestId"));
            // The signature is the uppercase hex MD5 of the raw body, then the time-stamp header,
            // then the access token. For a stamp of 1000 it is md5(body + "1000" + "token1").
            assertEquals(md5(body + timeStamp + "token1"), exchange.getRequestHeaders().getFirst("data-token-signature"));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void unifiedRefundByLocalOrderNoNeedsNoPaymentId() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            ValririoAccount account = new ValririoAccount();
            account.setAccount("store1");
            account.setPassword("secret");
            ValririoTocken token = new ValririoTocken();
            token.setAccessToken("token1");
            account.setValririoTocken(token);
            RamStatic.valririoAccount = account;
            ManagerApp.restoreAccount();
            // This uses the same scale setting as the first test, and enableZeroPrice is also
            // pinned to false before this refund.
            config.AppSettings.decimalPlaces = settings.AppSettings.getScaleDigitType() + 2;
            config.AppSettings.enableZeroPrice = false;
            ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

            // a payment refunded by its local order number, with no payment id known
            RefundRequests.refundWebOrder("L2", null, null, 3, new BigDecimal("8"), "refund", null);

            String body = bodies.poll(20, TimeUnit.SECONDS);
            assertNotNull("no request reached the server", body);
            JSONObject json = new JSONObject(body);
            assertEquals("L2", json.getString("localOrderNo"));
            // Here too paymentId must be absent when only the local order number is given.
            assertEquals(false, json.has("paymentId"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, so byte 0x0a gives "0A" and the 16-byte digest
     * gives 32 characters. The text is hashed as UTF-8, the same charset the handler used to
     * decode the body.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
