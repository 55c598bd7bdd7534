package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.db.ProductCkDao;
import app.db.SyncTable;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import testsupport.StoreFixture;

/** Transfers synced to this store list with their products on the receive screen (menu 13); one is accepted with a count changed, the other refused with a remark. */
@RunWith(RobolectricTestRunner.class)
public class FlowSyncTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void incomingTransfersAreAcceptedOrRefused() throws Exception {
        // This stock setup puts tea at row 3 and bread at row 4 with 10 each, as the refused case
        // below leaves unchanged.
        CloudStandIn cloud = StockMoreTest.cloudWithStock();
        SdkUser from = new SdkUser(2), to = new SdkUser(1);
        from.setCompany("North store");
        to.setCompany("Main store");
        for (long uid : new long[]{900, 901}) {
            // The local ids come from uid - 899, giving 1 and 2 for transfers 900 and 901.
            SyncTable.getInstance().insertSync(new SdkSync(uid - 899, uid, 77, from, to, 16, null, "weekly", "2026-12-14 10:00:00", 0, 0));
            cloud.stock().getAsJsonArray("transfers").add(JsonParser.parseString("{\"uid\":" + uid + ",\"confirmed\":0,\"items\":[{\"productUid\":101,\"updateStock\":6},{\"productUid\":102,\"updateStock\":6}]}"));
            for (SdkProduct product : new SdkProduct[]{StoreFixture.tea, StoreFixture.bread}) {
                // One checked line per product per transfer gives each transfer two lines, the two
                // rows the product list shows.
                SdkProductCK item = new SdkProductCK(product, uid);
                item.setUpdateStock(new BigDecimal("6"));
                item.setVarianceConfirmation(0); // counts that differ are reported
                ProductCkDao.getInstance().insert(item);
            }
        }
        MainActivity main = ProductsTest.mainWithRights(1718891192022030901L);
        main.handleActionCode(13);
        org.robolectric.android.controller.ActivityController<FlowSyncListActivity> flows = Robolectric.buildActivity(FlowSyncListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        FlowSyncListActivity screen = flows.get();
        ShadowLooper.idleMainLooper();
        screen.onWindowFocusChanged(true);
        ProductsTest.waitFor(cloud, "queryStockFlowBySyncUids", 1); // the list is checked against the cloud's states
        ListView syncs = screen.findViewById(R.id.order_ls);
        // Both stored transfers are listed after the check against the cloud.
        assertEquals(2, syncs.getAdapter().getCount());

        // accept 900 with 7 teas instead of 6 (the row's plus)
        select(syncs, 900);
        // The product list is a RecyclerView. It has no view holders until it is measured and laid
        // out, so findViewHolderForAdapterPosition would return null without the two calls below.
        RecyclerView products = screen.findViewById(R.id.product_ls);
        assertEquals(2, products.getAdapter().getItemCount());
        products.measure(0, 0);
        products.layout(0, 0, 1000, 1000);
        // The plus on row 0 raises tea from the 6 sent to 7.
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_ib).performClick();
        screen.findViewById(R.id.ok_btn).performClick();
        ProductsTest.waitFor(cloud, "sync/update/confirmed", 1);
        // Accepting adds the counts: tea 10 + 7 = 17 and bread 10 + 6 = 16.
        assertEquals("17", stock(cloud, 3));
        assertEquals("16", stock(cloud, 4));

