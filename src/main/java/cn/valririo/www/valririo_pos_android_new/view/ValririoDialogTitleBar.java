/*
 * Builds a dialog header with a title, a sub name, a close button, an optional action icon and an
 * optional back arrow drawn beside the title. Layout attributes are read into fields first;
 * initViews then inflates the layout into this view and applies them. The same fields are written
 * to a SavedState and applied again on restore. Setters update both the field and the view, so a
 * later save keeps changes such as a hidden close button or a new title.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

public class ValririoDialogTitleBar extends RelativeLayout {
  private TextView titleTv;
  private TextView subNameTv;
  private ImageView closeIb;
  private ImageView action1Iv;

  private String titleName;
  private String subName;
  private boolean showBackArrow;
  private boolean closeVisible;
  @DrawableRes
  private int action1IconRes;

  /**
   * Attributes must be read before initViews, because initViews takes its text and visibility from
   * the fields.
   */
  public ValririoDialogTitleBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
    initViews();
  }

  private void readAttributes(final Context context, final AttributeSet attrs) {
    // The numeric indices are positions in Styleable.ValririoDialogTitleBar and must follow that
    // array's order. The close button is visible unless the attribute says otherwise, and an
    // action icon of 0 means none.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValririoDialogTitleBar);
    titleName = a.getString(12);
    subName = a.getString(11);
    showBackArrow = a.getBoolean(8, false);
    closeVisible = a.getBoolean(9, true);
    action1IconRes = a.getResourceId(0, 0);
    // Logs the title, sub name and back-arrow flag once per construction.
    Logger2.info("title_name = ", titleName, ", sub_name = ", subName, ", show_back_arrow = ", showBackArrow);
    a.recycle();
  }

  private void initViews() {
    Context context = getContext();
    // Inflating with this as parent attaches the layout's views as children of this bar.
    final View rootView = LayoutInflater.from(context).inflate(R.layout.valririo_dialog_title_bar, this);
    titleTv = rootView.findViewById(R.id.title_tv);
    subNameTv = rootView.findViewById(R.id.sub_name_tv);
    closeIb = rootView.findViewById(R.id.close_ib);
    action1Iv = rootView.findViewById(R.id.action_1_iv);

    // A missing or empty string leaves whatever text the layout defines.
    if (!TextUtils.isEmpty(titleName)) {
      titleTv.setText(titleName);
    }
    if (!TextUtils.isEmpty(subName)) {
      subNameTv.setText(subName);
    }
    setShowBackArrow(context);

    // INVISIBLE keeps the button's space, so the other views do not move when it is hidden.
    if (!closeVisible) {
      closeIb.setVisibility(INVISIBLE);
    }

    // With no icon, the action view keeps the visibility set in the layout.
    if (action1IconRes != 0) {
      action1Iv.setImageResource(action1IconRes);
      action1Iv.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows or clears a back arrow on the left of the title and makes the title focusable and
   * clickable only while the arrow is shown. Bounds are set first because setCompoundDrawables
   * draws with the drawable's existing bounds.
   */
  private void setShowBackArrow(Context context) {
    if (showBackArrow) {
      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_page_back_f24);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      titleTv.setCompoundDrawables(drawable, null, null, null);
    } else {
      titleTv.setCompoundDrawables(null, null, null, null);
    }
    titleTv.setFocusable(showBackArrow);
    titleTv.setClickable(showBackArrow);
  }


  /**
   * Updates the field as well, so the hidden state is saved and comes back after a restore.
   */
  public void hideCloseButton() {
    closeVisible = false;
    closeIb.setVisibility(INVISIBLE);
  }

  @Override
  protected void onRestoreInstanceState(final Parcelable state) {
    // State saved by something else is passed to the superclass unchanged.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    // The saved values are copied into the fields and applied to the existing views.
    titleName = ss.titleName;
    subName = ss.subName;
    showBackArrow = ss.showBackArrow;
    closeVisible = ss.closeVisible;
    action1IconRes = ss.iconRes;
    if (!TextUtils.isEmpty(titleName)) {
      titleTv.setText(titleName);
    }
    if (!TextUtils.isEmpty(subName)) {
      subNameTv.setText(subName);
    }
    setShowBackArrow(getContext());
    // Unlike initViews, this applies visibility both ways, so a close button that was visible is
    // made visible again.
    closeIb.setVisibility(closeVisible ? VISIBLE : INVISIBLE);
    if (action1IconRes != 0) {
      action1Iv.setImageResource(action1IconRes);
      action1Iv.setVisibility(View.VISIBLE);
    }
  }

  @Nullable
  @Override
  protected Parcelable onSaveInstanceState() {
    // The superclass state is wrapped so that RelativeLayout's own state comes back through
    // getSuperState on restore.
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.titleName = titleName;
    ss.subName = subName;
    ss.showBackArrow = showBackArrow;
    ss.closeVisible = closeVisible;
    ss.iconRes = action1IconRes;
    return ss;
  }

  /**
   * Carries the bar's fields across view recreation. writeToParcel and the Parcel constructor must
   * write and read the same fields in the same order and types, with booleans stored as 1 or 0.
   */
  public static class SavedState extends BaseSavedState {
    String titleName;
    String subName;
    boolean showBackArrow;
    boolean closeVisible;
    @DrawableRes
    int iconRes;

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    @Override
    public String toString() {
      // Shows only the title and sub name, with the identity hash to tell instances apart.
      String str = "ValririoTitleBar.SavedState{"
          + Integer.toHexString(System.identityHashCode(this))
          + " title_name=" + titleName
          + " sub_name=" + subName;
      return str + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      // Strings may be null; Parcel writes a null and readString gives it back as null.
      out.writeString(this.titleName);
      out.writeString(this.subName);
      out.writeInt(this.showBackArrow ? 1 : 0);
      out.writeInt(this.closeVisible ? 1 : 0);
      out.writeInt(this.iconRes);
    }

    SavedState(Parcelable superState) {
      super(superState);
    }

    private SavedState(Parcel in) {
      super(in);
      this.titleName = in.readString();
      this.subName = in.readString();
      // Any value other than 1 reads as false.
      this.showBackArrow = in.readInt() == 1;
      this.closeVisible = in.readInt() == 1;
      this.iconRes = in.readInt();
    }

  }

  /**
   * Sets the text even when it is null or empty, unlike initViews, which keeps the layout's text
   * in that case.
   */
  public void setSubName(String subName) {
    this.subName = subName;
    subNameTv.setText(subName);
  }

  public void setTitleName(String titleName) {
    this.titleName = titleName;
    titleTv.setText(titleName);
  }

  /**
   * Resolves the resource now, so the stored field holds the string rather than the id.
   */
  public void setSubName(@StringRes int resId) {
    this.subName = getContext().getString(resId);
    subNameTv.setText(subName);
  }

  public void setTitleName(@StringRes int resId) {
    this.titleName = getContext().getString(resId);
    titleTv.setText(titleName);
  }

  /**
   * Applies the arrow and the title's focusable and clickable state immediately.
   */
  public void setShowBackArrow(boolean showBackArrow) {
    this.showBackArrow = showBackArrow;
    setShowBackArrow(getContext());
  }

  /**
   * Changes made through the returned view, such as a new icon, do not update action1IconRes and
   * so are not saved.
   */
  public ImageView getAction1Iv() {
    return action1Iv;
  }

  public ImageView getCloseIb() {
    return closeIb;
  }

  public boolean getShowBackArrow() {
    return showBackArrow;
  }
}
