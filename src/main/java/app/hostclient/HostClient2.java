/*
 * Registers this device as an extension with the server over HTTP, then builds and starts a
 * HostConnection from the response and reacts to its login events. start() captures the user id,
 * sends the registration and starts a UDP listener on port 9317 whose JSON pushes update the
 * connection's host list; stop() saves the current routes, stops the connection and closes the
 * socket. The fields hostService, hostDeviceId, stopped and routes are shared between these paths,
 * and routes saved at stop carry the online-or-local selection into the next registration. Callers
 * send actions and forwards through a bounded executor, and list or switch routes built from the
 * connection's host list.
 */
package app.hostclient;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.config.RamStatic;
import app.log.AppLogger;
import app.log.ClientService;
import app.net.ApiConfig;
import app.net.ExecutorPools;
import app.net.TokenManager;
import app.order2.OrderLockManager;
import app.resources.StringIds;
import settings.AppSettings;
import app.settings.NetworkUtil;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.communication.common.RouteResult;
import cn.valririo.www.hostclient.communication.common.ServerRoute;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.communication.entity.ExtensionRegisterResponse;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HostClientLoginEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;

import packet.ServerHost;

import log.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 中餐分机链接管理类
 */
public class HostClient2 implements ClientService {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HostClient2 instance;
    /**
     * Current connection to the host; it is null before a successful registration and after
     * stop(), so every sender checks it before use.
     */
    private HostConnection hostService;
    /**
     * Route list captured by stop() and read by syncRouteStates, so the next registration keeps
     * whichever side, online or local, was selected.
     */
    private List<ServerRoute> routes;
    /**
     * Host device id from the last successful registration; mergeHostInfo drops UDP pushes that
     * carry any other id.
     */
    private String hostDeviceId;
    private DatagramSocket udpSocket;
    /**
     * Set by stop() to end the UDP loop and to make a registration result that arrives late skip
     * starting the connection.
     */
    private boolean stopped = false;
    /**
     * Account user id captured in start(); mergeHostInfo accepts only pushes whose host user id is
     * 1 or this value.
     */
    private int userId = 0;
    /**
     * Remaining immediate retries for error code 1033; reset to 3 after each successful
     * registration.
     */
    private int retryCount = 3;
    private OrderLockManager sessionTask = new OrderLockManager();
    // 0：空闲，1：正在注册分机
    private AtomicInteger registering = new AtomicInteger(0);


    private HostClient2() {

    }

    private void logDebug(String message) {
        Logger2.debug("HostClient>>>>", message);
    }

    //分机刷新token
    private boolean refreshToken() {
        // Returns true only when a response exists and reports success; both failure cases are
        // logged, with the server's error text when it is available.
        ApiRespondData apiRespondData = TokenManager.refreshToken();
        if (apiRespondData != null) {
            if (apiRespondData.isSuccess()) {
                AppLogger.getInstance().logMessage("分机刷新token成功");
                return true;
            } else {
                AppLogger.getInstance().logMessage("分机刷新token失败，" + apiRespondData.getAllErrorMessage());
                return false;
            }
        } else {
            AppLogger.getInstance().logMessage("分机刷新token失败");
            return false;
        }

    }


