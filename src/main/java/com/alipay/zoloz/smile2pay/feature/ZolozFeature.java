/*
 * Passes face-feature requests from the app to a remote ISmile2PayService and turns the service's
 * replies into Smile2PayResponse objects for a FeatureCallback. insertFeature and loadFeature
 * marshal a FeatureListInfo into a shared MemoryFile and send its file descriptor and byte length.
 * releaseFeature, removeFeature and setFeatureOrder send only a tag or names. Every remote call
 * gets the same binder callback, mIFeatureCallback, which frees the shared memory, builds the
 * response and forwards it to the FeatureCallback stored last. The singleton holds one memory file
 * and one pending callback, so a request started before the previous reply arrives replaces the
 * stored callback.
 */
package com.alipay.zoloz.smile2pay.feature;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.alipay.zoloz.smile2pay.ISmile2PayService;
import com.alipay.zoloz.smile2pay.camera.MemoryFileHelper;
import com.alipay.zoloz.smile2pay.internal.ZCodeConstants;
import com.alipay.zoloz.smile2pay.logger.Log;
import com.alipay.zoloz.smile2pay.verify.Smile2PayResponse;

import java.util.List;
import java.util.Map;

public class ZolozFeature {
    private static final String SHARED_MEMORY_NAME = "ZolozFeature";

    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static ZolozFeature sInstance = new ZolozFeature();
    /**
     * Shared memory for the marshalled feature list and the descriptor handed to the service;
     * writeFeatureList sets both and releaseShareMemory closes and nulls them.
     */
    private MemoryFile mFeatureMF;
    private ParcelFileDescriptor mParcelFD;
    /**
     * Callback for the request in flight; onResponse clears it after one delivery, so a further
     * reply finds null and is not forwarded.
     */
    private FeatureCallback mZolozFeatureCallback;

    private ZolozFeature() {}

