/*
 * Runs a hang socket server and client on this machine and checks that a sale hung twice under the
 * same mark ends as one stored receipt. The test picks a free port and writes it, with the
 * loopback address, into the settings the client reads. It then starts the host before the pad.
 * The sale is built in the shared session, totalled, and sent through HangReceiptManager, and the
 * test polls the receipt table until the host has stored it. Both ends are stopped in finally, so
 * a failing assertion does not leave their sockets open.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.List;

import app.config.RamStatic;
import app.db.HangReceiptDao;
import app.selling.SellingData;
import app.settings.HangReceiptManager;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import testsupport.StoreFixture;

/** An order pad hangs its sale on the host over the LAN; the host's hang socket server keeps it with its lines, once per mark number. */
@RunWith(RobolectricTestRunner.class)
public class HangSocketServerTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void padHangsItsSaleOnTheHost() throws Exception {
        StoreFixture.seed();
        int port;
        // Binding port 0 lets the system pick a free port, and closing it before the host starts
        // frees that number for the host to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // the pad's host setting names this machine
        settings.AppSettings.setServerPortInfo("" + port);
        settings.AppSettings.setServerIpInfo("127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        HangSocketServer host = new HangSocketServer(app);
        host.start();
        HangSocketClient pad = new HangSocketClient(app);
        pad.start();
        try {
            // this till is the order pad: Tea x2 and Bread hung under mark 8, then again under 8
            config.AppSettings.posType = 1;
            SellingData sale = RamStatic.session.sellingData;
            sale.products.add(new Product(StoreFixture.tea, new BigDecimal("2")));
            sale.products.add(new Product(StoreFixture.bread, BigDecimal.ONE));
            // Totals are recalculated before hanging, so the receipt carries the 23.50 checked at
            // the end: Tea at 10.00 twice plus Bread at 3.50.
            RamStatic.session.recalculateSellingTotals(true);
            HangReceiptManager.vallaDorForTable("8", sale, 0);
            // This wait returns once the host has stored the first receipt, so the second hang
            // arrives against an existing mark 8.
            List<HangReceipt> hung = waitForReceipts();
            HangReceiptManager.vallaDorForTable("8", sale, 0);
            // waitForReceipts returns at once when rows already exist, so this sleep is what gives
            // the second hang time to reach the host before the rows are read again.
            Thread.sleep(1500);
            hung = waitForReceipts();

            // One row with both lines means the second hang under mark 8 did not add a receipt
            // beside the first.
            assertEquals(1, hung.size());
            assertEquals("8", hung.get(0).getMarkNO());
            assertEquals(2, hung.get(0).getProducts().size());
            assertEquals(0, new BigDecimal("23.50").compareTo(hung.get(0).getAmount()));
        } finally {
            pad.stop();
            host.stop();
        }
    }

    /**
     * Queries receipts of type 0 every 100 ms, at most 100 times (about 10 s), and stops at the
     * first non-empty result; if none comes, it returns the last query's result, which may be
     * empty.
     */
    private static List<HangReceipt> waitForReceipts() throws InterruptedException {
        List<HangReceipt> receipts = null;
        for (int i = 0; i < 100 && (receipts == null || receipts.isEmpty()); i++) {
            Thread.sleep(100);
            receipts = HangReceiptDao.getInstance().queryReceipts("type=?", new String[]{"0"});
        }
        return receipts;
    }
}
