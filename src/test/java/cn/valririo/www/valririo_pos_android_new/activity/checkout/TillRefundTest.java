/*
 * Runs a whole refund sale on the main screen under Robolectric and checks what is saved in the
 * local database. The test seeds the store, opens a shift, sets up the printer and grants the
 * cashier one right. It then switches to refund mode, scans two products, checks out and confirms
 * the pay screen. Finally it polls the ticket table until a row appears and compares the ticket
 * and its items.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.config.PrinterSetup;
import app.db.DatabaseHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/** In the till's refund mode (menu "product back", code 2) two scanned products are given back in cash as one refund ticket. */
@RunWith(RobolectricTestRunner.class)
public class TillRefundTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void scannedReturnsAreRefundedInCash() throws Exception {
        StoreFixture.seed();
        StoreFixture.openShift();
        PrinterSetup.initPrinterConfig();
        // the cashier may enter refund mode
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(1L, StoreFixture.cashier,
                new SdkAuth(StoreFixture.cashier.getRefundModeAuth(), "refund"), 1, null, null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the work that setup posted to the main looper run before the action code is
        // handled.
        ShadowLooper.idleMainLooper();
        main.handleActionCode(2);
        StoreFixture.scan(main, StoreFixture.TEA);
        StoreFixture.scan(main, StoreFixture.BREAD);
        main.findViewById(R.id.checkout_ll).performClick();
        ShadowLooper.idleMainLooper();
        PayFragment pay = (PayFragment) main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
        pay.getView().findViewById(R.id.ok_btn).performClick();

        String ticket = null;
        // The loop tries up to 100 rounds. Each round moves the looper clock 1 s and sleeps 100
        // ms, so it waits about 10 s of real time; if no row appears, ticket stays null and the
        // assertion fails.
        for (int i = 0; i < 100 && ticket == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            // The two columns are joined with a space so one assertEquals checks both of them. On
            // an empty table moveToFirst is false and the result stays null.
            try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT totalAmount || ' ' || refund FROM ticket", null)) {
                ticket = c.moveToFirst() ? c.getString(0) : null;
            }
        }
        assertEquals("13.5 1", ticket);
        StringBuilder items = new StringBuilder();
        // Ordering by id makes the joined string stable, so the items are compared in scan order:
        // Tea, then Bread.
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT name, quantity FROM ticketitem ORDER BY id", null)) {
            while (c.moveToNext()) {
                items.append(c.getString(0)).append(' ').append(c.getString(1)).append(';');
            }
        }
        assertEquals("Tea 1;Bread 1;", items.toString());
    }
}
