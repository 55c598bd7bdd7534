/*
 * Binds the search fragment's layout into its fields and sends every clickable view's clicks to
 * the fragment's single onClick, using ButterKnife helpers. The constructor looks up each id in
 * the inflated root and casts the views that need a widget type. It keeps each clickable view in a
 * private field and attaches a debouncing listener to it. unbind reverses this: it clears the
 * fragment's view fields, detaches each stored listener and drops the references. It must follow
 * the constructor and may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the views. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private SearchFragment target;

  /**
   * Each view field keeps a clicked view only so unbind can remove its listener. The keypad keys
   * are held here too, though the fragment has no fields for them.
   */
  private View viewClearIb;

  private View viewCameraIb;

  private View viewCloseIb;

  private View viewNumDel;

  private View viewOkBtn;

  private View viewSystemKeyboardBtn;

  private View viewSearchIb;

  private View viewNum1;

  private View viewNum4;

  private View viewNum7;

  private View viewNum00;

  private View viewNum2;

  private View viewNum5;

  private View viewNum8;

  private View viewNum0;

  private View viewNum3;

  private View viewNum6;

  private View viewNum9;

  private View viewNumDot;

  /**
   * Must run on the main thread, with source already inflated. A missing id throws at once, and
   * the quoted description names the field or method in the error message.
   */
  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one call, so a wrong widget type in the layout
    // fails here and not at first use.
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
    // Finding and casting are split here because the same view feeds both the fragment field and
    // the listener. The uncast view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onClick'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    viewClearIb = view;
    // All clickable views share target.onClick, which has to tell them apart by view id. The
    // debouncing wrapper drops a rapid repeated click before it reaches the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_ib, "field 'cameraIb' and method 'onClick'");
    target.cameraIb = Utils.castView(view, R.id.camera_ib, "field 'cameraIb'", ImageButton.class);
    viewCameraIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageButton.class);
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list and the layout containers are bound as fields only, with no listener, so unbind
    // just nulls them.
    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.num_del, "field 'numDel' and method 'onClick'");
    target.numDel = Utils.castView(view, R.id.num_del, "field 'numDel'", ImageButton.class);
    viewNumDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    // cameraDv stays a plain View, so no cast is needed.
    target.cameraDv = Utils.findRequiredView(source, R.id.camera_dv, "field 'cameraDv'");
    view = Utils.findRequiredView(source, R.id.system_keyboard_btn, "field 'systemKeyboardBtn' and method 'onClick'");
    target.systemKeyboardBtn = Utils.castView(view, R.id.system_keyboard_btn, "field 'systemKeyboardBtn'", Button.class);
    viewSystemKeyboardBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_ib, "field 'searchIb' and method 'onClick'");
    target.searchIb = Utils.castView(view, R.id.search_ib, "field 'searchIb'", ImageButton.class);
    viewSearchIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
    target.goodsNumberTv = Utils.findRequiredViewAsType(source, R.id.goods_number_tv, "field 'goodsNumberTv'", TextView.class);
    // Keypad keys get a listener but no fragment field, so the description names only the method.
    view = Utils.findRequiredView(source, R.id.num_1, "method 'onClick'");
    viewNum1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_4, "method 'onClick'");
    viewNum4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_7, "method 'onClick'");
    viewNum7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Keys are bound column by column: 1, 4, 7, 00, then 2, 5, 8, 0, then 3, 6, 9, dot. Each
    // binding is independent, so the order only affects which missing id is reported first.
    view = Utils.findRequiredView(source, R.id.num_00, "method 'onClick'");
    viewNum00 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_2, "method 'onClick'");
    viewNum2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_5, "method 'onClick'");
    viewNum5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_8, "method 'onClick'");
    viewNum8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_0, "method 'onClick'");
    viewNum0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_3, "method 'onClick'");
    viewNum3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_6, "method 'onClick'");
    viewNum6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_9, "method 'onClick'");
    viewNum9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_dot, "method 'onClick'");
    viewNumDot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // target is cleared before any other work, so a repeated call throws instead of touching views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer references the old view tree, even if the fragment object
    // itself lives on.
    target.keywordEt = null;
    target.clearIb = null;
    target.cameraIb = null;
    target.closeIb = null;
    target.searchList = null;
    target.numDel = null;
    target.okBtn = null;
    target.contentLl = null;
    target.cameraDv = null;
    target.systemKeyboardBtn = null;
    target.searchIb = null;
    target.searchLl = null;
    target.goodsNumberTv = null;

    // Each anonymous listener captured target. Removing the listeners breaks the link from every
    // view back to the fragment.
    viewClearIb.setOnClickListener(null);
    viewClearIb = null;
    viewCameraIb.setOnClickListener(null);
    viewCameraIb = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
    viewNumDel.setOnClickListener(null);
    viewNumDel = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewSystemKeyboardBtn.setOnClickListener(null);
    viewSystemKeyboardBtn = null;
    viewSearchIb.setOnClickListener(null);
    viewSearchIb = null;
    // Keypad listeners are removed the same way, even though the fragment never had fields for
    // these keys.
    viewNum1.setOnClickListener(null);
    viewNum1 = null;
    viewNum4.setOnClickListener(null);
    viewNum4 = null;
    viewNum7.setOnClickListener(null);
    viewNum7 = null;
    viewNum00.setOnClickListener(null);
    viewNum00 = null;
    viewNum2.setOnClickListener(null);
    viewNum2 = null;
    viewNum5.setOnClickListener(null);
    viewNum5 = null;
    viewNum8.setOnClickListener(null);
    viewNum8 = null;
    viewNum0.setOnClickListener(null);
    viewNum0 = null;
    viewNum3.setOnClickListener(null);
    viewNum3 = null;
    viewNum6.setOnClickListener(null);
    viewNum6 = null;
    viewNum9.setOnClickListener(null);
    viewNum9 = null;
    viewNumDot.setOnClickListener(null);
    viewNumDot = null;
  }
}
