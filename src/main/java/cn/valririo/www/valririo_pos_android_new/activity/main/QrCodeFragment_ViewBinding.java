/*
 * Binds the fields of a QrCodeFragment to views found under a source view and sends clicks on its
 * four image buttons to the fragment's single onClick method. The constructor does every lookup at
 * once and fails right away if a required view is missing or has the wrong type. unbind reverses
 * this: it nulls the fragment's fields and detaches the click listeners. It may run only once,
 * because a second call throws.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class QrCodeFragment_ViewBinding implements Unbinder {
  private QrCodeFragment target;

  /**
   * These four views are kept only so that unbind can remove their click listeners after the
   * fragment's fields have been set to null.
   */
  private View changeCameraIbView;

  private View flashIbView;

  private View searchIbView;

  private View closeIbView;

  @UiThread
  public QrCodeFragment_ViewBinding(final QrCodeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an
    // MLCompoundBarcodeView, and the quoted field description is used in that error message.
    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.barcodeView, "field 'barcodeView'", MLCompoundBarcodeView.class);
    // The view is looked up once and then cast, because the same view object both fills the field
    // and receives the click listener.
    view = Utils.findRequiredView(source, R.id.change_camera_ib, "field 'changeCameraIb' and method 'onClick'");
    target.changeCameraIb = Utils.castView(view, R.id.change_camera_ib, "field 'changeCameraIb'", ImageButton.class);
    changeCameraIbView = view;
    // The debouncing listener drops rapid repeat clicks. All four buttons call the same
    // target.onClick, so that method has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flash_ib, "field 'flashIb' and method 'onClick'");
    target.flashIb = Utils.castView(view, R.id.flash_ib, "field 'flashIb'", ImageButton.class);
    flashIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_ib, "field 'searchIb' and method 'onClick'");
    target.searchIb = Utils.castView(view, R.id.search_ib, "field 'searchIb'", ImageButton.class);
    searchIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageButton.class);
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'titleLl'", LinearLayout.class);
    // The divider views are bound as plain View, so they need no type cast.
    target.changeCameraDv = Utils.findRequiredView(source, R.id.change_camera_dv, "field 'changeCameraDv'");
    target.flashDv = Utils.findRequiredView(source, R.id.flash_dv, "field 'flashDv'");
    target.searchDv = Utils.findRequiredView(source, R.id.search_dv, "field 'searchDv'");
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    target.qrLL = Utils.findRequiredViewAsType(source, R.id.qr_ll, "field 'qrLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeFragment target = this.target;
    // A second call fails here with a clear message instead of a NullPointerException on fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeView = null;
    target.changeCameraIb = null;
    target.flashIb = null;
    target.searchIb = null;
    target.closeIb = null;
    target.titleLl = null;
    target.changeCameraDv = null;
    target.flashDv = null;
    target.searchDv = null;
    target.contentLl = null;
    target.qrLL = null;

    // Each anonymous listener captures the fragment, so clearing it stops the button views from
    // keeping the fragment reachable.
    changeCameraIbView.setOnClickListener(null);
    changeCameraIbView = null;
    flashIbView.setOnClickListener(null);
    flashIbView = null;
    searchIbView.setOnClickListener(null);
    searchIbView = null;
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
