/*
 * Holds one quick phrase for order notes: its content text, a numeric content type, a creation
 * time kept as a String, the owner and two identifiers. Setters store values unchanged, and fields
 * start null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncOrderNoteQuickPhrases extends Entity {
    private Long uid;
    private Integer userId;
    private String createdDatetime;
    private String content;
    private Integer contentType;
    /**
     * id is an Integer kept alongside the Long uid; the two are independent fields, and neither is
     * derived from the other here.
     */
    private Integer id;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
