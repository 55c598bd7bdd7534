/*
 * Runs a wait-for-payment-code screen in which several input paths feed one buffer and one
 * submitCode gate. Hardware keys (through dispatchKeyEvent) and InputEvent type 4 build up
 * inputBuffer, which inputEt mirrors; Enter or OK submits it. Type 0 and type 7 events and the
 * EvdeMex pay callback submit a code directly. submitCode lets exactly one non-blank code through,
 * then finishes the screen. onDestroy restarts the EvdeMex pop service for the cashier page.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.PayScanRequest;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.OnlinePayEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.KeyCharMapper;
import cn.valririo.www.util.StringUtil2;

/**
 * Collects a payment code from a hardware scanner, the on-screen keyboard, the camera fragment or
 * the touch payment callback. It finishes with RESULT_OK and the code in the "code" extra.
 */
public class WaitOnlinePayScannerActivity extends BaseActivity {
    private CheckoutKeyboardFragment keyboardFragment;
    /**
     * Read from the PayScanRequest extra in onCreate. When it is missing, requestOnlinePay does
     * nothing.
     */
    private PayScanRequest payScanRequest;

    @BindView(R.id.camera_ll)
    LinearLayout cameraLl;

    @BindView(R.id.close_ll)
    LinearLayout closeLl;

    @BindView(R.id.hint_tv)
    TextView hintTv;

    @BindView(R.id.input_et)
    TextView inputEt;

    @BindView(R.id.keyboard_ll)
    LinearLayout keyboardLl;

    @BindView(R.id.root_rl)
    RelativeLayout rootRl;

    @BindView(R.id.scan_mode_ib)
    ImageButton scanModeIb;
    /**
     * Set by the first accepted submit and reset only when the code is blank. After a success,
     * later scans are dropped while the screen finishes.
     */
    private boolean submitting = false;
    /**
     * Holds the typed characters, starting with capacity 10 and growing as needed. inputEt mostly
     * mirrors it, but type 0 events write inputEt directly without touching the buffer.
     */
    private StringBuffer inputBuffer = new StringBuffer(10);

    /**
     * Skips the pay call when either the EvdeMex config or the request is missing. onSuccess2
     * submits the code only while isActive is true; otherwise it just logs it. An error becomes a
     * toast and a log line.
     */
    private void requestOnlinePay() {
        if (config.AppSettings.evdeMexConfig == null || this.payScanRequest == null) {
            return;
        }
        evdemex.EvdeMexHelper.pay(this.payScanRequest.getAmount(), evdemex.EvdeMexHelper.cashierTypeCashier, this.payScanRequest.getPayMethod(), new evdemex.EvdeMexHelper.PayCallback() {
            @Override
            public void onSuccess2(@NonNull String code) {
                if (isActive) {
                    submitCode(code);
                } else {
                    app.log.AppLogger.getInstance().logMessage("touchSuccess isActive = " + isActive);
                }
            }

            @Override
            public void error(@Nullable String error) {
                showOnlinePayError(error);
            }
        });
    }

    /**
     * The synchronized modifier plus the submitting flag let exactly one code through, even when
     * keys, events and the pay callback race. Example: "  123 " is trimmed to "123" and returned
     * in the code extra with RESULT_OK. "   " trims to empty, shows input_null and reopens the
     * gate. The input is cleared in both cases.
     */
    private synchronized void submitCode(String code) {
        if (this.submitting) {
            return;
        }
        this.submitting = true;
        app.log.AppLogger.getInstance().logMessage("扫付款码返回，码：", code);
        String barcode = code.trim();
        log.Logger2.debug("barcode=" + barcode);
        if (!barcode.equals("")) {
            Intent data = new Intent();
            data.putExtra("code", barcode);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showToastRes(R.string.input_null);
            this.submitting = false;
        }
        clearInput();
    }

    private void stopScannerIfNeeded() {
        if (app.config.DeviceUtil.isSunmiMiniDevice()) {
            ManagerApp.scannerHelper.stop();
        }
    }

    private void showOnlinePayError(String message) {
        showToast(message);
        app.log.AppLogger.getInstance().logMessage(message);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled. Besides the delete key, any key that
        // maps to a character is appended.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            log.Logger2.debug("jcs---->dispatchKeyEvent = " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                deleteLastInput();
            } else {
                char result = KeyCharMapper.getCharFromKeyEvent(event);
                if (result != 0) {
                    appendInput(String.valueOf(result));
                }
            }
            
