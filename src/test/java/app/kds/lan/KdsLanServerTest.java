package app.kds.lan;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.math.BigDecimal;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;

import app.db.KitchenOrderDao;
import app.kds.widget.GestureLogRepository;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;

/** A kitchen order that the POS pushes to the display's port 9100 is answered and stored with its dishes. */
@RunWith(RobolectricTestRunner.class)
public class KdsLanServerTest {

    @Test
    public void pushedKitchenOrderIsStoredAndAcknowledged() throws Exception {
        GestureLogRepository.handler = new Handler(Looper.getMainLooper());
        KdsLanServer server = KdsLanServer.getInstance(RuntimeEnvironment.getApplication());
        server.start3();
        try {
            assertEquals("receiveSuccess", pushOrder(4711, "A12", "noodles"));
            List<KitchenOrderMo> stored = KitchenOrderDao.getInstance().queryOrders("uid=?", new String[]{"4711"}, true, false);
            assertEquals(1, stored.size());
            assertEquals("A12", stored.get(0).getNumberName());
            // the dish of quantity 2 is stored as a parent with one child per unit
            List<KitchenProductItem> dishes = stored.get(0).getProductItems();
            assertEquals(3, dishes.size());
            assertEquals(1, dishes.get(0).getIsParent());
            assertEquals(0, BigDecimal.ONE.compareTo(dishes.get(1).getQty()));
            assertEquals(dishes.get(0).getUniqueUid(), dishes.get(2).getParentProductUniqueUid());
            assertEquals("A12", dishes.get(2).getNumberName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverEndsWhenThePortIsTaken() throws Exception {
        try (java.net.ServerSocket taken = new java.net.ServerSocket(9100)) {
            KdsLanServer server = KdsLanServer.getInstance(RuntimeEnvironment.getApplication());
            server.start3();
            // the accept loop ends after the failed bind instead of retrying accept() on an unbound socket
            long end = System.currentTimeMillis() + 5000;
            while (acceptThreadAlive() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(false, acceptThreadAlive());
            server.stop();
        }
    }

    private static boolean acceptThreadAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getClass().getName().equals(KdsLanServer.class.getName() + "$AcceptThread")) {
                return true;
            }
        }
        return false;
    }

    /** Pushes a kitchen order of one dish (quantity 2), dated today (the display clears earlier days' orders), to port 9100 as the POS does; returns the display's answer. */
    public static String pushOrder(long uid, String numberName, String dish) throws Exception {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        String order = "{\"uid\":" + uid + ",\"orderState\":0,\"numberName\":\"" + numberName + "\",\"orderType\":\"dine\","
                + "\"datetime\":\"" + today + " 10:00:00\",\"productItems\":[{\"uid\":1,\"productUid\":88,\"name\":\"" + dish + "\",\"price\":12.5,\"qty\":2}]}";
        return push(order);
    }

    /** Pushes a kitchen order's JSON to port 9100 as the POS does; returns the display's answer. */
    public static String push(String order) throws Exception {
        String reply = null;
        for (int attempt = 0; attempt < 50 && reply == null; attempt++) {
            try (Socket pos = new Socket(InetAddress.getLoopbackAddress(), 9100)) {
                OutputStream out = pos.getOutputStream();
                out.write((order + "\n").getBytes(Charset.forName("GB18030")));
                out.flush();
                InputStream in = pos.getInputStream();
                reply = new String(in.readAllBytes(), "UTF-8");
            } catch (java.net.ConnectException notYetListening) {
                Thread.sleep(100);
            }
        }
        return reply;
    }
}
