/*
 * Ties an AdapterKdsResult row holder to the three views of its inflated row and releases them on
 * unbind. The constructor looks up each view by id as a required view of the stated class, so a
 * row layout that lacks one of these ids, or holds another view type under it, throws at bind time
 * instead of failing later in bindResult.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.printer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AdapterKdsResult$ViewHolder_ViewBinding implements Unbinder {
    private AdapterKdsResult.ViewHolder target;

    @UiThread
    public AdapterKdsResult$ViewHolder_ViewBinding(AdapterKdsResult.ViewHolder target, View source) {
        this.target = target;

        target.client_no_tv = Utils.findRequiredViewAsType(source, R.id.client_no_tv, "field 'client_no_tv'", TextView.class);
        target.store_company_tv = Utils.findRequiredViewAsType(source, R.id.store_company_tv, "field 'store_company_tv'", TextView.class);
        target.selected_iv = Utils.findRequiredViewAsType(source, R.id.selected_iv, "field 'selected_iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdapterKdsResult.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind call fail the check above instead of
        // clearing the fields twice.
        this.target = null;

        target.client_no_tv = null;
        target.store_company_tv = null;
        target.selected_iv = null;
    }
}
