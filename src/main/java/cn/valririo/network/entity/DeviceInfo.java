/*
 * Serializable holder of the current device value; it has a getter but no setter.
 */
package cn.valririo.network.entity;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String currentDevice;

    public String getCurrentDevice() {
        return currentDevice;
    }
}
