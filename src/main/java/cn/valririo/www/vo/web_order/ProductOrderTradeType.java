package cn.valririo.www.vo.web_order;

/**
 * How money of an online product order goes back: REVERSE cancels the whole payment, REFUND
 * returns part of it. code is the value sent as tradeType.
 */
public enum ProductOrderTradeType {

    REVERSE(1), REFUND(2);

    private final int code;

    ProductOrderTradeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
