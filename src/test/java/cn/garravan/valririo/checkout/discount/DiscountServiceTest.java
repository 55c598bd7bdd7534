/*
 * Checks the discount service on one context: two basket lines worth 25.50, a whole-order discount
 * of 90, a surcharge rate of 3 and one payment of 23.64. The helper builds each line and the
 * context is filled. calculateDiscount then runs once. The result's original amount, surcharge,
 * total and the sum of the whole-order discount shares over the lines are compared with compareTo,
 * so a different scale such as 25.5 against 25.50 still matches.
 */
package cn.garravan.valririo.checkout.discount;

import static org.junit.Assert.assertEquals;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.data.android.EmptyProvider;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;

/** A basket with items, a whole-order discount, a surcharge and a payment computes to its totals. */
public class DiscountServiceTest {
    /**
     * Sell and retail price are the same, so each line's original value is price times quantity,
     * and the batch uid is the product uid times ten, e.g. 2 gives 20.
     */
    private static NormalBasketItem item(long uid, String price, String qty) {
        NormalBasketItem i = new NormalBasketItem();
        i.setProductUid(uid);
        i.setBatchUid(uid * 10);
        i.setCategoryUid(1);
        i.setName("p" + uid);
        i.setSellPrice(new BigDecimal(price));
        i.setRetailPrice(new BigDecimal(price));
        i.setQuantity(new BigDecimal(qty));
        return i;
    }

    @Test
    public void basketWithDiscountSurchargeAndPayment() {
        DataProviderManager.setDataProvider(new EmptyProvider());
        DiscountContext c = new DiscountContext();
        c.setUserId(1);
        c.setRootUserId(1);
        c.getBasket().addBasketItem(item(1, "10.00", "2"));
        c.getBasket().addBasketItem(item(2, "5.50", "1"));
        // 90 leaves 90 percent to pay: 25.50 less 2.55 is 22.95.
        c.setEntireDiscount(new BigDecimal("90"));
        // The 3 percent rate falls on the discounted 22.95, giving 0.6885 and rounding to 0.69; on
        // 25.50 it would be 0.77.
        c.setAdditionalRatePriceItem("surcharge", new BigDecimal("3"));
        // The one payment equals 22.95 plus 0.69, the total asserted below.
        c.setPaymethods(new ArrayList<>(Collections.singletonList(new Paymethod(1, new BigDecimal("23.64")))));

        DiscountResult r = DiscountService.getInstance().calculateDiscount(c);

        assertEquals(0, new BigDecimal("25.50").compareTo(r.getTotalBasketOriginalAmount()));
        assertEquals(0, new BigDecimal("0.69").compareTo(r.getTotalAdditionalFee("surcharge")));
        assertEquals(0, new BigDecimal("23.64").compareTo(r.getTotalAmount()));
        BigDecimal discounted = BigDecimal.ZERO;
        for (BasketItem i : r.getDiscountBasketItems()) {
            for (DiscountComposite d : i.getDiscountComposites()) {
                if (d.getDiscountType() == DiscountType.ENTIRE_DISCOUNT) {
                    discounted = discounted.add(d.getDiscountMoney());
                }
            }
        }
        // 10% of 25.50, shared over the lines, the last line taking the rounding remainder
        assertEquals(0, new BigDecimal("2.55").compareTo(discounted));
    }
}
