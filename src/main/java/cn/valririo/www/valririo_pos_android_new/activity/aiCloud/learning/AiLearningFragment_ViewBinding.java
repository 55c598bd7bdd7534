/*
 * Connects the views of the learning screen layout to fields of AiLearningFragment. These include
 * a notice text and image, a category grid, subcategory views, product and recommended-product
 * lists, a CustomLayout and a search box. Six views (list link, shoot row, cancel and ok buttons,
 * clear button, continuous-learning row) send their clicks to the fragment's one onViewClicked
 * method. They are also kept in this class so that unbind can detach them. Create this once with
 * the inflated root, then call unbind once when the views are discarded; a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.CustomLayout;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiLearningFragment_ViewBinding implements Unbinder {
  private AiLearningFragment target;

  /**
   * Kept apart from the target's fields, so the listeners can still be removed after unbind has
   * nulled those fields.
   */
  private View goListView;

  private View toShootView;

  private View cancelView;

  private View okView;

  private View clearView;

  private View continuousView;

  @UiThread
  public AiLearningFragment_ViewBinding(final AiLearningFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the layout lacks the id or holds a view of another
    // type, so every view listed here must exist in the inflated layout.
    target.noticeTv = Utils.findRequiredViewAsType(source, R.id.notice_tv, "field 'noticeTv'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    // The description names both the field and the method because this view is also wired to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.go_list, "field 'goList' and method 'onViewClicked'");
    target.goList = Utils.castView(view, R.id.go_list, "field 'goList'", TextView.class);
    goListView = view;
    // All six listeners call the same handler with the clicked view, so the handler must branch on
    // the view's id; debouncing suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_shoot_ll, "field 'toShootLl' and method 'onViewClicked'");
    target.toShootLl = Utils.castView(view, R.id.to_shoot_ll, "field 'toShootLl'", LinearLayout.class);
    toShootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.categoryGv = Utils.findRequiredViewAsType(source, R.id.category_gv, "field 'categoryGv'", GridView.class);
    target.subcategoryTv = Utils.findRequiredViewAsType(source, R.id.subcategory_tv, "field 'subcategoryTv'", TextView.class);
    target.subcategoryLl = Utils.findRequiredViewAsType(source, R.id.subcategory_ll, "field 'subcategoryLl'", LinearLayout.class);
    // Bound as a plain View with no cast, so any widget type at this id is accepted.
    target.subcategoryDv = Utils.findRequiredView(source, R.id.subcategory_dv, "field 'subcategoryDv'");
    target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
    // A view at custom_layout that is not a CustomLayout fails here with an exception naming the
    // field.
    target.customLayout = Utils.findRequiredViewAsType(source, R.id.custom_layout, "field 'customLayout'", CustomLayout.class);
    target.imgContentRl = Utils.findRequiredViewAsType(source, R.id.img_content_rl, "field 'imgContentRl'", RelativeLayout.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_ib, "field 'clearIb' and method 'onViewClicked'");
    target.clearIb = Utils.castView(view, R.id.clear_ib, "field 'clearIb'", ImageButton.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These names must match the fragment's field names exactly, so renaming either side means
    // changing the other.
    target.recommend_product_rv = Utils.findRequiredViewAsType(source, R.id.recommend_product_rv, "field 'recommend_product_rv'", RecyclerView.class);
    target.recommend_title_tv = Utils.findRequiredViewAsType(source, R.id.recommend_title_tv, "field 'recommend_title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continuous_learning_ll, "field 'continuous_learning_ll' and method 'onViewClicked'");
    target.continuous_learning_ll = Utils.castView(view, R.id.continuous_learning_ll, "field 'continuous_learning_ll'", LinearLayout.class);
    continuousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // search_ll has no listener, so unbind only nulls it.
    target.search_ll = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'search_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiLearningFragment target = this.target;
    // Throws on a second call, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so any binding added above needs its
    // reset added here too.
    target.noticeTv = null;
    target.img = null;
    target.goList = null;
    target.toShootLl = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.categoryGv = null;
    target.subcategoryTv = null;
    target.subcategoryLl = null;
    target.subcategoryDv = null;
    target.productRv = null;
    target.customLayout = null;
    target.imgContentRl = null;
    target.searchEt = null;
    target.clearIb = null;
    target.recommend_product_rv = null;
    target.recommend_title_tv = null;
    target.continuous_learning_ll = null;
    target.search_ll = null;

    // Each of these listeners captured target, and removing them lets the fragment be collected
    // even if the views outlive it.
    goListView.setOnClickListener(null);
    goListView = null;
    toShootView.setOnClickListener(null);
    toShootView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    continuousView.setOnClickListener(null);
    continuousView = null;
  }
}
