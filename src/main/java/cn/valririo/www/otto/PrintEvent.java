/*
 * Carries a print outcome: an error message, a Class, a uid, status, quantity, type and index
 * codes, and a BaseTicketJob. printJob and index have setters but no getters, so they are read
 * from their public fields.
 */
package cn.valririo.www.otto;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;

public class PrintEvent {
    public String printErrorMsg;
    /**
     * The wildcard lets clazz hold any Class object. It is null until setClazz runs.
     */
    public Class<?> clazz;
    public long uid;
    public int status;
    /**
     * qty is an int with no lower bound checked, so 0 or negative values are stored as given.
     */
    public int qty;
    public int type;
    public BaseTicketJob printJob;
    public int index;

    public String getPrintErrorMsg() {
        return printErrorMsg;
    }

    public void setPrintErrorMsg(String printErrorMsg) {
        this.printErrorMsg = printErrorMsg;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPrintJob(BaseTicketJob printJob) {
        this.printJob = printJob;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
