/*
 * Connects PayTicketTagFragment's fields and click handling to an inflated view tree for
 * ButterKnife, and unbind undoes this. The constructor looks up each required view by id, casts it
 * to the field's type and stores it in the fragment. It then routes clicks on cancel, OK, the
 * return-visit-days text and close to the fragment's onClick through DebouncingOnClickListener.
 * The four clickable views are kept in fields so that unbind can detach their listeners. unbind
 * works once; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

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

public class PayTicketTagFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and this also marks the bindings as cleared.
   */
  private PayTicketTagFragment target;

  /**
   * Kept only so that unbind can remove this view's listener.
   */
  private View cancelBtnView;

  private View okBtnView;

  private View returnVisitDaysTvView;

  /**
   * close_ib has no field in the fragment, so this is the only reference to it, and it is needed
   * to detach the listener.
   */
  private View closeIbView;

  @UiThread
  public PayTicketTagFragment_ViewBinding(final PayTicketTagFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
    target.tagPl = Utils.findRequiredViewAsType(source, R.id.tag_pl, "field 'tagPl'", PredicateLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.markNoEt = Utils.findRequiredViewAsType(source, R.id.mark_no_et, "field 'markNoEt'", FormEditText.class);
    target.markNoLl = Utils.findRequiredViewAsType(source, R.id.mark_no_ll, "field 'markNoLl'", LinearLayout.class);
    target.remarkDv = Utils.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'");
    target.return_visit_days_ll = Utils.findRequiredViewAsType(source, R.id.return_visit_days_ll, "field 'return_visit_days_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.return_visit_days_tv, "field 'return_visit_days_tv' and method 'onClick'");
    target.return_visit_days_tv = Utils.castView(view, R.id.return_visit_days_tv, "field 'return_visit_days_tv'", AppCompatTextView.class);
    returnVisitDaysTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description names only the method, because close_ib is bound for clicks and not to a
    // field.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayTicketTagFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field so the fragment holds no views after unbinding.
    target.title_rl = null;
    target.remarkEt = null;
    target.tagPl = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.markNoEt = null;
    target.markNoLl = null;
    target.remarkDv = null;
    target.return_visit_days_ll = null;
    target.return_visit_days_tv = null;

    // Detaches each listener, because each one holds the fragment as target.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    returnVisitDaysTvView.setOnClickListener(null);
    returnVisitDaysTvView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
