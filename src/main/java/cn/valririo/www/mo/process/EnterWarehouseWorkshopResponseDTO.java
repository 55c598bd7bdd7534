/*
 * Serializable response that lists the accounts to choose from when entering goods. They are split
 * into warehouse and workshop lists, along with an entry type, a default user id and a reason text
 * for when no default is given.
 */
package cn.valririo.www.mo.process;

import cn.valririo.www.mo.process.v1.WarehouseAccount;

import java.io.Serializable;
import java.util.List;

public class EnterWarehouseWorkshopResponseDTO implements Serializable {

    /**
     * Nothing here ties this id to either list or clears noDefaultReason when it is set, so
     * callers must keep the two consistent.
     */
    private Integer defaultUserId;

    private Integer enterWarehouseType;

    private String noDefaultReason;

    /**
     * Both lists are stored and returned by reference, and either is null when never set.
     */
    private List<WarehouseAccount> warehouseUserList;

    private List<WarehouseAccount> workshopUserList;

    public Integer getDefaultUserId() {
        return defaultUserId;
    }

    public Integer getEnterWarehouseType() {
        return enterWarehouseType;
    }

    public String getNoDefaultReason() {
        return noDefaultReason;
    }

    public List<WarehouseAccount> getWarehouseUserList() {
        return warehouseUserList;
    }

    public List<WarehouseAccount> getWorkshopUserList() {
        return workshopUserList;
    }

    public void setDefaultUserId(Integer defaultUserId) {
        this.defaultUserId = defaultUserId;
    }

    public void setEnterWarehouseType(Integer enterWarehouseType) {
        this.enterWarehouseType = enterWarehouseType;
    }

    public void setNoDefaultReason(String noDefaultReason) {
        this.noDefaultReason = noDefaultReason;
    }

    public void setWarehouseUserList(List<WarehouseAccount> warehouseUserList) {
        this.warehouseUserList = warehouseUserList;
    }

    public void setWorkshopUserList(List<WarehouseAccount> workshopUserList) {
        this.workshopUserList = workshopUserList;
    }
}
