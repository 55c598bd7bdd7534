// Stand-in for PAX POSLink's com.pax.poslink.BatchResponse (payment-terminal SDK, not on a
// registry): the terminal's answer to a batch request.
package com.pax.poslink;

public class BatchResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
}
