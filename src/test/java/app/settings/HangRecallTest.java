/*
 * Robolectric tests for the hang flow. Each one seeds the store, builds a sale in the static
 * `RamStatic.session`, recalculates its totals and hangs it through `HangReceiptManager`. It then
 * reads the result back, either through `HangReceiptDao` queries or the in-memory
 * `RamStatic.hangReceipts` list. Because the session, the settings classes and `RamStatic` fields
 * are static, every test seeds first and leans on the rule below between tests. The last three
 * tests point `ApiConfig.baseUrl` at a closed local port before any step that posts to the cloud.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.widget.CheckBox;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.HangReceiptDao;
import app.db.RestaurantAreaDao;
import app.db.VallaDorItemDao;
import app.db.ProductStockOccupationDetailTable;
import app.order2.StockOccupationSyncer;
import app.selling.SellingData;
import app.selling.SellingManager;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangSettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** A sale hung under a mark number comes back from the hang list with its lines; the hang list's settings are kept. */
@RunWith(RobolectricTestRunner.class)
public class HangRecallTest {

    /**
     * The rule from `StoreFixture.clearsAfter` wraps every test. Receipts hung by one test must
     * not show up in the `type=0` queries of the next, because those queries expect exactly one
     * receipt.
     */
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void hungSaleIsRecalledWithItsLines() {
        StoreFixture.seed();
        // Lines only count once `recalculateSellingTotals` has run on the session. The hang that
        // follows stores the recalculated amount, checked below as 23.50 for two Tea and one
        // Bread.
        SellingData sale = RamStatic.session.sellingData;
        sale.products.add(new Product(StoreFixture.tea, new BigDecimal("2")));
        sale.products.add(new Product(StoreFixture.bread, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);

        // the main screen's hang button with mark number 7
        HangReceiptManager.vallaDorForTable("7", sale, 0);

        // the hang list loads what is stored
        List<HangReceipt> receipts = HangReceiptDao.getInstance().queryReceipts("type=?", new String[]{"0"});
        // The hang must write a single receipt holding both lines, not one receipt per product.
        assertEquals(1, receipts.size());
        HangReceipt recalled = receipts.get(0);
        assertEquals("7", recalled.getMarkNO());
        assertEquals(2, recalled.getProducts().size());
        assertEquals("Tea", recalled.getProducts().get(0).getSdkProduct().getName());
        // `compareTo` is used because `BigDecimal.equals` also compares scale, so 2 against 2.00
        // would fail `equals` while the quantities are equal.
        assertEquals(0, new BigDecimal("2").compareTo(recalled.getProducts().get(0).getQty()));
        assertEquals(0, new BigDecimal("23.50").compareTo(recalled.getAmount()));
    }

    @Test
    public void hungSaleKeepsItsCashier() {
        StoreFixture.seed();
        SellingData sale = RamStatic.session.sellingData;
        sale.products.add(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);
        HangReceiptManager.vallaDorForTable("8", sale, 0);
        List<HangReceipt> receipts = HangReceiptDao.getInstance().queryReceipts("type=?", new String[]{"0"});
        // The hung receipt must carry the uid of the fixture's logged-in cashier rather than leave
        // it empty.
        assertEquals(StoreFixture.cashier.getUid(), receipts.get(0).getCashierUid());
    }

    /** A line stored for another receipt with a uid that hung Tea already has gets its own row; changing it leaves Tea on its receipt. */
    @Test
    public void lineWithATakenUidLeavesTheHungLineAlone() {
        StoreFixture.seed();
        SellingData sale = RamStatic.session.sellingData;
        sale.products.add(new Product(StoreFixture.tea, new BigDecimal("2")));
        RamStatic.session.recalculateSellingTotals(true);
        HangReceiptManager.vallaDorForTable("7", sale, 0);
        // The stored copy is read back because its uid and Tea's hang item uid are only known
        // after the hang.
        HangReceipt hung = HangReceiptDao.getInstance().queryReceipts("type=?", new String[]{"0"}).get(0);

        Product bread = new Product(StoreFixture.bread, BigDecimal.ONE);
        // `hung.getUid() + 1` is a receipt uid other than the hung one. Reusing Tea's hang item
        // uid makes Bread collide with Tea's line on that uid.
        bread.setHangReceiptUid(hung.getUid() + 1);
        bread.setHangItemUid(hung.getProducts().get(0).getHangItemUid());
        VallaDorItemDao.getInstance().insertProduct(bread);
        bread.setQty(new BigDecimal("5"));
        // The update is keyed by the other receipt's uid. The assertions require that Tea on the
        // hung receipt keeps quantity 2 and stays the only line there.
        VallaDorItemDao.getInstance().updateProduct(hung.getUid() + 1, bread);

        // The receipt is queried again by its uid as a string, so the check sees the stored rows,
        // not the objects held in memory.
        HangReceipt again = HangReceiptDao.getInstance().queryReceipts("uid=?", new String[]{"" + hung.getUid()}).get(0);
        assertEquals(1, again.getProducts().size());
        assertEquals("Tea", again.getProducts().get(0).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("2").compareTo(again.getProducts().get(0).getQty()));
    }

    @Test
    public void orderSentBackByAPadIsListedOnce() {
        StoreFixture.seed();
        config.AppSettings.posType = 0;
        SellingData sale = RamStatic.session.sellingData;
        sale.products.add(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);
        HangReceiptManager.vallaDorForTable("9", sale, 0);
        HangReceipt hung = HangReceiptDao.getInstance().queryReceipts("type=?", new String[]{"0"}).get(0);

        // a pad merges into this order and sends it back (ticket type 9), as the host's socket server hands it on
        HangReceiptManager.applySocketVallaDor(HangReceiptManager.toSocketVallaDor(hung, HangJob.VERSIONTYPE_PAIHAO));

        // Counts entries in the in-memory hang list with the hung uid. Applying an order that is
        // already listed must replace it rather than append a second copy, so exactly 1 is
        // expected.
        int listed = 0;
        for (HangReceipt receipt : RamStatic.hangReceipts) {
            if (receipt.getUid() == hung.getUid()) {
                listed++;
            }
        }
        assertEquals(1, listed);
    }

    @Test
    public void hangSettingsFromTheHangListAreKept() {
        StoreFixture.seed();
        // After `setup`, the window focus call and idling the main looper let posted start-up work
        // finish before the title bar entry is clicked.
        HangGetActivity hangList = Robolectric.buildActivity(HangGetActivity.class).setup().get();
        hangList.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        // the hang list's title bar setting entry
        hangList.findViewById(R.id.action_1_tv).performClick();
        // The click only starts `HangSettingActivity` by intent. The shadow hands back that intent
        // so the test can build the activity itself.
        HangSettingActivity setting = Robolectric.buildActivity(HangSettingActivity.class,
                Shadows.shadowOf(hangList).getNextStartedActivity()).setup().get();
        // The value is read before the toggle, so the test holds whichever value the fixture
        // starts with. One click flips the box, the close button stores it, and the stored value
        // must be the opposite.
        boolean asked = settings.AppSettings.isNeedTableCnt();
        ((CheckBox) setting.findViewById(R.id.need_table_cnt_cb)).performClick();
        setting.findViewById(R.id.close_tv).performClick();
        assertEquals(!asked, settings.AppSettings.isNeedTableCnt());
    }

    /** A hung order that took Tea twice (2, then 3 more) and gave 1 back releases the 4 it still holds when it is cleared. */
    @Test
    public void clearedOrderReleasesEveryBatchItHeld() {
        StoreFixture.seed();
        // the release is posted to the cloud; here it goes to a closed port on this machine
        app.net.ApiConfig.baseUrl = "http://127.0.0.1:9/";
        long tea = StoreFixture.tea.getUid();
        ProductStockOccupationDetailTable.instance.batchSave(Arrays.asList(
                new ProductStockOccupationDetail(1L, 0, tea, "11", 0, 100, "77", new BigDecimal("2"), "2026-12-15 12:00:00", 1),
                new ProductStockOccupationDetail(2L, 0, tea, "12", 0, 100, "77", new BigDecimal("3"), "2026-12-15 12:10:00", 1),
                new ProductStockOccupationDetail(3L, 0, tea, "13", 1, 100, "77", BigDecimal.ONE, "2026-12-15 12:20:00", 1)));

        // Reconciles every occupation row of order 77. Per the seeded rows, it should leave one
        // release of 2 + 3 − 1 = 4.
        StockOccupationSyncer.reconcileOrderOccupations("77");

        // Exactly one row of order 77 with `operationType` 1 and no `batchNO` must exist, and its
        // change number must be 4.
        List<ProductStockOccupationDetail> released = ProductStockOccupationDetailTable.instance
                .queryDetails("orderSn=? AND operationType=? AND batchNO IS NULL", new String[]{"77", "1"});
        assertEquals(1, released.size());
        assertEquals(0, new BigDecimal("4").compareTo(released.get(0).getStockChangeNum()));
    }

    /** With hang table sync on, a table's hung sale keeps its product's tags and attribute packages for the sale's later edits. */
    @Test
    public void tableSyncLeavesTheHungProductsTags() {
        StoreFixture.seed();
        app.net.ApiConfig.baseUrl = "http://127.0.0.1:9/";
        // `OptionsStore` is initialised with the application before writing. `loadSettings` then
        // re-reads the options, so the `vallaDorEnabled` value of "1" reaches `AppSettings` before
        // the hang.
        OptionsStore.init(org.robolectric.RuntimeEnvironment.getApplication());
        OptionsStore.putString("vallaDorEnabled", "1");
        config.AppSettings.loadSettings();
        // Area 31 and its table 41 are inserted directly. `restaurantAreas` is then loaded with
        // the same filter used elsewhere for dining areas, `areaType` null or 0.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1)", new Object[0]);
        RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        // Tags and attribute packages are set on the shared fixture product that the Tea line
        // wraps. The final asserts check that each list still holds its one entry after the table
        // hang.
        StoreFixture.tea.setAllTags(new ArrayList<>(Collections.singletonList(new SdkProductAttribute(61))));
        StoreFixture.tea.setAttributePackages(new ArrayList<>(Collections.singletonList(new SyncProductAttributePackage())));
        SellingData sale = RamStatic.session.sellingData;
        Product tea = new Product(StoreFixture.tea, BigDecimal.ONE);
        sale.products.add(tea);
        RamStatic.session.recalculateSellingTotals(true);
        try {
            // The hang uses an empty mark number, type 2 and all tables of the first area, which
            // here is only table 41.
            HangReceiptManager.vallaDorForTables("", sale, 2, RamStatic.restaurantAreas.get(0).getSdkRestaurantTables());
        } finally {
            // the other cases hang without a table
            RamStatic.restaurantAreas = null;
        }
        assertEquals(1, tea.getSdkProduct().getAttributes().size());
        assertEquals(1, tea.getSdkProduct().getAttributePackages().size());
    }

    /** An order added to a hung sale (one sameId) is stored along when the first hang is synced. */
    @Test
    public void syncingAHangStoresTheOrderAddedToIt() {
        StoreFixture.seed();
        app.net.ApiConfig.baseUrl = "http://127.0.0.1:9/";
        SellingData sale = RamStatic.session.sellingData;
        sale.products.add(new Product(StoreFixture.tea, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);
        HangReceiptManager.vallaDorForTable("7", sale, 0);
        // The newest hang is taken from the end of `RamStatic.hangReceipts`, so this relies on
        // each hang appending to that list.
        HangReceipt first = RamStatic.hangReceipts.get(RamStatic.hangReceipts.size() - 1);
        // bread added to that hung order, as the hang list's add-to-order hangs it
        RamStatic.setSession(new SellingManager());
        SellingData more = RamStatic.session.sellingData;
        more.products.add(new Product(StoreFixture.bread, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);
        HangReceiptManager.hangReceiptForSelfOrder(first, more, false);
        HangReceipt added = RamStatic.hangReceipts.get(RamStatic.hangReceipts.size() - 1);

        OperateLogger.syncSameHangReceipts(first);

        // Exactly one `vallaDorRecord` row with the added receipt's uid must exist after syncing
        // only the first receipt.
        assertEquals(1, DatabaseHelper.countRows("vallaDorRecord", "uid=?", new String[]{"" + added.getUid()}));
    }
}
