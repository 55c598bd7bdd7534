/*
 * Holds one printer image record with a Long id, a Long uid, the owner, an image name and path,
 * and a datetime String; all fields are null until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPrinterImage extends Entity {
    private Long id;
    private Integer userId;
    private Long uid;
    private String imageName;
    /**
     * imagePath is stored as plain text, and nothing here resolves it to a file or checks that it
     * exists.
     */
    private String imagePath;
    private String datetime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
