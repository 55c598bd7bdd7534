/*
 * Shows an on-screen numeric keypad and writes its keys into a bound TextView. The value set
 * through setInputType picks one of three layouts and decides which function keys show and what
 * they do. bindInputView attaches the target: it copies the target's text into inputBuffer, takes
 * the target's length cap and marks the next key as replacing the whole text. On-screen keys
 * (through onClick) and hardware keys (through handleKeyEvent) both go through appendChar and
 * deleteChar. These rebuild the buffer from the view's text, edit it at the caret when the target
 * is an EditText, write it back and tell textListener. OK and the function keys send
 * actionListener an Intent carrying an "actionType" number, or null for OK. setInputType and
 * setKeysLocked must be called before the view is created.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.config.RamStatic;
import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.KeyCharMapper;

import log.Logger2;

/**
 * 简单补数字键盘，带确认按键
 */
public class AppendNumberKeyboard extends BaseFragment {

    /**
     * 输入数字的框框
     */
    private TextView inputView;
    /**
     * Watcher added to the bound view, removed when another view is bound.
     */
    private TextWatcher inputWatcher;
    /**
     * A snapshot of the target's text taken at binding. Only the minus handling in appendChar
     * reads it, for input type 6.
     */
    private String currentText;

    /**
     * A working copy of the text. Each edit first reloads it from the view, so changes made
     * directly in the view are not lost.
     */
    private StringBuffer inputBuffer = new StringBuffer(16);
    /**
     * 输入是否开始新的一段
     */
    private boolean freshInput = true;

    /**
     * 用于区分是否是选择编辑
     */
    private boolean selectionEditing;
    /**
     * -1 means no cap. Any other value N rejects a character once the text already has N
     * characters, so 0 rejects every character.
     */
    private int maxLength;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout follows the input type. Type 4 gets the new layout only when
        // IndustryChecks.isIndustryCodeMatch(7) holds, and otherwise falls to the default layout.
        if (inputType == 3
                || inputType == 8
                || inputType == 7
                || inputType == 9
                || (inputType == 4 && IndustryChecks.isIndustryCodeMatch(7))
                || inputType == 6
                || inputType == 0
                || inputType == 12) {
            rootView = inflater.inflate(R.layout.append_number_keyboard_new, container, false);
        } else if (inputType == 5
                || inputType == 10
                || inputType == 11
                || inputType == 13
                || inputType == 14) {
            rootView = inflater.inflate(R.layout.append_number_keyboard_tuangou_coupon, container, false);
        } else {
            rootView = inflater.inflate(R.layout.append_number_keyboard, container, false);
        }

        // The views are bound after inflation, so the @BindView fields refer to views inside
        // whichever layout was chosen above.
        ButterKnife.bind(this, rootView);

