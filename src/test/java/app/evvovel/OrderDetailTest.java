/*
 * Drives the restaurant order-detail screen under Robolectric against a seeded ordered table. Each
 * test seeds the database and in-memory caches, signs into the cloud session, and opens the main
 * board. It taps "Window 2" and builds the detail activity from the intent the board starts. It
 * then installs a HostRecorder and checks the requests it records. The sent, popup, layout and
 * click helpers share that recorder and the detail's fragment manager. The finally blocks remove
 * the recorder and stop the cloud session, and the rule clears the store fixture after each test.
 */
package app.evvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.RestaurantAreaDao;
import app.hostclient.HostRecorder;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.communication.entity.NotifyInformation;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest;
import cn.valririo.www.hostclient.objects.request.CheTaiRequest;
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest;
import cn.valririo.www.hostclient.objects.request.TableLockRequest;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopNumInput;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.EvvoVelOrderDetailActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelCustomerSelector;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelDishQuantityEditFragment;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelModifyGuideFragment;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelServiceFeeEditFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/** The restaurant order detail's operations, reached from the table board; each goes to the host terminal. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /**
     * Runs the fixture's cleanup after every test, so seeded rows and static settings do not carry
     * over.
     */
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * On the ordered table (Tea x2, Bread, a 2.00 table fee; its order has no source number) the diners
     * become 5, the fee 4, Ben serves every dish, Clara becomes the customer, Bread is urged, Tea is returned, the table is
     * revoked and checkout asks the host for the payment lock; each request goes to the host link (recorded).
     */
    @Test
    public void orderDetailOperationsGoToTheHost() throws Exception {
        // Seeding must come before the main activity is built, because the board reads the
        // restaurant areas cached at the end of seeding.
        seedOrderedTable();
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            // setup() takes the activity through create, start and resume, so the board's table
            // views exist before the text search.
            EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
            RestaurantTest.waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
            click(RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2"));
            // waitForStart takes the intent the board started for the tapped table, and the detail
            // activity is built from it, so it opens on table status 71.
            EvvoVelOrderDetailActivity detail = Robolectric.buildActivity(EvvoVelOrderDetailActivity.class,
                    RestaurantTest.waitForStart(main)).setup().get();
            // Installed only once the detail screen is up, so every request checked below comes
            // from detail operations.
            HostRecorder host = HostRecorder.install();
            // no label shows a format string
            assertFalse(RestaurantTest.texts(detail.getWindow().getDecorView()).contains("%"));

            // Typing 5 on the number pad sends an order update whose table status carries the new
            // diner count of 5.
            click(detail.findViewById(R.id.people_count_tv));
            View count = popup(detail, PopNumInput.class);
            click(count.findViewById(R.id.num_5));
            click(count.findViewById(R.id.num_ok));
            assertEquals(5, ((AddPendingOrderRequest) sent(host, 2015)).getTableStatus().getPeopleCount());

            click(detail.findViewById(R.id.service_fee_tv));
            View fees = popup(detail, PopEvvoVelServiceFeeEditFragment.class);
            ListView rows = fees.findViewById(R.id.fee_list_view);
            layout(rows);
            // The list has no child views until measured and laid out, so layout(rows) must come
            // first; child 1 is then the table fee's amount field.
            click(rows.getChildAt(1).findViewById(R.id.amount_et)); // the table fee (row 0 is the total)
            click(fees.findViewById(R.id.num_4));
            click(fees.findViewById(R.id.num_ok));
            AddPendingOrderRequest fee = (AddPendingOrderRequest) sent(host, 2002);
            // Worked total: Tea 20 + Bread 3.5 + table fee 2 gave 25.50; raising the fee from 2 to
            // 4 gives 27.50.
            assertEquals(0, new BigDecimal("27.50").compareTo(fee.getOrder().getTotalAmount()));
            assertEquals(0, new BigDecimal(4).compareTo(fee.getOrder().getServiceFeeInfos().get(0).getServiceFee()));

            // Taken before the guider change, so the wait below needs at least one new request
            // rather than any earlier one.
            int before = host.count();
            click(detail.findViewById(R.id.guider_tv));
            View guiders = popup(detail, PopEvvoVelModifyGuideFragment.class);
            click(guiders.findViewById(R.id.batch_modify_btn));
            View picker = popup(detail, PopupGuiderSelector.class);
            ListView names = picker.findViewById(R.id.lv);
            // Position 1 in the picker; the loop below expects every dish to end up with Ben.
            names.performItemClick(names.getAdapter().getView(1, null, names), 1, 0);
            click(picker.findViewById(R.id.ok_btn));
            click(guiders.findViewById(R.id.ok_btn));
            RestaurantTest.waitFor(() -> host.count() > before);
            assertTrue(host.lastAction().isUpdateGuiders());
            // Reads the latest recorded body of the same type as the diner-count update and checks
            // each dish's guider list, not only the first one.
            for (PendingOrderItem dish : ((AddPendingOrderRequest) host.last(2015)).getOrderItems()) {
                assertTrue(dish.getProductName(), dish.getGuiders().contains("Ben"));
            }

            click(detail.findViewById(R.id.customer_tv));
            View customers = popup(detail, PopEvvoVelCustomerSelector.class);
            ((EditText) customers.findViewById(R.id.input_et)).setText("Clara");
            ListView found = customers.findViewById(R.id.customer_ls);
            // The customer list fills asynchronously after the text is set, so the wait must pass
            // before row 0 can be tapped.
            RestaurantTest.waitFor(() -> found.getAdapter().getCount() > 0);
            found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
            int beforeCustomer = host.count();
            click(customers.findViewById(R.id.ok_btn));
            RestaurantTest.waitFor(() -> host.count() > beforeCustomer);
            // 301 is the uid the test expects for the customer row matched by "Clara".
            assertEquals(301L, ((AddPendingOrderRequest) host.last(2015)).getTableStatus().getCustomerUid());

            detail.childClickListener(0, 1); // Bread is urged
            click(detail.findViewById(R.id.more_tv));
            // The "more" menu is a PopupWindow rather than a fragment, so it is read from the
            // application's latest popup.
            ListView operations = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_ls);
            // Menu position 2; the assertions expect it to send the urge status for the selected
            // dish.
            operations.performItemClick(null, 2, 0);
            ModifyDishesStatusRequest urged = (ModifyDishesStatusRequest) sent(host, 2003);
            assertEquals(DishesStatus.UrgentProduction, urged.getDishesStatus());
            // Only Bread's item uid, 92, is sent, because Bread was the only dish selected.
            assertEquals(List.of(92L), urged.getPendingOrderItemUids());
            // Bread's row is tapped again before Tea is selected; the return checks below expect
            // Bread kept and Tea gone.
            detail.childClickListener(0, 1);

            detail.childClickListener(0, 0); // Tea
            click(detail.findViewById(R.id.return_tv));
            click(popup(detail, PopEvvoVelDishQuantityEditFragment.class).findViewById(R.id.ok_btn));
            // This type was already recorded at the fee change. The urge request is now the newest
            // action, so sent waits until a new body of this type arrives.
            AddPendingOrderRequest kept = (AddPendingOrderRequest) sent(host, 2002);
            assertTrue(host.lastAction().isRefundDishes());
            List<String> left = new ArrayList<>();
            for (PendingOrderItem dish : kept.getOrderItems()) {
                left.add(dish.getProductName());
            }
            assertFalse(left.toString(), left.contains("Tea"));
            assertTrue(left.toString(), left.contains("Bread"));

            click(detail.findViewById(R.id.revoke_tv));
            // Revoking the table names table status 71, the status seeded for Window 2.
            assertEquals(71L, ((CheTaiRequest) sent(host, 1002)).getTableStatusUid());

            click(detail.findViewById(R.id.checkout_tv));
            // Checkout asks for a lock whose first entry is the same table status.
            assertEquals(71L, ((TableLockRequest) sent(host, 7005)).getLockData().get(0).getTableStatusUid());
        } finally {
            // Removed in finally even when an assertion fails, so later tests do not inherit the
            // recorder.
            HostRecorder.remove();
            cloud.stop();
        }
    }

    /** A table opened with no guider keeps an empty guider list; adding dishes locks its order and opens the take-order screen. */
    @Test
    public void addingDishesToATableOpenedWithoutAGuiderOpensTheTakeOrderScreen() throws Exception {
        seedOrderedTable();
        // An empty JSON array makes this table have no guider before the detail screen reads it.
        DatabaseHelper.getDatabase().execSQL("UPDATE tablestatus SET guiders='[]' WHERE uid=71", new Object[0]);
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
            RestaurantTest.waitFor(() -> RestaurantTest.texts(main.getWindow().getDecorView()).contains("Window 2"));
            click(RestaurantTest.findText(main.getWindow().getDecorView(), "Window 2"));
            EvvoVelOrderDetailActivity detail = Robolectric.buildActivity(EvvoVelOrderDetailActivity.class,
                    RestaurantTest.waitForStart(main)).setup().get();
            HostRecorder host = HostRecorder.install();
            click(detail.findViewById(R.id.add_dish_tv));
            // Adding dishes first asks the host to lock table status 71; the take-order screen
            // waits for the answer.
            assertEquals(71L, ((TableLockRequest) sent(host, 7001)).getLockData().get(0).getTableStatusUid());
            // the host grants the order lock
            ActionRequestCallbackData lock = host.lastAction();
            // The grant is built by hand as an action notification with code 0 and an empty
            // message. It carries the recorded lock action as its callback data and is passed to
            // that action's own notify callback.
            NotifyInformation granted = new NotifyInformation();
            granted.setNotifyType(NotifyType.NOTIFY_ACTION);
            granted.setCallbackData(lock);
            granted.setCode(0);
            granted.setMsg("");
            lock.getNotifyCallback().onNotify(granted);
            // The take-order activity starts only after the callback, so waitForStart here checks
            // the reaction to the grant.
            assertEquals(EvvoVelTakeOrderActivity.class.getName(), RestaurantTest.waitForStart(detail).getComponent().getClassName());
        } finally {
            HostRecorder.remove();
            cloud.stop();
        }
    }

    /** The hall's table 2 seats three and has Tea x2, Bread and a 2.00 table fee ordered (25.50), as the host hands it over. */
    private static void seedOrderedTable() {
        // Base store data comes first; the ClickGuard reset stops a previous test's last tap from
        // making the first tap here look like a repeat.
        StoreFixture.seed();
        cn.valririo.www.util.ClickGuard.reset();
        config.AppSettings.attributePackages = "valririoFood";
        // The cashier's auth list is replaced by one holding only the item-return right, which the
        // Tea return relies on.
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        long right = SdkCashierAuth.AUTHID_HANG_ORDER_ITEM_RETURN;
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        DatabaseHelper.getDatabase().execSQL("INSERT INTO guider (uid, jobNumber, name, tel, enable) VALUES (51, '01', 'Anna', '1', 1), (52, '02', 'Ben', '2', 1)", new Object[0]);
        // Reloads the in-memory guider cache after the insert, so the picker lists Anna and Ben.
        RamStatic.loadGuiders();
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (41, 31, 'T1', 'Window 1', 1, 1), (42, 31, 'T2', 'Window 2', 1, 2)", new Object[0]);
        // Status 71 links table 42 to pending order 81 with 3 diners, matching the order JSON
        // below.
        TableStatus status = new TableStatus();
        status.setUid(71);
        status.setGroupUid(71);
        status.setTableUid(42);
        status.setPeopleCount(3);
        status.setStatus(cn.valririo.www.hostclient.objects.TableInStatus.Ordered);
        status.setPendingOrderUid(81);
        status.setCreatedDateTime("2026-12-15 12:00:00.000");
        app.dao.TableStatusDao.getInstance().insertStatus(status);
        // Appended to each item to close its object with the same initial order batch; the final
        // item is followed by the array's closing bracket.
        String batch = ",\"OrderBatch\":{\"CreatedDateTime\":\"2026-12-15 12:00:00.000\",\"InitialOrder\":true}}";
        // Item subtotals 20 + 3.5 + 2 add to the 25.50 total; the table fee appears both as a
        // service fee (uid 61) and as its own item.
        PendingOrderExtend order = cn.valririo.www.util.JsonUtil.gson().fromJson("{\"Order\":{\"Uid\":81,\"State\":\"Paid\",\"TableUid\":42,"
                + "\"TableStatusUid\":71,\"PeopleCount\":3,\"TotalAmount\":25.50,\"UnpaidAmount\":25.50,\"CreatedDateTime\":\"2026-12-15 12:00:00.000\","
                + "\"ServiceFeeInfos\":[{\"serviceFeeState\":0,\"oriServiceFee\":2,\"serviceFee\":2,\"serviceFeeUid\":61,\"serviceFeeName\":\"Table fee\",\"serviceFeeType\":1}]},"
                + "\"OrderItems\":["
                + "{\"Uid\":91,\"PendingOrderUid\":81,\"ProductUid\":101,\"ProductName\":\"Tea\",\"SellPrice\":10,\"Quantity\":2,\"SubTotal\":20,\"DishesStatus\":\"Normal\"" + batch + ","
                + "{\"Uid\":92,\"PendingOrderUid\":81,\"ProductUid\":102,\"ProductName\":\"Bread\",\"SellPrice\":3.5,\"Quantity\":1,\"SubTotal\":3.5,\"DishesStatus\":\"Normal\"" + batch + ","
                + "{\"Uid\":93,\"PendingOrderUid\":81,\"ProductUid\":88881238886947888,\"ProductName\":\"Table fee\",\"SellPrice\":2,\"Quantity\":1,\"SubTotal\":2,\"DishesStatus\":\"Normal\"" + batch + "]}",
                PendingOrderExtend.class);
        app.dao.PendingOrderDao.getInstance().saveExtend(order);
        // Runs after the area and table inserts, caching only areas whose type is null or 0, so
        // the board can find Window 2.
        RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
    }

    /** The body of the next request of this action type the host link gets. */
    private static Object sent(HostRecorder host, int actionType) throws Exception {
        // Both conditions must hold: a body of this type exists and the newest recorded action has
        // this type; the same type's latest body is then returned.
        RestaurantTest.waitFor(() -> host.last(actionType) != null && host.lastAction().getActionType() == actionType);
        return host.last(actionType);
    }

    /** The view of the topmost popup of this class on the screen. */
    private static View popup(EvvoVelOrderDetailActivity detail, Class<? extends Fragment> type) {
        // reduce keeps the last matching fragment in the manager's list; get() throws when none is
        // showing, and requireView throws when the fragment has no view.
        return detail.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .reduce((a, b) -> b).get().requireView();
    }

    /**
     * Measures with exact 1280x800 specs and lays the view out at that size so a ListView creates
     * its row children.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /**
     * Same pattern as RestaurantTest.click: the clock moves one second before the tap, and tasks
     * the tap posts run afterwards.
     */
    private static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
