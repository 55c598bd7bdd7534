/*
 * Holds one product line of a check-out record: the links to an allocation plan and a delivery,
 * the checked quantity, and the display fields for name, unit and image. Its only logic is
 * showQtyAndUnit, which builds the quantity text shown to the user.
 */
package cn.valririo.www.mo.sorting;

import android.text.TextUtils;

import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;

/**
 *  检出单商品项
 */
public class MelveRelCheckDeliveryItem {

    /**
     * This is a primitive long, so an unset uid reads as 0 rather than null.
     */
    private long uid;
    /**
     *   分拣单id
     */
    private Long allocationPlanUid;

    /**
     *  订货单id
     */
    private Long deliveryUid;

    /**
     * 检出的商品id
     */

    private Long productUid;
    /**
     *  检出的业务单位id
     */
    private Long productUnitUid;


    /**
     * 检出数量
     */
    private BigDecimal checkQuantity;

    /***
     * 商品名称
     */
    private String productName;

    /**
     * 商品检出单位名称
     */
    private String productUnitName;

    /**
     * 图片路径
     */
    private String imagePath;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Long getAllocationPlanUid() {
        return allocationPlanUid;
    }

    public void setAllocationPlanUid(Long allocationPlanUid) {
        this.allocationPlanUid = allocationPlanUid;
    }

    public Long getDeliveryUid() {
        return deliveryUid;
    }

    public void setDeliveryUid(Long deliveryUid) {
        this.deliveryUid = deliveryUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getCheckQuantity() {
        return checkQuantity;
    }

    public void setCheckQuantity(BigDecimal checkQuantity) {
        this.checkQuantity = checkQuantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    /**
     * Formats checkQuantity with AmountUtils.formatDefault and appends the unit name directly,
     * with no separator. When the unit name is null or empty, only the formatted number is
     * returned. For example, quantity 5 with unit name kg yields the formatted 5 immediately
     * followed by kg.
     */
    public String showQtyAndUnit() {
        return TextUtils.isEmpty(productUnitName) ? AmountUtils.formatDefault(checkQuantity) : AmountUtils.formatDefault(checkQuantity) + productUnitName;
    }
}
