/*
 * Robolectric tests for how TicketSyncUtil moves stock: each test seeds the StoreFixture store,
 * builds ticket items or products by hand, runs one stock update, then reads stock back through
 * ProductDao and serial states through ProductSnDao. The rule empties the tables after every test,
 * so each test must call seed() before touching the database.
 */
package stock;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import app.db.DatabaseHelper;
import app.db.ProductDao;
import app.db.ProductSnDao;
import app.prefs.TicketSyncUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;
import testsupport.StoreFixture;

/** Stock moved by a ticket: every line of a sale, every serial number of a line. */
@RunWith(RobolectricTestRunner.class)
public class TicketStockTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void reversedSaleBringsBackEverySerialNumber() {
        StoreFixture.seed();
        // two teas sold with their serials SN001 and SN002 (state 2: sold)
        for (String sn : new String[]{"SN001", "SN002"}) {
            // The serial rows go in as raw SQL, tied to tea's uid, so the reversal must find them
            // by that product and serial.
            DatabaseHelper.getDatabase().execSQL("INSERT INTO productSn(userId,productUid,sn,state) VALUES(?,?,?,?)",
                    new Object[]{1, StoreFixture.tea.getUid(), sn, 2});
        }
        SdkTicketItem item = new SdkTicketItem(1L);
        item.setSdkProduct(StoreFixture.tea);
        item.setQuantity(new BigDecimal("2"));
        item.setTotalAmount(new BigDecimal("20.00"));
        // These serials are the ones the reversal looks up. Their rows are expected to move from
        // state 2 to state 1.
        item.setProductSns(Arrays.asList("SN001", "SN002"));

        // the sale reversed: stock and serials back
        TicketSyncUtil.updateTicketItemStock(Collections.singletonList(item), false);

        // The fixture seeds tea with 100, so reversing 2 sold units gives 100 + 2 = 102.
        // stripTrailingZeros lets a stored "102.00" still match.
        assertEquals("102", ProductDao.getInstance().getStockByUid(StoreFixture.tea.getUid()).stripTrailingZeros().toPlainString());
        assertEquals(1, ProductSnDao.getInstance().query("sn=?", new String[]{"SN001"}).get(0).getState().intValue());
        assertEquals(1, ProductSnDao.getInstance().query("sn=?", new String[]{"SN002"}).get(0).getState().intValue());
    }

    @Test
    public void saleAfterAComboWithoutStockStillTakesStock() {
        StoreFixture.seed();
        // a fixed combo (attribute9 1) of one bread, the bread out of stock
        ProductDao.getInstance().updateStock(StoreFixture.bread.getUid(), BigDecimal.ZERO);
        // Combo uid 201 is not a seeded product. This row alone links it to bread, which now has
        // stock 0.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO combproductitem(userId,uid,combProductUid,combItemProductUid) VALUES(?,?,?,?)",
                new Object[]{1, 1, 201, StoreFixture.bread.getUid()});
        BigDecimal price = new BigDecimal("3.50");
        SdkProduct combo = new SdkProduct(201, StoreFixture.bread.getSdkCategory(), null, null, "Bread set", "6900000000042", BigDecimal.ONE, price,
                BigDecimal.ZERO, null, null, "bread set", price, price, "", 0, "", "", "", "", 1, 1, 1, "", 1, "", "");
        combo.setAttribute9("1");
        Product set = new Product(combo, BigDecimal.ONE);
        set.setAmount(price);
        Product tea = new Product(StoreFixture.tea, BigDecimal.ONE);
        tea.setAmount(new BigDecimal("10.00"));

        // the sale checked out: the combo first, then the tea
        TicketSyncUtil.updateProductStock(Arrays.asList(set, tea), true);

        // The tea line is processed after the combo whose bread has no stock. Tea still drops from
        // 100 to 99, so the combo did not stop the later line.
        assertEquals("99", ProductDao.getInstance().getStockByUid(StoreFixture.tea.getUid()).stripTrailingZeros().toPlainString());
    }
}
