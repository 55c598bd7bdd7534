// Stand-in for PAX POSLink's com.pax.poslink.peripheries.ProcessResult (payment-terminal SDK, not
// on a registry): the result code and message of a peripheral operation.
package com.pax.poslink.peripheries;

public class ProcessResult {
    private final String code;
    private final String message;

    public ProcessResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
