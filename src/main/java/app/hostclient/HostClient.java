/*
 * Keeps this device connected as an extension of a host: it registers with the backend, opens a
 * HostConnection to the returned host and relays connection events to the app over the event bus.
 * start() registers, or offline reuses the last cached registration, and starts a background UDP
 * listener whose packets can replace the host address list; stop() saves route selection, closes
 * the connection and the socket. Actions and forwards run on TaskExecutor, and actions fail
 * through a bus event without a connection. Routes present the enabled server as one line and the
 * rest as another, which switchRoute and syncConnectMode choose between.
 */
package app.hostclient;

import android.content.Intent;
import android.text.TextUtils;

import config.AppSettings;
import app.config.RamStatic;
import app.log.SdkLogger;
import app.log.Service2;

import app.settings.NetworkUtil;
import app.order2.OrderLockManager;

import app.net.ApiConfig;
import app.net.TaskExecutor;
import app.net.TokenManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.communication.common.RouteResult;
import cn.valririo.www.hostclient.communication.common.ServerRoute;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.communication.entity.ExtensionRegisterResponse;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.hostclient.communication.entity.NotifyInformation;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HostClientEvent;
import cn.valririo.www.otto.HostClientLoginEvent;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import packet.ServerHost;

import app.callback.ApiCallback;
import app.callback.ApiClient;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import log.Logger2;
import app.settings.OptionsStore;

public class HostClient implements Service2 {
    private static HostClient instance;

    /**
     * Host device id from the latest registration; UDP packets naming any other host are ignored.
     */
    private String hostDeviceId;
    /**
     * User id of the current account, set by start(); a UDP packet is accepted only if its host
     * user id is this value or 1.
     */
    private int userId = 0;

    /**
     * Socket of the running UDP receiver, kept so stopUdpReceiver can close it and unblock
     * receive().
     */
    private DatagramSocket udpSocket;
    /**
     * Set by stop(): it ends the receive loop, and it keeps a registration that finishes
     * afterwards from opening a connection.
     */
    private boolean stopped = false;

    /**
     * Null until a registration succeeds or a cached one is used, and null again after stop();
     * doAction and doForward copy it to a local before using it.
     */
    private HostConnection connection;

    /**
     * Latest registration result, reused by the offline path when there is no network.
     */
    private ExtensionRegisterResponse lastResponse;

    /**
     * Retries left after failed registrations; starts at 3 and is reset to 10 after each success.
     */
    private int retryCount = 3;

    /**
     * Route list saved by stop() so that the next connectHost can restore which servers were
     * selected.
     */
    private List<ServerRoute> routes;


    private OrderLockManager session = new OrderLockManager();

    /**
     * Holds 0 when idle and 1 while a registration is in flight; compareAndSet lets only one
     * registration run at a time.
     */
    private AtomicInteger registering = new AtomicInteger(0);

    private void runUdpReceiver() {
        // One buffer is reused for every packet. Datagrams longer than 1024 bytes are truncated,
        // and only packet.getLength() bytes are decoded.
        byte[] buffer = new byte[1024];
        DatagramSocket socket = null;
        try {
            // Created unbound so that SO_REUSEADDR can be set before bind, because the option only
            // takes effect if set before binding the fixed port.
            socket = new DatagramSocket(null);
            udpSocket = socket;
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(9317));
            while (!stopped) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                logUdp(" startUdpReceiver>>>while11111 ");
                // Blocks until a datagram arrives; when stopUdpReceiver closes the socket this
                // call throws, which leaves the loop through the IOException handler.
                socket.receive(packet);
                String data = new String(packet.getData(), 0, packet.getLength());

                logUdp(" startUdpReceiver data>>>" +data);
                if (TextUtils.isEmpty(data)) {
                    continue;
                }
                // A packet that fails to parse or apply is logged and skipped, so the receiver
                // keeps running.
                try {
                    ExtensionRegisterResponse response = JsonUtil.getGson().fromJson(data, ExtensionRegisterResponse.class);
                    handleUdpResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLogger.getInstance().warnFull("HostClient>>>data:" + data);
                    SdkLogger.getInstance().warnFull("HostClient>>>" + e.getMessage());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            Logger2.debug("HostClient startUdpReceiver>>>" + "finally");
            if (socket != null) {
                socket.close();
                // Clears the shared field only if it still holds this socket, so a socket opened
                // by a newer receiver is not lost.
                if (udpSocket == socket) {
                    udpSocket = null;
                }
            }
        }
    }

