// Stand-in for PAX POSLink's com.pax.poslink.PosLink (payment-terminal SDK, not on a registry):
// no terminal can be reached through it, so every transaction ends with ERROR and no response;
// it never reports a payment.
package com.pax.poslink;

import android.content.Context;

public class PosLink {
    /** Called with the terminal's progress while a transaction runs. */
    public interface ReportStatusListener {
        void onReportStatus(int status);
    }

    public String appDataFolder;
    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;
    public BatchRequest BatchRequest;
    public BatchResponse BatchResponse;
    private CommSetting commSetting;
    private ReportStatusListener reportStatusListener;

    public PosLink(Context context) {
        this.appDataFolder = context.getFilesDir().getAbsolutePath();
    }

    public void SetCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting;
    }

    public void setReportStatusListener(ReportStatusListener listener) {
        this.reportStatusListener = listener;
    }

    public ProcessTransResult ProcessTrans() {
        PaymentResponse = null;
        BatchResponse = null;
        String how = commSetting == null ? "no communication setting"
                : commSetting.getType() + " " + commSetting.getDestIP() + ":" + commSetting.getDestPort();
        return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR,
                "payment terminal not reachable (" + how + ")");
    }

    public void CancelTrans() {
    }
}
