/*
 * Sends queued display events to a remote display over TCP. The static offerEvent adds events to a
 * shared queue. The daemon thread created by start runs a loop that takes one event at a time,
 * opens a fresh connection to socketDomain:port, and writes a length-prefixed UTF-8 JSON frame. It
 * then waits for a "success" acknowledgement. start must run before events are accepted, because
 * it replaces the queue. stop clears the queue and closes the socket so the loop exits and
 * releases its streams.
 */
package app.log;

import android.content.Context;
import android.os.SystemClock;

import settings.AppSettings;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import log.Logger2;
import app.settings.OptionsStore;

public class ClientDisplayClient implements Service2, Runnable {

    /**
     * 队列取到空时等待的时间(ms)
     */
    private static final int QUEUE_EMPTY_WAIT_MS = 100;
    private final Gson gson = JsonUtil.getGson();
    private int port;
    private Context context;
    private volatile boolean running = true;
    private Socket socket;
    /**
     * Static, so the constructor, start and the run thread all see the address read from the
     * "clientDisplayIp" option.
     */
    public static String socketDomain;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private DataInputStream dataInputStream = null;
    /**
     * Static because offerEvent is static; start swaps in a new queue, dropping anything offered
     * earlier, and stop sets it to null, after which offerEvent silently discards events.
     */
    private static volatile Queue<ClientDisplayEvent> pendingEvents = new ConcurrentLinkedQueue<>();

    public ClientDisplayClient(Context context) {
        this.context = context;
        socketDomain = OptionsStore.getStringOrDefault("clientDisplayIp", "");
    }

    public static void offerEvent(ClientDisplayEvent clientDisplayEvent) {
        Logger2.info("TTTTTTTT offerClientDisplayEvent");
        if (pendingEvents != null) {
            pendingEvents.offer(clientDisplayEvent);
        }
    }

    /**
     * readUTF expects a two-byte length followed by modified UTF-8 text; with the 10 s read
     * timeout a silent peer ends in an exception, and any reply other than "success" throws so run
     * keeps the event.
     */
    private void readAckData() throws Exception {
        Logger2.info("readAckData start");
        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            inputStream = socket.getInputStream();
            dataInputStream = new DataInputStream(inputStream);
            String ackData = dataInputStream.readUTF();
            Logger2.info("ackData = " + ackData);
            if (ackData.equals("success")) {
                Logger2.info("readAckData ok");
            } else {
                throw new SocketException("反馈数据出错！");
            }
        }
    }

    /**
     * The frame is the length prefix from ByteUtil.intToBytes followed by the JSON bytes; the
     * prefix counts bytes, not characters, so a two-character Chinese string carries a length of
     * 6.
     */
    private synchronized void writeShowData(ClientDisplayEvent showData) throws Exception {
        Logger2.info("ClientDisplayClientFun writeShowData socket isClosed = " + socket.isClosed() + ", isConnected = " + socket.isConnected() + ", isOutputShutdown = " + socket.isOutputShutdown());
        if (!socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
            outputStream = socket.getOutputStream();
            // 转为json后传输
            String showDataStr = gson.toJson(showData);
            Logger2.info("ClientDisplayClientFun writeShowData = " + showDataStr);
            byte[] showDataStrByte = showDataStr.getBytes("UTF-8");
            outputStream.write(ByteUtil.intToBytes(showDataStrByte.length));
            outputStream.write(showDataStrByte);
            outputStream.flush();
            Logger2.info("ClientDisplayClientFun writeShowData write!");
        } else {
            Logger2.info("ClientDisplayClientFun writeShowData error");
        }
    }

    @Override
    public void run() {
        ClientDisplayEvent clientDisplayEvent = null;
        // True means the next pass polls a new event; it stays false after a failed send so the
        // held event is sent again.
        boolean waitPop = true;
        while (running) {
            Queue<ClientDisplayEvent> events = pendingEvents;
            // A held event is retried only while the queue is non-empty, so after the last event
            // fails the retry waits until another event is offered.
            if (events != null && !events.isEmpty()) {
                if (waitPop) {
                    clientDisplayEvent = events.poll();
                    Logger2.info("TTTTTTTT clientDisplayEvents.poll");
                    waitPop = false;
                }

                if (clientDisplayEvent != null) {
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        // Each event gets its own connection; the previous socket is closed first,
                        // so only one is open at a time.
                        socket = new Socket();
                        if (socket == null) {
                            throw new SocketException("本机连接出错");
                        }
                        InetSocketAddress socketAddress = new InetSocketAddress(socketDomain, port);
                        socket.connect(socketAddress, 10000);
                        // 设置读取超时时间,10秒
                        socket.setSoTimeout(10000);
                        socket.setTcpNoDelay(true);

                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        dataInputStream = new DataInputStream(inputStream);

                        writeShowData(clientDisplayEvent);
                        Logger2.info("TTTTTTTT writeShowData end");
                        readAckData();
                        Logger2.info("TTTTTTTT readAckData end");
                        // Set only after the acknowledgement is read, so any exception during
                        // connect, write or ack leaves the same event to be resent.
                        waitPop = true;
                    } catch (SocketException e) {
                        Logger2.error(e);
                    } catch (Exception e) {
                        Logger2.error(e);
                    } catch (OutOfMemoryError e) {
                        Logger2.info(e);
                    }
                    // Pauses 100 ms after every attempt, successful or not, which caps the send
                    // rate.
                    SystemClock.sleep(100);
                }

            } else {
                SystemClock.sleep(QUEUE_EMPTY_WAIT_MS);
            }
        }

        // Reached only after running turns false; the streams and socket from the last attempt are
        // closed here.
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e1) {
            Logger2.error(e1);
        }
    }

    @Override
    public void start() {
        Logger2.info("TTTTTTTT ClientDisplayClientFun, SOCKET_DOMAIN = " + socketDomain);
        // Without a non-empty, valid IP no thread is started and running is cleared, so the client
        // stays idle.
        if (socketDomain == null || socketDomain.equals("")||!ClickGuard.isValidIp(socketDomain)) {
            running = false;
            return;
        }

        Logger2.info("TTTTTTTT ClientDisplayClientFun start");
        pendingEvents = new ConcurrentLinkedQueue<>();
        String SOCKET_PORT = OptionsStore.getStringOrDefault("clientDisplayPort", "");
        if (StringUtil2.isEmpty(SOCKET_PORT)) {
            SOCKET_PORT = "9602";
        }
        // The port option defaults to 9602 when empty; a non-numeric value makes parseInt throw
        // out of start before the thread exists.
        port = Integer.parseInt(SOCKET_PORT);
        Logger2.info("TTTTTTTT ClientDisplayClientFun, SOCKET_PORT = " + port);
        Thread thread = new Thread(this);
        // Daemon, so the sender thread never keeps the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void stop() {
        // 停止消息服务，并断开连接
        pendingEvents = null;
        running = false;

        // Closing the socket makes a connect or read blocked in the run thread throw, letting the
        // loop see running is false and exit.
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e1) {
                Logger2.error(e1);
            }
        }
    }
}
