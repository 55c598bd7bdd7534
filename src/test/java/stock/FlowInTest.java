package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import app.config.RamStatic;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.vo.SdkProduct;
import app.ui.ActivityLauncher;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowIn.RetailFlowInActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** J104: goods receipt from the menu; scanned barcodes fill the list, an unknown one adds nothing. */
@RunWith(RobolectricTestRunner.class)
public class FlowInTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void scannedProductsFillTheReceipt() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        for (SdkProduct product : new SdkProduct[]{StoreFixture.tea, StoreFixture.bread}) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", product.getUid());
            row.addProperty("stock", 5);
            cloud.table("SyncProduct").add(row);
        }
        // the screen's scan mode "add one per scan", as its popup stores it
        settings.AppSettings.setScanType(1);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startRetailFlowIn(main, StoreFixture.cashier);
        Intent next = shadowOf(main).getNextStartedActivity();
        RetailFlowInActivity screen = Robolectric.buildActivity(RetailFlowInActivity.class, next).setup().get();
        for (String code : new String[]{StoreFixture.TEA, StoreFixture.BREAD, StoreFixture.TEA, "123"}) {
            scan(screen, code);
        }
        assertEquals(2, RamStatic.sellingMrg.funProducts.size());
        assertEquals("Tea", RamStatic.sellingMrg.funProducts.get(0).getSdkProduct().getName());
        assertEquals(2, RamStatic.sellingMrg.funProducts.get(0).getQty().intValue());

        // next, submit (advance page), OK (confirm page): the cloud takes the stock in
        screen.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.submit_btn).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && (i == 0 || cloud.records("stockFlows").size() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("7", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
    }

    static void scan(Activity screen, String code) {
        EditText input = screen.findViewById(R.id.input_et);
        input.setText(code);
        shadowOf(input).getOnEditorActionListener().onEditorAction(input, 0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
    }
}
