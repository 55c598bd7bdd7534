// Stand-in for the vendor AI recognition SDK's com.pospalai.TAIRecognizer (box detector and
// recogniser over a native engine, never published): init fails with AIRecognizer.ERR_ENGINE and
// every later call answers AIRecognizer.ERR_NOT_INIT.
package com.pospalai;

import android.content.Context;
import android.graphics.Bitmap;

import com.pospalai.bean.RecBox;

import java.util.List;

public class TAIRecognizer {
    public TAIRecognizer(String libPath) {
    }

    public int init(String commonName, String rootDir, int threads, Context context) {
        return AIRecognizer.ERR_ENGINE;
    }

    public int recognize(Bitmap bitmap, int maxBoxes, float boxThreshold, float categoryThreshold,
                         List<RecBox> results) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int updateModel() {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int getImageIds(List<String> imageIds) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int delete(String imageId) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int synchronousData(boolean coverage, boolean sameClientType) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int learnOffline(Bitmap bitmap, List<int[]> boxes, List<String> categories) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int learnOnline(Bitmap bitmap, List<int[]> boxes, List<String> categories) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public void deInit() {
    }

    public static String getErrorMsg(int code) {
        return AIRecognizer.getErrorMsg(code);
    }
}
