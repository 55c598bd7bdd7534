/*
 * Holds one batching step as three strings, a process name, a process unit and a quantity, set
 * together by the constructor and each replaceable later through its setter, with no checking of
 * its own.
 */
package cn.valririo.www.mo.kds;

/**
 * 配料组成步骤Model
 */

public class BatchingStep {

    private String processName; //加工名称
    private String processUnit; //加工算法
    /**
     * The quantity is text, so callers must parse it before any arithmetic.
     */
    private String quantity; //加工参数

    public BatchingStep(String processName, String processUnit, String quantity) {
        this.processName = processName;
        this.processUnit = processUnit;
        this.quantity = quantity;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessUnit() {
        return processUnit;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessUnit(String processUnit) {
        this.processUnit = processUnit;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
