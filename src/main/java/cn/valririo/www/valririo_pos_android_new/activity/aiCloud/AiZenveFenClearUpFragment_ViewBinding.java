/*
 * Connects AiZenveFenClearUpFragment's annotated fields to views in its inflated layout, and
 * routes clicks on the back, close, move, delete and content-area views to its onViewClicked. The
 * constructor looks up each view by id, failing through Utils when a view is missing or has the
 * wrong type, and keeps the clickable views so that unbind can detach their listeners. unbind
 * nulls every field and listener and may run only once; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiZenveFenClearUpFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here marks the bindings as already cleared.
   */
  private AiZenveFenClearUpFragment target;

  /**
   * Clickable views are kept only so that unbind can remove their listeners.
   */
  private View viewBackTv;

  private View viewCloseIb;

  private View viewDeleteTv;

  private View viewMoveTv;

  private View viewContentRl;

  @UiThread
  public AiZenveFenClearUpFragment_ViewBinding(final AiZenveFenClearUpFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in the error message.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    viewBackTv = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run move or delete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_ib, "field 'closeIv'", ImageView.class);
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The grid and the counter label get no click listener, so they are looked up and cast in one
    // step and are not kept here.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.chooseNumTv = Utils.findRequiredViewAsType(source, R.id.choose_num_tv, "field 'chooseNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.move_tv, "field 'moveTv' and method 'onViewClicked'");
    target.moveTv = Utils.castView(view, R.id.move_tv, "field 'moveTv'", TextView.class);
    viewMoveTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_tv, "field 'deleteTv' and method 'onViewClicked'");
    target.deleteTv = Utils.castView(view, R.id.delete_tv, "field 'deleteTv'", TextView.class);
    viewDeleteTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_rl, "field 'contentRl' and method 'onViewClicked'");
    target.contentRl = Utils.castView(view, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
    viewContentRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AiZenveFenClearUpFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.closeIv = null;
    target.gridview = null;
    target.chooseNumTv = null;
    target.moveTv = null;
    target.deleteTv = null;
    target.contentRl = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    viewBackTv.setOnClickListener(null);
    viewBackTv = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
    viewMoveTv.setOnClickListener(null);
    viewMoveTv = null;
    viewDeleteTv.setOnClickListener(null);
    viewDeleteTv = null;
    viewContentRl.setOnClickListener(null);
    viewContentRl = null;
  }
}
