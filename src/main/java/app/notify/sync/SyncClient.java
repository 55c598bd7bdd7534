package app.notify.sync;

import android.text.TextUtils;
import android.util.Log;

import cn.valririo.network.entity.DeviceInfo;
import cn.valririo.network.entity.ErrorNotify;
import cn.valririo.network.entity.ManualAuthRequest;
import cn.valririo.network.entity.ManualAuthResponse;
import cn.valririo.network.entity.NewNotify;
import cn.valririo.network.entity.NotifyStamp;
import cn.valririo.network.entity.PopupWindowNotify;
import cn.valririo.network.entity.SyncRequest;
import cn.valririo.network.entity.SyncResponse;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PopupEvent;
import cn.valririo.www.util.DateUtil;

import app.codec.CipherUtils;
import app.codec.DataConverter;
import cn.valririo.www.util.JsonUtil;
import app.log.AppLogger;
import app.log.ClientService;
import app.sync2.SyncHelper;
import settings.AppSettings;
import app.settings.NetworkUtil;
import protocol.ClientEvent;
import protocol.CommandType;
import protocol.LoginMode;
import log.Logger2;
import packet.PacketFactory;
import packet.PacketHeader;
import packet.ServerHost;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import struct.StructException;

/**
 * Socket客户端Helper类
 *
 */
public class SyncClient implements ClientService, Runnable {
    // 最大可接受长度是10M
    private static final int MaxBodySize = 10 * 1024 * 1024;

    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private DataInputStream dataInputStream;

    private String username;
    private String password;
    private int clientVersion;
    private byte platform;
    private String deviceNumber;
    private LoginMode loginMode;
    private String userAgent;
    private int userId;

    private byte[] sessionKey;
    private boolean autoReconnect = false;
    private boolean connecting = false;
    private boolean closing = false;
    private boolean authorized = false;
    private boolean shutdown = false;
    private boolean running = false;
    private volatile boolean stopped = false;
    private Timer heartbeatTimer;

    private EventListener callback;
    private NotifyListener dataHandler;
    private int overflowCount = 0; // 溢出次数统计
    private long lastOverflowTime = 0L; // 上一次溢出时间
    private boolean initialized = false;
    private int lastServerIndex = -1;
    private int serverIndex = -1;
    private List<ServerHost> serverList = new ArrayList<>();

    private AtomicInteger requestCounter;

    private int heartbeatMissCount;

    // 上次拉数据时间
    private long lastNotifyTime;

    // 上次心跳回包时间
    private long lastHeartbeatTime;

    // 拉数据中
    private int fetchPending;
    // 拉数据中收到通知，记下messageType
    private int notifyPending;
    private int pendingMessageType;

    public SyncClient(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        requestCounter = new AtomicInteger(0);
        heartbeatMissCount = 0;
        lastNotifyTime = System.currentTimeMillis();
        lastHeartbeatTime = System.currentTimeMillis();
        closing = false;
        stopped = false;
        fetchPending = 0;
        notifyPending = 0;

        notifyQueue = new NotifyPoller();
        syncQueue = new NotifyPoller();
    }

