/*
 * Binds SellFragment's seven view fields from a root view and later clears them. The constructor
 * finds each id with ButterKnife's required lookups, which fail with the quoted field name if an
 * id is missing or, for the typed lookups, has another type; subcategoryDv stays a plain View.
 * unbind may be called only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.MyGridView;

public class SellFragment_ViewBinding implements Unbinder {
    private SellFragment target;

    @UiThread
    public SellFragment_ViewBinding(SellFragment sellFragment, View view) {
        this.target = sellFragment;
        sellFragment.categoryGv = Utils.findRequiredViewAsType(view, R.id.category_gv, "field 'categoryGv'", MyGridView.class);
        sellFragment.subcategoryTv = Utils.findRequiredViewAsType(view, R.id.subcategory_tv, "field 'subcategoryTv'", TextView.class);
        sellFragment.subcategoryLl = Utils.findRequiredViewAsType(view, R.id.subcategory_ll, "field 'subcategoryLl'", LinearLayout.class);
        sellFragment.subcategoryDv = Utils.findRequiredView(view, R.id.subcategory_dv, "field 'subcategoryDv'");
        sellFragment.productRv = Utils.findRequiredViewAsType(view, R.id.product_rv, "field 'productRv'", RecyclerView.class);
        sellFragment.content_ll = Utils.findRequiredViewAsType(view, R.id.content_ll, "field 'content_ll'", LinearLayout.class);
        sellFragment.foodSellBottomMenuLl = Utils.findRequiredViewAsType(view, R.id.food_sell_bottom_menu_ll, "field 'foodSellBottomMenuLl'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws; target is cleared before the
        // fields, so the binding no longer refers to the fragment.
        SellFragment sellFragment = this.target;
        if (sellFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        sellFragment.categoryGv = null;
        sellFragment.subcategoryTv = null;
        sellFragment.subcategoryLl = null;
        sellFragment.subcategoryDv = null;
        sellFragment.productRv = null;
        sellFragment.content_ll = null;
        sellFragment.foodSellBottomMenuLl = null;
    }
}
