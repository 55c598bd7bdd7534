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
import cn.valririo.www.vo.SdkTicketItem;
import testsupport.StoreFixture;

/** A sale's line put back in stock (its ticket reversed) brings every serial number of the line back. */
@RunWith(RobolectricTestRunner.class)
public class TicketStockTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void reversedSaleBringsBackEverySerialNumber() {
        StoreFixture.seed();
        // two teas sold with their serials SN001 and SN002 (state 2: sold)
        for (String sn : new String[]{"SN001", "SN002"}) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO productSn(userId,productUid,sn,state) VALUES(?,?,?,?)",
                    new Object[]{1, StoreFixture.tea.getUid(), sn, 2});
        }
        SdkTicketItem item = new SdkTicketItem(1L);
        item.setSdkProduct(StoreFixture.tea);
        item.setQuantity(new BigDecimal("2"));
        item.setTotalAmount(new BigDecimal("20.00"));
        item.setProductSns(Arrays.asList("SN001", "SN002"));

        // the sale reversed: stock and serials back
        TicketSyncUtil.updateTicketItemStock(Collections.singletonList(item), false);

        assertEquals("102", ProductDao.getInstance().getStockByUid(StoreFixture.tea.getUid()).stripTrailingZeros().toPlainString());
        assertEquals(1, ProductSnDao.getInstance().query("sn=?", new String[]{"SN001"}).get(0).getState().intValue());
        assertEquals(1, ProductSnDao.getInstance().query("sn=?", new String[]{"SN002"}).get(0).getState().intValue());
    }
}
