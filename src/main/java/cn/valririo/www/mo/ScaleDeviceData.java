package cn.valririo.www.mo;

import java.io.Serializable;

public class ScaleDeviceData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String model;
    private String deviceManufacturer;
    private int port;
    private int deviceType;

    public String getModel() {
        return model;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public int getPort() {
        return port;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
