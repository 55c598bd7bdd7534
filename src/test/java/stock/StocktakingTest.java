package stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.config.RamStatic;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/** J108: stocktaking (menu 6) is refused while a ticket is unsent; then it counts scanned products on the keypad and submits the counts, which become the cloud's stock, a second stocktaking's as well. */
@RunWith(RobolectricTestRunner.class)
public class StocktakingTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void countedStockReachesTheCloud() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        com.google.gson.JsonObject bread = new com.google.gson.JsonObject();
        bread.addProperty("uid", StoreFixture.bread.getUid());
        bread.addProperty("stock", 20);
        cloud.table("SyncProduct").add(bread);
        // the cashier may take stock (menu) and commit it (check mode)
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        for (long right : new long[]{1393235705915497972L, 1604401588414652841L}) {
            StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        // an unsent ticket keeps stocktaking closed
        android.content.ContentValues ticket = new android.content.ContentValues();
        ticket.put("sentState", 1);
        ticket.put("uploadCount", 0);
        app.db.DatabaseHelper.getDatabase().insert("ticket", null, ticket);
        main.handleActionCode(6);
        ShadowLooper.idleMainLooper();
        StockMoreTest.ok(shown(main, "WarningDialogFragment"));
        org.junit.Assert.assertNotEquals(3, RamStatic.session.mode);
        app.db.DatabaseHelper.getDatabase().delete("ticket", null, null);
        main.handleActionCode(6);
        ShadowLooper.idleMainLooper();
        assertEquals(3, RamStatic.session.mode);
        count(main, R.id.num_4, StoreFixture.BREAD, StoreFixture.TEA);
        DiscardTest.scan(main, "404");
        assertEquals(2, RamStatic.session.funProducts.size());
        commit(main, cloud, 1);
        assertEquals("4", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());

        // a second stocktaking (with no uid, as the first) reaches the cloud too: the bread counted back to 7
        main.handleActionCode(6);
        ShadowLooper.idleMainLooper();
        count(main, R.id.num_7, StoreFixture.BREAD);
        commit(main, cloud, 2);
        assertEquals("7", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
    }

    /** Each scan opens the count input: the key on its keypad, OK. */
    static void count(MainActivity main, int key, String... codes) {
        for (String code : codes) {
            DiscardTest.scan(main, code);
            main.findViewById(key).performClick();
            ShadowLooper.idleMainLooper();
            main.findViewById(R.id.num_ok).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Checkout: direct commit, then the remark's OK (its OK and Cancel show their words, its Ok next is hidden); waits until the cloud holds n stocktakings and the till is back in sale mode. */
    static void commit(MainActivity main, CloudStandIn cloud, int n) throws InterruptedException {
        main.checkout();
        ShadowLooper.idleMainLooper();
        shown(main, "PopCheckModeSelect").requireView().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.view.View remark = shown(main, "PopupRemark").requireView();
        assertEquals("OK Cancel false", ((android.widget.Button) remark.findViewById(R.id.ok_btn)).getText() + " " + ((android.widget.Button) remark.findViewById(R.id.cancel_btn)).getText()
                + " " + remark.findViewById(R.id.ok_next_btn).isShown());
        remark.findViewById(R.id.ok_btn).performClick();
        int sending = 0;
        for (int i = 0; i < 200 && (cloud.records("stocktakings").size() < n || RamStatic.session.mode != 1); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // while it sends, the loading dialog shows its status and none of its buttons
            Fragment loading = main.getSupportFragmentManager().findFragmentByTag(LoadingDialog.class.getName());
            if (loading != null && ((LoadingDialog) loading).getDialog() != null && ((LoadingDialog) loading).getDialog().isShowing()) {
                android.view.View dialog = ((LoadingDialog) loading).getDialog().getWindow().getDecorView();
                assertEquals("true false false false false", dialog.findViewById(R.id.status_tv).isShown() + " " + dialog.findViewById(R.id.cancel_btn).isShown() + " "
                        + dialog.findViewById(R.id.ok_btn).isShown() + " " + dialog.findViewById(R.id.fun_btn).isShown() + " " + dialog.findViewById(R.id.fun_btn2).isShown());
                sending++;
            }
        }
        org.junit.Assert.assertTrue(sending > 0);
    }

    static Fragment shown(MainActivity main, String name) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError(name + " not shown");
    }
}
