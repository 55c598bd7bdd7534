/*
 * Adds to the area name a replaceable list of the city's counties, the middle level of the area
 * tree.
 */
package cn.valririo.www.mo;

import java.util.ArrayList;

/**
 * A city with its counties.
 */
public class City extends Area {

    private static final long serialVersionUID = 1L;

    private ArrayList<County> counties;

    public ArrayList<County> getCounties() {
        return counties;
    }

    public void setCounties(ArrayList<County> counties) {
        this.counties = counties;
    }
}
