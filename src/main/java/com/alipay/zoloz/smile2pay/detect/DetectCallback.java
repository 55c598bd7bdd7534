/*
 * Turns raw detection callbacks that carry Bundle extras into calls on overridable hooks that take
 * plain Maps. Each public final entry method logs the event, converts the Bundle with bundleToMap,
 * and calls the matching protected hook. A hook's exception is caught and logged at warning level,
 * so it does not reach the caller of the entry method. faceDetect also swaps a byte-array avatar
 * under KEY_AVATAR for a decoded Bitmap before its hook runs. Only onError must be implemented;
 * the other hooks do nothing unless overridden.
 */
package com.alipay.zoloz.smile2pay.detect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alipay.zoloz.smile2pay.logger.Log;
import com.alipay.zoloz.smile2pay.verify.Smile2PayResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses override the protected on* hooks; event sources call the final methods, which add
 * logging and exception isolation around them.
 */
public abstract class DetectCallback {

    private static final String TAG = "DetectCallback";

    /**
     * 有人脸
     */
    public static final int EVENT_CODE_HAS_FACE = 0;

    /**
     * 眼睛对焦
     */
    private static final int EVENT_CODE_EYE_FOCUS = 1;

    /**
     * 姿态事件
     */
    private static final int EVENT_CODE_XXX_POSTURE = 2;

    /**
     * 人脸小图在额外参数中的key。
     */
    public static final String KEY_AVATAR = "avatar";

