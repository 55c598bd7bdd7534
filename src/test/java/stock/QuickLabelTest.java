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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.RamStatic;
import app.log.PrinterManager;
import app.printer2.NetworkPrinter;
import app.printer2.PrintTaskEntry;
import cn.valririo.www.hardware.printer.oject.AsyncTaskRunner;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import testsupport.StoreFixture;

/**
 * J111: quick label (menu 17 puts the main screen in label mode; a product opens the label count popup):
 * confirming with no template chosen asks for one; a count of 2 hands the label printer one job of two labels.
 * No network label printer class takes these label jobs, so a label printer stand-in keeps its queue (not started).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLabelTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @After
    public void dropPrinters() {
        PrinterManager.getInstance().getPrinters().clear();
    }

    @Test
    public void twoLabelsOfTheProductGoToTheLabelPrinter() {
        StoreFixture.seed();
        app.net.ApiConfig.baseUrl = "http://127.0.0.1:9/";
        config.AppSettings.packageLabelTemplate = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        main.handleActionCode(17);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LabelPrintMenuActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LabelPrintMenuActivity.class, next).setup();
        assertEquals(8, RamStatic.session.mode);

        NetworkPrinter labelPrinter = new NetworkPrinter(0);
        labelPrinter.addJob(new PrintTaskEntry(AsyncTaskRunner.class, 0L));
        PrinterManager.getInstance().addPrinter(labelPrinter);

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
        assertTrue(labelPrinter.getPrintQueue().isEmpty());

        SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
        template.setTitle("Product label");
        template.setTemplate("#{商品名称}\n#{售价}");
        config.AppSettings.packageLabelTemplate = template;
        config.AppSettings.labelTemplate = template;
        popup.getView().findViewById(R.id.num_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, labelPrinter.getPrintQueue().size());
        BaseTicketJob job = labelPrinter.getPrintQueue().peek();
        assertTrue(job instanceof AsyncTaskRunner);
        job.prepare();
        List<String> lines = new ArrayList<>(job.toPrintStrings(labelPrinter));
        assertEquals(lines.toString(), 2, Collections.frequency(lines, "finish"));
    }
}
