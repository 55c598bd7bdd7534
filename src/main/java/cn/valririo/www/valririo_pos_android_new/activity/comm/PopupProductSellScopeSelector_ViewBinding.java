/*
 * Connects a PopupProductSellScopeSelector to the views of its inflated layout. The constructor
 * looks up each required view by id and stores seven of them in the target's fields. It gives nine
 * views a debounced click listener that forwards the clicked view to target.onViewClicked. The
 * close button, the all-category button and the two type checkboxes are held only in this class,
 * so their listeners can be removed later. unbind may run once, after the constructor; it clears
 * the target's fields and detaches every listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class PopupProductSellScopeSelector_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind uses this to detect that bindings are already gone.
   */
  private PopupProductSellScopeSelector target;

  /**
   * Each view* field keeps the exact view that received a listener, so unbind can detach it
   * without another lookup.
   */
  private View viewClearIb;

  private View viewCancelBtn;

  private View viewOkBtn;

  private View viewCategoryTypeLl;

  private View viewCloseIb;

  private View viewAllCategoryBtn;

  private View viewTagTypeLl;

  private View viewCategoryTypeCb;

  private View viewTagTypeCb;

  @UiThread
  public PopupProductSellScopeSelector_ViewBinding(final PopupProductSellScopeSelector target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or has another type; the
    // quoted text names the field in that error.
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    // One lookup serves both the field cast and the listener, and the view is remembered for
    // unbind.
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onViewClicked'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    viewClearIb = view;
    // The debouncing listener suppresses rapid repeated clicks before calling onViewClicked, so
    // one tap does not reach the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The list view is bound as a field only and gets no click listener.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_type_ll, "field 'categoryTypeLl' and method 'onViewClicked'");
    target.categoryTypeLl = Utils.castView(view, R.id.category_type_ll, "field 'categoryTypeLl'", LinearLayout.class);
    viewCategoryTypeLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_type_ll, "field 'tagTypeLl' and method 'onViewClicked'");
    target.tagTypeLl = Utils.castView(view, R.id.tag_type_ll, "field 'tagTypeLl'", LinearLayout.class);
    viewTagTypeLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // close_ib never reaches a target field; the view is reachable only through viewCloseIb.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onViewClicked'");
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_category_btn, "method 'onViewClicked'");
    viewAllCategoryBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_type_cb, "method 'onViewClicked'");
    viewCategoryTypeCb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_type_cb, "method 'onViewClicked'");
    viewTagTypeCb = view;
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
    PopupProductSellScopeSelector target = this.target;
    // A second unbind fails fast here instead of dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached first, so any later unbind hits the check above.
    this.target = null;

    // Clearing the target's view fields stops it from holding the layout after unbind.
    target.inputEt = null;
    target.clearIb = null;
    target.lv = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.categoryTypeLl = null;
    target.tagTypeLl = null;

    // Each anonymous listener captures target, so removing it drops that reference from the view
    // as well.
    viewClearIb.setOnClickListener(null);
    viewClearIb = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewCategoryTypeLl.setOnClickListener(null);
    viewCategoryTypeLl = null;
    viewTagTypeLl.setOnClickListener(null);
    viewTagTypeLl = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
    viewAllCategoryBtn.setOnClickListener(null);
    viewAllCategoryBtn = null;
    viewCategoryTypeCb.setOnClickListener(null);
    viewCategoryTypeCb = null;
    viewTagTypeCb.setOnClickListener(null);
    viewTagTypeCb = null;
  }
}
