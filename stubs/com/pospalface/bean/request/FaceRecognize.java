// Stand-in for the vendor face recognition SDK's com.pospalface.bean.request.FaceRecognize (never
// published): a face search request; the engine fills locationList and faceList (best match first).
package com.pospalface.bean.request;

import android.graphics.Bitmap;

import com.pospalface.bean.Face;
import com.pospalface.bean.Location;

import java.util.ArrayList;

public class FaceRecognize {
    public Bitmap bitmap;
    public ArrayList<Location> locationList = new ArrayList<>();
    public boolean withLocation;
    public int maxFaceNum;
    public float probThreshold;
    public int minFaceSize;
    public int qualityControl;
    public int topK;
    public ArrayList<Face> faceList = new ArrayList<>();

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ArrayList<Location> getLocationList() {
        return locationList;
    }

    public ArrayList<Face> getFaceList() {
        return faceList;
    }
}
