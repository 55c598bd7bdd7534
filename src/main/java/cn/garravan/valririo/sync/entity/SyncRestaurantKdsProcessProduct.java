package cn.garravan.valririo.sync.entity;

public class SyncRestaurantKdsProcessProduct extends Entity {
    private Long processUid;
    private Long productUid;

    public Long getProcessUid() {
        return processUid;
    }

    public void setProcessUid(Long processUid) {
        this.processUid = processUid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }
}
