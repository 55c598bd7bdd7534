/*
 * Describes one deposited product line: product and unit uids, quantity, trace codes, remarks,
 * names, guider lists, attributes and serial numbers. productTraceAbilityCodes is set-only, and
 * many fields are get-only (sdkProduct, quantity, name, the guider and attribute lists, remarks,
 * productSns), while uid has both a getter and a setter.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkProductDepositItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long productUid;
    private long productUnitUid;
    /**
     * depositQuantity and the later quantity field are independent; setting one does not affect
     * the other.
     */
    private BigDecimal depositQuantity;
    /**
     * Trace codes can be set but are not read anywhere in this class.
     */
    private List<String> productTraceAbilityCodes;
    /**
     * remark has a getter and setter, while remarks further down is a separate get-only field.
     */
    private String remark;
    /**
     * productName and name are likewise separate strings.
     */
    private String productName;
    private long uid;
    private SdkProduct sdkProduct;
    private BigDecimal quantity;
    private String name;
    /**
     * Two guider lists are kept, one of SdkSaleGuider entries and one of SdkGuider entries, and
     * both are returned by reference.
     */
    private List<SdkSaleGuider> sdkSaleGuiders;
    private List<SdkGuider> sdkGuiders;
    private List<SdkProductAttribute> sdkProductAttributes;
    private String remarks;
    /**
     * Declared as ArrayList rather than List, so the getter exposes the concrete type.
     */
    private ArrayList<String> productSns;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public void setProductTraceAbilityCodes(List<String> productTraceAbilityCodes) {
        this.productTraceAbilityCodes = productTraceAbilityCodes;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getUid() {
        return uid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public List<SdkSaleGuider> getSdkSaleGuiders() {
        return sdkSaleGuiders;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public String getRemarks() {
        return remarks;
    }

    public ArrayList<String> getProductSns() {
        return productSns;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