        // refuse 901: no remark is refused, then with one
        select(syncs, 901);
        // Selecting 901 makes it the transfer the refuse button acts on.
        screen.findViewById(R.id.refuse_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.view.View remark = FlowInTest.shown(screen, "PopupSyncFlowRefuseRemark").requireView();
        remark.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        // With an empty remark only a toast is shown and no call is made, which is why waitFor
        // then expects the second confirmed call, not the third.
        assertEquals(screen.getString(R.string.input_remark_first), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.remark_et)).setText("damaged");
        remark.findViewById(R.id.ok_btn).performClick();
        ProductsTest.waitFor(cloud, "sync/update/confirmed", 2);
        JsonObject refused = cloud.stock().getAsJsonArray("transfers").get(cloud.stock().getAsJsonArray("transfers").size() - 1).getAsJsonObject();
        // A refused transfer is marked 2, while the accepted one in the third test is marked 1.
        assertEquals(2, refused.get("confirmed").getAsInt());
        assertEquals("damaged", refused.get("remarks").getAsString());
        // Tea stays at 17 because refusing adds no stock.
        assertEquals("17", stock(cloud, 3));
        flows.pause().stop().destroy(); // off the bus: a screen left open would answer the next test's calls too
    }

    /** With scan check on: a transfer scanned one short is refused past the count warning, not accepted. */
    @Test
    public void aTransferCountedShortIsRefusedAfterTheCountWarning() throws Exception {
        CloudStandIn cloud = StockMoreTest.cloudWithStock();
        SdkUser from = new SdkUser(2), to = new SdkUser(1);
        SyncTable.getInstance().insertSync(new SdkSync(1, 900, 77, from, to, 16, null, "weekly", "2026-12-14 10:00:00", 0, 0));
        cloud.stock().getAsJsonArray("transfers").add(JsonParser.parseString("{\"uid\":900,\"confirmed\":0,\"items\":[{\"productUid\":101,\"updateStock\":6},{\"productUid\":102,\"updateStock\":6}]}"));
        for (SdkProduct product : new SdkProduct[]{StoreFixture.tea, StoreFixture.bread}) {
            SdkProductCK item = new SdkProductCK(product, 900);
            item.setUpdateStock(new BigDecimal("6"));
            // Tea is counted at 5 against 6 sent, which triggers the count warning.
            item.setActualQuantity(new BigDecimal(product == StoreFixture.tea ? "5" : "6")); // one tea short in the scan
            item.setVarianceConfirmation(0);
            ProductCkDao.getInstance().insert(item);
        }
        MainActivity main = ProductsTest.mainWithRights(1718891192022030901L);
        // The flag is set before the receive screen is opened, so that screen runs with scan check
        // on.
        settings.AppSettings.setFlowScanCheck(true);
        main.handleActionCode(13);
        org.robolectric.android.controller.ActivityController<FlowSyncListActivity> flows = Robolectric.buildActivity(FlowSyncListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        FlowSyncListActivity screen = flows.get();
        ShadowLooper.idleMainLooper();
        screen.onWindowFocusChanged(true);
        ProductsTest.waitFor(cloud, "queryStockFlowBySyncUids", 1);
        select(screen.findViewById(R.id.order_ls), 900);

        // refuse: the count warning is passed with OK, then the remark is asked for
        screen.findViewById(R.id.refuse_btn).performClick();
        // Refusing with a short count first shows the warning; only after OK does the remark popup
        // appear.
        ShadowLooper.idleMainLooper();
        StockMoreTest.ok(FlowInTest.shown(screen, "WarningDialogFragment"));
        android.view.View remark = FlowInTest.shown(screen, "PopupSyncFlowRefuseRemark").requireView();
        ((EditText) remark.findViewById(R.id.remark_et)).setText("short");
        remark.findViewById(R.id.ok_btn).performClick();
        ProductsTest.waitFor(cloud, "sync/update/confirmed", 1);
        JsonObject refused = cloud.stock().getAsJsonArray("transfers").get(cloud.stock().getAsJsonArray("transfers").size() - 1).getAsJsonObject();
        assertEquals(2, refused.get("confirmed").getAsInt());
        assertEquals("short", refused.get("remarks").getAsString());
        // Both products stay at 10 because the short transfer is refused.
        assertEquals("10", stock(cloud, 3));
        assertEquals("10", stock(cloud, 4));
        flows.pause().stop().destroy();
    }

    /** From the receive screen's settings: sync orders lists the cloud's transfer to this store (store.json), which is then accepted. */
    @Test
    public void aTransferSyncedFromTheCloudIsListedAndAccepted() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        app.config.RamStatic.sdkUser = new SdkUser(3001); // the store the cloud keeps, as its sign-in leaves it
        MainActivity main = ProductsTest.mainWithRights(1718891192022030901L);
        main.handleActionCode(13);
        org.robolectric.android.controller.ActivityController<FlowSyncListActivity> flows = Robolectric.buildActivity(FlowSyncListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        FlowSyncListActivity screen = flows.get();
        screen.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        ListView syncs = screen.findViewById(R.id.order_ls);
        // No transfer is stored locally yet, so the list starts empty.
        assertEquals(0, syncs.getAdapter().getCount());

        screen.findViewById(R.id.action_2_tv).performClick();
        ShadowLooper.idleMainLooper();
        // The settings fragment's sync order button fetches transfers from the cloud. The loop
        // below waits up to 10 s for the list to fill.
        FlowInTest.shown(screen, "FlowSyncSettingFragment").requireView().findViewById(R.id.sync_order_btn).performClick();
        for (int i = 0; i < 200 && syncs.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, syncs.getAdapter().getCount());
        assertEquals(7501, ((SdkSync) syncs.getAdapter().getItem(0)).getUid());

        // accepted as sent: the cloud's transfer is done and its 6 juices and 12 waters are the store's
        select(syncs, 7501);
        // Accepted without changing any count.
        screen.findViewById(R.id.ok_btn).performClick();
        ProductsTest.waitFor(cloud, "sync/update/confirmed", 1);
        assertEquals(1, cloud.stock().getAsJsonArray("transfers").get(0).getAsJsonObject().get("confirmed").getAsInt());
        assertEquals("46", stock(cloud, 0));
        assertEquals("132", stock(cloud, 1));
        // The local sync row is now marked confirmed.
        assertEquals(1, SyncTable.getInstance().querySyncs("confirmed = 1", "").size());
        flows.pause().stop().destroy();
    }

    /**
     * Clicks every row whose transfer uid matches, with a null view, and idles after each click; a
     * uid that isn't listed does nothing.
     */
    static void select(ListView syncs, long uid) {
        for (int i = 0; i < syncs.getAdapter().getCount(); i++) {
            if (((SdkSync) syncs.getAdapter().getItem(i)).getUid() == uid) {
                syncs.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    static String stock(CloudStandIn cloud, int row) {
        // toPlainString gives the stock without exponent form, so it compares as text such as
        // "17".
        return cloud.table("SyncProduct").get(row).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString();
    }
}
