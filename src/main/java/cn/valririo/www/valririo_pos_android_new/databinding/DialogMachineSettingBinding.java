package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Holds direct references to every view with an id in this dialog's layout, so callers skip
 * repeated lookups. Instances come only from bind, which builds one only when all twenty-four
 * child views were found.
 */
public final class DialogMachineSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView clearHostClientSettingBtn;

  @NonNull
  public final ImageView clientIconIv;

  @NonNull
  public final LinearLayout clientStatusContainer;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView connectHostBtn;

  @NonNull
  public final TextView connectHostBtn2;

  @NonNull
  public final TextView connectedHostIpTv;

  @NonNull
  public final TextView connectingDescTv;

  @NonNull
  public final ImageView connectingIconIv;

  @NonNull
  public final LinearLayout connectingStatus;

  @NonNull
  public final TextView connectingTextTv;

  @NonNull
  public final TextView deviceDescTv;

  @NonNull
  public final ImageView deviceIconIv;

  @NonNull
  public final TextView deviceIpTitleTv;

  @NonNull
  public final TextView deviceIpTv;

  @NonNull
  public final TextView hostDescTv;

  @NonNull
  public final ImageView hostIconIv;

  @NonNull
  public final TextView hostIpTv;

  @NonNull
  public final LinearLayout hostStatusContainer;

  @NonNull
  public final TextView hostStatusTv;

  @NonNull
  public final LinearLayout leftStatusContainer;

  @NonNull
  public final LinearLayout rightDeviceInfo;

  @NonNull
  public final TextView setAsHostBtn;

  @NonNull
  public final TextView titleTv;

  /**
   * Private, so the non-null guarantee on each field rests on bind's checks alone.
   */
  private DialogMachineSettingBinding(@NonNull LinearLayout root,
      @NonNull TextView clearHostClientSettingBtn, @NonNull ImageView clientIconIv,
      @NonNull LinearLayout clientStatusContainer, @NonNull ImageView closeIv,
      @NonNull TextView connectHostBtn, @NonNull TextView connectHostBtn2,
      @NonNull TextView connectedHostIpTv, @NonNull TextView connectingDescTv,
      @NonNull ImageView connectingIconIv, @NonNull LinearLayout connectingStatus,
      @NonNull TextView connectingTextTv, @NonNull TextView deviceDescTv,
      @NonNull ImageView deviceIconIv, @NonNull TextView deviceIpTitleTv,
      @NonNull TextView deviceIpTv, @NonNull TextView hostDescTv, @NonNull ImageView hostIconIv,
      @NonNull TextView hostIpTv, @NonNull LinearLayout hostStatusContainer,
      @NonNull TextView hostStatusTv, @NonNull LinearLayout leftStatusContainer,
      @NonNull LinearLayout rightDeviceInfo, @NonNull TextView setAsHostBtn,
      @NonNull TextView titleTv) {
    this.root = root;
    this.clearHostClientSettingBtn = clearHostClientSettingBtn;
    this.clientIconIv = clientIconIv;
    this.clientStatusContainer = clientStatusContainer;
    this.closeIv = closeIv;
    this.connectHostBtn = connectHostBtn;
    this.connectHostBtn2 = connectHostBtn2;
    this.connectedHostIpTv = connectedHostIpTv;
    this.connectingDescTv = connectingDescTv;
    this.connectingIconIv = connectingIconIv;
    this.connectingStatus = connectingStatus;
    this.connectingTextTv = connectingTextTv;
    this.deviceDescTv = deviceDescTv;
    this.deviceIconIv = deviceIconIv;
    this.deviceIpTitleTv = deviceIpTitleTv;
    this.deviceIpTv = deviceIpTv;
    this.hostDescTv = hostDescTv;
    this.hostIconIv = hostIconIv;
    this.hostIpTv = hostIpTv;
    this.hostStatusContainer = hostStatusContainer;
    this.hostStatusTv = hostStatusTv;
    this.leftStatusContainer = leftStatusContainer;
    this.rightDeviceInfo = rightDeviceInfo;
    this.setAsHostBtn = setAsHostBtn;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogMachineSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's
    // layout_width and layout_height from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMachineSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets that parent's type supply matching layout params for the
    // root without attaching it. Attaching here would make inflate return the parent instead of
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_machine_setting, parent, false);
    // A true flag with a null parent throws a NullPointerException on this line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMachineSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Every lookup must succeed before the constructor is reached. A break skips the return and
    // falls to the throw below, with id still holding the failing view's id.
    missingId: {
      id = R.id.clear_host_client_setting_btn;
      // findChildViewById searches only below rootView, so an id placed on the root itself counts
      // as missing.
      TextView clearHostClientSettingBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearHostClientSettingBtn == null) {
        break missingId;
      }

      id = R.id.client_icon_iv;
      ImageView clientIconIv = ViewBindings.findChildViewById(rootView, id);
      if (clientIconIv == null) {
        break missingId;
      }

      id = R.id.client_status_container;
      LinearLayout clientStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (clientStatusContainer == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.connect_host_btn;
      TextView connectHostBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectHostBtn == null) {
        break missingId;
      }

      id = R.id.connect_host_btn2;
      TextView connectHostBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (connectHostBtn2 == null) {
        break missingId;
      }

      id = R.id.connected_host_ip_tv;
      TextView connectedHostIpTv = ViewBindings.findChildViewById(rootView, id);
      if (connectedHostIpTv == null) {
        break missingId;
      }

      id = R.id.connecting_desc_tv;
      TextView connectingDescTv = ViewBindings.findChildViewById(rootView, id);
      if (connectingDescTv == null) {
        break missingId;
      }

      id = R.id.connecting_icon_iv;
      ImageView connectingIconIv = ViewBindings.findChildViewById(rootView, id);
      if (connectingIconIv == null) {
        break missingId;
      }

      id = R.id.connecting_status;
      LinearLayout connectingStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectingStatus == null) {
        break missingId;
      }

      id = R.id.connecting_text_tv;
      TextView connectingTextTv = ViewBindings.findChildViewById(rootView, id);
      if (connectingTextTv == null) {
        break missingId;
      }

      id = R.id.device_desc_tv;
      TextView deviceDescTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceDescTv == null) {
        break missingId;
      }

      id = R.id.device_icon_iv;
      ImageView deviceIconIv = ViewBindings.findChildViewById(rootView, id);
      if (deviceIconIv == null) {
        break missingId;
      }

      id = R.id.device_ip_title_tv;
      TextView deviceIpTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceIpTitleTv == null) {
        break missingId;
      }

      id = R.id.device_ip_tv;
      TextView deviceIpTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceIpTv == null) {
        break missingId;
      }

      id = R.id.host_desc_tv;
      TextView hostDescTv = ViewBindings.findChildViewById(rootView, id);
      if (hostDescTv == null) {
        break missingId;
      }

      id = R.id.host_icon_iv;
      ImageView hostIconIv = ViewBindings.findChildViewById(rootView, id);
      if (hostIconIv == null) {
        break missingId;
      }

      id = R.id.host_ip_tv;
      TextView hostIpTv = ViewBindings.findChildViewById(rootView, id);
      if (hostIpTv == null) {
        break missingId;
      }

      id = R.id.host_status_container;
      LinearLayout hostStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (hostStatusContainer == null) {
        break missingId;
      }

      id = R.id.host_status_tv;
      TextView hostStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (hostStatusTv == null) {
        break missingId;
      }

      id = R.id.left_status_container;
      LinearLayout leftStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftStatusContainer == null) {
        break missingId;
      }

      id = R.id.right_device_info;
      LinearLayout rightDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (rightDeviceInfo == null) {
        break missingId;
      }

      id = R.id.set_as_host_btn;
      TextView setAsHostBtn = ViewBindings.findChildViewById(rootView, id);
      if (setAsHostBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Many arguments here are TextView, so swapping two of them still compiles but wires the
      // wrong views. The order must match the constructor's parameters.
      return new DialogMachineSettingBinding((LinearLayout) rootView, clearHostClientSettingBtn,
          clientIconIv, clientStatusContainer, closeIv, connectHostBtn, connectHostBtn2,
          connectedHostIpTv, connectingDescTv, connectingIconIv, connectingStatus, connectingTextTv,
          deviceDescTv, deviceIconIv, deviceIpTitleTv, deviceIpTv, hostDescTv, hostIconIv, hostIpTv,
          hostStatusContainer, hostStatusTv, leftStatusContainer, rightDeviceInfo, setAsHostBtn,
          titleTv);
    }
    // Turns the numeric id into its package:type/name form so the message names the view. Only the
    // first missing view, in lookup order, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