    /**
     * Binder stub handed to the service on every call; it is the only path by which remote results
     * reach the stored FeatureCallback.
     */
    private IFeatureCallback mIFeatureCallback = new IFeatureCallback.Stub() {

        @Override
        public void onEvent(int event, String arg1) throws RemoteException {
            if (mZolozFeatureCallback != null) {
                mZolozFeatureCallback.onEvent(event, arg1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Map map) {
            // Freed before the callback check, so the memory is released even when no callback is
            // waiting.
            releaseShareMemory();

            if (mZolozFeatureCallback != null) {
                // remove takes the flag out of the map, so the map passed on holds only the
                // service's other entries; a missing or false flag counts as failure.
                Boolean result = (Boolean) map.remove("result");
                Smile2PayResponse response;
                if (result != null && result) {
                    response =
                            new Smile2PayResponse(1000, null, "", "", null,
                                    map);
                } else {
                    response = constructFailedResponse(map);
                }
                Log.i("callback is:" + response);
                mZolozFeatureCallback.response(response);
                mZolozFeatureCallback = null;
            }
        }

    };

    /**
     * Maps the service's numeric code in featureResult.extInfo to a sub-code. For example, extInfo
     * {code=-9} gives AUTHTOKEN_VALIDATING_ERROR and -8 gives MODEL_LOADING_ERROR. Any other
     * value, or a missing FeatureResult, extInfo or code, gives FEATURE_ERROR. The response
     * carries 1001 and the whole map.
     */
    private Smile2PayResponse constructFailedResponse(Map map) {
        String code, message;
        Integer errorCode = null;

        FeatureResult featureResult = (FeatureResult) map.get("featureResult");
        if (featureResult != null) {
            Map<String, Object> extInfo = featureResult.extInfo;
            if (extInfo != null) {
                errorCode = (Integer) extInfo.get("code");
            }
        }

        if (null != errorCode) {
            if (-8 == errorCode) {
                code = ZCodeConstants.MODEL_LOADING_ERROR;
            } else if (-9 == errorCode) {
                code = ZCodeConstants.AUTHTOKEN_VALIDATING_ERROR;
            } else {
                code = ZCodeConstants.FEATURE_ERROR;
            }
        } else {
            code = ZCodeConstants.FEATURE_ERROR;
        }

        message = ZCodeConstants.getMessage(code);
        return new Smile2PayResponse(1001, null, code, message, null,
                map);
    }

    /**
     * Reports a local failure straight to the caller without going through the service: result
     * 1001, the given sub-code and its message, and no extra map. With no callback it only logs.
     */
    private void errorCallbackForFeature(FeatureCallback callback, String subCode) {
        if (callback != null) {
            Log.e("callback is:1001");

            String subMessage = ZCodeConstants.getMessage(subCode);
            callback.response(new Smile2PayResponse(1001, null,
                    subCode, subMessage, null, null));
        } else {
            Log.e("callback is null");
        }
    }

    public synchronized static ZolozFeature getInstance() {
        return sInstance;
    }

    /**
     * Closes the descriptor before the memory file and nulls each, so a second call finds nothing
     * left to close; close exceptions are logged and not rethrown.
     */
    private void releaseShareMemory() {
        Log.i("releaseShareMemory");
        try {
            if (mParcelFD != null) {
                mParcelFD.close();
                mParcelFD = null;
            }

            if (mFeatureMF != null) {
                mFeatureMF.close();
                mFeatureMF = null;
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Returns the marshalled length, or 0 when marshall yields null or no bytes. Callers test
     * mParcelFD rather than the length, because a null memory file still returns a non-zero length
     * with mParcelFD left null. Example: a list that marshals to 2048 bytes gets a 2048-byte
     * memory file and returns 2048.
     */
    private int writeFeatureList(FeatureListInfo featureListInfo) {
        int len = 0;
        try {
            // Frees the previous request's memory before allocating, so only one memory file
            // exists at a time.
            releaseShareMemory();

            byte[] bytes = ParcelUtil.marshall(featureListInfo);
            if (bytes != null && bytes.length > 0) {
                len = bytes.length;
                mFeatureMF = MemoryFileHelper.createMemoryFile(SHARED_MEMORY_NAME, len);
                if (mFeatureMF != null) {
                    // Keeps the system from discarding the pages before the service has read them.
                    mFeatureMF.allowPurging(false);
                    mFeatureMF.writeBytes(bytes, 0, 0, len);

                    mParcelFD = MemoryFileHelper.getParcelFileDescriptor(mFeatureMF);
                }
            }

        } catch (Exception e) {
            Log.e(e);
            releaseShareMemory();
        }
        return len;
    }

    /**
     * Requires a service, a callback and a non-empty feature list. Any failure up to and including
     * the remote call ends in one FEATURE_ERROR callback and freed memory, through the finally
     * block. An accepted call answers later through mIFeatureCallback.
     */
    public void insertFeature(ISmile2PayService iSmile2PayService, String tag,
            FeatureListInfo featureListInfo, FeatureCallback callback) {
        boolean isSuccess = false;
        if (iSmile2PayService == null || callback == null) {
            Log.e("feature or callback is null, fail!");
            errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
        } else {
            if (featureListInfo == null || featureListInfo.faceFeatures == null
                    || featureListInfo.faceFeatures.isEmpty()) {
                Log.e("feature or callback is null, fail!");
                errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
            } else {
                Log.d("size:" + featureListInfo.faceFeatures.size());

                try {
                    // Stored before the remote call, so a reply that arrives during the call
                    // already finds it.
                    this.mZolozFeatureCallback = callback;
                    int len = writeFeatureList(featureListInfo);
                    if (mParcelFD != null) {
                        ParcelFeatureInfo parcelFeatureInfo = new ParcelFeatureInfo(mParcelFD, len);
                        iSmile2PayService.insertFeature(tag, parcelFeatureInfo, mIFeatureCallback);
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    Log.e(e);
                } finally {
                    // Covers both the no-descriptor case and an exception from marshalling or the
                    // remote call.
                    if (!isSuccess) {
                        releaseShareMemory();
                        errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
                    }
                }
            }
        }
    }

    /**
     * Unlike insertFeature, a null featureListInfo is allowed and is sent as a null
     * ParcelFeatureInfo with no shared memory. A non-null info with null or empty faceFeatures is
     * still marshalled and sent if marshalling yields bytes.
     */
    public void loadFeature(ISmile2PayService iSmile2PayService, String tag,
            FeatureListInfo featureListInfo, FeatureCallback callback) {
        boolean isSuccess = false;
        if (iSmile2PayService == null || callback == null) {
            Log.e("iSmile2PayService or callback is null, fail!");
            errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
        } else {
            // Used only for the log line.
            final int size = (featureListInfo == null || featureListInfo.faceFeatures == null) ? 0
                    : featureListInfo.faceFeatures.size();
            Log.d("size:" + size);

            this.mZolozFeatureCallback = callback;

            if (featureListInfo == null) {
                try {
                    iSmile2PayService.loadFeature(tag, null, mIFeatureCallback);
                } catch (RemoteException e) {
                    Log.e(e);
                    errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
                }
                // Returning here skips the shared-memory path and its finally block, so no second
                // error callback follows.
                return;
            }

            try {

                int len = writeFeatureList(featureListInfo);
                if (mParcelFD != null) {
                    ParcelFeatureInfo parcelFeatureInfo = new ParcelFeatureInfo(mParcelFD, len);
                    iSmile2PayService.loadFeature(tag, parcelFeatureInfo, mIFeatureCallback);
                    isSuccess = true;
                }
            } catch (Exception e) {
                Log.e(e);
            } finally {
                if (!isSuccess) {
                    releaseShareMemory();
                    errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
                }
            }

        }
    }

    /**
     * Has no argument checks. A null service throws inside the try and is reported as
     * FEATURE_ERROR, while a null callback reaches only the log in errorCallbackForFeature.
     */
    public void releaseFeature(ISmile2PayService iSmile2PayService, String tag,
            FeatureCallback callback) {
        Log.d("releaseFeature()...name:" + tag);
        try {
            this.mZolozFeatureCallback = callback;
            iSmile2PayService.releaseFeature(tag, mIFeatureCallback);
        } catch (Exception e) {
            errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
        }
    }

    /**
     * Uses the same validation as insertFeature but sends the names directly, with no shared
     * memory.
     */
    public void removeFeature(ISmile2PayService iSmile2PayService, String tag,
                              List<String> nameList, FeatureCallback callback) {
        if (iSmile2PayService == null || callback == null) {
            Log.e("feature or callback is null, fail!");
            errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
        } else if (nameList == null || nameList.isEmpty()) {
            Log.e("feature or callback is null, fail!");
            errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
        } else {
            Log.d("size:" + nameList.size());

            try {
                this.mZolozFeatureCallback = callback;
                iSmile2PayService.removeFeature(tag, nameList, mIFeatureCallback);
            } catch (Exception e) {
                errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
            }
        }
    }

    /**
     * Checks like removeFeature but sends no tag; the service receives only the name list.
     */
    public void setFeatureOrder(ISmile2PayService iSmile2PayService, List<String> nameList,
            FeatureCallback callback) {
        if (iSmile2PayService == null || callback == null) {
            Log.e("feature or callback is null, fail!");
            errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
        } else if (nameList == null || nameList.isEmpty()) {
            Log.e("feature or callback is null, fail!");
            errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
        } else {
            Log.d("size:" + nameList.size());

            try {
                this.mZolozFeatureCallback = callback;
                iSmile2PayService.setFeatureOrder(nameList, mIFeatureCallback);
            } catch (Exception e) {
                errorCallbackForFeature(callback, ZCodeConstants.FEATURE_ERROR);
            }
        }
    }
}
