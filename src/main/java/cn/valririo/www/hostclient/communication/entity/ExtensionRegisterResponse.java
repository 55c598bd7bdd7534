/*
 * Registration answer whose host address list hostIpToServerInfos turns into ServerHost entries.
 */
package cn.valririo.www.hostclient.communication.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import packet.ServerHost;

public class ExtensionRegisterResponse {
    private String HostDeviceId;
    private int HostUserId;
    private Map<String, String> RasKeyDict;
    private List<String> HostIps;
    private boolean HostServer;

    public void setHostServer(boolean hostServer) {
        this.HostServer = hostServer;
    }

    public List<ServerHost> hostIpToServerInfos() {
        List<ServerHost> hosts = new ArrayList<>();
        if (HostIps == null) {
            return hosts;
        }
        for (String ip : HostIps) {
            if (ip == null || ip.isEmpty()) {
                continue;
            }
            ServerHost host = new ServerHost();
            int colon = ip.lastIndexOf(':');
            host.key = colon > 0 ? ip.substring(0, colon) : ip;
            host.port = colon > 0 ? Integer.parseInt(ip.substring(colon + 1)) : 0;
            host.host = HostDeviceId;
            hosts.add(host);
        }
        return hosts;
    }

    public String getHostDeviceId() {
        return HostDeviceId;
    }

    public int getHostUserId() {
        return HostUserId;
    }

    public Map<String, String> getRasKeyDict() {
        return RasKeyDict;
    }
}
