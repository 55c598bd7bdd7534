/*
 * Records one counted product within a stocktaking scheme task: the scheme and task uids, the
 * product and the counted quantity. Identity rests on scheme uid, task uid and product together,
 * while ordering follows the product's own compareTo. setRfidCardEpc and update reach the database
 * through StocktakingRfidEpcDao and ProductDao. convertToProduct turns the record into a Product
 * carrying the counted quantity.
 */
package cn.valririo.www.vo;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

import app.db.ProductDao;
import app.db.StocktakingRfidEpcDao;

public class StocktakingSchemeTaskResult implements Serializable, Comparable<StocktakingSchemeTaskResult> {
    private long id;
    private long schemeUid;
    private long schemeTaskUid;
    private SdkProduct sdkProduct;
    private BigDecimal quantity;
    private int schemeUserId;
    private Date createDatetime;
    private Date sysUpdateDatetime;

    /**
     * Leaves quantity null and id, user id and both dates unset; they are filled later through the
     * setters.
     */
    public StocktakingSchemeTaskResult(long schemeUid, long schemeTaskUid, SdkProduct sdkProduct) {
        this.schemeUid = schemeUid;
        this.schemeTaskUid = schemeTaskUid;
        this.sdkProduct = sdkProduct;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StocktakingSchemeTaskResult that = (StocktakingSchemeTaskResult) o;
        // Quantity, id, user id and the dates are left out, so two results for the same product in
        // the same task are equal even with different counts, and hash-based sets keep just one.
        return schemeUid == that.schemeUid &&
                schemeTaskUid == that.schemeTaskUid && Objects.equals(sdkProduct, that.sdkProduct);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schemeUid, schemeTaskUid, sdkProduct);
    }

    public void setRfidCardEpc(String epc) {
        // A null or empty epc writes nothing.
        if (TextUtils.isEmpty(epc)) {
            return;
        }
        // Despite the setter name, nothing is kept on this object: an EPC row keyed by task uid
        // and product uid goes to StocktakingRfidEpcDao.insertEpc, and sdkProduct must be
        // non-null.
        StocktakingSchemeTaskResultOfRfidCardEpc rfidCardEpc = new StocktakingSchemeTaskResultOfRfidCardEpc();
        rfidCardEpc.setSchemetaskUid(schemeTaskUid);
        rfidCardEpc.setProductUid(sdkProduct.getUid());
        rfidCardEpc.setRfidCardEpc(epc);
        StocktakingRfidEpcDao.getInstance().insertEpc(rfidCardEpc);
    }

    public void update() {
        // Overwrites the product's stock with the value ProductDao returns for its uid; sdkProduct
        // must be non-null.
        BigDecimal productStock = ProductDao.getInstance().getStockByUid(sdkProduct.getUid());
        sdkProduct.setStock(productStock);
        sdkProduct.getBaseUnitName();
    }

    @Override
    public int compareTo(StocktakingSchemeTaskResult o) {
        return sdkProduct.compareTo(o.sdkProduct);
    }

    public Product convertToProduct() {
        // Passes quantity as stored, which is null until setQuantity runs.
        return new Product(sdkProduct, quantity);
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public long getId() {
        return id;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public long getSchemeTaskUid() {
        return schemeTaskUid;
    }

    public long getSchemeUid() {
        return schemeUid;
    }

    public int getSchemeUserId() {
        return schemeUserId;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setSchemeTaskUid(long schemeTaskUId) {
        this.schemeTaskUid = schemeTaskUId;
    }

    public void setSchemeUid(long schemeUid) {
        this.schemeUid = schemeUid;
    }

    public void setSchemeUserId(int schemeUserId) {
        this.schemeUserId = schemeUserId;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
