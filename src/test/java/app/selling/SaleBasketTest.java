package app.selling;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import testsupport.StoreFixture;

/** Two products put in the sale come to their sum. */
@RunWith(RobolectricTestRunner.class)
public class SaleBasketTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void twoProductsGiveTheirSum() {
        StoreFixture.seed();
        SellingData sale = RamStatic.session.sellingData;
        sale.products.add(new Product(StoreFixture.tea, BigDecimal.ONE));
        sale.products.add(new Product(StoreFixture.bread, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);
        assertEquals("13.50", sale.amount.setScale(2).toPlainString());
    }
}
