/*
 * Binds the activity_label_printing_product_selection layout's required views to final fields,
 * including a nested binding for an included sub-layout. inflate builds the tree and passes its
 * root to bind, which checks each id in a fixed order and then returns an instance that keeps
 * these references. The first absent id makes bind throw a NullPointerException carrying its
 * resource name. The nested binding is created inside the same bind call, so its own views are
 * resolved together with this layout's views.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.activity.labelprint.LabelPrintingTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Apart from getRoot, callers reach the views through the public final fields; instances come only
 * from bind.
 */
public final class ActivityLabelPrintingProductSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button clearBtn;

  /**
   * Not a view itself but the binding that MainCtgProductLlBinding.bind produced for the view
   * found under main_ctg_product_container, so that sub-layout's views are reached through this
   * object.
   */
  @NonNull
  public final MainCtgProductLlBinding mainCtgProductContainer;

  @NonNull
  public final Button nextStepBtn;

  /**
   * searchRv and selectedRv are both RecyclerViews; bind only finds and stores them and sets no
   * adapter on either.
   */
  @NonNull
  public final RecyclerView searchRv;

  @NonNull
  public final RecyclerView selectedRv;

  /**
   * Typed as LabelPrintingTitleBar, so the view at title_bar must be that class or extend it, or
   * the cast in bind fails.
   */
  @NonNull
  public final LabelPrintingTitleBar titleBar;

  private ActivityLabelPrintingProductSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button clearBtn, @NonNull MainCtgProductLlBinding mainCtgProductContainer,
      @NonNull Button nextStepBtn, @NonNull RecyclerView searchRv, @NonNull RecyclerView selectedRv,
      @NonNull LabelPrintingTitleBar titleBar) {
    this.rootView = rootView;
    this.clearBtn = clearBtn;
    this.mainCtgProductContainer = mainCtgProductContainer;
    this.nextStepBtn = nextStepBtn;
    this.searchRv = searchRv;
    this.selectedRv = selectedRv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLabelPrintingProductSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabelPrintingProductSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflate call never attaches; parent serves only to build matching LayoutParams, and
    // addView below does the attaching, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.activity_label_printing_product_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLabelPrintingProductSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the label's block with id naming the first view
    // that was not found.
    missingId: {
      id = R.id.clear_btn;
      Button clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.main_ctg_product_container;
      // Looked up as a plain View because it is only handed to the nested binding's bind, not
      // stored directly.
      View mainCtgProductContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainCtgProductContainer == null) {
        break missingId;
      }
      // Runs right after the null check and before next_step_btn is looked up, so any failure the
      // nested bind raises surfaces before the later ids of this layout are checked.
      MainCtgProductLlBinding binding_mainCtgProductContainer = MainCtgProductLlBinding.bind(mainCtgProductContainer);

      id = R.id.next_step_btn;
      Button nextStepBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextStepBtn == null) {
        break missingId;
      }

      id = R.id.search_rv;
      RecyclerView searchRv = ViewBindings.findChildViewById(rootView, id);
      if (searchRv == null) {
        break missingId;
      }

      id = R.id.selected_rv;
      RecyclerView selectedRv = ViewBindings.findChildViewById(rootView, id);
      if (selectedRv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LabelPrintingTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout comes only after every lookup has passed, so a root
      // of another class throws ClassCastException here.
      return new ActivityLabelPrintingProductSelectionBinding((LinearLayout) rootView, clearBtn,
          binding_mainCtgProductContainer, nextStepBtn, searchRv, selectedRv, titleBar);
    }
    // The numeric id left by the break becomes a package:type/entry resource name; for example,
    // with search_rv absent the message ends with id/search_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
