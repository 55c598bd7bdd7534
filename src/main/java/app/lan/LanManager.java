/*
 * Runs this device as either the LAN host or a client, one role at a time. The host path first
 * checks for three seconds that no other host is advertised. It then starts a LanServer on port
 * 51555, registers it under _lankdshost._tcp., and rebroadcasts each peer message that parses as
 * JSON. The client path browses that type for five seconds and connects a LanClient to the first
 * resolved address that is not its own; on disconnect it tears down and restarts discovery with
 * automatic retries. Delayed steps go through one Handler, and the mode, discovering, active and
 * autoRetry flags decide which queued callbacks still act.
 */
package app.lan;

import android.content.Context;
import android.os.Handler;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.lan2.LanClient;
import app.lan2.LanServer;
import app.nsd.ServiceDiscovery;
import app.nsd.ServiceRegistration;
import app.prefs.AppSettings;

/**
 * 局域网管理器
 * 特性
 * 1 NSD 服务发现
 * 2 主机或分机单例切换
 * 3 连接断开自动恢复重新发现
 * 4 通信层统一由 LanServer 与 LanClient 负责
 * 5 对业务层屏蔽底层网络细节
 */
public class LanManager {

    private enum Mode {
        NONE, HOST, CLIENT
    }

    /**
     * mode stays NONE while a client is discovering or connecting. It becomes CLIENT only in
     * onConnected, and HOST only after startHost finishes.
     */
    private Mode mode = Mode.NONE;

    /**
     * Every timeout, retry and reconnect below is posted here, so they all run on that thread.
     */
    private final Handler handler = new Handler(); //创建线程的 Looper
    private final Context context; //上下文

    private LanServer hostServer;
    private LanClient clientSocket;

    private ServiceRegistration nsdRegistrar;
    private ServiceDiscovery nsdDiscovery;
    private final LanCallback callback;

    /**
     * discovering blocks a second startDiscovery while a search is open. active gates
     * rediscoverHost and is cleared by startHost and by teardown.
     */
    private volatile boolean discovering = false;
    private volatile boolean active = false;    // 运行中
    /**
     * Queued retry tasks read this field, so clearing it stops a retry that is already scheduled.
     */
    private volatile boolean autoRetry = false; //失败重试的状态

    /**
     * 失败重试
     */
    private int retryAttempt = 0;
    /**
     * retryAttempt counts automatic rounds since the last start call. retryTask holds the one
     * pending retry, so cancelRetry can remove it.
     */
    private Runnable retryTask = null; //延时任务

    /**
     * 主机广播时的本机 IP
     */
    private volatile String hostIp = null;

    /**
     * Used only by checkHostExists; it is kept apart from nsdDiscovery so the pre-host check and a
     * client search have separate handles.
     */
    private ServiceDiscovery hostDiscovery = null;


