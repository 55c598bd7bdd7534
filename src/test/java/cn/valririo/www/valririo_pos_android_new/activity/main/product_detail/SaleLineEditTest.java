package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.adapter.ProductDetailNavigator;
import app.config.RamStatic;
import app.db.CashierDao;
import app.db.DatabaseHelper;
import app.selling.SellingData;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerDetailFragment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductDetailFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkGuider;
import testsupport.StoreFixture;

/** A sale line opened from the main screen takes a new quantity from the keys and keeps it as one line. */
@RunWith(RobolectricTestRunner.class)
public class SaleLineEditTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    /**
     * On a sale of Tea then Bread, a tap on Bread's row opens Bread's line (its remark row opens the remark
     * popup, closed again); Bread takes 4 from the keypad (a 5 tapped by mistake deleted) and Tea stays as it was.
     * In an industry of the older line screen (2), a tap on Tea's row opens that screen.
     */
    @Test
    public void lineEditChangesItsQuantity() throws Exception {
        MainActivity main = teaThenBreadScanned();
        ProductDetailFragmentNew detail = tapLine(main, 1, ProductDetailFragmentNew.class);
        tap(detail, R.id.remark_ll);
        shown(main.getSupportFragmentManager(), PopupRemark.class).requireView().findViewById(R.id.close_ib).performClick();
        ShadowLooper.idleMainLooper();
        for (int key : new int[]{R.id.num_del, R.id.num_5, R.id.num_del, R.id.num_4, R.id.ok_btn}) {
            tap(detail, key);
        }
        settle();
        SellingData sale = RamStatic.session.sellingData;
        assertEquals(2, sale.products.size());
        assertEquals("Tea", sale.products.get(0).getSdkProduct().getName());
        assertEquals(0, BigDecimal.ONE.compareTo(sale.products.get(0).getQty()));
        assertEquals(0, new BigDecimal("4").compareTo(sale.products.get(1).getQty()));
        assertEquals("24.00", sale.amount.setScale(2).toPlainString());

        int industry = config.AppSettings.posMode;
        config.AppSettings.posMode = 2;
        try {
            ProductDetailFragment older = tapLine(main, 0, ProductDetailFragment.class);
            assertEquals("Tea", ((Product) older.getArguments().getSerializable("product")).getSdkProduct().getName());
            assertTrue(older.isResumed());
        } finally {
            config.AppSettings.posMode = industry;
        }
    }

    /** "no ice" typed in the remark popup of Bread's line reaches the line and its row, and opens again with it. */
    @Test
    public void remarkTypedOnTheLineReachesIt() throws Exception {
        MainActivity main = teaThenBreadScanned();
        ProductDetailFragmentNew detail = tapLine(main, 1, ProductDetailFragmentNew.class);
        tap(detail, R.id.remark_ll);
        View popup = shown(main.getSupportFragmentManager(), PopupRemark.class).requireView();
        ((TextView) popup.findViewById(R.id.remark_et)).setText("no ice");
        popup.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        tap(detail, R.id.ok_btn);
        settle();
        assertEquals("no ice", RamStatic.session.sellingData.products.get(1).getRemarks());
        ListView lines = main.findViewById(R.id.sale_ls);
        assertTrue(((TextView) lines.getAdapter().getView(1, null, lines).findViewById(R.id.remark_tv)).getText().toString().contains("no ice"));

        tap(tapLine(main, 1, ProductDetailFragmentNew.class), R.id.remark_ll);
        ShadowLooper.idleMainLooper();
        assertEquals("no ice", ((TextView) shown(main.getSupportFragmentManager(), PopupRemark.class).requireView().findViewById(R.id.remark_et)).getText().toString());
    }

    /**
     * Cheese (12.80 a kg) scanned after Tea opens its detail; 1.25 typed there (a 3 deleted), OK adds the line.
     * Cheese's row tapped again, a scale reading of 1.5 kg becomes its weight.
     */
    @Test
    public void aWeighedProductTakesItsWeightInItsDetail() throws Exception {
        StoreFixture.seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.CHEESE);
        ProductDetailFragmentNew detail = shown(main.getSupportFragmentManager(), ProductDetailFragmentNew.class);
        for (int key : new int[]{R.id.num_del, R.id.num_3, R.id.num_del, R.id.num_1, R.id.num_dot, R.id.num_2, R.id.num_5, R.id.ok_btn}) {
            tap(detail, key);
        }
        settle();
        SellingData sale = RamStatic.session.sellingData;
        assertEquals(2, sale.products.size());
        assertEquals("Cheese", sale.products.get(1).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("1.25").compareTo(sale.products.get(1).getQty()));
        assertEquals("26.00", sale.amount.setScale(2).toPlainString());

        detail = tapLine(main, 1, ProductDetailFragmentNew.class);
        ScaleEvent reading = new ScaleEvent();
        reading.setWeight(new BigDecimal("1.5"));
        BusProvider.getInstance().post(reading);
        ShadowLooper.idleMainLooper();
        tap(detail, R.id.ok_btn);
        settle();
        assertEquals(0, new BigDecimal("1.5").compareTo(sale.products.get(1).getQty()));
        assertEquals("29.20", sale.amount.setScale(2).toPlainString());
    }

    /** Menu code 46 (quick ordering) opens the sale screen again in simple mode, in the sale's mode. */
    @Test
    public void quickOrderingOpensTheSaleScreenInSimpleMode() {
        StoreFixture.seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(46);
        Intent started = shadowOf(main).getNextStartedActivity();
        MainActivity quick = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(config.AppSettings.enableSimpleMode);
        boolean saleScreen = false;
        for (Fragment f : quick.getSupportFragmentManager().getFragments()) {
            saleScreen |= f instanceof MainSearchFragment;
        }
        assertTrue(saleScreen);
    }

    /** The member's QR (store 1, card M0001) read by the scan head on the member screen attaches her to the sale. */
    @Test
    public void memberQrAttachesTheMemberToTheSale() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        String appType = config.AppSettings.appType;
        config.AppSettings.appType = "sunmiT1mini";
        cn.valririo.www.util.ClickGuard.reset("");
        cn.valririo.www.util.ClickGuard.reset("searchInput");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.customer_rl).performClick();
        idle(6);
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        shown.get(shown.size() - 1).getView().findViewById(R.id.scan_mode_ib).performClick();
        idle(6);

        // the scan head (a stand-in) reads the member's code
        InputEvent scan = new InputEvent();
        scan.setType(7);
        scan.setResultType(3);
        scan.setData(java.util.Base64.getEncoder().encodeToString("1_M0001".getBytes("UTF-8")));
        BusProvider.getInstance().post(scan);
        CustomerDetailFragment detail = null;
        for (int i = 0; i < 30 && detail == null; i++) {
            idle(1);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                detail = f instanceof CustomerDetailFragment ? (CustomerDetailFragment) f : detail;
            }
        }
        detail.getView().findViewById(R.id.choose_btn).performClick();
        ShadowLooper.idleMainLooper();
        config.AppSettings.appType = appType;
        cloud.stop();

        assertEquals("M0001", RamStatic.session.sellingData.customer.getNumber());
    }

    /**
     * On a sale of Tea (10.00) and Bread (3.50), Tea's discount tap asks for a supervisor (the cashier's own
     * password lacks the right); 20% off typed then reaches the line. Opened again, a price of 6 typed after the
     * authorisation reaches it too; Bread keeps its price.
     */
    @Test
    public void discountAndPriceTypedAfterAuthorisationReachTheLine() throws Exception {
        SellingData sale = teaAndBread(BigDecimal.ONE);
        SdkCashier supervisor = new SdkCashier(2, new ArrayList<>(), "1002", "2468", "Bo", "", 1, 1, 1, "", "");
        supervisor.getSdkCashierAuths().add(new SdkCashierAuth(5L, supervisor,
                new SdkAuth(SdkCashierAuth.AUTHID_MODIFY_PRODUCT_DST, "discount"), 1, null, null));
        CashierDao.getInstance().insert(supervisor);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ProductDetailFragmentNew detail = openLine(main, sale);
        tap(detail, R.id.discount_v);
        authorise(main, "1001", "1");
        assertEquals(main.getString(R.string.has_no_auth), ShadowToast.getTextOfLatestToast());
        authorise(main, "1002", "2468");
        // the rate shows as percent off (0): delete it, type 20
        keys(detail, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER);
        settle();
        assertEquals("11.50", sale.amount.setScale(2).toPlainString());

        detail = openLine(main, sale);
        tap(detail, R.id.current_price_v);
        authorise(main, "1002", "2468");
        // the price shows 8.00: delete it, type 6
        keys(detail, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL,
                KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_ENTER);
        settle();
        assertEquals(2, sale.products.size());
        assertEquals("9.50", sale.amount.setScale(2).toPlainString());
    }

    /** Two Teas and a Bread; one Tea given as a gift from Tea's line goes on the sale as a free gift line. */
    @Test
    public void giftTypedOnTheLineIsAddedFree() throws Exception {
        SellingData sale = teaAndBread(new BigDecimal(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ProductDetailFragmentNew detail = openLine(main, sale);
        tap(detail, R.id.gift_v);
        keys(detail, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER);
        settle();
        assertEquals(3, sale.products.size());
        Product gift = null;
        for (Product line : sale.products) {
            gift = line.isManualGift() ? line : gift;
        }
        assertEquals("Tea", gift.getSdkProduct().getName());
        assertEquals(0, BigDecimal.ONE.compareTo(gift.getQty()));
        assertEquals("23.50", sale.amount.setScale(2).toPlainString());
    }

    /** The guider chosen from Tea's line (Ben of Anna and Ben) goes with that line only. */
    @Test
    public void guiderChosenOnTheLineGoesWithIt() throws Exception {
        SellingData sale = teaAndBread(BigDecimal.ONE);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO guider (uid, jobNumber, name, tel, enable) VALUES "
                + "(51, '01', 'Anna', '1', 1), (52, '02', 'Ben', '2', 1)", new Object[0]);
        RamStatic.loadGuiders();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ProductDetailFragmentNew detail = openLine(main, sale);
        tap(detail, R.id.guider_choose_tv);
        View picker = shown(main.getSupportFragmentManager(), PopupGuiderSelector.class).requireView();
        ListView guiders = picker.findViewById(R.id.lv);
        for (int i = 0; i < guiders.getCount(); i++) {
            if ("Ben".equals(((SdkGuider) guiders.getItemAtPosition(i)).getName())) {
                guiders.performItemClick(guiders.getAdapter().getView(i, null, guiders), i, 0);
            }
        }
        picker.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        keys(detail, KeyEvent.KEYCODE_ENTER);
        settle();
        assertEquals(1, sale.products.get(0).getSdkGuiders().size());
        assertEquals("Ben", sale.products.get(0).getSdkGuiders().get(0).getName());
        assertTrue(sale.products.get(1).getSdkGuiders() == null || sale.products.get(1).getSdkGuiders().isEmpty());
    }

    /** In the beauty trade (mode 8): a service line's commission, as the checkout builds it, is service work for the guider picked for the line and service selling for one assigned to the sale. */
    @Test
    public void serviceCommissionFollowsHowTheGuiderCame() {
        StoreFixture.seed();
        int posMode = config.AppSettings.posMode;
        config.AppSettings.posMode = 8;
        try {
            StoreFixture.tea.setNoStock(1);
            SdkGuider picked = new SdkGuider(51), assigned = new SdkGuider(52);
            picked.setDesignated(true);
            assigned.setDesignated(false);
            List<SdkGuider> guiders = new ArrayList<>();
            guiders.add(picked);
            guiders.add(assigned);
            List<cn.valririo.www.mo.SdkSaleGuider> saleGuiders = app.guider.SaleGuiderConverter.toProductSaleGuiders(guiders, new Product(StoreFixture.tea, BigDecimal.ONE));
            assertEquals("SERVICE_WORK", saleGuiders.get(0).getSdkSchemeCommissions().get(0).getCommissionRuleSourceType());
            assertEquals("SERVICE_SELL", saleGuiders.get(1).getSdkSchemeCommissions().get(0).getCommissionRuleSourceType());
        } finally {
            config.AppSettings.posMode = posMode;
        }
    }

    /** Numpad plus raises the selected Bread line to 2; a refresh that comes after it (pass products changed) is still handled. */
    @Test
    public void numpadPlusRaisesTheSelectedLine() throws Exception {
        MainActivity main = teaThenBreadScanned();
        // the keys' throttle after the scan
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        long now = android.os.SystemClock.uptimeMillis();
        main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_ADD, 0, 0, 1, 0));
        settle();
        assertEquals(0, new BigDecimal("2").compareTo(RamStatic.session.sellingData.products.get(1).getQty()));
        BusProvider.getInstance().post(new cn.valririo.www.otto.RefreshEvent(51));
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.main_update_pass_product_warning), ShadowToast.getTextOfLatestToast());
    }

    /** The store seeded, the main screen with Tea then Bread scanned. */
    private static MainActivity teaThenBreadScanned() throws InterruptedException {
        StoreFixture.seed();
        // the clicks' debouncer still holds the last tap of an earlier test, whose clock ran further
        cn.valririo.www.util.ClickGuard.reset("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.BREAD);
        return main;
    }

    /** The store seeded, a sale of Tea (the given quantity) and one Bread. */
    private static SellingData teaAndBread(BigDecimal teas) {
        StoreFixture.seed();
        SellingData sale = RamStatic.session.sellingData;
        sale.products.add(new Product(StoreFixture.tea, teas));
        sale.products.add(new Product(StoreFixture.bread, BigDecimal.ONE));
        RamStatic.session.recalculateSellingTotals(true);
        return sale;
    }

    private static void tap(ProductDetailFragmentNew detail, int id) {
        detail.requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types a cashier's number and password into the authorisation dialog that is up. */
    private static void authorise(MainActivity main, String jobNumber, String password) {
        Dialog auth = ((DialogFragment) shown(main.getSupportFragmentManager(), AuthDialogFragment.class)).getDialog();
        ((TextView) auth.findViewById(R.id.job_number_tv)).setText(jobNumber);
        ((TextView) auth.findViewById(R.id.password_tv)).setText(password);
        auth.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The last shown fragment of the type, looked for among the screen's fragments and theirs. */
    private static <T extends Fragment> T shown(FragmentManager fragments, Class<T> type) {
        T found = null;
        for (Fragment f : fragments.getFragments()) {
            T inner = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            found = inner != null ? inner : type.isInstance(f) && f.isAdded() ? type.cast(f) : found;
        }
        return found;
    }

    /** Taps the sale's first line on the main screen: its detail opens. */
    private static ProductDetailFragmentNew openLine(MainActivity main, SellingData sale) {
        new ProductDetailNavigator(main).showProductDetail(sale.products.get(0), 0);
        ShadowLooper.idleMainLooper();
        ProductDetailFragmentNew detail = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductDetailFragmentNew) {
                detail = (ProductDetailFragmentNew) f;
            }
        }
        return detail;
    }

    /** Taps the sale's line at the position on the main screen's sale list; the detail of the type opens. */
    private static <T extends Fragment> T tapLine(MainActivity main, int position, Class<T> type) {
        // the cashier's pause after the last tap
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ListView lines = main.findViewById(R.id.sale_ls);
        lines.performItemClick(lines.getAdapter().getView(position, null, lines), position, lines.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
        return shown(main.getSupportFragmentManager(), type);
    }

    /** The keys the main screen hands to the open detail. */
    private static void keys(ProductDetailFragmentNew detail, int... codes) {
        for (int key : codes) {
            detail.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    /** The sale is recomputed off the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 100 && (i == 0 || RamStatic.session.isBusy()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }
}
