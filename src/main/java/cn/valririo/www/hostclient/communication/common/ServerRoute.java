/*
 * Mutable bean for one reachable server device: its name, id and address plus four flags. The
 * class links none of the flags to each other. Connected may be true while Online is false unless
 * the code that sets them keeps them consistent.
 */
package cn.valririo.www.hostclient.communication.common;

public class ServerRoute {
    private String DeviceName;
    private String DeviceId;
    /**
     * Address is stored exactly as given; nothing here splits it into host and port or checks it.
     */
    private String Address;
    private boolean Online;
    private boolean Cluster;
    private boolean Connected;
    private boolean Selected;

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.DeviceName = deviceName;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public boolean isOnline() {
        return Online;
    }

    public void setOnline(boolean online) {
        this.Online = online;
    }

    public boolean isCluster() {
        return Cluster;
    }

    public void setCluster(boolean cluster) {
        this.Cluster = cluster;
    }

    public boolean isConnected() {
        return Connected;
    }

    public void setConnected(boolean connected) {
        this.Connected = connected;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }
}
