/*
 * Holds two account settings: whether process mode is turned on, and an industry label.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class VipUserInfo implements Serializable {
    private boolean isOpenProcess;
    private String industry;

    public String getIndustry() {
        return industry;
    }

    /**
     * The getter and setter are named isOpenProcess and setOpenProcess, so bean-style tools see a
     * boolean property called openProcess.
     */
    public boolean isOpenProcess() {
        return isOpenProcess;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setOpenProcess(boolean openProcess) {
        isOpenProcess = openProcess;
    }
}
