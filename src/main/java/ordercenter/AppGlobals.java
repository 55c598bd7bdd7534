package ordercenter;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Order-center tests shared by the refund screens.
 */
public class AppGlobals {

    /** True when the ticket's payment is the web order's own (online) payment: same pay method code or name. */
    public static boolean isWebOrderPay(ProductOrderAndItems order, Integer payMethodCode, String payName) {
        if (order == null) {
            return false;
        }
        return (payMethodCode != null && payMethodCode.equals(order.getPayMethodCode()))
                || (payName != null && payName.equals(order.getPaymentMethod()));
    }
}