        if (inputType == 3) {
            num_fun_1.setVisibility(View.VISIBLE);
            fun_1_dv.setVisibility(View.VISIBLE);
            num_fun_2.setVisibility(View.VISIBLE);
            fun_2_dv.setVisibility(View.VISIBLE);
        } else if (inputType == 5) {
            // 不调整功能键
        } else if (inputType == 11) {
            // Type 11 turns the clear key into a button that opens the system keyboard. It does
            // this only when the bound view is an EditText.
            Button clear = rootView.findViewById(R.id.num_clear);
            clear.setText("系统键盘");
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inputView instanceof EditText) {
                        ClickGuard.showKeyboard((EditText) inputView);
                    }
                }
            });

            num_fun_cancel.setVisibility(View.GONE);
        } else if (inputType == 7) {
            num_fun_1.setVisibility(View.GONE);
            fun_1_dv.setVisibility(View.GONE);
            num_fun_2.setVisibility(View.VISIBLE);
            fun_2_dv.setVisibility(View.VISIBLE);
        } else if (inputType == 9) {
            num_fun_1.setVisibility(View.GONE);
            fun_1_dv.setVisibility(View.GONE);
            num_fun_2.setVisibility(View.GONE);
            fun_2_dv.setVisibility(View.GONE);
        } else if (inputType == 10) {
            // 整单免打折
            if (RamStatic.hasCashierAuth(1629167536291338275L)) {
                free_discount_ll.setVisibility(View.VISIBLE);
                updateFreeDiscountState();
            }
        } else if (inputType == 13) {
            // Type 13 shows add, subtract and equals and hides cancel and OK. Each of these keys,
            // and clear, sends its own action code: 3, 4, 5 and 6.
            View fun_add = rootView.findViewById(R.id.num_fun_add);
            View fun_sub = rootView.findViewById(R.id.num_fun_sub);
            View fun_equal = rootView.findViewById(R.id.num_fun_equal);
            View fun_clear = rootView.findViewById(R.id.num_clear);

            fun_add.setVisibility(View.VISIBLE);
            fun_sub.setVisibility(View.VISIBLE);
            fun_equal.setVisibility(View.VISIBLE);

            num_fun_cancel.setVisibility(View.GONE);
            numOk.setVisibility(View.GONE);
            fun_add.setOnClickListener(this::onAddClick);
            fun_sub.setOnClickListener(this::onSubClick);
            fun_equal.setOnClickListener(this::onEqualClick);
            fun_clear.setOnClickListener(this::onClearFunClick);
        } else if (inputType == 14) {
            View fun_clear_all = rootView.findViewById(R.id.num_clear);
            fun_clear_all.setOnClickListener(this::onClearAllClick);
        } else {
            // Any type not handled above hides fun_1. Type 4 also hides fun_2, and type 6 turns
            // fun_2 into a minus key with its own background.
            num_fun_1.setVisibility(View.GONE);
            fun_1_dv.setVisibility(View.GONE);
            if (inputType == 4) {
                num_fun_2.setVisibility(View.GONE);
                fun_2_dv.setVisibility(View.GONE);
            }

            if (inputType == 6) {
                num_fun_2.setVisibility(View.VISIBLE);
                num_fun_2.setText("—");
                num_fun_2.setBackgroundResource(R.drawable.transparent_clickable_dark);
                fun_2_dv.setVisibility(View.VISIBLE);
            }
        }

        // 长按清除所有
        numDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearInput();
                return true;
            }
        });

        // The keys are disabled only here. Calling setKeysLocked after the view is built only
        // makes setInputText refuse input and leaves the keys enabled.
        if (keysLocked) {
            disableNumberKeys();
        }

        bindFunButtons();

        return rootView;
    }

    /**
     * 禁用数字按钮
     */
    public void disableNumberKeys() {
        // Digits, dot, delete and the two function keys are disabled. OK and cancel stay usable.
        num0.setEnabled(false);
        num1.setEnabled(false);
        num2.setEnabled(false);
        num3.setEnabled(false);
        num4.setEnabled(false);
        num5.setEnabled(false);
        num6.setEnabled(false);
        num7.setEnabled(false);
        num8.setEnabled(false);
        num9.setEnabled(false);
        numDot.setEnabled(false);
        numDel.setEnabled(false);
        num_fun_1.setEnabled(false);
        num_fun_2.setEnabled(false);
    }

    /**
     * 清除buffer
     */
    public void clearBuffer() {
        // Only the buffer is emptied and the view's text is left as it is. The next edit reloads
        // the buffer from the view.
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
    }

    public void clearInput() {
        // The view is blanked only when the buffer holds text, so a view holding text while the
        // buffer is empty is left as it is.
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
            inputView.setText("");
            inputView.setSelected(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public boolean handleKey(int keyCode) {
        // Hardware keys go through the same path with caps lock treated as off.
        return handleKeyEvent(keyCode, false);
    }

    public boolean handleKeyEvent(int keyCode, boolean capsLocked) {

        // A period is always consumed, but it is appended only for types 0, 8, 11 and 5.
        // appendChar can still reject it.
        if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            if (inputType == 0
                    || inputType == 8
                    || inputType == 11
                    || inputType == 5) {
                appendChar('.');
            }

            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteChar();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Enter acts like the on-screen OK key, so actionListener receives onAction(null).
            onClick(numOk);
            return true;
        }

        // Type 5 maps key codes to characters, letters included, through KeyCharMapper. A result
        // of '\0' means no mapping, and the key falls through unhandled.
        if (inputType == 5) {
            char c = KeyCharMapper.mapKeyCodeToChar(keyCode, capsLocked);
            if (c != '\0') {
                appendChar(c);
                return true;
            }
        } else {
            // 数字键 0-9
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // The digit is worked out from the key code's offset. For KEYCODE_7 this is '0' +
                // (KEYCODE_7 - KEYCODE_0), which gives '7'.
                appendChar((char) (keyCode + '0' - KeyEvent.KEYCODE_0));
                return true;

            }

            // 小键盘数字
            if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
                appendChar((char) (keyCode + '0' - KeyEvent.KEYCODE_NUMPAD_0));
                return true;
            }
        }


        // Keys left unhandled return false, so the caller can pass them on.
        return false;
    }

    private void bindFunButtons() {
        // For the listed types, or when session mode is 7, the cancel key sends action code 2.
        // Type 10 also relabels it with the rounding string.
        if (inputType == 3
                || inputType == 8
                || inputType == 7
                || inputType == 5
                || inputType == 10
                || (inputType == 4 && IndustryChecks.isIndustryCodeMatch(7))
                || inputType == 9
                || RamStatic.session.mode == 7
                || inputType == 0
                || inputType == 14
                || inputType == 12) {
            if (inputType == 10) {
                num_fun_cancel.setText(R.string.rounding);
            }
            num_fun_cancel.setOnClickListener(this::onRoundingClick);
        }
    }

    public void deleteChar() {
        int start = inputView.getSelectionStart();
        int end = inputView.getSelectionEnd();

        // When an EditText selection does not cover the whole text, the user is editing part of
        // it, so the pending "replace all" is dropped and the delete acts at the caret.
        if (selectionEditing && !(start == 0 && end == inputView.length())) {
            freshInput = false;
        }


        inputBuffer.setLength(0);
        inputBuffer.append(inputView.getText().toString());

        // The first delete after binding clears everything and reports the empty text.
        if (freshInput) {
            clearInput();
            freshInput = false;

            if (textListener != null) {
                textListener.onInputChanged(inputBuffer.toString());
            }
        } else {
            if (inputBuffer.length() > 0) {
                // A start of -1 means the view reports no selection, and the last character is
                // removed. A range removes that range, and a caret at 0 removes nothing. For
                // example, "123" with the caret at 2 removes index 1 and gives "13".
                if (start > -1) {
                    if (start != end) {
                        inputBuffer.delete(start, end);
                    } else if (start > 0) {
                        inputBuffer.deleteCharAt(start - 1);
                    }
                } else {
                    inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                }
                inputView.setText(inputBuffer.toString());

                if (textListener != null) {
                    textListener.onInputChanged(inputBuffer.toString());
                }
            }
        }

        // The caret goes back to where the deleted character was, or to the start of the deleted
        // range. The cast works because selectionEditing is only set for an EditText target.
        if (selectionEditing && inputView.length() > 0 && start > 0) {
            if (start == end) {
                start -= 1;
            }

            ((EditText) inputView).setSelection(start);
        }
    }

    @OnClick({R.id.num_ok, R.id.num_dot, R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3,
            R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9,
            R.id.num_del,
            R.id.num_fun_1, R.id.num_fun_2, R.id.free_discount_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.num_dot:
                appendChar('.');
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
            case R.id.num_0:
                appendChar('0');
                break;
            case R.id.num_del:
                deleteChar();
                break;
            case R.id.num_ok:
                if (actionListener != null) {
                    // OK sends null; the listener tells it apart from the function keys by the
                    // missing Intent.
                    actionListener.onAction(null);
                }
                break;
            case R.id.num_fun_1:
                Logger2.debug("num_fun_1");
                // fun_1 replaces the input with "100", one character at a time so every rule in
                // appendChar applies, and then sends action code 1.
                clearInput();
                appendChar('1');
                appendChar('0');
                appendChar('0');
                if (actionListener != null) {
                    Intent i = new Intent();
                    i.putExtra("actionType", 1);
                    actionListener.onAction(i);
                    Logger2.debug("num_fun_1 111");
                }
                break;
            case R.id.num_fun_2:
                Logger2.debug("num_fun_2");
                // In type 6 this key types a minus, which appendChar accepts only as the first
                // character. In other types it sends action code -1.
                if (inputType == 6) {
                    appendChar('-');
                    return;
                }
                if (actionListener != null) {
                    Intent i = new Intent();
                    i.putExtra("actionType", -1);
                    actionListener.onAction(i);
                    Logger2.debug("num_fun_2 111");
                }
                break;
            case R.id.free_discount_ll: {
                // The free-discount row sends action code 3, and only for type 10.
                if (inputType == 10 && actionListener != null) {
                    Intent intent = new Intent();
                    intent.putExtra("actionType", 3);
                    actionListener.onAction(intent);
                }
                break;
            }
        }
    }

    public boolean setInputText(String text) {
        // Refused with false while keys are locked. On success the text is replaced without
        // notifying textListener, and the next key still replaces the text if freshInput is set.
        if (keysLocked) {
            return false;
        }

        inputView.setText("");
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        inputBuffer.append(text);
        inputView.setText(inputBuffer.toString());

        return true;
    }

    private void appendChar(char c) {
        // Does nothing until a view has been bound.
        if (inputView == null) {
            return;
        }

        int start = inputView.getSelectionStart();
        int end = inputView.getSelectionEnd();

        if (selectionEditing && !(start == 0 && end == inputView.length())) {
            freshInput = false;
        }

        // The first key after binding replaces the old text. For example, a bound "25" followed by
        // 3 becomes "3".
        if (freshInput) {
            clearInput();
            freshInput = false;
        }

        Logger2.debug("inputType = " + inputType);
        Logger2.debug("append c = " + c);
        // A dot is refused for types 1 and 12, or when the buffer already holds one.
        if ((inputType == 1 || inputType == 12 || (inputBuffer.indexOf(".") > -1)) && c == '.') {
            return;
        }


        // A minus is accepted only in type 6, and only into an empty buffer that has no minus yet.
        if (!(inputType == 6 && inputBuffer.indexOf("-") <= -1 && inputBuffer.length() <= 0) && c == '-') {
            return;

        }

        inputBuffer.setLength(0);
        inputBuffer.append(inputView.getText().toString());

        Logger2.debug("maxLen = " + maxLength);

        // Example: with a maxLength of 4, once the text is "1234" any further character is
        // dropped.
        if (maxLength != -1 && maxLength <= inputBuffer.length()) {
            return;
        }

        // In type 6, when the original text was negative and the buffer is now empty, the minus is
        // put back first and the caret moves after it. For example, a bound "-5" followed by 3
        // gives "-3".
        if (inputType == 6 && currentText.startsWith("-") && inputBuffer.length() == 0 && c != '-') {
            inputBuffer.insert(0, "-");
            start = end = 1;
        }

        // An EditText target is edited at the caret, or its selection is replaced. A plain
        // TextView only ever appends.
        if (selectionEditing) {
            if (start != end) {
                inputBuffer.replace(start, end, c + "");
            } else {
                inputBuffer.insert(start, c);
            }
        } else {
            inputBuffer.append(c);
        }

        Logger2.debug("chllll setText = " + inputBuffer.toString());
        inputView.setText(inputBuffer.toString());
        // The view is marked selected only when a text listener is set.
        if (textListener != null) {
            inputView.setSelected(true);
            textListener.onInputChanged(inputBuffer.toString());
        }

        // The caret is placed after the inserted character. A start of -1 puts it at the end of
        // the text.
        if (selectionEditing && inputView.length() > 0) {
            if (start > -1) {
                ((EditText) inputView).setSelection(start + 1);
            } else {
                ((EditText) inputView).setSelection(inputView.length());
            }
        }
    }

    /**
     * Add, subtract and equals send codes 3, 4 and 5. Code 3 is also sent by the free-discount
     * row, which appears only in type 10.
     */
    private void onAddClick(View view) {
        if (actionListener != null) {
            Intent intent = new Intent();
            intent.putExtra("actionType", 3);
            actionListener.onAction(intent);
        }
    }

    private void onSubClick(View view) {
        if (actionListener != null) {
            Intent intent = new Intent();
            intent.putExtra("actionType", 4);
            actionListener.onAction(intent);
        }
    }

    private void onEqualClick(View view) {
        if (actionListener != null) {
            Intent intent = new Intent();
            intent.putExtra("actionType", 5);
            actionListener.onAction(intent);
        }
    }

    /**
     * Sends code 6 and then clears the local input. onClearAllClick sends the same code but leaves
     * the input for the listener to handle.
     */
    private void onClearFunClick(View view) {
        if (actionListener != null) {
            Intent i = new Intent();
            i.putExtra("actionType", 6);
            actionListener.onAction(i);
            Logger2.debug("num_fun_1 111");
        }

        clearInput();
    }

    private void onClearAllClick(View view) {
        if (actionListener != null) {
            Intent i = new Intent();
            i.putExtra("actionType", 6);
            actionListener.onAction(i);
            Logger2.debug("num_fun_1 111");
        }
    }

    /**
     * Code 2 is the cancel key's action, bound in bindFunButtons and labelled rounding in type 10.
     */
    private void onRoundingClick(View view) {
        if (actionListener != null) {
            Intent i = new Intent();
            i.putExtra("actionType", 2);
            actionListener.onAction(i);
            Logger2.debug("num_fun_1 111");
        }
    }

    @BindView(R.id.num_0)
    Button num0;

    @BindView(R.id.num_1)
    Button num1;

    @BindView(R.id.num_2)
    Button num2;

    @BindView(R.id.num_3)
    Button num3;

    @BindView(R.id.num_4)
    Button num4;

    @BindView(R.id.num_5)
    Button num5;

    @BindView(R.id.num_6)
    Button num6;

    @BindView(R.id.num_7)
    Button num7;

    @BindView(R.id.num_8)
    Button num8;

    @BindView(R.id.num_9)
    Button num9;

    @BindView(R.id.num_del)
    ImageButton numDel;

    @BindView(R.id.num_dot)
    Button numDot;

    @BindView(R.id.num_fun_1)
    Button num_fun_1;

    @BindView(R.id.num_fun_2)
    Button num_fun_2;

    @BindView(R.id.num_ok)
    Button numOk;

    @BindView(R.id.num_fun_cancel)
    Button num_fun_cancel;

    @BindView(R.id.fun_1_dv)
    View fun_1_dv;

    @BindView(R.id.fun_2_dv)
    View fun_2_dv;

    @BindView(R.id.free_active_iv)
    AppCompatImageView free_active_iv;

    @BindView(R.id.free_discount_ll)
    LinearLayout free_discount_ll;


    private KeyboardCallback actionListener;
    private TextInputListener textListener;

    /**
     * 0 selects the new layout and allows the dot key.
     */
    private int inputType = 0;
    private boolean keysLocked = false;

    /**
     * All three factories return a new keyboard with default settings.
     */
    public static final AppendNumberKeyboard newInstance() {
        return new AppendNumberKeyboard();
    }

    public static AppendNumberKeyboard getInstance() {
        return newInstance();
    }

    public static AppendNumberKeyboard create() {
        return newInstance();
    }

    /**
     * 使数字按钮失效
     *
     * @param keysLocked
     */
    public void setKeysLocked(boolean keysLocked) {
        this.keysLocked = keysLocked;
    }

    /**
     * The add and subtract keys exist in the coupon layout and are shown only in type 13.
     */
    public void setAddEnabled(boolean enabled) {
        rootView.findViewById(R.id.num_fun_add).setEnabled(enabled);
    }

    public void setSubEnabled(boolean enabled) {
        rootView.findViewById(R.id.num_fun_sub).setEnabled(enabled);
    }

    public TextView getInputView() {
        return inputView;
    }

    /**
     * 返回取消按钮
     */
    public Button getCancelButton() {
        return num_fun_cancel;
    }

    public void setActionListener(KeyboardCallback actionListener) {
        this.actionListener = actionListener;
    }

    public KeyboardCallback getActionListener() {
        return actionListener;
    }

    public void setKeyboardCallback(KeyboardCallback actionListener) {
        setActionListener(actionListener);
    }

    public void setTextListener(TextInputListener textListener) {
        this.textListener = textListener;
    }

    public void setOnActionListener(KeyboardCallback actionListener) {
        setActionListener(actionListener);
    }

    public void setOnInputListener(TextInputListener textListener) {
        setTextListener(textListener);
    }

    /** Input cap in characters (-1: none); binding an input view takes the view's own cap. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** True: the next key replaces the shown text instead of appending to it. */
    public void setResetOnInput(boolean resetOnInput) {
        freshInput = resetOnInput;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getInputType() {
        return inputType;
    }

    public void setMode(int inputType) {
        setInputType(inputType);
    }

    public boolean handleKeyCode(int keyCode) {
        return handleKey(keyCode);
    }

    public void setInputView(TextView inputView) {
        bindInputView(inputView);
    }

    public void bindTarget(TextView inputView) {
        bindInputView(inputView);
    }

    public void setDisplayView(TextView inputView) {
        bindInputView(inputView);
    }

    /**
     * Reflects session.sellingData.freeDiscount in the row's activated state and check icon, but
     * only while the row is visible.
     */
    public void updateFreeDiscountState() {
        if (free_discount_ll.getVisibility() == View.VISIBLE) {
            if (RamStatic.session.sellingData.freeDiscount) {
                free_discount_ll.setActivated(true);
                free_active_iv.setVisibility(View.VISIBLE);
            } else {
                free_discount_ll.setActivated(false);
                free_active_iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定用于输入的View
     */
    public void bindInputView(final TextView inputView) {
        // The previous target loses its highlight and its watcher, so its later edits no longer
        // touch the buffer.
        if (this.inputView != null) {
            this.inputView.setSelected(false);
            this.inputView.setHighlightColor(ResourceUtil.getColorCompat(R.color.transparent));
            if (inputWatcher != null) {
                this.inputView.removeTextChangedListener(inputWatcher);
            }
        }

        this.inputView = inputView;
        currentText = inputView.getText().toString();

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputBuffer.append(inputView.getText().toString());

        // The view's own cap overwrites any value passed to setMaxLength. The same goes for
        // setResetOnInput, since freshInput is set below, so both must be called after binding.
        maxLength = ResourceUtil.getMaxLength(inputView);

        freshInput = true;

        inputView.requestFocus();
        inputView.setSelected(true);
        inputView.setHighlightColor(ResourceUtil.getColorCompat(R.color.textColorHighlight));

        boolean isEditText = inputView instanceof EditText;
        // All text is selected so that the first key visibly replaces it.
        if (isEditText) {
            ((EditText) inputView).selectAll();
        }

        inputWatcher = new TextWatcher() {

            private boolean changed = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a change that adds more than one character counts, such as a paste or
                // setInputText("12") on an empty view, where the count is 2 and before is 0. A
                // single typed key, for example "12" becoming "123" with count 3 and before 2,
                // does not count.
                changed = (count - before) > 1;
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.debug("chllll", "====", s.toString());
                // After such a jump in an EditText, the buffer is reloaded from the new text and
                // everything is selected again.
                if (changed) {
                    if (selectionEditing) {
                        inputBuffer.delete(0, inputBuffer.length());
                        inputBuffer.append(s.toString());
                        ((EditText) inputView).selectAll();
                    }

                    changed = false;
                }
            }
        };
        inputView.addTextChangedListener(inputWatcher);

        // This is set last and is what allows the EditText casts elsewhere.
        selectionEditing = isEditText;
    }


    public interface KeyboardCallback {
        /**
         * data is null for OK and is otherwise an Intent carrying an "actionType" number. The
         * return value is ignored here.
         */
        boolean onAction(@Nullable Intent data);
    }

    public interface TextInputListener {
        /**
         * Receives the buffer's text after each key that changes it.
         */
        boolean onInputChanged(String text);
    }

}
