// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.PictureCount (never published):
// how many pictures a device learned for one model type (parsed from JSON).
package com.pospalai.bean;

public class PictureCount {
    private int modelType;
    private int pictureCount;

    public int getModelType() {
        return modelType;
    }

    public int getPictureCount() {
        return pictureCount;
    }
}
