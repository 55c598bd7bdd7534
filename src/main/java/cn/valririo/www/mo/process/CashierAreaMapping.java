/*
 * Serializable mapping row that links a cashier uid to an area uid and area name, with its own id
 * and a user id. It has plain getters and setters, and every field is null until set.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;

public class CashierAreaMapping implements Serializable {

    /**
     * A fixed value keeps previously serialized instances readable after recompilation, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1123423452345325L;

    private String areaName;

    private Long areaUid;

    private Long cashierUid;

    private Long id;
    private Integer userId;

    public String getAreaName() {
        return areaName;
    }

    public Long getAreaUid() {
        return areaUid;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public Long getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaUid(Long areaUid) {
        this.areaUid = areaUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
