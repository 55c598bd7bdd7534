/*
 * Serializable view of a purchased shopping card with its rule, balance, validity times, enabled
 * flag, owner ids and card name; only the balance and the card name have setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkShoppingCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private long shoppingCardRuleUid;
    /**
     * BigDecimal that is null until set; setBalance replaces it without checking its sign or
     * scale.
     */
    private BigDecimal balance;
    /**
     * The expiry, start and purchase times are plain strings, so any comparison depends on the
     * format the caller uses; nothing here parses them.
     */
    private String expireDateTime;
    private String startUseDateTime;
    /**
     * Int flag returned as is by getEnable; it starts at 0.
     */
    private int enable;
    private long shoppingCardRuleUserId;
    private String purchaseDateTime;
    private long uid;
    private int userId;
    private String cardName;

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public int getEnable() {
        return enable;
    }

    public long getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public String getPurchaseDateTime() {
        return purchaseDateTime;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
