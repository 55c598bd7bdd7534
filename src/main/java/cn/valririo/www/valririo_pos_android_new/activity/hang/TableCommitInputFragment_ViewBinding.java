/*
 * Wires the views of a TableCommitInputFragment layout into the fragment's fields and sends clicks
 * on ten of those views to the fragment's single onClick method, using ButterKnife's Unbinder
 * contract. The constructor does all lookups at once, so it needs the fully inflated layout root.
 * unbind later nulls every field and removes every listener. Each lookup goes through a
 * findRequired call that throws if the id is absent from the layout, so every id used here must
 * exist in it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.view.PredicateLayout;

/**
 * Keeps one reference to the fragment and one to each clickable view, so unbind can detach the
 * listeners after the fragment's own fields are cleared.
 */
public class TableCommitInputFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses the null value to detect a
   * second call.
   */
  private TableCommitInputFragment target;

  /**
   * The ten View fields below keep only views whose click listener must be removed in unbind;
   * views bound as plain fields are not kept here.
   */
  private View okBtnView;

  private View peopleCntLlView;

  private View rootRlView;

  private View inputPeopleCntLlView;

  private View inputRemarkLlView;

  private View waitLlView;

  private View printLlView;

  private View seatFeeLlView;

  private View closeIbView;

  private View guiderLlView;

  /**
   * Must run on the UI thread with source being the root that holds every required id; a missing
   * id or a view of the wrong class fails here rather than later in the fragment.
   */
  @UiThread
  public TableCommitInputFragment_ViewBinding(final TableCommitInputFragment target, View source) {
    this.target = target;

    View view;
    // Looks up the view and casts it to the given class in one step; the quoted text only names
    // the field in the exception message if that fails.
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.peopleCntEt = Utils.findRequiredViewAsType(source, R.id.people_cnt_et, "field 'peopleCntEt'", AppCompatTextView.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
    // Clickable views take two steps: find the plain View, then cast it separately, because the
    // uncast view is also needed for the listener and for okBtnView.
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    // Kept so unbind can clear this listener even after target.okBtn has been set to null.
    okBtnView = view;
    // DebouncingOnClickListener ignores a second click that arrives right after one it has just
    // passed on, which helps against double submits from the ok button; each listener forwards the
    // clicked view, so onClick must tell the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.people_cnt_ll, "field 'peopleCntLl' and method 'onClick'");
    target.peopleCntLl = Utils.castView(view, R.id.people_cnt_ll, "field 'peopleCntLl'", LinearLayout.class);
    peopleCntLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.root_rl, "field 'rootRl' and method 'onClick'");
    target.rootRl = Utils.castView(view, R.id.root_rl, "field 'rootRl'", LinearLayout.class);
    rootRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.inputPeopleCntCb = Utils.findRequiredViewAsType(source, R.id.input_people_cnt_cb, "field 'inputPeopleCntCb'", CheckBox.class);
    target.inputPeopleCntTv = Utils.findRequiredViewAsType(source, R.id.input_people_cnt_tv, "field 'inputPeopleCntTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.input_people_cnt_ll, "field 'inputPeopleCntLl' and method 'onClick'");
    target.inputPeopleCntLl = Utils.castView(view, R.id.input_people_cnt_ll, "field 'inputPeopleCntLl'", LinearLayout.class);
    inputPeopleCntLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.inputRemarkCb = Utils.findRequiredViewAsType(source, R.id.input_remark_cb, "field 'inputRemarkCb'", CheckBox.class);
    target.inputRemarkTv = Utils.findRequiredViewAsType(source, R.id.input_remark_tv, "field 'inputRemarkTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.input_remark_ll, "field 'inputRemarkLl' and method 'onClick'");
    target.inputRemarkLl = Utils.castView(view, R.id.input_remark_ll, "field 'inputRemarkLl'", LinearLayout.class);
    inputRemarkLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    // Bound as a plain View with no cast, so any widget type is accepted for this id.
    target.remarkDv = Utils.findRequiredView(source, R.id.remark_dv, "field 'remarkDv'");
    target.peopleCntDv = Utils.findRequiredView(source, R.id.people_cnt_dv, "field 'peopleCntDv'");
    target.cntTv = Utils.findRequiredViewAsType(source, R.id.cnt_tv, "field 'cntTv'", TextView.class);
    target.petNameEdit = Utils.findRequiredViewAsType(source, R.id.pet_name_edit, "field 'petNameEdit'", TextView.class);
    target.petLl = Utils.findRequiredViewAsType(source, R.id.pet_ll, "field 'petLl'", LinearLayout.class);
    target.petNameDv = Utils.findRequiredView(source, R.id.pet_name_dv, "field 'petNameDv'");
    view = Utils.findRequiredView(source, R.id.wait_ll, "field 'wait_ll' and method 'onClick'");
    target.wait_ll = Utils.castView(view, R.id.wait_ll, "field 'wait_ll'", LinearLayout.class);
    waitLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.wait_scb = Utils.findRequiredViewAsType(source, R.id.wait_scb, "field 'wait_scb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.print_ll, "field 'print_ll' and method 'onClick'");
    target.print_ll = Utils.castView(view, R.id.print_ll, "field 'print_ll'", LinearLayout.class);
    printLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.print_scb = Utils.findRequiredViewAsType(source, R.id.print_scb, "field 'print_scb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.seat_fee_ll, "field 'seatFeeLl' and method 'onClick'");
    target.seatFeeLl = Utils.castView(view, R.id.seat_fee_ll, "field 'seatFeeLl'", LinearLayout.class);
    seatFeeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seatFeeDv = Utils.findRequiredView(source, R.id.seat_fee_dv, "field 'seatFeeDv'");
    target.seatFeeTv = Utils.findRequiredViewAsType(source, R.id.seat_fee_tv, "field 'seatFeeTv'", AppCompatTextView.class);
    target.waitTv = Utils.findRequiredViewAsType(source, R.id.wait_tv, "field 'waitTv'", TextView.class);
    target.printTv = Utils.findRequiredViewAsType(source, R.id.print_tv, "field 'printTv'", TextView.class);
    target.tag_pl = Utils.findRequiredViewAsType(source, R.id.tag_pl, "field 'tag_pl'", PredicateLayout.class);
    target.tag_dv = Utils.findRequiredView(source, R.id.tag_dv, "field 'tag_dv'");
    target.seatFeeNameTv = Utils.findRequiredViewAsType(source, R.id.seat_fee_name_tv, "field 'seatFeeNameTv'", TextView.class);
    // Wired for clicks only and never assigned to a field on the fragment, so unbind has no field
    // to clear for this view, only its listener.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guider_ll, "method 'onClick'");
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor: fragment fields first, then the stored views' listeners; subclasses
   * overriding this must call super because of CallSuper.
   */
  @Override
  @CallSuper
  public void unbind() {
    TableCommitInputFragment target = this.target;
    // A second unbind on the same binding throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining work, so any later call to unbind fails at the check above.
    this.target = null;

    target.title_rl = null;
    target.peopleCntEt = null;
    target.remarkEt = null;
    target.okBtn = null;
    target.peopleCntLl = null;
    target.rootRl = null;
    target.inputPeopleCntCb = null;
    target.inputPeopleCntTv = null;
    target.inputPeopleCntLl = null;
    target.inputRemarkCb = null;
    target.inputRemarkTv = null;
    target.inputRemarkLl = null;
    target.remarkLl = null;
    target.guiderTv = null;
    target.remarkDv = null;
    target.peopleCntDv = null;
    target.cntTv = null;
    target.petNameEdit = null;
    target.petLl = null;
    target.petNameDv = null;
    target.wait_ll = null;
    target.wait_scb = null;
    target.print_ll = null;
    target.print_scb = null;
    target.seatFeeLl = null;
    target.seatFeeDv = null;
    target.seatFeeTv = null;
    target.waitTv = null;
    target.printTv = null;
    target.tag_pl = null;
    target.tag_dv = null;
    target.seatFeeNameTv = null;

    // Removing the listeners drops the anonymous classes, which capture target, so the views no
    // longer keep the fragment reachable.
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    peopleCntLlView.setOnClickListener(null);
    peopleCntLlView = null;
    rootRlView.setOnClickListener(null);
    rootRlView = null;
    inputPeopleCntLlView.setOnClickListener(null);
    inputPeopleCntLlView = null;
    inputRemarkLlView.setOnClickListener(null);
    inputRemarkLlView = null;
    waitLlView.setOnClickListener(null);
    waitLlView = null;
    printLlView.setOnClickListener(null);
    printLlView = null;
    seatFeeLlView.setOnClickListener(null);
    seatFeeLlView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
  }
}
