/*
 * Describes one pay method entry with its name, numeric code, enable code, display name and
 * channel. Fields start null, and the setters store values unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPayMethodSwitch extends Entity {
    private String payMethod;
    /**
     * payMethod and payMethodCode are separate fields that nothing here derives from each other,
     * so a caller changing one must set the other to match.
     */
    private Integer payMethodCode;
    private Integer enable;
    private String showName;
    private String payChannel;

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

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}
