/*
 * Holds the query values for a batch lookup: material uid, unit name, free search text and user
 * id.
 */
package cn.valririo.www.mo.process.v1;

public class ProductBatchRequestDTO {
    private Long productUid;
    private String productUnitName;
    private String searchText;
    /**
     * Boxed Long, so null can mean "not given"; ProductBatch keeps its userId as a primitive long.
     */
    private Long userId;

    public Long getProductUid() {
        return productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public String getSearchText() {
        return searchText;
    }

    public Long getUserId() {
        return userId;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
