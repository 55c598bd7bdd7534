/*
 * Kitchen line for one product: uid, price, quantity, remarks, a list of SdkProductAttribute,
 * order uid, a time string, product uid, a list of MaterialRecipe, combo name, name and image
 * path. Only productImgPath has a getter; callers set the other fields, which are read back
 * through serialization or reflection.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkKitchenProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private BigDecimal price;
    private BigDecimal qty;
    private String remarks;
    /**
     * This list and materialRecipes are stored by reference without copying, so later changes to
     * the caller's lists show up here; their elements must be Serializable for serialization to
     * succeed.
     */
    private List<SdkProductAttribute> sdkProductAttributes;
    private long orderUid;
    /**
     * A time string; no format is checked here.
     */
    private String datetime;
    private long productUid;
    private List<MaterialRecipe> materialRecipes;
    /**
     * comboName and name are separate fields, and setting one does not fill the other.
     */
    private String comboName;
    private String name;
    private String productImgPath;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setMaterialRecipes(List<MaterialRecipe> materialRecipes) {
        this.materialRecipes = materialRecipes;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductImgPath() {
        return productImgPath;
    }

    public void setProductImgPath(String productImgPath) {
        this.productImgPath = productImgPath;
    }
}
