/*
 * Holds one inventory document header as a serializable bean with string identifiers and dates.
 * Two getters supply defaults on read: a missing remark becomes "-" and a missing source type
 * becomes SourceType.ERP. Both defaults are written back into their fields.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.v1.enumerate.InventoryState;
import cn.valririo.www.mo.process.v1.enumerate.SourceType;

import java.io.Serializable;

public class Inventory implements Serializable {

    private String id;
    private String billNo;
    /**
     * Dates are kept as strings with no parsing.
     */
    private String opDate;
    /**
     * The state is held twice, as an InventoryState enum and as the Integer nstate. The bean never
     * converts between them, so a caller must set whichever form its reader uses.
     */
    private InventoryState inventoryState;
    private Integer nstate;
    private String departmentId;
    private String departmentName;
    private String userName;
    private String remark;
    private String billDate;
    private SourceType sourceType;

    public Inventory() {
    }

    /**
     * A null remark is replaced by "-" and stored, so the field is never null after the first
     * read. An empty string is returned as it is.
     */
    public String getRemark() {
        if (remark == null) {
            remark = "-";
        }

        return remark;
    }

    /**
     * Null defaults to SourceType.ERP, which is stored back into the field. Setting null later
     * brings the default back on the next read.
     */
    public SourceType getSourceType() {
        if (sourceType == null) {
            sourceType = SourceType.ERP;
        }

        return sourceType;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getId() {
        return id;
    }

    public InventoryState getInventoryState() {
        return inventoryState;
    }

    public Integer getNstate() {
        return nstate;
    }

    public String getOpDate() {
        return opDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInventoryState(InventoryState inventoryState) {
        this.inventoryState = inventoryState;
    }

    public void setNstate(Integer nstate) {
        this.nstate = nstate;
    }

    public void setOpDate(String opDate) {
        this.opDate = opDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
