package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;

/**
 * What KPayActivity returns: the paid query (null when not paid), the request, and whether the
 * caller should drop its local pre-order.
 */
public class KPayResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private KPayQuery kPayQuery;
    private KPayRequest kPayRequest;
    private boolean clearLocalPreOrder;

    public KPayResponse(KPayQuery kPayQuery, KPayRequest kPayRequest) {
        this.kPayQuery = kPayQuery;
        this.kPayRequest = kPayRequest;
    }

    public KPayQuery getKPayQuery() {
        return kPayQuery;
    }

    public KPayRequest getKPayRequest() {
        return kPayRequest;
    }

    public boolean getClearLocalPreOrder() {
        return clearLocalPreOrder;
    }

    public void setClearLocalPreOrder(boolean clearLocalPreOrder) {
        this.clearLocalPreOrder = clearLocalPreOrder;
    }
}
