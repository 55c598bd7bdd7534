/*
 * Wraps a CheckBox and its label in an inflated layout that shows the checked state as bold text
 * and an activated container. Clicks on the container are forwarded to the CheckBox. Its change
 * listener updates the checked field and the styling, then calls any listener set with
 * setOnCheckedChangeListener. Text and checked state survive view-state saving through SavedState;
 * the enabled state and text color are not saved.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;


public class ValririoCircleCheckBox extends RelativeLayout {

    private String text;
    /**
     * Mirrors the CheckBox; the CheckBox's change listener keeps it in step.
     */
    private boolean checked;
    private boolean enabled;
    /**
     * 0 means no color came from XML, so the layout's own color is kept.
     */
    private int textColor;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private LinearLayout container;
    private CheckBox checkBox;
    private TextView textView;


    public ValririoCircleCheckBox(Context context) {
        // Built without attributes, checked starts false and text null.
        super(context);
        enabled = true;
        initViews();
    }

    public ValririoCircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by position in the R.styleable.ValririoCircleCheckBox array: 0 checked
        // (default true), 1 text, 2 text color (default 0), 3 enabled (default true).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValririoCircleCheckBox);
        text = a.getString(1);
        textColor = a.getColor(2, 0);
        checked = a.getBoolean(0, true);
        enabled = a.getBoolean(3, true);
        Logger2.debug("checkbox_string = ", text);
        a.recycle();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.valririo_circle_checkbox, this);

        container = (LinearLayout) view.findViewById(R.id.checkbox_ll);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        textView = (TextView) view.findViewById(R.id.checkbox_tv);

        textView.setText(text);
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                if (isChecked) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    container.setActivated(true);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                    container.setActivated(false);
                }
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        // CheckBox.setChecked notifies only on an actual change. So with checked true the listener
        // runs and applies bold and activated; with false, the unchecked defaults already match.
        // No outside listener can be set yet at this point.
        checkBox.setChecked(checked);

        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // performClick toggles the CheckBox and fires its change listener, so container
                // taps behave like taps on the box.
                checkBox.performClick();
            }
        });
        // setEnable needs the views found above, so it runs last.
        setEnable(enabled);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States this view did not save go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState viewState = (SavedState) state;
        super.onRestoreInstanceState(viewState.getSuperState());
        setString(viewState.text);
        // setIsChecked fires the change listener, and any outside listener, if the restored state
        // differs.
        setIsChecked(viewState.checked);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.text = this.text;
        savedState.checked = this.checked;
        return savedState;
    }

    public static class SavedState extends BaseSavedState {
        String text;
        boolean checked;

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder("ValririoCircleCheckBox.SavedState");
            s.append("{").append(Integer.toHexString(System.identityHashCode(this))).append(" checkbox_string = ").append(text).append(", isChecked = ").append(checked);
            s.append("}");
            return s.toString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // writeToParcel and the Parcel constructor must keep the same order: the string first,
            // then checked as 1 or 0.
            dest.writeString(text);
            dest.writeInt(checked ? 1 : 0);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.text = in.readString();
            this.checked = in.readInt() == 1;
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a Parcel.
         */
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
    }

    public void setEnable(boolean enable) {
        // Applies to the container, box and label together so the whole control looks and acts
        // disabled.
        enabled = enable;
        container.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        textView.setEnabled(enabled);
    }

    public void setIsChecked(boolean isChecked) {
        // The field is set before setChecked, so it is right even when the state does not change
        // and no listener call follows.
        checked = isChecked;
        checkBox.setChecked(isChecked);
    }

    public void setString(String checkbox_string) {
        text = checkbox_string;
        textView.setText(text);
    }

    public void setString(@StringRes int resid) {
        text = getContext().getString(resid);
        textView.setText(text);
    }

    public boolean getEnable() {
        return enabled;
    }

    public boolean getIsChecked() {
        return checked;
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
}
