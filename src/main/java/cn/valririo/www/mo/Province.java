/*
 * Extends Area with a list of cities. The list is stored and returned as given, with no copy, and
 * is null until set.
 */
package cn.valririo.www.mo;

import java.util.ArrayList;

/**
 * A province with its cities.
 */
public class Province extends Area {

    private static final long serialVersionUID = 1L;

    private ArrayList<City> cities;

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }
}
