/*
 * Serializable set of three work sheet counts by status: finished, in progress and waiting. Each
 * is an int that starts at zero and has a getter and setter.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class WorkSheetCount implements Serializable {
    // 完成工单
    private int FinishWork;
    // 进行中
    private int ProcessingWork;
    // 等待工单
    private int WaitWork;

    public int getFinishWork() {
        return FinishWork;
    }

    public int getProcessingWork() {
        return ProcessingWork;
    }

    public int getWaitWork() {
        return WaitWork;
    }

    /**
     * The fields start with a capital letter and the parameters do not, so a bare assignment
     * reaches the field without this.
     */
    public void setFinishWork(int finishWork) {
        FinishWork = finishWork;
    }

    public void setProcessingWork(int processingWork) {
        ProcessingWork = processingWork;
    }

    public void setWaitWork(int waitWork) {
        WaitWork = waitWork;
    }
}
