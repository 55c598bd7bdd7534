package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.math.BigDecimal;

import app.selling.SellingData;
import kotlin.Pair;
import payment.DiscountAmounts;

/**
 * Amounts the pay screen starts from.
 */
public class PayRequestHelper {

    // written from its callers; the tree shows no rule for the starting balances: the discountable
    // part of the sale and the payable amount (amount less paid, as calcPayableAmount gives it)
    public static Pair<BigDecimal, BigDecimal> calculateBalances(SellingData sellingData) {
        DiscountAmounts amounts = CheckoutDiscountKt.calculateDiscountableAmounts(sellingData);
        return new Pair<>(amounts.getCanDiscountAmount(), sellingData.amount.subtract(sellingData.paidAmount).abs());
    }
}
