// Stand-in for the vendor face recognition SDK's com.pospalface.bean.Location (never published):
// where a face is in a picture and the outcome of its quality check (0 = passed).
package com.pospalface.bean;

public class Location {
    public float centerX;
    public float centerY;
    public float width;
    public float height;
    public int qualityCode;

    public String getQualityErrorMsg(int qualityCode) {
        return qualityCode == 0 ? "" : "face quality check failed (" + qualityCode + ")";
    }
}
