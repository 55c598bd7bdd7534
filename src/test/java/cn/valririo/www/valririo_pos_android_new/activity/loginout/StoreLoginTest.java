package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.RamStatic;
import app.db.ProductDao;
import app.net.ApiConfig;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * From the launcher against the cloud stand-in (stubs/cloud, data file store.json): store login with a
 * wrong, then the right password, the first sync, cashier login with a wrong, then the right password,
 * the main screen; then, started again from the launcher, a second cashier login, which resumes the open
 * handover.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLoginTest {
    private CloudStandIn cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void storeLoginSyncCashierLoginMainScreen() throws Exception {
        cloud = CloudStandIn.start();
        ApiConfig.dispatchUrl = cloud.url();
        System.out.println("Cloud stand-in " + cloud.url() + ": store account demostore / store2468, cashier 1001 / 1357");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, waitForStart(welcome)).setup().get();

        // a wrong store password is refused by the cloud and the login screen stays
        type(login, R.id.account_tv, "demostore");
        type(login, R.id.password_tv, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "wrong account password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // the right one: sign-in, the first sync, then the cashier login
        type(login, R.id.password_tv, "store2468");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.login_btn).performClick();
        Intent cashierLogin = waitForStart(login);
        assertEquals(CashierLoginActivity.class.getName(), cashierLogin.getComponent().getClassName());
        SdkProduct juice = null;
        for (SdkProduct p : ProductDao.getInstance().queryByBarcode("6900000000011")) {
            juice = p.getUid() == 1001 ? p : juice;
        }
        assertEquals("Orange Juice 1L", juice.getName());
        assertEquals(0, new BigDecimal("2.50").compareTo(juice.getSellPrice()));
        assertEquals(0, new BigDecimal("40").compareTo(juice.getStock()));

        cashierLogin(cashierLogin, true);
        long handoverId = RamStatic.handover.getId();

        // started again from the launcher, the saved account goes straight to the cashier login
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent cashierAgain = waitForStart(again);
        assertEquals(CashierLoginActivity.class.getName(), cashierAgain.getComponent().getClassName());
        cashierLogin(cashierAgain, false);
        assertEquals(handoverId, RamStatic.handover.getId());
    }

    /** Cashier 1001 logs in with a wrong, then the right password, and reaches the main screen. */
    private void cashierLogin(Intent intent, boolean first) throws Exception {
        CashierLoginActivity cashier = Robolectric.buildActivity(CashierLoginActivity.class, intent).setup().get();
        cashier.onWindowFocusChanged(true);
        type(cashier, R.id.account_tv, "1001");
        type(cashier, R.id.password_tv, "0000");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cashier.findViewById(R.id.login_btn).performClick();
        String error = cashier.getString(R.string.cashier_login_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertNull(shadowOf(cashier).getNextStartedActivity());

        type(cashier, R.id.password_tv, "1357");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cashier.findViewById(R.id.login_btn).performClick();
        if (first) {
            // the first cashier login asks for the main screen's mode: the user confirms it
            waitFor(() -> dialog(cashier, "MainModeSelectFragment") != null);
            dialog(cashier, "MainModeSelectFragment").findViewById(R.id.ok_btn).performClick();
            waitFor(() -> dialog(cashier, "SimpleWarningDialogWithTitleFragment") != null);
            dialog(cashier, "SimpleWarningDialogWithTitleFragment").findViewById(R.id.ok_btn).performClick();
        }
        Intent main = waitForStart(cashier);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(cloud.calls.contains("auth/pad/cashier/signin/"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View dialog(FragmentActivity activity, String name) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                return d != null ? d.getWindow().getDecorView() : f.getView();
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private Intent waitForStart(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; cloud calls: " + cloud.calls);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
