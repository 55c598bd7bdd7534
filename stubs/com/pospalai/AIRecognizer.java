// Stand-in for the vendor AI recognition SDK's com.pospalai.AIRecognizer (feature-matching
// recogniser over a native engine, never published): no native engine can be loaded here, so init
// fails with ERR_ENGINE and every later call answers ERR_NOT_INIT; nothing is ever recognised.
package com.pospalai;

import android.graphics.Bitmap;

import com.pospalai.bean.Identity;

import java.util.List;

public class AIRecognizer {
    public static final int SUCCESS = 1;
    /** The native engine could not be loaded. */
    public static final int ERR_ENGINE = -1;
    /** A call was made without a successful init. */
    public static final int ERR_NOT_INIT = -2;

    public AIRecognizer(String libPath) {
    }

    public int init(String ctFolder, String commonDirName, int maxIdentities, int threads, Identity identity,
                    List<Identity> identities) {
        return ERR_ENGINE;
    }

    public int recognize(Bitmap bitmap, int showCount, List<Identity> results) {
        return ERR_NOT_INIT;
    }

    public int recognize(Bitmap bitmap, int showCount, float threshold, List<Identity> results) {
        return ERR_NOT_INIT;
    }

    /** No model is loaded, so there is no threshold to give. */
    public float getThreshold(int showCount) {
        return 0f;
    }

    public int applyChanges() {
        return ERR_NOT_INIT;
    }

    public int deleteALL() {
        return ERR_NOT_INIT;
    }

    public int deleteID(String identityID) {
        return ERR_NOT_INIT;
    }

    public int extractFeature(Bitmap bitmap, byte[] feature) {
        return ERR_NOT_INIT;
    }

    /** Length of one feature of the loaded model; 0 while none is loaded. */
    public int getByteFeatureLength() {
        return 0;
    }

    public int registerID(Identity identity) {
        return ERR_NOT_INIT;
    }

    public void deInit() {
    }

    /** Text for a result code; -997..-999 are the codes the app's wrappers return themselves. */
    public static String getErrorMsg(int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case ERR_ENGINE:
                return "recognition engine not available: the native library cannot be loaded";
            case ERR_NOT_INIT:
                return "recognizer not initialized";
            case -997:
                return "no recognizer";
            case -998:
                return "data sync or model update in progress";
            case -999:
                return "recognizer not present";
            default:
                return "recognition error " + code;
        }
    }
}
