package stock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import app.db.ProductCkDao;
import app.db.SyncTable;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import testsupport.StoreFixture;

/** J106: a transfer notice synced to this store lists with its products on the receive screen (menu 13). */
@RunWith(RobolectricTestRunner.class)
public class FlowSyncTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void incomingTransferListsWithItsProducts() throws Exception {
        StoreFixture.seed();
        cloud.CloudSession.signedIn();
        SdkUser from = new SdkUser(2), to = new SdkUser(1);
        from.setCompany("North store");
        to.setCompany("Main store");
        SyncTable.getInstance().insertSync(new SdkSync(1, 900, 77, from, to, 16, null, "weekly", "2026-12-14 10:00:00", 0, 0));
        for (SdkProduct product : new SdkProduct[]{StoreFixture.tea, StoreFixture.bread}) {
            SdkProductCK item = new SdkProductCK(product, 900);
            item.setUpdateStock(new BigDecimal("6"));
            ProductCkDao.getInstance().insert(item);
        }
        // as MainActivity.openFlowSyncList starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowSyncListActivity.class).putExtra("TYPE", 0);
        FlowSyncListActivity screen = Robolectric.buildActivity(FlowSyncListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        screen.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ListView) screen.findViewById(R.id.order_ls)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.product_ls)).getAdapter().getItemCount());
    }
}
