/*
 * Carries, under an int type code, refresh data: order and item data, categories, client address
 * data, delete and uid details, an appointment, counts and ids, an Intent, a scale product, and
 * tag, status and message values. An instance starts empty or with only a type, and every other
 * value comes from a setter or a public field. Several fields have setters but no getters.
 */
package cn.valririo.www.otto;

import android.content.Intent;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.kdsV2Valririo.ClientIpMo;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.util.List;

public class RefreshEvent {
    public int type;
    public String content;
    public ProductOrderAndItems productOrderAndItems;
    public List<SdkCategory> sdkCategories;
    /**
     * clientIpMo, isDelete, uids, selfServiceOrderCnt, tag, status and msg have setters but no
     * getters, so readers use the public fields.
     */
    public ClientIpMo clientIpMo;
    public boolean isDelete;
    /**
     * uids is held by reference. Null elements would throw NullPointerException when unboxed to
     * long.
     */
    public List<Long> uids;
    public Appointment appointment;
    public int selfServiceOrderCnt;
    public int deliveryTypeId;
    public Intent data;
    public Product scaleProduct;
    public String tag;
    public int status;
    public String msg;

    /**
     * Leaves type at 0 and every reference field null.
     */
    public RefreshEvent() {
    }

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public void setProductOrderAndItems(ProductOrderAndItems productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public List<SdkCategory> getSdkCategories() {
        return sdkCategories;
    }

    public void setSdkCategories(List<SdkCategory> sdkCategories) {
        this.sdkCategories = sdkCategories;
    }

    public void setClientIpMo(ClientIpMo clientIpMo) {
        this.clientIpMo = clientIpMo;
    }

    /**
     * The setter is named setIsDelete, so bean-style tools see a write-only property named
     * isDelete rather than delete.
     */
    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setUids(List<Long> uids) {
        this.uids = uids;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public void setSelfServiceOrderCnt(int selfServiceOrderCnt) {
        this.selfServiceOrderCnt = selfServiceOrderCnt;
    }

    public int getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(int deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public Product getScaleProduct() {
        return scaleProduct;
    }

    public void setScaleProduct(Product scaleProduct) {
        this.scaleProduct = scaleProduct;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
