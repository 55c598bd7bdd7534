/*
 * Builds a logged-in state directly in RamStatic and the DAOs: an account, a cashier with the
 * refund-mode auth, one category and one product. It then opens MainActivity with closed-port
 * cloud calls and drives it by taps, action codes and key events. Menu and codes 15, 17 and 21 are
 * checked by the next started activity. Code 104 is checked by the dialog's message, the typed
 * barcode by the product in the session, and code 2 by the session mode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.db.CategoryDao;
import app.db.ProductDao;
import app.net.ApiConfig;
import app.selling.SellingManager;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.menu.MenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.message.MessageCenterActivity;
import cn.valririo.www.valririo_pos_android_new.activity.pet.PetAreaActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

/** Behind a logged-in cashier the sale bar's Menu and the main screen's menu codes open what their labels name, and a scanned code then Enter sells the product. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuCodesTest {

    @Test
    public void menuCodesOpenTheirScreensAndScannerAddsTheProduct() {
        ValririoAccount account = new ValririoAccount();
        account.setAccount("store1");
        account.setPassword("secret");
        account.setValririoTocken(new ValririoTocken());
        RamStatic.valririoAccount = account;
        // The account is set before restoreAccount and before the new SellingManager session,
        // which the screen reads at setup.
        ManagerApp.restoreAccount();
        RamStatic.setSession(new SellingManager());
        // cloud calls of the screen go to a closed port on this machine
        ApiConfig.baseUrl = "http://127.0.0.1:9/";
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setSdkCashierAuths(new ArrayList<>());
        // the cashier may enter refund mode (menu code 2)
        cashier.getSdkCashierAuths().add(new SdkCashierAuth(1L, cashier, new SdkAuth(cashier.getRefundModeAuth(), "refund"), 1, null, null));
        RamStatic.cashierData = new CashierData(cashier);
        // Category 11 exists before product 21 refers to it through categoryUid.
        CategoryDao.getInstance().insertCategory(new SdkCategory(11L, "Drinks"));
        SdkProduct product = new SdkProduct(21L);
        product.setName("Water");
        product.setBarcode("6901234");
        product.setCategoryUid(11L);
        product.setSellPrice(new BigDecimal("2.50"));
        product.setStock(new BigDecimal("10"));
        product.setIsPoint(1);
        product.setEnable(1);
        ProductDao.getInstance().insertProduct(product, 0, false);

        // the sale screen opens in the stored sale mode
        config.AppSettings.savedMode = 1;
        // savedMode 1 is set before setup, so the screen opens in that mode.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();

        // the sale bar's first item, Menu, opens the function menu
        ((RecyclerView) main.findViewById(R.id.menu_rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity consumes each intent, so every assert sees only the activity its
        // own action just started.
        assertEquals(MenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.handleActionCode(15);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.handleActionCode(17);
        assertEquals(LabelPrintMenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.handleActionCode(21);
        assertEquals(PetAreaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // unattended mode 2 (cashier) is shown with its hint
        config.AppSettings.unattendedMode = 2;
        // The dialog is looked up by its class name as the tag, and its msg argument must contain
        // the cashier hint.
        main.handleActionCode(104);
        ShadowLooper.idleMainLooper();
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(SimpleWarningDialogFragment.class.getName());
        assertTrue(shown.getArguments().getString("msg").contains(main.getString(R.string.unattend_mode_cashier_hint)));

        // a scanner types the code, then Enter
        for (char c : "6901234".toCharArray()) {
            // Digit keycodes are consecutive, so '6' gives KEYCODE_0 + 6, which is KEYCODE_6.
            key(main, KeyEvent.KEYCODE_0 + (c - '0'));
        }
        key(main, KeyEvent.KEYCODE_ENTER);
        // 200 ms of looper time lets delayed handling of the typed code run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, RamStatic.session.sellingData.products.size());
        assertEquals(21L, RamStatic.session.sellingData.products.get(0).getSdkProduct().getUid());

        // the refund entry switches the sale screen to refund mode
        RamStatic.session.resetSelling(false, "test");
        // The session is reset first, so the mode asserted is the one code 2 sets.
        main.handleActionCode(2);
        assertEquals(2, RamStatic.session.mode);
    }

    private static void key(MainActivity main, int keyCode) {
        long now = SystemClock.uptimeMillis();
        // device 1: a physical scanner, not an injected key
        main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 1, 0));
        // Down and up carry the same time, so each pair reads as one quick keypress.
        main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0, 1, 0));
    }
}
