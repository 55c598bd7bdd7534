// Stand-in for the vendor face recognition SDK's com.pospalface.bean.request.FaceGetFeature (never
// published): a feature extraction request; the engine fills featLocList.
package com.pospalface.bean.request;

import android.graphics.Bitmap;

import com.pospalface.bean.FeatureWithLocation;

import java.util.ArrayList;

public class FaceGetFeature {
    public Bitmap bitmap;
    public ArrayList<FeatureWithLocation> featLocList;
    public int maxFaceNum;
    public float probThreshold;
    public int minFaceSize;
    public int qualityControl;

    public FaceGetFeature(Bitmap bitmap, ArrayList<FeatureWithLocation> featLocList, int maxFaceNum,
                          float probThreshold, int minFaceSize, int qualityControl) {
        this.bitmap = bitmap;
        this.featLocList = featLocList;
        this.maxFaceNum = maxFaceNum;
        this.probThreshold = probThreshold;
        this.minFaceSize = minFaceSize;
        this.qualityControl = qualityControl;
    }
}
