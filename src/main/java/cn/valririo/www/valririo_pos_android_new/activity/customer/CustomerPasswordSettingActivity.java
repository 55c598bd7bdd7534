/*
 * Collects a six-digit numeric password through an on-screen number keyboard and returns it to the
 * calling activity. passwordBuilder holds the characters entered so far, optionally seeded from
 * the "password" intent extra, and refreshPasswordDots mirrors its length on six dot images.
 * Keyboard input arrives as InputEvent objects in onKeyboardEvent, both as an Otto subscriber and
 * directly from dispatchKeyEvent for hardware Enter keys; other hardware key codes go to the
 * NumberKeyboardFragment. OK with six characters finishes with RESULT_OK and the password in the
 * "password" extra, while the close button finishes with RESULT_CANCELED.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

public class CustomerPasswordSettingActivity extends BaseActivity {
    @BindView(R.id.password0)
    ImageView password0;
    @BindView(R.id.password1)
    ImageView password1;
    @BindView(R.id.password2)
    ImageView password2;
    @BindView(R.id.password3)
    ImageView password3;
    @BindView(R.id.password4)
    ImageView password4;
    @BindView(R.id.password5)
    ImageView password5;

    private NumberKeyboardFragment keyboardFragment;
    /**
     * Holds the characters typed so far. Its length drives both the dot display and the
     * six-character rules in onKeyboardEvent.
     */
    private StringBuilder passwordBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_set_password);
        // bind must follow setContentView so the dot ImageViews exist, and must precede
        // refreshPasswordDots, which dereferences them.
        ButterKnife.bind(this);
        initWindow();

        if (getIntent() != null) {
            String password = getIntent().getStringExtra("password");
            // A preloaded value shows as filled dots. Its length is not checked here, so a value
            // longer than six characters makes onKeyboardEvent drop every later event, including
            // DEL and OK.
            if (!TextUtils.isEmpty(password)) {
                passwordBuilder.append(password);
                refreshPasswordDots();
            }
        }

        keyboardFragment = new NumberKeyboardFragment();
        Bundle b = new Bundle();
        b.putBoolean("showSystemKeyboard", false);
        keyboardFragment.setArguments(b);
        // The fragment replaces whatever keyboard_ll held and is tagged with its class name.
        getSupportFragmentManager().beginTransaction().replace(R.id.keyboard_ll, keyboardFragment, keyboardFragment.getClass().getName()).commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger2.debug("dev", "dispatchKeyEvent >>> " + event.getKeyCode());
        Logger2.debug("dev", "dispatchKeyEvent >>> " + event.getAction());
        int keyCode = event.getKeyCode();
        // Hardware Enter keys become an InputEvent of type 4 with data "OK", handled by the OK
        // branch of onKeyboardEvent. The event is built only on ACTION_UP, but both down and up
        // are consumed, so these keys never reach onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                InputEvent inputEvent = new InputEvent();
                inputEvent.setType(4);
                inputEvent.setData("OK");
                onKeyboardEvent(inputEvent);
            }
            return true; // 吃掉这个事件
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick(R.id.close_ib)
    public void onClick(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.debug("dev", "onKeyDown >>>  " + keyCode);
        // Other hardware key codes go to the keyboard fragment only while it is visible; default
        // handling still runs afterwards.
        if (keyboardFragment != null && keyboardFragment.isVisible()) {
            keyboardFragment.handleKeyCode(keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        // Events of types 0, 1 and 5 are dropped without touching the password.
        if (event.getType() == 1
                || event.getType() == 5
                || event.getType() == 0) {
            return;
        }
        // A length above six can only come from a long preloaded value, because the appends below
        // stop at six.
        if (passwordBuilder.length() > 6) {
            return;
        }
        String data = event.getData();
        if (data == null) {
            return;
        }

        // DEL on an empty password does nothing.
        if (data.equals("DEL")) {
            if (passwordBuilder.length() > 0) {
                passwordBuilder.deleteCharAt(passwordBuilder.length() - 1);
                refreshPasswordDots();
            }
            return;
        }
        if (data.equals("OK")) {
            // OK before six characters only shows a warning. At six, the password is returned and
            // the activity finishes.
            if (passwordBuilder.length() < 6) {
                showToastRes(R.string.customer_set_password_warnning);
            } else {
                Intent data1 = new Intent();
                data1.putExtra("password", passwordBuilder.toString());
                setResult(Activity.RESULT_OK, data1);
                finish();
            }
            return;
        }

        if (passwordBuilder.length() < 6) {
            // The "00" key adds two characters. At length 5 it would give 7, so it is refused with
            // the warning; at length 4 it fills to exactly 6.
            if (data.equals("00")) {
                if (passwordBuilder.length() == 5) {
                    showToastRes(R.string.customer_set_password_warnning);
                } else {
                    passwordBuilder.append("0");
                    passwordBuilder.append("0");
                    refreshPasswordDots();
                }
            } else {
                // Any other data is appended as is, so a multi-character string adds all of its
                // characters.
                passwordBuilder.append(data);
                refreshPasswordDots();
            }
        }
    }

    private void refreshPasswordDots() {
        int length = passwordBuilder.length();
        // The loop visits all six dots so that deletions hide dots past the length. For example,
        // at length 3, dots 0 to 2 are shown and 3 to 5 are hidden.
        for (int i = 0; i < 6; i++) {
            if (i < length) {
                updateDot(i, true);
            } else {
                updateDot(i, false);
            }
        }
    }

    private void setDotVisible(View password, boolean visible) {
        // Switches only between VISIBLE and INVISIBLE. INVISIBLE keeps the dot's space so the row
        // does not shift, and a dot that is GONE stays GONE.
        if (visible) {
            if (password.getVisibility() == View.INVISIBLE) {
                password.setVisibility(View.VISIBLE);
            }
        } else {
            if (password.getVisibility() == View.VISIBLE) {
                password.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateDot(int index, boolean visible) {
        // Maps a position to its dot field; an index outside 0 to 5 is ignored.
        switch (index) {
            case 0:
                setDotVisible(password0, visible);
                break;
            case 1:
                setDotVisible(password1, visible);
                break;
            case 2:
                setDotVisible(password2, visible);
                break;
            case 3:
                setDotVisible(password3, visible);
                break;
            case 4:
                setDotVisible(password4, visible);
                break;
            case 5:
                setDotVisible(password5, visible);
                break;
            default:
                break;
        }
    }
}
