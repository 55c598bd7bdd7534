package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<County> counties;
    private String areaName;

    public ArrayList<County> getCounties() {
        return counties;
    }

    public String getAreaName() {
        return areaName;
    }
}
