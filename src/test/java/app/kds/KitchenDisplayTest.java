package app.kds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.main.SellOutActivity;
import testsupport.StoreFixture;

/** Kitchen display jobs behind a logged-in cashier, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KitchenDisplayTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    /** The sold-out screen lists the store's categories and products; a counted stock is sent and shown; set to 0 and restored. */
    @Test
    public void soldOutScreenSetsACountedStock() throws Exception {
        StoreFixture.seed();
        config.AppSettings.attributePackages = "kdsV2Valririo";
        CloudStandIn cloud = CloudSession.signedIn();
        try {
            SellOutActivity screen = Robolectric.buildActivity(SellOutActivity.class, new Intent()).setup().get();
            screen.onWindowFocusChanged(true);
            RecyclerView categories = screen.findViewById(R.id.category_rv), products = screen.findViewById(R.id.product_rv);
            // The adapters fill after setup, so the counts are polled rather than read once. The
            // seeded store gives two categories, and Drinks gives two products.
            waitFor(() -> categories.getAdapter().getItemCount() == 2);
            layout(categories);
            findText(categories, "Drinks").performClick();
            waitFor(() -> products.getAdapter().getItemCount() == 2);
            layout(products);
            assertTrue(texts(products).contains("Sparkling Water"));

            findText(products, "Sparkling Water").performClick();
            Dialog detail = ShadowDialog.getLatestDialog();
            // 1 . . 5: the second point is ignored
            for (int key : new int[]{R.id.num_1, R.id.num_dot, R.id.num_dot, R.id.num_5}) {
                detail.findViewById(key).performClick();
            }
            assertEquals("1.5", ((TextView) detail.findViewById(R.id.input_tv)).getText().toString());
            detail.findViewById(R.id.ok_tv).performClick();
            waitFor(() -> !detail.isShowing());
            JsonObject product = cloud.table("SyncProduct").get(1).getAsJsonObject();
            assertEquals("Sparkling Water", product.get("name").getAsString());
            // BigDecimal.compareTo ignores scale, so a stored 1.5 or 1.50 both pass.
            assertEquals(0, new java.math.BigDecimal("1.5").compareTo(product.get("stock").getAsBigDecimal()));
            // Each stock change adds one sellClearDetails record, so indexes 1 and 2 below belong
            // to the second and third changes.
            assertEquals(1, cloud.records("sellClearDetails").size());
            // the list is read again and shows the new stock
            waitFor(() -> {
                layout(products);
                return texts(products).contains("1.5");
            });

            // "set zero" (after a 7) sells it out in the cloud and lists stock 0; once the store's sync marks it sold
            // out here, the list says so and the dialog's cancel restores it
            findText(products, "Sparkling Water").performClick();
            Dialog zero = ShadowDialog.getLatestDialog();
            // While the product is not sold out, the cancel button is invisible. It is clicked
            // later, once sold out, to restore the product.
            assertEquals(View.INVISIBLE, zero.findViewById(R.id.cancel_tv).getVisibility());
            zero.findViewById(R.id.num_7).performClick();
            zero.findViewById(R.id.num_set_zero).performClick();
            zero.findViewById(R.id.ok_tv).performClick();
            waitFor(() -> !zero.isShowing());
            // signum is 0 for a zero of any scale.
            assertEquals(0, product.get("stock").getAsBigDecimal().signum());
            assertEquals(1, product.get("sellState").getAsInt());
            // Setting zero is recorded with optType 1, and restoring is recorded with optType 2.
            assertEquals(1, cloud.records("sellClearDetails").get(1).getAsJsonObject().get("optType").getAsInt());
            waitFor(() -> {
                layout(products);
                return texts(findText(products, "Sparkling Water")).contains(screen.getString(R.string.product_stock, "0"));
            });

            cn.garravan.valririo.sync.entity.SyncCate soldOut = new cn.garravan.valririo.sync.entity.SyncCate();
            soldOut.setProductUid(1002L);
            soldOut.setSellState(1);
            app.db.CateDb.getInstance().insertCate(soldOut);
            // Posting the refresh event makes the screen read the local sold-out state that was
            // just inserted.
            cn.valririo.www.otto.BusProvider.getInstance().post(new cn.valririo.www.otto.RefreshEvent(20));
            waitFor(() -> {
                layout(products);
                return findText(products, "Sparkling Water").findViewById(R.id.stock_out_tv).getVisibility() == View.VISIBLE;
            });
            findText(products, "Sparkling Water").performClick();
            Dialog restore = ShadowDialog.getLatestDialog();
            // In the sold-out state, cancel restores the product: sellState returns to 0.
            restore.findViewById(R.id.cancel_tv).performClick();
            waitFor(() -> !restore.isShowing());
            assertEquals(0, product.get("sellState").getAsInt());
            assertEquals(2, cloud.records("sellClearDetails").get(2).getAsJsonObject().get("optType").getAsInt());
        } finally {
            cloud.stop();
        }
    }

    /**
     * Measures at exactly 800 by 1200 and lays out at that size, so a RecyclerView creates child
     * views only for rows that fit this area. Rows outside it are not searchable until scrolled
     * into view.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
    }

    /**
     * Joins the text of every non-empty TextView in depth-first order, one per line. Callers test
     * it with contains, so "rice" also matches any longer text holding it.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The row that shows the text. */
    static View findText(View view, String text) {
        // The first TextView in depth-first order whose text contains the string wins. The walk
        // upward stops at the child of the nearest RecyclerView ancestor, or at the top view if
        // there is none. Null means no match anywhere.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            View row = view;
            while (!(row.getParent() instanceof RecyclerView) && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // The deadline is 20 seconds. Each failed try idles the main looper and sleeps 20 ms, so
        // socket and cloud threads can make progress before the next check.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
