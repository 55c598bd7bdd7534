package app.settings;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.RamStatic;
import app.db.HangReceiptDao;
import app.selling.SellingData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import testsupport.StoreFixture;

/** A sale hung under a mark number comes back from the hang list with its lines. */
@RunWith(RobolectricTestRunner.class)
public class HangRecallTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void hungSaleIsRecalledWithItsLines() {
        StoreFixture.seed();
        SellingData sale = RamStatic.session.sellingData;
        sale.products.add(new Product(StoreFixture.tea, new BigDecimal("2")));
        sale.products.add(new Product(StoreFixture.bread, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);

        // the main screen's hang button with mark number 7
        HangReceiptManager.vallaDorForTable("7", sale, 0);

        // the hang list loads what is stored
        List<HangReceipt> receipts = HangReceiptDao.getInstance().queryReceipts("type=?", new String[]{"0"});
        assertEquals(1, receipts.size());
        HangReceipt recalled = receipts.get(0);
        assertEquals("7", recalled.getMarkNO());
        assertEquals(2, recalled.getProducts().size());
        assertEquals("Tea", recalled.getProducts().get(0).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("2").compareTo(recalled.getProducts().get(0).getQty()));
        assertEquals(0, new BigDecimal("23.50").compareTo(recalled.getAmount()));
    }
}
