package app.kds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.db.TraceLogDao;
import app.kds.lan.KdsLanServerTest;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.main.MainActivity;
import testsupport.StoreFixture;

/** The kitchen display's dish view, in its own JVM: the sold-out screen's test leaves state that stops its lists. */
@RunWith(RobolectricTestRunner.class)
public class KdsBumpTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /** An order of two dishes pushed to 9100 is listed; a tap bumps a dish, a recall from the finished tab brings it back. */
    @Test
    public void twoDishOrderIsListedBumpedAndRecalled() throws Exception {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity kds = controller.get();
        kds.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        try {
            // the display's opening is traced under its event name, which the trace upload sends and filters on
            assertTrue(TraceLogDao.INSTANCE.queryLimit("50").stream().anyMatch(log -> "LightKdsMainViewOpen".equals(log.getTraceEvent())));
            assertEquals("receiveSuccess", KdsLanServerTest.push("{\"uid\":6160,\"orderState\":0,\"numberName\":\"C3\",\"orderType\":\"dine\","
                    + "\"datetime\":\"2026-12-15 10:00:00\",\"productItems\":[{\"uid\":1,\"productUid\":88,\"name\":\"noodles\",\"price\":12.5,\"qty\":1},"
                    + "{\"uid\":2,\"productUid\":89,\"name\":\"rice\",\"price\":8,\"qty\":1}]}"));
            View root = kds.getWindow().getDecorView();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return KitchenDisplayTest.texts(root).contains("noodles") && KitchenDisplayTest.texts(root).contains("rice");
            });
            RecyclerView dishes = (RecyclerView) KitchenDisplayTest.findText(root, "noodles").getParent();
            // a tap bumps the dish after the 3 s grace
            KitchenDisplayTest.findText(dishes, "noodles").performClick();
            ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dishes);
                return !KitchenDisplayTest.texts(dishes).contains("noodles") && KitchenDisplayTest.texts(dishes).contains("rice");
            });
            // the finished tab lists it; a tap and "recall" put it back among the waiting dishes
            kds.findViewById(R.id.history_btn).performClick();
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dishes);
                return KitchenDisplayTest.texts(dishes).contains("noodles") && !KitchenDisplayTest.texts(dishes).contains("rice");
            });
            KitchenDisplayTest.findText(dishes, "noodles").performClick();
            KitchenDisplayTest.layout(dishes);
            KitchenDisplayTest.findText(dishes, "noodles").findViewById(R.id.re_back_tv).performClick();
            kds.findViewById(R.id.recall_btn).performClick();
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dishes);
                return KitchenDisplayTest.texts(dishes).contains("noodles") && KitchenDisplayTest.texts(dishes).contains("rice");
            });
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
