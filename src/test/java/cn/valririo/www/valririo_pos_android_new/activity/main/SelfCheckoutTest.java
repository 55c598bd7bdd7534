package cn.valririo.www.valririo_pos_android_new.activity.main;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.config.DeviceUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** On the self-checkout screen two scanned products show their total. */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckoutTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void twoScannedProductsShowTheirTotal() throws InterruptedException {
        StoreFixture.seed();
        // the setting the screen asks for before it sells
        config.AppSettings.enableFaceRecognition = true;
        SelfMainActivity self = Robolectric.buildActivity(SelfMainActivity.class).setup().get();
        scan(self, StoreFixture.TEA, 2);
        scan(self, StoreFixture.BREAD, 1);
        assertEquals(2, RamStatic.session.sellingData.products.size());
        assertEquals(DeviceUtil.currencySymbol + "13.5", ((TextView) self.findViewById(R.id.amount_tv)).getText().toString());
    }

    /** A scale label in format 1 (FFWWWWWEEEEEC, amount in cents) for 19.20 of Cheese (PLU 2200035) at 12.80 a kg sells 1.5 kg. */
    @Test
    public void aScaleLabelSellsItsAmountInCents() throws InterruptedException {
        StoreFixture.seed();
        config.AppSettings.enableFaceRecognition = true;
        settings.AppSettings.setScaleBarcodeType(1);
        cn.valririo.www.app.ManagerApp.restoreAccount();
        // the self screen looks the label's first seven digits up as the barcode
        app.db.DatabaseHelper.getDatabase().execSQL("UPDATE product SET barcode=? WHERE uid=?", new Object[]{"2200035", 103});
        cn.valririo.www.util.ClickGuard.reset();
        SelfMainActivity self = Robolectric.buildActivity(SelfMainActivity.class).setup().get();
        scan(self, "2200035019200", 1);
        assertEquals(1, RamStatic.session.sellingData.products.size());
        assertEquals(0, new java.math.BigDecimal("1.5").compareTo(RamStatic.session.sellingData.products.get(0).getQty()));
    }

    /** In staff-card mode a customer who scans an alipay code and cancels the pay confirmation can scan another product. */
    @Test
    public void cancellingThePayConfirmationLetsTheNextScanSell() throws InterruptedException {
        StoreFixture.seed();
        config.AppSettings.enableFaceRecognition = true;
        String appType = config.AppSettings.appType;
        config.AppSettings.appType = "sinochemoil";
        // earlier tests' scans, on a clock that ran further, would make these look like a double scan
        cn.valririo.www.util.ClickGuard.reset();
        // the confirmation is spoken through Robolectric's media player, which needs its clip's length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        try {
            // the store's alipay in-store method and its customer-side switch, as the sync stores them
            app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO paymentswitch (payMethod, payMethodCode, enable) VALUES (?, ?, ?)", new Object[]{"alipayInStore", 11, 1});
            app.db.DatabaseHelper.getDatabase().execSQL("INSERT INTO userFixedPayMethod (userId, code, name, showInClient, enable) VALUES (?, ?, ?, ?, ?)", new Object[]{1, 11, "Alipay", 1, 1});
            RamStatic.reloadPayMethods();
            SelfMainActivity self = Robolectric.buildActivity(SelfMainActivity.class).setup().get();
            scan(self, StoreFixture.TEA, 1);
            scan(self, "280000000000000001", 1);
            CommDialogFragment confirm = (CommDialogFragment) self.getSupportFragmentManager().findFragmentByTag(CommDialogFragment.class.getName());
            confirm.getDialog().findViewById(R.id.btn_neg).performClick();
            scan(self, StoreFixture.BREAD, 1);
            assertEquals(2, RamStatic.session.sellingData.products.size());
        } finally {
            config.AppSettings.appType = appType;
        }
    }

    /** The scanner types the code and Enter; a scanner that sends Enter twice at once adds the product once. */
    private static void scan(SelfMainActivity self, String code, int enters) throws InterruptedException {
        EditText input = self.findViewById(R.id.keyword_et);
        input.setText(code);
        for (int i = 0; i < enters; i++) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
