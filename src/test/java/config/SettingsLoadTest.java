/*
 * Checks that values written through settings.AppSettings setters are picked up by
 * config.AppSettings.loadSettings() and then seen by price storage, scale barcode lookup, the main
 * bar and reminder state, and the pay settings page. Before each test the database and
 * OptionsStore are opened and an account with user id 1 and a new selling session are placed in
 * RamStatic. Each test writes a setting, reloads, and checks the effect.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.adapter.ScaleProductResolver;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.ProductDao;
import app.db.VipUserDao;
import app.selling.SellingManager;
import app.settings.OptionsStore;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PaySettingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkVipUser;

/** Settings a screen stores come back through the start-up load (AppSettings.loadSettings) to the jobs that read them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoadTest {

    /**
     * A new SellingManager is set as the session before every test, so no sale state carries over
     * from the one before.
     */
    @Before
    public void loggedIn() {
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
        DatabaseHelper.open(0);
        OptionsStore.init(RuntimeEnvironment.getApplication());
        ValririoAccount account = new ValririoAccount();
        account.setUserId(1);
        RamStatic.valririoAccount = account;
        RamStatic.setSession(new SellingManager());
    }

    /**
     * Every test saves its product under uid 7, the uid the price query reads back.
     */
    private static SdkProduct saveProduct(String barcode, String price) {
        SdkProduct product = new SdkProduct();
        product.setUid(7L);
        product.setName("apples");
        product.setBarcode(barcode);
        product.setSellPrice(new BigDecimal(price));
        product.setEnable(1);
        ProductDao.getInstance().insertProduct(product, 0, false);
        return product;
    }

    @Test
    public void pricesKeepTheirDecimalsAcrossARestart() {
        settings.AppSettings.setScaleDigitType(0); // the general settings screen's save
        // Zeroed before the load, so any value afterwards comes from loadSettings and not from an
        // earlier test in this process.
        AppSettings.decimalPlaces = 0; // a new process
        AppSettings.loadSettings();
        saveProduct("690001", "3.50");
        try (Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT sellPrice FROM product WHERE uid=7", null)) {
            cursor.moveToFirst();
            // compareTo ignores scale, so 3.5 and 3.50 both pass, while a price rounded to 3 or 4
            // fails.
            assertEquals(0, new BigDecimal("3.50").compareTo(new BigDecimal(cursor.getString(0))));
        }
    }

    @Test
    public void weighedBarcodeIsReadWithTheFormatTheDeviceScreenStores() {
        settings.AppSettings.setScaleBarcodeType(1); // FFWWWWWEEEEEC, as the device screen saves the picked row
        AppSettings.loadSettings();
        saveProduct("12345", "10");
        // a 13-digit format takes no 18-digit code: without the stored format the scan went on as a weighed code
        assertNull(new ScaleProductResolver(null).searchByBarcode("221234501234512345"));
    }

    @Test
    public void saleBarAndServiceExpiryReminderComeFromTheirStores() {
        SdkVipUser service = new SdkVipUser(); // the synced service that runs out in three days
        service.setVipTypeNumber(104);
        service.setEndDatetime(DateUtil.getDateTimeAfterDays(3));
        VipUserDao.getInstance().insertUser(service);
        AppSettings.loadSettings();
        assertTrue(AppSettings.isServiceExpireEnabled());
        // selectedPrinterIds must equal the main bar menus stored for the stored menu style and be
        // non-empty, so loadSettings fills it from that store.
        assertEquals(settings.AppSettings.getMainBarMenus(settings.AppSettings.getMainBarMenuStyle()), AppSettings.selectedPrinterIds);
        assertTrue(AppSettings.selectedPrinterIds.size() > 0);
    }

    @Test
    public void paySettingsOpenedFromThePayScreenShowAndKeepWhatIsStored() {
        settings.AppSettings.setCombinePayChange(true); // stored by an earlier visit
        AppSettings.loadSettings();
        // Opened with an explicit intent; both check boxes must show checked, the second without
        // any setter called in this test.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PaySettingActivity.class);
        PaySettingActivity page = Robolectric.buildActivity(PaySettingActivity.class, open).setup().get();
        assertTrue(((CheckBox) page.findViewById(R.id.combine_pay_change_cb)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.customer_balance_not_enough_warning_cb)).isChecked());
        // Closing the page must write the boxes back, so both flags still read true after the
        // click.
        page.findViewById(R.id.close_tv).performClick();
        assertTrue(settings.AppSettings.isCombinePayChange());
        assertTrue(settings.AppSettings.isCustomerBalanceNotEnoughWarning());
    }
}
