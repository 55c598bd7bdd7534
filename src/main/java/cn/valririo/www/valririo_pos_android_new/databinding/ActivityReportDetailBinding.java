/*
 * Binds the activity_report_detail layout, which holds a progress bar, a title bar and a WebView
 * of the imported com.tencent.smtt.sdk type rather than android.webkit.WebView. inflate creates
 * the tree and defers to bind. bind finds the three views by id in order and either builds the
 * binding or throws, naming the first missing id.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

import com.tencent.smtt.sdk.WebView;

public final class ActivityReportDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbMain;

  @NonNull
  public final ValririoTitleBar titleBar;

  /**
   * Must match the class the layout creates under id webview; if the types differ, the assignment
   * in bind fails with ClassCastException.
   */
  @NonNull
  public final WebView webview;

  private ActivityReportDetailBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pbMain,
      @NonNull ValririoTitleBar titleBar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.pbMain = pbMain;
    this.titleBar = titleBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_report_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportDetailBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block used as an early exit. A break skips the constructor and falls through to the
    // exception, with id still holding the missing view's id.
    missingId: {
      id = R.id.pb_main;
      ProgressBar pbMain = ViewBindings.findChildViewById(rootView, id);
      if (pbMain == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a root of another type throws ClassCastException here.
      return new ActivityReportDetailBinding((LinearLayout) rootView, pbMain, titleBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
