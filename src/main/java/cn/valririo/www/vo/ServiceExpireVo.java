package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class ServiceExpireVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String expireDate;
    private String type;
    private String name;
    private String vipTypeNumber;
    public String wxMiniAppServiceCommonNumber;
    private List<String> wxMiniAppServiceMap;
    private String validityDate;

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

    public List<String> getWxMiniAppServiceMap() {
        return wxMiniAppServiceMap;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }
}
