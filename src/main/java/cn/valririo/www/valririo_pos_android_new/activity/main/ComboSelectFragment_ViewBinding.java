/*
 * Wires the combo selection fragment's widgets to the inflated layout and routes clicks on seven
 * of them to the fragment's single onClick method, then undoes both on unbind. The constructor
 * looks up each id in the source view and writes the result into the fragment's fields. For each
 * clickable view it also keeps a private reference, so unbind can detach that view's listener
 * later. unbind nulls every field the constructor set and removes every listener it added, and it
 * may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.AlignTextView;
import cn.valririo.www.view.StaticExpandableListView;
import cn.valririo.www.view.StaticGridView;

import me.grantland.widget.AutofitTextView;

public class ComboSelectFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private ComboSelectFragment target;

  /**
   * These seven references exist only so unbind can remove the click listeners attached in the
   * constructor; the fragment never sees them.
   */
  private View closeLlView;
  private View remarkLlView;
  private View guiderLlView;
  private View addTvView;
  private View subtractIbView;
  private View qtyEtView;
  private View addIbView;

  /**
   * Must run on the UI thread with a source view that contains every listed id. The lookup fails
   * with an error naming the field if an id is missing or its view has another type, so a layout
   * change that drops or retypes one of these ids breaks the fragment when it binds.
   */
  @UiThread
  public ComboSelectFragment_ViewBinding(final ComboSelectFragment target, View source) {
    this.target = target;

    View view;
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", AutofitTextView.class);
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", AlignTextView.class);
    target.originalPriceTv = Utils.findRequiredViewAsType(source, R.id.original_subtotal_tv, "field 'originalPriceTv'", AlignTextView.class);
    // The close_ib id is bound as an ImageView field named closeIv, while the clickable container
    // around it is close_ll.
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_ib, "field 'closeIv'", ImageView.class);
    // The description names both the field and the method because this view is used twice: as a
    // field and as a click source. Casting is a separate step so the one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.close_ll, "field 'closeLl' and method 'onClick'");
    target.closeLl = Utils.castView(view, R.id.close_ll, "field 'closeLl'", LinearLayout.class);
    closeLlView = view;
    // Every clickable view forwards to target.onClick, which must tell them apart by view id. The
    // debouncing listener drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = Utils.castView(view, R.id.remark_ll, "field 'remarkLl'", LinearLayout.class);
    remarkLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_tv, "field 'addTv' and method 'onClick'");
    target.addTv = Utils.castView(view, R.id.add_tv, "field 'addTv'", Button.class);
    addTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.regularTv = Utils.findRequiredViewAsType(source, R.id.regular_tv, "field 'regularTv'", TextView.class);
    target.regularGv = Utils.findRequiredViewAsType(source, R.id.regular_gv, "field 'regularGv'", StaticGridView.class);
    target.optionComboElv = Utils.findRequiredViewAsType(source, R.id.option_combo_elv, "field 'optionComboElv'", StaticExpandableListView.class);
    // remarkEt is looked up from remark_tv and typed as a TextView.
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkEt'", TextView.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.subtract_ib, "field 'subtract_ib' and method 'onClick'");
    target.subtract_ib = Utils.castView(view, R.id.subtract_ib, "field 'subtract_ib'", ImageButton.class);
    subtractIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.qtyRl = Utils.findRequiredViewAsType(source, R.id.qty_rl, "field 'qtyRl'", RelativeLayout.class);
    // qtyEt is bound as an AppCompatTextView, not an EditText, and is clickable like the subtract
    // and add buttons around it.
    view = Utils.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
    target.qtyEt = Utils.castView(view, R.id.qty_et, "field 'qtyEt'", AppCompatTextView.class);
    qtyEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_ib, "field 'add_ib' and method 'onClick'");
    target.add_ib = Utils.castView(view, R.id.add_ib, "field 'add_ib'", ImageButton.class);
    addIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.qty_ll = Utils.findRequiredViewAsType(source, R.id.qty_ll, "field 'qty_ll'", LinearLayout.class);
    target.guiderStrTv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guiderStrTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second call sees null
    // and throws instead of clearing again.
    ComboSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view field so the fragment holds no references to the destroyed view hierarchy.
    // Any fragment code that runs after unbind will find these fields null.
    target.nameTv = null;
    target.symbolTv = null;
    target.originalPriceTv = null;
    target.closeIv = null;
    target.closeLl = null;
    target.remarkLl = null;
    target.guiderLl = null;
    target.addTv = null;
    target.regularTv = null;
    target.regularGv = null;
    target.optionComboElv = null;
    target.remarkEt = null;
    target.guiderTv = null;
    target.contentLl = null;
    target.subtract_ib = null;
    target.qtyRl = null;
    target.qtyEt = null;
    target.add_ib = null;
    target.qty_ll = null;
    target.guiderStrTv = null;

    // Listeners are removed as well as dropped, because each anonymous listener holds the fragment
    // and would otherwise keep it reachable from the views.
    closeLlView.setOnClickListener(null);
    closeLlView = null;
    remarkLlView.setOnClickListener(null);
    remarkLlView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
    addTvView.setOnClickListener(null);
    addTvView = null;
    subtractIbView.setOnClickListener(null);
    subtractIbView = null;
    qtyEtView.setOnClickListener(null);
    qtyEtView = null;
    addIbView.setOnClickListener(null);
    addIbView = null;
  }
}
