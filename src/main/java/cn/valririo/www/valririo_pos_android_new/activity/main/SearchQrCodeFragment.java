/*
 * Camera scanning screen: each decoded code beeps, is logged and is posted on the bus as an
 * InputEvent of type 7 carrying the text and the resultType given to newInstance. With resultType
 * 0 the fragment stays open, and a FragmentHandler message restarts decoding after 2 s, or after
 * 0.5 s when a ProductSelectedEvent arrives. Any other resultType sends a back press to the host
 * activity after the first result. onCreateView must run first, because it creates the handler and
 * the beep and capture managers that rescans and lifecycle callbacks use. Flash and camera-switch
 * buttons are shown or hidden according to ClickGuard's device checks.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.journeyapps.barcodescanner.camera.CameraSettings;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import com.squareup.otto.Subscribe;

import log.Logger2;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchQrCodeFragment extends BaseFragment implements DecoratedBarcodeView.TorchListener {

    /**
     * Scanner view bound from the layout; it drives decoding, the torch and the camera that
     * switchCamera changes.
     */
    @BindView(R.id.barcodeView)
    MLCompoundBarcodeView barcodeView;
    /**
     * Created last in onCreateView; onResume, onPause and onDestroy forward to it, so those
     * callbacks need onCreateView to have run first.
     */
    private CaptureManager captureManager;
    private BeepManager beepManager;
    /**
     * Null until onCreateView, so scheduleRescan does nothing before then.
     */
    private FragmentHandler handler;

    @BindView(R.id.change_camera_dv)
    View changeCameraDv;

    @BindView(R.id.change_camera_ib)
    ImageButton changeCameraIb;

    @BindView(R.id.close_ib)
    ImageButton closeIb;

    @BindView(R.id.flash_dv)
    View flashDv;

    @BindView(R.id.flash_ib)
    ImageButton flashIb;

    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    @BindView(R.id.search_dv)
    View searchDv;

    @BindView(R.id.search_ib)
    ImageButton searchIb;

    @BindView(R.id.title_ll)
    LinearLayout titleLl;
    /**
     * Read from the arguments in onCreateView with default 0; 0 keeps scanning after each result,
     * and any other value leaves the screen after the first one.
     */
    private int resultType;
    /**
     * Tracks the torch state the flash button last set; the button's selected state mirrors it.
     */
    private boolean flashOn = false;
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Feedback plays before the null check, so a result with no text still beeps but posts
            // nothing.
            SearchQrCodeFragment.this.beepManager.playBeepSoundAndVibrate();
            String keyword = result.getText();
            Logger2.info("BarcodeCallback keyword = " + keyword);
            if (keyword != null) {
                InputEvent inputEvent = new InputEvent();
                inputEvent.setType(7);
                inputEvent.setData(keyword);
                inputEvent.setResultType(SearchQrCodeFragment.this.resultType);
                BusProvider.getInstance().post(inputEvent);
                // Example: with resultType 0, message 98765 is queued for 2000 ms, and
                // FragmentHandler then calls decodeContinuous again if the fragment is still added
                // and visible.
                if (SearchQrCodeFragment.this.resultType == 0) {
                    SearchQrCodeFragment.this.scheduleRescan(2000);
                } else {
                    SearchQrCodeFragment.this.getActivity().onBackPressed();
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> list) {
        }
    };

    /**
     * Delivers the delayed rescan message on the thread that created it, which is the thread
     * running onCreateView; it holds the fragment only through a weak reference.
     */
    protected class FragmentHandler extends Handler {
        protected final WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment baseFragment) {
            this.fragmentRef = new WeakReference<>(baseFragment);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // Drops the message once the referenced fragment has been garbage-collected.
            if (this.fragmentRef.get() == null) {
                return;
            }
            // Re-arm decoding once the delay has passed
            if (message.what == 98765 && SearchQrCodeFragment.this.isAdded() && SearchQrCodeFragment.this.isVisible() && SearchQrCodeFragment.this.barcodeView != null) {
                // Reached only for what code 98765 while the fragment is added, visible and has a
                // non-null barcodeView; other messages are ignored.
                SearchQrCodeFragment.this.barcodeView.decodeContinuous(SearchQrCodeFragment.this.barcodeCallback);
            }
        }
    }

    /**
     * The switch button is shown only when more than one camera is reported.
     * The count arrives through a callback, so the button is null-checked first.
     */
    private void updateCameraSwitchVisibility(int i) {
        ImageButton imageButton = this.changeCameraIb;
        if (imageButton != null) {
            // For example, a count of 1 hides both the button and changeCameraDv, while a count of
            // 2 shows both.
            if (i > 1) {
                imageButton.setVisibility(View.VISIBLE);
                this.changeCameraDv.setVisibility(View.VISIBLE);
            } else {
                imageButton.setVisibility(View.GONE);
                this.changeCameraDv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles between requested camera ids 0 and 1: the preview is paused if running, the id is
     * flipped (any id other than 0 becomes 0), focus is forced to continuous on devices ClickGuard
     * reports, and resume restarts the preview with the updated settings.
     */
    private void switchCamera() {
        CameraSettings cameraSettings = this.barcodeView.getBarcodeView().getCameraSettings();
        if (this.barcodeView.getBarcodeView().isPreviewActive()) {
            this.barcodeView.pause();
        }
        Logger2.info("switchCamera settings.getRequestedCameraId() = " + cameraSettings.getRequestedCameraId());
        if (cameraSettings.getRequestedCameraId() == 0) {
            cameraSettings.setRequestedCameraId(1);
        } else {
            cameraSettings.setRequestedCameraId(0);
        }
        if (ClickGuard.isContinuousFocusDevice()) {
            cameraSettings.setAutoFocusEnabled(true);
            cameraSettings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        }
        this.barcodeView.getBarcodeView().setCameraSettings(cameraSettings);
        this.barcodeView.resume();
    }

    /**
     * Stores the result type in the fragment arguments, where onCreateView reads it; the framework
     * keeps arguments when it recreates the fragment.
     */
    public static SearchQrCodeFragment newInstance(int i) {
        SearchQrCodeFragment searchQrCodeFragment = new SearchQrCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resultType", i);
        searchQrCodeFragment.setArguments(bundle);
        return searchQrCodeFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_main_search_qrcode, viewGroup, false);
        // Views are bound before any of them is touched below.
        ButterKnife.bind(this, this.rootView);
        // Subscribes this fragment to the bus so that onProductSelected receives events.
        registerBus();
        this.beepManager = new BeepManager(getActivity());
        this.resultType = getArguments().getInt("resultType", 0);
        // Created before decoding starts, so a scan result can always schedule its rescan.
        this.handler = new FragmentHandler(this);
        if (ClickGuard.hasFlash()) {
            this.flashIb.setVisibility(View.VISIBLE);
            this.flashDv.setVisibility(View.VISIBLE);
        } else {
            this.flashIb.setVisibility(View.GONE);
            this.flashDv.setVisibility(View.GONE);
        }
        ClickGuard.queryCameraCount(count -> updateCameraSwitchVisibility(count));
        // The search button and its divider are always hidden on this screen.
        this.searchIb.setVisibility(View.GONE);
        this.searchDv.setVisibility(View.GONE);
        this.barcodeView.setTorchListener(this);
        // Decoding starts here with the same callback that every rescan reuses.
        this.barcodeView.decodeContinuous(this.barcodeCallback);
        this.captureManager = new CaptureManager(getActivity(), this.barcodeView);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.captureManager.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.captureManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.captureManager.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after onCreateView, so barcodeView is already bound when it is configured.
        ClickGuard.configureScanView(this.barcodeView, 1, true);
    }

    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    /**
     * Queues message 98765 after i milliseconds; repeated calls queue several messages, and each
     * one restarts decoding.
     */
    public void scheduleRescan(int i) {
        FragmentHandler fragmentHandler = this.handler;
        if (fragmentHandler != null) {
            fragmentHandler.sendEmptyMessageDelayed(98765, i);
        }
    }

    /**
     * close_ib leaves the screen, change_camera_ib calls switchCamera and flash_ib toggles the
     * torch; search_tv is bound but has no branch, so its clicks do nothing.
     */
    @OnClick({R.id.close_ib, R.id.flash_ib, R.id.search_tv, R.id.change_camera_ib})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.change_camera_ib) {
            switchCamera();
            return;
        }
        if (id == R.id.close_ib) {
            getActivity().onBackPressed();
            return;
        }
        if (id == R.id.flash_ib) {
            if (this.flashOn) {
                this.barcodeView.setTorchOff();
                this.flashOn = false;
                this.flashIb.setSelected(false);
            } else {
                this.barcodeView.setTorchOn();
                this.flashOn = true;
                this.flashIb.setSelected(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called through the bus registration made in onCreateView; after a product is chosen,
     * decoding restarts in 500 ms.
     */
    @Subscribe
    public void onProductSelected(ProductSelectedEvent productSelectedEvent) {
        scheduleRescan(500);
    }
}
