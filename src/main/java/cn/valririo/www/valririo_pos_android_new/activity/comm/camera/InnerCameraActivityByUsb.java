/*
 * Full-screen screen that shows a USB camera in a UVCCameraTextureView and saves a photo to the
 * "path" intent extra. Preview, capture and saving are delegated to UsbFaceCapturer, whose
 * saved-photo callback finishes the screen with RESULT_OK. The preview is stopped on pause and the
 * capturer is released on destroy.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.serenegiant.usb.widget.UVCCameraTextureView;

import app.adapter.FaceCapturer;
import app.adapter.UsbFaceCapturer;
import log.Logger2;

public class InnerCameraActivityByUsb extends BaseActivity {
    @BindView(R.id.camera_view)
    UVCCameraTextureView cameraView;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.take_picture)
    ImageButton takePicture;

    private String path;
    private UsbFaceCapturer usbCapturer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen = true;
        setContentView(R.layout.activity_inner_camera_usb);
        ButterKnife.bind(this);

        path = getIntent().getStringExtra("path");
        usbCapturer = new UsbFaceCapturer(this, cameraView, true);
        // The saved path passed to onPhotoSaved is not used; the caller already knows the path it
        // supplied.
        usbCapturer.setListener(new FaceCapturer.Listener() {

            @Override
            public void onPhotoSaved(String path) {
                Logger2.debug("onPhotoToken");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onDetectionFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the view it draws into still exists.
        usbCapturer.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        usbCapturer.stopPreview();
        super.onPause();
    }


    @OnClick(R.id.take_picture)
    public void onViewClicked() {
        // Each tap issues a capture request. Apart from the binding's click debouncing, there is
        // no pending-shot flag here.
        usbCapturer.takePhoto(path);
    }
}
