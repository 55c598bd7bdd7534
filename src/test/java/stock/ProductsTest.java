package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.config.RamStatic;
import app.db.AuthDao;
import cloud.CloudSession;
import cloud.CloudStandIn;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.AdjustProductPriceActivity;
import cn.valririo.www.vo.SdkProduct;
import app.ui.ActivityLauncher;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;
import testsupport.StoreFixture;

/** Products (menu codes 5, 23, 27): add, stock inquiry and price adjust, behind the store's synced rights. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    /** the store's rights (synced auth table) and the cashier's own, then the start-up load */
    static MainActivity mainWithRights(long... rights) {
        StoreFixture.cashier.setSdkCashierAuths(new ArrayList<>());
        for (long right : rights) {
            AuthDao.getInstance().saveAuth(new SdkAuth(right, "right"));
            StoreFixture.cashier.getSdkCashierAuths().add(new SdkCashierAuth(right, StoreFixture.cashier, new SdkAuth(right, "right"), 1, null, null));
        }
        ManagerApp.restoreAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** waits for the n-th call of a path to be answered */
    static void waitFor(CloudStandIn cloud, String path, int n) throws InterruptedException {
        for (int i = 0; i < 200 && count(cloud, path) < n; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    /** Two products added from the menu, found by barcode at the sale; a taken barcode is refused before anything is sent. */
    @Test
    public void addedProductsReachTheCloud() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        MainActivity main = mainWithRights(1393235727077015344L);
        String[][] inputs = {{StoreFixture.TEA, "Tea again", "4.20"}, {"6900000000042", "Milk", "2.35"}, {"6900000000059", "Rice", "6.80"}};
        for (String[] input : inputs) {
            main.handleActionCode(5);
            Intent next = shadowOf(main).getNextStartedActivity();
            org.robolectric.android.controller.ActivityController<ProductAddActivity> opened = Robolectric.buildActivity(ProductAddActivity.class, next).setup();
            ProductAddActivity screen = opened.get();
            ShadowLooper.idleMainLooper();
            ((EditText) screen.findViewById(R.id.number_et)).setText(input[0]);
            ((EditText) screen.findViewById(R.id.name_et)).setText(input[1]);
            ((EditText) screen.findViewById(R.id.price_et)).setText(input[2]);
            ((EditText) screen.findViewById(R.id.buy_price_et)).setText("1.10");
            // the category tree: first row, OK
            screen.findViewById(R.id.category_tv).performClick();
            ShadowLooper.idleMainLooper();
            RecyclerView tree = screen.findViewById(R.id.ctg_rv);
            tree.measure(0, 0);
            tree.layout(0, 0, 800, 1200);
            tree.getChildAt(0).performClick();
            screen.findViewById(R.id.ok_btn).performClick();
            ShadowLooper.idleMainLooper();
            Thread.sleep(250); // the screen drops a second tap within 200 ms
            screen.findViewById(R.id.save_ll).performClick();
            ShadowLooper.idleMainLooper();
            // a saved product's screen closes once the cloud's answer is applied (the refused one is left by the user), so the
            // answers to its barcode guesses no longer reach the next screen
            for (int i = 0; i < 600 && input[0] != StoreFixture.TEA && !screen.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            opened.pause().stop().destroy();
        }
        assertEquals(2, count(cloud, "auth/pad/products/insertorupdate"));
        assertNull(find(cloud, "Tea again"));
        assertEquals("2.35", find(cloud, "Milk").get("sellPrice").getAsBigDecimal().toPlainString());
        assertNotNull(find(cloud, "Rice"));
        // saved as enabled, so the sale screen finds it by barcode at once
        assertEquals(1, find(cloud, "Milk").get("enable").getAsInt());
        StoreFixture.scan(main, "6900000000042");
        assertEquals("Milk", RamStatic.session.sellingData.products.get(0).getSdkProduct().getName());
        // a barcode the cloud knows, typed in product add, fills its name and price
        main.handleActionCode(5);
        ProductAddActivity screen = Robolectric.buildActivity(ProductAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.number_et)).setText("6900000000011");
        // the guess goes out a second after the typing, and its answer reaches the screen through the main thread
        for (int i = 0; i < 600 && !"Orange Juice 1L".equals(((EditText) screen.findViewById(R.id.name_et)).getText().toString()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Orange Juice 1L", ((EditText) screen.findViewById(R.id.name_et)).getText().toString());
        assertEquals("2.50", ((EditText) screen.findViewById(R.id.price_et)).getText().toString());
    }

    /** Menu 23 opens the store stock; a name finds the products, a row's store button shows each store's stock. */
    @Test
    public void stockInquiryShowsEachStoresStock() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        // the cloud holds the store's own products
        cloud.table("SyncProduct").remove(2);
        cloud.table("SyncProduct").remove(1);
        cloud.table("SyncProduct").remove(0);
        com.google.gson.JsonObject tea = new com.google.gson.JsonObject();
        tea.addProperty("uid", StoreFixture.tea.getUid());
        tea.addProperty("stock", 9);
        cloud.table("SyncProduct").add(tea);
        // the stock query and the other stores' stock, for this cashier
        MainActivity main = mainWithRights(1369619075620456481L, 1369619075620859455L);
        main.handleActionCode(23);
        // the store's stock is loaded first
        SearchStoreStockFragment stock = null;
        for (int i = 0; i < 200 && stock == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchStoreStockFragment) {
                    stock = (SearchStoreStockFragment) f;
                }
            }
        }
        ((EditText) stock.requireView().findViewById(R.id.input_et)).setText("ea");
        Thread.sleep(800);
        ShadowLooper.idleMainLooper();
        ListView list = stock.requireView().findViewById(R.id.product_list);
        assertEquals(2, list.getAdapter().getCount()); // Tea, Bread
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.store_ib).performClick();
        waitFor(cloud, "queryStockInBrotherStore", 1);
        assertEquals(2, list.getAdapter().getCount());
        View own = list.getAdapter().getView(0, null, list);
        assertEquals("9", ((TextView) own.findViewById(R.id.store_stock_tv)).getText().toString());
    }

    /** Menu 27 (price adjust mode): each scan takes a new price, an unchanged one is refused; the price-adjust screen sends the list. */
    @Test
    public void adjustedPricesReachTheCloud() throws Exception {
        StoreFixture.seed();
        CloudStandIn cloud = CloudSession.signedIn();
        for (SdkProduct product : new SdkProduct[]{StoreFixture.tea, StoreFixture.bread}) {
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            row.addProperty("uid", product.getUid());
            row.add("sellPrice", new com.google.gson.JsonPrimitive(product.getSellPrice()));
            cloud.table("SyncProduct").add(row);
        }
        MainActivity main = mainWithRights(1623053330421410274L);
        main.handleActionCode(27);
        ShadowLooper.idleMainLooper();
        assertEquals(12, RamStatic.session.mode);
        DiscardTest.scan(main, StoreFixture.TEA);
        price(main, "10.00"); // unchanged: the input stays open
        price(main, "11.20");
        DiscardTest.scan(main, StoreFixture.BREAD);
        price(main, "3.80");

        ActivityLauncher.startAdjustPrice(main);
        AdjustProductPriceActivity screen = Robolectric.buildActivity(AdjustProductPriceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.finish_btn).performClick();
        waitFor(cloud, "adjustProductPrice", 1);
        assertEquals("11.2", cloud.table("SyncProduct").get(3).getAsJsonObject().get("sellPrice").getAsBigDecimal().stripTrailingZeros().toPlainString());
        assertEquals("3.8", cloud.table("SyncProduct").get(4).getAsJsonObject().get("sellPrice").getAsBigDecimal().stripTrailingZeros().toPlainString());
    }

    static void price(MainActivity main, String price) {
        View input = StocktakingTest.shown(main, "PopAdjustProductPriceNew").requireView();
        ((EditText) input.findViewById(R.id.current_price_tv)).setText(price);
        ((EditText) input.findViewById(R.id.customer_price_tv)).setText(price);
        input.findViewById(R.id.num_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    static long count(CloudStandIn cloud, String path) {
        synchronized (cloud) {
            return cloud.calls.stream().filter(c -> c.toLowerCase().contains(path.toLowerCase())).count();
        }
    }

    static com.google.gson.JsonObject find(CloudStandIn cloud, String name) {
        for (com.google.gson.JsonElement e : cloud.table("SyncProduct")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
