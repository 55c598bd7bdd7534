package app.pendingorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import testsupport.StoreFixture;

/** The payments of a table order, as the host's copies of the order replace them on this terminal. */
@RunWith(RobolectricTestRunner.class)
public class PendingOrderPaymentsTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    /**
     * Order 81 holds a 5.00 payment; the host's next copy of it carries a payment that cannot be stored (its uid is
     * still held by order 82's copy), so order 81 keeps the 5.00 payment it had.
     */
    @Test
    public void paymentsThatCannotBeStoredLeaveTheOldOnes() {
        StoreFixture.seed();
        PendingOrderPaymentDao payments = PendingOrderPaymentDao.getInstance();
        assertTrue(payments.insertAll(Arrays.asList(payment(201, 81, "5.00"), payment(202, 82, "3.00"))));

        assertFalse(payments.deleteByPendingOrderUid(81, Arrays.asList(payment(203, 81, "5.00"), payment(202, 81, "3.00"))));

        List<PendingOrderPayment> kept = payments.query("pendingOrderUid=?", new String[]{"81"});
        assertEquals(1, kept.size());
        assertEquals(201L, kept.get(0).getUid());
    }

    private static PendingOrderPayment payment(long uid, long orderUid, String amount) {
        PendingOrderPayment payment = new PendingOrderPayment();
        payment.setUid(uid);
        payment.setPendingOrderUid(orderUid);
        payment.setPayMethodCode(1);
        payment.setPayMethod("Cash");
        payment.setAmount(new BigDecimal(amount));
        return payment;
    }
}
