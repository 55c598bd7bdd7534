/*
 * Extends a receive allocation plan item with a list of verification logs, the product looked up
 * by the item's product uid, and three unit names. The product and the log list are both created
 * on first access and kept on the instance, so the getters never rebuild them once they are set.
 */
package cn.valririo.www.mo.sorting.receiveAllocation;

import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

import app.db.ProductDao;

public class ReceiveAllocationPlanItemDto extends ReceiveAllocationPlanItem {

    private List<ReceiveAllocationPlanItemVerificationLog> verificationLogs;
    private SdkProduct sdkProduct;
    private String allocationAuxiliaryProductUnitName; // 调拨辅单位名称
    private String baseProductUnitName; // 基础单位名称
    private String originalRevProductUnitName; // 原始单位名称


    /**
     * Looks up the product on the first call and caches it. If the lookup returns null, nothing is
     * cached and each later call queries again. A product that is already cached is not refreshed
     * if the product uid changes afterwards.
     */
    public SdkProduct getSdkProduct() {
        if (sdkProduct == null) {
            sdkProduct = ProductDao.getInstance().findByUidJoined(this.getProductUid());
        }

        return sdkProduct;
    }

    /**
     * Creates an empty list on first access, so callers can add to the result without a null
     * check.
     */
    public List<ReceiveAllocationPlanItemVerificationLog> getVerificationLogs() {
        if (verificationLogs == null) {
            verificationLogs = new ArrayList<>();
        }

        return verificationLogs;
    }

    public String getAllocationAuxiliaryProductUnitName() {
        return allocationAuxiliaryProductUnitName;
    }

    public String getBaseProductUnitName() {
        return baseProductUnitName;
    }

    public String getOriginalRevProductUnitName() {
        return originalRevProductUnitName;
    }

    public void setAllocationAuxiliaryProductUnitName(String allocationAuxiliaryProductUnitName) {
        this.allocationAuxiliaryProductUnitName = allocationAuxiliaryProductUnitName;
    }

    public void setBaseProductUnitName(String baseProductUnitName) {
        this.baseProductUnitName = baseProductUnitName;
    }

    public void setOriginalRevProductUnitName(String originalRevProductUnitName) {
        this.originalRevProductUnitName = originalRevProductUnitName;
    }

    /**
     * The list is stored as given; passing null makes the next getVerificationLogs call start a
     * fresh empty list.
     */
    public void setVerificationLogs(List<ReceiveAllocationPlanItemVerificationLog> verificationLogs) {
        this.verificationLogs = verificationLogs;
    }
}
