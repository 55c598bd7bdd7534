/*
 * Binds the customer-login fragment's views with ButterKnife. The constructor finds each view by
 * id in the given root and stores it in the fragment's matching field, checking its type.
 * Clickable views have their clicks routed to the fragment's single onViewClicked method through
 * debouncing listeners. unbind reverses this by nulling the fragment's fields and detaching the
 * listeners, and it can succeed only once per binding. The binding keeps its own reference to
 * every clickable view so those listeners can still be removed after the fragment's fields are
 * cleared.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.serenegiant.usb.widget.UVCCameraTextureView;

/**
 * Implements Unbinder so the fragment can release all of these bindings with one unbind call,
 * typically when its view is torn down.
 */
public class SideCustomerLoginFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. unbind sets it to null, and a null target is how a
   * second unbind is detected.
   */
  private SideCustomerLoginFragment target;

  /**
   * Clickable views are stored here as well as in the fragment. unbind nulls the fragment fields
   * first and then still needs these references to detach each listener.
   */
  private View keywordTvView;
  private View mainCustomerInputLlView;
  private View num1View;
  private View num4View;
  private View num7View;
  private View numCloseView;
  private View num2View;
  private View num5View;
  private View num8View;
  private View num0View;
  private View num3View;
  private View num6View;
  private View num9View;
  private View numSysKeyboardView;
  private View numDelView;
  private View numOkView;
  private View restartTvView;
  /**
   * Holds the view bound to the fragment's disableV field, which is stored as a plain View with no
   * cast.
   */
  private View disableView;
  private View clearIvView;
  private View readCardTvView;
  private View scanIvView;

  /**
   * Must run on the UI thread, and source must be the root view of the inflated layout. If an id
   * is missing, findRequiredView throws with a message naming the field and method. If a view has
   * the wrong class, castView throws. Either way a layout that no longer matches the fragment
   * fails here, at bind time, rather than at first use.
   */
  @UiThread
  public SideCustomerLoginFragment_ViewBinding(SideCustomerLoginFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: found, cast into the fragment field, saved in this binding
    // for unbind, then given a click listener.
    View view;
    // The description string is used only to build the exception message when the id is not found.
    view = Utils.findRequiredView(source, R.id.keyword_tv, "field 'keywordTv' and method 'onViewClicked'");
    target.keywordTv = Utils.castView(view, R.id.keyword_tv, "field 'keywordTv'", EditText.class);
    keywordTvView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before they reach the fragment, so a
    // fast double tap on a key is not delivered twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls this same method with itself as the argument, so per-button
        // behaviour has to be chosen inside onViewClicked from the view passed in.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_customer_input_ll, "field 'mainCustomerInputLl' and method 'onViewClicked'");
    target.mainCustomerInputLl = Utils.castView(view, R.id.main_customer_input_ll, "field 'mainCustomerInputLl'", LinearLayout.class);
    mainCustomerInputLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views use findRequiredViewAsType, which finds the view and checks its type in
    // one step. No local reference is kept, since no listener will need removing.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    // The keypad keys are bound one by one in the order listed. The order has no effect on
    // behaviour; it decides only which missing view is reported first.
    view = Utils.findRequiredView(source, R.id.num_1, "field 'num1' and method 'onViewClicked'");
    target.num1 = Utils.castView(view, R.id.num_1, "field 'num1'", Button.class);
    num1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_4, "field 'num4' and method 'onViewClicked'");
    target.num4 = Utils.castView(view, R.id.num_4, "field 'num4'", Button.class);
    num4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_7, "field 'num7' and method 'onViewClicked'");
    target.num7 = Utils.castView(view, R.id.num_7, "field 'num7'", Button.class);
    num7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // numClose is cast to ImageButton, unlike the digit keys, so the layout element with this id
    // must be an ImageButton or an ImageButton subclass.
    view = Utils.findRequiredView(source, R.id.num_close, "field 'numClose' and method 'onViewClicked'");
    target.numClose = Utils.castView(view, R.id.num_close, "field 'numClose'", ImageButton.class);
    numCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_2, "field 'num2' and method 'onViewClicked'");
    target.num2 = Utils.castView(view, R.id.num_2, "field 'num2'", Button.class);
    num2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_5, "field 'num5' and method 'onViewClicked'");
    target.num5 = Utils.castView(view, R.id.num_5, "field 'num5'", Button.class);
    num5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_8, "field 'num8' and method 'onViewClicked'");
    target.num8 = Utils.castView(view, R.id.num_8, "field 'num8'", Button.class);
    num8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_0, "field 'num0' and method 'onViewClicked'");
    target.num0 = Utils.castView(view, R.id.num_0, "field 'num0'", Button.class);
    num0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_3, "field 'num3' and method 'onViewClicked'");
    target.num3 = Utils.castView(view, R.id.num_3, "field 'num3'", Button.class);
    num3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_6, "field 'num6' and method 'onViewClicked'");
    target.num6 = Utils.castView(view, R.id.num_6, "field 'num6'", Button.class);
    num6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_9, "field 'num9' and method 'onViewClicked'");
    target.num9 = Utils.castView(view, R.id.num_9, "field 'num9'", Button.class);
    num9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Like numClose and numDel, this key is an ImageButton, yet it shares the same click handler
    // as the text buttons.
    view = Utils.findRequiredView(source, R.id.num_sys_keyboard, "field 'num_sys_keyboard' and method 'onViewClicked'");
    target.num_sys_keyboard = Utils.castView(view, R.id.num_sys_keyboard, "field 'num_sys_keyboard'", ImageButton.class);
    numSysKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_del, "field 'numDel' and method 'onViewClicked'");
    target.numDel = Utils.castView(view, R.id.num_del, "field 'numDel'", ImageButton.class);
    numDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // removeDv is assigned as a plain View with no cast and no click handler, so any view type in
    // the layout is accepted for it.
    target.removeDv = Utils.findRequiredView(source, R.id.remove_dv, "field 'removeDv'");
    view = Utils.findRequiredView(source, R.id.num_ok, "field 'numOk' and method 'onViewClicked'");
    target.numOk = Utils.castView(view, R.id.num_ok, "field 'numOk'", Button.class);
    numOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These four views are looked up and type-checked only. They never receive a listener, so
    // unbind just nulls their fragment fields.
    target.mainCustomerKeyboardLl = Utils.findRequiredViewAsType(source, R.id.main_customer_keyboard_ll, "field 'mainCustomerKeyboardLl'", LinearLayout.class);
    target.mainCustomerList = Utils.findRequiredViewAsType(source, R.id.main_customer_list, "field 'mainCustomerList'", ListView.class);
    target.customerIconIv = Utils.findRequiredViewAsType(source, R.id.customer_icon_iv, "field 'customerIconIv'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.restart_tv, "field 'restartTv' and method 'onViewClicked'");
    target.restartTv = Utils.castView(view, R.id.restart_tv, "field 'restartTv'", TextView.class);
    restartTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // disableV takes the found view directly with no cast, so any view class is accepted, yet it
    // still gets the shared debounced click handler.
    view = Utils.findRequiredView(source, R.id.disable_v, "field 'disableV' and method 'onViewClicked'");
    target.disableV = view;
    disableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
    target.clearIv = Utils.castView(view, R.id.clear_iv, "field 'clearIv'", ImageView.class);
    clearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_card_tv, "field 'readCardTv' and method 'onViewClicked'");
    target.readCardTv = Utils.castView(view, R.id.read_card_tv, "field 'readCardTv'", TextView.class);
    readCardTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // cameraView must be a UVCCameraTextureView from the USB camera widget package; a plain
    // TextureView with this id would fail the type check here.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", UVCCameraTextureView.class);
    // The notice text view is bound for display only, like the other lookups without a listener.
    target.faceDetectNoticeTv = Utils.findRequiredViewAsType(source, R.id.face_detect_notice_tv, "field 'faceDetectNoticeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan_iv, "field 'scanIv' and method 'onViewClicked'");
    target.scanIv = Utils.castView(view, R.id.scan_iv, "field 'scanIv'", ImageView.class);
    scanIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the fragment's fields can still be cleared after this.target has been
    // set to null.
    SideCustomerLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the fragment from holding views of a layout that is being
    // discarded. It covers the display-only views as well as the clickable ones.
    target.keywordTv = null;
    target.mainCustomerInputLl = null;
    target.surfaceView = null;
    target.num1 = null;
    target.num4 = null;
    target.num7 = null;
    target.numClose = null;
    target.num2 = null;
    target.num5 = null;
    target.num8 = null;
    target.num0 = null;
    target.num3 = null;
    target.num6 = null;
    target.num9 = null;
    target.num_sys_keyboard = null;
    target.numDel = null;
    target.removeDv = null;
    target.numOk = null;
    target.mainCustomerKeyboardLl = null;
    target.mainCustomerList = null;
    target.customerIconIv = null;
    target.progressBar = null;
    target.restartTv = null;
    target.disableV = null;
    target.clearIv = null;
    target.readCardTv = null;
    target.cameraView = null;
    target.faceDetectNoticeTv = null;
    target.scanIv = null;

    // Listeners are removed through the binding's own references, because the fragment fields were
    // nulled above. Each anonymous listener captured the fragment, so detaching it also drops the
    // view's reference back to the fragment.
    keywordTvView.setOnClickListener(null);
    keywordTvView = null;
    mainCustomerInputLlView.setOnClickListener(null);
    mainCustomerInputLlView = null;
    num1View.setOnClickListener(null);
    num1View = null;
    num4View.setOnClickListener(null);
    num4View = null;
    num7View.setOnClickListener(null);
    num7View = null;
    numCloseView.setOnClickListener(null);
    numCloseView = null;
    num2View.setOnClickListener(null);
    num2View = null;
    num5View.setOnClickListener(null);
    num5View = null;
    num8View.setOnClickListener(null);
    num8View = null;
    num0View.setOnClickListener(null);
    num0View = null;
    num3View.setOnClickListener(null);
    num3View = null;
    num6View.setOnClickListener(null);
    num6View = null;
    num9View.setOnClickListener(null);
    num9View = null;
    numSysKeyboardView.setOnClickListener(null);
    numSysKeyboardView = null;
    numDelView.setOnClickListener(null);
    numDelView = null;
    numOkView.setOnClickListener(null);
    numOkView = null;
    restartTvView.setOnClickListener(null);
    restartTvView = null;
    // disableView is detached like the others, even though its fragment field took the view
    // without a cast.
    disableView.setOnClickListener(null);
    disableView = null;
    clearIvView.setOnClickListener(null);
    clearIvView = null;
    readCardTvView.setOnClickListener(null);
    readCardTvView = null;
    // This is the last clickable view bound in the constructor, so once it is cleared no view in
    // the layout still points back to the fragment through a listener.
    scanIvView.setOnClickListener(null);
    scanIvView = null;
  }
}
