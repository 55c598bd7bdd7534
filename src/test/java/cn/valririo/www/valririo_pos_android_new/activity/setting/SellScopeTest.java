/*
 * Picks the terminal's sell scope in SettingActivity's general page for a mode-7 store with the
 * seeded second industry. The category picker must refuse an empty OK with a toast. With both
 * offered categories ticked, the stored sell category list and the page's summary text must both
 * reflect the two picks. The mode is saved first and put back at the end.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupProductSellScopeSelector;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCategoryOption;
import testsupport.StoreFixture;

/** The terminal's sell scope, picked in the general settings of a fresh supermarket. */
@RunWith(RobolectricTestRunner.class)
public class SellScopeTest {
    @Rule
    public TestRule clears = StoreFixture.clearsAfter();

    @Test
    public void twoCategoriesPickedForTheSellScopeAreStored() {
        StoreFixture.seed();
        // The second industry and mode 7 together set up the store whose general page shows the
        // sell-scope row tapped below.
        RamStatic.sdkUser.setSecondIndustry("生鲜超市(鲜慧版)");
        int mode = config.AppSettings.posMode;
        config.AppSettings.posMode = 7;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ((ListView) setting.findViewById(R.id.menu_list)).performItemClick(null,
                Arrays.asList(setting.menuTitles).indexOf(setting.getString(R.string.menu_gen)), 0);
        ShadowLooper.idleMainLooper();
        setting.findViewById(R.id.select_sell_category_ll).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is registered under its class name as tag, which is how it is found here.
        Fragment picker = setting.getSupportFragmentManager().findFragmentByTag(PopupProductSellScopeSelector.class.getName());
        ListView categories = picker.getView().findViewById(R.id.lv);
        // The seeded store offers exactly two categories.
        assertEquals(2, categories.getCount());
        // OK with nothing picked is refused and the picker stays open
        picker.getView().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(setting.getString(R.string.please_select_product_select_by_category), ShadowToast.getTextOfLatestToast());
        // Rows 0 then 1 are ticked; the stored list keeps that order, uid 11 before uid 12.
        categories.performItemClick(null, 0, 0);
        categories.performItemClick(null, 1, 0);
        picker.getView().findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        List<Long> stored = new ArrayList<>();
        for (SdkCategoryOption option : settings.AppSettings.getSellCategoryList()) {
            stored.add(option.getCategoryUid());
        }
        assertEquals(Arrays.asList(11L, 12L), stored);
        // The summary is the format string filled with the category label and the count passed as
        // the text "2".
        assertEquals(setting.getString(R.string.sell_category_selected_count, setting.getString(R.string.product_select_by_category), "2"),
                ((TextView) setting.findViewById(R.id.select_sell_category_tv)).getText().toString());
        config.AppSettings.posMode = mode;
    }
}
