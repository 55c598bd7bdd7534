/*
 * Binds the remark screen's title, edit field, notice, commit view and root layout into the
 * activity's fields, and sends clicks on the commit and close views to its onClick(View). Both
 * listened views are kept so unbind can remove their listeners. unbind then nulls the activity's
 * fields and can run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupFlowInRemarkActivity_ViewBinding implements Unbinder {
    private PopupFlowInRemarkActivity target;
    private View viewCloseIb;
    private View viewCommitTv;

    /**
     * source is the view tree to search; each required lookup throws if an id is missing or the
     * view has another class.
     */
    @UiThread
    public PopupFlowInRemarkActivity_ViewBinding(final PopupFlowInRemarkActivity target, View source) {
        this.target = target;
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'nameTv'", TextView.class);
        target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
        target.noticeTv = Utils.findRequiredViewAsType(source, R.id.notice_tv, "field 'noticeTv'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.commit_tv, "field 'commitTv' and method 'onClick'");
        target.commitTv = Utils.castView(view, R.id.commit_tv, "field 'commitTv'", TextView.class);
        this.viewCommitTv = view;
        // Debounced, so a click that arrives before the previous debounced click has been handled
        // is ignored and finish is not triggered twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
        // close_ib is bound only for its click and has no activity field, so viewCloseIb is the
        // only reference unbind uses.
        View view2 = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        this.viewCloseIb = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * target doubles as the released flag. It is nulled first, so a repeated call throws
     * IllegalStateException before touching any views.
     */
    @Override
    @CallSuper
    public void unbind() {
        PopupFlowInRemarkActivity popupFlowInRemarkActivity = this.target;
        if (popupFlowInRemarkActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        popupFlowInRemarkActivity.nameTv = null;
        popupFlowInRemarkActivity.remarkEt = null;
        popupFlowInRemarkActivity.noticeTv = null;
        popupFlowInRemarkActivity.commitTv = null;
        popupFlowInRemarkActivity.rootLl = null;
        this.viewCommitTv.setOnClickListener(null);
        this.viewCommitTv = null;
        this.viewCloseIb.setOnClickListener(null);
        this.viewCloseIb = null;
    }
}
