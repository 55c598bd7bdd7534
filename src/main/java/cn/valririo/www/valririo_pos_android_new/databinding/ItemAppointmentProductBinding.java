/*
 * Binds item_appointment_product, a LinearLayout-rooted row with eighteen child views. These are
 * texts for name, barcode, goods number, count, order, serial number and image count, an editable
 * greetings field, select and arrow icons, a PredicateLayout for tags, and an upload area made of
 * a frame and two images. inflate produces the row and passes it to bind, which checks the
 * eighteen ids in alphabetical order of their field names and stops at the first absent one. The
 * finished object only holds references and reads or writes no view state itself.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.PredicateLayout;

public final class ItemAppointmentProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final TextView barcodeTv;

  @NonNull
  public final TextView cntTv;

  @NonNull
  public final TextView goodsNoTv;

  /**
   * The only editable view in the row; typed as EditText so callers can read its text or attach
   * watchers to it directly.
   */
  @NonNull
  public final EditText greetingsEt;

  @NonNull
  public final TextView imgCntTv;

  @NonNull
  public final LinearLayout kdsBakeLl;

  @NonNull
  public final TextView kdsBakeTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView orderTv;

  @NonNull
  public final LinearLayout productSnLl;

  @NonNull
  public final ImageView selectIv;

  @NonNull
  public final TextView snSelectTv;

  @NonNull
  public final TextView snTv;

  /**
   * Typed with the project's PredicateLayout class. If the layout declares a different view type
   * at tag_pl, bind's generic lookup throws ClassCastException.
   */
  @NonNull
  public final PredicateLayout tagPl;

  @NonNull
  public final ImageView uploadAddIv;

  @NonNull
  public final FrameLayout uploadImgFl;

  @NonNull
  public final ImageView uploadImgIv;

  /**
   * Private, so instances come only from bind, which first checks that every argument was found
   * non-null.
   */
  private ItemAppointmentProductBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowIv, @NonNull TextView barcodeTv, @NonNull TextView cntTv,
      @NonNull TextView goodsNoTv, @NonNull EditText greetingsEt, @NonNull TextView imgCntTv,
      @NonNull LinearLayout kdsBakeLl, @NonNull TextView kdsBakeTv, @NonNull TextView nameTv,
      @NonNull TextView orderTv, @NonNull LinearLayout productSnLl, @NonNull ImageView selectIv,
      @NonNull TextView snSelectTv, @NonNull TextView snTv, @NonNull PredicateLayout tagPl,
      @NonNull ImageView uploadAddIv, @NonNull FrameLayout uploadImgFl,
      @NonNull ImageView uploadImgIv) {
    this.rootView = rootView;
    this.arrowIv = arrowIv;
    this.barcodeTv = barcodeTv;
    this.cntTv = cntTv;
    this.goodsNoTv = goodsNoTv;
    this.greetingsEt = greetingsEt;
    this.imgCntTv = imgCntTv;
    this.kdsBakeLl = kdsBakeLl;
    this.kdsBakeTv = kdsBakeTv;
    this.nameTv = nameTv;
    this.orderTv = orderTv;
    this.productSnLl = productSnLl;
    this.selectIv = selectIv;
    this.snSelectTv = snSelectTv;
    this.snTv = snTv;
    this.tagPl = tagPl;
    this.uploadAddIv = uploadAddIv;
    this.uploadImgFl = uploadImgFl;
    this.uploadImgIv = uploadImgIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppointmentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When this is called from a RecyclerView adapter, attachToParent should be false because the
    // list attaches rows itself. Passing true adds the root to parent immediately.
    View root = inflater.inflate(R.layout.item_appointment_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppointmentProductBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups only decides which id is reported when several are absent. If both
    // name_tv and sn_tv are missing, the message names name_tv because its check runs first.
    missingId: {
      id = R.id.arrow_iv;
      ImageView arrowIv = ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.barcode_tv;
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      id = R.id.cnt_tv;
      TextView cntTv = ViewBindings.findChildViewById(rootView, id);
      if (cntTv == null) {
        break missingId;
      }

      id = R.id.goods_no_tv;
      TextView goodsNoTv = ViewBindings.findChildViewById(rootView, id);
      if (goodsNoTv == null) {
        break missingId;
      }

      id = R.id.greetings_et;
      EditText greetingsEt = ViewBindings.findChildViewById(rootView, id);
      if (greetingsEt == null) {
        break missingId;
      }

      id = R.id.img_cnt_tv;
      TextView imgCntTv = ViewBindings.findChildViewById(rootView, id);
      if (imgCntTv == null) {
        break missingId;
      }

      // kds_bake_ll and kds_bake_tv are separate required ids. A layout that has the text but
      // lacks its container still fails, at kds_bake_ll.
      id = R.id.kds_bake_ll;
      LinearLayout kdsBakeLl = ViewBindings.findChildViewById(rootView, id);
      if (kdsBakeLl == null) {
        break missingId;
      }

      id = R.id.kds_bake_tv;
      TextView kdsBakeTv = ViewBindings.findChildViewById(rootView, id);
      if (kdsBakeTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.order_tv;
      TextView orderTv = ViewBindings.findChildViewById(rootView, id);
      if (orderTv == null) {
        break missingId;
      }

      id = R.id.product_sn_ll;
      LinearLayout productSnLl = ViewBindings.findChildViewById(rootView, id);
      if (productSnLl == null) {
        break missingId;
      }

      id = R.id.select_iv;
      ImageView selectIv = ViewBindings.findChildViewById(rootView, id);
      if (selectIv == null) {
        break missingId;
      }

      id = R.id.sn_select_tv;
      TextView snSelectTv = ViewBindings.findChildViewById(rootView, id);
      if (snSelectTv == null) {
        break missingId;
      }

      id = R.id.sn_tv;
      TextView snTv = ViewBindings.findChildViewById(rootView, id);
      if (snTv == null) {
        break missingId;
      }

      id = R.id.tag_pl;
      PredicateLayout tagPl = ViewBindings.findChildViewById(rootView, id);
      if (tagPl == null) {
        break missingId;
      }

      id = R.id.upload_add_iv;
      ImageView uploadAddIv = ViewBindings.findChildViewById(rootView, id);
      if (uploadAddIv == null) {
        break missingId;
      }

      // findChildViewById searches the whole subtree below the root, so the upload frame and both
      // images inside it are found by id regardless of which parent each sits under.
      id = R.id.upload_img_fl;
      FrameLayout uploadImgFl = ViewBindings.findChildViewById(rootView, id);
      if (uploadImgFl == null) {
        break missingId;
      }

      id = R.id.upload_img_iv;
      ImageView uploadImgIv = ViewBindings.findChildViewById(rootView, id);
      if (uploadImgIv == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned views. The root cast needs a LinearLayout
      // at the top of the layout.
      return new ItemAppointmentProductBinding((LinearLayout) rootView, arrowIv, barcodeTv, cntTv,
          goodsNoTv, greetingsEt, imgCntTv, kdsBakeLl, kdsBakeTv, nameTv, orderTv, productSnLl,
          selectIv, snSelectTv, snTv, tagPl, uploadAddIv, uploadImgFl, uploadImgIv);
    }
    // Runs only after a break. The exception type is NullPointerException even though the cause is
    // a layout lacking an id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
