/*
 * Connects the views of a learned-items list layout to fields of AiLearnedListFragment, and sends
 * clicks on five of them to the fragment's single onViewClicked handler. The constructor looks up
 * each view in the given root, casts it to the declared widget type and stores it on the target.
 * Clickable views are also kept in this class so that unbind can detach their listeners. Call
 * unbind exactly once, when the views are no longer used: it clears both the target's fields and
 * the listeners, and a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiLearnedListFragment_ViewBinding implements Unbinder {
  private AiLearnedListFragment target;

  /**
   * Clickable views are kept apart from the target's fields, so unbind can still reach them after
   * it has nulled those fields.
   */
  private View backView;

  private View clearView;

  private View menuView;

  private View syncView;

  private View aiStudyCloudView;

  @UiThread
  public AiLearnedListFragment_ViewBinding(final AiLearnedListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no such id, and the description string names the
    // field and method in that message, so a layout change fails at bind time instead of as a
    // later null.
    view = Utils.findRequiredView(source, R.id.back_ll, "field 'backLl' and method 'onViewClicked'");
    target.backLl = Utils.castView(view, R.id.back_ll, "field 'backLl'", LinearLayout.class);
    backView = view;
    // Every listener here passes the clicked view to the same handler, which must tell the views
    // apart by id; the debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound with findRequiredViewAsType become fields only, with no listener, so unbind has
    // nothing to detach for them.
    target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
    target.learendSpeciesTv = Utils.findRequiredViewAsType(source, R.id.learend_species_tv, "field 'learendSpeciesTv'", TextView.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onViewClicked'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_iv, "field 'menuIv' and method 'onViewClicked'");
    target.menuIv = Utils.castView(view, R.id.menu_iv, "field 'menuIv'", ImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.sync_tv, "field 'sync_tv' and method 'onViewClicked'");
    target.sync_tv = Utils.castView(view, R.id.sync_tv, "field 'sync_tv'", TextView.class);
    syncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ai_study_cloud_tv, "field 'ai_study_cloud_tv' and method 'onViewClicked'");
    target.ai_study_cloud_tv = Utils.castView(view, R.id.ai_study_cloud_tv, "field 'ai_study_cloud_tv'", TextView.class);
    aiStudyCloudView = view;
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
    AiLearnedListFragment target = this.target;
    // target is cleared first, so a second unbind call throws here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it from holding on to views of a layout that is
    // being torn down.
    target.backLl = null;
    target.productRv = null;
    target.learendSpeciesTv = null;
    target.inputEt = null;
    target.clearIb = null;
    target.menuIv = null;
    target.pb = null;
    target.sync_tv = null;
    target.ai_study_cloud_tv = null;

    // Each anonymous listener captures target, so it is removed here; these stored views are
    // non-null because the constructor throws before finishing if any view is missing.
    backView.setOnClickListener(null);
    backView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    syncView.setOnClickListener(null);
    syncView = null;
    aiStudyCloudView.setOnClickListener(null);
    aiStudyCloudView = null;
  }
}
