// Stand-in for the vendor AI recognition SDK's com.pospalai.AIMRecognizer (classifier over a
// native engine, never published): init fails with AIRecognizer.ERR_ENGINE and every later call
// answers AIRecognizer.ERR_NOT_INIT.
package com.pospalai;

import android.content.Context;
import android.graphics.Bitmap;

import com.pospalai.bean.RecItem;

import java.util.List;

public class AIMRecognizer {
    public AIMRecognizer(String libPath) {
    }

    public int init(String cfgPath, String modelVersion, int threads, Context context, RecItem item,
                    List<RecItem> modelInfos) {
        return AIRecognizer.ERR_ENGINE;
    }

    /** Number of categories of the loaded model: 0 while none is loaded. */
    public int getCategoryNum() {
        return 0;
    }

    public int recognize(Bitmap bitmap, int showCount, float threshold, List<RecItem> results) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public void deInit() {
    }

    public static String getErrorMsg(int code) {
        return AIRecognizer.getErrorMsg(code);
    }
}
