/*
 * Holds a production order header as a serializable bean of string fields and an Integer state.
 * Only the document name has a read default: getDocName turns null into "-" and stores it.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class ProduceOrder implements Serializable {
    private String docNo;
    private String docName;
    /**
     * Dates are plain strings, stored without parsing.
     */
    private String docDate;
    private String operateUserId;
    private String checkDate;
    /**
     * An Integer with no default, so it may be null.
     */
    private Integer opState;

    public ProduceOrder() {
    }

    /**
     * Stores the dash back into the field, so later reads and any serialization after a read hold
     * "-" rather than null. An empty name stays empty.
     */
    public String getDocName() {
        if (docName == null) {
            docName = "-";
        }

        return docName;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getDocDate() {
        return docDate;
    }

    public String getDocNo() {
        return docNo;
    }

    public Integer getOpState() {
        return opState;
    }

    public String getOperateUserId() {
        return operateUserId;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public void setOpState(Integer opState) {
        this.opState = opState;
    }

    public void setOperateUserId(String operateUserId) {
        this.operateUserId = operateUserId;
    }
}
