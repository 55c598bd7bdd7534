/*
 * Holds one selectable option of a product package: its name, its order within the package, the
 * linked product (both as an object and as a uid), and creation and update time strings.
 * getRemarkStr turns the name into display text, and copy makes an independent duplicate through
 * Java serialization.
 */
package cn.valririo.www.vo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SdkProductPackageOption implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The option product object sits beside optionProductUid, and each has its own setter, so
     * setting one leaves the other unchanged.
     */
    private SdkProduct optionProduct;
    private String optionName;
    private long packageUid;
    private int packageUserId;
    private int orderIndex;
    private long optionProductUid;
    private String createdDatetime;
    private String updatedDatetime;

    public SdkProduct getOptionProduct() {
        return optionProduct;
    }

    public void setOptionProduct(SdkProduct optionProduct) {
        this.optionProduct = optionProduct;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getPackageUserId() {
        return packageUserId;
    }

    public void setPackageUserId(int packageUserId) {
        this.packageUserId = packageUserId;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public long getOptionProductUid() {
        return optionProductUid;
    }

    public void setOptionProductUid(long optionProductUid) {
        this.optionProductUid = optionProductUid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    /**
     * The option's text as shown in a product's remark line.
     */
    public String getRemarkStr() {
        // A null name becomes the empty string, so callers can append the result to a remark
        // without printing null.
        return optionName == null ? "" : optionName;
    }

    /**
     * Deep copy: the whole object graph, including optionProduct, is written to a byte array and
     * read back, so the copy and this option can be changed independently.
     */
    public SdkProductPackageOption copy() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            // ObjectOutputStream buffers block data, so flushing before toByteArray makes sure
            // every written byte has reached the array.
            oos.flush();
            return (SdkProductPackageOption) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Every object reachable from this one must be serializable. A
            // NotSerializableException from optionProduct's graph is an IOException and surfaces
            // here as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
