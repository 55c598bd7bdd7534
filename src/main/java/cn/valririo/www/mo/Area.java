package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A place in the province / city / county tree of the registration address picker.
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
