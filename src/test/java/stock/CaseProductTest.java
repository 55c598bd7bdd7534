/*
 * Runs the case unpacking screen, opened through MainActivity.handleActionCode(29), twice against
 * a signed-in CloudStandIn session: first for 2 cases, then for 9 when only 3 are left. The case
 * product and its rule of 12 units per case are placed both in the local database and in the
 * server's sync tables, and the server's stock rows are what the assertions read. Each round
 * searches the case barcode, enters a case count, confirms the warning dialog, and waits about 10
 * seconds at most for a new unpackManually call.
 */
package stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import app.db.DatabaseHelper;
import app.db.ProductDao;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;
import testsupport.StoreFixture;

/** Case products (menu 29): unpacking cases moves the cloud's stock from the case to its unit product; more cases than are held is refused. */
@RunWith(RobolectricTestRunner.class)
public class CaseProductTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void unpackMovesCasesIntoUnits() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // a case of 12 teas, with its rule, in the local DB and in the cloud (5 cases, 3 teas held)
        SdkProduct box = new SdkProduct(104, null, null, null, "Tea box", "6900000000042", BigDecimal.ONE, BigDecimal.TEN,
                new BigDecimal("5"), null, null, "tea box", BigDecimal.TEN, BigDecimal.TEN, "", 0, "", "", "", "", 1, 1, 1, "", 1, "", "");
        ProductDao.getInstance().insertProduct(box, 0, false);
        // The local rule row ties case uid 104 to unit product 101 with quantity 12, matching the
        // JSON rule added to the server.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO caseProductItemForRetail(userId,uid,caseProductUid,caseProductUnitUid,caseItemProductUid,"
                + "caseItemProductUnitUid,caseItemProductQuantity) VALUES(?,?,?,?,?,?,?)", new Object[]{1, 901, 104, 0, 101, 0, "12"});
        JsonObject rule = new JsonObject();
        rule.addProperty("caseProductUid", 104);
        rule.addProperty("caseItemProductUid", 101);
        rule.addProperty("caseItemProductQuantity", 12);
        cloud.table("SyncCaseProductItemForRetail").add(rule);
        // The box (uid 104, stock 5) and the tea (uid 101, stock 3) are appended to the server's
        // product table; the final asserts read them at indexes 3 and 4, so three rows must come
        // before them.
        for (long[] row : new long[][]{{104, 5}, {101, 3}}) {
            JsonObject product = new JsonObject();
            product.addProperty("uid", row[0]);
            product.addProperty("stock", row[1]);
            cloud.table("SyncProduct").add(product);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(29);
        ShadowLooper.idleMainLooper();
        // requireView fails at once if the fragment has no view yet.
        android.view.View screen = StocktakingTest.shown(main, "PopCaseProductFragment").requireView();
        for (String cases : new String[]{"2", "9"}) {
            ((EditText) screen.findViewById(R.id.input_et)).setText("6900000000042");
            screen.findViewById(R.id.search_tv).performClick();
            ((EditText) screen.findViewById(R.id.qty1_et)).setText(cases);
            screen.findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
            // The call count before confirming marks where this round's calls begin, so the first
            // round's unpackManually call cannot end the second round's wait.
            int calls = cloud.calls.size();
            DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(SimpleWarningDialogFragment.class.getName());
            confirm.requireDialog().findViewById(R.id.ok_btn).performClick();
            // At most 200 polls of 50 ms, about 10 seconds, each running posted main-thread work;
            // a timeout ends the loop without failing, and the asserts afterwards decide.
            for (int i = 0; i < 200 && !cloud.calls.subList(calls, cloud.calls.size()).toString().contains("unpackManually"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // A further 200 ms and an idle let the server's reply be handled before the next round
            // or the asserts.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        // two cases unpacked: 5 - 2 boxes, 3 + 24 teas; the nine further boxes were refused
        assertEquals("3", cloud.table("SyncProduct").get(3).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
        assertEquals("27", cloud.table("SyncProduct").get(4).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
        // Both rounds reach the server as unpackManually calls, yet only one unpack is recorded,
        // so the 9-case request is refused there.
        assertEquals(2, cloud.calls.stream().filter(c -> c.endsWith("unpackManually")).count());
        assertEquals(1, cloud.records("unpacks").size());
        // the search after the first unpack took the cloud's stock into the till: 3 boxes
        assertEquals(0, new BigDecimal("3").compareTo(ProductDao.getInstance().queryByBarcode("6900000000042").get(0).getStock()));
    }
}
