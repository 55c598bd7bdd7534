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
import cn.valririo.www.mo.ClientSystemSettingOptionValueJson;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/** Stocktaking (menu 6) is refused while a ticket is unsent; then it counts scanned products on the keypad and submits the counts, which become the cloud's stock, a second stocktaking's as well; one left by its mode header keeps its counts; on the sell screen (the scale module's first screen, the price adjust's) the counts list there; the scale module's first screen also pays a sale and commits a discard once, and prices the sale for a member chosen by F9. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the counted stock first: its stocktaking is the first after login, with the stock reload
public class StocktakingTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();
    private org.robolectric.android.controller.ActivityController<MainActivity> opened;

    @org.junit.After
    public void closeMain() {
        // the main screen's fragments leave the event bus, so the next test's inputs reach its own screen only
        opened.pause().stop().destroy();
    }

    @Test
    public void countedStockReachesTheCloud() throws Exception {
        CloudStandIn cloud = cloudWithBreadStock();
        opened = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = opened.get();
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
        // the first stocktaking after login reloads the stock; the counts follow its "Get stock OK"
        for (int i = 0; i < 200 && !main.findViewById(R.id.keyword_et).isEnabled(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(main.getString(R.string.get_stock_ok), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.db.ProductDao.getInstance().queryByUids(java.util.Collections.singletonList(1009L)).size());
        count(main, R.id.num_4, StoreFixture.BREAD, StoreFixture.TEA);
        DiscardTest.scan(main, "404");
        assertEquals(2, RamStatic.session.funProducts.size());
        assertEquals(2, ((android.widget.ListView) main.findViewById(R.id.sale_ls)).getAdapter().getCount());
        commit(main, cloud, 1);
        assertEquals("4", cloud.table("SyncProduct").get(0).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());

        // a second stocktaking (with no uid, as the first) reaches the cloud too: the bread counted back to 7
        main.handleActionCode(6);
        ShadowLooper.idleMainLooper();
        count(main, R.id.num_7, StoreFixture.BREAD);
        commit(main, cloud, 2);
        assertEquals("7", cloud.table("SyncProduct").get(0).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
    }

    /** Leaving a stocktaking by its mode header keeps the counted product (product_check) and returns to sale. */
    @Test
    public void leavingAStocktakingKeepsItsCount() throws Exception {
        cloudWithBreadStock();
        opened = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = opened.get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(6);
        ShadowLooper.idleMainLooper();
        count(main, R.id.num_4, StoreFixture.BREAD);
        android.os.SystemClock.sleep(1000); // past the click guard
        main.findViewById(R.id.mode_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, RamStatic.session.mode);
        try (android.database.Cursor kept = app.db.DatabaseHelper.getDatabase().rawQuery("SELECT updateStock FROM product_check WHERE uid=?", new String[]{"" + StoreFixture.bread.getUid()})) {
            org.junit.Assert.assertTrue(kept.moveToFirst());
            assertEquals(4, kept.getInt(0));
        }
    }

    /** The scale module's first screen (the sell screen, as a settings plan turning the scale and its module on leaves it): a stocktaking of two products lists both rows there, and its own button commits them. */
    @Test
    public void scaleModuleScreenListsAStocktakingAndCommitsIt() throws Exception {
        CloudStandIn cloud = cloudWithBreadStock();
        MainActivity main = scaleModuleMain();
        main.handleActionCode(6);
        ShadowLooper.idleMainLooper();
        assertEquals(3, RamStatic.session.mode);
        android.view.View sell = countedOnTheSellScreen(main);
        StoreFixture.clearClickGuard();
        sell.findViewById(R.id.checkout_action_tv).performClick();
        confirm(main, cloud, 1);
        assertEquals("4", cloud.table("SyncProduct").get(0).getAsJsonObject().get("stock").getAsBigDecimal().toPlainString());
    }

    /** The scale module's first screen, with no search screen under it: two products paid in cash give a ticket of priced lines and an empty sell screen; a discard of two products, committed, leaves the till in sale with an empty list, so its key commits it once. */
    @Test
    public void scaleModuleScreenPaysASaleAndCommitsADiscardOnce() throws Exception {
        CloudStandIn cloud = StockMoreTest.cloudWithStock();
        StoreFixture.openShift();
        app.config.PrinterSetup.initPrinterConfig();
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>(java.util.Collections.singletonList(new SdkCashierAuth(SdkCashierAuth.AUTHID_REQUEST_DISCARD,
                StoreFixture.cashier, new SdkAuth(SdkCashierAuth.AUTHID_REQUEST_DISCARD, "right"), 1, null, null))));
        cn.garravan.valririo.sync.entity.SyncDiscardReason broken = new cn.garravan.valririo.sync.entity.SyncDiscardReason();
        broken.setUid(61L);
        broken.setEnable(1);
        RamStatic.discardReasons = new ArrayList<>(java.util.Collections.singletonList(broken));
        MainActivity main = scaleModuleMain();
        org.junit.Assert.assertNull(main.getSupportFragmentManager().findFragmentByTag(cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment.class.getName()));
        android.view.View sell = ((MainSellFragment) main.currentFragment).requireView();
        android.widget.TextView key = sell.findViewById(R.id.checkout_action_tv);
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.BREAD);
        StoreFixture.clearClickGuard();
        key.performClick();
        assertEquals("Tea 1 10, Bread 1 3.5", paidInCash(main, "SELECT group_concat(name || ' ' || quantity || ' ' || totalAmount, ', ') FROM ticketitem"));
        assertEquals("0 " + main.getString(R.string.pay), ((android.widget.ListView) sell.findViewById(R.id.sale_ls)).getCount() + " " + key.getText());
        assertEquals(0, RamStatic.session.sellingData.products.size());

        // the discard: 3 of each scanned product, listed with its next key; committed once, then back to sale
        main.handleActionCode(11);
        ShadowLooper.idleMainLooper();
        assertEquals(7, RamStatic.session.mode);
        count(main, R.id.num_3, StoreFixture.BREAD, StoreFixture.TEA);
        assertEquals("2 " + main.getString(R.string.step_next), ((android.widget.ListView) sell.findViewById(R.id.sale_ls)).getCount() + " " + key.getText());
        StoreFixture.clearClickGuard();
        key.performClick();
        ShadowLooper.idleMainLooper();
        Fragment list = shown(main, "PopupDiscardProduct");
        list.requireView().findViewById(R.id.submit_ll).performClick();
        ShadowLooper.idleMainLooper();
        list.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.submit_ll).performClick();
        ProductsTest.waitFor(cloud, "discardinventory/add", 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the sending dialog's success closes it
        assertEquals("1 0 " + main.getString(R.string.pay), RamStatic.session.mode + " " + ((android.widget.ListView) sell.findViewById(R.id.sale_ls)).getCount() + " " + key.getText());
        assertEquals(1, ProductsTest.count(cloud, "discardinventory/add"));
    }

    /** The scale module's first screen: F9 opens the member search; her 95% prices the scans made after it, on the screen and on the paid ticket, which is hers. */
    @Test
    public void scaleModuleScreenPricesTheScansForTheMemberChosenByF9() throws Exception {
        CloudStandIn cloud = StockMoreTest.cloudWithStock();
        StoreFixture.openShift();
        app.config.PrinterSetup.initPrinterConfig();
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>(java.util.Collections.singletonList(new SdkCashierAuth(SdkCashierAuth.AUTHID_NO_CARD_SEARCH,
                StoreFixture.cashier, new SdkAuth(SdkCashierAuth.AUTHID_NO_CARD_SEARCH, "right"), 1, null, null))));
        // the uploader the app's service makes at start (a member's ticket sends its extras through it)
        cn.valririo.www.app.ManagerApp.dataUploader = new app.log.DataUploader();
        MainActivity main = scaleModuleMain();
        android.view.View sell = ((MainSellFragment) main.currentFragment).requireView();
        long now = android.os.SystemClock.uptimeMillis();
        main.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_F9, 0));
        main.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_F9, 0));
        StockMoreTest.settle();
        android.view.View login = shown(main, "CustomerLoginFragment").requireView();
        ((android.widget.TextView) login.findViewById(R.id.input_et)).setText("5550201");
        login.findViewById(R.id.search_ib).performClick();
        for (int i = 0; i < 30 && !(main.currentFragment instanceof cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailFragment); i++) {
            StockMoreTest.settle();
        }
        StoreFixture.clearClickGuard();
        main.currentFragment.requireView().findViewById(R.id.choose_btn).performClick();
        StockMoreTest.settle();
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.BREAD);
        StockMoreTest.settle();
        // Tea 10.00 and Bread 3.50 at her 95%
        assertEquals("2 12.83", ((android.widget.ListView) sell.findViewById(R.id.sale_ls)).getCount() + " " + ((android.widget.TextView) sell.findViewById(R.id.amount_tv)).getText());
        StoreFixture.clearClickGuard();
        sell.findViewById(R.id.checkout_action_tv).performClick();
        assertEquals("301 12.83: Tea 9.5, Bread 3.33", paidInCash(main, "SELECT t.customerUid || ' ' || t.totalAmount || ': ' || group_concat(i.name || ' ' || i.totalAmount, ', ')"
                + " FROM ticket t JOIN ticketitem i ON i.ticketUid = t.uid"));
    }

    /** Once the pay screen's loading ends with the recalculated lines: cash 20, OK; the query's first value once the saved ticket gives one. */
    private static String paidInCash(MainActivity main, String query) throws InterruptedException {
        StockMoreTest.settle();
        android.view.View pay = main.getSupportFragmentManager().findFragmentByTag(cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment.class.getName()).requireView();
        for (int id : new int[]{R.id.num_2, R.id.num_0, R.id.ok_btn}) {
            pay.findViewById(id).performClick();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        String value = null;
        for (int i = 0; i < 30 && value == null; i++) {
            StockMoreTest.settle();
            try (android.database.Cursor c = app.db.DatabaseHelper.getDatabase().rawQuery(query, null)) {
                value = c.moveToFirst() ? c.getString(0) : null;
            }
        }
        return value;
    }

    /** The main screen as the app starts it once a settings plan has turned the scale and its module on: the sell screen first. */
    private MainActivity scaleModuleMain() {
        for (String key : new String[]{"scaleEnabled", "mainShowScaleModule"}) {
            settings.AppSettings.saveClientSystemSettingOption(new com.google.gson.Gson().fromJson("{\"key\":\"" + key + "\",\"value\":\"1\"}", ClientSystemSettingOptionValueJson.class));
        }
        config.AppSettings.loadSettings();
        opened = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ShadowLooper.idleMainLooper();
        return opened.get();
    }

    /** The price adjust's sell screen (menu 27) pushed over the search screen, switched to stocktaking: the counts list on it, the hidden search screen takes none. */
    @Test
    public void priceAdjustScreenSwitchedToStocktakingListsTheCounts() throws Exception {
        cloudWithBreadStock();
        opened = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = opened.get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(27);
        ShadowLooper.idleMainLooper();
        main.handleActionCode(6);
        ShadowLooper.idleMainLooper();
        assertEquals(3, RamStatic.session.mode);
        countedOnTheSellScreen(main);
        assertEquals(2, RamStatic.session.funProducts.size());
    }

    /** By template (menu 6 in a retail store, the check type's template check): a template with no rules yet and one that only leaves the tea out are listed with no products; the second's one-key check (the cashier's right) counts none. */
    @Test
    public void templatesIncludingNoProductsAreListedEmptyAndOneKeyCheckCountsNone() throws Exception {
        cloudWithBreadStock();
        template(1, 5001, "New shelf");
        template(2, 5002, "All but tea");
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO stocktakingTemplateSelectionRuleItem(templateUserId,templateUid,entityType,entityKey,includeType,additional)"
                + " VALUES(1,5002,'product',?,2,0)", new Object[]{StoreFixture.tea.getUid()});
        int posMode = config.AppSettings.posMode;
        config.AppSettings.posMode = 1;
        try {
            android.app.Activity grid = templateGrid();
            android.widget.GridView templates = grid.findViewById(R.id.template_gv);
            for (int i = 0; i < 2; i++) {
                assertEquals(grid.getString(R.string.stocktaking_template_product_cnt, 0),
                        ((android.widget.TextView) templates.getAdapter().getView(i, null, templates).findViewById(R.id.product_cnt_tv)).getText().toString());
            }
            oneKeyCheck(grid, 1);
            assertEquals(0, app.db.DatabaseHelper.getDatabase().compileStatement("SELECT count(*) FROM product_check").simpleQueryForLong());
        } finally {
            config.AppSettings.posMode = posMode;
        }
    }

    @Test
    public void templatePickingTheTeaHasItsOneKeyCheckCountTheTea() throws Exception {
        cloudWithBreadStock();
        template(1, 5001, "Tea");
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO stocktakingTemplateSelectionRuleItem(templateUserId,templateUid,entityType,entityKey,includeType,additional)"
                + " VALUES(1,5001,'product',?,1,0)", new Object[]{StoreFixture.tea.getUid()});
        int posMode = config.AppSettings.posMode;
        config.AppSettings.posMode = 1;
        try {
            oneKeyCheck(templateGrid(), 0);
            assertEquals(StoreFixture.tea.getUid(), app.db.DatabaseHelper.getDatabase().compileStatement("SELECT uid FROM product_check").simpleQueryForLong());
        } finally {
            config.AppSettings.posMode = posMode;
        }
    }

    /** A stocktaking template, enabled, ordered by barcode. */
    private static void template(int id, long uid, String name) {
        String now = "2026-12-15 08:00:00";
        app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO stockTakingTemplate(id,userId,uid,name,enable,productOrderBy,createdDatetime,sysUpdateDatetime) VALUES(?,1,?,?,1,'barcode ASC',?,?)",
                new Object[]{id, uid, name, now, now});
    }

    /** The cashier may check by one key; menu 6 in a retail store, template check: the templates' grid. */
    private android.app.Activity templateGrid() {
        long oneKey = 1369619075620456481L;
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(oneKey, StoreFixture.cashier, new SdkAuth(oneKey, "right"), 1, null, null));
        opened = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = opened.get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(6);
        Intent asked = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        android.app.Activity type = Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate.SelectCheckTypeActivity.class, asked).setup().get();
        type.findViewById(R.id.template_check_ll).performClick();
        org.robolectric.Shadows.shadowOf(main).receiveResult(asked, org.robolectric.Shadows.shadowOf(type).getResultCode(), null);
        return Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate.StocktakingTemplateGridActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The template at the position opened from the grid: its one-key check, confirmed. */
    private static void oneKeyCheck(android.app.Activity grid, int position) {
        android.widget.GridView templates = grid.findViewById(R.id.template_gv);
        templates.performItemClick(templates.getAdapter().getView(position, null, templates), position, position);
        androidx.fragment.app.FragmentActivity check = (androidx.fragment.app.FragmentActivity) Robolectric.buildActivity(
                cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate.StocktakingTemplateCheckActivity.class,
                org.robolectric.Shadows.shadowOf(grid).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        android.os.SystemClock.sleep(1000); // past the click guard
        check.findViewById(R.id.one_key_check_btn).performClick();
        ShadowLooper.idleMainLooper();
        StockMoreTest.ok(check.getSupportFragmentManager().findFragmentByTag(cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment.class.getName()));
    }

    /** Bread and tea counted 4 each: the sell screen in front lists both rows, 2 of the store's 3 products counted; returns its view. */
    static android.view.View countedOnTheSellScreen(MainActivity main) {
        count(main, R.id.num_4, StoreFixture.BREAD, StoreFixture.TEA);
        android.view.View sell = ((MainSellFragment) main.currentFragment).requireView();
        assertEquals(2, ((android.widget.ListView) sell.findViewById(R.id.sale_ls)).getAdapter().getCount());
        assertEquals("2/3", ((android.widget.TextView) sell.findViewById(R.id.amount_tv)).getText().toString());
        return sell;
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

    /** Checkout, committed. */
    static void commit(MainActivity main, CloudStandIn cloud, int n) throws InterruptedException {
        main.checkout();
        confirm(main, cloud, n);
    }

    /** The cloud holding 20 bread and a product the till lacks; the cashier may take stock (menu) and commit it (check mode). */
    static CloudStandIn cloudWithBreadStock() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // the cloud holds the till's products only: the reload would fetch the stand-in's own, whose barcodes the fixture's share
        cloud.table("SyncProduct").asList().clear();
        com.google.gson.JsonObject bread = new com.google.gson.JsonObject();
        bread.addProperty("uid", StoreFixture.bread.getUid());
        bread.addProperty("stock", 20);
        cloud.table("SyncProduct").add(bread);
        // and one product the till lacks, which a stocktaking's stock reload fetches
        com.google.gson.JsonObject fresh = new com.google.gson.JsonObject();
        fresh.addProperty("uid", 1009);
        fresh.addProperty("name", "Fresh");
        fresh.addProperty("barcode", "6900000000999");
        fresh.addProperty("stock", 5);
        fresh.addProperty("enable", 1);
        cloud.table("SyncProduct").add(fresh);
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        for (long right : new long[]{1393235705915497972L, 1604401588414652841L}) {
            StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        }
        return cloud;
    }

    /** After checkout: direct commit, then the remark's OK (its OK and Cancel show their words, its Ok next is hidden); waits until the cloud holds n stocktakings and the till is back in sale mode. */
    static void confirm(MainActivity main, CloudStandIn cloud, int n) throws InterruptedException {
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
