package app.payment.poslink;

import android.content.Context;

import com.pax.poslink.PosLink;

/**
 * Makes the terminal link a payment screen works through.
 */
public class PosLinkHolder {

    public static PosLink create(Context context) {
        return new PosLink(context);
    }
}
