/*
 * Checkout keypad that turns on-screen buttons and hardware keys into string commands posted on
 * the event bus. onClick and handleKeyCode both go through postKey, sending an InputEvent of type
 * 4 whose data is a digit, "00", "50", "100", "200", ".", "DEL", "ALL_DEL", "REMARK" or "OK".
 * lockKeyboard and unlockKeyboard switch the buttons off and on and set the keyboardLocked flag
 * that handleKeyCode checks. handlePaymentInput separately buffers fast single-character keys so
 * that a scanned code ended by "OK" can be consumed when the first selected payment method is not
 * online.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.text.TextUtils;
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
import butterknife.Unbinder;

import app.adyen.PayEntry;
import app.log.AppLogger;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;

import log.Logger2;

import java.util.ArrayList;

public class CheckoutKeyboardFragment extends BaseFragment {

    @BindView(R.id.num_pad_ll)
    LinearLayout numPadLl;
    @BindView(R.id.remark_btn)
    Button remarkBtn;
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
    @BindView(R.id.num_0)
    Button num0;
    @BindView(R.id.num_00)
    Button num00;
    @BindView(R.id.num_dot)
    Button numDot;
    @BindView(R.id.keyboard_bg_ll)
    LinearLayout keyboardBg;
    @BindView(R.id.num_50)
    Button num50;
    @BindView(R.id.num_100)
    Button num100;
    @BindView(R.id.num_200)
    Button num200;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * Collects characters that arrive in quick succession, such as a scanner typing a code. It is
     * emptied on every "OK" and whenever the typing rhythm breaks.
     */
    StringBuilder inputBuffer = new StringBuilder(32);

    /**
     * Read only by handleKeyCode and isLocked. While locked, on-screen keys are blocked by
     * disabling their views, not by this flag.
     */
    private boolean keyboardLocked;

    private Unbinder unbinder;

    /**
     * A new InputEvent is created for every key. Type 4 with a string payload is what every keypad
     * command here uses.
     */
    private void postKey(String key) {
        InputEvent ie = new InputEvent();
        ie.setType(4);
        ie.setData(key);
        BusProvider.getInstance().post(ie);
    }

    public void lockKeyboard(boolean lockOk) {
        keyboardLocked = true;
        keyboardBg.setEnabled(false);
        numPadLl.setEnabled(false);
        num1.setEnabled(false);
        num4.setEnabled(false);
        num7.setEnabled(false);
        num00.setEnabled(false);
        num2.setEnabled(false);
        num5.setEnabled(false);
        num8.setEnabled(false);
        num0.setEnabled(false);
        num3.setEnabled(false);
        num6.setEnabled(false);
        num9.setEnabled(false);
        numDot.setEnabled(false);
        numDel.setEnabled(false);
        num50.setEnabled(false);
        num100.setEnabled(false);
        num200.setEnabled(false);
        remarkBtn.setEnabled(false);
        // The delete button is also dimmed to 0.3 alpha to show that it is disabled.
        numDel.setAlpha(0.3f);

        // OK is shown activated with the finish label and stays clickable unless lockOk is true.
        okBtn.setActivated(true);
        okBtn.setText(R.string.key_finish);
        if (lockOk) {
            okBtn.setEnabled(false);
        }
    }

    /**
     * Returns true only when "OK" completes a buffered entry of three or more characters while the
     * first checked PayEntry has a non-online pay method. In that case the scanned text is dropped
     * and logged, and the caller treats the key as consumed. Every other path returns false.
     */
    public boolean handlePaymentInput(ArrayList<PayEntry> checkedPayEntries, String keycode) {
        //外接键盘扫描二维码的判断
        if ("OK".equals(keycode)) {//代表回车键
            String readCardNo = inputBuffer.toString();
            Logger2.debug("dev----->inputEventSb= " + inputBuffer.toString());
            // For example, "1", "2", "3" arriving quickly and then "OK" give "123", long enough to
            // be checked. "12" followed by "OK" is just cleared.
            if (!TextUtils.isEmpty(readCardNo) && readCardNo.length() >= 3) {// 此处过滤小于3的字符串
                if (ListUtil.isNotEmpty(checkedPayEntries) && checkedPayEntries.get(0).getPayMethod() != null && !checkedPayEntries.get(0).getPayMethod().isOnlinePay()) {
                    //此种情况是选中的支付方式不是在线支付情况下
                    inputBuffer.setLength(0);
                    AppLogger.getInstance().logMessage("默认选中的支付方式不是在线支付情况下，扫到付款码不做处理");
                    return true;
                }
            }
            // The buffer is cleared on every "OK" path, so the next scan starts empty.
            inputBuffer.setLength(0);
        } else {//其他键
            if (keycode != null && keycode.length() == 1) {
                // This is evaluated for every single-character key, including the first one into
                // an empty buffer. A later key is appended only while it reports a fast click for
                // this tag with 150; otherwise the partial entry is thrown away.
                boolean notOnlinePaymentScanTheQrcode = ClickGuard.isFastClick("notOnlinePaymentScanTheQrcode", 150);
                if (TextUtils.isEmpty(inputBuffer.toString())) {
                    inputBuffer.append(keycode);
                } else {
                    if (notOnlinePaymentScanTheQrcode) {
                        inputBuffer.append(keycode);
                    } else {
                        inputBuffer.setLength(0);
                    }
                }
            } else {
                // Multi-character codes such as "DEL" or "00", or a null keycode, break any scan
                // in progress.
                inputBuffer.setLength(0);
            }
        }
        return false;
    }

    public boolean handleKeyCode(int keyCode) {
        // When locked, false lets the caller handle the key elsewhere.
        if (keyboardLocked) {
            return false;
        }

        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Key codes 0–9 are contiguous, so subtracting KEYCODE_0 gives the digit. KEYCODE_7
            // gives 7, posted as "7". The numpad range below works the same way.
            int k = keyCode - KeyEvent.KEYCODE_0;
            postKey(k + "");
            return true;
        }

        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            int k = keyCode - KeyEvent.KEYCODE_NUMPAD_0;
            postKey(k + "");
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            postKey(".");
            return true;
        }

        // 减号键被消费但不做处理
        if (keyCode == KeyEvent.KEYCODE_MINUS || keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            postKey("DEL");
            return true;
        }


        if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            // Uses the same guard tag as the on-screen OK button, so a hardware enter and a tap
            // close together post "OK" only once. The key is still consumed when filtered.
            if (!ClickGuard.isFastClick("CheckoutKeyboardFragment")) {
                postKey("OK");
                AppLogger.getInstance().logMessage("CheckoutKeyboardFragment outsideKeyInput OK");
            }
            return true;
        }


        return false;
    }


    public void unlockKeyboard() {
        keyboardBg.setEnabled(true);
        num50.setEnabled(true);
        num100.setEnabled(true);
        num200.setEnabled(true);
        remarkBtn.setEnabled(true);
        numPadLl.setEnabled(true);
        num1.setEnabled(true);
        num4.setEnabled(true);
        num7.setEnabled(true);
        num00.setEnabled(true);
        num2.setEnabled(true);
        num5.setEnabled(true);
        num8.setEnabled(true);
        num0.setEnabled(true);
        num3.setEnabled(true);
        num6.setEnabled(true);
        num9.setEnabled(true);
        numDot.setEnabled(true);
        numDel.setEnabled(true);
        numDel.setAlpha(1);

        okBtn.setActivated(false);
        okBtn.setText(R.string.key_confirm);
        // OK is re-enabled even if lockKeyboard disabled it through lockOk.
        okBtn.setEnabled(true);
        keyboardLocked = false;
    }

    public void restoreOkButton() {
        // Uses the inherited resumed flag, so the button's views are only touched while the
        // fragment is resumed.
        if (resumed) {
            okBtn.setEnabled(true);
        }
    }

    @OnClick({R.id.remark_btn,
            R.id.num_0, R.id.num_00, R.id.num_1, R.id.num_100, R.id.num_2, R.id.num_200, R.id.num_3,
            R.id.num_4, R.id.num_5, R.id.num_50, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_del, R.id.num_dot, R.id.ok_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remark_btn:
                postKey("REMARK");
                break;
            case R.id.num_0:
                postKey("0");
                break;
            case R.id.num_00:
                postKey("00");
                break;
            case R.id.num_1:
                postKey("1");
                break;
            case R.id.num_2:
                postKey("2");
                break;
            case R.id.num_3:
                postKey("3");
                break;
            case R.id.num_4:
                postKey("4");
                break;
            case R.id.num_5:
                postKey("5");
                break;
            case R.id.num_6:
                postKey("6");
                break;
            case R.id.num_7:
                postKey("7");
                break;
            case R.id.num_8:
                postKey("8");
                break;
            case R.id.num_9:
                postKey("9");
                break;
            case R.id.num_50:
                postKey("50");
                break;
            case R.id.num_100:
                postKey("100");
                break;
            case R.id.num_200:
                postKey("200");
                break;
            case R.id.num_del:
                postKey("DEL");
                break;
            case R.id.num_dot:
                postKey(".");
                break;
            case R.id.ok_btn:
                // 防连续点击处理
                if (!ClickGuard.isFastClick("CheckoutKeyboardFragment")) {
                    postKey("OK");
                    AppLogger.getInstance().logMessage("CheckoutKeyboardFragment click OK");
                }
                break;
        }
    }

    //处理返回消息
    @Override
    public boolean handleBackPressed() {
        return false;
    }

    public boolean isLocked() {
        return keyboardLocked;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.checkout_keyborad, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // A long press on delete posts "ALL_DEL" instead of "DEL". Returning true keeps the long
        // press from also producing a normal click.
        numDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                InputEvent ie = new InputEvent();
                ie.setType(4);
                ie.setData("ALL_DEL");
                BusProvider.getInstance().post(ie);
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is set to null after use so that a repeated onDestroyView skips unbinding a
        // second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
