/*
 * Drives the label-by-item flow through Robolectric. The menu is set to price labels and opens the
 * item search through the intent it would start. Three codes are searched in turn: the unknown one
 * raises the not-found toast and the two known ones fill the list. The print button hands that
 * list to the printing screen, which holds back its start while no price label template is set.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintItemSearchActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintingActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import testsupport.StoreFixture;

/** Label print by item (menu 17): scanned products go to the print list; on price labels, printing asks for a price label template first. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest {

    @Rule
    public final TestRule store = StoreFixture.clearsAfter();

    @Test
    public void scannedItemsBecomeLabelsToPrint() {
        StoreFixture.seed();
        // setup() takes the activity through create, start and resume, so its views exist before
        // the clicks below.
        LabelPrintMenuActivity menu = Robolectric.buildActivity(LabelPrintMenuActivity.class).setup().get();
        menu.findViewById(R.id.price_label_tv).performClick();
        menu.findViewById(R.id.item_ll).performClick();
        // The menu only records the search screen as started; its intent, with whatever extras the
        // menu put in, is read from the shadow and built into a fresh activity.
        Intent next = shadowOf(menu).getNextStartedActivity();
        LabelPrintItemSearchActivity search = Robolectric.buildActivity(LabelPrintItemSearchActivity.class, next).setup().get();
        // The search runs on the main looper's queue, so it is idled after each tap before the
        // next code is typed.
        for (String code : new String[]{StoreFixture.TEA, "999", StoreFixture.BREAD}) {
            ((EditText) search.findViewById(R.id.keyword_et)).setText(code);
            search.findViewById(R.id.search_iv).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The unknown 999 is searched second, yet its toast is still the latest after the bread
        // search, so a found code shows no toast of its own.
        assertEquals(search.getString(R.string.product_not_exist), ShadowToast.getTextOfLatestToast());
        // Two rows, tea and bread; 999 adds none.
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.product_rv)).getAdapter().getItemCount());

        search.findViewById(R.id.print_btn).performClick();
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(LabelPrintingActivity.class.getName(), next.getComponent().getClassName());
        LabelPrintingActivity printing = Robolectric.buildActivity(LabelPrintingActivity.class, next).setup().get();
        assertEquals(2, ((RecyclerView) printing.findViewById(R.id.product_rv)).getAdapter().getItemCount());
        // price labels chosen on the menu, no price label template yet: printing does not start
        config.AppSettings.priceLabelTemplate = null;
        printing.findViewById(R.id.start_btn).performClick();
        assertEquals(printing.getString(R.string.select_price_label_template_first), ShadowToast.getTextOfLatestToast());
        // The start button stays visible, so the screen has not moved into printing.
        assertEquals(View.VISIBLE, printing.findViewById(R.id.start_btn).getVisibility());
    }
}
