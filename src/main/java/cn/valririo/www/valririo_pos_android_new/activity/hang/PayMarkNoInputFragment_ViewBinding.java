/*
 * Connects a PayMarkNoInputFragment's form views to the views in the source layout and sends four
 * clickable views to the fragment's onClick. Those views are the mark-number and remark inputs
 * with their containers and dividers, a title bar, a return-visit-days row and a tag layout. The
 * constructor resolves each id, casts the view where a typed field is needed and keeps the
 * clickable views here. unbind clears those fields, then detaches and drops the listeners, and it
 * can succeed only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.view.PredicateLayout;

import com.andreabaccega.widget.FormEditText;

public class PayMarkNoInputFragment_ViewBinding implements Unbinder {
    private PayMarkNoInputFragment target;

    /**
     * These are held only for unbind. close_ib has no matching fragment field, so viewCloseIb is
     * the only reference to it that the binding keeps.
     */
    private View viewCancelBtn;
    private View viewConfirmBtn;
    private View viewReturnVisitDaysTv;
    private View viewCloseIb;

    @UiThread
    public PayMarkNoInputFragment_ViewBinding(final PayMarkNoInputFragment target, View source) {
        this.target = target;

        target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
        target.markNoEt = Utils.findRequiredViewAsType(source, R.id.mark_no_et, "field 'markNoEt'", FormEditText.class);
        target.markNoLl = Utils.findRequiredViewAsType(source, R.id.mark_no_ll, "field 'markNoLl'", LinearLayout.class);
        // remarkDv and tag_dv are bound as plain View with no cast, so any view type in the layout
        // is accepted for them.
        target.remarkDv = Utils.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'");
        target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
        target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
        // Cancel, confirm, the return-visit-days text and the close button all call the same
        // onClick, which must branch on the view's id.
        View view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        viewCancelBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
        viewConfirmBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
        target.return_visit_days_ll = Utils.findRequiredViewAsType(source, R.id.return_visit_days_ll, "field 'return_visit_days_ll'", LinearLayout.class);
        // return_visit_days_tv is both a field and a click target. castView throws unless the
        // layout view is an AppCompatTextView or a subclass of it.
        view = Utils.findRequiredView(source, R.id.return_visit_days_tv, "field 'return_visit_days_tv' and method 'onClick'");
        target.return_visit_days_tv = Utils.castView(view, R.id.return_visit_days_tv, "field 'return_visit_days_tv'", AppCompatTextView.class);
        viewReturnVisitDaysTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tag_pl = Utils.findRequiredViewAsType(source, R.id.tag_pl, "field 'tag_pl'", PredicateLayout.class);
        target.tag_dv = Utils.findRequiredView(source, R.id.tag_dv, "field 'tag_dv'");
        // The description names only the method because close_ib is looked up solely to attach a
        // listener; a missing close_ib still throws at bind time.
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        viewCloseIb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * The first call clears target, so a second call throws. Each binding must be paired with
     * exactly one unbind.
     */
    @Override
    @CallSuper
    public void unbind() {
        PayMarkNoInputFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_rl = null;
        target.markNoEt = null;
        target.markNoLl = null;
        target.remarkDv = null;
        target.remarkEt = null;
        target.remarkLl = null;
        target.cancelBtn = null;
        target.confirmBtn = null;
        target.rootRl = null;
        target.return_visit_days_ll = null;
        target.return_visit_days_tv = null;
        target.tag_pl = null;
        target.tag_dv = null;

        // All four views were set by the constructor, so none is null here. Removing the listeners
        // drops the references to the fragment that the anonymous listeners hold.
        viewCancelBtn.setOnClickListener(null);
        viewCancelBtn = null;
        viewConfirmBtn.setOnClickListener(null);
        viewConfirmBtn = null;
        viewReturnVisitDaysTv.setOnClickListener(null);
        viewReturnVisitDaysTv = null;
        viewCloseIb.setOnClickListener(null);
        viewCloseIb = null;
    }
}
