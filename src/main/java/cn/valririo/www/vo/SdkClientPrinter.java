/*
 * Serializable holder of a restaurant area string. It has only a getter, and no setter or
 * constructor sets it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkClientPrinter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String restaurantArea;

    public String getRestaurantArea() {
        return restaurantArea;
    }
}
