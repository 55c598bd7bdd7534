/*
 * Hosts a vertical pager of two child fragments: a sell page at index 0 and a weight search page
 * at index 1. onCreateView builds the pager, reusing child fragments kept from earlier views. A
 * page-change listener records the current page and focuses the search keyword on page 1. The
 * search page's close listener uses setCurrentPage to move the pager, and hasSearchText reads the
 * recorded page. A bus event of type 57 reloads the sell page's categories.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config.RamStatic;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.VerticalViewPager;
import cn.valririo.www.view.AppFragmentPageAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class WeightFragment extends BaseFragment {
    @BindView(R.id.vvp)
    VerticalViewPager vvp;

    private SellFragment sellFragment;
    private WeightSearchFragment weightSearchFragment;

    private List<Fragment> fragments;

    /**
     * Mode requested before the view exists; a nonzero value is passed to the parent fragment's
     * switchMode during onCreateView and then reset to 0, so it applies once.
     */
    public int pendingPage;

    /**
     * Only the page-change listener updates this, so it starts at 0 and matches the pager only
     * after a page has been selected.
     */
    private int currentPage = 0;

    private Handler handler = new Handler();

    public void refreshSellFragment() {
        if (!isActive()) {
            return;
        }

        if (sellFragment != null && sellFragment.isActive()) {
            sellFragment.reloadCategories();
        }
    }

    /**
     * Reads the pager directly, so call it only while the view is bound; otherwise vvp is null.
     */
    public void refreshWeightSearch() {
        if (vvp.getCurrentItem() == 1) {
            weightSearchFragment.focusKeyword();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null creates no view, so the bindings and the pager below never exist for this
        // instance.
        if (restoredFromBundle) {
            return null;
        }

        // Setting the flag makes every later onCreateView call for this instance also return null.
        if (RamStatic.isSdkClientNull()) {
            restoredFromBundle = true;
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_main_sell_weight, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        // The child fragments survive view recreation in these fields, while the list and the
        // adapter are rebuilt on each call.
        if (sellFragment == null) {
            sellFragment = SellFragment.newInstance();
        }

        if (weightSearchFragment == null) {
            WeightFragment thisRef = this;
            weightSearchFragment = WeightSearchFragment.newInstance(false, false);
            // The close listener receives a page index and moves the pager to it.
            weightSearchFragment.setCloseListener(page -> thisRef.setCurrentPage(page));
        }

        fragments = new ArrayList<>(2);
        fragments.add(sellFragment);
        fragments.add(weightSearchFragment);

        vvp.setAdapter(new AppFragmentPageAdapter(getChildFragmentManager(), fragments));
        vvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (position == 1) {
                    weightSearchFragment.focusKeyword();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (pendingPage != 0) {
            ((MainSellFragment) getParentFragment()).switchMode(pendingPage);
            pendingPage = 0;
        }

        return rootView;
    }

    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        switch (event.getType()) {
            case 57:
                refreshSellFragment();
                break;
        }
    }

    private void setCurrentPage(int page) {
        vvp.setCurrentItem(page);
    }

    public boolean hasSearchText() {
        if (currentPage == 1) {
            // Returns true only when the search page is current and its keyword field holds at
            // least one character.
            if (weightSearchFragment.keywordEt != null && weightSearchFragment.keywordEt.length() > 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
