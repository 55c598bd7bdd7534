/*
 * Describes a scale device by model, manufacturer, port and ScaleType. All four are set only by
 * the constructor and have no setters, so they stay fixed after construction.
 */
package cn.valririo.www.mo;

import cn.valririo.www.hardware.electronic_scale.ScaleType;

import java.io.Serializable;

public class ScaleDeviceData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String model;
    private String deviceManufacturer;
    private int port;
    private ScaleType deviceType;

    /**
     * No checks are made: null strings or a null ScaleType are stored as given.
     */
    public ScaleDeviceData(String model, String deviceManufacturer, int port, ScaleType deviceType) {
        this.model = model;
        this.deviceManufacturer = deviceManufacturer;
        this.port = port;
        this.deviceType = deviceType;
    }

    public String getModel() {
        return model;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public int getPort() {
        return port;
    }

    public ScaleType getDeviceType() {
        return deviceType;
    }
}
