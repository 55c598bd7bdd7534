// Stand-in for PAX POSLink's com.pax.poslink.BatchRequest (payment-terminal SDK, not on a
// registry): a batch (settlement) request; its transaction type is looked up by name.
package com.pax.poslink;

import java.util.Arrays;

public class BatchRequest {
    private static final String[] TRANS_TYPES = {"UNKNOWN", "BATCHCLOSE", "FORCEBATCHCLOSE", "BATCHCLEAR",
            "PURGEBATCH", "SAFUPLOAD", "DELETESAFFILE"};

    public int TransType;
    public int EDCType;

    /** Index of the named transaction type, or 0 (UNKNOWN) for a name not known. */
    public int ParseTransType(String name) {
        return Math.max(0, Arrays.asList(TRANS_TYPES).indexOf(name));
    }
}
