/*
 * A mutable record of a tip for one payment method: its English name, method name and code, a
 * message, a jump URL, a hide-when-ban value and an int enable value. It shares nameEn, payMethod,
 * payMethodCode and enable with ThirdPartyDrivePayConfig, though nothing here links the two.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ThirdPartyDrivePayTip implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nameEn;
    private String payMethod;
    private Integer payMethodCode;
    private String tipMsg;
    private String jumpUrl;
    /**
     * hideWhenBan and payMethodCode are boxed and may be null, while enable is a primitive that
     * defaults to 0.
     */
    private Integer hideWhenBan;
    private int enable;

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public Integer getHideWhenBan() {
        return hideWhenBan;
    }

    public void setHideWhenBan(Integer hideWhenBan) {
        this.hideWhenBan = hideWhenBan;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
