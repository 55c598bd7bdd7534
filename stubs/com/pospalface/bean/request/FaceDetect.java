// Stand-in for the vendor face recognition SDK's com.pospalface.bean.request.FaceDetect (never
// published): a face detection request; the engine fills locationList.
package com.pospalface.bean.request;

import android.graphics.Bitmap;

import com.pospalface.bean.Location;

import java.util.ArrayList;

public class FaceDetect {
    public Bitmap bitmap;
    public ArrayList<Location> locationList;
    public int maxFaceNum;
    public float probThreshold;
    public int minFaceSize;
    public int qualityControl;

    public FaceDetect(Bitmap bitmap, ArrayList<Location> locationList, int maxFaceNum, float probThreshold,
                      int minFaceSize, int qualityControl) {
        this.bitmap = bitmap;
        this.locationList = locationList;
        this.maxFaceNum = maxFaceNum;
        this.probThreshold = probThreshold;
        this.minFaceSize = minFaceSize;
        this.qualityControl = qualityControl;
    }
}
