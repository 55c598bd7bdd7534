package app.kds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.kds.lan.KdsLanServerTest;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.main.food.MainFoodActivity;
import cn.valririo.www.valririo_pos_android_new.main.food.SelectOrderSourceActivity;
import cn.valririo.www.valririo_pos_android_new.main.food.SelectProcessActivity;
import cn.valririo.www.valririo_pos_android_new.main.food.SelectStationActivity;
import testsupport.StoreFixture;

/** The food kitchen display's dish screen, in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class FoodKdsDishTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /**
     * From the launcher the food KDS is set up as the production screen of all stations and its process; the
     * orders the POS then pushes to port 9100 are listed by dish, and an urge pushed for one dish marks it urged.
     */
    @Test
    public void dishScreenListsThePushedOrders() throws Exception {
        org.robolectric.android.controller.ActivityController<MainFoodActivity> controller = openMainScreen();
        MainFoodActivity kds = controller.get();
        try {
            // C3 as the POS sends it in the given order state (0 new, 2 urged)
            String c3 = "{\"uid\":6301,\"orderState\":%d,\"numberName\":\"C3\",\"orderType\":\"dine\",\"datetime\":\"2026-12-15 10:00:00\","
                    + "\"productItems\":[{\"uid\":3,\"productUid\":88,\"name\":\"dumplings\",\"price\":12.5,\"qty\":1}]}";
            KdsLanServerTest.push(String.format(c3, 0));
            KdsLanServerTest.pushOrder(6302, "C5", "buns");
            View root = kds.getWindow().getDecorView();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return KitchenDisplayTest.texts(root).contains("dumplings") && KitchenDisplayTest.texts(root).contains("buns");
            });
            String urged = kds.getString(R.string.state_cui);
            android.widget.TextView urgedCount = kds.findViewById(R.id.a);
            assertEquals(urged + " 0", urgedCount.getText().toString());
            KdsLanServerTest.push(String.format(c3, 2));
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return urgedCount.getText().toString().equals(urged + " 1");
            });
            View dumplings = KitchenDisplayTest.findText(root, "dumplings");
            assertEquals(urged, ((android.widget.TextView) dumplings.findViewById(R.id.state_desc_tv)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** From the launcher to the food KDS main screen: order source, all stations, the process step, as a first start sets them. */
    static org.robolectric.android.controller.ActivityController<MainFoodActivity> openMainScreen() {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2PospalFood";
        cn.valririo.www.vo.SdkCashier cashier = new cn.valririo.www.vo.SdkCashier(7L);
        cashier.setName("Ann");
        app.config.RamStatic.cashierData = new CashierData(cashier);
        Activity source = Robolectric.buildActivity(SelectOrderSourceActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        source.findViewById(R.id.next_step_btn).performClick();
        Activity station = Robolectric.buildActivity(SelectStationActivity.class, shadowOf(source).getNextStartedActivity()).setup().get();
        station.findViewById(R.id.next_step_btn).performClick();
        Activity process = Robolectric.buildActivity(SelectProcessActivity.class, shadowOf(station).getNextStartedActivity()).setup().get();
        process.findViewById(R.id.complete_btn).performClick();
        org.robolectric.android.controller.ActivityController<MainFoodActivity> controller =
                Robolectric.buildActivity(MainFoodActivity.class, shadowOf(process).getNextStartedActivity()).setup();
        controller.get().onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
