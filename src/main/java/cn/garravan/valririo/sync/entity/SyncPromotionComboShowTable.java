/*
 * Holds one record of two Integer user ids and three Long uids, each with a plain getter and
 * setter and no checks.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionComboShowTable extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * Unlike SyncPromotionComboGroup, which has no user id field, this record carries
     * promotionComboGroupUserId beside promotionComboGroupUid; the two are set independently.
     */
    private Integer promotionComboGroupUserId;
    private Long promotionComboGroupUid;
    /**
     * A Long that reads back as null until set.
     */
    private Long tableUid;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getPromotionComboGroupUserId() {
        return promotionComboGroupUserId;
    }

    public void setPromotionComboGroupUserId(Integer promotionComboGroupUserId) {
        this.promotionComboGroupUserId = promotionComboGroupUserId;
    }

    public Long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(Long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public Long getTableUid() {
        return tableUid;
    }

    public void setTableUid(Long tableUid) {
        this.tableUid = tableUid;
    }
}
