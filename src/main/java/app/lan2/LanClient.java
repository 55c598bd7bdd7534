/*
 * Maintains one TCP link to a LAN host and exchanges JSON text over it. connect and every retry go
 * through scheduleConnect. It opens the socket on the client's scheduler and wraps it in a
 * LanConnection whose callbacks feed onMessage and the drop handler. It then builds a fresh sender
 * and chunk receiver and starts a ping timer. Acks, pings and pongs are handled inline, and other
 * messages are reassembled and handed to the listener. The volatile running, connecting and linkUp
 * flags coordinate the scheduler thread, the heartbeat thread, connection callbacks and callers.
 */
package app.lan2;

import app.lan.ChunkAssembler;
import app.lan.LanConnection;
import app.lan.LanExecutors;
import app.lan.LanLog;
import app.lan.MessageDeduper;
import app.lan.ReliableSender;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LanClient {
    private final String host;
    private final int port;
    private final ClientListener listener;
    private final boolean autoReconnect;

    /**
     * Replaced on each successful connect and read from the heartbeat thread and callbacks, hence
     * volatile.
     */
    private volatile LanConnection connection;
    private ReliableSender reliableSender;
    private ChunkAssembler businessReceiver;

    /**
     * Cleared only by disconnect; queued connect tasks and scheduleReconnect check it first, so a
     * stop wins over any pending retry.
     */
    private volatile boolean running = true;
    private volatile boolean connecting = false;
    private volatile boolean linkUp = false;
    private final ScheduledExecutorService executor = LanExecutors.newNamedScheduler("lan-client");
    private final Random random = new Random();
    private ScheduledExecutorService heartbeatExecutor;
    private volatile long lastPongTime = System.currentTimeMillis();

    // 监听器接口
    public interface ClientListener {
        void onConnected();
        void onDisconnected(Exception e);
        void onServerMessage(String msg);
    }

    public LanClient(String host, int port, ClientListener listener, boolean autoReconnect) {
        this.host = host;
        this.port = port;
        this.listener = listener;
        this.autoReconnect = autoReconnect;
    }


    // ===== 方法 =====

    private void scheduleConnect(long delay) {
        // Only one attempt may be queued at a time; a request made while one is queued is dropped,
        // not deferred.
        if (connecting) {
            LanLog.warn("[CLIENT] already connecting, skip");
            return;
        }
        connecting = true;

        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Cleared before the attempt so that a failure in this same task can queue the
                // next retry; scheduleConnect would skip it while the flag is still set.
                connecting = false;
                if (!running) return;
                try {
                    Socket socket = new Socket();
                    LanLog.info("[CLIENT] connecting " + host + ":" + port);
                    // Gives up after 3000 ms, so an unreachable host lands in the catch block and
                    // the retry path instead of holding the scheduler.
                    socket.connect(new InetSocketAddress(host, port), 3000);

                    connection = new LanConnection(socket, new LanConnection.ConnectionListener() {
                        @Override
                        public void onMessage(String jsonStr) {
                            LanClient.this.onMessage(jsonStr);
                        }
                        @Override
                        public void onError(Exception e) {
                            // Marks the link down first so isConnected turns false before the
                            // listener hears about the drop.
                            linkUp = false;
                            if (reliableSender != null) reliableSender.pause();
                            LanLog.warn("[CLIENT] disconnected: " + e);
                            stopHeartbeat();
                            if (listener != null) listener.onDisconnected(e);
                            if (autoReconnect) scheduleReconnect();
                            else LanLog.warn("[CLIENT] autoReconnect disabled, stop reconnecting (let manager rediscover host)");
                        }
                    });

                    // A new sender and receiver are built for every connection rather than reused
                    // from the previous link.
                    reliableSender = new ReliableSender(connection, null);
                    reliableSender.resume(connection);
                    businessReceiver = new ChunkAssembler(new MessageDeduper(2000));
                    // Reset before the heartbeat starts; otherwise a pong time from an earlier
                    // dead link could exceed the 20 s limit at the first check and close this
                    // fresh connection.
                    lastPongTime = System.currentTimeMillis();
                    startHeartbeat();
                    // Set only after the sender, receiver and heartbeat exist, so isConnected
                    // never reports a half-built link.
                    linkUp = true;
                    if (listener != null) listener.onConnected();
                    LanLog.info("[CLIENT] connected OK");
                } catch (Exception e) {
                    LanLog.warn("[CLIENT] connect failed: " + e);
                    // With auto-reconnect on, a failed attempt is not reported to the listener; it
                    // hears onDisconnected only for a drop after a successful connect.
                    if (autoReconnect) scheduleReconnect();
                    else {
                        LanLog.warn("[CLIENT] autoReconnect disabled, stop reconnecting (let manager rediscover host)");
                        if (listener != null) {
                            try { listener.onDisconnected(e); } catch (Exception ignored) {}
                        }
                    }
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void onMessage(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // A missing type becomes the empty string, which matches no control type and falls
            // through to the chunk receiver.
            String type = obj.optString("type", "");

            if ("ack".equals(type)) {
                if (reliableSender != null) reliableSender.onAck(obj.optString("msgId", ""));
                return;
            }

            if ("ping".equals(type)) {
                JSONObject pong = new JSONObject();
                pong.put("type", "pong");
                connection.send(pong.toString());
                LanLog.debug("[HEARTBEAT][CLIENT] pong replied");
                return;
            } else if ("pong".equals(type)) {
                lastPongTime = System.currentTimeMillis();
                LanLog.debug("[HEARTBEAT][CLIENT] pong received");
                return;
            }

            if (businessReceiver != null) {
                // The receiver reports a finished payload through onComplete, which decodes it as
                // UTF-8 for the listener, and asks for an acknowledgement through onAck, which
                // sends an ack with that id back to the host.
                businessReceiver.handleMessage(obj, new ChunkAssembler.Listener() {
                    @Override
                    public void onComplete(String msgId, byte[] payload, boolean compressed) throws Exception {
                        String text = new String(payload, "UTF-8");
                        LanLog.info("[CLIENT] business len=" + payload.length);
                        if (listener != null) listener.onServerMessage(text);
                    }

                    @Override
                    public void onAck(String msgId) {
                        try {
                            JSONObject ackObj = new JSONObject();
                            ackObj.put("type", "ack");
                            ackObj.put("msgId", msgId);
                            connection.send(ackObj.toString());
                            LanLog.debug("[CLIENT] sent ACK " + msgId);
                        } catch (Exception ignored) {}
                    }
                });
            }
        } catch (Exception e) {
            LanLog.error("[CLIENT] onMessage ex " + e);
        }
    }

    private void scheduleReconnect() {
        if (!running) return;
        stopHeartbeat();
        // nextInt(700) yields 0 to 699, so the wait is 300 to 999 ms; for example, a draw of 450
        // gives 750 ms.
        long delay = 300 + random.nextInt(700);
        LanLog.warn("[CLIENT] reconnect in " + delay + "ms");
        scheduleConnect(delay);
    }

    private void startHeartbeat() {
        // Stopping first keeps at most one heartbeat scheduler alive; a new one is built each time
        // because a shut-down executor cannot restart.
        stopHeartbeat();
        heartbeatExecutor = LanExecutors.newNamedScheduler("lan-heartbeat");
        heartbeatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    if (connection != null) {
                        long elapsed = System.currentTimeMillis() - lastPongTime;
                        // With the last pong at 0 s, the ticks at 5, 10 and 15 s send pings; if
                        // none is answered, the tick at 20 s sees 20000 ms and closes instead of
                        // pinging.
                        if (elapsed >= 20000) {
                            LanLog.warn("[HEARTBEAT][CLIENT] 超过 " + (elapsed / 1000) + " 秒未收到 pong，主动重连");
                            connection.close();
                            return;
                        }

                        connection.send("{\"type\":\"ping\"}");
                        LanLog.debug("[HEARTBEAT][CLIENT] ping sent");
                    }
                } catch (Exception e) {
                    LanLog.error("[HEARTBEAT] send ping error: " + e);
                }
            }
        }, 5, 5, TimeUnit.SECONDS);
        LanLog.info("[HEARTBEAT] heartbeat started (5s)");
    }

    private void stopHeartbeat() {
        try {
            if (heartbeatExecutor != null && !heartbeatExecutor.isShutdown()) {
                heartbeatExecutor.shutdownNow();
                LanLog.warn("[HEARTBEAT] heartbeat stopped");
            }
        } catch (Exception e) {
            LanLog.error("[HEARTBEAT] stopHeartbeat error: " + e.getMessage());
        } finally {
            // Nulled even if shutdown throws, so a later start never touches this executor again.
            heartbeatExecutor = null;
        }
    }

    // ===== 外部调用 =====

    public void sendBusiness(JSONObject payload) {
        // The sender is kept after a drop, so this branch only covers the time before the first
        // successful connect.
        if (reliableSender != null) {
            reliableSender.send(payload);
        } else {
            LanLog.warn("[CLIENT] sendBusiness ignored: not connected");
        }
    }

    public void disconnect() {
        running = false;
        connecting = false;
        linkUp = false;
        stopHeartbeat();
        try { if (connection != null) connection.close(); } catch (Exception ignored) {}
        // After this the scheduler rejects new tasks, so this instance cannot connect again.
        executor.shutdownNow();
        LanLog.warn("[CLIENT] 停止");
    }

    /**
     * Both fields are set on the first successful connect and never cleared; the link flag is
     * cleared when the link drops or disconnect is called, so this then returns false.
     */
    public boolean isConnected() {
        return linkUp && connection != null && reliableSender != null;
    }

    public void connect() {
        scheduleConnect(0);
    }
}
