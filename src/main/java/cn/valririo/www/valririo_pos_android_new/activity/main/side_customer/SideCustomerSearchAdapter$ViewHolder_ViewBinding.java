/*
 * Binds the six view fields of SideCustomerSearchAdapter.ViewHolder to views found by id inside a
 * row view, and clears them again on unbind. The constructor fills the fields once, and unbind
 * nulls them and may be called only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SideCustomerSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SideCustomerSearchAdapter.ViewHolder target;

    @UiThread
    public SideCustomerSearchAdapter$ViewHolder_ViewBinding(SideCustomerSearchAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing from source or the view found
        // there has another type.
        target.customerIconIv = Utils.findRequiredViewAsType(source, R.id.customer_icon_iv, "field 'customerIconIv'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
        target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balanceTv'", TextView.class);
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SideCustomerSearchAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customerIconIv = null;
        target.progressBar = null;
        target.nameTv = null;
        target.phoneTv = null;
        target.balanceTv = null;
        target.rootRl = null;
    }
}
