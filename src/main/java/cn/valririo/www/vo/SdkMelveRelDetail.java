/*
 * Serializable detail of one melve rel record, with its number, type, confirmation state, remarks,
 * creator, four company strings, links to neighbouring records and a list of item lines. Every
 * field is a boxed value or a reference, so any of them can be null, and each has a plain getter
 * and setter with no checks. preMelveRel and nextMelveRel hold whole SdkMelveRelDetail objects, so
 * one instance can carry a chain of records. Java serialization writes the whole chain and keeps
 * shared references and cycles intact.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A stock transfer between stores. melverelTypeNumber 12 is an incoming, 13 and 16 outgoing
 * transfer; confirmed 0 is open, 1 done, 2 and 3 rejected. An incoming transfer links the outgoing
 * one it answers as preMelveRel (prevMelveRelId), an outgoing one the incoming answer as
 * nextMelveRel.
 */
public class SdkMelveRelDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * prevMelveRelId names the predecessor by id while preMelveRel holds the object itself. The
     * setters do not keep the two in step, so code that sets one has to set the other itself.
     */
    private Long id;
    private String melveRelNum;
    /**
     * melverelTypeNumber and confirmed are Integers, so a missing value is null rather than 0.
     * Compare them with equals, or unbox them only after a null check, because unboxing null
     * throws NullPointerException.
     */
    private Integer melverelTypeNumber;
    private Integer confirmed;
    private String remarks;
    /**
     * The creation time is text as given; nothing here parses it or orders records by it.
     */
    private String createdDateTime;
    private Long createByCashierUid;
    /**
     * userCompany, operatorUserCompany, toUserCompany and nextMelveRelUserCompany are separate,
     * unchecked strings; the last one pairs by name with nextMelveRel.
     */
    private String userCompany;
    private String operatorUserCompany;
    private String toUserCompany;
    private String nextMelveRelUserCompany;
    private Long prevMelveRelId;
    private SdkMelveRelDetail preMelveRel;
    private SdkMelveRelDetail nextMelveRel;
    /**
     * Stored by reference, so changes made to the list after setItems show through getItems.
     */
    private List<SdkMelveRelItemExtVariance> items;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMelveRelNum() {
        return melveRelNum;
    }

    public void setMelveRelNum(String melveRelNum) {
        this.melveRelNum = melveRelNum;
    }

    public Integer getMelverelTypeNumber() {
        return melverelTypeNumber;
    }

    public void setMelverelTypeNumber(Integer melverelTypeNumber) {
        this.melverelTypeNumber = melverelTypeNumber;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Long getCreateByCashierUid() {
        return createByCashierUid;
    }

    public void setCreateByCashierUid(Long createByCashierUid) {
        this.createByCashierUid = createByCashierUid;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public String getOperatorUserCompany() {
        return operatorUserCompany;
    }

    public void setOperatorUserCompany(String operatorUserCompany) {
        this.operatorUserCompany = operatorUserCompany;
    }

    public String getToUserCompany() {
        return toUserCompany;
    }

    public void setToUserCompany(String toUserCompany) {
        this.toUserCompany = toUserCompany;
    }

    public String getNextMelveRelUserCompany() {
        return nextMelveRelUserCompany;
    }

    public void setNextMelveRelUserCompany(String nextMelveRelUserCompany) {
        this.nextMelveRelUserCompany = nextMelveRelUserCompany;
    }

    public Long getPrevMelveRelId() {
        return prevMelveRelId;
    }

    public void setPrevMelveRelId(Long prevMelveRelId) {
        this.prevMelveRelId = prevMelveRelId;
    }

    public SdkMelveRelDetail getPreMelveRel() {
        return preMelveRel;
    }

    public void setPreMelveRel(SdkMelveRelDetail preMelveRel) {
        this.preMelveRel = preMelveRel;
    }

    public SdkMelveRelDetail getNextMelveRel() {
        return nextMelveRel;
    }

    public void setNextMelveRel(SdkMelveRelDetail nextMelveRel) {
        this.nextMelveRel = nextMelveRel;
    }

    public List<SdkMelveRelItemExtVariance> getItems() {
        return items;
    }

    public void setItems(List<SdkMelveRelItemExtVariance> items) {
        this.items = items;
    }
}