            // Enter keys submit the collected scanner input
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (this.inputBuffer != null) {
                    String code = inputBuffer.toString();
                    if (StringUtil2.isNotEmpty(code)) {
                        submitCode(code);
                    }
                }
                // Enter is consumed even when nothing is submitted, so it never reaches the
                // default handler.
                return true;
            }
        }
        // Key-up events and keys other than Enter still go to the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // Finishing also stops the scanner helper on devices where isSunmiMiniDevice is true,
        // matching the stop done at startup.
        super.finish();
        if (app.config.DeviceUtil.isSunmiMiniDevice()) {
            ManagerApp.scannerHelper.stop();
        }
    }

    public void appendInput(String str) {
        log.Logger2.debug("jcs---->appendWords = " + str);
        this.inputBuffer.append(str);
        // The display changes only when the buffer holds text after the append.
        if (this.inputBuffer.length() > 0) {
            this.inputEt.setText(this.inputBuffer.toString());
        }
    }

    public void clearInput() {
        if (this.inputBuffer.length() > 0) {
            this.inputBuffer.delete(0, this.inputBuffer.length());
        }
        this.inputEt.setText("");
    }

    public void deleteLastInput() {
        if (this.inputBuffer.length() > 0) {
            this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);
            // When the last character is deleted, the field is set to an empty string. Deleting
            // from an empty buffer does nothing.
            if (this.inputBuffer.length() > 0) {
                this.inputEt.setText(this.inputBuffer.toString());
            } else {
                this.inputEt.setText("");
            }
        }
    }

    @OnClick({R.id.close_ll, R.id.scan_mode_ib})
    public void onClick(View v) {
        int id = v.getId();
        // scan_mode_ib opens the camera fragment only when the click is not a fast repeat and
        // checkCamera succeeds. On a camera error nothing happens.
        if (id != R.id.close_ll) {
            if (id == R.id.scan_mode_ib && !ClickGuard.isFastClick()) {
                app.ui.ResourceUtil.checkCamera(this, new app.callback.ResultCallback() {
                    @Override
                    public void error(String message) {
                    }

                    @Override
                    public void success() {
                        QrCodeFragment f = QrCodeFragment.newInstance(2);
                        addFragment(f);
                    }
                });
            }
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.popupStyle = true;
        setContentView(R.layout.activity_wait_online);
        ButterKnife.bind(this);
        initWindow();

        // getSerializableExtra can return null here; requestOnlinePay then returns early.
        this.payScanRequest = (PayScanRequest) getIntent().getSerializableExtra("PayScanRequest");
        this.cardReaderEnabled = true;
        // The scanner-only check below runs later and hides
        // the button even when hideCameraScan is false.
        if (flags.AppFlags.DISABLE_CAMERA) {
            this.scanModeIb.setVisibility(View.GONE);
        } else {
            this.scanModeIb.setVisibility(View.VISIBLE);
        }
        this.keyboardFragment = new CheckoutKeyboardFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.keyboard_ll, this.keyboardFragment, this.keyboardFragment.getClass().getName()).commit();
        stopScannerIfNeeded();
        // The sound effect plays only when queueSize is non-zero.
        if (config.AppSettings.queueSize != 0) {
            SpeechPlayer.playSoundEffect(this, R.raw.show_pay_code);
        }
        if (app.config.DeviceUtil.isOutQrcodeScanEnabled()) {
            this.scanModeIb.setVisibility(View.GONE);
            showToast("请使用扫描头扫描客户二维码");
        }
        // The pay request starts last, after the views are bound, because its success path reaches
        // inputEt through submitCode and clearInput.
        requestOnlinePay();
    }

    @Override
    protected void onDestroy() {
        // The pop service is restarted whenever this screen is destroyed, whatever the result.
        super.onDestroy();
        evdemex.EvdeMexHelper.startPopService(evdemex.EvdeMexHelper.pageCashier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity instead of the default finish, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        int type = event.getType();
        final String data = event.getData();
        log.Logger2.debug("jcs----->onKeyboardEvent  data = " + data);
        if (type == 0) {
            // Ignore input while blocked or arriving within 500 ms of the previous one
            if (cardReadStopped || System.currentTimeMillis() - lastInputTime < 500) {
                return;
            }
            lastInputTime = System.currentTimeMillis();
            if (data == null || data.equals("")) {
                return;
            }
            // Data equal to what inputEt already shows is not submitted again. Other data is
            // written to inputEt and submitted on the UI thread.
            if (!inputEt.getText().toString().equals(data)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputEt.setText(data);
                        if (inputEt.length() > 0) {
                            submitCode(inputEt.getText().toString());
                        }
                    }
                });
                return;
            }
            return;
        } else if (type == 4) {
            log.Logger2.debug("onDFKey data = " + data);
            if (data == null) {
                return;
            }
            // DEL, ALL_DEL, OK and CAPS are treated as commands, and CAPS does nothing here. Any
            // other string is appended as typed text.
            if (data.equals("DEL")) {
                deleteLastInput();
                return;
            } else if (data.equals("ALL_DEL")) {
                clearInput();
                return;
            } else if (data.equals("OK")) {
                // OK submits what inputEt shows, which may have come from a type 0 event rather
                // than from the buffer.
                if (this.inputEt.length() > 0) {
                    submitCode(this.inputEt.getText().toString());
                    return;
                } else {
                    showToastRes(R.string.input_null);
                    return;
                }
            } else if (data.equals("CAPS")) {
                return;
            } else {
                appendInput(data);
                return;
            }
        } else if (type == 7){
            // Type 7 data goes straight to submitCode, whose trim and blank check decide whether
            // it is accepted.
            submitCode(data);
        }
    }

    @Subscribe
    public void onOnlinePayEvent(OnlinePayEvent event) {
        // Finishes with result 1 and no code extra, unlike the RESULT_OK path in submitCode.
        setResult(1);
        finish();
    }
}
