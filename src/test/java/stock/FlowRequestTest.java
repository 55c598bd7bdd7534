package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.RamStatic;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/** A purchase request (menu 8): new request, the traditional way, scanned quantities priced by the cloud, sent with its remark. */
@RunWith(RobolectricTestRunner.class)
public class FlowRequestTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    static MainActivity main(long... rights) {
        // The list is replaced, not appended to, so rights from an earlier build don't carry over.
        // With no ids the cashier has no rights.
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        for (long right : rights) {
            StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        }
        // Built from an empty intent and then idled so work posted during setup runs before the
        // caller acts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** scans each code; where the flow input opens, 2 on its keypad; an unknown code adds nothing */
    static void scanAll(MainActivity main) throws InterruptedException {
        // Each code goes through the key-event scan, so the main screen's key handling takes it
        // like a hardware scanner.
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD}) {
            DiscardTest.scan(main, code);
            // the flow price is asked for first
            for (int i = 0; i < 20; i++) {
                // A fixed wait of 20 × 50 ms rather than a condition, giving the flow price
                // request time to return before the popup is looked for.
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // If no quantity popup is shown, nothing is typed and the scan alone decides the row.
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getClass().getSimpleName().equals("PopFlowInputFragment")) {
                    f.requireView().findViewById(R.id.num_2).performClick();
                    ShadowLooper.idleMainLooper();
                    f.requireView().findViewById(R.id.num_ok).performClick();
                    ShadowLooper.idleMainLooper();
                }
            }
        }
        // "404" matches no product, so the count stays at the two scanned rows.
        DiscardTest.scan(main, "404");
        assertEquals(2, RamStatic.session.funProducts.size());
    }

    @Test
    public void purchaseRequestReachesTheCloud() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // Cloud rows give tea a buy price of 6.20 and bread 2.10, and the request's item prices
        // are read from these.
        for (long uid : new long[]{StoreFixture.tea.getUid(), StoreFixture.bread.getUid()}) {
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("buyPrice", uid == StoreFixture.tea.getUid() ? "6.20" : "2.10");
            cloud.table("SyncProduct").add(row);
        }
        // the cashier also sees buy prices: the list totals them at the prices the cloud gives
        MainActivity main = main(1393235742745002815L, 1376879633495704861L);
        // Action 8 starts the request list activity instead of changing the sale screen.
        main.handleActionCode(8);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(FlowRequestListActivity.class.getName(), list.getComponent().getClassName());
        // a new request, the traditional way
        shadowOf(main).receiveResult(list, 9870, null);
        // Robolectric does not return the list's result, so receiveResult hands it to the main
        // screen, which then shows the mode dialog.
        ShadowLooper.idleMainLooper();
        ((androidx.fragment.app.DialogFragment) StocktakingTest.shown(main, "PopFlowRequestModeSelectDialog")).getDialog()
                .findViewById(R.id.traditional_flow_request_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, RamStatic.session.mode);
        scanAll(main);
        main.checkout();
        ShadowLooper.idleMainLooper();
        StocktakingTest.shown(main, "PopupProductRequestRemark").requireView().findViewById(R.id.ok_btn).performClick();
        ProductsTest.waitFor(cloud, "productrequest/add", 1);
        com.google.gson.JsonArray items = cloud.records("productRequests").get(0).getAsJsonObject().getAsJsonArray("sdkProductRequestItems");
        assertEquals(2, items.size());
        // setScale(2) makes the cloud's value read "6.20" even if it is stored as 6.2. Item 0 is
        // tea at its cloud price.
        assertEquals("6.20", items.get(0).getAsJsonObject().get("productUnitPrice").getAsBigDecimal().setScale(2).toPlainString());
    }
}
