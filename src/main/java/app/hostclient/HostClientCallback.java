/*
 * Events a host connection reports to HostClient: login success or failure, closure, and servers
 * added or removed.
 */
package app.hostclient;

import packet.ServerHost;

/**
 * 中餐分机回调
 */
interface HostClientCallback {

    /**
     * 已登录到主机
     */
    void onLogined();

    /**
     * 与主机连接关闭
     */
    void onClosed();

    void onServerAdded(ServerHost info);

    void onLoginFailed(int errorCode, String errorMessage);

    void onServerRemoved(ServerHost info);
}
