/*
 * Lets the cashier pick a customer by typing a keyword on an on-screen digit pad or the system
 * keyboard, by reading a card, by scanning a code, or through camera face detection. Typed text
 * builds up in the keyword field and inputBuffer, and startSearch sends it to CustomerApi under a
 * tag made from this.tag. The bus-subscribed onHttpResponse matches replies by that tag, fills the
 * list, and auto-clicks a single result. A list click checks the enable, expiry and loss flags,
 * sets customerSelected and posts an InputEvent of type 8 with the uid. Face detection starts
 * through scheduleFaceDetect, which runs 500 ms later only if its conditions still hold.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.adapter.FaceCameraPreview;
import app.adapter.FaceCapturer;
import app.adapter.UsbFaceCapturer;
import app.card.UsbCardReaderManager;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.OutQrcodeScanFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import app.settings.NetworkUtil;

import log.Logger2;

import app.jalsazo.CustomerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择顾客：输入关键字搜索顾客，也可通过人脸识别、读卡或扫码获取顾客
 */
public class SideCustomerLoginFragment extends BaseFragment {
    @BindView(R.id.clear_iv)
    ImageView clearIv;
    @BindView(R.id.customer_icon_iv)
    ImageView customerIconIv;
    @BindView(R.id.keyword_tv)
    EditText keywordTv;
    @BindView(R.id.read_card_tv)
    TextView readCardTv;
    @BindView(R.id.main_customer_input_ll)
    LinearLayout mainCustomerInputLl;
    @BindView(R.id.main_customer_keyboard_ll)
    LinearLayout mainCustomerKeyboardLl;
    @BindView(R.id.main_customer_list)
    ListView mainCustomerList;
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
    @BindView(R.id.num_close)
    ImageButton numClose;
    @BindView(R.id.num_del)
    ImageButton numDel;
    @BindView(R.id.num_ok)
    Button numOk;
    @BindView(R.id.num_sys_keyboard)
    ImageButton num_sys_keyboard;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.scan_iv)
    ImageView scanIv;
    @BindView(R.id.restart_tv)
    TextView restartTv;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.camera_view)
    UVCCameraTextureView cameraView;
    @BindView(R.id.disable_v)
    View disableV;
    @BindView(R.id.remove_dv)
    View removeDv;
    @BindView(R.id.face_detect_notice_tv)
    TextView faceDetectNoticeTv;

    /**
     * Created in onCreateView and stopped in onDestroyView; each read-card click installs a fresh
     * listener, and either callback removes it.
     */
    private UsbCardReaderManager cardReader;
    /**
     * Stays null when face support is off, and is then either a UsbFaceCapturer or a
     * FaceCameraPreview built by initFaceDetector; many branches test it for null to choose
     * between face mode (keypad hidden) and keypad-only mode.
     */
    private FaceCapturer faceDetector;
    /** Posts the face-model download/init callbacks back to the main thread. */
    final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Set by initFaceDetector and read by startFaceDetect to pick which preview view to show;
     * being static, its value is shared by all instances.
     */
    public static boolean hasUsbCamera;

    /**
     * 当前返回的会员列表
     */
    private List<SdkCustomer> customers;
    /**
     * Rebuilt on every successful search reply; onItemClick uses it to highlight the chosen row.
     */
    private SideCustomerSearchAdapter customerAdapter;
    /**
     * Holds the last keyword startSearch accepted after stripping ';' and '?'; a repeat of the
     * same text is skipped. resetSearch sets it back to null so the same keyword can be searched
     * again. canGoToDetail also reads it.
     */
    private String lastKeyword;
    /**
     * 是否选中了一个Customer转进详情界面
     */
    private boolean customerSelected = false;
    /**
     * 是否支持人脸识别顾客登录
     */
    private boolean supportsFace = false;

    /**
     * Takes no arguments; all state is set up in onCreateView.
     */
    public static SideCustomerLoginFragment newInstance() {
        return new SideCustomerLoginFragment();
    }

    /**
     * Returns no view when restoredFromBundle is set, so binding, bus registration and listener
     * setup all happen only on a fresh creation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (restoredFromBundle) {
            return null;
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.main_customer_login_rl, container, false);
        ButterKnife.bind(this, rootView);
        // Registers after ButterKnife.bind because the bus handlers touch the bound views.
        registerBus();

        // A long press on delete clears the whole input; returning true consumes the press, so the
        // ordinary click (deleteChar) does not also fire.
        numDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearInput();
                return true;
            }
        });

        mainCustomerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores further picks while a customer is already selected, including the
                // auto-clicks made by onHttpResponse.
                if (!customerSelected) {
                    SdkCustomer customer = customers.get(position);
                    // A customer counts as disabled when enable is 0, or when the expiry string
                    // sorts before the current date-time string; the comparison is on text, so it
                    // relies on both sides using the same fixed-width format from DateUtil.
                    boolean disabled = customer.getEnable() == 0;
                    String expiryDate = customer.getExpiryDate();
                    if (!disabled && !StringUtil2.isEmpty(expiryDate)) {
                        disabled = expiryDate.compareTo(DateUtil.getNowDateTime()) < 0;
                    }
                    if (disabled) {
                        showToastRes(R.string.customer_disable);
                        return;
                    }

                    // A null loss flag is treated as not lost; only the value 1 blocks selection.
                    if (customer.getIsLoss() != null && customer.getIsLoss() == 1) {
                        showToastRes(R.string.error_customer_card_lost);
                        return;
                    }

                    // Set before posting so a second tap or auto-click during the event's handling
                    // is ignored by the guard above.
                    customerSelected = true;

                    // The chosen uid is stored in FaceCameraPreview.extra and posted as an InputEvent of type 8
                    // carrying the same string, so listeners and the camera preview see one value.
                    FaceCameraPreview.extra = "" + customers.get(position).getUid();
                    InputEvent faceInputEvent = new InputEvent();
                    faceInputEvent.setType(8);
                    faceInputEvent.setData(FaceCameraPreview.extra);
                    BusProvider.getInstance().post(faceInputEvent);

                    // Only highlights the row; the selection itself has already been sent on the
                    // bus.
                    customerAdapter.setSelectedPosition(position);
                }
            }
        });

        // When face support is off, or on an x86 CPU without x86 support, the close key is made
        // INVISIBLE so it keeps its space, and faceDetector stays null, which keeps the fragment
        // in keypad-only mode.
        supportsFace = FaceController.isSupportFace();
        if (!supportsFace || (Build.CPU_ABI.contains("x86") && !ClickGuard.isX86Supported())) {
            numClose.setVisibility(View.INVISIBLE);
        } else {
            initFaceDetector();
        }

        // The read-card entry is shown only if a reader is attached now; onDeviceEvent can reveal
        // it later.
        cardReader = new UsbCardReaderManager();
        if (UsbCardReaderManager.isReaderAttached()) {
            readCardTv.setVisibility(View.VISIBLE);
        }

        // The IME Done action hides the soft keyboard and searches; other actions return false so
        // the keyboard handles them as usual.
        keywordTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ClickGuard.hideKeyboard(keywordTv);
                    startSearch();
                    return true;
                }
                return false;
            }
        });

        // The scan icon appears only on the device type that DeviceUtil checks for; on other
        // devices the scan path cannot be reached.
        if (DeviceUtil.isSunmiMiniDevice()) {
            scanIv.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Starts the offline face model only under the same support and x86 conditions used in
     * onCreateView, and only when the offline face mode is selected.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (supportsFace && (!Build.CPU_ABI.contains("x86") || ClickGuard.isX86Supported()) && FaceController.isValririoOfflineFace()) {
            ValririoOfflineFaceApi.INSTANCE.init(ManagerApp.getInstance(), new ModelStateListener(this));
        }
    }

    /**
     * Without a detector, a click on the input row opens the keypad (this goes through the
     * permission check in onViewClicked). With a detector in status 0, init() is run again. Face
     * detection is scheduled only while the current sale has no customer. A pending AiEvent
     * rebuilds the detector last, and the scheduled run 500 ms later then uses the new one.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (faceDetector == null) {
            mainCustomerInputLl.performClick();
        } else {
            int status = faceDetector.getStatus();
            if (status == 0) {
                faceDetector.init();
            }
        }

        if (RamStatic.AppStateHolder.sellingData.customer == null) {
            scheduleFaceDetect();
        }

        if (hasAiEvent) {
            hasAiEvent = false;
            initFaceDetector();
        }
    }

    /**
     * Set by onAiEvent and consumed in onResume, so the detector is rebuilt on the next resume
     * rather than inside the bus callback.
     */
    boolean hasAiEvent = false;

    @Subscribe
    public void onAiEvent(AiEvent event) {
        // Only type 9 is acted on; every other AiEvent type is ignored.
        if (event.getType() == 9) {
            hasAiEvent = true;
        }
    }

    /**
     * Releases any previous capturer first so only one exists at a time. If any USB camera is
     * listed, a UsbFaceCapturer draws on the texture view and the surface view is hidden.
     * Otherwise a FaceCameraPreview is registered as the surface holder's callback and the texture
     * view is hidden.
     */
    private void initFaceDetector() {
        releaseFaceDetector();

        hasUsbCamera = ListUtil.isNotEmpty(DeviceFilter.getCameraDeviceList(ManagerApp.getInstance()));
        Logger2.info("FaceDetect", "hasUsbCamera = " + hasUsbCamera);
        if (hasUsbCamera) {
            surfaceView.setVisibility(View.GONE);
            faceDetector = new UsbFaceCapturer(getActivity(), cameraView, false);
        } else {
            cameraView.setVisibility(View.GONE);
            SurfaceHolder faceSurfaceHolder = surfaceView.getHolder();
            faceSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            faceDetector = new FaceCameraPreview();
            faceSurfaceHolder.addCallback((FaceCameraPreview) faceDetector);
        }
        faceDetector.setListener(new FaceCapturer.Listener() {
            @Override
            public void onPhotoSaved(String picPath) {
                Logger2.debug("onPhotoToken picPath = " + picPath);
            }

            @Override
            public void onDetectionFinished() {
                // The finish callback is moved onto the UI thread before showRestartHint touches
                // views, whichever thread reports it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRestartHint();
                    }
                });
            }
        });
    }

    public void onInputHidden() {
    }

    /**
     * Releases the capturer before the views are torn down, then stops the card reader after super
     * returns.
     */
    @Override
    public void onDestroyView() {
        onInputHidden();
        releaseFaceDetector();
        super.onDestroyView();
        cardReader.stopRead();
    }

    /**
     * Safe to call repeatedly; the null check and the reset to null make a second call do nothing.
     */
    public void releaseFaceDetector() {
        if (faceDetector != null) {
            faceDetector.release();
            faceDetector = null;
        }
    }

    /**
     * Rejects the ten shifted symbols of the digit row. Every other character passes, including
     * '\n', so Enter reaches handleKeyInput.
     */
    public boolean isAllowedChar(char c) {
        return c != '!'
                && c != '@'
                && c != '#'
                && c != '$'
                && c != '%'
                && c != '^'
                && c != '&'
                && c != '*'
                && c != '('
                && c != ')';
    }

    /**
     * Returns 0 when the key is ignored (fragment not visible, keypad hidden, customer already
     * selected, or a blocked symbol), 1 when the character was appended, and 2 when Enter started
     * a search. For example, with the keypad open, '7' gives 1, '\n' gives 2 and '#' gives 0.
     */
    public int handleKeyInput(char c) {
        if (isVisible() && isInputAllowed() && isAllowedChar(c)) {
            if (c == '\n') {
                // 回车
                startSearch();
                return 2;
            } else {
                appendChar(c);
                return 1;
            }
        }
        return 0;
    }

    @Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        // Only type 14 with status 0, while the fragment is active, reveals the read-card entry;
        // the change is posted to the root view so it runs on the UI thread.
        if (event.getType() == 14 && event.getStatus() == 0
                && isActive()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    readCardTv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Type 7 shows the hint with the camera-disconnected text, type 6 hides it and puts back the
     * click-to-identify text, and type 8 copies data1 into the notice view. Each change is posted
     * onto the UI thread, and other types are ignored.
     */
    @Subscribe
    public void onToastEvent(ToastEvent event) {
        if (event.getType() == 7) {
            mainCustomerInputLl.post(new Runnable() {
                @Override
                public void run() {
                    restartTv.setVisibility(View.VISIBLE);
                    restartTv.setText(getString(R.string.camera_is_disconnected));
                }
            });
        } else if (event.getType() == 6) {
            mainCustomerInputLl.post(new Runnable() {
                @Override
                public void run() {
                    restartTv.setVisibility(View.GONE);
                    restartTv.setText(getString(R.string.click_to_identify));
                }
            });
        } else if (event.getType() == 8) {
            mainCustomerInputLl.post(new Runnable() {
                @Override
                public void run() {
                    // The notice view is null-checked because the posted runnable may run after
                    // the views are unbound.
                    if (faceDetectNoticeTv != null) {
                        faceDetectNoticeTv.setText(event.getData1());
                    }
                }
            });
        }
    }

    @OnClick({R.id.restart_tv, R.id.keyword_tv, R.id.clear_iv, R.id.main_customer_input_ll, R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6
            , R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_del, R.id.num_ok, R.id.num_close, R.id.num_sys_keyboard, R.id.scan_iv, R.id.read_card_tv, R.id.disable_v})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scan_iv:
                // Pushes a scan screen onto the hosting BaseActivity; its result comes back
                // through onScanResult.
                BaseFragment scanFragment = OutQrcodeScanFragment.Companion.create();
                scanFragment.setResultListener((resultCode, data) -> onScanResult(resultCode, data));
                ((BaseActivity) getActivity()).addFragment(scanFragment);
                break;
            case R.id.read_card_tv:
                // Clicks within 2000 ms of the last one under this key are dropped, so a read is
                // not restarted while one is pending.
                if (ClickGuard.isFastClick("read_card_tv", 2000)) {
                    return;
                }

                // Takes focus off the keyword field and shows the progress bar until one of the
                // reader callbacks hides it.
                keywordTv.setFocusableInTouchMode(false);
                keywordTv.clearFocus();
                progressBar.setVisibility(View.VISIBLE);
                cardReader.startRead2();

                cardReader.setListener(new UsbCardReaderManager.CardReadListener() {
                    @Override
                    public void onFail(final String message) {
                        // The listener is removed on failure too, but the reader is stopped only
                        // on success.
                        cardReader.setListener(null);
                        progressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                showToast(message);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final String message) {
                        cardReader.setListener(null);
                        cardReader.stopRead();
                        progressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);

                                // On a non-empty read, the field and inputBuffer both get the
                                // text, so a later delete works on the card value before it is
                                // searched.
                                if (!TextUtils.isEmpty(message)) {
                                    keywordTv.setText(message);
                                    inputBuffer.setLength(0);
                                    inputBuffer.append(message);
                                    clearIv.setVisibility(View.VISIBLE);
                                    startSearch();
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.restart_tv:
                Logger2.debug("xxxx restart_tv");
                // Passes true because the user asked for detection.
                startFaceDetect(true);
                break;
            case R.id.clear_iv:
                clearInput();
                clearIv.setVisibility(View.GONE);
                break;
            case R.id.keyword_tv:
            case R.id.main_customer_input_ll:
                // 手动输入顾客需要收银员具备对应权限
                if (!RamStatic.cashierData.getLoginCashier().hasAuth(1369619075620577562L)) {
                    showToastRes(R.string.forbid_no_card_input);
                    break;
                }
                // Opens the keypad only when no search is loading, no customer is selected and the
                // keypad is still hidden. It empties the buffer (the field text is kept), hides
                // the restart hint, and asks a MainSearchFragment parent to hide its own keyboard
                // input.
                if (progressBar.getVisibility() == View.GONE
                        && !customerSelected
                        && mainCustomerKeyboardLl.getVisibility() == View.GONE) {
                    if (inputBuffer.length() > 0) {
                        inputBuffer.delete(0, inputBuffer.length());
                    }
                    restartTv.setVisibility(View.GONE);
                    mainCustomerKeyboardLl.setVisibility(View.VISIBLE);
                    onInputHidden();

                    Fragment parentFragment = getParentFragment();
                    if (parentFragment != null && parentFragment instanceof MainSearchFragment) {
                        ((MainSearchFragment) parentFragment).hideKeyboardInput();
                    }
                    mainCustomerInputLl.requestFocus();
                }
                break;
            case R.id.num_0:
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
            case R.id.num_ok:
                startSearch();
                break;
            case R.id.num_sys_keyboard:
                // Lets the field take touch focus and opens the system keyboard; every other path
                // turns focusable-in-touch-mode off again.
                keywordTv.setFocusableInTouchMode(true);
                ClickGuard.showKeyboard(keywordTv);
                break;
            case R.id.num_del:
                deleteChar();
                break;
            case R.id.num_close:
                // Leaves keypad mode: it resets the search, schedules face detection, and drops
                // focus from the field.
                resetSearch();
                scheduleFaceDetect();
                keywordTv.setFocusableInTouchMode(false);
                keywordTv.clearFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Puts the scanned "code" extra into the field and searches it; inputBuffer is not updated
     * here.
     */
    private void onScanResult(int resultCode, Intent data) {
        String stringExtra = data.getStringExtra("code");
        keywordTv.setText(stringExtra);
        startSearch();
    }

    /**
     * True only while the keypad is open and no customer is selected; handleKeyInput uses it to
     * gate hardware keys.
     */
    public boolean isInputAllowed() {
        return !customerSelected
                && mainCustomerKeyboardLl.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the restart hint first, then does nothing unless the fragment is resumed, the disable
     * overlay is gone and the screen is landscape. With a detector it shows the matching preview
     * view and calls startPreview2 when the status is 1, or startDetection otherwise. Without a
     * detector it opens the keypad.
     */
    public void startFaceDetect(boolean fromUser) {
        if (restartTv.getVisibility() == View.VISIBLE) {
            restartTv.setVisibility(View.GONE);
        }

        if (!resumed
                || disableV.getVisibility() != View.GONE
                || !AppSettings.isLandscape) {
            return;
        }

        if (faceDetector != null) {
            if (hasUsbCamera) {
                cameraView.setVisibility(View.VISIBLE);
            } else {
                surfaceView.setVisibility(View.VISIBLE);
            }

            int status = faceDetector.getStatus();
            if (status == 1) {
                faceDetector.startPreview2();
            } else {
                faceDetector.startDetection(fromUser);
            }
        } else {
            mainCustomerInputLl.performClick();
        }
    }

    /**
     * Acts only while visible with the keypad hidden; status 0 selects the camera-disconnected
     * text, and any other status or a null detector selects click-to-identify.
     */
    public void showRestartHint() {
        if (isVisible() && mainCustomerKeyboardLl.getVisibility() == View.GONE) {
            if (faceDetector != null && faceDetector.getStatus() == 0) {
                restartTv.setText(getString(R.string.camera_is_disconnected));
            } else {
                restartTv.setText(getString(R.string.click_to_identify));
            }
            restartTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when no customer is selected and either the keypad is open or a non-empty keyword was
     * last searched. For example, with the keypad hidden and lastKeyword "138" it is true; with
     * lastKeyword null it is false.
     */
    public boolean canGoToDetail() {
        Logger2.debug(tag, "isInputIng go2Detail = " + customerSelected + ", mainCustomerKeyboardLl.getVisibility() = " + mainCustomerKeyboardLl.getVisibility()
                + ", lastKeyword = " + lastKeyword);
        return !customerSelected
                && (mainCustomerKeyboardLl.getVisibility() == View.VISIBLE || StringUtil2.isNotEmpty(lastKeyword));
    }

    /**
     * The conditions are checked again when the runnable fires 500 ms later, so a state change
     * during the delay cancels detection. Detection starts only when not resumed-blocked, the
     * overlay is gone, and canGoToDetail is false.
     */
    public void scheduleFaceDetect() {
        keywordTv.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (resumed
                                && !canGoToDetail()
                                && disableV.getVisibility() == View.GONE) {
                            startFaceDetect(false);
                        }
                    }
                },
                500
        );
    }

    /**
     * The steps run in order: drop focus, debounce, and check the network (showing a dialog when
     * it is down). Then it clears customerSelected, strips ';' and '?' (";1234?" becomes "1234")
     * and skips a keyword equal to the last one. The keyword is recorded before the empty check,
     * so an empty search is stored as "".
     */
    private void startSearch() {
        keywordTv.setFocusableInTouchMode(false);
        keywordTv.clearFocus();

        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            NetWarningDialogFragment.newInstance().showInFragment(this);
            return;
        }
        customerSelected = false;

        String inputStr = keywordTv.getText().toString().replace(";", "").replace("?", "");
        Logger2.debug("inputStr = " + inputStr);
        if (lastKeyword != null && lastKeyword.equals(inputStr)) {
            return;
        }

        lastKeyword = inputStr;
        if (inputStr == null || inputStr.equals("")) {
            showToastRes(R.string.input_before_search);
        } else {
            // The old list is cleared before the request, so a reply that is lost or rejected
            // leaves the list empty.
            if (customers != null) {
                customers.clear();
            }
            mainCustomerList.setAdapter(null);

            // Only keywords shorter than 32 characters are sent; a keyword of 32 or more
            // characters clears the list but starts no request and shows no message.
            if (inputStr.length() < 32) {
                String tag;
                // The endpoint depends on enableCreditCard, and each tag suffix matches one branch
                // in onHttpResponse.
                if (!AppSettings.enableCreditCard) {
                    tag = this.tag + "searchCustomers";
                    CustomerApi.searchCustomers(inputStr, tag);
                } else {
                    tag = this.tag + "searchCustomerByNumber";
                    CustomerApi.searchCustomerByNumber(inputStr, tag);
                }
                // Registers the tag so onHttpResponse accepts the matching reply; untagged replies
                // are dropped.
                addHandlerTag(tag);

                customerIconIv.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // With a detector the keypad is hidden during loading; without one it stays open,
                // since keypad-only mode has no other view to show.
                if (faceDetector != null) {
                    mainCustomerKeyboardLl.setVisibility(View.GONE);
                } else {
                    mainCustomerKeyboardLl.setVerticalGravity(0);
                }

                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment instanceof MainSearchFragment) {
                    ((MainSearchFragment) parentFragment).restoreInputType();
                }
            }
        }
    }

    /**
     * Starts with room for 16 characters and grows as needed; appendChar rebuilds it from the
     * field, while deleteChar writes it back to the field.
     */
    private StringBuffer inputBuffer = new StringBuffer(16);

    private void appendChar(char c) {
        // Rebuilding from the field text keeps characters typed through the system keyboard or set
        // by a scan before the new one is added.
        inputBuffer.delete(0, inputBuffer.length());
        inputBuffer.append(keywordTv.getText().toString());
        inputBuffer.append(c);
        keywordTv.setText(inputBuffer.toString());
        keywordTv.setSelection(keywordTv.length());
        clearIv.setVisibility(View.VISIBLE);

        keywordTv.setFocusableInTouchMode(false);
        keywordTv.clearFocus();
    }

    /**
     * The clear icon is left as it is; the clear_iv click hides it itself.
     */
    private void clearInput() {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        keywordTv.setText("");
        keywordTv.setFocusableInTouchMode(false);
        keywordTv.clearFocus();
    }

    /**
     * Removes the buffer's last character and then overwrites the field with the buffer, hiding
     * the clear icon once the buffer is empty.
     */
    public void deleteChar() {
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
        }
        keywordTv.setText(inputBuffer.toString());
        keywordTv.setSelection(keywordTv.length());

        if (inputBuffer.length() == 0) {
            clearIv.setVisibility(View.GONE);
        }

        keywordTv.setFocusableInTouchMode(false);
        keywordTv.clearFocus();
    }

    /**
     * Returns to the starting state. With a detector the keypad is hidden so the face view is
     * used; without one the keypad stays open. lastKeyword is set to null, so the same keyword can
     * be searched again.
     */
    public void resetSearch() {
        lastKeyword = null;
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        if (customers != null) {
            customers.clear();
            customers = null;
        }

        keywordTv.setText("");
        mainCustomerList.setAdapter(null);
        if (faceDetector != null) {
            mainCustomerKeyboardLl.setVisibility(View.GONE);
        } else {
            mainCustomerKeyboardLl.setVisibility(View.VISIBLE);
        }
        customerSelected = false;

        clearIv.setVisibility(View.GONE);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof MainSearchFragment) {
            ((MainSearchFragment) parentFragment).restoreInputType();
        }
    }

    /**
     * Replies whose tag was not registered through addHandlerTag are ignored. The two search tags
     * are compared exactly, while full-info replies are matched by suffix, so any tag ending in
     * getCustomerFullInfo is accepted.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        if (!handlerTags.contains(apiRespondData.getTag())) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (apiRespondData.getTag().equals(tag + "searchCustomers")) {
                progressBar.setVisibility(View.GONE);
                customerIconIv.setVisibility(View.VISIBLE);

                SdkCustomerSearch customerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                if (customerSearch == null) {
                    hideLoading();
                    showToastRes(R.string.search_no_customers);
                } else {
                    customers = customerSearch.getSdkCustomers();
                    if (customers != null && customers.size() != 0) {
                        customerAdapter = new SideCustomerSearchAdapter(getActivity(), customers);
                        mainCustomerList.setAdapter(customerAdapter);
                        hideLoading();

                        // A single result is auto-clicked at position 0, which runs onItemClick
                        // with its disabled, expiry and lost checks.
                        if (customers.size() == 1) {
                            mainCustomerList.performItemClick(null, 0, 0);
                        }
                    } else {
                        hideLoading();
                        showToastRes(R.string.search_no_customers);
                    }
                }
            } else if (apiRespondData.getTag().equals(tag + "searchCustomerByNumber")) {
                progressBar.setVisibility(View.GONE);
                customerIconIv.setVisibility(View.VISIBLE);

                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                if (customer == null) {
                    hideLoading();
                    showToastRes(R.string.search_no_customers);
                } else {
                    customers = new ArrayList<>(1);
                    customers.add(customer);
                    customerAdapter = new SideCustomerSearchAdapter(getActivity(), customers);
                    mainCustomerList.setAdapter(customerAdapter);
                    hideLoading();
                    // A lookup by number always returns at most one customer, so it is
                    // auto-clicked straight away.
                    mainCustomerList.performItemClick(null, 0, 0);
                }
            } else if (apiRespondData.getTag().endsWith("getCustomerFullInfo")) {
                // This branch leaves the progress bar and icon as they are, and refuses an expired
                // customer with its own toast before building the one-row list.
                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                if (customer != null) {
                    String expiryDate = customer.getExpiryDate();
                    if (!StringUtil2.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getNowDateTime()) < 0) {
                        showToastRes(R.string.customer_expired);
                        return;
                    }

                    customers = new ArrayList<>(1);
                    customers.add(customer);
                    customerAdapter = new SideCustomerSearchAdapter(getActivity(), customers);
                    mainCustomerList.setAdapter(customerAdapter);
                    mainCustomerList.performItemClick(null, 0, 0);
                }
            }
        } else {
            hideLoading();
            // Without a network error the server's messages are shown. With one, a dialog is shown
            // while resumed, or a toast otherwise. Only the two search tags also reset the
            // progress bar.
            if (apiRespondData.getVolleyError() == null) {
                showToast(apiRespondData.getAllErrorMessage());
            } else {
                if (resumed) {
                    NetWarningDialogFragment.newInstance().showInFragment(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }

            if (apiRespondData.getTag().equals(tag + "searchCustomers")
                    || apiRespondData.getTag().equals(tag + "searchCustomerByNumber")) {
                progressBar.setVisibility(View.GONE);
                customerIconIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The overlay blocks startFaceDetect and scheduled runs until enableInput removes it.
     */
    public void disableInput() {
        if (disableV.getVisibility() == View.GONE) {
            disableV.setVisibility(View.VISIBLE);
            onInputHidden();
        }
    }

    public void enableInput() {
        // Detection is rescheduled only when the overlay was actually removed, so repeated calls
        // do not queue extra runs.
        if (disableV.getVisibility() == View.VISIBLE) {
            disableV.setVisibility(View.GONE);
            scheduleFaceDetect();
        }
    }

    /**
     * Shows whether a customer was picked from the list; resetSearch and startSearch clear it.
     */
    public boolean isCustomerSelected() {
        return customerSelected;
    }
}
