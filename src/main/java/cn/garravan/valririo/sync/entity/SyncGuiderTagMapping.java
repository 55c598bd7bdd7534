/*
 * Holds one link between a guiderUid and a guiderTagUid for a userId, with its creation time kept
 * as a string.
 */
package cn.garravan.valririo.sync.entity;

public class SyncGuiderTagMapping extends Entity {
    private Integer userId;
    /**
     * Nothing prevents two mappings with the same guiderUid and guiderTagUid pair.
     */
    private Long guiderUid;
    private Long guiderTagUid;
    /**
     * Raw text, with no parsing or format check.
     */
    private String createdDateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public Long getGuiderTagUid() {
        return guiderTagUid;
    }

    public void setGuiderTagUid(Long guiderTagUid) {
        this.guiderTagUid = guiderTagUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
