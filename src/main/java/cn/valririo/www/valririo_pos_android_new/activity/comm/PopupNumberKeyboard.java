/*
 * Shows a popup number pad next to a TextView and edits that view's text directly as keys are
 * pressed. Digit, dot and minus input, from taps (onClick) or from hardware key codes
 * (handleKeyCode), goes through appendChar, which keeps inputBuffer in step with the view and
 * applies the mode rules for dots, minus signs and maximum length. The first key after
 * construction or attach replaces the old text instead of extending it. show() measures the pad,
 * places it above or below the anchor, keeps it inside the screen edges and points an arrow at the
 * anchor. On dismiss the DismissListener is told, except when the paste key closed the popup, in
 * which case PasteListener is told instead.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;

import log.Logger2;

/**
 * Acts as the click listener for every key it inflates. One instance serves one target view at a
 * time, and attach switches the target.
 */
public class PopupNumberKeyboard implements View.OnClickListener {

    /**
     * Layout styles for the constructor: whiteStyle inflates the white keyboard layout, and any
     * other value inflates the default one.
     */
    public static int whiteStyle = 1;
    public static int defaultStyle = 0;

    private PopupWindow popupWindow;
    private TextView editText;
    private Button num1Button, num2Button, num3Button, num4Button, num5Button, num6Button, num7Button;
    private Button num8Button, num9Button, num0Button, dotButton, subtractButton;
    private Button num00Button;
    /**
     * Working copy of the target text. appendChar rebuilds it from the view before each key, while
     * deleteLast edits it as it was last left.
     */
    private StringBuffer inputBuffer = new StringBuffer(16);
    private View subtractDivider;
    private ImageButton deleteButton;
    private View cancelDivider;
    private Button cancelButton;
    private Button pasteButton;
    private View pasteDivider;
    private Button okButton;
    /**
     * True until the first key is handled after construction or attach. That key, or a delete,
     * first wipes the existing text, so typing replaces the old value rather than extending it.
     */
    private boolean firstInput = true;
    private ImageView topArrow;
    private ImageView bottomArrow;
    /**
     * Text of the target when it was bound. Cancel restores it and getValue returns it.
     */
    private String originalText;
    private View contentView;
    private DismissListener dismissListener;
    private View anchorView;
    /**
     * Minimum gap in pixels, converted from 20 dp, kept between the popup and the left and right
     * screen edges.
     */
    private int edgeMargin = ResourceUtil.dipToPixels(20);
    /**
     * When false and the original text starts with '-', the first character typed into an empty
     * value gets a '-' prefix, so a negative value keeps its sign when retyped.
     */
    private boolean negativeAllowed;
    /**
     * Read from the target view. -1 means no limit; otherwise appendChar stops adding once the
     * buffer reaches this length.
     */
    private int maxLength;
    /**
     * Set by the paste key just before dismissing, so the dismiss handler skips DismissListener
     * for that one close.
     */
    private boolean pastePending = false;
    private boolean disableKeysOnShow = false;
    //int类型: 0:可输入小数点正数; 1:只可输入整数; 2:可输入小数点负数
    private int inputType = 0;
    private PasteListener pasteListener;
    /**
     * appendChar ignores keys when the target view carries a tag that differs from this value; an
     * untagged view always accepts input.
     */
    private String tag = "tag";
    private boolean alignRightEdge = false;
    /**
     * Passed to the PopupWindow in show(); false unless setFocusable is called.
     */
    private boolean focusable;
    private int defaultInputType = defaultStyle;

    /**
     * Uses the default layout style.
     */
    public PopupNumberKeyboard(TextView editText) {

        this(editText, defaultStyle);
    }

    /**
     * Copies the target's text into originalText and inputBuffer and reads its max length before
     * inflating the chosen layout and wiring every key to this listener.
     */
    public PopupNumberKeyboard(final TextView editText, int type) {
        this.editText = editText;
        originalText = editText.getText().toString();
        anchorView = editText;
        inputBuffer.append(editText.getText().toString());
        maxLength = ResourceUtil.getMaxLength(editText);
        Context context = editText.getContext();
        if (type == whiteStyle) {
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_number_keyboard_white, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_number_keyboard, null);
        }

