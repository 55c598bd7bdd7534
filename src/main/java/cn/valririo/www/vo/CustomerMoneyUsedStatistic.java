/*
 * Read-only serializable set of three money totals, each held as a String rather than a number, so
 * callers must parse them before any arithmetic.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerMoneyUsedStatistic implements Serializable {

    private static final long serialVersionUID = 1L;
    private String totalUsedMoney;
    private String totalUsedGiftMoney;
    private String totalUsedPrincipalMoney;

    public String getTotalUsedMoney() {
        return totalUsedMoney;
    }

    public String getTotalUsedGiftMoney() {
        return totalUsedGiftMoney;
    }

    public String getTotalUsedPrincipalMoney() {
        return totalUsedPrincipalMoney;
    }
}
