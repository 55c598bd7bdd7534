package cn.valririo.www.http.pay.kpay.bean;

/**
 * An action for the card payment in progress (QUERY_IGNORE, READ_CARD, SALE_REVERSAL), posted on
 * the event bus to KPayActivity.
 */
public class KPayActionEvent {

    private String action;

    public KPayActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
