package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAppointmentDetailActivity;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Appointments, prepaid cards, coupon sale and industry member profiles from the main screen's menu codes and member button, against the cloud stand-in (its members4 part). */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();
    private CloudStandIn cloud;
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        cloud = CloudSession.signedIn();
        config.AppSettings.savedMode = 1;
        cn.valririo.www.util.ClickGuard.reset("");
        screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = screen.get();
        idle(2);
    }

    @After
    public void stopCloud() {
        // the screens leave the app's event bus with the main screen
        screen.pause().stop().destroy();
        cloud.stop();
    }

    @Test
    public void serviceBoardBooksAnHourWithTwoProducts() throws Exception {
        List<String> days = DateUtil.getFutureDates(2);
        cloud.records("appointments").add(appointment(1, days.get(0) + " 09:00:00", "Amy"));
        cloud.records("appointments").add(appointment(2, days.get(1) + " 10:00:00", "Cal"));
        // tea and bread may be booked (the synced product attribute)
        for (long uid : new long[]{101, 102}) {
            app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute(userId,productUid,canAppointed) VALUES(1,?,1)", new Object[]{uid});
        }
        main.handleActionCode(20);
        idle(10);
        AppointmentFragment board = (AppointmentFragment) top();
        ListView rows = board.getView().findViewById(R.id.lv_content);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("1", ((TextView) ((ViewGroup) board.getView().findViewById(R.id.day_ll)).getChildAt(1).findViewById(R.id.num_tv)).getText().toString());

        // a free hour (15:00) of the board opens a new appointment; two products are picked
        ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(7).performClick();
        idle(3);
        AppointmentDetialFragment detail = (AppointmentDetialFragment) top();
        for (int i = 0; i < 2; i++) {
            detail.getView().findViewById(R.id.add_pro_ll).performClick();
            idle(3);
            ListView found = top().getView().findViewById(R.id.product_list);
            found.performItemClick(null, i, 0);
            idle(3);
        }
        ((TextView) detail.getView().findViewById(R.id.input_customer_name_et)).setText("Bo");
        ((TextView) detail.getView().findViewById(R.id.input_customer_phone_et)).setText("555");
        detail.getView().findViewById(R.id.ok_btn).performClick();
        idle(3);
        assertEquals(main.getString(R.string.phone_not_legal), ShadowToast.getTextOfLatestToast());
        assertEquals(2, cloud.records("appointments").size());

        ((TextView) detail.getView().findViewById(R.id.input_customer_phone_et)).setText("13900000001");
        detail.getView().findViewById(R.id.ok_btn).performClick();
        idle(15);
        JsonObject added = cloud.records("appointments").get(2).getAsJsonObject();
        assertEquals(days.get(0) + " 15:00:00", added.get("beginDateTime").getAsString());
        assertEquals(2, added.getAsJsonArray("products").size());
        assertEquals(2, rows.getAdapter().getCount());

        // the booked customer comes in: her appointment goes to the sale with its two products
        idle(6);
        ((ViewGroup) rows.getAdapter().getView(1, null, rows)).getChildAt(7).performClick();
        idle(10);
        top().getView().findViewById(R.id.instore_btn).performClick();
        idle(10);
        assertEquals(2, app.config.RamStatic.session.sellingData.products.size());
    }

    /** A booked row is edited (a blank name is refused) and deleted; a new one takes a prepayment and prints; a booked one is completed by its sale. */
    @Test
    public void serviceBoardEditsDeletesPrepaysAndCompletes() throws Exception {
        String today = DateUtil.getTodayDate();
        for (int i = 1; i <= 3; i++) {
            JsonObject booked = appointment(i, today + " 1" + i + ":00:00", "Guest" + i);
            JsonObject tea = new JsonObject();
            tea.addProperty("productUid", 101);
            tea.addProperty("quantity", 1);
            booked.getAsJsonArray("products").add(tea);
            cloud.records("appointments").add(booked);
        }
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute(userId,productUid,canAppointed) VALUES(1,101,1)", new Object[0]);
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            app.log.PrinterManager.getInstance().start();
            main.handleActionCode(20);
            idle(10);
            ListView rows = top().getView().findViewById(R.id.lv_content);
            // Guest1 (11:00): edited
            AppointmentDetialFragment detail = open(rows, 0, 3);
            detail.getView().findViewById(R.id.edit_btn).performClick();
            idle(1);
            ((TextView) detail.getView().findViewById(R.id.remark_et)).setText("window seat");
            ((TextView) detail.getView().findViewById(R.id.input_customer_name_et)).setText("");
            detail.getView().findViewById(R.id.ok_btn).performClick();
            assertEquals(main.getString(R.string.pls_enter_customer_name), ShadowToast.getTextOfLatestToast());
            idle(1);
            ((TextView) detail.getView().findViewById(R.id.input_customer_name_et)).setText("Guest One");
            detail.getView().findViewById(R.id.ok_btn).performClick();
            idle(10);
            assertEquals("window seat", cloud.records("appointments").get(0).getAsJsonObject().get("remarks").getAsString());
            // Guest2 (12:00): deleted
            open(rows, 1, 4).getView().findViewById(R.id.delete_btn).performClick();
            idle(3);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            idle(10);
            assertEquals(2, cloud.records("appointments").size());
            // a new one at 15:00 takes a prepayment of 5 in cash and prints its slip
            AppointmentDetialFragment added = open(rows, 0, 7);
            added.getView().findViewById(R.id.add_pro_ll).performClick();
            idle(3);
            ((ListView) top().getView().findViewById(R.id.product_list)).performItemClick(null, 0, 0);
            idle(3);
            ((TextView) added.getView().findViewById(R.id.input_customer_name_et)).setText("Dee");
            ((TextView) added.getView().findViewById(R.id.input_customer_phone_et)).setText("13900000009");
            ((TextView) added.getView().findViewById(R.id.input_prepayamount_et)).setText("5");
            added.getView().findViewById(R.id.ok_btn).performClick();
            idle(5);
            top().getView().findViewById(R.id.ok_btn).performClick();
            idle(20);
            JsonObject prepaid = cloud.records("appointments").get(2).getAsJsonObject();
            assertEquals(0, new java.math.BigDecimal("5").compareTo(prepaid.get("prepayAount").getAsBigDecimal()));
            String slip = new String(cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
            // one ESC/POS job, initialised first and cut last (the slip's wording is hidden in the tree)
            assertTrue(slip, slip.startsWith("\u001b@") && slip.endsWith("\u001dV\u0000"));
            // Guest3 (13:00): comes in and pays; the appointment is completed
            open(rows, 1, 5).getView().findViewById(R.id.instore_btn).performClick();
            idle(10);
            top().getView().findViewById(R.id.ok_btn).performClick();
            idle(30);
            assertEquals(1, cloud.records("appointments").get(1).getAsJsonObject().get("status").getAsInt());
        }
    }

    /** The waiting bakery pre-orders are listed and searched; one opens with its products and pickup time, is edited and updated, then comes in store to the sale. */
    @Test
    public void bakeryPreOrdersListTheWaitingOnesAndOpenWithTheirProducts() throws Exception {
        String today = DateUtil.getTodayDate();
        for (int i = 1; i <= 3; i++) {
            JsonObject order = appointment(10 + i, today + " 16:00:00", "Cake" + i);
            order.addProperty("createdDatetime", today + " 08:0" + i + ":00");
            order.addProperty("status", i == 3 ? 1 : 0);
            order.addProperty("prepayAount", 0);
            order.addProperty("restAmount", 20);
            JsonObject cake = new JsonObject();
            cake.addProperty("productUid", 100 + i);
            cake.addProperty("quantity", i);
            order.getAsJsonArray("products").add(cake);
            cloud.records("appointments").add(order);
        }
        main.handleActionCode(32);
        idle(10);
        BakeAppointmentFragment orders = (BakeAppointmentFragment) top();
        androidx.recyclerview.widget.RecyclerView list = orders.getView().findViewById(R.id.appointment_rv);
        // the waiting ones (the screen's first status), then the end-of-list row
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Cake2", ((cn.valririo.www.mo.Appointment) ((cn.valririo.www.view.BaseRecyclerViewAdapter<?>) list.getAdapter()).getItem(1)).getCustomerName());
        assertTrue(list.getAdapter().getItemViewType(2) != 1);

        ((TextView) orders.getView().findViewById(R.id.input_et)).setText("nobody");
        orders.getView().findViewById(R.id.filter_btn).performClick();
        idle(10);
        assertEquals(android.view.View.VISIBLE, orders.getView().findViewById(R.id.empty_view).getVisibility());

        ((TextView) orders.getView().findViewById(R.id.input_et)).setText("Cake2");
        orders.getView().findViewById(R.id.filter_btn).performClick();
        idle(10);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(3);
        ListView products = top().getView().findViewById(R.id.product_ls);
        assertEquals("Cake2", ((TextView) top().getView().findViewById(R.id.customer_name_et)).getText().toString());
        assertEquals(today + " 16:00-16:30", ((TextView) top().getView().findViewById(R.id.pickup_datetime_tv)).getText().toString());
        assertEquals(1, products.getAdapter().getCount());
        assertEquals(StoreFixture.bread, ((cn.valririo.www.mo.Product) products.getAdapter().getItem(0)).getSdkProduct());

        // Edit, a blank name refused, then a new remark: Update keeps it in the cloud
        Fragment detail = top();
        detail.getView().findViewById(R.id.edit_btn).performClick();
        idle(6);
        ((TextView) detail.getView().findViewById(R.id.customer_name_et)).setText("");
        detail.getView().findViewById(R.id.update_btn).performClick();
        assertEquals(main.getString(R.string.pls_enter_customer_name), ShadowToast.getTextOfLatestToast());
        ((TextView) detail.getView().findViewById(R.id.customer_name_et)).setText("Cake2");
        ((TextView) detail.getView().findViewById(R.id.remark_et)).setText("Happy birthday");
        // and a new pickup time, 14:00-14:30
        detail.getView().findViewById(R.id.pickup_date_rl).performClick();
        idle(3);
        android.app.Dialog picker = ((androidx.fragment.app.DialogFragment) top()).getDialog();
        ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.start_hour_np)).setValue(14);
        ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.end_hour_np)).setValue(14);
        picker.findViewById(R.id.ok_btn).performClick();
        idle(6);
        detail.getView().findViewById(R.id.update_btn).performClick();
        idle(10);
        JsonObject updated = cloud.records("appointments").get(1).getAsJsonObject();
        assertEquals("Happy birthday", updated.get("remarks").getAsString());
        assertEquals(today + " 14:00:00", updated.get("beginDateTime").getAsString());
        assertEquals(today + " 14:30:00", updated.get("endDateTime").getAsString());
        // opened again, In-store: its two cakes go to the sale
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(6);
        top().getView().findViewById(R.id.instore_btn).performClick();
        idle(10);
        assertEquals(1, app.config.RamStatic.session.sellingData.products.size());
        assertEquals(0, new java.math.BigDecimal(2).compareTo(app.config.RamStatic.session.sellingData.products.get(0).getQty()));
    }

    /** A waiting pre-order of one Tea comes in store; cash at the pay screen saves its ticket of 10.00 and completes it. */
    @Test
    public void bakeryPreOrderComesInStoreAndIsPaidInCash() throws Exception {
        String today = DateUtil.getTodayDate();
        JsonObject order = appointment(11, today + " 16:00:00", "Cake");
        order.addProperty("createdDatetime", today + " 08:00:00");
        order.addProperty("appointAmount", 10);
        order.addProperty("prepayAount", 0);
        order.addProperty("restAmount", 10);
        JsonObject tea = new JsonObject();
        tea.addProperty("productUid", 101);
        tea.addProperty("quantity", 1);
        order.getAsJsonArray("products").add(tea);
        cloud.records("appointments").add(order);
        main.handleActionCode(32);
        idle(10);
        androidx.recyclerview.widget.RecyclerView list = top().getView().findViewById(R.id.appointment_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(6);
        payAtTheTill(top().getView().findViewById(R.id.instore_btn));
        assertEquals(1, cloud.records("tickets").size());
        assertEquals(0, new java.math.BigDecimal("10").compareTo(cloud.records("tickets").get(0).getAsJsonObject().get("totalAmount").getAsBigDecimal()));
        assertEquals(1, cloud.records("appointments").get(0).getAsJsonObject().get("status").getAsInt());
    }

    /** The list's Add takes a new pre-order on the sale screen: Tea and Bread scanned, its Pay opens it with both, a pickup day and time are picked, OK saves it in the cloud and empties the sale. */
    @Test
    public void newBakeryPreOrderIsTakenFromTheScannedLines() throws Exception {
        main.handleActionCode(32);
        idle(10);
        top().getView().findViewById(R.id.add_btn).performClick();
        idle(5);
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.BREAD);
        // the sale screen shows both lines and their total
        android.view.View sale = top().getView();
        assertEquals(2, ((ListView) sale.findViewById(R.id.sale_ls)).getAdapter().getCount());
        assertEquals("13.5", ((TextView) sale.findViewById(R.id.amount_tv)).getText().toString());
        TextView pay = sale.findViewById(R.id.checkout_action_tv);
        assertEquals("Pay", pay.getText().toString());
        cn.valririo.www.util.ClickGuard.reset("");
        pay.performClick();
        idle(5);
        Fragment detail = top();
        assertEquals(2, ((ListView) detail.getView().findViewById(R.id.product_ls)).getAdapter().getCount());
        ((TextView) detail.getView().findViewById(R.id.customer_name_et)).setText("Dee");
        ((TextView) detail.getView().findViewById(R.id.customer_tel_et)).setText("13900000009");
        // the pickup row's picker: the month's last day, 10:00 to 11:30
        detail.getView().findViewById(R.id.pickup_date_rl).performClick();
        idle(3);
        android.app.Dialog picker = ((androidx.fragment.app.DialogFragment) top()).getDialog();
        com.shawnlin.numberpicker.NumberPicker day = picker.findViewById(R.id.day_np);
        day.setValue(day.getMaxValue());
        ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.start_hour_np)).setValue(10);
        ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.start_minute_np)).setValue(0);
        ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.end_hour_np)).setValue(11);
        ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.end_minute_np)).setValue(30);
        picker.findViewById(R.id.ok_btn).performClick();
        idle(3);
        String pickup = DateUtil.getTodayDate().substring(0, 8) + day.getValue();
        assertEquals(pickup + " 10:00-11:30", ((TextView) detail.getView().findViewById(R.id.pickup_datetime_tv)).getText().toString());
        detail.getView().findViewById(R.id.ok_btn).performClick();
        idle(15);
        JsonObject added = cloud.records("appointments").get(0).getAsJsonObject();
        assertEquals(2, added.getAsJsonArray("products").size());
        assertEquals(0, new java.math.BigDecimal("13.50").compareTo(added.get("appointAmount").getAsBigDecimal()));
        assertEquals(pickup + " 10:00:00", added.get("beginDateTime").getAsString());
        assertEquals(pickup + " 11:30:00", added.get("endDateTime").getAsString());
        // the sale screen is left with no lines and a zero total
        assertEquals(0, ((ListView) sale.findViewById(R.id.sale_ls)).getAdapter().getCount());
        assertEquals("0", ((TextView) sale.findViewById(R.id.amount_tv)).getText().toString());
    }

    @Test
    public void petHouseAppointmentMovesToAFreeHouse() throws Exception {
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (61, 'Kennel', 1, 1)", new Object[0]);
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (71, 61, 'H1', 'House 1', 1, 1), (72, 61, 'H2', 'House 2', 1, 2), (73, 61, 'H3', 'House 3', 1, 3)", new Object[0]);
        String today = DateUtil.getTodayDate();
        for (int house = 71; house <= 72; house++) {
            JsonObject stay = appointment(house - 50, today + " 09:00:00", "Owner");
            stay.addProperty("appointmentType", 1);
            stay.addProperty("areaNumber", 61);
            stay.addProperty("markNumber", house);
            stay.addProperty("serviceObjectName", "Rex" + house);
            cloud.records("appointments").add(stay);
        }
        main.handleActionCode(21);
        Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity area = Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity.class, started).setup().get();
        area.onWindowFocusChanged(true);
        idle(10);
        android.widget.GridView houses = area.findViewById(R.id.grid);
        assertEquals("Rex72", ((TextView) houses.getAdapter().getView(1, null, houses).findViewById(R.id.name_tv)).getText().toString());

        // moving: a free house before a stay is chosen is refused, then Rex71 moves to house 3
        area.findViewById(R.id.change_table_btn).performClick();
        houses.performItemClick(null, 2, 0);
        assertEquals(area.getString(R.string.pet_need_change_table), ShadowToast.getTextOfLatestToast());
        houses.performItemClick(null, 0, 0);
        houses.performItemClick(null, 2, 0);
        idle(10);
        assertEquals("73", cloud.records("appointments").get(0).getAsJsonObject().get("markNumber").getAsString());
        assertEquals("Rex71", ((TextView) houses.getAdapter().getView(2, null, houses).findViewById(R.id.name_tv)).getText().toString());
    }

    /** A free pet house opens a new stay (one without a service is refused) that reaches the cloud; the stay's protocol then prints. */
    @Test
    public void freePetHouseOpensAStayWhoseProtocolPrints() throws Exception {
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (61, 'Kennel', 1, 1)", new Object[0]);
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (71, 61, 'H1', 'House 1', 1, 1), (72, 61, 'H2', 'House 2', 1, 2)", new Object[0]);
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO productcommonattribute(userId,productUid,canAppointed) VALUES(1,101,1)", new Object[0]);
        cloud.table("SyncProduct").add(com.google.gson.JsonParser.parseString("{\"uid\":101,\"name\":\"Tea\",\"sellPrice\":10.00}"));
        try (java.net.ServerSocket printer = cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printerPort()) {
            app.log.PrinterManager.getInstance().start();
            main.handleActionCode(21);
            cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity area = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            area.onWindowFocusChanged(true);
            idle(10);
            android.widget.GridView houses = area.findViewById(R.id.grid);
            houses.performItemClick(null, 1, 0);
            Intent opening = org.robolectric.Shadows.shadowOf(area).getNextStartedActivity();
            cn.valririo.www.valririo_pos_android_new.activity.pet.PetAppointmentDetailActivity stay = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.pet.PetAppointmentDetailActivity.class, opening).setup().get();
            idle(5);
            ((TextView) stay.findViewById(R.id.input_customer_phone_tv)).setText("13900000007");
            ((TextView) stay.findViewById(R.id.input_customer_name_tv)).setText("Owner");
            ((TextView) stay.findViewById(R.id.pet_name_tv)).setText("Rex");
            idle(6);
            stay.findViewById(R.id.ok_btn).performClick();
            assertEquals(stay.getString(R.string.choose_project_first), ShadowToast.getTextOfLatestToast());
            idle(6);
            stay.findViewById(R.id.choose_pet_project_ll).performClick();
            idle(5);
            List<Fragment> shown = stay.getSupportFragmentManager().getFragments();
            ((ListView) shown.get(shown.size() - 1).getView().findViewById(R.id.product_list)).performItemClick(null, 0, 0);
            idle(6);
            stay.findViewById(R.id.ok_btn).performClick();
            idle(15);
            JsonObject opened = cloud.records("appointments").get(0).getAsJsonObject();
            assertEquals("72", opened.get("markNumber").getAsString());
            assertEquals("Rex", opened.get("serviceObjectName").getAsString());
            // the stay's amount, which its completion at checkout reads: its one project at the sell price
            assertEquals(0, new java.math.BigDecimal("10").compareTo(opened.get("appointAmount").getAsBigDecimal()));

            // back on the houses, the stay opens again and prints its protocol
            org.robolectric.Shadows.shadowOf(area).receiveResult(opening, org.robolectric.Shadows.shadowOf(stay).getResultCode(), null);
            idle(10);
            houses.performItemClick(null, 1, 0);
            cn.valririo.www.valririo_pos_android_new.activity.pet.PetAppointmentDetailActivity again = Robolectric.buildActivity(
                    cn.valririo.www.valririo_pos_android_new.activity.pet.PetAppointmentDetailActivity.class, org.robolectric.Shadows.shadowOf(area).getNextStartedActivity()).setup().get();
            idle(6);
            // the protocol names the store and its phone (the account's, as the login stores them)
            app.config.RamStatic.sdkUser.setCompany("Paws Inn");
            app.config.RamStatic.sdkUser.setTel("5550100");
            cn.valririo.www.util.ClickGuard.reset("");
            again.findViewById(R.id.print_btn).performClick();
            String slip = slip(printer);
            assertTrue(slip, slip.startsWith("\u001b@") && slip.endsWith("\u001dV\u0000"));
        }
    }

    /** In a pet store: a stay finished from its house goes to the sale with its project, its goods and its owner; paying the sale completes that stay in the cloud. */
    @Test
    public void finishedPetStayGoesToTheSaleAndItsPaymentCompletesIt() throws Exception {
        int industry = config.AppSettings.posMode;
        config.AppSettings.posMode = 5;
        try {
            org.robolectric.android.controller.ActivityController<PetAreaActivity> area = petHouses(stay(21, 71, "5550201", 101, 102), stay(22, 72, "5550201", 101));
            ((android.widget.GridView) area.get().findViewById(R.id.grid)).performItemClick(null, 0, 0);
            Intent opening = org.robolectric.Shadows.shadowOf(area.get()).getNextStartedActivity();
            org.robolectric.android.controller.ActivityController<PetAppointmentDetailActivity> stay = Robolectric.buildActivity(PetAppointmentDetailActivity.class, opening).setup();
            idle(5);
            cn.valririo.www.util.ClickGuard.reset("");
            stay.get().findViewById(R.id.finish_btn).performClick();
            idle(10);
            assertEquals(2, app.config.RamStatic.session.sellingData.products.size());
            // the finished screens close (a screen left open would still hear the checkout)
            org.robolectric.Shadows.shadowOf(area.get()).receiveResult(opening, org.robolectric.Shadows.shadowOf(stay.get()).getResultCode(), null);
            stay.pause().stop().destroy();
            org.robolectric.Shadows.shadowOf(main).receiveResult(area.get().getIntent(), org.robolectric.Shadows.shadowOf(area.get()).getResultCode(), null);
            area.pause().stop().destroy();
            idle(20);
            assertEquals("5550201", app.config.RamStatic.session.sellingData.customer.getTel());
            payAtTheTill();
            assertEquals(1, cloud.records("appointments").get(0).getAsJsonObject().get("status").getAsInt());
            assertEquals(0, cloud.records("appointments").get(1).getAsJsonObject().get("status").getAsInt());
        } finally {
            config.AppSettings.posMode = industry;
        }
    }

    /** In a pet store: stays of one owner merge into one sale (none chosen, or another owner's stay, is refused); paying it completes each merged stay. */
    @Test
    public void petStaysOfOneOwnerMergeIntoOneSaleThatCompletesThem() throws Exception {
        int industry = config.AppSettings.posMode;
        config.AppSettings.posMode = 5;
        try {
            org.robolectric.android.controller.ActivityController<PetAreaActivity> area = petHouses(stay(31, 71, "5550201", 101), stay(32, 72, "5550999", 101), stay(33, 73, "5550201", 102));
            android.widget.GridView houses = area.get().findViewById(R.id.grid);
            area.get().findViewById(R.id.combined_ticket_btn).performClick();
            idle(1);
            area.get().findViewById(R.id.combined_ticket_btn).performClick();
            assertEquals(area.get().getString(R.string.pet_need_combine_table), ShadowToast.getTextOfLatestToast());
            houses.performItemClick(null, 0, 0);
            houses.performItemClick(null, 1, 0);
            assertEquals(area.get().getString(R.string.pet_not_belong_one_customer), ShadowToast.getTextOfLatestToast());
            houses.performItemClick(null, 2, 0);
            idle(1);
            area.get().findViewById(R.id.combined_ticket_btn).performClick();
            idle(10);
            assertEquals(2, app.config.RamStatic.session.sellingData.products.size());
            assertTrue(area.get().isFinishing());
            org.robolectric.Shadows.shadowOf(main).receiveResult(area.get().getIntent(), org.robolectric.Shadows.shadowOf(area.get()).getResultCode(), null);
            area.pause().stop().destroy();
            idle(20);
            assertEquals("5550201", app.config.RamStatic.session.sellingData.customer.getTel());
            payAtTheTill();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == 1 ? 0 : 1, cloud.records("appointments").get(i).getAsJsonObject().get("status").getAsInt());
            }
        } finally {
            config.AppSettings.posMode = industry;
        }
    }

    @Test
    public void prepaidCardsAreSoldAndMoveToAMembersBalance() throws Exception {
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO prepaidcardrule (userId, uid, name, cardAmount, sellPrice, endDateTime, enable)"
                + " VALUES (1, 81, 'Hundred', 100, 90, '', 1)", new Object[0]);
        for (int i = 1; i <= 3; i++) {
            JsonObject card = new JsonObject();
            card.addProperty("uid", 900 + i);
            card.addProperty("cardNumber", "PC00" + i);
            card.addProperty("ruleUid", 81);
            card.addProperty("balance", 100);
            card.addProperty("enable", i == 3 ? 1 : 0);
            cloud.records("prepaidCards").add(card);
        }
        main.handleActionCode(22);
        idle(5);
        Fragment cards = top();
        TextView number = cards.getView().findViewById(R.id.keyword_et);
        for (String code : new String[]{"PC003", "PC001", "PC002"}) {
            number.setText(code);
            cards.getView().findViewById(R.id.search_btn).performClick();
            idle(10);
            if (code.equals("PC003")) {
                assertEquals(main.getString(R.string.prepaid_card_is_active), ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals("2", ((TextView) cards.getView().findViewById(R.id.card_number_tv)).getText().toString());
        cards.getView().findViewById(R.id.ok_tv).performClick();
        idle(3);
        androidx.fragment.app.DialogFragment ask = (androidx.fragment.app.DialogFragment) top();
        (ask.getView() != null ? ask.getView() : ask.getDialog().getWindow().getDecorView()).findViewById(R.id.ok_btn).performClick();
        idle(15);
        assertEquals(1, cloud.records("prepaidCardSales").size());
        assertEquals(1, cloud.records("prepaidCards").get(0).getAsJsonObject().get("enable").getAsInt());
        assertEquals(1, cloud.records("prepaidCards").get(1).getAsJsonObject().get("enable").getAsInt());

        // then 30 of the first card goes to a member's balance (more than the card holds is refused)
        main.onBackPressed();
        idle(3);
        member("5550201").getView().findViewById(R.id.prepaidcard_recharge_btn).performClick();
        idle(5);
        Fragment move = top();
        ((TextView) move.getView().findViewById(R.id.keyword_et)).setText("PC001");
        move.getView().findViewById(R.id.search_btn).performClick();
        idle(10);
        TextView amount = move.getView().findViewById(R.id.recharge_amount_tv);
        amount.setText("500");
        move.getView().findViewById(R.id.ok_btn).performClick();
        assertEquals(main.getString(R.string.prepaid_card_balance_not_enough), ShadowToast.getTextOfLatestToast());
        amount.setText("30");
        idle(6);
        move.getView().findViewById(R.id.ok_btn).performClick();
        idle(10);
        assertEquals(0, new java.math.BigDecimal("70").compareTo(cloud.records("prepaidCards").get(0).getAsJsonObject().get("balance").getAsBigDecimal()));
        assertEquals(0, new java.math.BigDecimal("80").compareTo(cloud.table("SyncCustomer").get(0).getAsJsonObject().get("money").getAsBigDecimal()));
    }

    @Test
    public void couponBatchSaleSellsTheUnsoldCodesOfARange() throws Exception {
        cn.valririo.www.vo.SdkPromotionCoupon voucher = new cn.valririo.www.vo.SdkPromotionCoupon();
        voucher.setUid(601);
        voucher.setName("Voucher");
        voucher.setSellingPrice(new java.math.BigDecimal("18"));
        voucher.setEnable(1);
        voucher.setClientSalable(1);
        voucher.setStartDate("2020-01-01 00:00:00");
        voucher.setEndDate("2099-12-31 23:59:59");
        app.db.PromotionCouponTable.getInstance().insertCoupon(voucher);
        for (int i = 1; i <= 5; i++) {
            JsonObject code = new JsonObject();
            code.addProperty("promotionCouponUid", 601);
            code.addProperty("promotionCouponCodeId", 7000 + i);
            code.addProperty("promotionCouponCode", "C100" + i);
            code.addProperty("sold", i == 3 ? 1 : 0);
            cloud.records("couponCodes").add(code);
        }
        main.handleActionCode(36);
        Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponBatchSaleActivity sale = Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.main.couponSale.CouponBatchSaleActivity.class, started).setup().get();
        ((TextView) sale.findViewById(R.id.start_coupon_no_et)).setText("C1001");
        ((TextView) sale.findViewById(R.id.end_coupon_no_et)).setText("C1005");
        sale.findViewById(R.id.search_btn).performClick();
        assertEquals(sale.getString(R.string.select_sale_coupon), ShadowToast.getTextOfLatestToast());

        idle(6);
        sale.findViewById(R.id.coupon_tv).performClick();
        idle(6);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView coupons = picker.findViewById(R.id.coupon_rv);
        coupons.measure(0, 0);
        coupons.layout(0, 0, 1000, 1000);
        coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ll).performClick();
        idle(6);
        picker.findViewById(R.id.ok_btn).performClick();
        idle(6);
        sale.findViewById(R.id.search_btn).performClick();
        idle(10);
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) sale.findViewById(R.id.coupon_rv)).getAdapter().getItemCount());

        idle(6);
        sale.findViewById(R.id.next_btn).performClick();
        idle(6);
        List<Fragment> shown = sale.getSupportFragmentManager().getFragments();
        shown.get(shown.size() - 1).getView().findViewById(R.id.ok_btn).performClick();
        idle(15);
        JsonObject sold = cloud.records("couponSales").get(0).getAsJsonObject();
        assertEquals(0, new java.math.BigDecimal("72").compareTo(sold.get("totalAmount").getAsBigDecimal()));
        assertEquals(1, cloud.records("couponCodes").get(4).getAsJsonObject().get("sold").getAsInt());
    }

    @Test
    public void industryStoresKeepAMembersPetCamerasAndBaby() throws Exception {
        // a pet store (industry 5)
        config.AppSettings.posMode = 5;
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO petType (id, parentId, typeName) VALUES (1, 0, 'Dog'), (11, 1, 'Poodle'), (12, 1, 'Pug')", new Object[0]);
        member("5550201").getView().findViewById(R.id.add_pet_btn).performClick();
        idle(5);
        Fragment pet = top();
        pet.getView().findViewById(R.id.customer_pet_confirm_btn).performClick();
        assertEquals(main.getString(R.string.customer_pet_name_warning), ShadowToast.getTextOfLatestToast());

        ((TextView) pet.getView().findViewById(R.id.customer_pet_detail_name_edt)).setText("Rex");
        idle(1);
        pet.getView().findViewById(R.id.customer_pet_detail_type_ll).performClick();
        idle(5);
        ((ListView) top().getView().findViewById(R.id.pet_type_ls)).performItemClick(null, 1, 0);
        idle(5);
        pet.getView().findViewById(R.id.customer_pet_confirm_btn).performClick();
        idle(20);
        // the member found again has her pet, and the store's cameras are linked to her (a text that is no address is refused)
        cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailFragment found = member("5550201");
        assertEquals("Rex", found.pets.get(0).getPetName());
        assertEquals(12, found.pets.get(0).getPetType());
        found.getView().findViewById(R.id.action_1_tv).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.monitor_ll).performClick();
        idle(5);
        Fragment cameras = top();
        for (String url : new String[]{"no address", "http://camera-1.example/live", "http://camera-2.example/live"}) {
            ((TextView) cameras.getView().findViewById(R.id.input_et)).setText(url);
            cameras.getView().findViewById(R.id.add_btn).performClick();
        }
        assertEquals(main.getString(R.string.url_format_fail), ShadowToast.getTextOfLatestToast());
        cameras.getView().findViewById(R.id.ok_btn).performClick();
        idle(10);
        assertEquals(2, cloud.records("customerCameras").size());
        assertEquals(main.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        // a baby store (industry 4): the member gets a baby, who needs a birthday, and has her when found again
        config.AppSettings.posMode = 4;
        member("5550201").getView().findViewById(R.id.customer_pet_add).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.info_tv).performClick();
        idle(5);
        Fragment baby = top();
        ((TextView) baby.getView().findViewById(R.id.baby_name_tv)).setText("Mia");
        baby.getView().findViewById(R.id.save_btn).performClick();
        assertEquals(main.getString(R.string.baby_add_need), ShadowToast.getTextOfLatestToast());
        ((TextView) baby.getView().findViewById(R.id.birth_day_tv)).setText("2026-03-01");
        baby.getView().findViewById(R.id.save_btn).performClick();
        idle(10);
        assertEquals(main.getString(R.string.baby_info_add_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Mia", member("5550201").babies.get(0).getName());
    }

    /** A new stay's pet picker follows the member's pets when they reload: her first pet was taken off on another till, a pet is added from the picker, and the first row then shows her first pet now. */
    @Test
    public void petPickerShowsTheReloadedPets() throws Exception {
        // a pet store (industry 5)
        int industry = config.AppSettings.posMode;
        config.AppSettings.posMode = 5;
        try {
            app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO petType (id, parentId, typeName) VALUES (1, 0, 'Dog'), (12, 1, 'Pug')", new Object[0]);
            for (String name : new String[]{"Rex", "Bella"}) {
                JsonObject pet = new JsonObject();
                pet.addProperty("uid", "Rex".equals(name) ? 801 : 802);
                pet.addProperty("customerUid", 301);
                pet.addProperty("petName", name);
                pet.addProperty("petType", 12);
                cloud.memberList("customerPets").add(pet);
            }
            PetAreaActivity area = petHouses().get();
            ((android.widget.GridView) area.findViewById(R.id.grid)).performItemClick(null, 0, 0);
            org.robolectric.android.controller.ActivityController<PetAppointmentDetailActivity> opened = Robolectric.buildActivity(PetAppointmentDetailActivity.class, org.robolectric.Shadows.shadowOf(area).getNextStartedActivity()).setup();
            PetAppointmentDetailActivity stay = opened.get();
            idle(5);
            // the member found by phone from the stay (the cashier may search without a card) and chosen
            long right = cn.valririo.www.vo.SdkCashierAuth.AUTHID_NO_CARD_SEARCH;
            StoreFixture.cashier.setSdkCashierAuths(new java.util.ArrayList<>(java.util.Collections.singletonList(new cn.valririo.www.vo.SdkCashierAuth(right, StoreFixture.cashier, new cn.valririo.www.vo.SdkAuth(right, "right"), 1, null, null))));
            // the click guards keep the clicks of earlier tests (a bound click its re-enabling post, left unrun)
            StoreFixture.clearClickGuard();
            java.lang.reflect.Field bound = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            bound.setAccessible(true);
            bound.setBoolean(null, true);
            stay.findViewById(R.id.input_customer_phone_ll).performClick();
            idle(5);
            ((TextView) top(stay).getView().findViewById(R.id.input_et)).setText("5550201");
            top(stay).getView().findViewById(R.id.search_ib).performClick();
            idle(30);
            top(stay).getView().findViewById(R.id.choose_btn).performClick();
            idle(5);
            Fragment picker = top(stay);
            ListView pets = picker.getView().findViewById(R.id.pet_list);
            pets.layout(0, 0, 1000, 1000);
            assertEquals("Rex", ((TextView) pets.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
            // Rex is taken off her pets on another till; here Coco is added from the picker
            cloud.memberList("customerPets").remove(0);
            picker.getView().findViewById(R.id.add_btn).performClick();
            idle(5);
            Fragment pet = top(stay);
            ((TextView) pet.getView().findViewById(R.id.customer_pet_detail_name_edt)).setText("Coco");
            pet.getView().findViewById(R.id.customer_pet_detail_type_ll).performClick();
            idle(5);
            ((ListView) top(stay).getView().findViewById(R.id.pet_type_ls)).performItemClick(null, 0, 0);
            idle(5);
            synchronized (cloud) { // the cloud answers once the saving dialog that waits for it is up
                pet.getView().findViewById(R.id.customer_pet_confirm_btn).performClick();
                idle(1);
            }
            // the picker is back on top once the pet is added, and her pets are asked for again
            idle(20);
            pets.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
            pets.layout(0, 0, 1000, 1000);
            assertEquals("Bella", ((TextView) pets.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
            // the stay's screen stops listening, so a later test's member choice does not reach it
            opened.pause().stop().destroy();
        } finally {
            config.AppSettings.posMode = industry;
        }
    }

    private static JsonObject appointment(long uid, String begin, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("uid", uid);
        a.addProperty("beginDateTime", begin);
        a.addProperty("endDateTime", begin.substring(0, 14) + "30:00");
        a.addProperty("customerName", name);
        a.addProperty("customerTel", "1390000000" + uid);
        a.addProperty("status", 0);
        a.addProperty("appointmentType", 0);
        a.add("products", new JsonArray());
        return a;
    }

    /** A stay of the owner's pet in a house of the kennel (area 61), with one of each product, as the cloud keeps it: its amount, nothing prepaid. */
    private static JsonObject stay(long uid, long house, String tel, long... products) {
        JsonObject stay = appointment(uid, DateUtil.getTodayDate() + " 09:00:00", "Owner");
        stay.addProperty("appointmentType", 1);
        stay.addProperty("areaNumber", 61);
        stay.addProperty("markNumber", house);
        stay.addProperty("customerTel", tel);
        stay.addProperty("serviceObjectName", "Pet" + uid);
        stay.addProperty("appointAmount", 10 * products.length);
        stay.addProperty("prepayAount", 0);
        for (long product : products) {
            JsonObject line = new JsonObject();
            line.addProperty("productUid", product);
            line.addProperty("quantity", 1);
            line.addProperty("productType", 1);
            stay.getAsJsonArray("products").add(line);
        }
        return stay;
    }

    /** The pet area (menu 21) over the kennel's three houses, with the stays in the cloud. */
    private org.robolectric.android.controller.ActivityController<PetAreaActivity> petHouses(JsonObject... stays) throws Exception {
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (61, 'Kennel', 1, 1)", new Object[0]);
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (71, 61, 'H1', 'House 1', 1, 1), (72, 61, 'H2', 'House 2', 1, 2), (73, 61, 'H3', 'House 3', 1, 3)", new Object[0]);
        for (JsonObject stay : stays) {
            cloud.records("appointments").add(stay);
        }
        main.handleActionCode(21);
        org.robolectric.android.controller.ActivityController<PetAreaActivity> area = Robolectric.buildActivity(PetAreaActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        area.get().onWindowFocusChanged(true);
        idle(10);
        return area;
    }

    /** Pays the sale in cash at the till: Pay, then OK on the pay screen. */
    private void payAtTheTill() throws Exception {
        payAtTheTill(main.findViewById(R.id.checkout_ll));
    }

    /** Pays in cash at the till: the button that opens the pay screen, then OK on it. */
    private void payAtTheTill(android.view.View pay) throws Exception {
        app.log.DataUploader uploader = cn.valririo.www.app.ManagerApp.dataUploader;
        // the uploader the app's service makes at start
        cn.valririo.www.app.ManagerApp.dataUploader = new app.log.DataUploader();
        try {
            // the click guard keeps the last clicks of earlier tests, whose clocks may have run further
            StoreFixture.clearClickGuard();
            pay.performClick();
            idle(5);
            top().getView().findViewById(R.id.ok_btn).performClick();
            idle(30);
        } finally {
            cn.valririo.www.app.ManagerApp.dataUploader = uploader;
        }
    }

    /** The member the sale screen's member button finds by phone (the cashier may search without a card). */
    private cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailFragment member(String phone) throws Exception {
        StoreFixture.cashier.setSdkCashierAuths(new java.util.ArrayList<>());
        long right = cn.valririo.www.vo.SdkCashierAuth.AUTHID_NO_CARD_SEARCH;
        StoreFixture.cashier.getSdkCashierAuths().add(new cn.valririo.www.vo.SdkCashierAuth(right, StoreFixture.cashier, new cn.valririo.www.vo.SdkAuth(right, "right"), 1, null, null));
        cn.valririo.www.util.ClickGuard.reset("searchInput");
        main.findViewById(R.id.customer_rl).performClick();
        idle(5);
        ((TextView) top().getView().findViewById(R.id.input_et)).setText(phone);
        top().getView().findViewById(R.id.search_ib).performClick();
        idle(30);
        return (cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailFragment) top();
    }

    /** Opens the booked appointment shown in the board's row at the hour's column (8:00 is column 0). */
    private AppointmentDetialFragment open(ListView rows, int row, int column) throws Exception {
        ((ViewGroup) rows.getAdapter().getView(row, null, rows)).getChildAt(column).performClick();
        idle(10);
        return (AppointmentDetialFragment) top();
    }

    /** The next print job that reaches the printer (one ESC/POS job, cut last); a connection the printer closed before printing is passed over. */
    private static String slip(java.net.ServerSocket printer) throws Exception {
        String job = "";
        for (int i = 0; i < 3 && !job.endsWith("\u001dV\u0000"); i++) {
            job = new String(cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        return job;
    }

    private static Fragment top(androidx.fragment.app.FragmentActivity screen) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private Fragment top() {
        return top(main);
    }

    /** Lets the cloud answer: the main loop runs with the clock moving on (the screens drop clicks 500 ms apart). */
    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
