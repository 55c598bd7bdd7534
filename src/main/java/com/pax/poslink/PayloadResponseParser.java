/*
 * Fills a PayloadResponse from split response fields, padding them to five entries so that missing
 * ones read as empty strings. Indexes 2 to 4 give the code, the text and the Base64 payload, and
 * parse has no error return.
 */
package com.pax.poslink;

import com.pax.poslink.ssl.Base64;

import java.util.Arrays;

class PayloadResponseParser {

    public int parse(int commandNo, String[] responseFields, PayloadResponse response) {
        String[] fields = padArray(responseFields, 5);

        response.ResultCode = fields[2];
        response.ResultTxt = fields[3];

        String decoded = "";
        try {
            decoded = Base64.decodeToString(fields[4], 0);
        } catch (Exception e) {
            // an undecodable payload is left empty
        }
        response.Payload = decoded;

        return 0;
    }

    public String[] padArray(String[] sourceArr, int expectLength) {
        String[] targetArr = new String[expectLength];
        Arrays.fill(targetArr, "");
        // Longer input is truncated, e.g. seven fields keep only the first five.
        System.arraycopy(sourceArr, 0, targetArr, 0, Math.min(expectLength, sourceArr.length));
        return targetArr;
    }
}
