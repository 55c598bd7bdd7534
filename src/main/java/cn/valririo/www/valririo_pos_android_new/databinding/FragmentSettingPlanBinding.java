/*
 * Binds the fragment_setting_plan layout. The static inflate methods build its tree, and bind
 * pulls out the plan image, plan name, notice text, plan list, title bar and update button by id,
 * failing on the first one that is absent. Callers then use the public fields; the object only
 * holds references and does nothing with the views itself.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentSettingPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView currentPlanIv;

  @NonNull
  public final LinearLayout currentPlanLl;

  @NonNull
  public final TextView currentPlanNameTv;

  @NonNull
  public final TextView noticeTv;

  /**
   * bind sets no adapter or layout manager on this list, and a RecyclerView without them shows no
   * rows.
   */
  @NonNull
  public final RecyclerView planRv;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final Button updateBtn;

  private FragmentSettingPlanBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView currentPlanIv, @NonNull LinearLayout currentPlanLl,
      @NonNull TextView currentPlanNameTv, @NonNull TextView noticeTv, @NonNull RecyclerView planRv,
      @NonNull LinearLayout titleBar, @NonNull Button updateBtn) {
    this.rootView = rootView;
    this.currentPlanIv = currentPlanIv;
    this.currentPlanLl = currentPlanLl;
    this.currentPlanNameTv = currentPlanNameTv;
    this.noticeTv = noticeTv;
    this.planRv = planRv;
    this.titleBar = titleBar;
    this.updateBtn = updateBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is left to addView so that bind sees
    // this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_setting_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The views are found in a fixed order; for example, if notice_tv and update_btn are both
   * absent, only notice_tv is named, because the block stops at the first miss.
   */
  @NonNull
  public static FragmentSettingPlanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.current_plan_iv;
      ImageView currentPlanIv = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanIv == null) {
        break missingId;
      }

      id = R.id.current_plan_ll;
      LinearLayout currentPlanLl = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanLl == null) {
        break missingId;
      }

      id = R.id.current_plan_name_tv;
      TextView currentPlanNameTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanNameTv == null) {
        break missingId;
      }

      id = R.id.notice_tv;
      TextView noticeTv = ViewBindings.findChildViewById(rootView, id);
      if (noticeTv == null) {
        break missingId;
      }

      id = R.id.plan_rv;
      // A plan_rv view that is not a RecyclerView makes this assignment throw ClassCastException
      // instead of the missing-view error below.
      RecyclerView planRv = ViewBindings.findChildViewById(rootView, id);
      if (planRv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.update_btn;
      Button updateBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateBtn == null) {
        break missingId;
      }

      // The root cast is the last check; a root of any other class throws here after all the
      // lookups have succeeded.
      return new FragmentSettingPlanBinding((LinearLayout) rootView, currentPlanIv, currentPlanLl,
          currentPlanNameTv, noticeTv, planRv, titleBar, updateBtn);
    }
    // The resource name is looked up from the id left by the failed lookup, giving a
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
