/*
 * Binds the views of the category-choose fragment's layout to that fragment's fields, and sends
 * clicks on the close, cancel, ok and empty views to the fragment's single onViewClicked handler.
 * The constructor looks up each view by id in the source view and casts it to the field's type. It
 * keeps the four clickable views in its own fields so that unbind can later detach their
 * listeners. unbind can run once: it drops the target, nulls every bound fragment field and
 * removes the click listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiCategoryChooseFragment_ViewBinding implements Unbinder {
  private AiCategoryChooseFragment target;

  /**
   * Clickable views are kept here, apart from the fragment's fields, so unbind can still reach
   * them to remove listeners after those fields are nulled.
   */
  private View closeIbView;

  private View cancelTvView;

  private View okTvView;

  private View emptyTvView;

  @UiThread
  public AiCategoryChooseFragment_ViewBinding(final AiCategoryChooseFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the error quotes this
    // description string; castView throws likewise if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_ib, "field 'closeIv'", ImageView.class);
    closeIbView = view;
    // A debouncing listener drops a click that arrives before the previous debounced click has
    // been handled, so double taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // gridview, contentRl and btnLl get only a typed lookup with no listener, so no view reference
    // is stored for them.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onViewClicked'");
    target.okTv = Utils.castView(view, R.id.ok_tv, "field 'okTv'", TextView.class);
    okTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.contentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.empty_tv, "field 'emptyTv' and method 'onViewClicked'");
    target.emptyTv = Utils.castView(view, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    emptyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btnLl = Utils.findRequiredViewAsType(source, R.id.btn_ll, "field 'btnLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiCategoryChooseFragment target = this.target;
    // The first unbind nulls target, so a second call fails here instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeIv = null;
    target.gridview = null;
    target.cancelTv = null;
    target.okTv = null;
    target.contentRl = null;
    target.emptyTv = null;
    target.btnLl = null;

    // Removing the listeners breaks the link from each view back to the fragment through the
    // anonymous listener objects.
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
    okTvView.setOnClickListener(null);
    okTvView = null;
    emptyTvView.setOnClickListener(null);
    emptyTvView = null;
  }
}