    /**
     * 初始化中餐客户端
     *
     * @param extensionRegisterResponse 注册分机接口返回数据
     */
    private void initHostService(ExtensionRegisterResponse extensionRegisterResponse) {
        // RamStatic.valririoAccount and its token must be non-null here, otherwise these reads
        // throw.
        String account = RamStatic.valririoAccount.getAccount();
        int csid = RamStatic.valririoAccount.getUserId();
        String version = ClickGuard.getClientVersion();
        String did = ClickGuard.getDeviceId();
        String token = RamStatic.valririoAccount.getValririoTocken().getAccessToken();
        String deviceName = AppSettings.getDeviceName();
        hostService = HostConnection.getInstance();

        // Passes the fixed byte value 2 and the key dictionary from getRasKeyDict along with the
        // account, device and token data.
        hostService.init(account, csid, version, (byte) 2, did, deviceName, token, extensionRegisterResponse.getRasKeyDict());
        hostService.setHostDeviceId(extensionRegisterResponse.getHostDeviceId());
        List<ServerHost> hosts = extensionRegisterResponse.hostIpToServerInfos();
        // When routes were saved at the last stop(), the new hosts inherit that selection;
        // otherwise they keep the active flags they were parsed with.
        if (ListUtil.isNotEmpty(hosts)) {
            // 沿用原线路的选中状态
            syncRouteStates(hosts);
            hostService.setServerInfos(hosts);
        }
        // Only login success and login failure are handled; logout, connect and disconnect are
        // ignored.
        hostService.setListener(new LoginListener() {
            @Override
            public void onLogined() {
                // A failure while releasing order locks is logged but does not prevent the login
                // event from being posted.
                try {
                    sessionTask.unlockOnAppStart();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().logError("分机onLogined()Exception: " + e.getMessage());
                }
                BusProvider.getInstance().post(new HostClientLoginEvent());
            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onDisConnected() {
            }

            @Override
            public void onLoginFailed() {
                //重新登录
                try {
                    // Re-login happens only if the token refresh succeeds and the connection is
                    // still up, and it runs on a new thread.
                    if (refreshToken()) {
                        if (isConnected()) {
                            AppLogger.getInstance().logMessage("分机重新登录");
                            new Thread(this::relogin).start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().logError("分机onLoginFail()Exception: " + e.getMessage());
                }
            }

            private void relogin() {
                // The token is read again so that the value stored by the refresh is the one used.
                String token = RamStatic.valririoAccount.getValririoTocken().getAccessToken();
                hostService.relogin(token);
            }
        });
    }


    //startExtensionService
    private void registerExtension() {
        Logger2.debug("HostClient", "===startExtensionService");
        // Returns at once if another registration is in progress.
        if (!registering.compareAndSet(0, 1)) return;

        // The IP list, device id and client version are added to a copy of the common parameters,
        // so the shared map is left unchanged.
        String macAddresses = ClickGuard.getIpList();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/HostExtension/RegisterExtension");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);

        params.put("ipList", macAddresses);
        params.put("deviceUid", ClickGuard.getDeviceId());
        params.put("clientVersion", ClickGuard.getClientVersion());
        ApiClient.addRequest(url, ManagerApp.getInstance(), params, ExtensionRegisterResponse.class, null,
                new ApiCallback() {
                    @Override
                    public void error(ApiRespondData error) {
                        // Network-level errors are shown through showError and release the
                        // registration flag; no retry happens on this path.
                        Logger2.debug(error.getAllErrorMessage());
                        showError("注册分机：" + error.getAllErrorMessage());
                        AppLogger.getInstance().logMessage("中餐注册分机错误>>>", error.getAllErrorMessage());
                        registering.set(0);
                    }

                    @Override
                    public void success(ApiRespondData response) {
                        if (response.isSuccess()) {//注册分机成功
                            AppLogger.getInstance().logMessage("中餐注册分机成功>>>", response.getRaw());
                            ExtensionRegisterResponse data = (ExtensionRegisterResponse) response.getResult();
                            // If stop() ran while the request was pending, the result is discarded
                            // and no connection is started.
                            if (stopped) {
                                registering.set(0);
                                return;
                            }
                            // Marks the response as coming from the host server and remembers its
                            // device id for UDP filtering, then builds and starts the connection.
                            data.setHostServer(true);
                            hostDeviceId = data.getHostDeviceId();
                            initHostService(data);
                            if (hostService != null) {
                                hostService.start();
                            }
                            retryCount = 3;
                            registering.set(0);
                        } else {//其他错误码
                            Logger2.debug(response.getAllErrorMessage());
                            AppLogger.getInstance().logMessage("中餐注册分机失败>>>", response.getAllErrorMessage());

                            // Error code 1033 is retried immediately while retryCount lasts.
                            // Starting from 3, the original attempt plus three retries are made,
                            // and the fourth consecutive 1033 shows the error. The flag is cleared
                            // before the recursive call so that its compareAndSet can succeed.
                            if (response.getErrorCode() != null && response.getErrorCode() == 1033) {
                                if (retryCount > 0) {
                                    retryCount--;
                                    registering.set(0);
                                    registerExtension();
                                } else {
                                    showError("注册分机：" + response.getAllErrorMessage());
                                    registering.set(0);
                                }
                            } else {
                                showError("注册分机：" + response.getAllErrorMessage());
                                registering.set(0);
                            }
                        }
                    }
                });
    }


    /**
     * 启动 UDP 接收线程
     */
    private void startUdpReceiver() {
        // The receiver runs on its own thread and blocks in receiveUdp until it is stopped or the
        // socket is closed.
        new Thread(this::receiveUdp).start();
    }

    /**
     * 停止 UDP 接收
     */
    private void stopUdpReceiver() {
        Logger2.debug("HostClient stopUdpReceiver>>>");
        // Closing the socket makes a pending receive throw, which ends receiveUdp through its
        // finally block.
        if (udpSocket != null) {
            udpSocket.close();
        }
    }


    /**
     * 按原有线路（在线/本地）的选中状态，设置新主机列表对应一侧的选中状态
     */
    private void syncRouteStates(List<ServerHost> hosts) {
        // If several previous routes are of one kind, the last one's selection wins. Every enabled
        // host then takes the previous online selection, and every other host takes the local one.
        // For example, with the old local route selected and the online route not selected,
        // enabled hosts become inactive and the rest become active.
        List<ServerRoute> old = this.routes;
        boolean onlineInPrev = false;
        boolean offlineInPrev = false;

        if (old != null && !old.isEmpty()) {
            for (ServerRoute r : old) {
                if (r.isOnline()) {
                    onlineInPrev = r.isSelected();
                } else {
                    offlineInPrev = r.isSelected();
                }
            }

            for (ServerHost h : hosts) {
                if (h.enabled) {
                    h.active = onlineInPrev;
                } else {
                    h.active = offlineInPrev;
                }
            }
        }
    }

    private void showError(String msg) {
        Logger2.debug("HostClient>>>", msg);
        // An empty message falls back to the connect_host_fail string, and the result is posted as
        // a RefreshEvent of type 45 for subscribers.
        if (StringUtil2.isEmpty(msg)) {
            msg = ManagerApp.getInstance().getString(StringIds.connect_host_fail);
        }
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setContent(msg);
        refreshEvent.setType(45);
        BusProvider.getInstance().post(refreshEvent);
    }

    public static HostClient2 getInstance() {
        if (instance == null) {
            instance = new HostClient2();
        }
        return instance;
    }

    /**
     * 合并 UDP 下推的主机信息
     */
    private void mergeHostInfo(ExtensionRegisterResponse extensionRegisterResponse) {
        // udp下推主机ip列表
        List<ServerHost> ips = extensionRegisterResponse.hostIpToServerInfos();
        // Pushes with no hosts, a different host device id or another host user id are ignored,
        // leaving the current list unchanged.
        if (ips == null || ips.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(extensionRegisterResponse.getHostDeviceId()) || !extensionRegisterResponse.getHostDeviceId().equals(hostDeviceId)) {
            // 不是当前注册的主机，忽略
            return;
        }

        // 只接受 userId 为 1 或与当前账号一致的主机
        if (extensionRegisterResponse.getHostUserId() != 1 && extensionRegisterResponse.getHostUserId() != userId) {
            return;
        }
        if (hostService != null) {
            // Finds the current entry whose host equals the pushed device id and copies its secure
            // and active flags onto each pushed entry, so a push keeps the current selection. If
            // no entry matches, the pushed flags stay as parsed, and the pushed list replaces the
            // current one either way.
            String hostDeviceId = extensionRegisterResponse.getHostDeviceId();
            ServerHost host = null;
            for (ServerHost item : hostService.getServerInfos()) {
                if (hostDeviceId.equals(item.host)) {
                    host = item;
                    break;
                }
            }
            if (null != host) {
                for (ServerHost info : ips) {
                    info.secure = host.secure;
                    info.active = host.active;

                }
            }
            hostService.setServerInfos(ips);
        }
    }

    private void unlockAndReconnect() {
        // Runs on its own thread through reconnect() and does nothing when no connection exists.
        AppLogger.getInstance().logMessage("中餐分机>>> 解锁重连 mHostClient：" + hostService);
        if (null != hostService)
            hostService.reconnect();
    }

    public void reconnect() {
        new Thread(this::unlockAndReconnect).start();
    }

    private void sendAction(ActionRequestCallbackData actionRequest, NotifyListener notifyCallback, Object requestId, long uid) {
        // Attaches the callback before the request is handed over, and reads hostService once into
        // a local so that a stop() clearing the field in the meantime cannot cause a call on null.
        actionRequest.setNotifyCallback(notifyCallback);
        HostConnection current = hostService;
        if (current != null) {
            current.sendAction(actionRequest, requestId, uid);
        }
    }

    public void sendRequest(ActionRequestCallbackData actionRequest, Object requestId) {
        sendRequestWithCallback(actionRequest, requestId, null);
    }

    public void sendRequestWithCallback(ActionRequestCallbackData actionRequest, Object requestId, NotifyListener notifyCallback) {
        // Requests are dropped silently when there is no connection. The cashier uid is read on
        // the calling thread, and is 0 when no cashier is logged in; the send itself runs on the
        // bounded executor.
        if (null != hostService) {
            long uid = 0;
            if (null != RamStatic.cashierData && null != RamStatic.cashierData.getLoginCashier()) {
                uid = RamStatic.cashierData.getLoginCashier().getUid();
            }
            long finalUid = uid;
            ExecutorPools.getBoundedExecutor().execute(() -> sendAction(actionRequest, notifyCallback, requestId, finalUid));
        }
    }

    // 转发数据
    public void forwardRequest(ForwardRequest request) {
        if (null != hostService) {
            // Skipped when there is no connection; otherwise doForward runs on the bounded
            // executor and re-checks hostService, since it may be cleared before the task runs.
            ExecutorPools.getBoundedExecutor().execute(() -> doForward(request));
        }
    }

    private void doForward(ForwardRequest request) {
        HostConnection current = hostService;
        if (current != null) {
            current.forward(request);
        }
    }

    /**
     * Marks the route connected before running the caller's follow-up.
     */
    private static void connectRoute(ServerRoute newRoute, Runnable router) {
        newRoute.setConnected(true);
        router.run();
    }


    public RouteResult switchRoute(ServerRoute newRoute, Runnable router) {
        // Checks run in this order: the route is already selected (success with no change), there
        // is no connection, no host exists on the target side, the target addresses are not
        // reachable from local networks, or the active host is non-secure and connected. Only
        // after all of these pass is the route marked selected and the switch started.
        if (newRoute.isSelected()) {
            //已选定，无需切换
            return new RouteResult(true);
        }
        if (hostService == null) {
            return new RouteResult(false, "连接还未初始化，无法切换");
        }
        List<ServerHost> list = hostService.getServerInfos();
        ServerHost active = null;
        List<ServerHost> targets = new ArrayList<>();
        List<String> ips = new ArrayList<>();

        for (ServerHost item : list) {
            // A host belongs to the target side when its enabled flag equals the route's online
            // flag; the last active host found is kept as the current one.
            if (item.enabled == newRoute.isOnline()) {
                targets.add(item);
                ips.add(item.key);
            }

            if (item.active) {
                active = item;
            }
        }

        if (targets.isEmpty()) {
            return new RouteResult(false, "目标线路不存在或已失效");
        }

        // Only the target addresses are checked against the local network filters.
        if (!NetworkUtil.anyMatchesFilter(ips)) {
            /* 只判断目标地址不判断当前地址 */
            return new RouteResult(false, "无法访问目标线路所在网络，切换失败");
        }

        if (null != active && !active.secure && hostService.isConnected()) {
            /* 当前线路连接正常时禁止切换 */
            return new RouteResult(false, "当前为主机线路且连接正常，禁止切换");
        }

        newRoute.setSelected(true);
        // Hands the connection a callback that marks the route connected and then runs router;
        // when that callback runs is decided by HostConnection.
        hostService.switchRoute(newRoute, () -> connectRoute(newRoute, router));

        return new RouteResult(true);
    }

    /**
     * Builds at most two routes, local first: one local route covering all non-enabled hosts and
     * one online route for the last enabled host. The list is empty when there is no connection or
     * no hosts.
     */
    public List<ServerRoute> getRoutes() {
        List<ServerRoute> route = new ArrayList<>();

        if (null == hostService) {
            return route;
        }

        List<ServerHost> hosts = hostService.getServerInfos();
        if (hosts.isEmpty()) {
            return route;
        }

        List<ServerHost> lans = new ArrayList<>();
        ServerHost serverHost = null;

        for (ServerHost host : hosts) {
            if (host.enabled) {
                serverHost = host;
            } else {
                lans.add(host);
            }
        }

        final boolean ready = hostService.isConnected();
        ServerHost selected;

        if (!lans.isEmpty()) {
            // Local keys are joined with commas, so keys a and b give "a,b", while the name, id
            // and flags come from the first local host only.
            StringBuilder ips = new StringBuilder();
            for (ServerHost lan : lans) {
                if (ips.length() > 0) {
                    ips.append(",");
                }
                ips.append(lan.key);
            }

            ServerHost lan = lans.get(0);
            ServerRoute lanRoute = new ServerRoute();
            lanRoute.setDeviceName("本地主机(" + lan.getShortName() + "" + ")");
            lanRoute.setDeviceId(lan.host);
            lanRoute.setAddress(ips.toString());
            lanRoute.setOnline(lan.enabled);
            lanRoute.setCluster(lan.secure);
            selected = lan;
            // Connected is set only on the active side, from the connection's current state; the
            // other side keeps its default.
            if (selected.active) {
                lanRoute.setConnected(ready);
            }
            lanRoute.setSelected(selected.active);
            // 将本地线路加入列表
            route.add(lanRoute);
        }

        if (null != serverHost) {
            ServerRoute hostRoute = new ServerRoute();
            hostRoute.setDeviceName("线上主机");
            hostRoute.setDeviceId(serverHost.host);
            hostRoute.setAddress(serverHost.key);
            hostRoute.setOnline(serverHost.enabled);
            hostRoute.setCluster(serverHost.secure);
            selected = serverHost;
            if (selected.active) {
                hostRoute.setConnected(ready);
            }
            hostRoute.setSelected(selected.active);
            // 将在线线路加入列表
            route.add(hostRoute);
        }
        return route;

    }


    private void receiveUdp() {
        DatagramSocket socket = null;
        try {
            // The socket is created unbound so that SO_REUSEADDR can be set before binding to port
            // 9317, because the option only takes effect when set before bind.
            socket = new DatagramSocket(null);
            udpSocket = socket;
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(9317));
            while (!stopped) {
                // A fresh 1024-byte buffer is used per packet, so longer datagrams are truncated
                // to 1024 bytes.
                byte[] buf = new byte[1024];
                DatagramPacket pp = new DatagramPacket(buf, buf.length);
                logDebug(" startUdpReceiver>>>while11111 ");
                socket.receive(pp);
                // Decoded with the platform default charset.
                String packet = new String(pp.getData(), 0, pp.getLength());
                logDebug(" startUdpReceiver data>>>" + packet);
                if (TextUtils.isEmpty(packet)) {
                    continue;
                }
                // Parse or merge failures are logged with the raw packet and the loop continues;
                // only an IOException, such as the one raised by closing the socket, ends the
                // loop.
                try {
                    ExtensionRegisterResponse extensionRegisterResponse = JsonUtil.getGson().fromJson(packet, ExtensionRegisterResponse.class);
                    mergeHostInfo(extensionRegisterResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().logError("HostClient>>>data:" + packet);
                    AppLogger.getInstance().logError("HostClient>>>" + e.getMessage());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Logger2.debug("HostClient startUdpReceiver>>>finally");
            // Clears udpSocket only if it still refers to this socket, so a newer receiver's
            // socket is kept.
            if (socket != null) {
                socket.close();
                if (udpSocket == socket) {
                    udpSocket = null;
                }
            }
        }
    }


    @Override
    public void start() {
        AppLogger.getInstance().logMessage("启动中餐分机");
        // userId is captured before registration so that mergeHostInfo filters by the current
        // account.
        userId = RamStatic.valririoAccount.getUserId();
        registerExtension();
        // Reset before the receiver thread starts so that its loop runs.
        stopped = false;
        startUdpReceiver();
    }


    @Override
    public void stop() {
        Logger2.debug("HostClient", "===stop");
        AppLogger.getInstance().logMessage("停止中餐分机");
        // Routes are captured before the connection is dropped, so the next start can restore the
        // selected side through syncRouteStates.
        routes = getRoutes();
        if (null != hostService) {
            hostService.stop();
            hostService = null;
        }
        // Setting stopped and then closing the socket ends the receive loop and causes a pending
        // registration result to be discarded.
        stopped = true;
        stopUdpReceiver();
    }

    public boolean isConnected() {
        // Returns false whenever no connection exists.
        if (hostService != null) {
            return hostService.isConnected();
        }
        return false;
    }
}
