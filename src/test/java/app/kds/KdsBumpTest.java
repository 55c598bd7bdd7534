package app.kds;

import static org.junit.Assert.assertEquals;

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

import app.kds.lan.KdsLanServerTest;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.main.MainActivity;
import testsupport.StoreFixture;

/** The kitchen display's dish view, in its own JVM: the sold-out screen's test leaves state that stops its lists. */
@RunWith(RobolectricTestRunner.class)
public class KdsBumpTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /** J65: an order of two dishes pushed to 9100 is listed; a tap bumps a dish, a recall from the finished tab brings it back. */
    @Test
    public void twoDishOrderIsListedBumpedAndRecalled() throws Exception {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity kds = controller.get();
        kds.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        try {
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

    /**
     * J65: a dine-in order (noodles x3, rice) is listed left, a take-away one right; two of the three noodles are
     * finished by quantity (more than are left is refused) and reported to the cloud; in the whole-order view the
     * dine-in order is completed at once and, from the finished tab, cleared.
     */
    @Test
    public void partialFinishWholeOrderAndClearFinished() throws Exception {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        app.prefs.AppSettings.setDishFinishType(2);
        app.prefs.AppSettings.setProductMergeInOrder(true);
        app.prefs.AppSettings.setOrderShowType(2);
        CloudStandIn cloud = CloudSession.signedIn();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity kds = controller.get();
        kds.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        try {
            KdsLanServerTest.push("{\"uid\":6170,\"orderState\":0,\"numberName\":\"C1\",\"isDine\":1,\"datetime\":\"2026-12-15 10:00:00\","
                    + "\"productItems\":[{\"uid\":11,\"productUid\":88,\"name\":\"noodles\",\"price\":12.5,\"qty\":3},"
                    + "{\"uid\":12,\"productUid\":89,\"name\":\"rice\",\"price\":8,\"qty\":1}]}");
            KdsLanServerTest.push("{\"uid\":6171,\"orderState\":0,\"numberName\":\"T2\",\"isDine\":0,\"datetime\":\"2026-12-15 10:01:00\","
                    + "\"productItems\":[{\"uid\":13,\"productUid\":90,\"name\":\"soup\",\"price\":6,\"qty\":1}]}");
            RecyclerView dineIn = kds.findViewById(R.id.store_rv), takeAway = kds.findViewById(R.id.take_out_rv);
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                KitchenDisplayTest.layout(takeAway);
                return KitchenDisplayTest.texts(dineIn).contains("noodles") && KitchenDisplayTest.texts(dineIn).contains("rice")
                        && KitchenDisplayTest.texts(takeAway).contains("soup") && !KitchenDisplayTest.texts(takeAway).contains("rice");
            });
            KitchenDisplayTest.findText(dineIn, "noodles").performClick();
            android.app.Dialog finish = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals("3", ((android.widget.TextView) finish.findViewById(R.id.input_tv)).getText().toString());
            finish.findViewById(R.id.num_5).performClick();
            finish.findViewById(R.id.ok_tv).performClick();
            assertEquals(true, finish.isShowing());
            finish.findViewById(R.id.num_del).performClick();
            finish.findViewById(R.id.num_2).performClick();
            finish.findViewById(R.id.ok_tv).performClick();
            KitchenDisplayTest.waitFor(() -> cloud.optDetails().size() == 1);
            com.google.gson.JsonObject detail = cloud.optDetails().get(0).getAsJsonObject();
            assertEquals(88, detail.get("productUid").getAsInt());
            assertEquals(2, detail.get("optNum").getAsInt());
            assertEquals(2, app.db.KitchenProductDao.getInstance().queryItemList("productUid=? and isParent=0 and v2_state=1", new String[]{"88"}).size());
            assertEquals(1, app.db.KitchenProductDao.getInstance().queryItemList("productUid=? and isParent=0 and v2_state=0", new String[]{"88"}).size());

            // the whole-order view: C1 left, T2 right; C1 is completed at once
            cn.valririo.www.util.ClickGuard.reset();
            kds.findViewById(R.id.mode_btn).performClick();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                KitchenDisplayTest.layout(takeAway);
                return KitchenDisplayTest.texts(dineIn).contains("C1") && KitchenDisplayTest.texts(takeAway).contains("T2");
            });
            KitchenDisplayTest.findText(dineIn, "C1").findViewById(R.id.order_pick_tv).performClick();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                return !KitchenDisplayTest.texts(dineIn).contains("C1");
            });
            // the finished tab lists C1; "all done" and confirm clear it
            kds.findViewById(R.id.history_btn).performClick();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                return KitchenDisplayTest.texts(dineIn).contains("C1");
            });
            kds.findViewById(R.id.all_done_btn).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                KitchenDisplayTest.layout(dineIn);
                return !KitchenDisplayTest.texts(dineIn).contains("C1");
            });
            assertEquals(0, app.db.KitchenOrderDao.getInstance().queryOrders("v2_state=1", null).size());
        } finally {
            controller.pause().stop().destroy();
            cloud.stop();
            app.prefs.AppSettings.setOperateModel("菜品模式");
            app.prefs.AppSettings.setDishFinishType(1);
            app.prefs.AppSettings.setProductMergeInOrder(false);
            app.prefs.AppSettings.setOrderShowType(1);
        }
    }

    /**
     * J69: on the control station a long press of Enter opens "clear local orders"; one confirm only warns, a second
     * empties the local orders and the list. The machine-type settings page (food KDS) stores its two choices.
     */
    @Test
    public void clearLocalOrdersAndMachineType() throws Exception {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        // the control station, as the general settings store it and leaving them reloads it
        app.prefs.AppSettings.setProcessType(4);
        app.prefs.KdsRuntimeConfig.reloadSettings();
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity kds = controller.get();
        kds.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        try {
            KdsLanServerTest.pushOrder(6180, "D4", "dumplings");
            KdsLanServerTest.pushOrder(6181, "D5", "buns");
            View root = kds.getWindow().getDecorView();
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return KitchenDisplayTest.texts(root).contains("dumplings") && KitchenDisplayTest.texts(root).contains("buns");
            });
            kds.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER, 1, 0, 0, 0, android.view.KeyEvent.FLAG_LONG_PRESS));
            android.app.Dialog clear = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            clear.findViewById(R.id.confirm_tv).performClick();
            assertEquals(true, clear.isShowing());
            assertEquals(2, app.db.KitchenOrderDao.getInstance().queryOrders(null, null).size());
            clear.findViewById(R.id.confirm_tv).performClick();
            assertEquals(false, clear.isShowing());
            assertEquals(0, app.db.KitchenOrderDao.getInstance().queryOrders(null, null).size());
            KitchenDisplayTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return !KitchenDisplayTest.texts(root).contains("dumplings");
            });
        } finally {
            controller.pause().stop().destroy();
            app.prefs.AppSettings.setProcessType(1);
            app.prefs.AppSettings.setProductMergeInOrder(false);
            app.prefs.KdsRuntimeConfig.reloadSettings();
        }

        config.AppSettings.attributePackages = "kdsV2PospalFood";
        app.prefs.KdsRuntimeConfig.reloadSettings();
        cn.valririo.www.valririo_pos_android_new.main.SettingActivity settings =
                Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.main.SettingActivity.class, new Intent()).setup().get();
        settings.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        settings.findViewById(R.id.show_dish_when_preceding_incomplete_tv).performClick();
        settings.findViewById(R.id.can_click_complete_tv).performClick();
        assertEquals(true, app.prefs.AppSettings.isShowDishWhenPrecedingIncomplete());
        assertEquals(true, app.prefs.AppSettings.isCanClickCompleteWhenPrecedingIncomplete());
        assertEquals(true, settings.findViewById(R.id.can_click_complete_tv).isActivated());
    }

    /**
     * J71: two numbers wait on the number display (loopback); the printed call code of P12, scanned at the till, calls
     * it (status 10 in the store's queue, "ready" list on the display); a second scan, once it is picked up, takes it
     * off the display and out of the queue; an unknown number calls nothing.
     */
    @Test
    public void scannedCallCodeCallsAndRemovesANumber() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        CloudStandIn cloud = CloudSession.signedIn();
        java.util.List<String> shown = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        try (java.net.ServerSocket display = new java.net.ServerSocket(9300, 5, java.net.InetAddress.getLoopbackAddress())) {
            Thread tv = new Thread(() -> {
                while (!display.isClosed()) {
                    try (java.net.Socket push = display.accept()) {
                        shown.add(new String(push.getInputStream().readAllBytes(), "UTF-8"));
                    } catch (java.io.IOException closed) {
                        return;
                    }
                }
            });
            tv.start();
            settings.AppSettings.setBrightTvIpInfo("127.0.0.1");
            // stored nowhere: how a second call of a called number is taken (1: taken off the display)
            settings.DevicePrefs.huacaiKds = true;
            app.settings.OptionsStore.putString("tvCallOperate", "1");
            for (String number : new String[]{"P12", "P13"}) {
                cn.valririo.www.mo.kdsV2Valririo.TvMarkVo mark = new cn.valririo.www.mo.kdsV2Valririo.TvMarkVo();
                mark.setUid(number.hashCode());
                mark.setNumberName(number);
                mark.setDateTime(cn.valririo.www.util.DateUtil.getNowDateTime());
                app.log.TvMarkFun.getInstance().saveAndPush(mark);
            }
            KitchenDisplayTest.waitFor(() -> cloud.queuingNumbers().size() == 2);
            cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity main =
                    Robolectric.buildActivity(cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            scanKeys(main, "kds://huacai?p=P99");
            scanKeys(main, "kds://huacai?p=P12");
            KitchenDisplayTest.waitFor(() -> "10".equals(queued(cloud, "P12")));
            assertEquals("0", queued(cloud, "P13"));
            KitchenDisplayTest.waitFor(() -> lastShown(shown).contains("\"waitTvMarkVoList\":[{") && lastShown(shown).contains("\"callTvMarkVo\""));
            assertEquals(true, lastShown(shown).split("waitTvMarkVoList")[1].contains("P12"));
            scanKeys(main, "kds://huacai?p=P12");
            KitchenDisplayTest.waitFor(() -> cloud.queuingNumbers().size() == 1);
            assertEquals("P13", cloud.queuingNumbers().get(0).getAsJsonObject().get("numberName").getAsString());
        } finally {
            settings.AppSettings.setBrightTvIpInfo("");
            settings.DevicePrefs.huacaiKds = false;
            cloud.stop();
        }
    }

    /**
     * J66: the pick station (process 1) with the make station's address (loopback) hands a bumped dish on to the make
     * station's port 8200 (length-prefixed JSON, action 1); the dish not bumped stays.
     */
    @Test
    public void pickStationPushesBumpedDishToMakeStation() throws Exception {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        app.prefs.AppSettings.setMakeDevIp("127.0.0.1");
        try (java.net.ServerSocket make = new java.net.ServerSocket(8200, 5, java.net.InetAddress.getLoopbackAddress())) {
            make.setSoTimeout(20000);
            org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            MainActivity kds = controller.get();
            kds.onWindowFocusChanged(true);
            ShadowLooper.idleMainLooper();
            try {
                KdsLanServerTest.push("{\"uid\":6190,\"orderState\":0,\"numberName\":\"E6\",\"datetime\":\"2026-12-15 10:00:00\",\"productItems\":["
                        + "{\"uid\":21,\"productUid\":88,\"name\":\"noodles\",\"price\":12.5,\"qty\":1},{\"uid\":22,\"productUid\":89,\"name\":\"rice\",\"price\":8,\"qty\":1}]}");
                View root = kds.getWindow().getDecorView();
                KitchenDisplayTest.waitFor(() -> {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    return KitchenDisplayTest.texts(root).contains("noodles") && KitchenDisplayTest.texts(root).contains("rice");
                });
                RecyclerView dishes = (RecyclerView) KitchenDisplayTest.findText(root, "noodles").getParent();
                KitchenDisplayTest.findText(dishes, "noodles").performClick();
                ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
                String pushed;
                try (java.net.Socket pick = make.accept()) {
                    java.io.DataInputStream in = new java.io.DataInputStream(pick.getInputStream());
                    byte[] length = new byte[4], body;
                    in.readFully(length);
                    body = new byte[cn.valririo.www.util.ByteUtil.bytesToInt(length)];
                    in.readFully(body);
                    pushed = new String(body, "UTF-8");
                }
                com.google.gson.JsonObject process = com.google.gson.JsonParser.parseString(pushed).getAsJsonObject();
                assertEquals(1, process.get("actionState").getAsInt());
                assertEquals(1, process.getAsJsonArray("productItemList").size());
                assertEquals("noodles", process.getAsJsonArray("productItemList").get(0).getAsJsonObject().get("name").getAsString());
            } finally {
                controller.pause().stop().destroy();
            }
        } finally {
            app.prefs.AppSettings.setMakeDevIp("");
        }
    }

    /** The status of a number in the store's queue. */
    private static String queued(CloudStandIn cloud, String number) {
        for (com.google.gson.JsonElement e : cloud.queuingNumbers()) {
            if (number.equals(e.getAsJsonObject().get("numberName").getAsString())) {
                return e.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    private static String lastShown(java.util.List<String> shown) {
        synchronized (shown) {
            return shown.isEmpty() ? "" : shown.get(shown.size() - 1);
        }
    }

    /** A keyboard-wedge scanner types the code (capitals and ':' '?' with Shift), then Enter. */
    private static void scanKeys(android.app.Activity main, String code) throws InterruptedException {
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? android.view.KeyEvent.KEYCODE_ENTER
                    : Character.isLetter(c) ? android.view.KeyEvent.KEYCODE_A + Character.toLowerCase(c) - 'a'
                    : Character.isDigit(c) ? android.view.KeyEvent.KEYCODE_0 + c - '0'
                    : c == ':' ? android.view.KeyEvent.KEYCODE_SEMICOLON : c == '=' ? android.view.KeyEvent.KEYCODE_EQUALS : android.view.KeyEvent.KEYCODE_SLASH;
            int meta = Character.isUpperCase(c) || c == ':' || c == '?' ? android.view.KeyEvent.META_SHIFT_ON | android.view.KeyEvent.META_SHIFT_LEFT_ON : 0;
            long now = android.os.SystemClock.uptimeMillis();
            main.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, key, 0, meta, 1, 0));
            main.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP, key, 0, meta, 1, 0));
        }
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
