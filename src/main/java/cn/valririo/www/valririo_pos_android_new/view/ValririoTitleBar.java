/*
 * Builds a page header with a back label showing the model name, a page name, up to three action
 * items with optional icons, a help item, a divider and a placeholder container. Attributes are
 * read into fields, and initViews inflates the layout once and applies the fields to the views.
 * The fields round-trip through SavedState so that initViews can apply them again after a restore.
 * Setters change the field and the view together, while setTextOrHide and setOnClickById act on
 * any descendant found by id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

public class ValririoTitleBar extends RelativeLayout {
  private AppCompatTextView backTv;
  private AppCompatTextView pageNameTv;
  private AppCompatTextView action1Tv;
  private AppCompatTextView action2Tv;
  private AppCompatTextView action3Tv;
  private AppCompatTextView helpTv;
  private View titleDivider;
  private RelativeLayout placeholderLayout;

  /**
   * modelName is the text of backTv, and pageName is the text of pageNameTv.
   */
  private String modelName;
  private String pageName;

  /**
   * An action is shown when its label is non-empty or its icon is non-zero.
   */
  @Nullable
  private String action1Text;
  @Nullable
  private String action2Text;
  @Nullable
  private String action3Text;

  /**
   * 0 means no icon.
   */
  @DrawableRes
  private int action1Icon;
  @DrawableRes
  private int action2Icon;
  @DrawableRes
  private int action3Icon;

  private boolean helpVisible;

  /**
   * readAttributes must run before initViews, which applies the fields it fills.
   */
  public ValririoTitleBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
    initViews();
  }


  private void readAttributes(final Context context, final AttributeSet attrs) {
    // The numeric indices are positions in Styleable.ValririoTitleBar. Action N takes its text from
    // 1, 3 or 5 and its icon from 2N-2. Help is visible unless the attribute turns it off.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValririoTitleBar);
    modelName = a.getString(6);
    pageName = a.getString(7);

    action1Text = a.getString(1);
    action2Text = a.getString(3);
    action3Text = a.getString(5);

    action1Icon = a.getResourceId(0, 0);
    action2Icon = a.getResourceId(2, 0);
    action3Icon = a.getResourceId(4, 0);

    helpVisible = a.getBoolean(10, true);

    Logger2.info("action_1_icon = ", action1Icon, ", action_2_icon = ", action2Icon,
        ", action_3_icon = ", action3Icon);
    a.recycle();
  }

  private void initViews() {
    Context context = getContext();
    // On the first call backTv is null, so the layout is inflated into this bar. On later calls,
    // such as from onRestoreInstanceState, the existing children are searched instead, so the
    // layout is never inflated twice.
    final View rootView = backTv == null
        ? LayoutInflater.from(context).inflate(R.layout.valririo_title_bar, this) : this;
    // The views used below must exist in the layout, since they are called without null checks.
    backTv = rootView.findViewById(R.id.back_tv);
    pageNameTv = rootView.findViewById(R.id.page_name_tv);
    action1Tv = rootView.findViewById(R.id.action_1_tv);
    action2Tv = rootView.findViewById(R.id.action_2_tv);
    action3Tv = rootView.findViewById(R.id.action_3_tv);
    helpTv = rootView.findViewById(R.id.help_tv);
    titleDivider = rootView.findViewById(R.id.tittle_dv);
    placeholderLayout = rootView.findViewById(R.id.placeholder_rl);

    // Unlike the dialog title bar, text is set here even when null, replacing any text from the
    // layout.
    backTv.setText(modelName);
    pageNameTv.setText(pageName);
    // For example, empty text with a non-zero icon still shows the action as an icon with no text;
    // empty text and icon 0 hide it with GONE, which frees its space.
    if (!TextUtils.isEmpty(action1Text) || action1Icon != 0) {
      action1Tv.setText(action1Text);
      if (action1Icon != 0) {
        Drawable drawable = ContextCompat.getDrawable(context, action1Icon);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size first; otherwise the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        action1Tv.setCompoundDrawables(drawable, null, null, null);
      }
      action1Tv.setVisibility(VISIBLE);
    } else {
      action1Tv.setVisibility(GONE);
    }
    if (!TextUtils.isEmpty(action2Text) || action2Icon != 0) {
      action2Tv.setText(action2Text);
      if (action2Icon != 0) {
        Drawable drawable = ContextCompat.getDrawable(context, action2Icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        action2Tv.setCompoundDrawables(drawable, null, null, null);
      }
      action2Tv.setVisibility(VISIBLE);
    } else {
      action2Tv.setVisibility(GONE);
    }
    if (!TextUtils.isEmpty(action3Text) || action3Icon != 0) {
      action3Tv.setText(action3Text);
      if (action3Icon != 0) {
        Drawable drawable = ContextCompat.getDrawable(context, action3Icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        action3Tv.setCompoundDrawables(drawable, null, null, null);
      }
      action3Tv.setVisibility(VISIBLE);
    } else {
      action3Tv.setVisibility(GONE);
    }

    // GONE removes the help item from the layout, while VISIBLE restores it.
    if (helpVisible) {
      helpTv.setVisibility(VISIBLE);
    } else {
      helpTv.setVisibility(GONE);
    }
  }

  /**
   * resId is looked up among this bar's descendants and must be a TextView. Null or empty text
   * hides the view with GONE, and any other text shows it. An id that is not found gives null and
   * the call fails.
   */
  public void setTextOrHide(int resId, String text) {
    TextView textView = findViewById(resId);
    if (!TextUtils.isEmpty(text)) {
      textView.setText(text);
      textView.setVisibility(VISIBLE);
    } else {
      textView.setVisibility(GONE);
    }
  }

  @Override
  protected void onRestoreInstanceState(final Parcelable state) {
    // State that is not a SavedState is passed to the superclass unchanged.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    // The saved fields are copied back and the views are re-applied from them.
    modelName = ss.modelName;
    pageName = ss.pageName;
    action1Text = ss.action1Text;
    action2Text = ss.action2Text;
    action3Text = ss.action3Text;
    action1Icon = ss.action1Icon;
    action2Icon = ss.action2Icon;
    action3Icon = ss.action3Icon;
    helpVisible = ss.helpVisible;
    // Runs initViews again on the existing children, which resets text, icons and visibility from
    // the restored fields.
    initViews();
  }

  @Nullable
  @Override
  protected Parcelable onSaveInstanceState() {
    // The superclass state is wrapped inside SavedState and unwrapped with getSuperState on
    // restore.
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.modelName = modelName;
    ss.pageName = pageName;
    ss.action1Text = action1Text;
    ss.action2Text = action2Text;
    ss.action3Text = action3Text;
    ss.action1Icon = action1Icon;
    ss.action2Icon = action2Icon;
    ss.action3Icon = action3Icon;
    ss.helpVisible = helpVisible;
    return ss;
  }

  /**
   * writeToParcel and the Parcel constructor must keep the same order and types: five strings,
   * three ints, then helpVisible as 1 or 0.
   */
  public static class SavedState extends BaseSavedState {
    String modelName;
    String pageName;
    String action1Text;
    String action2Text;
    String action3Text;
    @DrawableRes
    int action1Icon;
    @DrawableRes
    int action2Icon;
    @DrawableRes
    int action3Icon;
    boolean helpVisible;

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
      String str = "ValririoTitleBar.SavedState{"
          + Integer.toHexString(System.identityHashCode(this))
          + " model_name=" + modelName
          + " page_name=" + pageName;
      return str + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeString(this.modelName);
      out.writeString(this.pageName);
      out.writeString(this.action1Text);
      out.writeString(this.action2Text);
      out.writeString(this.action3Text);
      out.writeInt(this.action1Icon);
      out.writeInt(this.action2Icon);
      out.writeInt(this.action3Icon);
      out.writeInt(this.helpVisible ? 1 : 0);
    }

    SavedState(Parcelable superState) {
      super(superState);
    }

    private SavedState(Parcel in) {
      super(in);
      this.modelName = in.readString();
      this.pageName = in.readString();
      this.action1Text = in.readString();
      this.action2Text = in.readString();
      this.action3Text = in.readString();
      this.action1Icon = in.readInt();
      this.action2Icon = in.readInt();
      this.action3Icon = in.readInt();
      // Any value other than 1 reads as false.
      this.helpVisible = in.readInt() == 1;
    }

  }

  /**
   * Updates the field as well, so the new name survives a save and restore.
   */
  public void setModelName(String modelName) {
    this.modelName = modelName;
    backTv.setText(modelName);
  }

  public void setPageName(String pageName) {
    this.pageName = pageName;
    pageNameTv.setText(pageName);
  }

  /**
   * Resolves the resource now, so the stored field holds the string rather than the id.
   */
  public void setModelName(@StringRes int resId) {
    this.modelName = getContext().getString(resId);
    backTv.setText(modelName);
  }

  public void setPageName(@StringRes int resId) {
    this.pageName = getContext().getString(resId);
    pageNameTv.setText(pageName);
  }

  public RelativeLayout getPlaceholderLayout() {
    return placeholderLayout;
  }

  /**
   * resId must exist under this bar; otherwise findViewById returns null and the call fails.
   */
  public void setOnClickById(final int resId, final OnClickListener l) {
    findViewById(resId).setOnClickListener(l);
  }

  public View getTitleDivider() {
    return titleDivider;
  }

  /**
   * Changes made through the returned view do not update action1Text or action1Icon, so they are
   * not saved.
   */
  public TextView getAction1Tv() {
    return action1Tv;
  }

  public TextView getBackTv() {
    return backTv;
  }

  public AppCompatTextView getHelpTv() {
    return helpTv;
  }

  public TextView getPageNameTv() {
    return pageNameTv;
  }
}
