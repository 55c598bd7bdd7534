/*
 * Holds one product image to upload: its color number, a path, a save path and an int cover flag,
 * all set and read through plain accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductImageUpload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String colorNumber;
    /**
     * savePath and path are separate strings; nothing here derives one from the other.
     */
    private String savePath;
    private int isCover;
    private String path;

    public String getColorNumber() {
        return colorNumber;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setColorNumber(String colorNumber) {
        this.colorNumber = colorNumber;
    }
}
