/*
 * Connects an AiLabelPageFragment to the views under a root view and sends clicks from five of
 * them to the fragment's onViewClicked. The constructor looks up each required id, casts the view
 * to its declared type and stores it in the fragment's field. For each clickable view it also
 * keeps its own reference and attaches a debouncing listener. unbind clears the fragment's fields
 * and then detaches those listeners; it may run only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.view.View;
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

import com.airbnb.lottie.LottieAnimationView;

public class AiLabelPageFragment_ViewBinding implements Unbinder {
  private AiLabelPageFragment target;

  /**
   * The five clickable views are kept here as well as in the fragment's fields, so unbind can
   * still reach them after it has nulled the fragment's fields.
   */
  private View backLlView;

  private View addIvView;

  private View okTvView;

  private View skipLlView;

  private View cancelTvView;

  /**
   * Each lookup throws if the id is absent or the view has the wrong type, so the layout must
   * contain every one of these views.
   */
  @UiThread
  public AiLabelPageFragment_ViewBinding(final AiLabelPageFragment target, View source) {
    this.target = target;

    View view;
    target.lav1 = Utils.findRequiredViewAsType(source, R.id.lav1, "field 'lav1'", LottieAnimationView.class);
    target.lav2 = Utils.findRequiredViewAsType(source, R.id.lav2, "field 'lav2'", LottieAnimationView.class);
    // The shared local view is found once, cast into the fragment's field, saved for unbind and
    // then given its click listener.
    view = Utils.findRequiredView(source, R.id.back_ll, "field 'backLl' and method 'onViewClicked'");
    target.backLl = Utils.castView(view, R.id.back_ll, "field 'backLl'", LinearLayout.class);
    backLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same onViewClicked, so the fragment must tell them apart by
        // the id of the view passed in.
        target.onViewClicked(p0);
      }
    });
    target.aiDragview = Utils.findRequiredViewAsType(source, R.id.ai_dragview, "field 'aiDragview'", AiDragView.class);
    view = Utils.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onViewClicked'");
    target.addIv = Utils.castView(view, R.id.add_iv, "field 'addIv'", ImageView.class);
    addIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.skipTv = Utils.findRequiredViewAsType(source, R.id.skip_tv, "field 'skipTv'", TextView.class);
    target.contentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'contentRl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onViewClicked'");
    target.okTv = Utils.castView(view, R.id.ok_tv, "field 'okTv'", TextView.class);
    okTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.labelTv = Utils.findRequiredViewAsType(source, R.id.labelTv, "field 'labelTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skip_ll, "field 'skipLl' and method 'onViewClicked'");
    target.skipLl = Utils.castView(view, R.id.skip_ll, "field 'skipLl'", LinearLayout.class);
    skipLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomRl = Utils.findRequiredViewAsType(source, R.id.bottom_rl, "field 'bottomRl'", RelativeLayout.class);
    target.collectTime = Utils.findRequiredViewAsType(source, R.id.collect_time, "field 'collectTime'", TextView.class);
    target.courseLl = Utils.findRequiredViewAsType(source, R.id.course_ll, "field 'courseLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnLl = Utils.findRequiredViewAsType(source, R.id.btn_ll, "field 'btnLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiLabelPageFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lav1 = null;
    target.lav2 = null;
    target.backLl = null;
    target.aiDragview = null;
    target.addIv = null;
    target.skipTv = null;
    target.contentRl = null;
    target.okTv = null;
    target.labelTv = null;
    target.skipLl = null;
    target.bottomRl = null;
    target.collectTime = null;
    target.courseLl = null;
    target.cancelTv = null;
    target.btnLl = null;

    // The listeners are removed through the saved references, because the fragment's fields were
    // set to null just above.
    backLlView.setOnClickListener(null);
    backLlView = null;
    addIvView.setOnClickListener(null);
    addIvView = null;
    okTvView.setOnClickListener(null);
    okTvView = null;
    skipLlView.setOnClickListener(null);
    skipLlView = null;
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
  }
}
