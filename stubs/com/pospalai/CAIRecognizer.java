// Stand-in for the vendor AI recognition SDK's com.pospalai.CAIRecognizer (counting recogniser
// over a native engine, never published): init fails with AIRecognizer.ERR_ENGINE and every later
// call answers AIRecognizer.ERR_NOT_INIT.
package com.pospalai;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class CAIRecognizer {
    public CAIRecognizer(String libPath) {
    }

    public int init(String initParam, String rootDir, int threads, Context context) {
        return AIRecognizer.ERR_ENGINE;
    }

    public int recognize(Bitmap bitmap, float scoreThreshold, int[] region, List<Object> results) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public int recognizeCLS(Bitmap bitmap, float scoreThreshold, int[] region, List<Object> results,
                            List<String> tags) {
        return AIRecognizer.ERR_NOT_INIT;
    }

    public static String getErrorMessage(int code) {
        return AIRecognizer.getErrorMsg(code);
    }
}
