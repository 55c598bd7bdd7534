/*
 * Provides a numeric keypad fragment that turns both on-screen button taps and hardware key codes
 * into strings. Each string goes out as an InputEvent of type 4 on the Otto bus. Digits, "00" and
 * "." are sent as typed. "DEL", "OK" and "SYSTEM_KEYBOARD" are sent as command words for whatever
 * subscriber handles the input. handleKeyCode returns whether a key was used, so its caller can
 * pass on unused keys. An optional argument hides the row that holds the system-keyboard button.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class NumberKeyboardFragment extends BaseFragment {
    /**
     * ButterKnife fills these package-private fields in onCreateView. They are valid only between
     * bind and the destruction of the view.
     */
    @BindView(R.id.system_keyboard_btn)
    Button systemKeyboardBtn;
    @BindView(R.id.num_00)
    Button num00;
    @BindView(R.id.num_0)
    Button num0;
    @BindView(R.id.num_dot)
    Button numDot;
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
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.system_keyboard_ll)
    LinearLayout systemKeyboardLl;

    /**
     * Returns true when the key was turned into input or deliberately swallowed, and false for any
     * key not listed here, such as the numpad dot. The digit keys are consecutive codes, so
     * subtracting the base gives the digit. For example, KEYCODE_7 minus KEYCODE_0 sends "7", and
     * KEYCODE_NUMPAD_5 minus KEYCODE_NUMPAD_0 sends "5".
     */
    public boolean handleKeyCode(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            sendInput(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            return true;
        }

        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            sendInput(String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0));
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            sendInput(".");
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MINUS || keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
            // minus keys are consumed without sending input
            return true;
        }

        // Backspace becomes the "DEL" command word, the same string the on-screen delete button
        // sends.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            sendInput("DEL");
            return true;
        }
        // All three confirm keys send "OK", so a subscriber cannot tell them apart from the
        // on-screen OK button.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            sendInput("OK");
            return true;
        }

        return false;
    }

    /**
     * Every id handled in the switch must also be listed in this annotation, or tapping that
     * button does nothing. "00" and "SYSTEM_KEYBOARD" can come only from taps, not from hardware
     * keys.
     */
    @OnClick({R.id.num_00, R.id.num_7, R.id.num_4, R.id.num_0, R.id.num_8, R.id.num_5, R.id.num_1, R.id.num_dot, R.id.num_9, R.id.num_6, R.id.num_2, R.id.ok_btn, R.id.num_3, R.id.num_del, R.id.system_keyboard_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.num_7:
                sendInput("7");
                break;
            case R.id.num_8:
                sendInput("8");
                break;
            case R.id.num_9:
                sendInput("9");
                break;
            case R.id.num_4:
                sendInput("4");
                break;
            case R.id.num_5:
                sendInput("5");
                break;
            case R.id.num_6:
                sendInput("6");
                break;
            case R.id.num_1:
                sendInput("1");
                break;
            case R.id.num_2:
                sendInput("2");
                break;
            case R.id.num_3:
                sendInput("3");
                break;
            case R.id.num_00:
                sendInput("00");
                break;
            case R.id.num_0:
                sendInput("0");
                break;
            case R.id.num_del:
                sendInput("DEL");
                break;
            case R.id.num_dot:
                sendInput(".");
                break;
            case R.id.ok_btn:
                sendInput("OK");
                break;
            case R.id.system_keyboard_btn:
                sendInput("SYSTEM_KEYBOARD");
                break;
        }
    }

    /**
     * Every keypad input, from taps or keys, goes through here as a new type 4 InputEvent carrying
     * the string.
     */
    private void sendInput(String value) {
        InputEvent event = new InputEvent();
        event.setType(4);
        event.setData(value);
        BusProvider.getInstance().post(event);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the base class field. It is assigned before binding, so the annotated fields
        // resolve against this layout.
        rootView = inflater.inflate(R.layout.number_keyboard, container, false);
        ButterKnife.bind(this, rootView);

        // The system-keyboard row follows the "showSystemKeyboard" argument, which defaults to
        // shown. With no arguments at all, the row keeps the visibility set in the layout.
        if (getArguments() != null) {
            boolean showSystemKeyboard = getArguments().getBoolean("showSystemKeyboard", true);
            if (showSystemKeyboard) {
                systemKeyboardLl.setVisibility(View.VISIBLE);
            } else {
                systemKeyboardLl.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false, so this fragment never claims the back press.
        return false;
    }
}
