package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ServiceExpireVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String expireDate;
    private String type;
    private String name;
    private String vipTypeNumber;
    private String validityDate;

    /**
     * VIP type number of the common mini-app service, and industry mini-app service type numbers with
     * their names (the name also lists the industries the service is for). The numbers are not in
     * this tree, so no VIP service is taken for a mini-app service until they are filled in.
     */
    public static final int wxMiniAppServiceCommonNumber = 0;
    private static final Map<Integer, String> wxMiniAppServiceMap = new HashMap<>();

    public ServiceExpireVo() {
    }

    public ServiceExpireVo(String type) {
        this.type = type;
    }

    public static Map<Integer, String> getWxMiniAppServiceMap() {
        return wxMiniAppServiceMap;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVipTypeNumber(String vipTypeNumber) {
        this.vipTypeNumber = vipTypeNumber;
    }


    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }
}
