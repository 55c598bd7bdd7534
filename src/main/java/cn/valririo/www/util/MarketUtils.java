package cn.valririo.www.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import log.Logger2;

public class MarketUtils {
    /** Opens this app's page in the device's app market; false when no market app is installed. */
    public static boolean openAppMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger2.error(e);
            return false;
        }
    }
}
