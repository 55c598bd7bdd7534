// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (vendor push service, not published):
// the push service is never started here, so there is no client id and aliases are not bound.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getClientid(Context context) {
        return null;
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }
}
