package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Read-only holder for a transporter's position: shop, customer and current coordinates plus a
 * name and phone. Coordinates are kept as strings, so callers must parse them and handle null or
 * empty values. There are no setters, so fields stay null unless filled by other means.
 */
public class TransporterRealTimePosition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shopLatitude;
    private String shopLongitude;
    private String customerLatitude;
    private String customerLongitude;
    private String name;
    private String tel;
    private String latitude;
    private String longitude;

    public String getShopLatitude() {
        return shopLatitude;
    }

    public String getShopLongitude() {
        return shopLongitude;
    }

    public String getCustomerLatitude() {
        return customerLatitude;
    }

    public String getCustomerLongitude() {
        return customerLongitude;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
