/*
 * Connects ZenveFenSearchActivity to its layout: the constructor finds each required view by id,
 * stores it in the activity's fields, and gives the clear, close and empty-area views click
 * listeners that all call onViewClicked. unbind reverses this once, nulling the activity's fields
 * and removing the three listeners; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ZenveFenSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private ZenveFenSearchActivity target;

    /**
     * Clickable views are kept so unbind can remove their listeners after the activity fields are
     * nulled.
     */
    private View clearIbView;
    private View closeLlView;
    private View leftEmptyLlView;

    @UiThread
    public ZenveFenSearchActivity_ViewBinding(final ZenveFenSearchActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the id is absent from source, and the quoted text names the
        // field in the error.
        target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onViewClicked'");
        target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
        clearIbView = view;
        // The debouncing listener suppresses repeat clicks arriving in quick succession before
        // forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_ll, "field 'closeLl' and method 'onViewClicked'");
        target.closeLl = Utils.castView(view, R.id.close_ll, "field 'closeLl'", LinearLayout.class);
        closeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The list and root layout are bound without click listeners.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.left_empty_ll, "field 'leftEmptyLl' and method 'onViewClicked'");
        target.leftEmptyLl = Utils.castView(view, R.id.left_empty_ll, "field 'leftEmptyLl'", LinearLayout.class);
        leftEmptyLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ZenveFenSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeated unbind hits the check above.
        this.target = null;

        target.keywordEt = null;
        target.clearIb = null;
        target.closeLl = null;
        target.listview = null;
        target.rootRl = null;
        target.leftEmptyLl = null;

        // Removing the listeners drops the views' references to the activity held through them.
        clearIbView.setOnClickListener(null);
        clearIbView = null;
        closeLlView.setOnClickListener(null);
        closeLlView = null;
        leftEmptyLlView.setOnClickListener(null);
        leftEmptyLlView = null;
    }
}
