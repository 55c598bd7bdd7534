/*
 * Calls queryStockInBatches with an empty list of product uids and records every stocks and error
 * pair its callback receives.
 */
package app.jalsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.ProductStock;

/** Stock is queried in pages of product uids; a query with no products completes at once. */
@RunWith(RobolectricTestRunner.class)
public class StockTakingSyncTest {

    @Test
    public void stockQueryWithNoProductsCompletesEmpty() {
        final List<ArrayList<ProductStock>> results = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        StockTakingSync.queryStockInBatches(new ArrayList<Long>(), (stocks, error) -> {
            results.add(stocks);
            errors.add(error);
            return kotlin.Unit.INSTANCE;
        });

        // These checks run right after the call, with no waiting. The callback must already have
        // run exactly once, with an empty non-null list and a null error.
        assertEquals(1, results.size());
        assertNotNull(results.get(0));
        assertEquals(0, results.get(0).size());
        assertNull(errors.get(0));
    }
}
