/*
 * Describes a device with several int codes, names, a message and an Intent. equals compares
 * device, index and deviceName. hashCode uses device and index only. type, status, showName, msg
 * and data play no part in either.
 */
package cn.valririo.www.otto;

import android.content.Intent;

public class DeviceEvent {
    public int type;
    /**
     * status has a getter but no setter and can be written only through this public field.
     */
    public int status;
    public int device;
    public String deviceName;
    public String showName;
    public Intent data;
    public long index;
    public String msg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** Events of the same device, index and device name are one entry in the device list (kitchen printers share index 3). */
    @Override
    public boolean equals(Object o) {
        // instanceof returns false for null and accepts subclasses, so a subclass instance can
        // compare equal to a DeviceEvent.
        if (!(o instanceof DeviceEvent)) {
            return false;
        }
        DeviceEvent other = (DeviceEvent) o;
        return device == other.device && index == other.index && java.util.Objects.equals(deviceName, other.deviceName);
    }

    @Override
    public int hashCode() {
        // Leaving deviceName out keeps equal events' hashes equal, and events differing only by
        // name share a bucket. For example, device 2 and index 3 give 31*2 + 3 = 65. The key
        // fields are mutable, so changing device, index or deviceName while an event sits in a
        // HashSet or HashMap key hides it from lookups.
        return 31 * device + Long.hashCode(index);
    }
}
