package cn.valririo.www.otto.data;

import java.math.BigDecimal;

public class CDPaymentData {
    public String sn;
    public BigDecimal payAmount;
    public BigDecimal quantity;
    public String firstPayName;
    public BigDecimal firstPayAmount;
    public String secondPayName;
    public BigDecimal secondPayAmount;
    public BigDecimal takeMoney;
    public BigDecimal changMoney;
    public BigDecimal saveMoney;
    public String lightType;
    public String extInfo;
    // Only read (customer display payment line), never set in the tree: plain default.
    public String pointExStr;
}
