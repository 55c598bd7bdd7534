package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.RamStatic;
import app.db.CashierDao;
import app.db.TableHandover;
import app.handover.ShiftHandover;
import app.log.DataUploader;
import app.log.PrinterManager;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CashierListData;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutTest;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/**
 * The end of a shift behind a logged-in cashier, against the cloud stand-in: the handover, the blind handover
 * with its slip, and the handover kept offline that the uploader sends later (the daily statement: StoreLoginTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftEndTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();
    private CloudStandIn cloud;
    private ActivityController<MainActivity> screen;

    @Before
    public void cashierOnShift() throws Exception {
        StoreFixture.seed();
        cloud = CloudSession.signedIn();
        RamStatic.cashierData.setLoginDatetime("2026-12-15 08:00:00");
        long handoverId = TableHandover.getInstance().insertHandover(0, "2026-12-15 08:00:00");
        RamStatic.handover = TableHandover.getInstance().queryHandovers("id=?", new String[]{"" + handoverId}).get(0);
        CashierData.saveCashierData(handoverId, 0);
        TableHandover.getInstance().updateStatus(handoverId, 1); // the login went up with the cashier login
    }

    @After
    public void stopCloud() {
        cloud.stop();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        PrinterManager.getInstance().stop();
        PrinterManager.getInstance().getPrinters().clear();
    }

    @Test
    public void handoverIsUploadedAndEndsTheShift() throws Exception {
        HandoverActivity handover = Robolectric.buildActivity(HandoverActivity.class).setup().get();
        // a hung order is still open: no handover
        RamStatic.hangReceipts = new ArrayList<>();
        RamStatic.hangReceipts.add(new HangReceipt());
        handover.findViewById(R.id.handover_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cloud.records("handovers").size() == 0);
        ((DialogFragment) handover.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("WarningDialogFragment")).findFirst().get()).dismiss();

        RamStatic.hangReceipts.clear();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        handover.findViewById(R.id.handover_btn).performClick();
        waitFor(handover::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(handover).getResultCode());
        JsonObject sent = cloud.records("handovers").get(0).getAsJsonObject();
        assertEquals(1, sent.get("cashierUid").getAsLong());
        assertEquals("2026-12-15 08:00:00", sent.get("startDatetime").getAsString());
    }

    @Test
    public void handoverKeptOfflineIsUploadedLaterAndMarkedSent() throws Exception {
        ShiftHandover.handOverShift("handover", "2026-12-15 17:00:00", "", StoreFixture.cashier);
        DataUploader uploader = new DataUploader();
        uploader.start();
        waitFor(() -> TableHandover.getInstance().queryHandovers("status=?", new String[]{"0"}).isEmpty());
        uploader.stop();
        assertEquals("2026-12-15 17:00:00", cloud.records("handovers").get(0).getAsJsonObject().get("endDatetime").getAsString());
    }

    @Test
    public void handoverKeptOfflineIsUploadedAfterItsCashierIsRemoved() throws Exception {
        ShiftHandover.handOverShift("handover", "2026-12-15 17:00:00", "", StoreFixture.cashier);
        // the cashier is removed (by a sync) before the uploader sends the handover
        CashierDao.getInstance().delete(StoreFixture.cashier);
        DataUploader uploader = new DataUploader();
        uploader.start();
        waitFor(() -> TableHandover.getInstance().queryHandovers("status=?", new String[]{"0"}).isEmpty());
        uploader.stop();
        assertEquals("2026-12-15 17:00:00", cloud.records("handovers").get(0).getAsJsonObject().get("endDatetime").getAsString());
    }

    @Test
    public void blindHandoverSendsTheCountedCashAndPrintsTheSlip() throws Exception {
        // the cashier counts the cash blind (right 1382324675028873891); the slip prints then with autoPrintShift, stored nowhere
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>(List.of(new SdkCashierAuth(1L, StoreFixture.cashier,
                new SdkAuth(1382324675028873891L, "blind handover"), 1, null, null))));
        config.AppSettings.autoPrintShift = true;
        try (ServerSocket printer = CheckoutTest.printerPort()) {
            MainActivity main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
            PrinterManager.getInstance().start();
            main.handleActionCode(0);
            ShadowLooper.idleMainLooper();
            View pad = ((DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass().getSimpleName().equals("BlindHandoverDialogFragment")).findFirst().get()).getDialog().getWindow().getDecorView();
            // nothing counted yet: asked for the cash
            pad.findViewById(R.id.ok_btn).performClick();
            assertEquals(main.getString(R.string.input_cash), ShadowToast.getTextOfLatestToast());
            for (int key : new int[]{R.id.num_1, R.id.num_2, R.id.num_0, R.id.num_dot, R.id.num_5, R.id.ok_btn}) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                pad.findViewById(key).performClick();
            }
            waitFor(main::isFinishing);
            JsonObject counted = cloud.records("handovers").get(0).getAsJsonObject().getAsJsonArray("cashierInputAmount").get(0).getAsJsonObject();
            assertEquals("120.5", counted.get("inputAmount").getAsString());
            // the handover slip: the drawer pulse (ESC p), then one ESC/POS job, the cut last
            String slip = new String(CheckoutTest.printed(printer, "\u001dV\u0000"), java.nio.charset.StandardCharsets.ISO_8859_1);
            assertTrue(slip, slip.startsWith("\u001bp") && slip.contains("\u001b@") && slip.endsWith("\u001dV\u0000"));
        } finally {
            config.AppSettings.autoPrintShift = false;
        }
    }

    @Test
    public void shiftCopyForTheSlipKeepsTheCreditTotal() {
        RamStatic.cashierData.setCreditAmount(new BigDecimal("12.50"));
        assertEquals(new BigDecimal("12.50"), RamStatic.cashierData.deepCopy().getCreditAmount());
    }

    /** A store with fewer than four pay methods: the handover screen opens and lists them with their sales. */
    @Test
    public void handoverScreenOfAStoreWithThreePayMethodsListsItsSales() {
        List<CashierTicketPayment> payments = RamStatic.cashierData.getCashierTicketPayments();
        RamStatic.cashierData.setCashierTicketPayments(new ArrayList<>(payments.subList(0, 3)));
        ActivityController<HandoverActivity> handover = Robolectric.buildActivity(HandoverActivity.class).setup();
        ListView sales = handover.get().findViewById(R.id.amount_ls);
        assertEquals(3, sales.getAdapter().getCount());
        assertEquals(payments.get(0).getSdkCustomerPayMethod().getDisplayName(), ((CashierListData) sales.getAdapter().getItem(0)).getName());
        handover.pause().stop().destroy();
    }

    /** Waits, handing on the cloud's answers (delivered on the main thread), until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; cloud calls: " + cloud.calls);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