    public LanManager(Context context, LanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 主机掉线后重新发现主机
     */
    private void rediscoverHost() {
        // Runs 300 ms after a client disconnect and does nothing once a stop or host start has
        // cleared active. mode and discovering are reset because startDiscovery refuses to run
        // unless both are clear.
        try {
            if (!active) return;
            autoRetry = true;
            cancelRetry();
            if (nsdDiscovery != null) {
                try {
                    nsdDiscovery.stopDiscovery();
                } catch (Exception ignored) {

                }
                nsdDiscovery = null;
            }
            if (clientSocket != null) {
                try {
                    clientSocket.disconnect();
                } catch (Exception ignored) {
                }
                clientSocket = null;
            }
            mode = Mode.NONE;
            discovering = false;
            AppSettings.setLanSyncHostIp("");
            startClientWithRetry();  //让自动重试接管
        } catch (Exception e) {
            LanLog.error("[CLIENT] rediscoverHostAfterDisconnect ex: " + e.getMessage());
        }

    }

    /**
     * 连接主机
     */
    private void connectToHost(String host, int port) {
        LanLog.info("[CLIENT] 连接主机 -> " + host + ":" + port);
        clientSocket = new LanClient(host, port, new LanClient.ClientListener() {
            @Override
            public void onConnected() {
                // Role and host IP are saved only when the socket reports connected, not when
                // discovery finds the host.
                mode = Mode.CLIENT;
                AppSettings.setLanSyncRole(mode.name());
                AppSettings.setLanSyncHostIp(host);
                LanLog.info("[CLIENT] ✅ 已连接主机 " + host);
                if (callback != null) {
                    callback.onConnected2(host);
                }
            }

            @Override
            public void onServerMessage(String message) {
                if (callback != null) callback.onMessageReceived(message);
                // Each server message goes both to the callback and to TableSyncHandler.
                TableSyncHandler.handle(message);

            }

            @Override
            public void onDisconnected(Exception reason) {
                LanLog.warn("[CLIENT] ⚠️ 分机断开: " + reason);
                discovering = false;
                if (callback != null) callback.onDisconnected();
                // Reconnection is deferred 300 ms onto the handler instead of running inside the
                // client's disconnect callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rediscoverHost();
                    }
                }, 300);
            }
        }, false);
        clientSocket.connect();

    }

    private void startDiscovery(boolean autoRetry) {
        // mode is still NONE during a search, so discovering is what catches a second call while
        // one is running.
        if (mode != Mode.NONE || discovering) {
            LanLog.warn("[CLIENT] 已在连接流程中，忽略重复启动");
            if (callback != null) {
                callback.showMessage("正在连接中，请勿重复操作");
            }
            return;
        }
        active = true;
        discovering = true;
        if (autoRetry) {
            retryAttempt += 1;
        }
        // A manual start always reports attempt 1; automatic rounds report 1, 2, 3 and so on.
        final int attempt = autoRetry ? retryAttempt : 1;
        if (callback != null) {
            callback.onRetry(attempt, 0); //通知 Ui
        }
        //本机ip做判重
        final String localIp = getLocalIp();
        // A one-element array lets the anonymous callbacks record a hit for this round only.
        final boolean[] hostFound = {false};
        LanLog.info("[CLIENT] 开始搜索主机... (本机IP: " + localIp + ", autoRetry=" + autoRetry + ", attempt=" + attempt + ")");
        nsdDiscovery = new ServiceDiscovery(context, "_lankdshost._tcp.", new ServiceDiscovery.ServiceCallback() {
            @Override
            public void onServiceResolved2(String name, int port) {
                if (!discovering) {
                    return;
                }
                if (localIp != null && localIp.equals(name)) {
                    LanLog.warn("[CLIENT] 发现的主机是本机IP，忽略: " + name);
                    return;
                }
                // Clearing discovering first makes later resolves in the same round return early,
                // so only the first foreign host is connected.
                discovering = false;
                hostFound[0] = true;
                cancelRetry();
                LanLog.info("[CLIENT] 发现主机: " + name + ":" + port);
                if (callback != null) {
                    callback.onHostFound(name);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectToHost(name, port);
                    }
                });


            }
        });
        // The timeout uses this reference to tell whether a newer round replaced nsdDiscovery or a
        // stop cleared it; a stale timer then does nothing.
        final ServiceDiscovery discovery = nsdDiscovery;
        nsdDiscovery.startDiscovery();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hostFound[0] && nsdDiscovery == discovery) {
                    discovering = false;
                    LanLog.warn("[CLIENT] 未发现有效主机");
                    try {
                        if (nsdDiscovery != null) {
                            nsdDiscovery.stopDiscovery();
                        }
                    } catch (Exception ignored) {
                    }
                    // Here autoRetry is the method parameter, which shadows the field. A manual
                    // start shows the help text and stops without scheduling another round.
                    if (!autoRetry) {
                        if (callback != null) {
                            callback.showMessage("未发现主机\n\n请检查：\n" + "• 主机是否已启动\n" + "• 是否在同一局域网\n" + "• 主机是否已登录\n\n" + "确认后请重试连接");
                        }
                        return;
                    }
                    // After attempt 1 the next round starts 5 s later; after attempt 2 or more, it
                    // starts 10 s later.
                    int delaySec = computeRetryDelay(attempt);
                    if (callback != null) {
                        callback.onRetry(attempt, delaySec);
                    }
                    cancelRetry();
                    retryTask = new Runnable() {
                        @Override
                        public void run() {
                            retryTask = null;
                            // This checks the field, not the captured parameter, so
                            // startClientOnce or a stop issued during the wait cancels the round.
                            if (!LanManager.this.autoRetry) {
                                return;
                            }
                            startDiscovery(true);
                        }
                    };
                    handler.postDelayed(retryTask, delaySec * 1000L);
                }
            }
        }, 5000);


    }

    private void startHost() {
        // Clearing active keeps a pending rediscoverHost from turning this device back into a
        // client.
        try {
            //主机模式下取消分机搜索标识
            active = false;
            // 启动服务
            hostServer = new LanServer(51555, new LanServer.ServerListener() {
                @Override
                public void onPeerConnected(LanServer.ServerPeer peer) {
                    LanLog.info("[HOST] 分机连接 -> " + peer.shortId);
                    // The callback hears about the new peer 1.5 s after it connects.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onClientJoined(peer.shortId);
                            }
                        }
                    }, 1500);
                }

                @Override
                public void onPeerMessage(LanServer.ServerPeer peer, String message) {
                    // Every peer message reaches the callback, but only text that parses as a
                    // JSONObject is rebroadcast through the server.
                    if (callback != null) {
                        callback.onMessageReceived(message);
                    }
                    try {
                        JSONObject j = new JSONObject(message);
                        hostServer.broadcast(j);
                    } catch (Exception ignored) {
                    }

                }

                @Override
                public void onPeerError(LanServer.ServerPeer peer, Exception e) {
                    LanLog.warn("[HOST] 分机断开 -> " + peer.shortId);
                }
            });
            hostServer.start();
            //nsd广播
            nsdRegistrar = new ServiceRegistration(context, "LanHost", "_lankdshost._tcp.");
            // Registration follows the server start, so the advertised port is already listening.
            nsdRegistrar.register(51555);
            // 记录本机IP
            hostIp = getLocalIp();
            // 更新状态
            mode = Mode.HOST;
            // If any earlier step throws, mode stays NONE and the catch reports the error to the
            // user.
            AppSettings.setLanSyncRole(mode.name());
            LanLog.info("[HOST] ✅ 主机启动成功 PORT=51555");
            if (callback != null) {
                callback.onHostStarted();
            }
        } catch (Exception e) {
            LanLog.error("[HOST] 启动失败: " + e.getMessage());
            if (callback != null) {
                callback.showMessage("主机模式启动失败\n\n错误信息：" + e.getMessage() + "\n\n请检查网络设置后重试");
            }
        }

    }

    private void stopCurrentMode() {
        try {
            LanLog.info("[SWITCH] 停止当前模式: " + mode);
            //标记全部失效
            cancelRetry();
            // Clearing the retry state and active first keeps queued retry and rediscover tasks
            // from restarting discovery during or after teardown.
            autoRetry = false;
            retryAttempt = 0;
            active = false;
            if (hostDiscovery != null) {
                try {
                    hostDiscovery.stopDiscovery();
                } catch (Exception ignored) {
                }
                hostDiscovery = null;
            }
            if (nsdDiscovery != null) {
                try {
                    nsdDiscovery.stopDiscovery();
                } catch (Exception ignored) {
                }
                nsdDiscovery = null;
            }
            //nsd 结束注册
            if (nsdRegistrar != null) {
                try {
                    nsdRegistrar.unregister();
                } catch (Exception ignored) {

                }
                nsdRegistrar = null;
            }
            //关掉服务
            if (hostServer != null) {
                try {
                    hostServer.stop();
                } catch (Exception ignored) {

                }
                hostServer = null;
            }
            //客户端 disconnect
            if (clientSocket != null) {
                try {
                    clientSocket.disconnect();
                } catch (Exception ignored) {

                }
                clientSocket = null;
            }
            // Each handle is stopped in its own try and set to null, so one failing stop leaves
            // the rest to be stopped and the next start sees empty fields.
            mode = Mode.NONE;
            discovering = false;
            LanLog.info("[SWITCH] 当前模式已停止");
        } catch (Exception e) {
            LanLog.error("[SWITCH] 停止当前模式异常: " + e);
        }

    }

    private void cancelRetry() {
        try {
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
                retryTask = null;
            }
        } catch (Exception ignored) {

        }
    }

    private int computeRetryDelay(int attempt) {
        // Attempt 1 gives 5 s and attempt 2 or higher gives 10 s; the min caps the result at 10.
        int d = attempt >= 2 ? 10 : 5;
        return Math.min(d, 10);
    }

    /**
     *
     * 检查局域网是否已经存在主机,防止多台设备同时作为主机
     *
     */
    private void checkHostExists(final Runnable onNoHost) {
        // A check still in progress is stopped first, so its late resolve or timeout cannot act on
        // this one.
        if (hostDiscovery != null) {
            try {
                hostDiscovery.stopDiscovery();
            } catch (Exception ignored) {
            }
            hostDiscovery = null;
        }
        final AtomicBoolean found = new AtomicBoolean(false);
        hostDiscovery = new ServiceDiscovery(context, "_lankdshost._tcp.", new ServiceDiscovery.ServiceCallback() {
            @Override
            public void onServiceResolved2(String ip, int port) {
                LanLog.warn("[HOST] 检测到其他主机: " + ip + ":" + port);
                // Any resolved service counts as an existing host, and its advertised address is
                // shown to the user.
                found.set(true);
                try {
                    if (hostDiscovery != null) {
                        hostDiscovery.stopDiscovery();
                        hostDiscovery = null;
                    }
                } catch (Exception ignored) {
                }
                if (callback != null) {
                    callback.showMessage("检测到局域网中已有主机（" + ip + "）\n" + "本设备无需重复启动主机模式");
                }
            }
        });
        final ServiceDiscovery discovery = hostDiscovery;
        hostDiscovery.startDiscovery();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // If a newer check started, or a resolve already set the field to null, this
                    // timer returns here without running onNoHost.
                    if (hostDiscovery != discovery) {
                        return;
                    }
                    if (hostDiscovery != null) {
                        hostDiscovery.stopDiscovery();
                        hostDiscovery = null;
                    }
                    // onNoHost runs only when no service resolved within the 3 s window.
                    if (!found.get()) {
                        LanLog.info("[HOST] 未检测到已有主机，可以启动主机模式");
                        onNoHost.run();
                    } else {
                        LanLog.warn("[HOST] 检测到已有主机，取消启动主机模式");
                    }
                } catch (Exception ignored) {
                }
            }
        }, 3000);
    }

    /**
     * Returns the first non-loopback IPv4 address on an interface that is up, in the order the
     * system lists them. Returns null if there is none or the lookup throws.
     */
    private String getLocalIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                if (nif.isLoopback() || !nif.isUp()) continue;
                Enumeration<InetAddress> addrs = nif.getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        String ip = addr.getHostAddress();
                        LanLog.debug("[LAN] 本机IP: " + ip);
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
            LanLog.error("[LAN] 获取本机IP失败: " + e.getMessage());
        }
        return null;
    }

    public void refreshHostNsdIfIpChanged() {
        try {
            // Acts only in host mode with a live registration and a readable IP. The first
            // comparison is against the IP recorded by startHost.
            if (mode != Mode.HOST) return;
            if (nsdRegistrar == null) return;
            String newIp = getLocalIp();
            if (newIp == null) return;
            boolean changed = (hostIp == null || !hostIp.equals(newIp));
            if (!changed) return;
            LanLog.warn("[HOST] 本机IP变化，刷新NSD广播: " + hostIp + " -> " + newIp);
            hostIp = newIp;
        } catch (Exception e) {
            LanLog.error("[HOST] refreshHostNsdAdvertiseIfIpChanged ex: " + e.getMessage());
            return;
        }
        // The registration is removed and redone on the same port, and failures in either step are
        // ignored.
        try {
            nsdRegistrar.unregister();
        } catch (Exception ignored) {
        }
        try {
            nsdRegistrar.register(51555);
        } catch (Exception ignored) {
        }
    }

    public void sendMessage(final JSONObject message) {
        if (message == null) {
            LanLog.warn("[SEND] 消息为空，忽略");
            return;
        }
        // Sending runs on LanExecutors, so the "not connected" message reaches the callback from
        // that executor rather than the handler thread.
        LanExecutors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // mode is checked along with the handle, so a client that is still connecting
                    // (mode NONE) counts as not connected.
                    if (hostServer != null && mode == Mode.HOST) {
                        hostServer.broadcast(message);
                    } else if (clientSocket != null && mode == Mode.CLIENT) {
                        clientSocket.sendBusiness(message);
                    } else {
                        LanLog.warn("[SEND] 未连接，无法发送消息");
                        if (callback != null) callback.showMessage("未连接主分机，请先完成主分机设置");
                    }
                } catch (Exception e) {
                    LanLog.error("[SEND] 异常: " + e.getMessage());
                }
            }
        });
    }

    public void startClientOnce() {
        // Cancels any queued retry and resets the counter, then runs one discovery round with no
        // automatic retries.
        autoRetry = false;
        cancelRetry();
        retryAttempt = 0;
        startDiscovery(false);
    }

    public void startClientWithRetry() {
        // Same reset, then discovery that reschedules itself until a host is found or autoRetry is
        // cleared.
        autoRetry = true;
        cancelRetry();
        retryAttempt = 0;
        startDiscovery(true);
    }

    public void startHostMode() {
        // Only an established role blocks this; a client search in progress leaves mode at NONE.
        if (mode != Mode.NONE) {
            LanLog.warn("[HOST] 当前已在运行模式: " + mode);
            if (callback != null) {
                callback.showMessage("当前设备已是" + (mode == Mode.HOST ? "主机" : "分机") + "模式，无需重复设置");
            }
            return;
        }
        LanLog.info("[HOST] 检查局域网是否已有主机...");
        checkHostExists(new Runnable() {
            @Override
            public void run() {
                startHost();
            }
        });
    }

    public void stopAll() {
        // Unlike stopCurrentMode, this also shuts down LanExecutors. nsdDiscovery, nsdRegistrar,
        // hostServer and clientSocket keep their references after being stopped.
        try {
            cancelRetry();
            autoRetry = false;
            retryAttempt = 0;
            active = false;
            if (hostDiscovery != null) {
                try {
                    hostDiscovery.stopDiscovery();
                } catch (Exception ignored) {
                }
                hostDiscovery = null;
            }
            if (nsdDiscovery != null) {
                try {
                    nsdDiscovery.stopDiscovery();
                } catch (Exception ignored) {
                }
            }
            if (nsdRegistrar != null) {
                try {
                    nsdRegistrar.unregister();
                } catch (Exception ignored) {
                }
            }
            if (hostServer != null) {
                try {
                    hostServer.stop();
                } catch (Exception ignored) {
                }
            }
            if (clientSocket != null) {
                try {
                    clientSocket.disconnect();
                } catch (Exception ignored) {
                }
            }
            LanExecutors.shutdown();
            mode = Mode.NONE;
            discovering = false;
            LanLog.info("[LAN] 所有连接已停止");
        } catch (Exception e) {
            LanLog.error("[LAN] 停止异常: " + e);
        }
    }

    public void switchToClient() {
        if (mode == Mode.CLIENT) {
            LanLog.warn("[SWITCH] 已经是分机模式，无需切换");
            if (callback != null) callback.showMessage("当前设备已是分机模式，无需切换");
            return;
        }
        LanLog.info("[SWITCH] 切换到分机模式");
        stopCurrentMode();
        // Discovery starts 1 s after the teardown instead of right away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startClientOnce();
            }
        }, 1000);
    }

    public void switchToHost() {
        if (mode == Mode.HOST) {
            LanLog.warn("[SWITCH] 已经是主机模式，无需切换");
            if (callback != null) callback.showMessage("当前设备已是主机模式，无需切换");
            return;
        }
        LanLog.info("[SWITCH] 切换到主机模式");
        stopCurrentMode();
        // stopCurrentMode has reset mode to NONE, so startHostMode passes its guard and begins the
        // host check.
        startHostMode();
    }

    public boolean isConnected() {
        // Reports the transport's own state for the current role. In NONE, including a client
        // still searching, the result is false.
        if (mode == Mode.HOST) return hostServer != null && hostServer.isRunning();
        if (mode == Mode.CLIENT) return clientSocket != null && clientSocket.isConnected();
        return false;
    }

    public String getModeName() {
        return mode.name();
    }

    /**
     * Methods are called from the handler thread for delayed events, from LanExecutors for send
     * failures, and directly inside LanClient, LanServer and ServiceDiscovery listener calls.
     */
    public interface LanCallback {
        void onHostStarted();

        void onHostFound(String hostName);

        void onConnected2(String hostName);

        void onClientJoined(String clientId);

        void onDisconnected();

        void onMessageReceived(String message);

        void onRetry(int attempt, int delaySeconds);

        void showMessage(String message);
    }

}
