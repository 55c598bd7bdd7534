/*
 * Binds the widgets of the fragment_bakery_kitchen_ai layout to typed final fields, so callers
 * reach them without their own findViewById calls. Both inflate overloads build the view tree from
 * that layout and hand its root to bind. bind looks up each of the 31 required child views by id,
 * stops at the first one that is absent, and otherwise passes all of them with the root to the
 * private constructor. Instances hold nothing but these references, and bind can also be called
 * directly on a tree that has already been inflated.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.CustomLayout;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.serenegiant.usb.widget.UVCCameraTextureView;

/**
 * Every field is final and set once in the constructor, so a binding stays tied to the one view
 * tree it was built from; inflating the layout again needs a new binding.
 */
public final class FragmentBakeryKitchenAiBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot; typed LinearLayout
   * because bind casts the view it receives to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addBtn;

  @NonNull
  public final TextView aiProduceAtOnceTv;

  @NonNull
  public final TextView aiProducePreTv;

  @NonNull
  public final LinearLayout aiProduceTypeTabLl;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final UVCCameraTextureView cameraView;

  @NonNull
  public final AppCompatButton cancelBtn;

  @NonNull
  public final RelativeLayout contentRl;

  @NonNull
  public final LinearLayout currentSumWeightLl;

  @NonNull
  public final TextView currentSumWeightTv;

  @NonNull
  public final TextView currentSumWeightUnitTv;

  /**
   * Typed as the app's own CustomLayout, so the view carrying R.id.customLayout in the layout must
   * be that class or a subclass, or bind fails when it assigns the looked-up view.
   */
  @NonNull
  public final CustomLayout customLayout;

  @NonNull
  public final TextView defaultBg;

  @NonNull
  public final RelativeLayout detectAreaRl;

  @NonNull
  public final LinearLayout detectResultLl;

  @NonNull
  public final RelativeLayout dishNullRv;

  @NonNull
  public final TextView dishQtyTv;

  @NonNull
  public final Button learnBtn;

  /**
   * Declared as a plain View, so any view class may carry the mask_v id without breaking bind.
   */
  @NonNull
  public final View maskV;

  @NonNull
  public final Button menuStudyListBtn;

  @NonNull
  public final AppCompatButton okBtn;

  @NonNull
  public final RecyclerView productRv;

  @NonNull
  public final Button refreshBtn;

  @NonNull
  public final LinearLayout scaleLockLl;

  @NonNull
  public final TextView scaleLockTv;

  @NonNull
  public final TextView scaleUnLockTv;

  @NonNull
  public final TextView standardWeightSumTv;

  @NonNull
  public final Button unStandardLearnBtn;

  @NonNull
  public final RelativeLayout detectBoxRl;

  @NonNull
  public final LinearLayout weightLl;

  /**
   * Parameters arrive positionally from bind, and many share a type (eight TextViews, six
   * Buttons), so swapping two of the same type would still compile but bind each field to the
   * wrong widget; the order here and in bind's call must stay in step.
   */
  private FragmentBakeryKitchenAiBinding(@NonNull LinearLayout rootView, @NonNull Button addBtn,
      @NonNull TextView aiProduceAtOnceTv, @NonNull TextView aiProducePreTv,
      @NonNull LinearLayout aiProduceTypeTabLl, @NonNull Button backBtn,
      @NonNull LinearLayout bottomLl, @NonNull UVCCameraTextureView cameraView,
      @NonNull AppCompatButton cancelBtn, @NonNull RelativeLayout contentRl,
      @NonNull LinearLayout currentSumWeightLl, @NonNull TextView currentSumWeightTv,
      @NonNull TextView currentSumWeightUnitTv, @NonNull CustomLayout customLayout,
      @NonNull TextView defaultBg, @NonNull RelativeLayout detectAreaRl,
      @NonNull LinearLayout detectResultLl, @NonNull RelativeLayout dishNullRv,
      @NonNull TextView dishQtyTv, @NonNull Button learnBtn, @NonNull View maskV,
      @NonNull Button menuStudyListBtn, @NonNull AppCompatButton okBtn,
      @NonNull RecyclerView productRv, @NonNull Button refreshBtn,
      @NonNull LinearLayout scaleLockLl, @NonNull TextView scaleLockTv,
      @NonNull TextView scaleUnLockTv, @NonNull TextView standardWeightSumTv,
      @NonNull Button unStandardLearnBtn, @NonNull RelativeLayout detectBoxRl,
      @NonNull LinearLayout weightLl) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.aiProduceAtOnceTv = aiProduceAtOnceTv;
    this.aiProducePreTv = aiProducePreTv;
    this.aiProduceTypeTabLl = aiProduceTypeTabLl;
    this.backBtn = backBtn;
    this.bottomLl = bottomLl;
    this.cameraView = cameraView;
    this.cancelBtn = cancelBtn;
    this.contentRl = contentRl;
    this.currentSumWeightLl = currentSumWeightLl;
    this.currentSumWeightTv = currentSumWeightTv;
    this.currentSumWeightUnitTv = currentSumWeightUnitTv;
    this.customLayout = customLayout;
    this.defaultBg = defaultBg;
    this.detectAreaRl = detectAreaRl;
    this.detectResultLl = detectResultLl;
    this.dishNullRv = dishNullRv;
    this.dishQtyTv = dishQtyTv;
    this.learnBtn = learnBtn;
    this.maskV = maskV;
    this.menuStudyListBtn = menuStudyListBtn;
    this.okBtn = okBtn;
    this.productRv = productRv;
    this.refreshBtn = refreshBtn;
    this.scaleLockLl = scaleLockLl;
    this.scaleLockTv = scaleLockTv;
    this.scaleUnLockTv = scaleUnLockTv;
    this.standardWeightSumTv = standardWeightSumTv;
    this.unStandardLearnBtn = unStandardLearnBtn;
    this.detectBoxRl = detectBoxRl;
    this.weightLl = weightLl;
  }

  /**
   * Returns the same view object that was passed to bind, not a copy or a new inflation.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against any container
   * and nothing is attached.
   */
  @NonNull
  public static FragmentBakeryKitchenAiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Callers passing attachToParent true must also pass a non-null parent, because parent.addView
   * is then called on it directly.
   */
  @NonNull
  public static FragmentBakeryKitchenAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params can be resolved against it, but false keeps
    // the inflater from attaching; attachment is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_bakery_kitchen_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws for a missing view, the root has already been added to the parent when
    // attachToParent was true, and it stays there.
    return bind(root);
  }

  /**
   * Preconditions: rootView must be a LinearLayout, since the constructor call casts it, and every
   * required id must be found among its children and their descendants.
   */
  @NonNull
  public static FragmentBakeryKitchenAiBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A break jumps past the return to the throw below, with id still holding the id that was just
    // looked up; for example, if both back_btn and okBtn are absent, back_btn is reported because
    // it is checked earlier.
    missingId: {
      id = R.id.addBtn;
      // findChildViewById is generic, so the declared type of each local is an unchecked cast; a
      // view of the wrong class under this id fails at this assignment with a ClassCastException
      // rather than through the null check.
      Button addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.ai_produce_at_once_tv;
      TextView aiProduceAtOnceTv = ViewBindings.findChildViewById(rootView, id);
      if (aiProduceAtOnceTv == null) {
        break missingId;
      }

      id = R.id.ai_produce_pre_tv;
      TextView aiProducePreTv = ViewBindings.findChildViewById(rootView, id);
      if (aiProducePreTv == null) {
        break missingId;
      }

      id = R.id.ai_produce_type_tab_ll;
      LinearLayout aiProduceTypeTabLl = ViewBindings.findChildViewById(rootView, id);
      if (aiProduceTypeTabLl == null) {
        break missingId;
      }

      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_ll;
      LinearLayout bottomLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.cameraView;
      UVCCameraTextureView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      AppCompatButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.content_rl;
      RelativeLayout contentRl = ViewBindings.findChildViewById(rootView, id);
      if (contentRl == null) {
        break missingId;
      }

      id = R.id.current_sum_weight_ll;
      LinearLayout currentSumWeightLl = ViewBindings.findChildViewById(rootView, id);
      if (currentSumWeightLl == null) {
        break missingId;
      }

      id = R.id.current_sum_weight_tv;
      TextView currentSumWeightTv = ViewBindings.findChildViewById(rootView, id);
      if (currentSumWeightTv == null) {
        break missingId;
      }

      id = R.id.current_sum_weight_unit_tv;
      TextView currentSumWeightUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (currentSumWeightUnitTv == null) {
        break missingId;
      }

      id = R.id.customLayout;
      CustomLayout customLayout = ViewBindings.findChildViewById(rootView, id);
      if (customLayout == null) {
        break missingId;
      }

      id = R.id.defaultBg;
      TextView defaultBg = ViewBindings.findChildViewById(rootView, id);
      if (defaultBg == null) {
        break missingId;
      }

      id = R.id.detect_area_rl;
      RelativeLayout detectAreaRl = ViewBindings.findChildViewById(rootView, id);
      if (detectAreaRl == null) {
        break missingId;
      }

      id = R.id.detect_result_ll;
      LinearLayout detectResultLl = ViewBindings.findChildViewById(rootView, id);
      if (detectResultLl == null) {
        break missingId;
      }

      id = R.id.dish_null_rv;
      RelativeLayout dishNullRv = ViewBindings.findChildViewById(rootView, id);
      if (dishNullRv == null) {
        break missingId;
      }

      id = R.id.dish_qty_tv;
      TextView dishQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (dishQtyTv == null) {
        break missingId;
      }

      id = R.id.learnBtn;
      Button learnBtn = ViewBindings.findChildViewById(rootView, id);
      if (learnBtn == null) {
        break missingId;
      }

      id = R.id.mask_v;
      View maskV = ViewBindings.findChildViewById(rootView, id);
      if (maskV == null) {
        break missingId;
      }

      id = R.id.menu_study_list_btn;
      Button menuStudyListBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuStudyListBtn == null) {
        break missingId;
      }

      id = R.id.okBtn;
      AppCompatButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.productRv;
      RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
      if (productRv == null) {
        break missingId;
      }

      id = R.id.refreshBtn;
      Button refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.scale_lock_ll;
      LinearLayout scaleLockLl = ViewBindings.findChildViewById(rootView, id);
      if (scaleLockLl == null) {
        break missingId;
      }

      id = R.id.scale_lock_tv;
      TextView scaleLockTv = ViewBindings.findChildViewById(rootView, id);
      if (scaleLockTv == null) {
        break missingId;
      }

      id = R.id.scale_un_lock_tv;
      TextView scaleUnLockTv = ViewBindings.findChildViewById(rootView, id);
      if (scaleUnLockTv == null) {
        break missingId;
      }

      id = R.id.standard_weight_sum_tv;
      TextView standardWeightSumTv = ViewBindings.findChildViewById(rootView, id);
      if (standardWeightSumTv == null) {
        break missingId;
      }

      id = R.id.unStandardLearnBtn;
      Button unStandardLearnBtn = ViewBindings.findChildViewById(rootView, id);
      if (unStandardLearnBtn == null) {
        break missingId;
      }

      id = R.id.detect_box_rl;
      RelativeLayout detectBoxRl = ViewBindings.findChildViewById(rootView, id);
      if (detectBoxRl == null) {
        break missingId;
      }

      id = R.id.weight_ll;
      LinearLayout weightLl = ViewBindings.findChildViewById(rootView, id);
      if (weightLl == null) {
        break missingId;
      }

      // The cast succeeds only when the inflated layout's root is a LinearLayout; argument order
      // must match the constructor's parameter list exactly.
      return new FragmentBakeryKitchenAiBinding((LinearLayout) rootView, addBtn, aiProduceAtOnceTv,
          aiProducePreTv, aiProduceTypeTabLl, backBtn, bottomLl, cameraView, cancelBtn, contentRl,
          currentSumWeightLl, currentSumWeightTv, currentSumWeightUnitTv, customLayout, defaultBg,
          detectAreaRl, detectResultLl, dishNullRv, dishQtyTv, learnBtn, maskV, menuStudyListBtn,
          okBtn, productRv, refreshBtn, scaleLockLl, scaleLockTv, scaleUnLockTv,
          standardWeightSumTv, unStandardLearnBtn, detectBoxRl, weightLl);
    }
    // getResourceName yields a name of the form package:id/entry, for example ending in
    // id/weight_ll when the weight_ll lookup failed, which makes the message name the view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind and so from both inflate overloads; callers see a NullPointerException, not
    // a null binding, whenever any required view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
