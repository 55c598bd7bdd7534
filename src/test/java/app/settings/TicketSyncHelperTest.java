/*
 * Robolectric test of `TicketSyncHelper.updateProductStock`. It seeds the store and inserts a cup
 * product plus a `combproductitem` row making the gift set consume one cup. It then passes a
 * gift-set line followed by a Bread line. The only check is that Bread's stored stock falls by its
 * one sold unit, from 100 to 99, even though the combo line comes first.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.DatabaseHelper;
import app.db.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import testsupport.StoreFixture;

/** The stock a sold ticket takes off its products. */
@RunWith(RobolectricTestRunner.class)
public class TicketSyncHelperTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void soldOutComboStillLetsTheNextLineTakeItsStock() {
        StoreFixture.seed();
        // a gift set made of one cup, and the cup is out of stock
        BigDecimal price = new BigDecimal("5.00");
        SdkProduct cup = new SdkProduct(104, StoreFixture.bread.getSdkCategory(), null, null, "Cup", "6900000000042", BigDecimal.ONE, price,
                BigDecimal.ZERO, null, null, "cup", price, price, "", 0, "", "", "", "", 1, 1, 1, "", 1, "", "");
        // Only the cup is inserted as a product. The gift set exists just as the line's
        // `SdkProduct` and the `combproductitem` row below.
        ProductDao.getInstance().insertProduct(cup, 0, false);
        SdkProduct giftSet = new SdkProduct(105, StoreFixture.bread.getSdkCategory(), null, null, "Gift set", "6900000000059", BigDecimal.ONE, price,
                new BigDecimal("100"), null, null, "gift set", price, price, "", 0, "", "", "", "", 1, 1, 1, "", 1, "", "");
        giftSet.setAttribute9("1");
        // Links combo 105 to item 104 with `combItemCostStock` 1, so each gift set sold uses one
        // cup.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO combproductitem (userId, uid, combProductUid, combItemProductUid, combItemCostStock) VALUES (1, 1, 105, 104, 1)");

        // the ticket sells the gift set, then one bread (stock 100)
        Product giftSetLine = new Product(giftSet, BigDecimal.ONE);
        giftSetLine.setAmount(price);
        Product breadLine = new Product(StoreFixture.bread, BigDecimal.ONE);
        breadLine.setAmount(new BigDecimal("3.50"));
        TicketSyncHelper.updateProductStock(Arrays.asList(giftSetLine, breadLine), true);

        // One Bread sold from a stock of 100 leaves 99. `compareTo` ignores the scale of the
        // stored value.
        assertEquals(0, new BigDecimal("99").compareTo(ProductDao.getInstance().getStockByUid(StoreFixture.bread.getUid())));
    }
}
