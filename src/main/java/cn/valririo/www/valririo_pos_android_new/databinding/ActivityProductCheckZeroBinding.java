/*
 * Holds typed references to the views of the activity_product_check_zero layout, so callers can
 * reach them without repeated id lookups. inflate builds the view tree from the layout and hands
 * its root to bind. bind looks up each required child by id and wraps the category area in its own
 * nested binding. It then stores everything in final fields through the private constructor. bind
 * is the only place instances are created: it either returns a binding with every field set or
 * throws, naming the first id it could not find.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public final class ActivityProductCheckZeroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancelCheckZeroBtn;

  @NonNull
  public final TextView checkZeroBtn;

  @NonNull
  public final FrameLayout contentLl;

  /**
   * Nested binding built by MainCtgProductLlBinding.bind from the view with id ctg_rl, so views
   * inside that area are reached through this object rather than through fields here.
   */
  @NonNull
  public final MainCtgProductLlBinding ctgLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ValririoTitleBar titleBar;

  private ActivityProductCheckZeroBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cancelCheckZeroBtn, @NonNull TextView checkZeroBtn, @NonNull FrameLayout contentLl,
      @NonNull MainCtgProductLlBinding ctgLayout, @NonNull RecyclerView recyclerView,
      @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.cancelCheckZeroBtn = cancelCheckZeroBtn;
    this.checkZeroBtn = checkZeroBtn;
    this.contentLl = contentLl;
    this.ctgLayout = ctgLayout;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductCheckZeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, so parent only supplies layout
    // parameters. Attaching, when asked, is done once by the addView below.
    View root = inflater.inflate(R.layout.activity_product_check_zero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductCheckZeroBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block used as an early exit. Each lookup first stores its id in id, so after a break
    // id names the view that was missing, and the code after the block reports it.
    missingId: {
      // The cancel field is looked up under cancel_btn and the check-zero field under confirm_btn,
      // so field names and layout ids do not match here.
      id = R.id.cancel_btn;
      TextView cancelCheckZeroBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelCheckZeroBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      TextView checkZeroBtn = ViewBindings.findChildViewById(rootView, id);
      if (checkZeroBtn == null) {
        break missingId;
      }

      id = R.id.content_ll;
      FrameLayout contentLl = ViewBindings.findChildViewById(rootView, id);
      if (contentLl == null) {
        break missingId;
      }

      id = R.id.ctg_rl;
      View ctgLayout = ViewBindings.findChildViewById(rootView, id);
      if (ctgLayout == null) {
        break missingId;
      }
      MainCtgProductLlBinding binding_ctgRl = MainCtgProductLlBinding.bind(ctgLayout);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of any other type fails here with
      // ClassCastException even when every child was found.
      return new ActivityProductCheckZeroBinding((FrameLayout) rootView, cancelCheckZeroBtn, checkZeroBtn,
          contentLl, binding_ctgRl, recyclerView, titleBar);
    }
    // Turns the numeric id into its resource name for the message. For example, if only title_bar
    // is absent, the exception names title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