    private void logUdp(String logStr) {
        Logger2.debug("HostClient>>>>",logStr);
    }

    private HostClient() {
    }

    /**
     * 获取一个新的token
     */
    private boolean refreshToken() {
        // Waits for the refresh result on the calling thread. It returns true only when a response
        // came back and reported success; a null or failed response gives false.
        ApiRespondData apiRespondData = TokenManager.refreshToken();
        if (apiRespondData != null) {
            if (apiRespondData.isSuccess()) {
                SdkLogger.getInstance().info("分机刷新token成功");
                return true;
            } else {
                SdkLogger.getInstance().info("分机刷新token失败，" + apiRespondData.getAllErrorMessage());
                return false;
            }
        } else {
            SdkLogger.getInstance().info("分机刷新token失败");
            return false;
        }
    }

    /**
     * 使用注册分机结果连接主机
     *
     * @param response 注册分机接口返回结果，或缓存的注册结果
     */
    private void connectHost(ExtensionRegisterResponse response) {
        // Collects the login values from the logged-in account, the device and the current access
        // token.
        String account = RamStatic.valririoAccount.getAccount();
        int port = RamStatic.valririoAccount.getUserId();
        String clientVersion = ClickGuard.getClientVersion();
        String deviceUid = ClickGuard.getDeviceId();
        String token = RamStatic.valririoAccount.getValririoTocken().getAccessToken();
        String hostAccount = settings.AppSettings.getDeviceName();
        connection = HostConnection.getInstance();
        connection.init(account, port, clientVersion, (byte) (AppSettings.posType == 6 ? 0x06 : 0x02), deviceUid, hostAccount, token, response.getRasKeyDict());
        connection.setHostDeviceId(response.getHostDeviceId());
        // Saved route choices are applied before the list is handed over, so a connection opened
        // again after stop() keeps the previously selected line.
        List<ServerHost> ipIntInfos = response.hostIpToServerInfos();
        if (ListUtil.isNotEmpty(ipIntInfos)) {
            applyRouteSelection(ipIntInfos);
            connection.setServerInfos(ipIntInfos);
        }
        // The callback turns connection events into app events: a successful login calls
        // session.unlockOnAppStart and posts a login event, and server list changes are posted as
        // HostClientEvents.
        connection.setCallback(new HostClientCallback() {
            @Override
            public void onLogined() {
                // A failure to unlock is only logged, so the login event is still posted.
                try {
                    session.unlockOnAppStart();
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLogger.getInstance().warn("分机onLogined()Exception: " + e.getMessage());
                }
                BusProvider.getInstance().post(new HostClientLoginEvent());
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                try {
                    // Code 102 is final: it is reported and no retry is made. Any other code
                    // retries only if the token refresh succeeds and isConnected() is true, and
                    // the relogin then runs on a new thread.
                    if (code == 102) {
                        SdkLogger.getInstance().warn("分机登录失败，设备点位数不足，放弃重连: code=" + code + ", msg=" + msg);
                        notifyConnectError(code, msg);
                    } else if (refreshToken() && isConnected()) {
                        SdkLogger.getInstance().info("分机重新登录");
                        new Thread(this::reconnectInBackground).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLogger.getInstance().warn("分机onLoginFail()Exception: " + e.getMessage());
                }
            }

            private void reconnectInBackground() {
                // Reads the access token at call time, so the relogin uses the token just
                // refreshed.
                connection.relogin(RamStatic.valririoAccount.getValririoTocken().getAccessToken());
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onServerAdded(ServerHost info) {
                // Type -1 marks an added server and type 1 a removed one for bus subscribers.
                HostClientEvent event = new HostClientEvent();
                event.setType(-1);
                event.setServerInfo(info);
                BusProvider.getInstance().post(event);
            }

            @Override
            public void onServerRemoved(ServerHost info) {
                HostClientEvent event = new HostClientEvent();
                event.setType(1);
                event.setServerInfo(info);
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * 中餐注册分机
     */
    private void registerExtension() {
        // Only one registration runs at a time. Every return path below sets the flag back to 0,
        // including just before each retry, so the recursive call can pass this check.
        if (!registering.compareAndSet(0, 1)) {
            return;
        }
        // Offline path: falls back to the result held in memory, or to the raw JSON cached by the
        // last success, and connects to that host without contacting the backend.
        if (!NetworkUtil.isNetworkConnected()) {
            if (lastResponse == null) {
                String last = OptionsStore.getStringOrNull("cachedExtensionRegisterResult");
                SdkLogger.getInstance().debug("中餐注册分机, 遇到断网/内网, 缓存的注册结果:" + last);
                if (!TextUtils.isEmpty(last)) {
                    lastResponse = JsonUtil.getGson().fromJson(last, ExtensionRegisterResponse.class);
                }
            }
            SdkLogger.getInstance().debug("中餐注册分机, 遇到断网/内网, 返回上次的注册结果:" + JsonUtil.getGson().toJson(lastResponse));
            if (lastResponse != null) {
                hostDeviceId = lastResponse.getHostDeviceId();
                connectHost(lastResponse);
                if (connection != null) {
                    connection.start();
                }
            }
            registering.set(0);
            return;
        }
        // Online path: the request carries the device IP list, device id and client version on top
        // of the common parameters.
        String ipIntList = ClickGuard.getIpList();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/HostExtension/RegisterExtension");
        Map headers = new HashMap<>(ApiConfig.commonParams);
        headers.put("ipList", ipIntList);
        headers.put("deviceUid", ClickGuard.getDeviceId());
        headers.put("clientVersion", ClickGuard.getClientVersion());

        ApiClient.addRequest(url, ManagerApp.getInstance(), headers, ExtensionRegisterResponse.class, null, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                Logger2.debug(apiRespondData.getAllErrorMessage());
                SdkLogger.getInstance().debug("中餐注册分机错误>>>", apiRespondData.getAllErrorMessage());
                // On a transport error it retries while retryCount is positive. Starting from 3,
                // errors one to three each retry, and a fourth consecutive error is reported
                // instead.
                if (retryCount > 0) {
                    retryCount--;
                    registering.set(0);
                    registerExtension();
                } else {
                    notifyRegisterError("注册分机：" + apiRespondData.getAllErrorMessage());
                    registering.set(0);
                }
            }

            @Override
            public void success(ApiRespondData apiRespondData) {

                if (apiRespondData.isSuccess()) {
                    SdkLogger.getInstance().debug("中餐注册分机成功>>>", apiRespondData.getRaw());
                    ExtensionRegisterResponse response = (ExtensionRegisterResponse) apiRespondData.getResult();
                    // Marked as the host server before it is used for the connection and kept as
                    // lastResponse.
                    response.setHostServer(true);
                    hostDeviceId = response.getHostDeviceId();
                    // stop() may have run while the request was pending; in that case the result
                    // is still recorded, but no connection is opened.
                    if (!stopped) {
                        connectHost(response);
                        if (connection != null) {
                            connection.start();
                        }
                    }

                    // Later failures get up to 10 retries instead of the initial 3.
                    retryCount = 10;
                    lastResponse = response;
                    // The raw JSON is persisted so that the offline path can rebuild the result
                    // after the app restarts.
                    OptionsStore.putString("cachedExtensionRegisterResult", apiRespondData.getRaw());
                    registering.set(0);
                } else {
                    Logger2.debug(apiRespondData.getAllErrorMessage());
                    SdkLogger.getInstance().debug("中餐注册分机失败>>>", apiRespondData.getAllErrorMessage());
                    // Only error code 1033 is retried under the same count; any other failure
                    // reported by the backend is sent to the app at once.
                    if (apiRespondData.getErrorCode() != null && apiRespondData.getErrorCode() == 1033) {
                        if (retryCount > 0) {
                            retryCount--;
                            registering.set(0);
                            registerExtension();
                        } else {
                            notifyRegisterError("注册分机：" + apiRespondData.getAllErrorMessage());
                            registering.set(0);
                        }
                    } else {
                        notifyRegisterError("注册分机：" + apiRespondData.getAllErrorMessage());
                        registering.set(0);
                    }
                }
            }
        });
    }

    /**
     * 启动UDP监听
     */
    private void startUdpReceiver() {
        // receive() blocks, so the loop runs on its own thread.
        new Thread(this::runUdpReceiver).start();
    }

    /**
     * 停止UDP监听
     */
    private void stopUdpReceiver() {
        Logger2.debug("HostClient stopUdpReceiver>>>");
        // Closing the socket wakes the blocked receive(); the stopped flag alone would only be
        // checked after the next packet arrives.
        if (udpSocket != null) {
            udpSocket.close();
        }
    }



    /**
     * 沿用现有路由配置<br/>
     * @param serverInfos   HostIp2ServerInfos
     */
    private void applyRouteSelection(List<ServerHost> serverInfos) {
        // With nothing saved, as on a first start, the flags from the registration are left as
        // they are.
        if (routes == null || routes.isEmpty()) {
            return;
        }

        // If several routes are of the same kind, the last one in the list decides.
        boolean lanTagSelected = false;
        boolean wanTagSelected = false;
        for (ServerRoute route : routes) {
            if (route.isOnline()) {
                lanTagSelected = route.isSelected();
            } else {
                wanTagSelected = route.isSelected();
            }
        }

        // Enabled servers take the selection of the online route and the others that of the
        // offline route. For example, if the online route is selected and the offline one is not,
        // enabled servers become active and the rest inactive.
        for (ServerHost info : serverInfos) {
            if (info.enabled) {
                info.active = lanTagSelected;
            } else {
                info.active = wanTagSelected;
            }
        }
    }

    /**
     * 分机数据发生错误时通知APP刷新
     *
     * @param errorCode 错误码
     * @param errorMsg  错误消息
     */
    private void notifyConnectError(int errorCode, String errorMsg) {
        Logger2.debug("HostClient>>>",errorMsg);
        // Falls back to a generic connect-failure text when no message is given.
        if (StringUtil2.isEmpty(errorMsg)) {
            errorMsg = ManagerApp.getInstance().getString(R.string.connect_host_fail);
        }
        RefreshEvent event = new RefreshEvent();
        event.setContent(errorMsg);
        event.setType(45);
        Intent intent = new Intent();
        // The error code travels in the intent's "id" extra; registration errors use -1.
        intent.putExtra("id", errorCode);
        event.setData(intent);

        BusProvider.getInstance().post(event);
    }

    public static HostClient getInstance() {
        // Created on first call and shared by every later caller.
        if (instance == null) {
            instance = new HostClient();
        }

        return instance;
    }

    /**
     * 处理UDP数据包<br/>
     * 1、判断数据包的主机设备号、用户号是否属于当前分机<br/>
     * 2、沿用原主机线路的集群和选中状态，更新主机地址列表
     *
     * @param response UDP收到的数据
     */
    private void handleUdpResponse(ExtensionRegisterResponse response) {
        // A packet is accepted only if it has a non-empty host list, carries the registered host
        // device id, has a host user id of 1 or this user's id, and a connection exists.
        List<ServerHost> currentIpIntInfos = response.hostIpToServerInfos();
        if (currentIpIntInfos == null || currentIpIntInfos.isEmpty() || TextUtils.isEmpty(response.getHostDeviceId())) {
            return;
        }

        if (TextUtils.isEmpty(response.getHostDeviceId()) ||
                !response.getHostDeviceId().equals(hostDeviceId)) {
            return;
        }

        if (response.getHostUserId() != 1 && response.getHostUserId() != userId) {
            return;
        }

        if (connection == null) {
            return;
        }

        String deviceId = response.getHostDeviceId();
        // Finds the current entry for this host device so its cluster and selection flags can be
        // carried over.
        ServerHost lastClusterNode = null;
        for (ServerHost info : connection.getServerInfos()) {
            if (deviceId.equals(info.host)) {
                lastClusterNode = info;
                break;
            }
        }

        // Every new entry inherits those flags, so a UDP address update does not change the
        // selected line. When no entry matches, the flags parsed from the packet are used as they
        // are.
        if (lastClusterNode != null) {
            for (ServerHost current : currentIpIntInfos) {
                current.secure = lastClusterNode.secure;
                current.active = lastClusterNode.active;
            }
        }

        connection.setServerInfos(currentIpIntInfos);
    }

    private void reconnect() {
        SdkLogger.getInstance().info("中餐分机>>> 解锁重连 mHostClient：" + connection);
        if (connection != null) {
            connection.unlockReconnect();
        }
    }

    private void doAction(ActionRequestCallbackData payload, NotifyListener listener, Object order, long cashier) {
        // The listener is attached to the payload so that the result notification can reach it.
        payload.setNotifyCallback(listener);
        // Read once into a local because stop() may set the field to null on another thread after
        // sendActionWithCallback has checked it.
        HostConnection current = connection;
        if (current == null) {
            // Without a connection the action is reported as failed instead of being dropped.
            postActionFailed(payload);
            return;
        }
        current.sendAction(payload, order, cashier);
    }

    private void postActionFailed(ActionRequestCallbackData action) {
        // Posts a code 300 action notification that carries the original request and the
        // connect-failure text, so listeners can match it to the request.
        NotifyInformation notifyInfo = new NotifyInformation();
        notifyInfo.setNotifyType(NotifyType.NOTIFY_ACTION);
        notifyInfo.setCode(300);
        notifyInfo.setMsg(ManagerApp.getInstance().getString(R.string.connect_host_fail));
        notifyInfo.setCallbackData(action);
        PendingOrderNotifyEvent event = new PendingOrderNotifyEvent();
        event.setNotifyInformation(notifyInfo);
        BusProvider.getInstance().post(event);
    }

    public void reconnectAsync() {
        // Runs unlockReconnect off the caller's thread.
        new Thread(this::reconnect).start();
    }


    public void sendActionWithCallback(final ActionRequestCallbackData action, final Object order, NotifyListener listener) {
        if (connection != null) {
            // The cashier uid is read on the calling thread and is 0 when no cashier is logged in;
            // the send itself runs on TaskExecutor.
            long loginUserId = 0;
            if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
                loginUserId = RamStatic.cashierData.getLoginCashier().getUid();
            }
            final NotifyListener fListener = listener;
            final long fLoginUserId = loginUserId;
            TaskExecutor task = TaskExecutor.getInstance();
            task.execute(() -> doAction(action, fListener, order, fLoginUserId));
        } else {
            postActionFailed(action);
        }
    }

    private void doForward(ForwardRequest request) {
        HostConnection current = connection;
        if (current != null) {
            current.forward(request);
        }
    }

    public void forwardRequest(ForwardRequest request) {
        // Requests are dropped without notice when there is no connection.
        if (connection != null) {
            TaskExecutor task = TaskExecutor.getInstance();
            task.execute(() -> doForward(request));
        }
    }


    public void sendAction(final ActionRequestCallbackData request, final Object order) {
        // Same as sendActionWithCallback, but without a listener.
        sendActionWithCallback(request, order, null);
    }

    /**
     * 切换连接线路
     *
     * @param route 需要切换到的线路
     * @return 切换结果
     */
    public RouteResult switchRoute(ServerRoute route) {
        // A route that is already selected needs no switch.
        if (route.isSelected()) {
            return new RouteResult(true);
        }

        if (connection == null) {
            return new RouteResult(false, "连接还未初始化，无法切换");
        }

        // Collects the servers whose enabled flag matches the route's online flag, and remembers
        // the active server.
        List<ServerHost> connectedInfos = connection.getServerInfos();
        List<ServerHost> sameTagInfos = new ArrayList<>();
        List<String> addresses = new ArrayList<>();
        ServerHost current = null;
        for (ServerHost info : connectedInfos) {
            if (info.enabled == route.isOnline()) {
                sameTagInfos.add(info);
                addresses.add(info.key);
            }
            if (info.active) {
                current = info;
            }
        }

        if (sameTagInfos.isEmpty()) {
            return new RouteResult(false, "目标线路不存在或已失效");
        } else if (current != null && !current.secure && connection.isConnected() && !route.isOnline()) {
            return new RouteResult(false, "当前主机线路连接正常，禁止切换");
        }

        // The route is marked selected before the connection's own switchRoute runs.
        route.setSelected(true);
        if (!connection.switchRoute(route)) {
            return new RouteResult(false, "没有可用线路，切换失败");
        }

        return new RouteResult(true);
    }

    /**
     * 同步连接模式
     *
     * @param connectMode 最新的连接模式
     */
    public void syncConnectMode(String connectMode) {
        if (connection == null) {
            return;
        }
        // Modes "1" and "2" make only enabled servers active; any other value, including null,
        // makes only the others active.
        boolean lanOnly = "1".equals(connectMode) || "2".equals(connectMode);
        // changed records only servers being turned on. For example, mode "2" with an inactive
        // enabled server activates it and triggers reconnect, while a list already in that state
        // causes nothing.
        boolean changed = false;
        List<ServerHost> serverInfos = connection.getServerInfos();
        for (ServerHost server : serverInfos) {
            if (server.enabled) {
                if (lanOnly) {
                    changed |= !server.active;
                    server.active = true;
                } else {
                    server.active = false;
                }
            } else {
                if (lanOnly) {
                    server.active = false;
                } else {
                    changed |= !server.active;
                    server.active = true;
                }
            }
        }
        if (changed) {
            SdkLogger.getInstance().info("【主分机】Sync下发新的连接模式:" + connectMode + "，准备重连");
            connection.reconnect();
        }
    }

    @Override
    public void start() {
        SdkLogger.getInstance().debug("启动中餐分机");
        // Read before registration and the receiver start, so that handleUdpResponse compares
        // packets against this account.
        userId = RamStatic.valririoAccount.getUserId();
        registerExtension();
        stopped = false;
        startUdpReceiver();
    }

    @Override
    public void stop() {
        Logger2.debug("HostClient","===stop");
        SdkLogger.getInstance().debug("停止中餐分机");
        // Routes are captured while the connection still exists, since getRoutes returns an empty
        // list once it is null; connectHost applies them again on the next start.
        routes = getRoutes();
        if (connection != null) {
            connection.stop();
            connection = null;
        }
        stopped = true;
        stopUdpReceiver();
    }

    public List<ServerRoute> getRoutes() {
        List<ServerRoute> result = new ArrayList<>();
        if (connection == null) {
            return result;
        }
        List<ServerHost> serverInfos = connection.getServerInfos();
        if (serverInfos.isEmpty()) {
            return result;
        }

        // The enabled server (the last one if there are several) becomes the line labelled online,
        // and all other servers are merged into one local line.
        ServerHost wanInfo = null;
        List<ServerHost> lanInfos = new ArrayList<>();
        for (ServerHost info : serverInfos) {
            if (info.enabled) {
                wanInfo = info;
            } else {
                lanInfos.add(info);
            }
        }

        boolean isConnected = connection.isConnected();

        ServerRoute lanRoute;
        if (!lanInfos.isEmpty()) {
            // Local addresses are joined with commas; for example, keys k1 and k2 give "k1,k2".
            // The name, id and flags come from the first local server.
            StringBuilder serverAddress = new StringBuilder();
            for (ServerHost info : lanInfos) {
                if (serverAddress.length() > 0) {
                    serverAddress.append(",");
                }
                serverAddress.append(info.key);
            }
            ServerHost info = lanInfos.get(0);
            lanRoute = new ServerRoute();
            lanRoute.setDeviceName("本地主机(" + info.getShortName() + ")");
            lanRoute.setDeviceId(info.host);
            lanRoute.setAddress(serverAddress.toString());
            lanRoute.setOnline(info.enabled);
            lanRoute.setCluster(info.secure);
            // The connection state is set only on a line whose server is active.
            if (info.active) {
                lanRoute.setConnected(isConnected);
            }
            lanRoute.setSelected(info.active);
            result.add(lanRoute);
        }

        if (wanInfo != null) {
            lanRoute = new ServerRoute();
            lanRoute.setDeviceName("线上主机");
            lanRoute.setDeviceId(wanInfo.host);
            lanRoute.setAddress(wanInfo.key);
            lanRoute.setOnline(wanInfo.enabled);
            lanRoute.setCluster(wanInfo.secure);
            if (wanInfo.active) {
                lanRoute.setConnected(isConnected);
            }
            lanRoute.setSelected(wanInfo.active);
            result.add(lanRoute);
        }

        return result;
    }

    public boolean isConnected() {
        // Returns false before any connection exists and after stop().
        if (connection != null) {
            return connection.isConnected();
        }

        return false;
    }

    private void notifyRegisterError(String errorMsg) {
        notifyConnectError(-1, errorMsg);
    }
}