    /**
     * Convert the Bundle object to a Map object.
     */
    private static Map<String, Object> bundleToMap(final Bundle bundle) {
        // A null Bundle yields a null map, so hooks must accept null extInfo; a non-null empty
        // Bundle yields an empty map.
        if (bundle == null) {
            return null;
        }
        // Bundle unparcels its contents lazily on first access, so the class loader must be set
        // before any get for Parcelable values of this library's classes to be resolved.
        bundle.setClassLoader(Smile2PayResponse.class.getClassLoader());
        final Map<String, Object> map = new HashMap<>(bundle.size());
        final Set<String> keys = bundle.keySet();
        if (!keys.isEmpty()) {
            for (final String key : keys) {
                Object value = bundle.get(key);
                // Null values are dropped, so for a bundle {a=1, b=null} the map is {a=1}.
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * @see IDetectCallback#onError(String, String, Bundle)
     */
    public final void error(final String code, final String message) {
        // Logged before the hook runs, so the error is recorded even when onError itself throws.
        Log.e(TAG, getClass().getSimpleName() + ".onError(" + code + ") : " + message);
        try {
            onError(code, message);
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    /**
     * 人脸检测事件通知。
     *
     * @param hasFace  是否有人脸出现在镜头前
     * @param hasAfter 是否为新的人脸
     * @param extInfo  额外参数
     * @see IDetectCallback#onFaceDetect(boolean, boolean, Bundle)
     */
    public final void faceDetect(final boolean hasFace, final boolean hasAfter, final Bundle extInfo) {
        // Conversion runs outside the try below, so only the hook call and the decoding step are
        // guarded; an exception from bundleToMap here reaches the caller.
        final Map<String, Object> map = bundleToMap(extInfo);
        Bitmap bitmap = null;
        // 判断是否有人脸小图
        if (map != null && map.containsKey(KEY_AVATAR)) {
            // The entry is removed first, so the hook sees KEY_AVATAR only after a decode attempt
            // on a non-empty byte array; other value types and empty arrays leave it absent.
            Object avatar = map.remove(KEY_AVATAR);
            // Only whether an avatar exists is logged, never its bytes.
            Log.d(TAG, "avatar=" + (avatar == null ? "null" : "***"));
            if (avatar instanceof byte[]) {
                byte[] data = (byte[]) avatar;
                if (data.length != 0) {
                    try {
                        // decodeByteArray returns null for bytes it cannot decode, in which case
                        // the key is put back with a null value.
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        map.put(KEY_AVATAR, bitmap);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        }
        // The key list comes from the original Bundle, so it still shows the avatar key even when
        // the map no longer holds it.
        Log.i(TAG, getClass().getSimpleName() + ".onFaceDetect(): faceDetected=" + hasFace + ", avatar=" + bitmap + ", newFace=" + hasAfter + ", extInfo=" + (extInfo != null ? Arrays.toString(extInfo.keySet().toArray()) : "null"));
        try {
            onFaceDetect(hasFace, hasAfter, map);
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    /**
     * 人脸检测跟踪通知。
     *
     * @param faceAttrs 画面中检测到的人脸列表
     * @param extInfo   额外参数
     * @see FaceAttr
     * @see IDetectCallback#onFaceTrack(List, Bundle)
     */
    public final void faceTrack(final List<FaceAttr> faceAttrs, final Bundle extInfo) {
        Log.v(TAG, getClass().getSimpleName() + ".onFaceTrack(): faceAttrs=" + faceAttrs + ", extInfo=" + (extInfo == null ? "null" : Arrays.toString(extInfo.keySet().toArray())));
        try {
            // Unlike faceDetect, the conversion runs inside the try, so a failure in bundleToMap
            // is also caught and logged.
            onFaceTrack(faceAttrs, bundleToMap(extInfo));
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    /**
     * 人脸活体检测结果通知。
     *
     * @param smile2PayResponse 请求结果信息
     * @see Smile2PayResponse
     * @see IDetectCallback#onFaceVerify(Smile2PayResponse)
     */
    public final void faceVerify(final Smile2PayResponse smile2PayResponse) {
        Log.d(TAG, getClass().getSimpleName() + ".onFaceVerify(): smile2PayResponse=" + smile2PayResponse);
        try {
            onFaceVerify(smile2PayResponse);
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    /**
     * 触发一些事件。
     *
     * @param triggerCode  触发事件
     * @param triggerState 事件状态
     * @param extInfo      额外参数
     * @see IDetectCallback#onTriggerEvent(int, boolean, Bundle)
     */
    public final void triggerEvent(final int triggerCode, final boolean triggerState, final Bundle extInfo) {
        Log.d(TAG, getClass().getSimpleName() + ".onTriggerEvent(): eventCode=" + triggerCode + ", trigger=" + triggerState + ", extInfo=" + (extInfo == null ? "null" : Arrays.toString(extInfo.keySet().toArray())));
        try {
            onTriggerEvent(triggerCode, triggerState, bundleToMap(extInfo));
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    /**
     * 请求执行发生错误。
     *
     * @param code    错误码
     * @param message 错误信息
     */
    protected abstract void onError(final String code, final String message);

    /**
     * 人脸检测事件通知。（可不实现）
     *
     * @param hasFace             是否有人脸出现在镜头前
     * @param hasAfter            是否为新的人脸
     * @param extInfo               额外参数，key范围有如下值：
     *                            {@link #KEY_AVATAR}
     */
    @SuppressWarnings("EmptyMethod")
    protected void onFaceDetect(final boolean hasFace, final boolean hasAfter, final Map<String, Object> extInfo) {
    }

    /**
     * 人脸检测跟踪通知。（可不实现）
     *
     * @param faceAttrs 画面中检测到的人脸列表
     * @param extInfo     额外参数
     */
    @SuppressWarnings("EmptyMethod")
    protected void onFaceTrack(final List<FaceAttr> faceAttrs, final Map<String, Object> extInfo) {
    }

    /**
     * 人脸活体检测结果通知。
     *
     * @param smile2PayResponse 请求执行的反馈结果
     */
    protected void onFaceVerify(Smile2PayResponse smile2PayResponse) {
    }

    /**
     * 触发一些事件。（可不实现）
     *
     * @param triggerCode  触发事件
     * @param triggerState 事件状态
     * @param extInfo        额外参数
     */
    protected void onTriggerEvent(final int triggerCode, final boolean triggerState, final Map<String, Object> extInfo) {
    }

}
