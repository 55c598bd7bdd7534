package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.RamStatic;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Transfer out (menu 9) to another store of the chain; the scanned quantities leave this store's stock, the slip is printed and the sale screen returns to sale. */
@RunWith(RobolectricTestRunner.class)
public class TransferOutTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void transferOutTakesStockToTheOtherStore() throws Exception {
        CloudStandIn cloud = StockMoreTest.cloudWithStock();
        java.net.ServerSocket printer = CheckoutTest.printerPort();
        // may transfer out, and commit it directly
        MainActivity main = ProductsTest.mainWithRights(1369620170904171735L, 1718891192022030901L);
        StockExtraTest.printService();
        main.handleActionCode(9);
        ProductsTest.waitFor(cloud, "queryTransferStore", 1);
        // the other store of the chain (this store is not offered)
        View selector = StocktakingTest.shown(main, "PopupFlowOutStoreSelector").requireView();
        ListView stores = selector.findViewById(R.id.store_list);
        assertEquals(1, stores.getAdapter().getCount());
        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        selector.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, RamStatic.session.mode);
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
            // the flow price is asked for first; then 2 on the flow input's keypad
            DiscardTest.scan(main, code);
            StockMoreTest.settle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getClass().getSimpleName().equals("PopFlowInputFragment")) {
                    f.requireView().findViewById(R.id.num_2).performClick();
                    ShadowLooper.idleMainLooper();
                    f.requireView().findViewById(R.id.num_ok).performClick();
                    ShadowLooper.idleMainLooper();
                }
            }
        }
        DiscardTest.scan(main, "404");
        assertEquals(2, RamStatic.session.funProducts.size());
        main.checkout();
        ShadowLooper.idleMainLooper();
        StocktakingTest.shown(main, "PopupRemark").requireView().findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && cloud.records("stockFlows").size() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("8", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
        assertEquals("demostore2", cloud.records("stockFlows").get(0).getAsJsonObject().getAsJsonObject("toSdkUser").get("account").getAsString());
        // the till's side ends on the reply: the slip names the store, the dialog closes, the sale screen is back in sale mode
        String slip = new String(CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.UTF_8);
        printer.close();
        assertTrue(slip, slip.contains("Flow to storeCorner Grocery North"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(LoadingDialog.class.getName()));
        assertEquals(1, RamStatic.session.mode);
        assertEquals(0, RamStatic.session.funProducts.size());
    }
}
