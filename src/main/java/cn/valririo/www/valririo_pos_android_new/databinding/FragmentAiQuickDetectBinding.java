/*
 * Binds the quick-detect fragment's view tree to typed fields. The tree holds a
 * UVCCameraTextureView from the serenegiant USB camera library, plus buttons, containers and a
 * plain View under a LinearLayout root. inflate builds it from R.layout.fragment_ai_quick_detect
 * and passes it to bind, which requires all nine children and throws on the first missing id. The
 * binding only exposes the views. Camera startup, listeners and showing or hiding the layouts are
 * done by whoever holds it.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.serenegiant.usb.widget.UVCCameraTextureView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentAiQuickDetectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The camera preview surface. The lookup result is cast to UVCCameraTextureView on assignment,
   * so a view with camera_view of another class throws ClassCastException rather than binding.
   */
  @NonNull
  public final UVCCameraTextureView cameraView;

  @NonNull
  public final Button continueDetectBtn;

  /**
   * Declared as plain View, so any view class carrying debug_trigger satisfies the lookup. Callers
   * get no type-specific methods without a cast.
   */
  @NonNull
  public final View debugTrigger;

  @NonNull
  public final RelativeLayout detectAreaRl;

  @NonNull
  public final RelativeLayout detectResultRl;

  @NonNull
  public final LinearLayout learningLl;

  /**
   * A FrameLayout container, so callers can add a child view into it, such as a loading indicator.
   */
  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final ImageView pauseIv;

  @NonNull
  public final LinearLayout pauseLl;

  private FragmentAiQuickDetectBinding(@NonNull LinearLayout rootView,
      @NonNull UVCCameraTextureView cameraView, @NonNull Button continueDetectBtn,
      @NonNull View debugTrigger, @NonNull RelativeLayout detectAreaRl,
      @NonNull RelativeLayout detectResultRl, @NonNull LinearLayout learningLl,
      @NonNull FrameLayout loadingContainer, @NonNull ImageView pauseIv,
      @NonNull LinearLayout pauseLl) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.continueDetectBtn = continueDetectBtn;
    this.debugTrigger = debugTrigger;
    this.detectAreaRl = detectAreaRl;
    this.detectResultRl = detectResultRl;
    this.learningLl = learningLl;
    this.loadingContainer = loadingContainer;
    this.pauseIv = pauseIv;
    this.pauseLl = pauseLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiQuickDetectBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so no container LayoutParams are built and the root is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiQuickDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, keeping root as the layout root for bind. attachToParent true with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_ai_quick_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiQuickDetectBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its search, so a break leaves id on the failing view. If
    // learning_ll is absent, the first five views are found, the sixth check breaks, and
    // loading_container, pause_iv and pause_ll are not searched.
    missingId: {
      id = R.id.camera_view;
      UVCCameraTextureView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.continue_detect_btn;
      Button continueDetectBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueDetectBtn == null) {
        break missingId;
      }

      id = R.id.debug_trigger;
      View debugTrigger = ViewBindings.findChildViewById(rootView, id);
      if (debugTrigger == null) {
        break missingId;
      }

      id = R.id.detect_area_rl;
      RelativeLayout detectAreaRl = ViewBindings.findChildViewById(rootView, id);
      if (detectAreaRl == null) {
        break missingId;
      }

      id = R.id.detect_result_rl;
      RelativeLayout detectResultRl = ViewBindings.findChildViewById(rootView, id);
      if (detectResultRl == null) {
        break missingId;
      }

      id = R.id.learning_ll;
      LinearLayout learningLl = ViewBindings.findChildViewById(rootView, id);
      if (learningLl == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.pause_iv;
      ImageView pauseIv = ViewBindings.findChildViewById(rootView, id);
      if (pauseIv == null) {
        break missingId;
      }

      id = R.id.pause_ll;
      LinearLayout pauseLl = ViewBindings.findChildViewById(rootView, id);
      if (pauseLl == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed. The root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FragmentAiQuickDetectBinding((LinearLayout) rootView, cameraView,
          continueDetectBtn, debugTrigger, detectAreaRl, detectResultRl, learningLl,
          loadingContainer, pauseIv, pauseLl);
    }
    // getResourceName maps the saved int id back to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
