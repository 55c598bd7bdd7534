/*
 * Describes one recharge log entry. It records who recharged and which cashier handled it, the pay
 * method as both a code and text, and the channel and rule used. It also holds the amounts entered
 * for recharge and gift, the gift items and guiders, and the status, time and local order number.
 * Only rechargeType has a setter; every other value is read-only.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkGuider;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RechargeLogDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rechargeUserId;
    private long rechargeUid;
    private long cashierUid;
    /**
     * Boxed, so an entry may carry no pay method code. payMethod is a separate string, and the
     * class does not keep the two in agreement.
     */
    private Integer payMethodCode;
    private String rechargeChannelCode;
    private String datetime;
    /**
     * Distinct from chargeRuleUid. Both are primitive longs, so an unset one reads 0 rather than
     * null.
     */
    private long chargeShoppingCardRuleUid;
    private BigDecimal clientInputGiftMoney;
    private List<RechargeGiftItem> giftItems;
    private String payMethod;
    private int status;
    private String rechargeUserCompany;
    private String chargeShopingCardRuleName;
    private long chargeRuleUid;
    private BigDecimal clientInputRechargeMoney;
    /**
     * Returned as stored, and may be null or empty.
     */
    private List<SdkGuider> guiders;
    private Integer rechargeType;
    private String localOrderNo;

    public int getRechargeUserId() {
        return rechargeUserId;
    }

    public long getRechargeUid() {
        return rechargeUid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public String getRechargeChannelCode() {
        return rechargeChannelCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public long getChargeShoppingCardRuleUid() {
        return chargeShoppingCardRuleUid;
    }

    public BigDecimal getClientInputGiftMoney() {
        return clientInputGiftMoney;
    }

    public List<RechargeGiftItem> getGiftItems() {
        return giftItems;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public int getStatus() {
        return status;
    }

    public String getRechargeUserCompany() {
        return rechargeUserCompany;
    }

    public String getChargeShopingCardRuleName() {
        return chargeShopingCardRuleName;
    }

    public long getChargeRuleUid() {
        return chargeRuleUid;
    }

    public BigDecimal getClientInputRechargeMoney() {
        return clientInputRechargeMoney;
    }

    public List<SdkGuider> getGuiders() {
        return guiders;
    }

    public Integer getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(Integer rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }
}
