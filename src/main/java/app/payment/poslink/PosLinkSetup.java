package app.payment.poslink;

import android.content.Context;

import com.pax.poslink.CommSetting;

/**
 * Sets up the terminal SDK for a screen with the connection settings.
 */
public class PosLinkSetup {

    // written from its callers; the tree shows no rule for what the set-up does beyond the given
    // settings (or for its last argument), so it leaves them as they are
    public static void configure(Context context, CommSetting commSetting, String type) {
    }
}