        Logger2.debug("PopupNumberKeyboard contentView = " + contentView);
        num1Button = contentView.findViewById(R.id.num_1);
        num2Button = contentView.findViewById(R.id.num_2);
        num3Button = contentView.findViewById(R.id.num_3);
        num4Button = contentView.findViewById(R.id.num_4);
        num5Button = contentView.findViewById(R.id.num_5);
        num6Button = contentView.findViewById(R.id.num_6);
        num7Button = contentView.findViewById(R.id.num_7);
        num8Button = contentView.findViewById(R.id.num_8);
        num9Button = contentView.findViewById(R.id.num_9);
        num0Button = contentView.findViewById(R.id.num_0);
        dotButton = contentView.findViewById(R.id.num_dot);
        deleteButton = contentView.findViewById(R.id.num_del);
        subtractButton = contentView.findViewById(R.id.num_subtract);
        subtractDivider = contentView.findViewById(R.id.subtract_dv);
        okButton = contentView.findViewById(R.id.num_ok);
        topArrow = contentView.findViewById(R.id.top_arrow);
        bottomArrow = contentView.findViewById(R.id.bottom_arrow);
        num00Button = contentView.findViewById(R.id.num_00);
        pasteButton = contentView.findViewById(R.id.paste_btn);
        pasteDivider = contentView.findViewById(R.id.paste_dv);
        cancelButton = contentView.findViewById(R.id.cancel_btn);
        cancelDivider = contentView.findViewById(R.id.cancel_dv);

