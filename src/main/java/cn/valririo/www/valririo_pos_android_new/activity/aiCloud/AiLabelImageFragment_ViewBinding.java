/*
 * Connects the fragment's fields to the views with matching ids in the inflated layout. It routes
 * clicks on the close button, the save row and the discard text to onViewClicked through
 * debouncing listeners. unbind undoes both: it nulls every bound field, detaches the three
 * listeners and clears its own target, so a second call throws IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiLabelImageFragment_ViewBinding implements Unbinder {
  private AiLabelImageFragment target;

  /**
   * The three clickable views are kept so unbind can remove the listeners set on them.
   */
  private View closeIbView;

  private View labelOkLlView;

  private View throwTvView;

  @UiThread
  public AiLabelImageFragment_ViewBinding(final AiLabelImageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout, so the
    // layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_ib, "field 'closeIv'", ImageView.class);
    closeIbView = view;
    // The debouncing listener suppresses rapid repeat clicks, on top of the fragment's own
    // ClickGuard checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.aiDragview = Utils.findRequiredViewAsType(source, R.id.ai_dragview, "field 'aiDragview'", AiDragView.class);
    target.aiImgRl = Utils.findRequiredViewAsType(source, R.id.ai_img_rl, "field 'aiImgRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.label_ok_ll, "field 'labelOkLl' and method 'onViewClicked'");
    target.labelOkLl = Utils.castView(view, R.id.label_ok_ll, "field 'labelOkLl'", LinearLayout.class);
    labelOkLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.contentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'contentRl'", LinearLayout.class);
    target.nameLs = Utils.findRequiredViewAsType(source, R.id.name_ls, "field 'nameLs'", ListView.class);
    target.labelTv = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'labelTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.throw_tv, "field 'throwTv' and method 'onViewClicked'");
    target.throwTv = Utils.castView(view, R.id.throw_tv, "field 'throwTv'", TextView.class);
    throwTvView = view;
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
    AiLabelImageFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeIv = null;
    target.aiDragview = null;
    target.aiImgRl = null;
    target.labelOkLl = null;
    target.contentRl = null;
    target.nameLs = null;
    target.labelTv = null;
    target.throwTv = null;

    // The listeners are removed too, because each one holds a reference to the fragment.
    closeIbView.setOnClickListener(null);
    closeIbView = null;
    labelOkLlView.setOnClickListener(null);
    labelOkLlView = null;
    throwTvView.setOnClickListener(null);
    throwTvView = null;
  }
}
