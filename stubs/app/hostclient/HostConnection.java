// Stand-in for the connection client to the host terminal (its wire protocol is not in the tree).
// It never connects: isConnected() is false, no route can be switched to, and nothing sent reaches
// a host, so no callback is ever called and no request ever succeeds.
package app.hostclient;

import cn.valririo.www.hostclient.communication.common.ServerRoute;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;

import packet.ServerHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HostConnection {
    private List<ServerHost> serverInfos = new ArrayList<>();

    static HostConnection getInstance() {
        return new HostConnection();
    }

    void init(String account, int userId, String clientVersion, byte platform, String deviceUid, String hostAccount,
              String token, Map<String, String> rsaKeys) {
    }

    void setHostDeviceId(String hostDeviceId) {
    }

    void setServerInfos(List<ServerHost> infos) {
        serverInfos = infos;
    }

    List<ServerHost> getServerInfos() {
        return serverInfos;
    }

    void setCallback(HostClientCallback callback) {
    }

    void setListener(LoginListener listener) {
    }

    void start() {
    }

    void stop() {
    }

    void reconnect() {
    }

    void unlockReconnect() {
    }

    void relogin(String token) {
    }

    boolean isConnected() {
        return false;
    }

    boolean switchRoute(ServerRoute route) {
        return false;
    }

    /** onSwitched would run once connected on the new route; it never does. */
    void switchRoute(ServerRoute route, Runnable onSwitched) {
    }

    void sendAction(ActionRequestCallbackData payload, Object order, long cashier) {
    }

    void forward(ForwardRequest request) {
    }
}
