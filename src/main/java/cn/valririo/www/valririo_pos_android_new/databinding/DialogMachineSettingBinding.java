/*
 * Holds typed references to the views of the machine setting dialog so callers can reach them
 * without repeated lookups. The inflate overloads build the view tree from
 * R.layout.dialog_machine_setting and pass its root to bind. bind looks up each required id below
 * that root in a fixed order. It then either constructs the binding with every view found or
 * throws, naming the first id it could not resolve. Once built, the fields never change, and
 * getRoot hands back the LinearLayout at the top of the tree.
 */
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
 * Every field is final and set once by the private constructor, so instances come only from
 * inflate or bind, which guarantee that no bound view is null.
 */
public final class DialogMachineSettingBinding implements ViewBinding {
  /**
   * The top LinearLayout of the layout; it is kept private and exposed through getRoot to satisfy
   * ViewBinding.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * Bound to the id clear_host_client_setting_btn rather than an id matching the field name, so
   * renaming either the field or the layout id means updating the lookup in bind.
   */
  @NonNull
  public final TextView resetRoleBtn;

  @NonNull
  public final ImageView clientIconIv;

  @NonNull
  public final LinearLayout clientStatusContainer;

  @NonNull
  public final ImageView closeBtn;

  /**
   * Bound to connect_host_btn, while retryBtn below is bound to connect_host_btn2; swapping those
   * two ids in bind would swap which TextView each field refers to.
   */
  @NonNull
  public final TextView setClientBtn;

  @NonNull
  public final TextView retryBtn;

  @NonNull
  public final TextView connectedHostIpTv;

  @NonNull
  public final TextView connectingDescTv;

  @NonNull
  public final ImageView connectingIconIv;

  /**
   * statusLayout and statusTv map to the ids connecting_status and connecting_text_tv, not to ids
   * named after the fields.
   */
  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView deviceDescTv;

  @NonNull
  public final ImageView deviceIconIv;

  @NonNull
  public final TextView deviceIpTitleTv;

  /**
   * Bound to device_ip_tv; deviceIpTitleTv above is a separate view with its own id,
   * device_ip_title_tv.
   */
  @NonNull
  public final TextView localIpTv;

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

  /**
   * Bound to set_as_host_btn, and closeBtn above is bound to close_iv, so searching the layout by
   * field name will not find these views.
   */
  @NonNull
  public final TextView setHostBtn;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView roleTitleTv;

  @NonNull
  public final TextView roleNameTv;

  @NonNull
  public final TextView roleDescTv;

  @NonNull
  public final LinearLayout roleSetLayout;

  @NonNull
  public final LinearLayout roleUnsetLayout;

  /**
   * Takes the views in the same order bind finds them; bind has already checked each one for null,
   * so the constructor only stores them.
   */
  private DialogMachineSettingBinding(@NonNull LinearLayout root,
      @NonNull TextView resetRoleBtn, @NonNull ImageView clientIconIv,
      @NonNull LinearLayout clientStatusContainer, @NonNull ImageView closeBtn,
      @NonNull TextView setClientBtn, @NonNull TextView retryBtn,
      @NonNull TextView connectedHostIpTv, @NonNull TextView connectingDescTv,
      @NonNull ImageView connectingIconIv, @NonNull LinearLayout statusLayout,
      @NonNull TextView statusTv, @NonNull TextView deviceDescTv,
      @NonNull ImageView deviceIconIv, @NonNull TextView deviceIpTitleTv,
      @NonNull TextView localIpTv, @NonNull TextView hostDescTv, @NonNull ImageView hostIconIv,
      @NonNull TextView hostIpTv, @NonNull LinearLayout hostStatusContainer,
      @NonNull TextView hostStatusTv, @NonNull LinearLayout leftStatusContainer,
      @NonNull LinearLayout rightDeviceInfo, @NonNull TextView setHostBtn,
      @NonNull TextView titleTv, @NonNull TextView roleTitleTv, @NonNull TextView roleNameTv,
      @NonNull TextView roleDescTv, @NonNull LinearLayout roleSetLayout,
      @NonNull LinearLayout roleUnsetLayout) {
    this.root = root;
    this.resetRoleBtn = resetRoleBtn;
    this.clientIconIv = clientIconIv;
    this.clientStatusContainer = clientStatusContainer;
    this.closeBtn = closeBtn;
    this.setClientBtn = setClientBtn;
    this.retryBtn = retryBtn;
    this.connectedHostIpTv = connectedHostIpTv;
    this.connectingDescTv = connectingDescTv;
    this.connectingIconIv = connectingIconIv;
    this.statusLayout = statusLayout;
    this.statusTv = statusTv;
    this.deviceDescTv = deviceDescTv;
    this.deviceIconIv = deviceIconIv;
    this.deviceIpTitleTv = deviceIpTitleTv;
    this.localIpTv = localIpTv;
    this.hostDescTv = hostDescTv;
    this.hostIconIv = hostIconIv;
    this.hostIpTv = hostIpTv;
    this.hostStatusContainer = hostStatusContainer;
    this.hostStatusTv = hostStatusTv;
    this.leftStatusContainer = leftStatusContainer;
    this.rightDeviceInfo = rightDeviceInfo;
    this.setHostBtn = setHostBtn;
    this.titleTv = titleTv;
    this.roleTitleTv = roleTitleTv;
    this.roleNameTv = roleNameTv;
    this.roleDescTv = roleDescTv;
    this.roleSetLayout = roleSetLayout;
    this.roleUnsetLayout = roleUnsetLayout;
  }

