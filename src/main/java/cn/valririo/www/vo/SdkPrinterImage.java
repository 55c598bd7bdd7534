/*
 * Keeps a printer image record that its constructor builds in one step. Afterwards only the image
 * path and image name can be read, and no field can be changed.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPrinterImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imagePath;
    private String imageName;
    private int id;
    private int userId;
    private long uid;
    private String datetime;

    /**
     * Arguments come in a different order than the fields: imageName precedes imagePath, so
     * swapping the two strings still compiles.
     */
    public SdkPrinterImage(int id, int userId, long uid, String imageName, String imagePath, String datetime) {
        this.id = id;
        this.userId = userId;
        this.uid = uid;
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.datetime = datetime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageName() {
        return imageName;
    }
}
