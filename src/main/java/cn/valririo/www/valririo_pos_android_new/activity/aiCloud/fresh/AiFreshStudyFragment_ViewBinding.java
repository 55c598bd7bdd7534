/*
 * Connects AiFreshStudyFragment to the views of its inflated layout. The constructor looks up each
 * required view, stores it in the fragment's field, and attaches one debounced listener per
 * clickable id that forwards to onViewClicked. unbind reverses this by clearing the fields and
 * listeners, and it may run only once per binding. After it, the fragment's view fields are null
 * and must not be used.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import com.android.volley.toolbox.NetworkImageView;
import com.serenegiant.usb.widget.UVCCameraTextureView;
import me.grantland.widget.AutofitTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Binds the views of fragment_ai_fresh_study to AiFreshStudyFragment's fields and routes the clicks of its
 * @OnClick ids to target.onViewClicked.
 */
public class AiFreshStudyFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that null is how a second unbind is detected.
   */
  private AiFreshStudyFragment target;

  /**
   * Kept only so unbind can take the listeners off the same views again.
   */
  private View[] clickViews;

  @UiThread
  public AiFreshStudyFragment_ViewBinding(final AiFreshStudyFragment target, View source) {
    this.target = target;
    // Each lookup throws if the id is absent from source or its view is not of the given class,
    // and the message names the field.
    target.frame_ll = Utils.findRequiredViewAsType(source, R.id.frame_ll, "field 'frame_ll'", FrameLayout.class);
    target.default_notice_ll = Utils.findRequiredViewAsType(source, R.id.default_notice_ll, "field 'default_notice_ll'", LinearLayout.class);
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", DispatchKeyEventEditText.class);
    // These two are typed as plain View, so these lines check only that the view is present, not
    // its class.
    target.correct_line = Utils.findRequiredView(source, R.id.correct_line, "field 'correct_line'");
    target.study_line = Utils.findRequiredView(source, R.id.study_line, "field 'study_line'");
    target.step_one = Utils.findRequiredViewAsType(source, R.id.step_one, "field 'step_one'", TextView.class);
    target.step_one_ll = Utils.findRequiredViewAsType(source, R.id.step_one_ll, "field 'step_one_ll'", LinearLayout.class);
    target.step_two = Utils.findRequiredViewAsType(source, R.id.step_two, "field 'step_two'", TextView.class);
    target.step_two_ll = Utils.findRequiredViewAsType(source, R.id.step_two_ll, "field 'step_two_ll'", LinearLayout.class);
    target.step_one_tv = Utils.findRequiredViewAsType(source, R.id.step_one_tv, "field 'step_one_tv'", TextView.class);
    target.step_two_tv = Utils.findRequiredViewAsType(source, R.id.step_two_tv, "field 'step_two_tv'", TextView.class);
    target.cameraTextureView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraTextureView'", UVCCameraTextureView.class);
    target.sub_title_tv = Utils.findRequiredViewAsType(source, R.id.sub_title_tv, "field 'sub_title_tv'", TextView.class);
    target.notice_tv = Utils.findRequiredViewAsType(source, R.id.notice_tv, "field 'notice_tv'", TextView.class);
    target.notice_tv1 = Utils.findRequiredViewAsType(source, R.id.notice_tv1, "field 'notice_tv1'", TextView.class);
    target.count_tv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'count_tv'", TextView.class);
    target.pictureRv = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'pictureRv'", RecyclerView.class);
    target.picture_iv = Utils.findRequiredViewAsType(source, R.id.picture_iv, "field 'picture_iv'", NetworkImageView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", AutofitTextView.class);
    target.price_tv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'price_tv'", AutofitTextView.class);
    // ok_btn, previous_btn and take_photo are also in the click id list below, so the same views
    // get both a field and a listener.
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'ok_btn'", Button.class);
    target.previous_btn = Utils.findRequiredViewAsType(source, R.id.previous_btn, "field 'previous_btn'", Button.class);
    target.take_photo = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'take_photo'", TextView.class);
    target.productRv = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productRv'", RecyclerView.class);
    target.product_ll = Utils.findRequiredViewAsType(source, R.id.product_ll, "field 'product_ll'", LinearLayout.class);
    // Every id here gets the same handler. onViewClicked receives the clicked view and has to tell
    // the ids apart itself, so a new key needs its id here and handling in onViewClicked.
    int[] ids = {R.id.close_iv, R.id.clear_iv, R.id.correct_rl, R.id.key_s, R.id.key_a, R.id.key_i, R.id.key_t, R.id.key_m, R.id.key_n, R.id.key_e, R.id.key_u, R.id.key_o, R.id.key_f, R.id.key_del, R.id.key_c, R.id.key_l, R.id.key_k, R.id.key_j, R.id.key_h, R.id.key_y, R.id.key_x, R.id.key_w, R.id.key_v, R.id.key_r, R.id.key_q, R.id.key_p, R.id.key_g, R.id.key_b, R.id.key_d, R.id.key_z, R.id.num_2, R.id.num_1, R.id.num_0, R.id.num_3, R.id.num_6, R.id.num_5, R.id.num_4, R.id.num_9, R.id.num_8, R.id.num_7, R.id.previous_btn, R.id.ok_btn, R.id.take_photo, R.id.study_rl};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The view itself is required; this text names the method in the exception when the view is
      // missing.
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession before it
      // re-enables itself.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Uses the captured constructor parameter, not this.target, which is why unbind must
          // remove these listeners rather than only clear the field.
          target.onViewClicked(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the field can be cleared before the views are released.
    AiFreshStudyFragment target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the fragment drop its references to views of a layout that is
    // gone; code that reads them after unbind gets null.
    target.frame_ll = null;
    target.default_notice_ll = null;
    target.keywordEt = null;
    target.correct_line = null;
    target.study_line = null;
    target.step_one = null;
    target.step_one_ll = null;
    target.step_two = null;
    target.step_two_ll = null;
    target.step_one_tv = null;
    target.step_two_tv = null;
    target.cameraTextureView = null;
    target.sub_title_tv = null;
    target.notice_tv = null;
    target.notice_tv1 = null;
    target.count_tv = null;
    target.pictureRv = null;
    target.picture_iv = null;
    target.name_tv = null;
    target.price_tv = null;
    target.ok_btn = null;
    target.previous_btn = null;
    target.take_photo = null;
    target.productRv = null;
    target.product_ll = null;
    // Removes the listeners that capture the fragment; each was set in the constructor, so no
    // entry of clickViews is null here.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