    private void startHeartbeat() {
        heartbeatMissCount = 0;
        lastHeartbeatTime = System.currentTimeMillis();
        heartbeatTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                checkHeartbeat();
            }
        };

        heartbeatTimer.schedule(task, 30000, 30000);
    }

    /**
     * 连接实现
     */
    private void connect() {
        if (this.serverList.isEmpty()) {
            logError("服务器列表为空，无法连接");
            return;
        }

        if (TextUtils.isEmpty(username)) {
            logError("用户账号为空，无法连接");
            return;
        }


        Logger2.debug("SocketClient ServerList count =", this.serverList.size());

        if (!connecting) {
            connecting = true;
        }

        // Reconnects start from the last server that worked. A fresh start or an overflow reset
        // begins at index 0.
        if (lastServerIndex != -1) {
            serverIndex = lastServerIndex;
            lastServerIndex = -1;
        } else {
            serverIndex = 0;
        }


        logInfo("beginConnect mStoped =" + stopped);

        // This loops until a socket opens or stop() is called. While the network is down it polls
        // every 5 seconds without moving to the next server.
        while (!stopped) {
            if (!NetworkUtil.isNetworkAvailable()) {
                // 当前断网则继续等待，刷新网络状态
                logInfo("beginConnect 当前断网");

                waitMillis(5000);

                continue;
            }

            try {
                connecting = true;

                openSocket();

                running = true;
                lastServerIndex = serverIndex;
                closing = false;
                // Request sequence numbers and fetch state restart on each new connection, so a
                // fetch left pending on the old socket cannot block fetching on this one.
                requestCounter = new AtomicInteger(0);
                fetchPending = 0;
                notifyPending = 0;

                connecting = false;

                logInfo("连接成功！");

                break;
            } catch (Exception e) {
                e.printStackTrace();

                connecting = false;

                if (running) {
                    logError("连接异常，但已经连接上，没有发送登录消息");
                    return;
                }

                // Servers are tried in a ring. With 3 servers the order after index 2 wraps back
                // to 0, with a 1-second pause between attempts.
                serverIndex = (serverIndex + 1) % this.serverList.size();

                logInfo("connect mServerIndex ==" + serverIndex);

                waitMillis(1000);
            }
        }

        // Authentication is sent only after a socket is open. The heartbeat starts only after the
        // server accepts it (see handleManualAuthResponse).
        if (running) {
            sendManualAuth();
        } else {
            logError("错误：不发送登录消息");
        }
    }

    /**
     * 关闭连接
     */
    private synchronized void disconnect(boolean isShutdown) {
        logInfo("断开连接: " + isShutdown + " ===isClosing==" + closing);

        // This guards against re-entry while streams are being closed. send() also refuses to
        // write while closing is true.
        if (closing) {
            return;
        }

        closing = true;
        running = false;

        // A new Timer is created on every successful login, so the old one must be cancelled here.
        // Otherwise heartbeats would pile up across reconnects.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }

        if (dataInputStream != null) {
            try {
                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            dataInputStream = null;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            inputStream = null;
        }

        if (null != socket) {
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            socket = null;
        }

        closing = false;
        shutdown = isShutdown;

        // With autoReconnect on, disconnect(false) reconnects on the calling thread, which may be
        // the heartbeat timer or the reader thread. It also runs the connect loop, which can block
        // until a server answers or stop() is called.
        if (!shutdown) {
            if (autoReconnect) {
                connect();
            } else {
                logInfo("关闭连接退出.");
            }
        } else {
            logInfo("关闭连接退出.");
        }
    }

    private void openSocket() throws IOException {
        ServerHost server = serverList.get(serverIndex);
        logInfo("开始连接，地址=" + server.key);


        socket = new Socket();
        InetSocketAddress address = new InetSocketAddress(server.key, server.port);
        socket.setKeepAlive(true);
        socket.setSoTimeout(6 * 60 * 1000);
        socket.connect(address, 10000);

        outputStream = socket.getOutputStream();
        inputStream = socket.getInputStream();
        dataInputStream = new DataInputStream(inputStream);

        notifyCallback(ClientEvent.CONNECT, server);
    }

    /**
     * This sleeps in 500 ms steps so stop() is noticed within about half a second. Values under
     * 500 do not wait at all, and 1000 waits two steps.
     */
    private void waitMillis(long waitMillis) {
        long pass = 0;
        // 保持等待，等待中如果被通知退出则退出
        while ((pass < waitMillis / 500) && !stopped) {
            pass += 1;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void fetchNotify(int messageType) {
        if (userId == 0) {
            return;
        }

        Logger2.debug("SocketClient fetchNotify messageType===", messageType);

        // The time is stamped before sending, so a failed send still delays the 3-minute fallback
        // pull.
        lastNotifyTime = System.currentTimeMillis(); // 在请求拉数据之前更新时间

        List<NotifyStamp> stamps = SyncStampCache.getStamps();

        SyncRequest request = new SyncRequest();
        request.UserId = userId;
        request.SyncMessageType = messageType;
        request.LocalStamp = stamps;

        CommandType command = CommandType.SYNC;

        send(command, request, false);
    }

    /**
     * 检查心跳
     */
    private void checkHeartbeat() {
        heartbeatMissCount++;

        if ((socket != null) && socket.isConnected() && (outputStream != null)) {
            // 两分钟没有收到心跳回包则认为网络断开
            if (System.currentTimeMillis() - lastHeartbeatTime > 2 * 60 * 1000) {
                logError("超过2分钟没有收到服务器回包，认为网络已经断开，需要重连");
                disconnect(false);
                return;
            }

            // 三分钟没有拉数据
            if ((System.currentTimeMillis() - lastNotifyTime) > 3 * 60 * 1000) {
                // 尝试主动拉数据
                if (fetchPending == 0) {
                    fetchPending = 1;
                    fetchNotify(0);
                } else {
                    notifyPending = 1;
                    pendingMessageType = 0;
                }
            }

            // 发送心跳
            boolean isOK = send(CommandType.HEART_BEAT, null, false);
            if (isOK) {
                Logger2.debug("SocketClient 发送心跳成功");
            }
        }
    }

    private void handleErrorNotify(byte[] cbDecBody) {
        ErrorNotify errorNotify = DataConverter.fromJson2(cbDecBody, ErrorNotify.class);
        if (errorNotify == null) {
            return;
        }

        String debug = String.format(Locale.CHINA,
                "服务端下发错误通知: UserId: %1$d, Command: %2$d, Code: %3$d, Message: %4$s",
                errorNotify.UserId, errorNotify.Command, errorNotify.ErrorCode, errorNotify.ErrorMessage);

        Logger2.debug(debug);
    }

    private void handleHeartbeatResponse(int sequence) {
        lastHeartbeatTime = System.currentTimeMillis();

        // In a heartbeat reply the header sequence field carries the server time in Unix seconds,
        // not a request id.
        int unixTime = sequence;
        // 心跳回包，更新推送时间
        String pushTimeUtcStr = DateUtil.formatUnixSeconds(unixTime);

        Logger2.debug("SocketClient 收到心跳回包, 服务器UTC时间: ", pushTimeUtcStr);

        AppSettings.setPushDatetime(pushTimeUtcStr);
    }

    private void handleManualAuthResponse(byte[] cbDecBody) {
        ManualAuthResponse authResp = DataConverter.fromJson2(cbDecBody,
                ManualAuthResponse.class);

        if (authResp == null) {
            logError("鉴权返回，解析登录结果失败");
        } else {
            if (authResp.BaseResp.Code == 0) {
                logInfo("鉴权返回，成功!!!");

                authorized = true;

                startHeartbeat();

                notifyCallback(ClientEvent.LOGIN, null);
            } else {
                logError("鉴权返回，失败:" + JsonUtil.getGson().toJson(authResp));

                authorized = false;

                // Code -10 means a wrong username or password. Other failure codes are only
                // logged, and there is no retry here.
                if (authResp.BaseResp.Code == -10) {
                    // 鉴权提示用户名或密码错误
                    notifyCallback(ClientEvent.ERROR_USER, null);
                }
            }
        }
    }

    private void handleNewNotify(byte[] cbDecBody) {
        NewNotify newNotify = DataConverter.fromJson2(cbDecBody, NewNotify.class);

        if (newNotify == null) {
            logError("收到新通知 notify == null");
        } else {
            Logger2.debug("SocketClient 收到新通知类型 : ", newNotify.MessageType, ";;;时间: ", newNotify.NotifyTime);

            if (newNotify.UserId != this.userId) {
                logError("通知消息错误 notify.UserId : " + newNotify.UserId + ";mUserId: " + this.userId);
            } else {
                if (initialized) {
                    if (fetchPending == 0) {
                        fetchPending = 1;

                        fetchNotify(newNotify.MessageType);
                    } else {
                        notifyPending = 1;
                        pendingMessageType = newNotify.MessageType;
                    }
                } else {
                    Logger2.debug("SocketClient 未初始化成功接到的通知 : ",
                            newNotify.MessageType, ";;;时间: ", newNotify.NotifyTime);

                    logError("未初始化成功接到的通知类型:" + newNotify.MessageType + "时间: " + newNotify.NotifyTime);
                }
            }
        }
    }

    private void handlePopupNotify(byte[] cbDecBody) {
        PopupWindowNotify popupWindowNotify = DataConverter.fromJson2(cbDecBody,
                PopupWindowNotify.class);
        if (popupWindowNotify == null) {
            return;
        }

        String debug = String.format("收到弹窗通知, Title: %1$s, Message: %2$s, Url: %3$s",
                popupWindowNotify.Title, popupWindowNotify.Message, popupWindowNotify.Url);
        Logger2.debug(debug);


        String cmd = "取数据";
        // A popup titled "取数据" is a remote debug command and is not shown to the user. "软件升级" is
        // posted on the event bus as popup type 1.
        if (cmd.equals(popupWindowNotify.Title)) {
            String info = popupWindowNotify.Message;
            SyncHelper.getInstance().uploadDebugData(info);

            return;
        }

        cmd = "软件升级";
        if (cmd.equals(popupWindowNotify.Title)) {
            PopupEvent popupEvent = new PopupEvent();
            popupEvent.setType(1);
            popupEvent.setNotify(popupWindowNotify);

            BusProvider.getInstance().post(popupEvent);
        }
    }

    private void handleSyncResponse(byte[] cbDecBody) {
        if (stopped) {
            return;
        }

        Logger2.debug("SocketClient 拉取数据返回");

        // The in-flight flag is cleared before parsing, so an empty or error response still lets
        // later fetches go out.
        fetchPending = 0;

        SyncResponse syncResponse = DataConverter.fromJson2(cbDecBody, SyncResponse.class);

        if (syncResponse == null) {
            logError("拉取数据返回 syncResponse == null");
            return;
        } else if (syncResponse.BaseResp.Code != 0) {
            logError("拉取数据失败! " + syncResponse.BaseResp.Message);
            return;
        }

        Logger2.debug("SocketClient 拉取数据返回内容 NotifyMessage:", syncResponse.Notify != null ? syncResponse.Notify.MessageContent : null);

        // Stamps are saved before the notify is handled, so the next request asks only for data
        // after this batch.
        SyncStampCache.updateStamps(syncResponse.CurrentStamp);

        if (syncResponse.Notify == null) {
            Logger2.debug("SocketClient>>>>  ", "拉取数据返回 syncResponse.Notify == null");
        } else {
            // notifyRecord入库
            NotifyRecordSaver.saveNotifyRecord(syncResponse.Notify);

            // 处理Notify
            if (syncResponse.Notify.ClientType == 0
                    || ((syncResponse.Notify.ClientType & 2) != 0)) {
                // 有子表要更新，进行异步处理
                if (syncResponse.Notify.HasSubTable) {
                    // Notify-only messages go to the fast queue, and data updates go to the slow
                    // queue. This way long table syncs do not delay alerts.
                    if (syncResponse.Notify.IsNotify) {
                        // 只通知类型，使用快通道
                        notifyQueue.enqueue(syncResponse.Notify);
                    } else {
                        // 非只通知类型，使用慢通道
                        syncQueue.enqueue(syncResponse.Notify);
                    }
                } else {
                    // 没有子表，无需进行异步处理
                    dataHandler.onMessage(syncResponse.Notify);
                }
            }
        }

        // NextMessageType -1 means the server has nothing more. Any other value chains a further
        // pull before a queued notification is served.
        if (syncResponse.NextMessageType != -1) {
            // 还有别的表要更新，继续拉取
            if (fetchPending == 0) {
                fetchPending = 1;
                fetchNotify(syncResponse.NextMessageType);
            }
        } else {
            if (notifyPending == 1) {
                notifyPending = 0;

                // 拉取期间接到了通知，处理通知消息
                if (fetchPending == 0) {
                    fetchPending = 1;

                    fetchNotify(pendingMessageType);
                }
            }
        }
    }

    /**
     * 发送鉴权
     */
    private boolean sendManualAuth() {
        // 随机生成16字节byte[]，作为session key
        byte[] key = new byte[16];
        // A fresh 16-byte AES key is generated for each login. It travels inside the RSA-encrypted
        // auth body, and all later traffic uses it.
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(key);
        sessionKey = key;

        // 构建鉴权body
        ManualAuthRequest manualAuth = new ManualAuthRequest();
        manualAuth.Username = this.username;
        manualAuth.Password = this.password;
        manualAuth.ClientVersion = this.clientVersion;
        manualAuth.Platform = this.platform;
        manualAuth.LoginUtc = DateUtil.getUtcMillisString();
        manualAuth.SessionKey = key;
        manualAuth.Device = android.os.Build.MODEL;
        manualAuth.DeviceNumber = this.deviceNumber;
        manualAuth.Mode = this.loginMode.getValue();
        manualAuth.UserAgent = this.userAgent;

        logInfo("发送授权请求, LoginUtc:" + manualAuth.LoginUtc);

        // 鉴权要用RSA公钥加密
        return send(CommandType.MANUAL_AUTH, manualAuth, true);
    }

    /**
     * 授权
     */
    public void authenticate(LoginMode loginMode, String password) {
        this.password = password;
        this.loginMode = loginMode;
        // Dropping the connection makes the auto-reconnect log in again with the new credentials.
        disconnect(false);
    }

    void notifyCallback(ClientEvent event, Object data) {
        if (callback != null) {
            callback.onEvent(event, data);
        } else {
            logError("错误: 找不到回调地址.");
        }
    }

    public void configure(String username, String password, int clientVersion, byte platform, String deviceNumber, LoginMode loginMode, String userAgent) {
        this.username = username;
        this.password = password;
        this.clientVersion = clientVersion;
        this.platform = platform;
        this.deviceNumber = deviceNumber;
        this.loginMode = loginMode;
        this.userAgent = userAgent;

        // Starting the queues here means configure must run before any sync response arrives. The
        // fast queue gets true, the slow queue false.
        notifyQueue.start(true);
        syncQueue.start(false);
    }

    @Override
    public void run() {
        connect();
        while (!stopped) {
            try {
                if (!running) {
                    continue;
                }
                DataInputStream in = dataInputStream;
                if (in == null) {
                    continue;
                }
                byte[] headData = new byte[16];
                Logger2.debug("SocketClient start read====");
                int isError = in.read(headData, 0, 16); // 阻塞方法
                while ((isError > 0) && (isError < 16)) {
                    int n = in.read(headData, isError, 16 - isError);
                    if (n < 0) {
                        break;
                    }
                    isError += n;
                }
                Logger2.debug("SocketClient readLen====", isError);

                if (stopped) {
                    break;
                }

                // The header is a fixed 16 bytes. Any other return value, including -1 at end of
                // stream or a header cut short by end of stream, is treated as an overflow tick and not parsed.
                if (isError == 16) {
                    overflowCount = 0;
                    PacketHeader packetHeader = null;

                    try {
                        packetHeader = PacketFactory.parsePacket(headData);
                    } catch (StructException e) {
                        logError("unPackHeader失败：" + e.getMessage());
                        continue;
                    }

                    if (packetHeader != null) {
                        Logger2.debug("SocketClient Response TcpHeader====", packetHeader.toString());

                        byte[] cbDecBody = null;

                        // Every body after login is AES-encrypted with the session key from
                        // sendManualAuth. Packets that arrive before a key exists are skipped.
                        if (sessionKey == null) {
                            logError("预料之外的解密错误，没有KEY");
                            continue;
                        }

                        // packetHeader.length includes the 16-byte header, so the body length is
                        // length - 16. For example, a length of 48 gives a 32-byte encrypted body.
                        // A body of 0 bytes or of MaxBodySize or more is not decoded, so cbDecBody
                        // stays null for the handler.
                        if (packetHeader.length >= 16) {
                            // body解密
                            int cbBody = packetHeader.length - 16; // body length

                            if ((cbBody > 0) && (cbBody < MaxBodySize)) {
                                byte[] cbEncBody = new byte[cbBody];
                                in.readFully(cbEncBody, 0, cbBody);

                                // 解密
                                cbDecBody = CipherUtils.decryptAes(cbEncBody, sessionKey);
                                // The order matters: the body is AES-decrypted first, then
                                // gunzipped. send() does the reverse: gzip, then encrypt.
                                if (cbDecBody == null) {
                                    logError("解密后的cbDecBody == null");
                                    continue;
                                } else {
                                    // gzip decompression
                                    cbDecBody = CipherUtils.gunzip(cbDecBody);
                                }
                            } else if (cbBody >= MaxBodySize) {
                                in.skipBytes(cbBody);
                            }
                        }


                        if (packetHeader.command == CommandType.HEART_BEAT.getValue()) {
                            // 心跳回包
                            handleHeartbeatResponse(packetHeader.sequence);
                        } else if (packetHeader.command == CommandType.MANUAL_AUTH.getValue()) {
                            // 服务器返回的鉴权信息
                            handleManualAuthResponse(cbDecBody);
                        } else if (packetHeader.command == CommandType.INIT_SYNC.getValue()) {
                            // initialized is set only after the first INIT_SYNC response. Until
                            // then handleNewNotify logs incoming notifications and drops them.
                            handleSyncResponse(cbDecBody);
                            initialized = true;
                        } else if (packetHeader.command == CommandType.SYNC.getValue()) {
                            handleSyncResponse(cbDecBody);
                        } else if (packetHeader.command == CommandType.NEW_NOTIFY.getValue()) {
                            handleNewNotify(cbDecBody);
                        } else if (packetHeader.command == CommandType.ERROR_NOTIFY.getValue()) {
                            handleErrorNotify(cbDecBody);
                        } else if (packetHeader.command == CommandType.POPUP_WINDOW_NOTIFY.getValue()) {
                            handlePopupNotify(cbDecBody);
                        }
                    }
                } else {
                    Logger2.debug("DDDDD return null");

                    long nowTick = System.currentTimeMillis(); // 当前时间

                    // The first short read (lastOverflowTime == 0) and any read within 2 seconds
                    // of the previous one add to the count. A gap of 2 seconds or more resets the
                    // count and the time, so only a burst of bad reads reaches 20.
                    if ((lastOverflowTime == 0) || (nowTick - lastOverflowTime < 2000)) {
                        overflowCount++;
                        lastOverflowTime = nowTick;
                    } else {
                        overflowCount = 0;
                        lastOverflowTime = 0;
                    }
                }

                Logger2.debug("DDDDD overflowCnt = ", overflowCount);

                // Twenty short or failed header reads, each under 2 seconds after the previous
                // one, force a reconnect. Both server indexes are reset so the next connect starts
                // again from the first server, and the thrown exception reaches the catch below,
                // which calls disconnect(false).
                if (overflowCount == 20) {
                    this.lastServerIndex = -1;
                    this.serverIndex = -1;
                    overflowCount = 0;

                    String cmd = "井喷异常";
                    logError(cmd);

                    // 强行抛出一个异常到上级
                    throw new Exception(cmd);
                }
            } catch (SocketTimeoutException e1) {
                // read timeout, also okay
                Logger2.debug("SocketClient SocketTimeoutException: " + Log.getStackTraceString(e1));
            } catch (Exception e) {
                logError("Exception: " + e.getMessage());
                logError("shutdown: " + shutdown);
                // 主动关闭后的第一次异常不重连
                if (shutdown) {
                    shutdown = false;
                } else {
                    // A "Socket closed" message comes from the close inside disconnect(), so it
                    // does not start a second reconnect.
                    if (!"Socket closed".equalsIgnoreCase(e.getMessage())) {
                        disconnect(false);
                    }
                }
            }
        }
    }

    @Override
    public void start() {
        Thread th = new Thread(this);
        // This is a daemon thread, so it does not keep the process alive.
        th.setDaemon(true);
        th.start();
    }

    @Override
    public void stop() {
        running = false;
        // stopped is volatile and ends both the reader loop and any connect or wait loop.
        // disconnect(true) then closes without reconnecting.
        stopped = true;
        authorized = false;
        disconnect(true);

        notifyQueue.stop();
        syncQueue.stop();
    }

    public void requestFullSync() {
        if (stopped) {
            return;
        }

        if (fetchPending == 0) {
            fetchPending = 1;
            fetchNotify(0);
        } else {
            notifyPending = 1;
            pendingMessageType = 0;
        }
    }

    public boolean send(CommandType cmd, Object body, boolean rsa) {
        if (!this.running) {
            logError("isRunning == false，不发送消息");

            return false;
        }

        // Before login succeeds, only MANUAL_AUTH may be sent.
        if (!authorized && (cmd != CommandType.MANUAL_AUTH)) {
            logError("没有鉴权，不发送消息");

            return false;
        }

        if (closing) {
            logError("断开重边中，不发送消息");

            return false;
        }

        byte[] cbEncBody = null;

        if (body != null) {
            // 发送有body
            String strData = JsonUtil.getGson().toJson(body);
            // 鉴权数据含密码和session key，不写日志
            if (cmd != CommandType.MANUAL_AUTH) {
                Logger2.debug("SocketClient 发送数据:", strData);
            }

            byte[] data = strData.getBytes(Charset.forName("UTF-8"));

            // gzip compression
            byte[] zipData = CipherUtils.gzip(data);
            if (zipData == null) {
                logError(" 发送消息失败，压缩数据失败");

                return false;
            }

            // RSA is used for auth, or whenever no session key exists yet. Everything else uses
            // AES with the session key.
            if (rsa || (sessionKey == null)) {
                // 鉴权用RSA公钥加密
                String key = "<RSAKeyValue><Modulus>w4bpWTnP0gHDVDjaq1cXPFsl4Ayxtl+fmvhJMqMgsSM55CKM9GHeNs80tSn9vkaIdkCI9NYxVi36O2EL7+/5N1KeYdGUkmoZFLAqfgSJLYwQM3N1H12pgQKTDYpmWmK2Su1Hz4I90bYXcc9uBawLTFN5v4lLLVwWuc87bWnp4/8=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>";
                cbEncBody = CipherUtils.encryptRsa(zipData, key);
            } else {
                // 用Session Key AES加密
                cbEncBody = CipherUtils.encryptAes(zipData, sessionKey);
            }

            if (cbEncBody == null) {
                logError("发送消息失败，加密数据失败");
                return false;
            }
        }

        // 根据是否有body：构建头部
        int seq = (cmd != CommandType.HEART_BEAT) ? nextRequestId() : 0;
        byte[] cbPacket = PacketFactory.buildDefaultCommandPacket(cmd, seq,
                cbEncBody);

        try {
            // 发送
            this.outputStream.write(cbPacket);

            this.outputStream.flush();

            Logger2.debug("SocketClient 发送Socket消息成功 command=", cmd);
        } catch (Exception ex) {
            Logger2.error(ex);

            logError("发送Socket消息失败 command=" + cmd);
            String msg = ex.getMessage();
            logError("发送Socket消息失败，异常=" + msg);
            return false;
        }

        return true;
    }

    public void setDataHandler(NotifyListener dataHandler) {
        this.dataHandler = dataHandler;
        notifyQueue.setListener(dataHandler);
        syncQueue.setListener(dataHandler);
    }

    private int nextRequestId() {
        return this.requestCounter.incrementAndGet();
    }

    private void logError(String error) {
        AppLogger.getInstance().logError("新Sync-", error);
    }

    private void logInfo(String info) {
        AppLogger.getInstance().logMessage("新Sync-", info);
    }

    public boolean addServers(List<ServerHost> serverHostList) {
        return this.serverList.addAll(serverHostList);
    }

    public int getUserId() {
        return userId;
    }

    public void setCallback(EventListener callback) {
        this.callback = callback;
    }

    private NotifyPoller notifyQueue;
    private NotifyPoller syncQueue;

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
