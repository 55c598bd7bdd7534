package app.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.config.RamStatic;
import app.db.CashierDao;
import app.db.DatabaseHelper;
import app.db.RestaurantTableDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.BouquetMakingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupHotkeySettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.EvvoVelCustomerOrderingModeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.PopEvvoVelCashierAuthFragment;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.IndustrySelectorActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;
import android.database.Cursor;
import androidx.recyclerview.widget.RecyclerView;
import app.config.PrinterSetup;
import app.db.NoBarcodeProductDao;
import app.log.DataUploader;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.quick_product.ZenveFenProductMenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopWeightNoCodeProduct;
import app.db.ProductDao;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSelectFragment;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import testsupport.StoreFixture;

/**
 * The selling jobs behind a logged-in cashier: choosing the industry, supervisor authorisation at the till and
 * at the table pad, weighed goods by scale barcode, promotions and the promotion plan, hotkeys,
 * a barcode shared by two products, the sale bar's quick panel on a wide screen, time-price and weighed no-code items, the quick-cash grid of menu
 * code 41, bouquet making under menu code 42 and an exchange in refund mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SellingJobsTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();
    private static int runs;

    /**
     * Runs before each test: the first run jumps 1000 days, the second 2000 more, so any click
     * time left by an earlier test is always in the past.
     */
    @Before
    public void clockAhead() throws Exception {
        // click times outlive a test, kept against a clock that starts again
        ShadowSystemClock.advanceBy(Duration.ofDays(1000L * ++runs));
        // a bound click waits for its re-enabling post, which a test that ends at the click leaves unrun
        java.lang.reflect.Field bound = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is written by reflection, so access is forced before the write.
        bound.setAccessible(true);
        // A null target writes the static field, re-enabling bound clicks for every listener at
        // once.
        bound.setBoolean(null, true);
    }

    @Test
    public void scaleBarcodeSellsTheWeighedProductAtItsAmount() throws Exception {
        // Format 1 splits 2200035019200 as prefix 22, code 00035, amount 01920 and check 0, so the
        // line the code names sells for 19.20.
        StoreFixture.seed();
        // the device settings' scale barcode format 1, FFWWWWWEEEEEC: prefix, product code, amount in cents
        settings.AppSettings.setScaleBarcodeType(1);
        // Called after the setting is written, so the account load sees format 1.
        ManagerApp.restoreAccount();
        MainActivity main = main();
        StoreFixture.scan(main, "2200035019200");
        // an amount of 0 cannot come from a weighing: refused, nothing added
        StoreFixture.scan(main, "2200035000003");
        assertEquals(main.getString(R.string.scale_barcode_error), ShadowToast.getTextOfLatestToast());
        StoreFixture.scan(main, StoreFixture.TEA);
        SellingData sale = RamStatic.session.sellingData;
        assertEquals(2, sale.products.size());
        assertEquals("Cheese", sale.products.get(0).getSdkProduct().getName());
        // compareTo ignores scale, so 1.5 matches however many decimals the quantity holds.
        assertEquals(0, new java.math.BigDecimal("1.5").compareTo(sale.products.get(0).getQty()));
        // 19.20 for Cheese plus 10.00 for Tea; the refused scan adds nothing.
        assertEquals("29.20", sale.amount.setScale(2).toPlainString());
    }

    @Test
    public void aSupervisorAuthorisesTakingALineOff() throws Exception {
        StoreFixture.seed();
        // cashier 1002 may take lines off, the logged-in cashier 1001 may not
        SdkCashier supervisor = new SdkCashier(2, new ArrayList<>(), "1002", "2468", "Bo", "", 1, 1, 1, "", "");
        // This auth row alone gives 1002 the delete-product right; without it 1002 would be
        // refused like 1001.
        supervisor.getSdkCashierAuths().add(new SdkCashierAuth(5L, supervisor, new SdkAuth(SdkCashierAuth.AUTHID_DELETE_PRODUCT, "delete"), 1, null, null));
        CashierDao.getInstance().insert(supervisor);
        MainActivity main = main();
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.BREAD);
        // the first line's minus
        ListView lines = main.findViewById(R.id.sale_ls);
        // The adapter builds a fresh row view for position 0, and its minus acts on the first
        // line, Tea.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.subtract_v).performClick();
        ShadowLooper.idleMainLooper();
        // The cashier has no right to take a line off, so the minus opens the authorisation
        // dialog, found by its class-name tag.
        Dialog auth = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName())).getDialog();
        // Right job number, wrong password: a password error.
        type(auth, "1002", "1357");
        assertEquals(main.getString(R.string.cashier_password_error), ShadowToast.getTextOfLatestToast());
        // A correct login by a cashier without the right is refused for lack of authority, not for
        // the password.
        type(auth, "1001", "1");
        assertEquals(main.getString(R.string.has_no_auth), ShadowToast.getTextOfLatestToast());
        // Only the supervisor's right password authorises, and Tea goes, leaving Bread at 3.50.
        type(auth, "1002", "2468");
        idle();
        SellingData sale = RamStatic.session.sellingData;
        assertEquals(1, sale.products.size());
        assertEquals("Bread", sale.products.get(0).getSdkProduct().getName());
        assertEquals("3.50", sale.amount.setScale(2).toPlainString());
    }

    @Test
    public void aKeySetInTheHotkeySettingsClearsTheSale() throws Exception {
        StoreFixture.seed();
        MainActivity main = main();
        // general settings, "hotkey setting"
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView menu = setting.findViewById(R.id.menu_list);
        // Clicks every menu row whose text equals the general settings title.
        for (int i = 0; i < menu.getCount(); i++) {
            if (setting.getString(R.string.menu_gen).equals(String.valueOf(menu.getItemAtPosition(i)))) {
                menu.performItemClick(null, i, 0);
            }
        }
        ShadowLooper.idleMainLooper();
        setting.findViewById(R.id.hotkey_setting_btn).performClick();
        // The hotkey screen is built from the intent the settings screen started, since
        // Robolectric records started activities without launching them.
        PopupHotkeySettingActivity keys = Robolectric.buildActivity(PopupHotkeySettingActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        // Focus is given by hand, as the screen would receive it when shown.
        keys.onWindowFocusChanged(true);
        // Editing is turned on before any key can be changed.
        keys.findViewById(R.id.edit_btn).performClick();
        ExpandableListView list = keys.findViewById(R.id.hotkey_els);
        // the main group's "clear cart", the 12th of the general layout
        View clear = list.getExpandableListAdapter().getChildView(0, 11, false, null, list);
        assertEquals(keys.getString(R.string.hotkey_fun_clear_cart), ((TextView) clear.findViewById(R.id.name_tv)).getText().toString());
        // Enter does not make a hotkey: the key stays F12
        press(clear.findViewById(R.id.value_et), KeyEvent.KEYCODE_ENTER);
        assertEquals("F12", ((TextView) clear.findViewById(R.id.value_et)).getText().toString());
        // Page Down is accepted in place of F12 and then saved.
        press(clear.findViewById(R.id.value_et), KeyEvent.KEYCODE_PAGE_DOWN);
        keys.findViewById(R.id.save_btn).performClick();

        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.BREAD);
        // The key event is stamped with the simulated uptime, which the @Before hook has moved
        // ahead.
        long now = android.os.SystemClock.uptimeMillis();
        main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN, 0, 0, 1, 0));
        ShadowLooper.idleMainLooper();
        DialogFragment warning = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
        // The clear asks first: the warning's message includes the clear text, and nothing is
        // removed until OK.
        assertTrue(warning.getArguments().getString("msg").contains(main.getString(R.string.clear_product_warning)));
        warning.getDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(0, RamStatic.session.sellingData.products.size());
    }

    @Test
    public void theChosenIndustryIsKeptAfterARestart() {
        StoreFixture.seed();
        // the launcher's route while no industry is chosen
        IndustrySelectorActivity selector = Robolectric.buildActivity(IndustrySelectorActivity.class).setup().get();
        // Back with no industry chosen is refused with a toast, and the selector stays open.
        selector.onBackPressed();
        assertEquals(selector.getString(R.string.select_industry_first), ShadowToast.getTextOfLatestToast());
        assertTrue(!selector.isFinishing());
        // Choosing clothing moves on to the cashier login.
        selector.findViewById(R.id.clothing_version_ll).performClick();
        assertEquals(CashierLoginActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        // the start-up load reads the choice back
        config.AppSettings.posMode = 0;
        ManagerApp.restoreAccount();
        assertEquals(2, config.AppSettings.posMode);
    }

    @Test
    public void theTablePadIsLeftOnlyWithACashiersPassword() throws Exception {
        StoreFixture.seed();
        // The edition is a static setting, so it is saved here and put back in finally.
        String edition = config.AppSettings.attributePackages;
        config.AppSettings.attributePackages = "valririoFood";
        try {
            // the pad's order rule: leaving needs a cashier (order type 0)
            DatabaseHelper.getDatabase().execSQL("INSERT INTO clientPadOrderRule (userId, uid, orderType, templateId) VALUES (1, 51, 0, 1)", new Object[0]);
            EvvoVelCustomerOrderingModeActivity pad = openTablePad();
            // Back on the pad asks for a cashier instead of leaving at once.
            pad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // One second of looper time lets the auth popup appear, found by its class-name tag.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View auth = pad.getSupportFragmentManager().findFragmentByTag(PopEvvoVelCashierAuthFragment.class.getName()).getView();
            ((TextView) auth.findViewById(R.id.i)).setText("1001");
            ((TextView) auth.findViewById(R.id.l)).setText("9");
            auth.findViewById(R.id.confirm_btn).performClick();
            // Password 9 is refused, and the pad stays open.
            assertEquals(pad.getString(R.string.cashier_login_error), ShadowToast.getTextOfLatestToast());
            assertTrue(!pad.isFinishing());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ((TextView) auth.findViewById(R.id.l)).setText("1");
            auth.findViewById(R.id.confirm_btn).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // With password 1 the pad closes with RESULT_OK.
            assertTrue(pad.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        } finally {
            config.AppSettings.attributePackages = edition;
        }
    }

    /** With selling below zero stock forbidden, the table pad marks a product without stock as sold out. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theTablePadMarksAProductWithoutStockAsSoldOut() throws Exception {
        StoreFixture.seed();
        // The options object held before the test is kept here and put back in finally.
        cn.garravan.valririo.sync.entity.SyncUserOption options = RamStatic.userOption;
        StoreFixture.openShift();
        String edition = config.AppSettings.attributePackages;
        config.AppSettings.attributePackages = "valririoFood";
        try {
            // the store options as synced, forbidding stock below zero; Tea's stock is used up
            DatabaseHelper.getDatabase().execSQL("UPDATE UserOption SET stockBelowZero=?", new Object[]{1});
            // Reloads the options from the table, so the stockBelowZero value just written
            // applies.
            config.AppSettings.loadUserOptions();
            // Only Tea's stock is set to 0; Bread keeps the stock it was seeded with.
            DatabaseHelper.getDatabase().execSQL("UPDATE product SET stock=? WHERE uid=?", new Object[]{"0", StoreFixture.tea.getUid()});
            EvvoVelCustomerOrderingModeActivity pad = openTablePad();
            RecyclerView tiles = pad.findViewById(R.id.product_rv);
            java.util.Map<String, Integer> soldOut = new java.util.HashMap<>();
            // Reads only tiles attached to the list; a tile without a sold-out image is skipped,
            // so a product with no such tile maps to null and fails its check.
            for (int i = 0; i < tiles.getChildCount(); i++) {
                View tile = tiles.getChildAt(i);
                if (tile.findViewById(R.id.sold_out_iv) != null) {
                    soldOut.put(((TextView) tile.findViewById(R.id.name_tv)).getText().toString(), tile.findViewById(R.id.sold_out_iv).getVisibility());
                }
            }
            // Tea at zero stock shows the mark, while Bread hides it.
            assertEquals(Integer.valueOf(View.VISIBLE), soldOut.get("Tea"));
            assertEquals(Integer.valueOf(View.GONE), soldOut.get("Bread"));
        } finally {
            config.AppSettings.attributePackages = edition;
            RamStatic.userOption = options;
        }
    }

    /** The table pad opened at table T1 of the hall, as the pad's start screen opens it. */
    private static EvvoVelCustomerOrderingModeActivity openTablePad() {
        // Area 31 and table 41 are written directly; the table is then read back through the DAO,
        // so the extra carries the stored object.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder) VALUES (41, 31, 'T1', 'Window 1', 1, 1)", new Object[0]);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EvvoVelCustomerOrderingModeActivity.class);
        open.putExtra("argu_table", RestaurantTableDao.getInstance().queryTables("uid=?", new String[]{"41"}).get(0));
        EvvoVelCustomerOrderingModeActivity pad = Robolectric.buildActivity(EvvoVelCustomerOrderingModeActivity.class, open).setup().get();
        // Focus and then one second of looper time let the pad finish its start-up work before the
        // caller reads it.
        pad.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return pad;
    }

    @Test
    public void aProductPromotionAppliesAndItsPlanCanBeDropped() throws Exception {
        StoreFixture.seed();
        // a synced promotion: Tea at 80%
        ContentValues rule = new ContentValues();
        rule.put("uid", 301);
        rule.put("userId", 1);
        rule.put("type", "PromotionProductDiscount");
        rule.put("enable", 1);
        rule.put("name", "Tea 80%");
        rule.put("startDatetime", "2020-01-01 00:00:00");
        rule.put("endDatetime", "2099-12-31 23:59:59");
        DatabaseHelper.getDatabase().insert("promotionrule", null, rule);
        ContentValues discount = new ContentValues();
        discount.put("uid", 3011);
        discount.put("userId", 1);
        discount.put("productUid", StoreFixture.tea.getUid());
        discount.put("discount", 80);
        discount.put("promotionRuleUid", 301);
        // Discount 80 on Tea's uid ties this row to rule 301 through promotionRuleUid.
        DatabaseHelper.getDatabase().insert("promotionproductdiscount", null, discount);
        // the sale bar holds "promotion plan" (as the bar settings store it)
        settings.AppSettings.saveMainBarMenus(new ArrayList<>(Arrays.asList(4, 5)));
        ManagerApp.restoreAccount();
        MainActivity main = main();
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.BREAD);
        SellingData sale = RamStatic.session.sellingData;
        // Tea at 80% of 10.00 is 8.00, plus Bread at 3.50.
        assertEquals("11.50", sale.amount.setScale(2).toPlainString());

        // The bar item is found by the view tag holding the menu's name, searched through the
        // bar's view tree.
        withTag(main.findViewById(R.id.menu_rv), main.getString(R.string.promotion_plan)).performClick();
        idle();
        Dialog plan = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(DiscountRulesSelectFragment.class.getName())).getDialog();
        ListView rules = plan.findViewById(R.id.rules_ls);
        // Only the Tea rule is listed for this sale.
        assertEquals(1, rules.getCount());
        // the rule taken off, then cancelled: the sale keeps it
        rules.performItemClick(null, 0, 0);
        plan.findViewById(R.id.cancel_btn).performClick();
        idle();
        assertEquals("11.50", sale.amount.setScale(2).toPlainString());
        withTag(main.findViewById(R.id.menu_rv), main.getString(R.string.promotion_plan)).performClick();
        idle();
        plan = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(DiscountRulesSelectFragment.class.getName())).getDialog();
        ((ListView) plan.findViewById(R.id.rules_ls)).performItemClick(null, 0, 0);
        plan.findViewById(R.id.ok_btn).performClick();
        idle();
        // Without the promotion Tea is back at 10.00, so the total is 10.00 + 3.50.
        assertEquals("13.50", sale.amount.setScale(2).toPlainString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theQuickPanelOpensBesideTheSaleOnAWideScreen() throws Exception {
        StoreFixture.seed();
        settings.AppSettings.saveMainBarMenus(new ArrayList<>(Arrays.asList(9, 5)));
        ManagerApp.restoreAccount();
        MainActivity main = main();
        // the bar shows both functions side by side
        RecyclerView bar = main.findViewById(R.id.menu_rv);
        // Both chosen menus are laid out as children of the bar.
        assertEquals(2, bar.getChildCount());
        // The second item starts inside the bar's width, so it shows beside the first on this
        // 1280dp screen.
        assertTrue(bar.getChildAt(1).getLeft() < bar.getWidth());
        View panel = main.findViewById(R.id.quick_cash_fl);
        // The quick panel stays hidden until its menu is pressed.
        assertEquals(View.GONE, panel.getVisibility());
        withTag(main.findViewById(R.id.menu_rv), main.getString(R.string.no_barcode_quick)).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel opens in place, and no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aProductPickedForASharedBarcodeIsSold() throws Exception {
        StoreFixture.seed();
        // a second product under Bread's barcode
        SdkProduct large = new SdkProduct(104, new SdkCategory(12, "Deli"), null, null, "Bread large", StoreFixture.BREAD, BigDecimal.ONE, new BigDecimal("6.00"),
                new BigDecimal("100"), null, null, "bread large", new BigDecimal("6.00"), new BigDecimal("6.00"), "", 0, "", "", "", "", 1, 1, 1, "", 1, "", "");
        ProductDao.getInstance().insertProduct(large, 0, false);
        MainActivity main = main();
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.BREAD);
        // The double match opens a picker fragment listing both products.
        ListView picker = main.getSupportFragmentManager().findFragmentByTag(ProductSelectFragment.class.getName()).getView().findViewById(R.id.product_list);
        assertEquals(2, picker.getCount());
        // Position 1 is the second listed product, checked below to be Bread large.
        picker.performItemClick(null, 1, 0);
        idle();
        SellingData sale = RamStatic.session.sellingData;
        assertEquals(2, sale.products.size());
        assertEquals("Bread large", sale.products.get(1).getSdkProduct().getName());
    }

    @Test
    public void aTimePriceProductSellsAtTheTypedPriceAndAWeighedNoCodeItemByItsWeight() throws Exception {
        StoreFixture.seed();
        // Tea is a time-price product (its synced attribute priceChanging/isCurrent)
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productAttr (uid, attributeGroup, attributeName, attributeValue) VALUES (71, 'priceChanging', 'isCurrent', '1')", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productAttr_mapping (productAttributeUid, productUid) VALUES (71, ?)", new Object[]{StoreFixture.tea.getUid()});
        MainActivity main = main();
        StoreFixture.scan(main, StoreFixture.BREAD);
        StoreFixture.scan(main, StoreFixture.TEA);
        idle();
        // Scanning Tea opens the price entry instead of adding a line at once.
        View price = main.getSupportFragmentManager().findFragmentByTag(CurrentPriceFragment.class.getName()).getView();
        // the price cleared: refused
        keys(price, R.id.num_del, R.id.num_del, R.id.num_del, R.id.num_del, R.id.num_del, R.id.num_ok);
        assertEquals(main.getString(R.string.price_error), ShadowToast.getTextOfLatestToast());
        // 8.5 is typed: Bread at 3.50 plus Tea at 8.50 gives 12.00.
        keys(price, R.id.num_8, R.id.num_dot, R.id.num_5, R.id.num_ok);
        idle();
        SellingData sale = RamStatic.session.sellingData;
        assertEquals("12.00", sale.amount.setScale(2).toPlainString());
        // posMode is a static setting, so it is saved here and put back in finally.
        int edition = config.AppSettings.posMode;
        try {
            // the no-code item of the fresh-weighing edition, weighed on the scale
            config.AppSettings.posMode = 7;
            main.openNoCodeProduct();
            ShadowLooper.idleMainLooper();
            View pop = main.getSupportFragmentManager().findFragmentByTag(PopWeightNoCodeProduct.class.getName()).getView();
            // The weighed option is chosen before the weight arrives.
            pop.findViewById(R.id.weight_product_rb).performClick();
            ScaleEvent weight = new ScaleEvent();
            weight.setWeight(new BigDecimal("0.5"));
            // The weight reaches the popup as a ScaleEvent posted on the app's bus.
            BusProvider.getInstance().post(weight);
            idle();
            // A price of 20 is typed: 0.5 × 20 = 10.00 is added, giving 22.00.
            keys(pop, R.id.num_2, R.id.num_0, R.id.num_ok);
            idle();
        } finally {
            config.AppSettings.posMode = edition;
        }
        assertEquals(3, sale.products.size());
        assertEquals(0, new BigDecimal("0.5").compareTo(sale.products.get(2).getQty()));
        assertEquals("22.00", sale.amount.setScale(2).toPlainString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void theQuickCashGridSetUpUnderMenu41SellsFromTheMainScreen() throws Exception {
        StoreFixture.seed();
        settings.AppSettings.saveMainBarMenus(new ArrayList<>(Arrays.asList(9, 5)));
        ManagerApp.restoreAccount();
        MainActivity main = main();
        // Code 41 starts the quick-cash set-up screen, which is then built from the recorded
        // intent.
        main.handleActionCode(41);
        ZenveFenProductMenuActivity menu = Robolectric.buildActivity(ZenveFenProductMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView products = menu.findViewById(R.id.product_cv);
        // Tea of the first category, Bread of the second
        products.getChildAt(0).performClick();
        ((RecyclerView) menu.findViewById(R.id.ctg_rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        products.getChildAt(0).performClick();
        // Leaving by back; by then both picked products are stored for the quick grid.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, NoBarcodeProductDao.getInstance().queryZenveFenProducts(null, null).size());

        withTag(main.findViewById(R.id.menu_rv), main.getString(R.string.no_barcode_quick)).performClick();
        idle();
        RecyclerView quick = main.findViewById(R.id.quick_cash_fl).findViewById(R.id.product_rv);
        // The first two tiles each add one product, 13.50 together.
        quick.getChildAt(0).performClick();
        idle();
        quick.getChildAt(1).performClick();
        idle();
        assertEquals(2, RamStatic.session.sellingData.products.size());
        assertEquals("13.50", RamStatic.session.sellingData.amount.setScale(2).toPlainString());
    }

    @Test
    public void aBouquetOfTwoStemsIsMadeUnderMenu42AndSold() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        MainActivity main = main();
        // Code 42 starts bouquet making, built from the recorded intent.
        main.handleActionCode(42);
        BouquetMakingActivity bouquet = Robolectric.buildActivity(BouquetMakingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // after the quick menu, the Drinks category: two Tea stems
        ((GridView) bouquet.findViewById(R.id.ctg_gv)).performItemClick(null, 1, 1L);
        idle();
        RecyclerView stems = bouquet.findViewById(R.id.product_rv);
        // Each click on the first tile adds one Tea stem; two are clicked.
        stems.getChildAt(0).performClick();
        idle();
        stems.getChildAt(0).performClick();
        idle();
        bouquet.finish();
        // the sale is recalculated in the background before it can be paid
        for (int i = 0; SellingManager.delayedRecalcRunning && i < 200; i++) {
            idle();
        }
        SellingData sale = RamStatic.session.sellingData;
        assertEquals("Tea", sale.products.get(0).getSdkProduct().getName());
        // Two Tea stems at 10.00 each.
        assertEquals("20.00", sale.amount.setScale(2).toPlainString());
        main.findViewById(R.id.checkout_ll).performClick();
        idle();
        // OK on the pay fragment settles the sale and writes the ticket read below.
        main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).getView().findViewById(R.id.ok_btn).performClick();
        idle();
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT totalAmount FROM ticket", null)) {
            assertTrue(c.moveToFirst());
            // The stored total is text; compareTo lets 20, 20.0 or 20.00 all match.
            assertEquals(0, new BigDecimal("20").compareTo(new BigDecimal(c.getString(0))));
        }
    }

    @Test
    public void aSupervisorLetsTheCashierExchangeAndTheRefundTicketIsUploaded() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        CloudStandIn cloud = CloudSession.signedIn();
        int edition = config.AppSettings.posMode;
        try {
            // Printer configuration and a fresh uploader are set before any sale is made.
            PrinterSetup.initPrinterConfig();
            ManagerApp.dataUploader = new DataUploader();
            SdkCashier supervisor = new SdkCashier(2, new ArrayList<>(), "1002", "2468", "Bo", "", 1, 1, 1, "", "");
            // Only this row gives 1002 the refund-mode right.
            supervisor.getSdkCashierAuths().add(new SdkCashierAuth(5L, supervisor, new SdkAuth(SdkCashierAuth.AUTHID_PRODUCT_RETURN_MODE, "refund mode"), 1, null, null));
            CashierDao.getInstance().insert(supervisor);
            // a clothing store (the industry selector's choice), where refund mode offers exchanges
            config.AppSettings.posMode = 2;
            MainActivity main = main();
            // menu "product back": the cashier lacks the right, the supervisor gives it
            main.handleActionCode(2);
            idle();
            Dialog auth = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName())).getDialog();
            type(auth, "1001", "1");
            assertEquals(main.getString(R.string.has_no_auth), ShadowToast.getTextOfLatestToast());
            type(auth, "1002", "2468");
            idle();
            // Tea comes back, Bread goes out in exchange
            StoreFixture.scan(main, StoreFixture.TEA);
            // After exchange, scans go out as sales: Tea comes back at qty -1 and Bread goes out
            // at qty 1.
            main.findViewById(R.id.exchange_btn).performClick();
            StoreFixture.scan(main, StoreFixture.BREAD);
            SellingData sale = RamStatic.session.sellingData;
            assertEquals(0, BigDecimal.ONE.negate().compareTo(sale.products.get(0).getQty()));
            assertEquals(0, BigDecimal.ONE.compareTo(sale.products.get(1).getQty()));
            // -10.00 for Tea coming back plus 3.50 for Bread going out.
            assertEquals("-6.50", sale.amount.setScale(2).toPlainString());
            main.findViewById(R.id.checkout_ll).performClick();
            idle();
            main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).getView().findViewById(R.id.ok_btn).performClick();
            for (int i = 0; i < 60 && cloud.records("tickets").size() == 0; i++) {
                idle();
            }
            String ticket;
            try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT uid, isExchangeMode FROM ticket", null)) {
                c.moveToFirst();
                ticket = c.getString(0);
                // isExchangeMode 1 marks the stored ticket as an exchange.
                assertEquals(1, c.getInt(1));
            }
            assertEquals(1, cloud.records("tickets").size());
            // The uploaded ticket carries the uid of the one stored locally.
            assertEquals(ticket, cloud.records("tickets").get(0).getAsJsonObject().get("uid").getAsString());
        } finally {
            config.AppSettings.posMode = edition;
            cloud.stop();
        }
    }

    /**
     * Builds the main screen through resume and idles, so its start-up work is done before the
     * caller scans.
     */
    private static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The bar item that carries the menu name. */
    private static View withTag(View view, String name) {
        // Searches depth first: this view, then each child in order. It returns the first view
        // whose tag equals the name, or null when none does.
        if (name.equals(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withTag(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Fills the dialog's job number and password and presses OK; a refused try leaves the dialog
     * open for the next call.
     */
    private static void type(Dialog auth, String jobNumber, String password) {
        ((TextView) auth.findViewById(R.id.job_number_tv)).setText(jobNumber);
        ((TextView) auth.findViewById(R.id.password_tv)).setText(password);
        auth.findViewById(R.id.ok_btn).performClick();
    }

    /**
     * Clicks each key in turn and idles the main looper after each.
     */
    private static void keys(View keyboard, int... ids) {
        for (int id : ids) {
            keyboard.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static void press(View field, int keyCode) {
        // the settings take one key a second
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowLooper.idleMainLooper();
    }

    /** The sale is recalculated, and the hotkeys are first stored, in the background. */
    private static void idle() throws InterruptedException {
        // Each of 20 rounds runs 100 ms of looper time, then sleeps 50 ms so background threads
        // can post back: 2 s simulated and about 1 s real in all.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
