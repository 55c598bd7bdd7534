/*
 * A write-only holder of a task uid, a Short status and remarks. All are boxed, so each stays null
 * until its setter runs.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductorderAllocationTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long uid;
    private Short status;
    private String remarks;

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
