/*
 * Wires VerificationFragment's layout to its fields and click handling. The constructor looks up
 * each required view under source, casts it to the field's widget type and stores it on the
 * target. Clickable views also get a debouncing listener that forwards every click to
 * target.onViewClicked, so that one method must tell the views apart by id. The raw clickable
 * views are also kept here so that unbind can detach their listeners later. unbind clears the
 * target's view fields and then removes each listener, and calling it a second time throws because
 * target is already null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class VerificationFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in. unbind sets it to null, and that null is also how a
   * repeated unbind is detected.
   */
  private VerificationFragment target;

  /**
   * Each ...View field keeps the raw view that carries a click listener, only so unbind can call
   * setOnClickListener(null) on it. The target's own fields are nulled separately.
   */
  private View changeCameraLlView;

  private View lightTvView;

  private View webOrderTvView;

  private View reserveOrderTvView;

  private View handInputTvView;

  private View clearIvView;

  private View scanIvView;

  private View systemKeyboardBtnView;

  private View num1View;

  private View num4View;

  private View num7View;

  private View num00View;

  private View num2View;

  private View num5View;

  private View num8View;

  private View num0View;

  private View num3View;

  private View num6View;

  private View num9View;

  private View numDotView;

  private View numDelView;

  private View okBtnView;

  private View action1TvView;

  private View backTvView;

  /**
   * Must run on the main thread. Each lookup throws with its description string in the message
   * when the id is absent from source, and each cast throws when the widget there is of another
   * type, so a layout missing any of these ids cannot be bound at all.
   */
  @UiThread
  public VerificationFragment_ViewBinding(final VerificationFragment target, View source) {
    this.target = target;

    View view;
    // The barcode view is only assigned here and gets no click listener.
    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.barcodeView, "field 'barcodeView'", MLCompoundBarcodeView.class);
    // findRequiredView is used instead of findRequiredViewAsType because the untyped view is
    // needed for the cast, for the listener and for changeCameraLlView.
    view = Utils.findRequiredView(source, R.id.change_camera_ll, "field 'changeCameraLl' and method 'onViewClicked'");
    target.changeCameraLl = Utils.castView(view, R.id.change_camera_ll, "field 'changeCameraLl'", LinearLayout.class);
    changeCameraLlView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any
    // debounced view is still pending on the main thread, so a rapid double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is the final constructor parameter captured by this anonymous class, so the view
        // keeps the fragment reachable until unbind removes the listener.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_tv, "field 'lightTv' and method 'onViewClicked'");
    target.lightTv = Utils.castView(view, R.id.light_tv, "field 'lightTv'", TextView.class);
    lightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // contentLl and qrLL are plain fields with no click handling. The same holds for scanLl,
    // keywordEt, systemKeyboardLl, handInputLl and noCameraTv below.
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    target.qrLL = Utils.findRequiredViewAsType(source, R.id.qr_ll, "field 'qrLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.web_order_tv, "field 'webOrderTv' and method 'onViewClicked'");
    target.webOrderTv = Utils.castView(view, R.id.web_order_tv, "field 'webOrderTv'", TextView.class);
    webOrderTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reserve_order_tv, "field 'reserveOrderTv' and method 'onViewClicked'");
    target.reserveOrderTv = Utils.castView(view, R.id.reserve_order_tv, "field 'reserveOrderTv'", TextView.class);
    reserveOrderTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hand_input_tv, "field 'handInputTv' and method 'onViewClicked'");
    target.handInputTv = Utils.castView(view, R.id.hand_input_tv, "field 'handInputTv'", TextView.class);
    handInputTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scanLl = Utils.findRequiredViewAsType(source, R.id.scan_ll, "field 'scanLl'", LinearLayout.class);
    target.keywordEt = Utils.findRequiredViewAsType(source, R.id.keyword_et, "field 'keywordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
    target.clearIv = Utils.castView(view, R.id.clear_iv, "field 'clearIv'", ImageView.class);
    clearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_iv, "field 'scanIv' and method 'onViewClicked'");
    target.scanIv = Utils.castView(view, R.id.scan_iv, "field 'scanIv'", ImageView.class);
    scanIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.system_keyboard_btn, "field 'systemKeyboardBtn' and method 'onViewClicked'");
    target.systemKeyboardBtn = Utils.castView(view, R.id.system_keyboard_btn, "field 'systemKeyboardBtn'", Button.class);
    systemKeyboardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.systemKeyboardLl = Utils.findRequiredViewAsType(source, R.id.system_keyboard_ll, "field 'systemKeyboardLl'", LinearLayout.class);
    // The keypad keys num_1 to num_9, num_00, num_0 and num_dot are all cast to Button, and every
    // one of them reports to the same onViewClicked as the other bound views.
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
    view = Utils.findRequiredView(source, R.id.num_00, "field 'num00' and method 'onViewClicked'");
    target.num00 = Utils.castView(view, R.id.num_00, "field 'num00'", Button.class);
    num00View = view;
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
    view = Utils.findRequiredView(source, R.id.num_dot, "field 'numDot' and method 'onViewClicked'");
    target.numDot = Utils.castView(view, R.id.num_dot, "field 'numDot'", Button.class);
    numDotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_del, "field 'numDel' and method 'onViewClicked'");
    // numDel is cast to ImageButton, not Button, so the layout must declare an ImageButton or a
    // subclass under num_del, or castView fails.
    target.numDel = Utils.castView(view, R.id.num_del, "field 'numDel'", ImageButton.class);
    numDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.handInputLl = Utils.findRequiredViewAsType(source, R.id.hand_input_ll, "field 'handInputLl'", LinearLayout.class);
    target.noCameraTv = Utils.findRequiredViewAsType(source, R.id.no_camera_tv, "field 'noCameraTv'", TextView.class);
    // action_1_tv and back_tv have no field on the fragment, only a click listener. Their
    // description therefore names just the method, and unbind has nothing of theirs to null on the
    // target.
    view = Utils.findRequiredView(source, R.id.action_1_tv, "method 'onViewClicked'");
    action1TvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onViewClicked'");
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Reads target into a local before nulling this.target. The rest of the method can still reach
   * the fragment, while any later call sees null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    VerificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor assigned, so the fragment stops referring to the old
    // view tree. Any fragment code that reads these fields after unbind sees null.
    target.barcodeView = null;
    target.changeCameraLl = null;
    target.lightTv = null;
    target.contentLl = null;
    target.qrLL = null;
    target.webOrderTv = null;
    target.reserveOrderTv = null;
    target.handInputTv = null;
    target.scanLl = null;
    target.keywordEt = null;
    target.clearIv = null;
    target.scanIv = null;
    target.systemKeyboardBtn = null;
    target.systemKeyboardLl = null;
    target.num1 = null;
    target.num4 = null;
    target.num7 = null;
    target.num00 = null;
    target.num2 = null;
    target.num5 = null;
    target.num8 = null;
    target.num0 = null;
    target.num3 = null;
    target.num6 = null;
    target.num9 = null;
    target.numDot = null;
    target.numDel = null;
    target.okBtn = null;
    target.handInputLl = null;
    target.noCameraTv = null;

    // Removing the listeners is needed because each anonymous listener holds target. action1TvView
    // and backTvView are cleared too, even though they have no fragment field.
    changeCameraLlView.setOnClickListener(null);
    changeCameraLlView = null;
    lightTvView.setOnClickListener(null);
    lightTvView = null;
    webOrderTvView.setOnClickListener(null);
    webOrderTvView = null;
    reserveOrderTvView.setOnClickListener(null);
    reserveOrderTvView = null;
    handInputTvView.setOnClickListener(null);
    handInputTvView = null;
    clearIvView.setOnClickListener(null);
    clearIvView = null;
    scanIvView.setOnClickListener(null);
    scanIvView = null;
    systemKeyboardBtnView.setOnClickListener(null);
    systemKeyboardBtnView = null;
    num1View.setOnClickListener(null);
    num1View = null;
    num4View.setOnClickListener(null);
    num4View = null;
    num7View.setOnClickListener(null);
    num7View = null;
    num00View.setOnClickListener(null);
    num00View = null;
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
    numDotView.setOnClickListener(null);
    numDotView = null;
    numDelView.setOnClickListener(null);
    numDelView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    action1TvView.setOnClickListener(null);
    action1TvView = null;
    backTvView.setOnClickListener(null);
    backTvView = null;
  }
}
