package cn.valririo.www.otto;

import host.HostServerInfo;

public class HostClientEvent {
    public int type;
    public HostServerInfo serverInfo;

    public void setType(int type) {
        this.type = type;
    }

    public void setServerInfo(HostServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }
}
