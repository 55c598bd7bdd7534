package testsupport;

import java.math.BigDecimal;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import app.config.RamStatic;
import app.db.CashierDao;
import app.db.CateDb;
import app.db.CategoryDao;
import app.db.DatabaseHelper;
import app.db.ProductDao;
import app.selling.SellingManager;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

/**
 * A small store behind the login, for tests: a cashier, two categories, products 10.00 / 3.50 /
 * a weighed 12.80 per kg in the local DB, and the session the cashier login leaves behind.
 */
public final class StoreFixture {
    public static final String TEA = "6900000000011", BREAD = "6900000000028", CHEESE = "6900000000035";
    public static SdkCashier cashier;
    public static SdkProduct tea, bread, cheese;

    private StoreFixture() {
    }

    /** For a test's @Rule: empties the tables afterwards (the database stays open for the whole run), so no rows reach the next test. */
    public static TestRule clearsAfter() {
        return new ExternalResource() {
            @Override
            protected void after() {
                DatabaseHelper.clearAll();
            }
        };
    }

    public static void seed() {
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
        DatabaseHelper.open(0);
        DatabaseHelper.clearAll();
        // prices are stored at the places the settings give (3.50, not 4)
        config.AppSettings.decimalPlaces = 2;
        cashier = new SdkCashier(1, null, "1001", "1", "Ann", "", 1, 1, 1, "", "");
        CashierDao.getInstance().insert(cashier);
        SdkCategory drinks = new SdkCategory(11, "Drinks"), deli = new SdkCategory(12, "Deli");
        for (SdkCategory category : new SdkCategory[]{drinks, deli}) {
            category.setEnable(1);
            CategoryDao.getInstance().insertCategory(category);
        }
        tea = product(101, drinks, "Tea", TEA, "10.00");
        bread = product(102, deli, "Bread", BREAD, "3.50");
        cheese = product(103, deli, "Cheese", CHEESE, "12.80");
        SyncCate weighed = new SyncCate();
        weighed.setUserId(0);
        weighed.setProductUid(cheese.getUid());
        weighed.setIsWeighing(1);
        CateDb.getInstance().insertCate(weighed);

        ValririoAccount account = new ValririoAccount();
        account.setAccount("store1");
        account.setPassword("secret");
        ValririoTocken token = new ValririoTocken();
        token.setAccessToken("token1");
        account.setValririoTocken(token);
        RamStatic.valririoAccount = account;
        ManagerApp.restoreAccount();
        RamStatic.sdkUser = new SdkUser(1);
        RamStatic.setSession(new SellingManager());
        RamStatic.cashierData = new CashierData(cashier);
    }

    /** The member: level Gold (95%), sent by the cloud with the member's record. */
    public static SdkCustomer member() {
        SdkCustomerCategory gold = new SdkCustomerCategory(2);
        gold.setName("Gold");
        gold.setDiscount(new BigDecimal("95"));
        SdkCustomer member = new SdkCustomer(501);
        member.setNumber("8001");
        member.setName("Bea");
        member.setTel("13800000000");
        member.setEnable(1);
        member.setMoney(new BigDecimal("50"));
        member.setPoint(BigDecimal.ZERO);
        member.setDiscount(new BigDecimal("100"));
        member.setSdkCustomerCategory(gold);
        return member;
    }

    private static SdkProduct product(long uid, SdkCategory category, String name, String barcode, String price) {
        BigDecimal sell = new BigDecimal(price);
        SdkProduct product = new SdkProduct(uid, category, null, null, name, barcode, BigDecimal.ONE, sell,
                new BigDecimal("100"), null, null, name.toLowerCase(), sell, sell, "", 0, "", "", "", "", 1, 1, 1, "", 1, "", "");
        ProductDao.getInstance().insertProduct(product, 0, false);
        return product;
    }

    /** The cashier's shift as the cashier login opens it, with the store options row where the sync puts it (every number 0), loaded as the app loads it. */
    public static void openShift() {
        StringBuilder option = new StringBuilder("{\"userId\":1");
        for (String name : new String[]{"amountExchangePoint", "pointExchangeAmount", "populateFromStore", "weeklySalesTarget",
                "selectedTicketPrinterTemplate", "barcodeProductPoint", "stockBelowZero", "balanceKeepWindow", "balanceWipeZeroJiao",
                "balanceWipeZeroFen", "balanceRoundingYuan", "balanceRoundingJiao", "balanceRoundingFen", "webOrderRewarning",
                "customerPayAuth", "customerPaidSendSms", "shareCustomer", "customerRechargeToHeadquarter", "taxFeeRate",
                "serviceFeeRate", "balanceWipeMode"}) {
            option.append(",\"").append(name).append("\":0");
        }
        app.db.UserOptionDao.getInstance().save(new com.google.gson.Gson().fromJson(option + "}", cn.garravan.valririo.sync.entity.SyncUserOption.class));
        config.AppSettings.loadUserOptions();
        long handoverId = app.db.TableHandover.getInstance().insertHandover(0, "2026-12-15 08:00:00");
        RamStatic.handover = app.db.TableHandover.getInstance().queryHandovers("id=?", new String[]{"" + handoverId}).get(0);
        CashierData.saveCashierData(handoverId, 0);
    }

    /** A scanner on the sale screen types the code, then Enter; returns once the basket is recalculated in the background. */
    public static void scan(android.app.Activity main, String code) throws InterruptedException {
        for (char c : (code + "\n").toCharArray()) {
            int keyCode = c == '\n' ? android.view.KeyEvent.KEYCODE_ENTER : android.view.KeyEvent.KEYCODE_0 + (c - '0');
            long now = android.os.SystemClock.uptimeMillis();
            // device 1: a physical scanner, not an injected key
            main.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, keyCode, 0, 0, 1, 0));
            main.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_UP, keyCode, 0, 0, 1, 0));
        }
        for (int i = 0; i < 10 || SellingManager.delayedRecalcRunning && i < 200; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The click guard keeps the last clicks of earlier tests, whose clocks may have run further. */
    public static void clearClickGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field clicks = cn.valririo.www.util.ClickGuard.class.getDeclaredField("lastClickTimes");
        clicks.setAccessible(true);
        ((java.util.Map<?, ?>) clicks.get(null)).clear();
    }
}
