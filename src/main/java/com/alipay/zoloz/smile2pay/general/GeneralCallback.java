/*
 * Base class for receivers of GeneralResponse results. Callers invoke response, which logs and
 * then runs the subclass's onResponse, logging and discarding anything that method throws.
 */
package com.alipay.zoloz.smile2pay.general;

import android.util.Log;

import java.util.Map;

public abstract class GeneralCallback {
    private static final String TAG = "GeneralCallback";

    public abstract void onResponse(final GeneralResponse response);

    public final void response(final GeneralResponse response) {
        Log.i(TAG, getClass().getSimpleName() + ".onResponse(): response=" + response);
        try {
            onResponse(response);
        } catch (Throwable throwable) {
            Log.w(TAG, throwable);
        }
    }

    public void onEvent(final Map eventMap) {
        Log.i(TAG, getClass().getSimpleName() + ".onEvent(): map=" + eventMap);
    }
}
