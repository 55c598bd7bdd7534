/*
 * Holds a code string, one ProductOrderAndItems order and a remark string. The constructor sets
 * all three, but the fields stay public and non-final.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

public class TakeoutNotifyRemindEvent {
    public String code;
    public ProductOrderAndItems takeoutOrder;
    public String remarkInfo;

    public TakeoutNotifyRemindEvent(String code, ProductOrderAndItems takeoutOrder, String remarkInfo) {
        this.code = code;
        this.takeoutOrder = takeoutOrder;
        this.remarkInfo = remarkInfo;
    }
}
