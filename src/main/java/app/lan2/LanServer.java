/*
 * Accepts TCP clients on a port and keeps one ServerPeer per live socket in a synchronized list.
 * start runs the accept loop on a pooled thread and hands each socket to handleNewClient, which
 * builds the peer, sends it a welcome and announces the new client list to everyone. Each peer
 * answers pings, returns acks and passes reassembled business text to the listener. A per-peer
 * timer drops clients that have been silent for over a minute. Removal after a connection error or
 * a timeout rebroadcasts the list.
 */
package app.lan2;

import app.lan.ChunkAssembler;
import app.lan.LanConnection;
import app.lan.LanExecutors;
import app.lan.LanLog;
import app.lan.MessageDeduper;
import app.lan.ReliableSender;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanServer {
    private final int port;
    private final ServerListener listener;
    private volatile ServerSocket serverSocket;
    private volatile boolean running = true;
    /**
     * Shared by accept tasks, connection callbacks, heartbeat timers and broadcasts; each loop
     * over it here holds its lock.
     */
    private final List<ServerPeer> peers = Collections.synchronizedList(new ArrayList<ServerPeer>());

    // 监听器接口
    public interface ServerListener {
        void onPeerConnected(ServerPeer peer);
        void onPeerError(ServerPeer peer, Exception e);
        void onPeerMessage(ServerPeer peer, String msg);
    }

    // ====== Peer 类 ======
    public class ServerPeer {
        private final LanConnection connection;
        private final ReliableSender sender;
        private final ChunkAssembler receiver;
        /**
         * Refreshed by every incoming message, control or business; the timeout check reads it
         * from the timer thread.
         */
        private volatile long lastActivityTime = System.currentTimeMillis();
        /**
         * First eight characters of a random UUID, used in logs, the welcome message and the
         * client lists.
         */
        public final String shortId = UUID.randomUUID().toString().substring(0, 8);
        /**
         * Declared after shortId so that field is already set when the scheduler name is built,
         * since field initializers run in textual order.
         */
        private final ScheduledExecutorService heartbeatExecutor = LanExecutors.newNamedScheduler("srv-heartbeat-" + shortId);

        public ServerPeer(Socket socket) throws IOException {
            this.connection = new LanConnection(socket, new LanConnection.ConnectionListener() {
                @Override
                public void onMessage(String msg) {
                    handleMessage(msg);
                }

                @Override
                public void onError(Exception e) {
                    // The peer shuts itself down, leaves the list and tells the listener; the
                    // remaining clients then receive the updated list.
                    close();
                    peers.remove(ServerPeer.this);
                    LanLog.warn("[SERVER] client closed: " + shortId);
                    if (listener != null) listener.onPeerError(ServerPeer.this, e);
                    broadcastClientList();
                }
            });
            this.sender = new ReliableSender(connection, null);
            this.sender.resume(connection);
            this.receiver = new ChunkAssembler(new MessageDeduper(2000));
            startHeartbeatTimer();
        }

        private void handleMessage(String msg) {
            // Stamped before parsing, so even a message that fails as JSON counts as activity.
            lastActivityTime = System.currentTimeMillis();
            try {
                JSONObject obj = new JSONObject(msg);
                String type = obj.optString("type", "");
                // The server only replies to pings and sends none of its own, so liveness here
                // rests on the client's pings.
                if ("ping".equals(type)) {
                    JSONObject pong = new JSONObject();
                    pong.put("type", "pong");
                    connection.send(pong.toString());
                    LanLog.debug("[HEARTBEAT][SERVER] pong sent to " + shortId);
                    return;
                } else if ("pong".equals(type)) {
                    LanLog.debug("[HEARTBEAT][SERVER] pong received from " + shortId);
                    return;
                } else if ("ack".equals(type)) {
                    sender.onAck(obj.optString("msgId", ""));
                    return;
                }

                // 业务
                receiver.handleMessage(obj, new ChunkAssembler.Listener() {
                    @Override
                    public void onComplete(String msgId, byte[] payload, boolean compressed) throws Exception {
                        String content = new String(payload, "UTF-8");
                        LanLog.info("[SERVER] recv business len=" + payload.length + " from " + shortId);
                        if (listener != null) listener.onPeerMessage(ServerPeer.this, content);
                    }

                    @Override
                    public void onAck(String msgId) {
                        try {
                            JSONObject ackObj = new JSONObject();
                            ackObj.put("type", "ack");
                            ackObj.put("msgId", msgId);
                            connection.send(ackObj.toString());
                            LanLog.debug("[SERVER] sent ACK " + msgId + " to " + shortId);
                        } catch (Exception ignored) {
                        }
                    }
                });
            } catch (Exception e) {
                LanLog.error("[SERVER] handleMessage error: " + e);
            }
        }

        public void close() {
            // The timer is stopped first so it cannot fire against a closed connection; errors
            // from closing are swallowed, since the error and timeout paths may both call this.
            stopHeartbeatTimer();
            try {
                connection.close();
            } catch (Exception ignored) {
            }
        }

        private void startHeartbeatTimer() {
            heartbeatExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    // The test is strictly greater: a peer whose last message is exactly 60000 ms
                    // old is kept at that check and dropped at the next, 10 s later.
                    if (now - lastActivityTime > 60000) {
                        LanLog.warn("[SERVER] client " + shortId + " 超时无响应，关闭连接");
                        close();
                        peers.remove(ServerPeer.this);
                        broadcastClientList();
                    }
                }
            }, 10, 10, TimeUnit.SECONDS);
        }

        private void stopHeartbeatTimer() {
            try {
                if (!heartbeatExecutor.isShutdown())
                    heartbeatExecutor.shutdownNow();
            } catch (Exception ignored) {
            }
        }

        public void send(JSONObject payload) {
            sender.send(payload);
        }
    }

    public LanServer(int port, ServerListener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void start() {
        // Set again here so a server can be started once more after stop.
        running = true;
        LanExecutors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    serverSocket = new ServerSocket(port);
                    LanLog.info("[SERVER] started on port " + port);
                    // stop clears running and closes the socket, which makes accept throw; the
                    // running check keeps that from being logged as an error and ends the loop.
                    while (running) {
                        try {
                            Socket client = serverSocket.accept();
                            // Setup runs as a separate task, so a slow peer construction does not
                            // delay the next accept.
                            handleNewClient(client);
                        } catch (Exception e) {
                            if (running) LanLog.error("[SERVER] accept error: " + e);
                        }
                    }
                } catch (Exception e) {
                    if (running) LanLog.error("[SERVER] start exception: " + e);
                }
            }
        });
    }

    private void handleNewClient(final Socket socket) {
        LanExecutors.execute(new Runnable() {
            @Override
            public void run() {
                ServerPeer peer = null;
                try {
                    peer = new ServerPeer(socket);
                    // The peer is listed before the welcome, so the count and list in the welcome
                    // include the new client itself.
                    peers.add(peer);
                    LanLog.info("[SERVER] client connected: " + peer.shortId);
                    sendWelcome(peer);
                    if (listener != null) listener.onPeerConnected(peer);
                } catch (Exception e) {
                    LanLog.error("[SERVER] handleNewClient error: " + e);
                    // The raw socket is closed only if the peer was never built; once built, the
                    // peer stays listed even if the welcome or the listener fails.
                    if (peer == null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    private void sendWelcome(ServerPeer peer) {
        try {
            JSONObject welcome = new JSONObject();
            welcome.put("type", "welcome");
            welcome.put("yourId", peer.shortId);
            welcome.put("msg", "连接成功，欢迎加入主机");
            // For example, with two clients already connected, the newcomer gets onlineCount 3 and
            // three ids, one of them its own yourId.
            welcome.put("onlineCount", peers.size());

            JSONArray clientListArray = new JSONArray();
            synchronized (peers) {
                for (ServerPeer p : peers) {
                    clientListArray.put(p.shortId);
                }
            }
            welcome.put("clientList", clientListArray);
            peer.send(welcome);
            // Every peer, the newcomer included, then also receives a client_list message.
            broadcastClientList();
        } catch (Exception e) {
            LanLog.error("[SERVER] sendWelcomeTo error: " + e);
        }
    }

    // 主动广播客户端上下线
    private void broadcastClientList() {
        try {
            JSONObject listMsg = new JSONObject();
            listMsg.put("type", "client_list");
            listMsg.put("onlineCount", peers.size());
            JSONArray clientArr = new JSONArray();
            synchronized (peers) {
                for (ServerPeer p : peers) {
                    clientArr.put(p.shortId);
                }
            }
            listMsg.put("clients", clientArr);
            broadcast(listMsg);
            LanLog.info("[SERVER] broadcast online list: " + peers.size() + " clients");
        } catch (Exception e) {
            LanLog.error("[SERVER] broadcastClientList error: " + e);
        }
    }

    public void stop() {
        running = false;
        try {
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
                LanLog.info("[SERVER] ServerSocket closed");
            }
        } catch (Exception e) {
            LanLog.error("[SERVER] close ServerSocket error: " + e);
        }
        // Peers are closed under the list lock and then cleared; no client_list is broadcast
        // during shutdown.
        synchronized (peers) {
            for (ServerPeer peer : peers) peer.close();
            peers.clear();
        }
        LanLog.warn("[SERVER] stopped");
    }

    public boolean isRunning() {
        return running && serverSocket != null && !serverSocket.isClosed();
    }

    // 广播
    public void broadcast(JSONObject payload) {
        List<ServerPeer> snap;
        synchronized (peers) {
            // Sending from a copy keeps the lock short and lets peers come and go mid-broadcast; a
            // failure on one peer is logged, and the rest still get the payload.
            snap = new ArrayList<ServerPeer>(peers);
        }
        for (ServerPeer p : snap) {
            try {
                p.send(payload);
            } catch (Exception e) {
                LanLog.warn("[SERVER] send fail to " + p.shortId + ": " + e);
            }
        }
    }
}