  /**
   * Returns the same view that bind received as rootView, already cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Same as inflating with no parent and no attach, so the root's own layout width and height
   * attributes are not turned into layout params until a caller adds it to a container.
   */
  @NonNull
  public static DialogMachineSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMachineSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater itself never attaches; a given parent only supplies
    // layout params for the root. Attaching is done by addView below, so bind always receives the
    // layout root, not the parent that inflate would return if it had attached.
    View root = inflater.inflate(R.layout.dialog_machine_setting, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a layout missing an id throws only after its root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * The lookup order decides which id the error names when several are missing: if both close_iv
   * and title_tv were absent, the message names close_iv because its lookup comes first.
   */
  @NonNull
  public static DialogMachineSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.clear_host_client_setting_btn;
      // findChildViewById searches the descendants of rootView and returns the match typed by this
      // assignment; a view with this id that is not a TextView makes the assignment throw
      // ClassCastException instead of reaching the missing-view message.
      TextView resetRoleBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetRoleBtn == null) {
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
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.connect_host_btn;
      TextView setClientBtn = ViewBindings.findChildViewById(rootView, id);
      if (setClientBtn == null) {
        break missingId;
      }

      id = R.id.connect_host_btn2;
      TextView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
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
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.connecting_text_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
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
      TextView localIpTv = ViewBindings.findChildViewById(rootView, id);
      if (localIpTv == null) {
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
      TextView setHostBtn = ViewBindings.findChildViewById(rootView, id);
      if (setHostBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.role_title_tv;
      TextView roleTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (roleTitleTv == null) {
        break missingId;
      }

      id = R.id.role_name_tv;
      TextView roleNameTv = ViewBindings.findChildViewById(rootView, id);
      if (roleNameTv == null) {
        break missingId;
      }

      id = R.id.role_desc_tv;
      TextView roleDescTv = ViewBindings.findChildViewById(rootView, id);
      if (roleDescTv == null) {
        break missingId;
      }

      id = R.id.role_set_layout;
      LinearLayout roleSetLayout = ViewBindings.findChildViewById(rootView, id);
      if (roleSetLayout == null) {
        break missingId;
      }

      id = R.id.role_unset_layout;
      LinearLayout roleUnsetLayout = ViewBindings.findChildViewById(rootView, id);
      if (roleUnsetLayout == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; any other root type throws
      // ClassCastException, and it does so only after all lookups have succeeded.
      return new DialogMachineSettingBinding((LinearLayout) rootView, resetRoleBtn,
          clientIconIv, clientStatusContainer, closeBtn, setClientBtn, retryBtn,
          connectedHostIpTv, connectingDescTv, connectingIconIv, statusLayout, statusTv,
          deviceDescTv, deviceIconIv, deviceIpTitleTv, localIpTv, hostDescTv, hostIconIv, hostIpTv,
          hostStatusContainer, hostStatusTv, leftStatusContainer, rightDeviceInfo, setHostBtn,
          titleTv, roleTitleTv, roleNameTv, roleDescTv, roleSetLayout, roleUnsetLayout);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName turns
    // that number into its package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced to handle it; a layout lacking
    // any listed id fails on every inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
