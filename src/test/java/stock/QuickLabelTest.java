package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import app.config.RamStatic;
import app.log.PrinterManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import testsupport.StoreFixture;

/**
 * Quick label (menu 17 puts the main screen in label mode; a product opens the label count popup):
 * confirming with no template chosen asks for one; a count of 2 hands the label printer one job (of two labels).
 * The label printer is the one the settings name (a socket on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLabelTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @After
    public void dropPrinters() {
        PrinterManager.getInstance().stop();
        PrinterManager.getInstance().getPrinters().clear();
    }

    @Test
    public void twoLabelsOfTheProductGoToTheLabelPrinter() throws Exception {
        StoreFixture.seed();
        app.net.ApiConfig.baseUrl = "http://127.0.0.1:9/";
        config.AppSettings.packageLabelTemplate = null;
        try (java.net.ServerSocket labelPrinter = StockExtraTest.labelPrinterPort()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            ShadowLooper.idleMainLooper();
            StockExtraTest.printService();
            main.handleActionCode(17);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LabelPrintMenuActivity.class.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(LabelPrintMenuActivity.class, next).setup();
            assertEquals(8, RamStatic.session.mode);

            main.addProduct(new Product(StoreFixture.tea, BigDecimal.ONE), false);
            ShadowLooper.idleMainLooper();
            PopupLabelPrintInputFragment popup = null;
            for (androidx.fragment.app.Fragment shown : main.getSupportFragmentManager().getFragments()) {
                if (shown instanceof PopupLabelPrintInputFragment) {
                    popup = (PopupLabelPrintInputFragment) shown;
                }
            }
            assertEquals(StoreFixture.tea.getName(), ((TextView) popup.getView().findViewById(R.id.title_tv)).getText().toString());
            popup.getView().findViewById(R.id.num_2).performClick();
            // no label template chosen yet: the popup stays open (it asks for one) and prints nothing
            popup.getView().findViewById(R.id.num_ok).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(popup.isAdded());

            SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
            template.setTitle("Product label");
            template.setTemplate("#{商品名称}\n#{价格}");
            config.AppSettings.packageLabelTemplate = template;
            config.AppSettings.labelTemplate = template;
            popup.getView().findViewById(R.id.num_ok).performClick();
            ShadowLooper.idleMainLooper();

            // the label printer the settings name gets the one job, the label's two copies in it
            StockExtraTest.assertLabels(labelPrinter, "(Tea\\D*10\\.00.*){2}");
        }
    }
}