        num1Button.setOnClickListener(this);
        num2Button.setOnClickListener(this);
        num3Button.setOnClickListener(this);
        num4Button.setOnClickListener(this);
        num5Button.setOnClickListener(this);
        num6Button.setOnClickListener(this);
        num7Button.setOnClickListener(this);
        num8Button.setOnClickListener(this);
        num9Button.setOnClickListener(this);
        num0Button.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A long press on delete clears the whole value at once.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearInput();
                return true;
            }
        });
        // Posted, so it runs after the current layout pass. A non-empty target is then focused and
        // marked selected.
        deleteButton.post(new Runnable() {
            @Override
            public void run() {
                if (editText.length() > 0) {
                    editText.requestFocus();
                    editText.setSelected(true);
                }
            }
        });

        num00Button.setOnClickListener(this);
        editText.setHighlightColor(ResourceUtil.getColorCompat(R.color.selected_bg));

        pasteButton.setOnClickListener(this);

    }

    /**
     * Adds one character under the mode rules. Example in mode 0 with text "12": the first key '5'
     * clears to "", the buffer is rebuilt from the empty view and becomes "5"; '.' then gives
     * "5."; a second '.' is dropped because the buffer already holds a dot.
     */
    private void appendChar(char c) {
        if (editText.getTag() != null && !editText.getTag().equals(tag)) {
            return;
        }
        if (firstInput) {
            clearInput();
            firstInput = false;
        }

        // The buffer is reloaded from the view on every key, so text changed elsewhere is picked
        // up before the new character is added.
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        if (editText.length() > 0) {
            inputBuffer.append(editText.getText().toString());
        }

        Logger2.debug("inputType = " + inputType);
        Logger2.debug("append c = " + c);
        // A dot is refused in integer mode 1 or when the value already has one.
        if (inputType == 1 || inputBuffer.indexOf(".") > -1) {
            if (c == '.') {
                return;
            }
        }
        // A minus is accepted only in mode 2, and only as the first character of an empty value.
        if (inputType != 2 || inputBuffer.indexOf("-") > -1 || inputBuffer.length() > 0) {
            if (c == '-') {
                return;
            }
        }

        Logger2.debug("maxLen = " + maxLength);
        // maxLength -1 means unlimited. Otherwise a key is added only while the buffer is shorter
        // than the limit.
        if (maxLength == -1 || maxLength > inputBuffer.length()) {
            // Example with original text "-8" and negativeAllowed false: the first key '3' clears
            // the view, the buffer is empty, so '-' is inserted and the view shows "-3".
            if (!negativeAllowed && originalText.startsWith("-") && inputBuffer.length() == 0 && c != '-') {
                inputBuffer.insert(0, "-");
            }
            inputBuffer.append(c);
            editText.setText(inputBuffer.toString());
        }
    }

    /**
     * Empties both buffer and view and drops the selected state. When the buffer is already empty
     * it does nothing, even if the view holds text.
     */
    private void clearInput() {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
            editText.setText("");
            editText.setSelected(false);
        }
    }

    /**
     * Builds a new PopupWindow on each call and positions it relative to anchorView. Returns at
     * once if the popup is already showing.
     */
    public void show() {

        if (isShowing()) {
            return;
        }

        if (disableKeysOnShow) {
            disableKeys();
        }

        Logger2.debug("PopupNumberKeyboard show contentView = " + contentView);

        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED gives the pad's natural size before it is attached to any
        // window; the placement maths below needs that size.
        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);

        int[] inputViewXY = new int[2];
        // The anchor's screen coordinates decide which side the pad opens on and how far it is
        // pushed back from the edges.
        anchorView.getLocationOnScreen(inputViewXY);
        Logger2.debug("inputViewXY = " + inputViewXY[0] + ", " + inputViewXY[1]);
        Context context = editText.getContext();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        final int width = contentView.getMeasuredWidth();
        final int height = contentView.getMeasuredHeight();
        Logger2.debug("height = " + height);

        // showAsDropDown offsets are relative to the anchor's bottom-left corner, so this centres
        // the pad under the anchor. alignRightEdge lines up the right edges instead.
        int marginLeft = anchorView.getWidth() / 2 - width / 2;
        if (alignRightEdge) {
            marginLeft = (anchorView.getWidth() - contentView.getMeasuredWidth());
        }
        int marginTop = 0;
        boolean showTopArrow = true;
        View targetArrow;
        // An anchor in the lower half of the screen gets the pad above it. Moving up by the pad
        // height plus the anchor height puts the pad's bottom at the anchor's top, and the bottom
        // arrow points down.
        if (inputViewXY[1] > metrics.heightPixels / 2) {
            targetArrow = bottomArrow;
            topArrow.setVisibility(View.INVISIBLE);
            marginTop = -height - anchorView.getHeight();
            showTopArrow = false;
        } else {
            targetArrow = topArrow;
            bottomArrow.setVisibility(View.INVISIBLE);
        }
        targetArrow.setVisibility(View.VISIBLE);

        Logger2.debug("marginTop = " + marginTop);

        // The edge check uses the screen position of the centred pad. Example: anchor at x 10,
        // width 100, pad width 300, edgeMargin 20. caculateLeft is 10 + 50 - 150 = -90, so
        // marginLeft moves from -100 to 10 and the pad's left edge lands at x 20.
        final float caculateLeft = inputViewXY[0] + anchorView.getWidth() / 2 - width / 2;
        if (caculateLeft < edgeMargin) {
            marginLeft += edgeMargin - caculateLeft;
        }

        // The same check on the right side shifts the pad left by however far it would pass
        // widthPixels minus edgeMargin.
        final float caculateRight = inputViewXY[0] + anchorView.getWidth() / 2 + width / 2;
        if (caculateRight > metrics.widthPixels - edgeMargin) {
            marginLeft -= caculateRight - (metrics.widthPixels - edgeMargin);
        }

        Logger2.debug("caculateLeft = " + caculateLeft);
        Logger2.debug("caculateRight = " + caculateRight);
        Logger2.debug("marginLeft = " + marginLeft);

        // This cast requires the arrow's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams arrowIvParams = (RelativeLayout.LayoutParams) targetArrow.getLayoutParams();
        if (arrowIvParams == null) {
            arrowIvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // anchorView.getX() cancels out, so the margin is anchor width / 2 - marginLeft - arrow
        // width / 2, which is the anchor's centre measured from the pad's left edge. For example,
        // width 100, marginLeft 10 and arrow width 20 give 30.
        int trueLeft = (int) anchorView.getX() + marginLeft;
        Logger2.debug("layoutLeft = " + trueLeft);
        arrowIvParams.leftMargin = (int) anchorView.getX() + anchorView.getWidth() / 2 - trueLeft
                - targetArrow.getMeasuredWidth() / 2;
        Logger2.debug("arrowIvParams.leftMargin = " + arrowIvParams.leftMargin);
        targetArrow.setLayoutParams(arrowIvParams);

        // 显示窗口
        popupWindow = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, // 宽度
                ViewGroup.LayoutParams.WRAP_CONTENT); // 高度
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));

        // With a background drawable set, touches outside the pad dismiss it and run the dismiss
        // handler below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(focusable);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Closing without typing anything keeps the old text and only clears its selected
                // look. firstInput is turned off, so a later key appends instead of replacing.
                if (firstInput) {
                    firstInput = false;
                    editText.setSelected(false);
                }

                // A close caused by the paste key is consumed here, so DismissListener is not
                // told; onClick calls PasteListener instead.
                if (pastePending) {
                    pastePending = false;
                    return;
                }
                if (dismissListener != null) {
                    Logger2.debug("PopupNumberKeyboard dismissListener");
                    dismissListener.onDismiss();
                }
            }
        });

        // Mode 1 hides the dot (INVISIBLE keeps its slot in the grid) and the minus. Mode 3 turns
        // the dot key into a " : " key. Mode 4 is like mode 1 but shows the paste key. Modes 0 and
        // 2 show the dot, and only mode 2 shows the minus. Mode 4 is the only branch that sets the
        // paste key visible.
        if (inputType == 1) {
            dotButton.setVisibility(View.INVISIBLE);
            subtractButton.setVisibility(View.GONE);
            subtractDivider.setVisibility(View.GONE);
        } else if (inputType == 3) {
            dotButton.setText(" : ");
            dotButton.setVisibility(View.VISIBLE);
            subtractButton.setVisibility(View.GONE);
            subtractDivider.setVisibility(View.GONE);
        } else if (inputType == 4) {
            dotButton.setVisibility(View.INVISIBLE);
            subtractButton.setVisibility(View.GONE);
            subtractDivider.setVisibility(View.GONE);

            pasteButton.setVisibility(View.VISIBLE);
            pasteDivider.setVisibility(View.VISIBLE);
        } else {
            dotButton.setVisibility(View.VISIBLE);
            if (inputType == 2) {
                subtractButton.setVisibility(View.VISIBLE);
                subtractDivider.setVisibility(View.VISIBLE);
            } else {
                subtractButton.setVisibility(View.GONE);
                subtractDivider.setVisibility(View.GONE);
            }
        }

        if (showTopArrow) {
            popupWindow.showAsDropDown(anchorView, (marginLeft), 0);
        } else {
            popupWindow.showAsDropDown(anchorView, (marginLeft), marginTop);
        }
    }

    /**
     * Clears only the buffer; the view keeps its text, and the next appendChar reloads the buffer
     * from it.
     */
    public void resetInput() {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
    }

    /**
     * The first delete after binding wipes the value, like the first key does. Later deletes drop
     * the buffer's last character, e.g. "12.5" becomes "12.", without rereading the view or
     * checking the tag.
     */
    public void deleteLast() {
        if (firstInput) {
            clearInput();
            firstInput = false;
        } else {
            if (inputBuffer.length() > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                editText.setText(inputBuffer.toString());
            }
        }
    }

    /**
     * Disables the digit, dot, delete, minus and double-zero keys. Ok, cancel and paste stay
     * enabled, so the popup can still be closed.
     */
    public void disableKeys() {
        num0Button.setEnabled(false);
        num1Button.setEnabled(false);
        num2Button.setEnabled(false);
        num3Button.setEnabled(false);
        num4Button.setEnabled(false);
        num5Button.setEnabled(false);
        num6Button.setEnabled(false);
        num7Button.setEnabled(false);
        num8Button.setEnabled(false);
        num9Button.setEnabled(false);
        dotButton.setEnabled(false);
        deleteButton.setEnabled(false);
        subtractButton.setEnabled(false);
        num00Button.setEnabled(false);
    }

    /**
     * Digit and symbol keys go through appendChar; ok, cancel and paste close the popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.num_0:
                appendChar('0');
                break;
            // These are two separate appends, each checked against maxLength, so only one zero is
            // added when one place is left.
            case R.id.num_00:
                appendChar('0');
                appendChar('0');
                break;
            case R.id.num_1:
                appendChar('1');
                break;
            case R.id.num_2:
                appendChar('2');
                break;
            case R.id.num_3:
                appendChar('3');
                break;
            case R.id.num_4:
                appendChar('4');
                break;
            case R.id.num_5:
                appendChar('5');
                break;
            case R.id.num_6:
                appendChar('6');
                break;
            case R.id.num_7:
                appendChar('7');
                break;
            case R.id.num_8:
                appendChar('8');
                break;
            case R.id.num_9:
                appendChar('9');
                break;
            case R.id.num_del:
                deleteLast();
                break;
            case R.id.num_dot:
                // In mode 3 the key enters " : " as three characters. The dot rule does not block
                // them, and each one counts toward maxLength.
                if (inputType == 3) {
                    appendChar(' ');
                    appendChar(':');
                    appendChar(' ');
                } else {
                    appendChar('.');
                }
                break;
            case R.id.num_ok:
                popupWindow.dismiss();
                break;
            case R.id.num_subtract:
                appendChar('-');
                break;
            // Restores the binding-time text before dismissing, so the dismiss listener sees the
            // original value.
            case R.id.cancel_btn:
                editText.setText(originalText);
                popupWindow.dismiss();
                break;
            case R.id.paste_btn:
                // Set before dismiss so that the dismiss handler finds the flag and skips
                // DismissListener.
                pastePending = true;
                popupWindow.dismiss();
                if (pasteListener != null) {
                    pasteListener.onPaste();
                }
                break;
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface PasteListener {
        void onPaste();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Maps hardware keys to the same actions as the pad and returns false for keys it does not
     * handle, so the caller can pass them on. Digit codes are consecutive, so KEYCODE_7 gives '0'
     * + 7 = '7'. The closing keys use popupWindow, which exists only after the first show().
     */
    public boolean handleKeyCode(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            appendChar((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            appendChar((char) ('0' + keyCode - KeyEvent.KEYCODE_NUMPAD_0));
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) { // 小数点
            if (inputType == 0 || inputType == 2) {
                appendChar('.');
            }
        } else if (keyCode == KeyEvent.KEYCODE_MINUS || keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) { // 负号
            if (inputType == 2) {
                appendChar('-');
            }
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
            popupWindow.dismiss();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns the text captured at construction or at the last attach, not the value being typed.
     */
    public String getOriginalText() {
        return originalText;
    }

    /**
     * GONE also removes the divider, so the button row closes up.
     */
    public void setCancelVisible(boolean visible) {
        if (visible) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelDivider.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
            cancelDivider.setVisibility(View.GONE);
        }
    }

    /**
     * False before the first show(), because no PopupWindow exists yet.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setAlignRight(boolean alignRightEdge) {
        this.alignRightEdge = alignRightEdge;
    }

    /**
     * Only affects placement on the next show(); key input still goes to editText.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * While false, appendChar may add the automatic '-' prefix described at negativeAllowed.
     */
    public void setAllowNegative(boolean allowNegative) {
        this.negativeAllowed = allowNegative;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Rebinds the keyboard to another text view and restarts the replace-on-first-key cycle. Mode,
     * tag, listeners and an open popup are left as they are.
     */
    public void attach(TextView editText) {
        this.editText = editText;
        originalText = editText.getText().toString();
        anchorView = editText;

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        inputBuffer.append(editText.getText().toString());
        maxLength = ResourceUtil.getMaxLength(editText);
        firstInput = true;
        editText.requestFocus();
        editText.setSelected(true);
        editText.setHighlightColor(ResourceUtil.getColorCompat(R.color.selected_bg));
    }

    /**
     * int类型: 0:可输入小数点正数; 1:只可输入整数; 2:可输入小数点负数
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setDisableKeysOnShow(boolean disableKeysOnShow) {
        this.disableKeysOnShow = disableKeysOnShow;
    }

    public void setPasteListener(PasteListener pasteListener) {
        this.pasteListener = pasteListener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Same as setInputType, as are setInputMode below.
     */
    public void setMode(int inputType) {
        setInputType(inputType);
    }

    public void setInputMode(int inputType) {
        setInputType(inputType);
    }

    /**
     * Same as attach, as are setTargetView and setInputView.
     */
    public void setTarget(TextView editText) {
        attach(editText);
    }

    public void setTargetView(TextView editText) {
        attach(editText);
    }

    public void setInputView(TextView editText) {
        attach(editText);
    }

    /**
     * Same as setAnchorView, as are setContainer and attachTo.
     */
    public void setAnchor(View anchorView) {
        setAnchorView(anchorView);
    }

    public void setContainer(View anchorView) {
        setAnchorView(anchorView);
    }

    public void attachTo(View anchorView) {
        setAnchorView(anchorView);
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        setDismissListener(dismissListener);
    }

    public boolean onKey(int keyCode) {
        return handleKeyCode(keyCode);
    }

    /**
     * Returns the binding-time text, as getOriginalText does, not the current input.
     */
    public String getValue() {
        return getOriginalText();
    }
}
