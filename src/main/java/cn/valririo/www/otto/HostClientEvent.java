/*
 * Holds a type code and a ServerHost set through setters. There are no getters, so readers use the
 * public fields.
 */
package cn.valririo.www.otto;

import packet.ServerHost;

public class HostClientEvent {
    public int type;
    public ServerHost serverInfo;

    public void setType(int type) {
        this.type = type;
    }

    public void setServerInfo(ServerHost serverInfo) {
        this.serverInfo = serverInfo;
    }
}
