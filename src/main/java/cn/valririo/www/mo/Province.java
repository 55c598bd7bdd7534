package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;

public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<City> cities;
    private String areaName;

    public ArrayList<City> getCities() {
        return cities;
    }

    public String getAreaName() {
        return areaName;
    }
}
