package cn.valririo.www.vo;

/**
 * An attribute as an online order line carries it: the product attribute with the uid of the
 * attribute definition (productAttributeUid) and of the order line it belongs to.
 */
public class ItemAttribute extends SdkProductAttribute {

    private static final long serialVersionUID = 1L;

    private long productAttributeUid;
    private Long productOrderItemId;

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public Long getProductOrderItemId() {
        return productOrderItemId;
    }

    public void setProductOrderItemId(Long productOrderItemId) {
        this.productOrderItemId = productOrderItemId;
    }

    @Override
    public ItemAttribute deepCopy() {
        return (ItemAttribute) super.deepCopy();
    }
}
