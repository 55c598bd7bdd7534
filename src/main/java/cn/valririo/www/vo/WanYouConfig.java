/*
 * Two string settings, shopNo and apiUrl, read through getters only; no setter exists, so both
 * stay null unless filled from outside.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class WanYouConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private String shopNo;
    private String apiUrl;

    public String getShopNo() {
        return shopNo;
    }

    public String getApiUrl() {
        return apiUrl;
    }
}
