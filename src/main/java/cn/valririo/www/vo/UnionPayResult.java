/*
 * Holds one payment record and decides, from its type and the TRANS_CHANNEL entry read out of the
 * payRes JSON, whether the record must be returned or refunded. shouldRefund is the plain negation
 * of mustReturn, and shouldRefundWithTime adds a datetime check on top, so mustReturn is the root
 * of all three checks.
 */
package cn.valririo.www.vo;

import android.text.TextUtils;

import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;

public class UnionPayResult {
    private String data;
    private String datetime;
    private String payRes;
    private String paymentConfig;
    private long ticketUid;
    private String type;
    private int userId;

    public UnionPayResult() {
    }

    /**
     * True only when type equals the literal "LD_AxPOS_A8S#CLIENT_SCAN_POS" and TRANS_CHANNEL in
     * payRes equals "WXP". TextUtils.equals treats null against a string as unequal, so a null
     * type or a missing key gives false.
     */
    public boolean mustReturn() {
        String transChannel = JsonUtil.getString(this.payRes, "TRANS_CHANNEL");
        if (!TextUtils.equals(this.type, "LD_AxPOS_A8S#CLIENT_SCAN_POS") || !TextUtils.equals(transChannel, "WXP")) {
            return false;
        }
        return true;
    }

    /**
     * Any record that fails either test in mustReturn counts as refundable, including one whose
     * type is null.
     */
    public boolean shouldRefund() {
        return !mustReturn();
    }

    /**
     * Both conditions must hold: StringUtil2.isValidDateTime must accept datetime, and shouldRefund must be true.
     */
    public boolean shouldRefundWithTime() {
        if (StringUtil2.isValidDateTime(this.datetime) && shouldRefund()) {
            return true;
        }
        return false;
    }

    public String getData() {
        return this.data;
    }

    public String getDatetime() {
        return this.datetime;
    }

    public String getPayRes() {
        return this.payRes;
    }

    public String getPaymentConfig() {
        return this.paymentConfig;
    }

    public long getTicketUid() {
        return this.ticketUid;
    }

    public String getType() {
        return this.type;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setPayRes(String payRes) {
        this.payRes = payRes;
    }

    public void setPaymentConfig(String paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
