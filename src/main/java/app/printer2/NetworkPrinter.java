package app.printer2;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.util.ClickGuard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A printer on the network: the print bytes go over TCP to port 9100 of ipAddress.
 */
public class NetworkPrinter extends AbstractEscPrinter {
    public static final int PORT = 9100;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 5000;

    protected String ipAddress = "";
    protected volatile boolean online;
    private Socket socket;
    private String socketIp;
    private boolean draining;

    public NetworkPrinter(int index) {
        this.index = index;
    }

    public String getIp() {
        return ipAddress;
    }

    /** Opens (or keeps) the socket to ip; false when the printer cannot be reached. */
    public synchronized boolean connectTo(String ip) {
        if (socket != null && !socket.isClosed() && ip.equals(socketIp)) {
            return online;
        }
        closePrinter();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, PORT), CONNECT_TIMEOUT_MS);
            s.setSoTimeout(READ_TIMEOUT_MS);
            socket = s;
            socketIp = ip;
            online = true;
        } catch (IOException e) {
            online = false;
        }
        setConnected(online);
        return online;
    }

    public synchronized void closePrinter() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        socketIp = null;
        online = false;
        setConnected(false);
    }

    @Override
    protected synchronized OutputStream openOutput() {
        if (!connectTo(ipAddress)) {
            return null;
        }
        try {
            return socket.getOutputStream();
        } catch (IOException e) {
            closePrinter();
            return null;
        }
    }

    protected synchronized InputStream openInputStream() throws IOException {
        if (socket == null) {
            throw new IOException("not connected: " + ipAddress + ":" + PORT);
        }
        return socket.getInputStream();
    }

    /** Reads until reply is full or the stream ends, since a reply can arrive in pieces; -1 only when it ends before any byte. */
    protected static int readReply(InputStream in, byte[] reply) throws IOException {
        int read = in.read(reply);
        while (read > -1 && read < reply.length) {
            int n = in.read(reply, read, reply.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return read;
    }

    /** Connects when the address is valid, then waits timeoutMs before the next job. */
    public boolean pauseBeforePrint() {
        if (!ipAddress.equals("") && ClickGuard.isValidIp(ipAddress)) {
            connectTo(ipAddress);
        }
        try {
            Thread.sleep(timeoutMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    public boolean isOnline() {
        return online;
    }

    protected boolean printKitchenOrder(BaseTicketJob job) throws Exception {
        return printJob(job);
    }

    @Override
    protected boolean printQueuedJob(BaseTicketJob job) throws Exception {
        synchronized (this) {
            if (socket != null && closedByPrinter()) {
                closePrinter();
            }
        }
        return printKitchenOrder(job);
    }

    /** True when the printer has closed the kept socket (a printer drops an idle connection): a read meets its end. */
    private boolean closedByPrinter() {
        try {
            if (socket.getInputStream().available() > 0) {
                return false;
            }
            socket.setSoTimeout(1);
            return socket.getInputStream().read() < 0;
        } catch (SocketTimeoutException open) {
            return false;
        } catch (IOException e) {
            return true;
        } finally {
            try {
                socket.setSoTimeout(READ_TIMEOUT_MS);
            } catch (IOException ignored) {
            }
        }
    }

    /** Prints the queued jobs in order; a job that fails is queued again up to getMaxRetries times. */
    @Override
    public void processQueue() {
        synchronized (this) {
            if (draining) {
                return;
            }
            draining = true;
        }
        try {
            printQueuedJobs(true);
        } finally {
            synchronized (this) {
                draining = false;
            }
        }
    }

    @Override
    protected boolean checkConnection() {
        return connectTo(ipAddress);
    }

    @Override
    protected boolean checkPrinterReady() {
        return online;
    }

    @Override
    public void connect() {
        connectTo(ipAddress);
    }

    @Override
    public String getDeviceName() {
        return ipAddress;
    }
}
