/*
 * Binds the QR-code search fragment's barcode scanner view, four toolbar buttons, dividers and
 * layout containers from the inflated root. Each button's clicks go to the fragment's onClick
 * through a debouncing listener. The constructor throws if any id is missing. unbind clears the
 * fragment's fields and detaches the four listeners, and it may run only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class SearchQrCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private SearchQrCodeFragment target;

  /**
   * These four fields hold the button views only so that unbind can remove their listeners.
   */
  private View viewChangeCameraIb;

  private View viewFlashIb;

  private View viewSearchIb;

  private View viewCloseIb;

  /**
   * Must run on the main thread, after source is inflated. Each lookup throws immediately when its
   * id is absent, and the quoted description names the missing field.
   */
  @UiThread
  public SearchQrCodeFragment_ViewBinding(final SearchQrCodeFragment target, View source) {
    this.target = target;

    View view;
    // The scanner view is cast straight to MLCompoundBarcodeView, so a layout with a different
    // type fails here.
    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.barcodeView, "field 'barcodeView'", MLCompoundBarcodeView.class);
    // All four buttons route to the same onClick, so the fragment has to distinguish them by view
    // id.
    view = Utils.findRequiredView(source, R.id.change_camera_ib, "field 'changeCameraIb' and method 'onClick'");
    target.changeCameraIb = Utils.castView(view, R.id.change_camera_ib, "field 'changeCameraIb'", ImageButton.class);
    viewChangeCameraIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flash_ib, "field 'flashIb' and method 'onClick'");
    target.flashIb = Utils.castView(view, R.id.flash_ib, "field 'flashIb'", ImageButton.class);
    viewFlashIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_ib, "field 'searchIb' and method 'onClick'");
    target.searchIb = Utils.castView(view, R.id.search_ib, "field 'searchIb'", ImageButton.class);
    viewSearchIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
    target.closeIb = Utils.castView(view, R.id.close_ib, "field 'closeIb'", ImageButton.class);
    viewCloseIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Dividers and containers get fields but no listener, so unbind only nulls them.
    target.titleLl = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'titleLl'", LinearLayout.class);
    target.changeCameraDv = Utils.findRequiredView(source, R.id.change_camera_dv, "field 'changeCameraDv'");
    target.flashDv = Utils.findRequiredView(source, R.id.flash_dv, "field 'flashDv'");
    target.searchDv = Utils.findRequiredView(source, R.id.search_dv, "field 'searchDv'");
    target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchQrCodeFragment target = this.target;
    // A second call throws here, because the first call has already cleared target.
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
    target.rootLl = null;

    // Each listener captured target, so detaching the listeners stops the views from keeping the
    // fragment reachable.
    viewChangeCameraIb.setOnClickListener(null);
    viewChangeCameraIb = null;
    viewFlashIb.setOnClickListener(null);
    viewFlashIb = null;
    viewSearchIb.setOnClickListener(null);
    viewSearchIb = null;
    viewCloseIb.setOnClickListener(null);
    viewCloseIb = null;
  }
}
