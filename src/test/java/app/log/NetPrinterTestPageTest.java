package app.log;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import app.printer2.NetworkPrinter;

/** The settings' network printer test sends the app's test page as ESC/POS bytes to the printer's port on this machine. */
@RunWith(RobolectricTestRunner.class)
public class NetPrinterTestPageTest {

    @Test
    public void testPageReachesAListenerOnThisMachine() throws Exception {
        try (ServerSocket listener = new ServerSocket(NetworkPrinter.PORT, 1, InetAddress.getLoopbackAddress())) {
            listener.setSoTimeout(20000);
            PrinterManager.getInstance().testNetPrinter("127.0.0.1", 0);
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (Socket printer = listener.accept()) {
                printer.setSoTimeout(3000);
                InputStream in = printer.getInputStream();
                byte[] buffer = new byte[4096];
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        received.write(buffer, 0, n);
                    }
                } catch (SocketTimeoutException done) {
                    // the printer keeps the socket open until the test ends
                }
            }
            byte[] bytes = received.toByteArray();
            String hex = java.util.Arrays.toString(bytes);
            // ESC @ (initialise) first, GS V 0 (cut) last
            assertTrue(hex, bytes.length > 5 && bytes[0] == 0x1b && bytes[1] == 0x40);
            assertTrue(hex, bytes[bytes.length - 3] == 0x1d && bytes[bytes.length - 2] == 0x56 && bytes[bytes.length - 1] == 0);
        }
    }
}
