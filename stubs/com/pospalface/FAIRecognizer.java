// Stand-in for the vendor face recognition SDK's com.pospalface.FAIRecognizer (native face
// engine, never published): no native engine can be loaded here, so init fails with ERR_ENGINE and
// every later call answers ERR_NOT_INIT; no face is ever detected or matched.
package com.pospalface;

import android.content.Context;
import android.graphics.Bitmap;

import com.pospalface.bean.Face;
import com.pospalface.bean.FeatureWithFaceID;
import com.pospalface.bean.FeatureWithLocation;
import com.pospalface.bean.Location;
import com.pospalface.bean.model.FaceBaseModel;

import java.util.List;

public class FAIRecognizer {
    public static final int SUCCESS = 0;
    /** The native engine could not be loaded. */
    public static final int ERR_ENGINE = -1;
    /** A call was made without a successful init. */
    public static final int ERR_NOT_INIT = -2;

    public FAIRecognizer(FaceBaseModel model) {
    }

    public int init(Context context, boolean useGpu) {
        return ERR_ENGINE;
    }

    public int detect(Bitmap bitmap, int maxFaceNum, float probThreshold, int minFaceSize, int qualityControl,
                      List<Location> locations) {
        return ERR_NOT_INIT;
    }

    public int getFeature(Bitmap bitmap, int maxFaceNum, float probThreshold, int minFaceSize, int qualityControl,
                          List<FeatureWithLocation> features) {
        return ERR_NOT_INIT;
    }

    public int recognize(Bitmap bitmap, List<Location> locations, boolean withLocation, int maxFaceNum,
                         float probThreshold, int minFaceSize, int qualityControl, int topK, List<Face> faces) {
        return ERR_NOT_INIT;
    }

    public int pushFeature(List<FeatureWithFaceID> features) {
        return ERR_NOT_INIT;
    }

    public int clearFeature() {
        return ERR_NOT_INIT;
    }

    public int deleteFeature(String faceID) {
        return ERR_NOT_INIT;
    }

    /** Version of the loaded engine: none is loaded. */
    public String getLibVersion() {
        return null;
    }

    /** Version of the loaded model: none is loaded. */
    public String getModelVersion() {
        return null;
    }

    public void deInit() {
    }

    public static String getErrorMsg(int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case ERR_ENGINE:
                return "face engine not available: the native library cannot be loaded";
            case ERR_NOT_INIT:
                return "face engine not initialized";
            default:
                return "face engine error " + code;
        }
    }
}
