/*
 * Describes one Bluetooth LE device by name, MAC address, int device type, target uid and a
 * version 3 flag. The constructor fixes every field but the type, which setDeviceType can change
 * later. getShowName supplies a display label that falls back to the MAC address.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class BleDeviceExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String macAddress;
    private String name;
    private boolean version3;
    private long targetUid;
    private int deviceType;

    /**
     * The parameters run name, macAddress, so two string arguments swapped here compile but store
     * each in the wrong field.
     */
    public BleDeviceExt(String name, String macAddress, int deviceType, long targetUid, boolean version3) {
        this.name = name;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
        this.targetUid = targetUid;
        this.version3 = version3;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    public boolean isVersion3() {
        return version3;
    }

    public long getTargetUid() {
        return targetUid;
    }

    /**
     * The device name, or its MAC address when it has none.
     */
    public String getShowName() {
        return name == null || name.isEmpty() ? macAddress : name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * The only setter; every other field keeps the value the constructor gave it.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
