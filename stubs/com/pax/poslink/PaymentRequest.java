// Stand-in for PAX POSLink's com.pax.poslink.PaymentRequest (payment-terminal SDK, not on a
// registry): a payment request; its transaction type is looked up by name.
package com.pax.poslink;

import java.util.Arrays;

public class PaymentRequest {
    private static final String[] TRANS_TYPES = {"UNKNOWN", "AUTH", "SALE", "RETURN", "VOID", "POSTAUTH",
            "FORCEAUTH", "ADJUST", "INQUIRY", "VERIFY", "REVERSAL"};

    public int TenderType;
    public int TransType;
    public String Amount = "";

    /** Index of the named transaction type, or 0 (UNKNOWN) for a name not known. */
    public int ParseTransType(String name) {
        return Math.max(0, Arrays.asList(TRANS_TYPES).indexOf(name));
    }
}
