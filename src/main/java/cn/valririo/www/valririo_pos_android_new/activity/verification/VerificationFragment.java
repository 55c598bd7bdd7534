/*
 * Verification screen where an order code is entered in one of three ways: a camera barcode scan,
 * the on-screen number pad or system keyboard, or an InputEvent posted on the event bus. Every
 * route ends in openVerificationDetail, which opens a web-order or reservation detail fragment
 * depending on the selected tab. The searchPending flag blocks further opens until that fragment
 * reports a result. resumeScanAfterDelay then clears the keyword or resumes the camera. The camera
 * count query decides whether scanning starts, and the keyword field keeps input type TYPE_NULL
 * except while the system keyboard button has restored the saved type.
 */
package cn.valririo.www.valririo_pos_android_new.activity.verification;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.journeyapps.barcodescanner.camera.CameraSettings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.view.SoftKeyboardStateHelper;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import com.squareup.otto.Subscribe;

import app.card.UsbCardReaderManager;
import log.Logger2;
import settings.AppSettings;

import java.lang.ref.WeakReference;
import java.util.List;

public class VerificationFragment extends BaseFragment implements DecoratedBarcodeView.TorchListener {
    /**
     * Message code that ScanDelayHandler checks in msg.what to tell its delayed-scan message apart
     * from any other message.
     */
    private static final int SCAN_DELAY = 98765;
    /**
     * Delay in milliseconds before a new single decode starts after a product-selected event.
     */
    private static final int SCAN_DELAY_INTERVAL = 500;

