/*
 * Describes one handover detail of a process order: the process step, the produced product with
 * its barcode, batch code and unit, the produced quantity and time, and a url. The class only
 * stores values through plain getters and setters with no defaults, so every field is null until
 * set. The production time is a string and is not parsed here.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProcessOrderHandoverDetailResponseDTO implements Serializable {

    //生产工序ID
    private Long processUid;

    //生产工序名称
    private String processName;

    //条码
    private String barcode;

    //物品批次码
    private String batchNO;

    //物品名称
    private String productName;

    //物品主键
    private Long productUid;

    //物品单位名称
    private String productUnitName;

    //物品单位主键
    private Long productUnitUid;

    //生产数量
    private BigDecimal productionQuantity;

    //生产日期
    private String productionDateTime;

    private String url;

    public String getBarcode() {
        return barcode;
    }

    public String getBatchNO() {
        return batchNO;
    }

    public String getProcessName() {
        return processName;
    }

    public Long getProcessUid() {
        return processUid;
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

    public String getProductionDateTime() {
        return productionDateTime;
    }

    /**
     * Returned as set; it may be null, so callers doing BigDecimal arithmetic must check it first.
     */
    public BigDecimal getProductionQuantity() {
        return productionQuantity;
    }

    /**
     * Plain string with no format or presence check.
     */
    public String getUrl() {
        return url;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBatchNO(String batchNO) {
        this.batchNO = batchNO;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcessUid(Long processUid) {
        this.processUid = processUid;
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

    /**
     * Stores the string as given; no date format is enforced.
     */
    public void setProductionDateTime(String productionDateTime) {
        this.productionDateTime = productionDateTime;
    }

    public void setProductionQuantity(BigDecimal productionQuantity) {
        this.productionQuantity = productionQuantity;
    }

    /**
     * Like the other setters, this one stores the value with no validation, so a null or blank url
     * is kept as is.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
