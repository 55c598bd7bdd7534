package app.evvovel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.RestaurantAreaDao;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragmentV2;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder.ScanningCodeTakeOrderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Group-buy coupons at a table, behind a logged-in cashier, from the table board. */
@RunWith(RobolectricTestRunner.class)
public class TableCouponTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();
    private CloudStandIn cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /**
     * A paid table's history appends by scanning a guest's group-buy voucher: its two coupon codes are
     * checked, each consumed at the platform, used and kept on the sale, and their dish (Tea, at half price with the coupon) goes on the order twice;
     * confirm takes the order on to the table's order taking.
     */
    @Test
    public void scannedVoucherPutsItsDishOnTheTable() throws Exception {
        StoreFixture.seed();
        cloud = CloudSession.signedIn();
        cn.valririo.www.app.ManagerApp.restoreAccount();
        cn.valririo.www.util.ClickGuard.reset();
        config.AppSettings.attributePackages = "valririoFood";
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name, areaType, sortNo) VALUES (31, 'Hall', 0, 1)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantTable (uid, restaurantAreaUid, number, name, enable, tableOrder)"
                + " VALUES (43, 31, 'T3', 'Window 3', 1, 3)", new Object[0]);
        TableStatus status = new TableStatus();
        status.setUid(72);
        status.setGroupUid(72);
        status.setTableUid(43);
        status.setPeopleCount(2);
        status.setStatus(TableInStatus.ToBeCleared);
        status.setCreatedDateTime("2026-12-15 12:00:00.000");
        app.dao.TableStatusDao.getInstance().insertStatus(status);
        RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", new String[]{"0"});
        // the voucher's coupon as the sync stores it: Tea at half price
        cn.valririo.www.vo.SdkPromotionCoupon coupon = new cn.valririo.www.vo.SdkPromotionCoupon();
        coupon.setUid(7401);
        coupon.setName("Tea voucher");
        coupon.setEnable(1);
        coupon.setStartDate("2020-01-01 00:00:00");
        coupon.setEndDate("2099-12-31 23:59:59");
        app.db.PromotionCouponTable.getInstance().insertCoupon(coupon);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionrule (uid, userId, type, enable, useType, promotionCouponUid, name, startDatetime, endDatetime, enjoyCustomerDiscount)"
                + " VALUES (7501, 1, 'PromotionProductDiscount', 1, 1, 7401, 'Tea half price', '2020-01-01 00:00:00', '2099-12-31 23:59:59', 0)", new Object[0]);
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionproductdiscount (uid, userId, productUid, discount, promotionRuleUid) VALUES (7511, 1, "
                + StoreFixture.tea.getUid() + ", 50, 7501)", new Object[0]);
        RamStatic.promotionCoupons = app.db.PromotionCouponTable.getInstance().queryCouponsWhere(null, null);

        EvvoVelMainActivity main = Robolectric.buildActivity(EvvoVelMainActivity.class, new Intent()).setup().get();
        View board = main.getWindow().getDecorView();
        RestaurantTest.waitFor(() -> RestaurantTest.texts(board).contains("Window 3"));
        RestaurantTest.click(RestaurantTest.findText(board, "Window 3"));
        SimpleWarningDialogFragmentV2 asked = (SimpleWarningDialogFragmentV2) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SimpleWarningDialogFragmentV2).findFirst().get();
        RestaurantTest.click(asked.getDialog().findViewById(R.id.second_btn));
        HistoryOrderActivityNew history = Robolectric.buildActivity(HistoryOrderActivityNew.class, RestaurantTest.waitForStart(main)).setup().get();
        RestaurantTest.click(history.findViewById(R.id.hang_add_btn));
        WarningDialogFragment append = (WarningDialogFragment) history.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WarningDialogFragment).findFirst().get();
        // the button offering scan-code ordering
        RestaurantTest.click(append.getDialog().findViewById(R.id.cancel_btn));
        ScanningCodeTakeOrderFragment scan = (ScanningCodeTakeOrderFragment) history.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScanningCodeTakeOrderFragment).findFirst().get();

        View orderPanel = ((ViewGroup) scan.getView()).getChildAt(0), dishPanel = ((ViewGroup) scan.getView()).getChildAt(1);
        ((EditText) orderPanel.findViewById(R.id.order_coupon_et)).setText("880012345678");
        RestaurantTest.click(orderPanel.findViewById(R.id.check_btn));
        RestaurantTest.waitFor(() -> dishPanel.getVisibility() == View.VISIBLE);
        // both coupons of the voucher (the most offered)
        RestaurantTest.click(dishPanel.findViewById(R.id.confirm_btn));
        RestaurantTest.waitFor(() -> !RamStatic.session.sellingData.products.isEmpty());

        assertEquals("Tea", RamStatic.session.sellingData.products.get(0).getSdkProduct().getName());
        assertEquals(2, RamStatic.session.sellingData.products.get(0).getQty().intValue());
        // each consumed code is on the sale
        assertEquals(2, RamStatic.session.sellingData.customerCoupons.size());
        assertEquals("GB-7401-1", RamStatic.session.sellingData.customerCoupons.get(0).getCode());
        assertEquals("GB-7401-2", RamStatic.session.sellingData.customerCoupons.get(1).getCode());
        // two Teas (10.00) at the coupons' half price
        assertEquals(new java.math.BigDecimal("10.00"), RamStatic.session.sellingData.amount);
        for (JsonElement code : cloud.groupBuyCoupons()) {
            assertEquals(1, code.getAsJsonObject().get("used").getAsInt());
            // each code is used on the session's ticket uid; no pay screen has made one yet (README)
            assertEquals(0L, code.getAsJsonObject().get("ticketUid").getAsLong());
        }
        // confirm prints the order and takes it on to the table's order taking (whose hang goes to the host)
        RestaurantTest.click(orderPanel.findViewById(R.id.confirm_btn));
        assertEquals(43L, ((cn.valririo.www.vo.SdkRestaurantTable) RestaurantTest.waitForStart(history).getSerializableExtra("argu_table")).getUid());
    }
}
