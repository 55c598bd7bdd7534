/*
 * Describes one material feeding record for display: the product, batch identity, production and
 * expiry dates, actual and advised quantities, portion count, state and a url, plus a list of
 * candidate batches. Most members are plain getters and setters, but getExpiryDateShowStr turns
 * the raw expiry string into a short label. Dates are kept as strings, so any format rules fall to
 * whoever fills them. The class uses Android's TextUtils and so needs the Android framework
 * classes to run.
 */
package cn.valririo.www.mo.process;

import android.text.TextUtils;

import cn.valririo.www.mo.process.v1.ProductBatch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MaterialsFeedingResponseDTO implements Serializable {
    //投料id
    private Long materialsFeedingUid;

    //产品主键
    private Long productUid;

    //产品名称
    private String productName;

    //批次名称
    private String productBatchName;

    //条码
    private String barcode;

    //批次码
    private String batchNO;

    //生产日期
    private String productionDate;

    //过期时间
    private String expiryDate;

    //实际投料数量
    private BigDecimal materialFeedingQuantity;

    //实际投料时间
    private String materialFeedingDateTime;

    //物品单位
    private String productUnitName;

    //单位主键
    private Long productUnitUid;

    //批次列表
    private List<ProductBatch> productBatchList;

    //推荐投料数量
    private BigDecimal adviceQuantity;

    //生产份数
    private BigDecimal productionPortion;

    //投料状态
    private int feedingState;


    private String url;

    //过期时间的日期部分，为空时显示"无"
    public String getExpiryDateShowStr() {
        // TextUtils.isEmpty is true for both null and an empty string, so either one gives the
        // fallback label and the substring below never sees null.
        if (TextUtils.isEmpty(this.expiryDate)) {
            return "无";
        } else {
            // Keeps the first ten characters, so a value in yyyy-MM-dd HH:mm:ss form shows only
            // its yyyy-MM-dd part. A non-empty value shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            return expiryDate.substring(0, 10);
        }
    }

    public BigDecimal getAdviceQuantity() {
        return adviceQuantity;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBatchNO() {
        return batchNO;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * feedingState is a primitive int, so it reads 0 when never set, while the boxed fields read
     * null.
     */
    public int getFeedingState() {
        return feedingState;
    }

    public String getMaterialFeedingDateTime() {
        return materialFeedingDateTime;
    }

    public BigDecimal getMaterialFeedingQuantity() {
        return materialFeedingQuantity;
    }

    public Long getMaterialsFeedingUid() {
        return materialsFeedingUid;
    }

    /**
     * Returns the stored list reference, which is null until setProductBatchList is called.
     */
    public List<ProductBatch> getProductBatchList() {
        return productBatchList;
    }

    public String getProductBatchName() {
        return productBatchName;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public String getProductionDate() {
        return productionDate;
    }

    /**
     * productionPortion is filled independently; nothing in this class ties it to adviceQuantity
     * or materialFeedingQuantity.
     */
    public BigDecimal getProductionPortion() {
        return productionPortion;
    }

    public String getUrl() {
        return url;
    }

    public void setAdviceQuantity(BigDecimal adviceQuantity) {
        this.adviceQuantity = adviceQuantity;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBatchNO(String batchNO) {
        this.batchNO = batchNO;
    }

    /**
     * Only the raw string is stored; getExpiryDateShowStr depends on it being null, empty or at
     * least ten characters long.
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFeedingState(int feedingState) {
        this.feedingState = feedingState;
    }

    public void setMaterialFeedingDateTime(String materialFeedingDateTime) {
        this.materialFeedingDateTime = materialFeedingDateTime;
    }

    public void setMaterialFeedingQuantity(BigDecimal materialFeedingQuantity) {
        this.materialFeedingQuantity = materialFeedingQuantity;
    }

    public void setMaterialsFeedingUid(Long materialsFeedingUid) {
        this.materialsFeedingUid = materialsFeedingUid;
    }

    public void setProductBatchList(List<ProductBatch> productBatchList) {
        this.productBatchList = productBatchList;
    }

    public void setProductBatchName(String productBatchName) {
        this.productBatchName = productBatchName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public void setProductionPortion(BigDecimal productionPortion) {
        this.productionPortion = productionPortion;
    }

    /**
     * Stores the string as given with no format check.
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
