package MivaTor.ScalesOS;

import android.util.Log;

import java.io.File;

/**
 * Singleton wrapper over a native scale library; weight updates arrive through OPO_OnOPOModule and
 * are pushed to the single registered listener.
 */
public class ScalesSDK {
    private static final String TAG = "ScalesSDK";
    private static ScalesSDK instance;
    private static boolean mNowAutoMode = false;
    private static WeightChangedListener mWeightChangedListener;
    private static WeightInfo minfo;

    private ScalesSDK() {
        mNowAutoMode = false;
        minfo = new WeightInfo();
        // The native side is given this class path so it can call back into OPO_OnOPOModule; a
        // nonzero return is treated as success.
        if (SetModuleCallBack("MivaTor/ScalesOS/ScalesSDK") != 0) {
            Log.d(TAG, "SetModuleCallBack: OK");
        } else {
            Log.d(TAG, "SetModuleCallBack: Fail");
        }
    }

    static {
        System.loadLibrary("hisensescale");
    }

    /**
     * Called from native code. Any incoming reading marks auto mode as active, so a later Open
     * skips SetAutoMode.
     */
    private static void OPO_OnOPOModule(String s) {
        if (!mNowAutoMode) {
            mNowAutoMode = true;
        }
        minfo.updata(s);
        // Read into a local once so a concurrent getInstance call replacing the listener cannot
        // cause a null call between the check and the call.
        WeightChangedListener weightChangedListener = mWeightChangedListener;
        if (weightChangedListener != null) {
            weightChangedListener.onWeightChanged(minfo);
        }
    }

    /**
     * Returns the shared WeightInfo object, which is updated in place on each reading rather than
     * copied.
     */
    public WeightInfo getWeihtInfo() {
        return minfo;
    }

    private static native int SetModuleCallBack(String str);

    /**
     * Every call replaces the listener, even when the instance already exists, so only the most
     * recent caller gets updates.
     */
    public synchronized static ScalesSDK getInstance(WeightChangedListener listener) {
        mWeightChangedListener = listener;
        if (instance == null) {
            instance = new ScalesSDK();
        }
        return instance;
    }

    /**
     * Needs both read and write access to the device file. A native return of 0 means failure.
     * Auto mode is requested only once, and any positive result counts as success.
     */
    public boolean Open(File file) {
        if (file.canRead() && file.canWrite()) {
            if (Open(file.getAbsolutePath()) == 0) {
                Log.e(TAG, "native open returns null");
                return false;
            }
            if (!mNowAutoMode) {
                return SetAutoMode() > 0;
            } else {
                return true;
            }
        } else {
            Log.e(TAG, "OpenFail: device not canRead not canWrite");
            return false;
        }
    }

    public interface WeightChangedListener {
        void onWeightChanged(WeightInfo weightInfo);
    }

    private static native int Open(String str);

    public native int Close();

    public native int ExitTare();

    public native String GetResult();

    public native int PreTare(int i);

    public native String ReadResultCache();

    public native int Tare();

    private static native int SetAutoMode();

    public native int Zero();
}
