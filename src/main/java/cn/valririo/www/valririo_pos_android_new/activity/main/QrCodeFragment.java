/*
 * A camera scan screen that decodes barcodes, beeps on each result and posts the decoded text on
 * the Otto bus. With depositType 1 or 2 it posts a SearchEvent, and otherwise an InputEvent of
 * type 7 that carries resultType. onCreateView reads both values from the arguments that
 * newInstance sets. It also adapts the buttons and layout to them and to the device, then starts
 * decoding. scheduleScan starts decoding again through WeakHandler after a delay, and
 * CaptureManager follows the fragment's resume, pause and destroy.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.journeyapps.barcodescanner.camera.CameraSettings;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.SearchEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.config.RamStatic;

import log.Logger2;

public class QrCodeFragment extends BaseFragment implements DecoratedBarcodeView.TorchListener {

    @BindView(R.id.qr_ll)
    LinearLayout qrLL;

    @BindView(R.id.title_ll)
    LinearLayout titleLl;

    @BindView(R.id.barcodeView)
    MLCompoundBarcodeView barcodeView;

    @BindView(R.id.close_ib)
    ImageButton closeIb;

    @BindView(R.id.flash_ib)
    ImageButton flashIb;

    @BindView(R.id.flash_dv)
    View flashDv;

    @BindView(R.id.change_camera_ib)
    ImageButton changeCameraIb;

    @BindView(R.id.change_camera_dv)
    View changeCameraDv;

    @BindView(R.id.search_ib)
    ImageButton searchIb;

    @BindView(R.id.search_dv)
    View searchDv;

    @BindView(R.id.content_ll)
    FrameLayout contentLl;

    private CaptureManager captureManager;
    private BeepManager beepManager;

    /**
     * The local torch state. The torch listener methods are empty, so only the flash button
     * changes this value.
     */
    private boolean flashOn = false;
    private int resultType;
    private int depositType;
    private OnCloseListener closeListener;

    /**
     * Created in onCreateView. Until then scheduleScan does nothing.
     */
    private WeakHandler handler;

    public static QrCodeFragment newInstance(int resultType) {
        QrCodeFragment fragment = new QrCodeFragment();

        Bundle args = new Bundle();
        args.putInt("resultType", resultType);
        fragment.setArguments(args);

        return fragment;
    }

    public static QrCodeFragment newInstance(int resultType, int depositType) {
        QrCodeFragment fragment = new QrCodeFragment();

        Bundle args = new Bundle();
        args.putInt("resultType", resultType);
        args.putInt("depositType", depositType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The callback beeps first, for any result. Null text stops there, with no close and no event.
     * In resultType 0, text that RamStatic.isKnownAuthCode rejects keeps the screen open and
     * starts another decode 2000 ms later; known text closes the screen. Any other resultType
     * closes the screen at once. The event below is posted in every one of these non-null cases.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            beepManager.playBeepSoundAndVibrate();
            String keyword = result.getText();
            Logger2.debug("BarcodeCallback keyword = " + keyword);

            if (keyword != null) {
                if (resultType == 0) {
                    if (RamStatic.isKnownAuthCode(keyword)) {
                        getActivity().onBackPressed();
                    } else {
                        scheduleScan(2000);
                    }
                } else {
                    getActivity().onBackPressed();
                }

                if (depositType == 1 || depositType == 2) {
                    SearchEvent event = new SearchEvent();
                    event.setKeyWord(keyword);
                    event.setType(depositType);
                    BusProvider.getInstance().post(event);

                } else {
                    InputEvent event = new InputEvent();
                    event.setType(7);
                    event.setData(keyword);
                    event.setResultType(resultType);
                    BusProvider.getInstance().post(event);
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> list) {

        }
    };

    /**
     * The handler holds the fragment only weakly, so a message still waiting after the fragment is
     * gone returns at once. Message 98765 restarts decoding only while the fragment is added,
     * visible and has a bound barcodeView.
     */
    protected class WeakHandler extends Handler {
        protected final WeakReference<BaseFragment> fragmentRef;

        public WeakHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case 98765:
                    if (QrCodeFragment.this.isAdded() && isVisible() && barcodeView != null) {
                        barcodeView.decodeContinuous(barcodeCallback);
                    }
                    break;
            }
        }
    }

    /**
     * The switch button and its divider are shown only when the device has two or more cameras.
     * The null check covers a callback that arrives when the views are not bound.
     */
    private void setChangeCameraVisible(int count) {
        if (changeCameraIb == null) {
            return;
        }

        if (count > 1) {
            changeCameraIb.setVisibility(View.VISIBLE);
            changeCameraDv.setVisibility(View.VISIBLE);
        } else {
            changeCameraIb.setVisibility(View.GONE);
            changeCameraDv.setVisibility(View.GONE);
        }
    }

    /**
     * The preview is paused before the new settings are applied, and resume then opens the camera
     * they request.
     */
    private void switchCamera() {
        CameraSettings settings = barcodeView.getBarcodeView().getCameraSettings();
        if (barcodeView.getBarcodeView().isPreviewActive()) {
            barcodeView.pause();
        }

        int cameraId = settings.getRequestedCameraId();
        Logger2.debug("switchCamera settings.getRequestedCameraId() = " + cameraId);

        // The id flips between 0 and 1: 0 becomes 1, and any other id, such as 1, becomes 0.
        if (cameraId == 0) {
            settings.setRequestedCameraId(1);
        } else {
            settings.setRequestedCameraId(0);
        }

        if (ClickGuard.isContinuousFocusDevice()) {
            settings.setAutoFocusEnabled(true);
            settings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        }

        barcodeView.getBarcodeView().setCameraSettings(settings);
        barcodeView.resume();
    }

    /**
     * Each call queues its own message, so two calls run decodeContinuous twice. Before
     * onCreateView has created the handler, the call is ignored.
     */
    public void scheduleScan(int delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(98765, delay);
        }
    }

    @OnClick({R.id.close_ib, R.id.flash_ib, R.id.change_camera_ib, R.id.search_ib})
    public void onClick(View v) {
        switch (v.getId()) {
            // The close listener is told before the screen leaves.
            case R.id.close_ib:
                if (closeListener != null) {
                    closeListener.onClose();
                }
                getActivity().onBackPressed();
                break;

            case R.id.flash_ib:
                // The button's selected state follows flashOn, so its look matches the torch.
                if (flashOn) {
                    barcodeView.setTorchOff();
                    flashOn = false;
                    flashIb.setSelected(false);
                } else {
                    barcodeView.setTorchOn();
                    flashOn = true;
                    flashIb.setSelected(true);
                }
                break;

            case R.id.change_camera_ib:
                switchCamera();
                break;

            // In deposit mode search just closes the scanner. Inside a MainSellFragment it opens
            // that fragment's search; elsewhere it shows a not-supported message.
            case R.id.search_ib:
                if (depositType == 1 || depositType == 2) {
                    getActivity().onBackPressed();
                } else if (getParentFragment() != null && (getParentFragment() instanceof MainSellFragment)) {
                    ((MainSellFragment) getParentFragment()).openSearch(true);
                } else {
                    showToastRes(R.string.not_support_operation);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_qrcode, container, false);
        ButterKnife.bind(this, rootView);
        // The bus is registered so that onProductSelected can receive events.
        registerBus();

        beepManager = new BeepManager(getActivity());

        // Both values default to 0. The single-argument newInstance leaves depositType at 0, which
        // gives InputEvent results.
        resultType = getArguments().getInt("resultType", 0);
        depositType = getArguments().getInt("depositType", 0);

        // 收银界面不能搜索的情况
        if (resultType == 1 || resultType == 3 || resultType == 4 || resultType == 5 || resultType == 6
                || resultType == 2 || resultType == 10 || resultType == 9 || resultType == 11 || resultType == 13) {
            searchIb.setVisibility(View.GONE);
            searchDv.setVisibility(View.GONE);
        }

        // Deposit mode shows a dimmed backdrop behind a white scan panel inset by the margin on
        // both sides. The layout params are changed in place before the first layout.
        if (depositType == 1 || depositType == 2) {
            contentLl.setBackgroundResource(R.color.dim_bg);
            qrLL.setBackgroundResource(R.color.white);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) qrLL.getLayoutParams();
            int margin = getDimenPx(R.dimen.customer_deposit_search_margin);
            layoutParams.setMargins(margin, 0, margin, 0);
        }

        handler = new WeakHandler(this);

        if (ClickGuard.hasFlash()) {
            flashIb.setVisibility(View.VISIBLE);
            flashDv.setVisibility(View.VISIBLE);
        } else {
            flashIb.setVisibility(View.GONE);
            flashDv.setVisibility(View.GONE);
        }

        // The camera count comes back through a callback, which updates the switch button once it
        // arrives.
        ClickGuard.queryCameraCount(count -> {
            setChangeCameraVisible(count);
        });

        barcodeView.setTorchListener(this);
        // Decoding starts here, once when the view is created. Later passes come only from
        // scheduleScan.
        barcodeView.decodeContinuous(barcodeCallback);

        captureManager = new CaptureManager(getActivity(), barcodeView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // captureManager is created in onCreateView, so these lifecycle calls expect the view to
        // have been created first.
        captureManager.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }

    public static interface OnCloseListener {
        void onClose();
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * After a product is chosen elsewhere, scanning is restarted 500 ms later.
     */
    @Subscribe
    public void onProductSelected(ProductSelectedEvent event) {
        scheduleScan(500);
    }
}
