/*
 * Immutable record of one image to upload: its id, the user id, the file name, the saved path, an
 * upload count and a time.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiUploadImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private long userId;
    private String fileName;
    private String savePath;
    private int uploadCount;
    private String dateTime;

    /**
     * All six values are fixed here and there are no setters, so recording a changed upload count
     * needs a new instance.
     */
    public AiUploadImage(long uid, long userId, String fileName, String savePath, int uploadCount, String dateTime) {
        this.uid = uid;
        this.userId = userId;
        this.fileName = fileName;
        this.savePath = savePath;
        this.uploadCount = uploadCount;
        // dateTime is stored but has no getter.
        this.dateTime = dateTime;
    }

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return userId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getUploadCount() {
        return uploadCount;
    }
}
