// Stand-in for PAX POSLink's com.pax.poslink.ProcessTransResult (payment-terminal SDK, not on a
// registry): how the exchange with the terminal ended.
package com.pax.poslink;

public class ProcessTransResult {
    public enum ProcessTransResultCode {
        OK, ERROR, TimeOut
    }

    public ProcessTransResultCode Code;
    public String Msg;

    public ProcessTransResult(ProcessTransResultCode code, String msg) {
        this.Code = code;
        this.Msg = msg;
    }
}
