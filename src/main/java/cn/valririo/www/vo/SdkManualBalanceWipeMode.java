/*
 * Serializable holder of four int settings, manualWipe, balanceWipeZeroFen, balanceWipeZeroJiao
 * and balanceWipeZeroYuan. It offers getters only, and each setting reads 0 when unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkManualBalanceWipeMode implements Serializable {

    private static final long serialVersionUID = 1L;

    private int manualWipe;
    private int balanceWipeZeroFen;
    private int balanceWipeZeroJiao;
    private int balanceWipeZeroYuan;

    public int getManualWipe() {
        return manualWipe;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public int getBalanceWipeZeroYuan() {
        return balanceWipeZeroYuan;
    }
}
