/*
 * Serializable entry built from a file path, image id and update time, yet read through
 * lastModified, path and name.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiPictureDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private long lastModified;
    private String path;
    private String filePath;
    private String imageId;
    private long updateTime;
    private String name;

    /**
     * The constructor leaves lastModified at 0 and path and name at null, and the class has no
     * setters for them.
     */
    public AiPictureDetail(String filePath, String imageId, long updateTime) {
        this.filePath = filePath;
        this.imageId = imageId;
        this.updateTime = updateTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
