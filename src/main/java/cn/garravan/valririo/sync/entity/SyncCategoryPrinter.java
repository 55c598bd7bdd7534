/*
 * Mutable printer assignment for one category uid, with a user id, an id, a printer uid string and
 * a printer setting string, all passed through unchanged.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCategoryPrinter extends Entity {
    private Integer userId;
    private Long categoryUid;
    /**
     * Same pair of opaque strings as printerUids and printerSetting in SyncCate. Neither is split
     * or validated here.
     */
    private String printerUids;
    private String printerSetting;
    private Long id;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getPrinterUids() {
        return printerUids;
    }

    public void setPrinterUids(String printerUids) {
        this.printerUids = printerUids;
    }

    public String getPrinterSetting() {
        return printerSetting;
    }

    public void setPrinterSetting(String printerSetting) {
        this.printerSetting = printerSetting;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
