package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class RechargeResultDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long chargeShoppingCardRuleUid;
    private BigDecimal currentMoney;
    private BigDecimal clientInputRechargeMoney;
    private BigDecimal clientInputGiftMoney;
    private String giftItems;
    private String shoppingCardRechargeLogs;
    private BigDecimal currentPoint;
    private String promotonCouponCodeLogs;
    private String customerPassProductLogs;
    private String chargeShopingCardRuleName;

    public long getChargeShoppingCardRuleUid() {
        return chargeShoppingCardRuleUid;
    }

    public BigDecimal getCurrentMoney() {
        return currentMoney;
    }

    public BigDecimal getClientInputRechargeMoney() {
        return clientInputRechargeMoney;
    }

    public BigDecimal getClientInputGiftMoney() {
        return clientInputGiftMoney;
    }

    public String getGiftItems() {
        return giftItems;
    }

    public String getShoppingCardRechargeLogs() {
        return shoppingCardRechargeLogs;
    }

    public BigDecimal getCurrentPoint() {
        return currentPoint;
    }

    public String getPromotonCouponCodeLogs() {
        return promotonCouponCodeLogs;
    }

    public String getCustomerPassProductLogs() {
        return customerPassProductLogs;
    }

    public String getChargeShopingCardRuleName() {
        return chargeShopingCardRuleName;
    }

    public void setChargeShopingCardRuleName(String chargeShopingCardRuleName) {
        this.chargeShopingCardRuleName = chargeShopingCardRuleName;
    }
}
