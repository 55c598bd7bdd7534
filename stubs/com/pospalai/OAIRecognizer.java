// Stand-in for the vendor AI recognition SDK's com.pospalai.OAIRecognizer (offline-learning
// recogniser over a native engine, never published): init fails with AIRecognizer.ERR_ENGINE and
// every later call answers AIRecognizer.ERR_NOT_INIT.
package com.pospalai;

import android.content.Context;
import android.graphics.Bitmap;

import com.pospalai.bean.RecItem;

import java.util.List;

public class OAIRecognizer {
    public static final int OK = AIRecognizer.SUCCESS;

    public OAIRecognizer(String libPath) {
    }

    public int init(String commonName, String rootDir, int threads, Context context) {
        return AIRecognizer.ERR_ENGINE;
    }

    public int updateModel() {
        return AIRecognizer.ERR_NOT_INIT;
    }

    /** Fills imageIds with the ids of the learned images: none without a loaded model. */
    public int getImageIds(List<String> imageIds) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int delete(String categoryID) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int recognize(Bitmap bitmap, int showCount, float threshold, List<RecItem> results) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int synchronousData(boolean coverage, boolean sameClientType) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int learnOffline(Bitmap bitmap, String category) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int learnOnline(Bitmap bitmap, String category) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public void deInit() {
    }

    public static String getErrorMsg(int code) {
        return AIRecognizer.getErrorMsg(code);
    }
}
