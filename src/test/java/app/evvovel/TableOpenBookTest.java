/*
 * Walks the table board from a free table to a hung order under Robolectric. The seed gives the
 * hall one table and writes no table status for it, so the board shows it free. Each screen is
 * built from the intent the previous one started, because Robolectric only records started
 * activities and never launches them. The open-table screen takes 3 diners and a remark, order
 * taking adds Tea by keyword, and the hang's request recorded under 2009 must carry both in its
 * table status.
 */
package app.evvovel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.RestaurantAreaDao;
import app.hostclient.HostRecorder;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.request.KaiTaiAndAddPendingOrderRequest;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook.EvvoVelTableBookActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Opening a free table on the restaurant table board. */
@RunWith(RobolectricTestRunner.class)
public class TableOpenBookTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * A free table opens the open-table screen; 3 diners and a remark there go on to order taking, whose
     * hang sends the table's order to the host with the 3 diners and the remark.
     */
    @Test
    public void freeTableOpensWithItsDiners() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        cn.valririo.www.util.ClickGuard.reset();
        config.AppSettings.attributePackages = "valririoFood";
        // The options store is set up but "openTableNoDialog" is left unset, so tapping a free
        // table goes to the open-table screen and not straight into order taking.
        app.settings.OptionsStore.init(RuntimeEnvironment.getApplication());
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (42, 31, 'T2', 'Window 2', 1, 2)", new Object[0]);
        // The areas are queried only after both inserts, so the board, which reads them from
        // RamStatic, sees Window 2.
        RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        View board = main.getWindow().getDecorView();
        // The tap waits until the board has listed the table; tapping earlier would find no view
        // with that text.
        RestaurantTest.waitFor(() -> RestaurantTest.texts(board).contains("Window 2"));
        RestaurantTest.click(RestaurantTest.findText(board, "Window 2"));

        EvvoVelTableBookActivity open = Robolectric.buildActivity(EvvoVelTableBookActivity.class, RestaurantTest.waitForStart(main)).setup().get();
        RestaurantTest.click(open.findViewById(R.id.num_3));
        RestaurantTest.click(RestaurantTest.findText(open.getWindow().getDecorView(), open.getString(R.string.remark)));
        ((EditText) open.findViewById(R.id.remark_et)).setText("window seat");
        RestaurantTest.click(RestaurantTest.findText(open.getWindow().getDecorView(), open.getString(R.string.ok)));
        EvvoVelTakeOrderActivity order = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, RestaurantTest.waitForStart(open)).setup().get();
        View bar = order.findViewById(R.id.bar_cl);
        RestaurantTest.click(bar.findViewById(R.id.search_tv));
        ((EditText) bar.findViewById(R.id.keyword_et)).setText(StoreFixture.TEA);
        // Advancing the main looper 600 ms lets the delayed keyword search run, so Tea is on the
        // order before the hang.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The recorder goes in only now, just before the hang, so the 2009 request it keeps comes
        // from this hang.
        HostRecorder host = HostRecorder.install();
        RestaurantTest.click(order.findViewById(R.id.hang_tv));
        // The request can arrive after the click returns, so the test polls until it has been
        // recorded.
        RestaurantTest.waitFor(() -> host.last(2009) != null);
        TableStatus hung = ((KaiTaiAndAddPendingOrderRequest) host.last(2009)).getTableStatus();
        assertEquals(3, hung.getPeopleCount());
        assertEquals("window seat", hung.getRemark());
        HostRecorder.remove();
    }
}
