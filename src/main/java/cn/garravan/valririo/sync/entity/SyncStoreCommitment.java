/*
 * Mutable bean for a store commitment record: owner userId and uid, title, content, signature, a
 * status code and two timestamps. Both times are plain strings, so their format is fixed by
 * whoever fills them. No field is validated or given a default other than null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncStoreCommitment extends Entity {
    private Integer userId;
    private Long uid;
    private String title;
    private String content;
    /**
     * signature is held as an opaque string, and this class neither produces nor verifies it.
     */
    private String signature;
    private String commitmentTime;
    private String datetime;
    /**
     * status accepts any Integer or null, and no codes are declared in this class.
     */
    private Integer status;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCommitmentTime() {
        return commitmentTime;
    }

    public void setCommitmentTime(String commitmentTime) {
        this.commitmentTime = commitmentTime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