    @BindView(R.id.barcodeView)
    MLCompoundBarcodeView barcodeView;
    @BindView(R.id.light_tv)
    TextView lightTv;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.scan_iv)
    ImageView scanIv;
    @BindView(R.id.scan_ll)
    LinearLayout scanLl;
    @BindView(R.id.system_keyboard_ll)
    LinearLayout systemKeyboardLl;
    @BindView(R.id.no_camera_tv)
    TextView noCameraTv;
    @BindView(R.id.qr_ll)
    LinearLayout qrLL;
    @BindView(R.id.hand_input_tv)
    TextView handInputTv;
    @BindView(R.id.system_keyboard_btn)
    Button systemKeyboardBtn;
    @BindView(R.id.change_camera_ll)
    LinearLayout changeCameraLl;

    /**
     * Created lazily by the first startScanning call; the lifecycle methods forward to it only
     * once it exists.
     */
    private CaptureManager captureManager;
    private BeepManager beepManager;
    /**
     * Mirrors the torch state that light_tv toggles; it starts off, matching the initial label.
     */
    private boolean torchOn = false;
    private int cameraCount = 0;
    /**
     * Started in onCreateView and stopped in onDestroyView, so its lifetime follows the fragment's
     * view.
     */
    private UsbCardReaderManager orientationHelper;
    private ScanDelayHandler scanHandler;

    /**
     * 键盘
     */
    @BindView(R.id.num_del)
    ImageButton numDel;
    @BindView(R.id.num_dot)
    Button numDot;
    @BindView(R.id.num_00)
    Button num00;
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
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.reserve_order_tv)
    TextView reserveOrderTv;
    @BindView(R.id.web_order_tv)
    TextView webOrderTv;
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.hand_input_ll)
    LinearLayout handInputLl;
    @BindView(R.id.clear_iv)
    ImageView clearIv;

    /**
     * Runs a single barcode decode when a SCAN_DELAY message arrives, but only while the fragment
     * is added and visible and the barcode view is bound; it returns early if the weakly held
     * fragment has been collected.
     */
    protected class ScanDelayHandler extends Handler {
        protected final WeakReference<BaseFragment> fragmentRef;

        public ScanDelayHandler(BaseFragment target) {
            this.fragmentRef = new WeakReference(target);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment target = this.fragmentRef.get();
            if (target == null) {
                return;
            }
            if (msg.what == SCAN_DELAY) {
                if (VerificationFragment.this.isAdded() && VerificationFragment.this.isVisible()) {
                    if (VerificationFragment.this.barcodeView != null) {
                        VerificationFragment.this.barcodeView.decodeSingle(VerificationFragment.this.barcodeCallback);
                    }
                }
            }
        }
    }

    private SoftKeyboardStateHelper keyboardHelper;
    /**
     * Saved before the field is switched to TYPE_NULL; the system keyboard button restores it so
     * typing works again.
     */
    private int originalInputType = 0;
    /**
     * Working copy of the keyword field. It is reloaded from the field before each edit, so text
     * typed on the system keyboard is not lost.
     */
    private StringBuilder keywordBuffer = new StringBuilder(32);
    /**
     * Set when a detail fragment is opened and cleared only in resumeScanAfterDelay, so scans and
     * submits in between are ignored.
     */
    private boolean searchPending = false;

    /**
     * Appends number pad input to the current text and moves the cursor to the end; for example,
     * with the field at "12", pressing num_3 gives "123" with the cursor after the 3.
     */
    private void appendKeyword(String keyword) {
        syncKeywordBuffer();
        keywordBuffer.append(keyword);
        String res = keywordBuffer.toString();
        Logger2.debug("keyword = " + res);

        keywordEt.setText(res);
        keywordEt.setSelection(res.length());
    }

    /**
     * True shows the hand input panel, focuses the field, hides the scan panel and pauses an
     * active preview. False posts startScanning to the root view so it runs after the current
     * message is handled.
     */
    private void setHandInputMode(boolean showKeyboard) {
        if (showKeyboard) {
            handInputLl.setVisibility(View.VISIBLE);
            keywordEt.requestFocus();
            scanLl.setVisibility(View.GONE);

            if (barcodeView.getBarcodeView().isPreviewActive()) {
                barcodeView.pause();
            }
        } else {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    startScanning();
                }
            });
        }
    }

    /**
     * Empties both the buffer and the field, hides the soft keyboard and keeps focus on the field,
     * ready for the next code.
     */
    private void clearKeyword() {
        if (keywordBuffer.length() > 0) {
            keywordBuffer.delete(0, keywordBuffer.length());
        }

        keywordEt.setText("");
        ClickGuard.hideKeyboard(keywordEt);
        keywordEt.requestFocus();
    }

    private void syncKeywordBuffer() {
        keywordBuffer.delete(0, keywordBuffer.length());
        keywordBuffer.append(keywordEt.getText().toString());
    }

    /**
     * Removes the last character of the current text. On an empty field nothing is removed and the
     * field is set to "" again.
     */
    private void deleteLastKeywordChar() {
        syncKeywordBuffer();
        if (keywordBuffer.length() > 0) {
            keywordBuffer.deleteCharAt(keywordBuffer.length() - 1);
        }
        String res = keywordBuffer.toString();
        Logger2.debug("keyword = " + res);

        keywordEt.setText(res);
        keywordEt.setSelection(res.length());
    }

    /**
     * Strips single quotes, double quotes, LF and CR before submitting; for example, "12'3\n"
     * becomes "123". If nothing is left, the field is only cleared. Otherwise the detail opens
     * with isInput false, then the field is cleared.
     */
    private void submitKeyword() {
        String value = keywordEt.getText().toString();
        value = value.replace("\'", "");
        value = value.replace("\"", "");
        value = value.replace("\n", "");
        value = value.replace("\r", "");

        if (TextUtils.isEmpty(value)) {
            clearKeyword();
        } else {
            openVerificationDetail(value, false);
            clearKeyword();
        }
    }

    /**
     * Handles one decoded barcode: the fast-click guard drops results that come too close
     * together, then it beeps, pauses the preview and opens the detail for non-empty text. Because
     * decodeSingle yields one result per call, scanning continues only through a resume or a later
     * decodeSingle.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barcodeScannerResult) {
            if (ClickGuard.isFastClick()) {
                return;
            }

            beepManager.playBeepSoundAndVibrate();
            if (barcodeView.getBarcodeView().isPreviewActive()) {
                barcodeView.pause();
            }
            String key = barcodeScannerResult.getText();
            Logger2.debug("BarcodeCallback keyword = " + key);

            if (!TextUtils.isEmpty(key)) {
                openVerificationDetail(key, false);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> tempPoints) {
        }
    };

    /**
     * Arguments are an empty bundle; no parameters are passed to the fragment.
     */
    public static VerificationFragment newInstance() {
        VerificationFragment fragment = new VerificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.back_tv, R.id.action_1_tv, R.id.scan_iv, R.id.clear_iv, R.id.hand_input_tv, R.id.reserve_order_tv,
            R.id.web_order_tv, R.id.light_tv, R.id.change_camera_ll, R.id.system_keyboard_btn
            , R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7
            , R.id.num_8, R.id.num_9, R.id.num_dot, R.id.num_del, R.id.num_00, R.id.ok_btn})
    public void onViewClicked(View view) {
        // Routes every bound click: tab selection, input mode switching, torch, camera switching,
        // the number pad keys and submit.
        switch (view.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.action_1_tv:
                showVerificationSettings();
                break;
            case R.id.reserve_order_tv:
            case R.id.web_order_tv:
                selectOrderTypeById(view.getId());
                break;
            case R.id.clear_iv:
                clearKeyword();
                break;
            case R.id.hand_input_tv:
                setHandInputMode(true);
                break;
            case R.id.scan_iv:
                setHandInputMode(false);
                break;
            case R.id.light_tv:
                // The label always names the action the next tap will perform, so torch_on is
                // shown while the torch is off.
                if (torchOn) {
                    barcodeView.setTorchOff();
                    torchOn = false;
                    lightTv.setSelected(false);
                    lightTv.setText(getString(R.string.torch_on));
                } else {
                    barcodeView.setTorchOn();
                    torchOn = true;
                    lightTv.setSelected(true);
                    lightTv.setText(getString(R.string.torch_off));
                }
                break;
            case R.id.change_camera_ll:
                switchCamera();
                break;
            case R.id.system_keyboard_btn:
                // Restores the saved input type and selects all the text so typing replaces it;
                // onSoftKeyboardClosed switches the field back to TYPE_NULL.
                keywordEt.setInputType(originalInputType);
                keywordEt.selectAll();
                ClickGuard.showKeyboard(keywordEt);
                break;
            case R.id.num_0:
                appendKeyword("0");
                break;
            case R.id.num_00:
                appendKeyword("00");
                break;
            case R.id.num_1:
                appendKeyword("1");
                break;
            case R.id.num_2:
                appendKeyword("2");
                break;
            case R.id.num_3:
                appendKeyword("3");
                break;
            case R.id.num_4:
                appendKeyword("4");
                break;
            case R.id.num_5:
                appendKeyword("5");
                break;
            case R.id.num_6:
                appendKeyword("6");
                break;
            case R.id.num_7:
                appendKeyword("7");
                break;
            case R.id.num_8:
                appendKeyword("8");
                break;
            case R.id.num_9:
                appendKeyword("9");
                break;
            case R.id.num_dot:
                appendKeyword(".");
                break;
            case R.id.num_del:
                deleteLastKeywordChar();
                break;
            case R.id.ok_btn:
                submitKeyword();
                break;
        }
    }

    /**
     * Opens the settings dialog. Cancelling it reapplies the default input mode read from
     * AppSettings, which may have changed; confirm and result only log.
     */
    private void showVerificationSettings() {
        BaseDialogFragment dialogFragment = VerificationSettingFragment.newInstance();
        dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() {
                Logger2.debug("abc", "closeClick");
                setHandInputMode(AppSettings.isVerificationDefaultHandInput());
            }

            @Override
            public void onConfirmed() {
                Logger2.debug("abc", "NegativeClick");
            }

            @Override
            public void onResult(Intent data) {
                Logger2.debug("abc", "PositiveClick");
            }
        });
        dialogFragment.showInFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the inherited field later used to post deferred work.
        rootView = inflater.inflate(R.layout.fragment_verification, container, false);
        ButterKnife.bind(this, rootView);
        // Registration lets the @Subscribe methods below receive InputEvent and
        // ProductSelectedEvent.
        registerBus();

        beepManager = new BeepManager(getActivity());
        beepManager.setBeepEnabled(true);
        scanHandler = new ScanDelayHandler(this);

        // The torch button is shown only on devices with a flash.
        if (ClickGuard.hasFlash()) {
            lightTv.setVisibility(View.VISIBLE);
        } else {
            lightTv.setVisibility(View.GONE);
        }

        // onCameraCountChanged ignores the reported count unless the fragment is active.
        ClickGuard.queryCameraCount(count -> onCameraCountChanged(count));

        barcodeView.setStatusText("");
        // Restores the last chosen tab: mode 0 selects web orders and mode 1 selects reservations.
        selectOrderTab(AppSettings.getVerficationMode());

        // On key down, Enter, numpad Enter and DPAD center submit the keyword and consume the
        // event; every other key, and the key up of these, returns false and keeps its default
        // handling.
        keywordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isDown = (event.getAction() == KeyEvent.ACTION_DOWN);
                boolean handled = false;

                if (isDown) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            handled = true;
                            break;
                    }

                    if (handled) {
                        submitKeyword();
                        return true;
                    }
                }

                return false;
            }
        });
        originalInputType = keywordEt.getInputType();
        // With TYPE_NULL, tapping the field does not bring up the soft keyboard, so only the
        // number pad edits it by default.
        keywordEt.setInputType(InputType.TYPE_NULL);

        keyboardHelper = new SoftKeyboardStateHelper(getActivity().getWindow().getDecorView());
        keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Logger2.debug("onSoftKeyboardOpened keyboardHeightInPx = " + keyboardHeightInPx);
            }

            @Override
            public void onSoftKeyboardClosed() {
                Logger2.debug("onSoftKeyboardClosed");
                // When the keyboard closes while the fragment is visible, input is disabled again,
                // so the system keyboard only opens through its button.
                if (visible && keywordEt != null) {
                    keywordEt.setInputType(android.text.InputType.TYPE_NULL);
                }
            }

            @Override
            public void onSoftKeyboardFoucusChanged(View v, View newFocus) {
                Logger2.debug("onSoftKeyboardFoucusChanged");
            }
        });

        orientationHelper = new UsbCardReaderManager();
        orientationHelper.startRead2();

        return rootView;
    }

    /**
     * More than one camera shows the switch button. Any camera hides the no-camera text, registers
     * the torch listener, starts a single decode and applies the default input mode; zero hides
     * the torch button and shows the no-camera text. For example, a count of 1 starts scanning
     * without the switch button.
     */
    private void onCameraCountChanged(int cameraCount) {
        if (isActive()) {
            this.cameraCount = cameraCount;
            Logger2.debug("xyz---->" + this.cameraCount);
            if (this.cameraCount > 1) {
                changeCameraLl.setVisibility(View.VISIBLE);
            } else {
                changeCameraLl.setVisibility(View.GONE);
            }
            if (this.cameraCount > 0) {
                noCameraTv.setVisibility(View.GONE);
                barcodeView.setTorchListener(this);
                barcodeView.decodeSingle(barcodeCallback);

                setHandInputMode(AppSettings.isVerificationDefaultHandInput());
            } else {
                lightTv.setVisibility(View.GONE);
                noCameraTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The capture manager is released only if startScanning ever created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        // The keyboard listener and the reader started in onCreateView are stopped before the view
        // is torn down.
        keyboardHelper.destroy();
        orientationHelper.stopRead();

        super.onDestroyView();
    }

    /**
     * Handles bus input only while the fragment is visible and resumed. Only type 1 events with
     * non-empty data open the detail, with isInput true; the call is posted to the root view so it
     * runs after the current message.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        if (visible && resumed) {
            final String data = inputEvent.getData();
            if (inputEvent.getType() == 1 && data != null && !data.equals("")) {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        openVerificationDetail(data, true);
                    }
                });
            }
        }
    }

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }

    /**
     * Creates the capture manager on first use, swaps the hand input panel for the scan panel and
     * configures the barcode view.
     */
    private void startScanning() {
        if (captureManager == null) {
            captureManager = new CaptureManager(getActivity(), barcodeView);
        }

        handInputLl.setVisibility(View.GONE);
        scanLl.setVisibility(View.VISIBLE);
        ClickGuard.configureScanView(barcodeView, 0, true);
    }

    /**
     * Opens the detail fragment for the selected tab and blocks further opens until that fragment
     * reports a result.
     */
    private void openVerificationDetail(String keyword, boolean isInput) {
        // 避免重复扫描的询问窗口
        if (searchPending) {
            return;
        }

        searchPending = true;
        if (webOrderTv.isSelected()) {
            BaseFragment fragment = WebOrderVerificationDetailFragment.newInstance(keyword);
            fragment.setResultListener(new ResultListener() {
                @Override
                public void onResult(int requestCode, Intent data) {
                    resumeScanAfterDelay();
                }
            });
            ((BaseActivity) getActivity()).addFragment(fragment);
        } else if (reserveOrderTv.isSelected()) {
            // Keyboard or bus input always uses type 1. A scanned code uses type 0 only when it is
            // exactly 20 characters long; for example, a scanned 12-character code gets type 1.
            int type = isInput ? 1 : 0;
            if (!isInput) {
                if (keyword.length() != 20) {
                    type = 1;
                }
            }

            BaseFragment fragment = ReserveVerificationDetailFragment.newInstance(keyword, type);
            fragment.setResultListener(new ResultListener() {
                @Override
                public void onResult(int requestCode, Intent data) {
                    resumeScanAfterDelay();
                }
            });
            ((BaseActivity) getActivity()).addFragment(fragment);
        }
    }

    /**
     * Re-enables opening, then after 200 ms either clears the keyword if hand input is showing or
     * resumes the camera preview.
     */
    private void resumeScanAfterDelay() {
        // 第二个参数表示间隔
        searchPending = false;
        handInputLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the field being null when the delayed task runs.
                if (handInputLl != null) {
                    if (handInputLl.getVisibility() == View.VISIBLE) {
                        clearKeyword();
                    } else {
                        barcodeView.resume();
                    }
                }
            }
        }, 200);
    }

    /**
     * Maps the tapped tab to a mode: reservations are 1 and web orders are 0.
     */
    private void selectOrderTypeById(int viewId) {
        if (viewId == R.id.reserve_order_tv) {
            selectOrderTab(1);
        } else if (viewId == R.id.web_order_tv) {
            selectOrderTab(0);
        }
    }

    /**
     * Saves the mode, resets both tabs to the normal colour, then highlights the matching tab; a
     * mode other than 0 or 1 leaves both unselected.
     */
    private void selectOrderTab(int type) {
        AppSettings.setVerficationMode(type);

        webOrderTv.setSelected(false);
        reserveOrderTv.setSelected(false);
        webOrderTv.setTextColor(getResources().getColor(R.color.hexiao_tv_color));
        reserveOrderTv.setTextColor(getResources().getColor(R.color.hexiao_tv_color));
        if (type == 0) {
            webOrderTv.setSelected(true);
            webOrderTv.setTextColor(getResources().getColor(R.color.pp_blue));
        } else if (type == 1) {
            reserveOrderTv.setSelected(true);
            reserveOrderTv.setTextColor(getResources().getColor(R.color.pp_blue));
        }
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded to the capture manager once startScanning has created it.
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    /**
     * Toggles the requested camera id, so 0 becomes 1 and any other id becomes 0. The preview is
     * paused before the settings change and resumed afterwards so the new camera and focus
     * settings take effect; continuous autofocus is enabled only on devices the helper reports.
     */
    private void switchCamera() {
        CameraSettings cameraSettings = barcodeView.getBarcodeView().getCameraSettings();
        if (barcodeView.getBarcodeView().isPreviewActive()) {
            barcodeView.pause();
        }

        Logger2.debug("switchCamera settings.getRequestedCameraId() = " + cameraSettings.getRequestedCameraId());
        if (cameraSettings.getRequestedCameraId() == 0) {
            cameraSettings.setRequestedCameraId(1);
        } else {
            cameraSettings.setRequestedCameraId(0);
        }

        // 对焦
        if (ClickGuard.isContinuousFocusDevice()) {
            cameraSettings.setAutoFocusEnabled(true);
            cameraSettings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        }

        barcodeView.getBarcodeView().setCameraSettings(cameraSettings);
        barcodeView.resume();
    }

    /**
     * Posts a SCAN_DELAY message after delay milliseconds; before onCreateView creates the handler
     * this does nothing.
     */
    public void scheduleScanDelayed(int delay) {
        if (this.scanHandler != null) {
            this.scanHandler.sendEmptyMessageDelayed(SCAN_DELAY, delay);
        }
    }

    /**
     * A product-selected event starts a new single decode after SCAN_DELAY_INTERVAL, if the
     * fragment is still added and visible by then.
     */
    @Subscribe
    public void onProductSelected(ProductSelectedEvent event) {
        scheduleScanDelayed(SCAN_DELAY_INTERVAL);
    }
}
