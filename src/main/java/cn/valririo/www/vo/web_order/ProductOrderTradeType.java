package cn.valririo.www.vo.web_order;


public enum ProductOrderTradeType {

    REVERSE, REFUND;
}
