package app.kds;

import android.content.Intent;
import android.view.View;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.settings.KdsSettings;
import cn.valririo.www.mo.kds.SocketProcessMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.valririo_pos_android_new.main.MainActivity;
import testsupport.StoreFixture;

/** The make station's side of the pick to make hand-over, in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class KdsMakeStationTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /** The make station (process 2) lists a dish that the pick station hands on to its port 8200. */
    @Test
    public void makeStationListsTheDishThePickStationHandsOn() throws Exception {
        StoreFixture.seed();
        // the process kitchen display, chosen as the make station
        config.AppSettings.attributePackages = "kdsV2Process";
        app.prefs.AppSettings.setProcessType(2);
        app.prefs.KdsRuntimeConfig.reloadSettings();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity kds = controller.get();
        kds.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        try {
            KitchenProductItem tea = new KitchenProductItem();
            tea.setUniqueUid(7101L);
            tea.setProductUid(StoreFixture.tea.getUid());
            tea.setName("Tea");
            tea.setQty(java.math.BigDecimal.ONE);
            tea.setV2_state(1);
            // the frame as the pick station sends it, with the store's display settings
            SocketProcessMo frame = new SocketProcessMo(1, Collections.singletonList(tea), null, KdsSettings.getOperateModelName(),
                    KdsSettings.getDishShowType(), KdsSettings.getDishFinishType(), KdsSettings.isProductMergeInOrder(), KdsSettings.getOrderShowType());
            send(frame);
            View root = kds.getWindow().getDecorView();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return KitchenDisplayTest.texts(root).contains("Tea");
            });

            // an order kept here gets the pick station's update (state 3) of its remarks
            cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo order = new cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo();
            order.setUniqueUid(7201L);
            order.setRemarks("no ice");
            KitchenProductItem bread = new KitchenProductItem();
            bread.setUniqueUid(7202L);
            bread.setProductUid(StoreFixture.bread.getUid());
            bread.setName("Bread");
            bread.setQty(java.math.BigDecimal.ONE);
            order.setProductItems(new java.util.ArrayList<>(Collections.singletonList(bread)));
            app.db.KitchenOrderDao.getInstance().insertOrder(order);
            order.setRemarks("less ice");
            send(new SocketProcessMo(3, null, Collections.singletonList(order)));
            KitchenDisplayTest.waitFor(() -> "less ice".equals(app.db.KitchenOrderDao.getInstance().queryByUniqueUid(7201L).getRemarks()));
        } finally {
            controller.pause().stop().destroy();
            app.prefs.AppSettings.setProcessType(1);
            app.prefs.KdsRuntimeConfig.reloadSettings();
        }
    }

    /** Sends a frame as the pick station does (length, then JSON) to port 8200, once the make station listens. */
    private static void send(SocketProcessMo frame) throws Exception {
        byte[] body = JsonUtil.getGson().toJson(frame).getBytes("UTF-8");
        for (int attempt = 0; ; attempt++) {
            try (java.net.Socket pick = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), 8200)) {
                pick.getOutputStream().write(cn.valririo.www.util.ByteUtil.intToBytes(body.length));
                pick.getOutputStream().write(body);
                return;
            } catch (java.net.ConnectException notYetListening) {
                if (attempt == 50) {
                    throw notYetListening;
                }
                Thread.sleep(100);
            }
        }
    }
}
