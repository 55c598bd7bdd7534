/*
 * Carries the parameters of a case product operation: the item product uid and the least stock it
 * needs, the unPackUid and the rule uid, an operation type string, the operator uid and a creation
 * time string. Every field is a plain get/set pair with no checks, so the caller fills each one
 * before the request is used.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; zero or negative values are stored as they are.
     */
    private BigDecimal atLeastNeedCaseItemProductStock;
    private long caseItemProductUid;
    private long unPackUid;
    private String createTime;
    /**
     * The capital D ending is part of the property name derived from the getter and setter, so
     * renaming it also changes that name.
     */
    private long caseProductItemRuleUId;
    /**
     * Free text; no allowed values are enforced here.
     */
    private String operateType;
    private long operateUid;

    public BigDecimal getAtLeastNeedCaseItemProductStock() {
        return atLeastNeedCaseItemProductStock;
    }

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public long getUnPackUid() {
        return unPackUid;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getCaseProductItemRuleUId() {
        return caseProductItemRuleUId;
    }

    public void setCaseProductItemRuleUId(long caseProductItemRuleUId) {
        this.caseProductItemRuleUId = caseProductItemRuleUId;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public long getOperateUid() {
        return operateUid;
    }

    public void setOperateUid(long operateUid) {
        this.operateUid = operateUid;
    }
}
