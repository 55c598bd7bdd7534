package cn.valririo.www.mo;

import java.io.Serializable;

public class County implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
