// Stand-in for PAX POSLink's com.pax.poslink.PaymentResponse (payment-terminal SDK, not on a
// registry): the terminal's answer to a payment; fields start empty, as before any answer.
package com.pax.poslink;

public class PaymentResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
    public String ApprovedAmount = "";
    public String AuthCode = "";
    public String BogusAccountNum = "";
    public String CardType = "";
    public String RefNum = "";
    public String SignData = "";
    public String SigFileName = "";
    public TransInfo PaymentTransInfo = new TransInfo();
    public EmvTag PaymentEmvTag = new EmvTag();
    public AddlRsp AddlRspData = new AddlRsp();

    public static class TransInfo {
        public String GlobalUid = "";
        public String SN = "";
    }

    public static class EmvTag {
        public String Aid = "";
        public String Tc = "";
    }

    public static class AddlRsp {
        public String TransID = "";
    }
}
