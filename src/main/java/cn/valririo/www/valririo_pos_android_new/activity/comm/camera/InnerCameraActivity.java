/*
 * Full-screen screen that shows a camera preview in a SurfaceView and takes one photo. The photo
 * is saved to the "path" intent extra, and the screen finishes with RESULT_OK once saving
 * succeeds. CameraPreview gets the surface callbacks. Preview starts 500 ms after each resume and
 * stops on pause. A flag gates the shutter: it is set when preview starts and cleared by each tap.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import log.Logger2;

public class InnerCameraActivity extends BaseActivity {
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.take_picture)
    ImageButton takePicture;

    /**
     * True once preview has started and cleared on each shot, so each preview allows one takePhoto
     * request.
     */
    private boolean photoTaken = false;
    /**
     * Null if the caller sent no "path" extra; passed unchanged to takePhoto.
     */
    private String path;

    private CameraPreview cameraPreview;

    private final Runnable startPreviewTask = new Runnable() {
        @Override
        public void run() {
            // If starting fails, the flag stays false and the shutter button does nothing.
            if (cameraPreview.startPreview()) {
                photoTaken = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen = true;
        setContentView(R.layout.activity_inner_camera);
        ButterKnife.bind(this);

        path = getIntent().getStringExtra("path");

        // 初始化SurfaceView，准备显示预览画面
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cameraPreview = new CameraPreview();
        // Surface callbacks go to CameraPreview, which stores the holder that startPreview needs.
        holder.addCallback(cameraPreview);

        /**
         * 照片被拍摄
         */
        cameraPreview.setPhotoListener(new CameraPreview.PhotoTakenListener() {
            @Override
            public void onPhotoTaken() {
                Logger2.debug("onPhotoToken");
                photoTaken = true;
                // The result carries no data; the caller finds the image at the path it supplied.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled by goBack and consumed, so the default back behaviour does not run.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // A start still queued within the 500 ms window is removed first, so the camera cannot
        // open after the screen has paused.
        surfaceView.removeCallbacks(startPreviewTask);
        cameraPreview.stopPreview();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.postDelayed(startPreviewTask, 500);
    }


    @OnClick(R.id.take_picture)
    public void onViewClicked() {
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (photoTaken) {
            cameraPreview.takePhoto(path);
            // Cleared right after the request, so a second tap before the save callback does not
            // call takePicture again.
            photoTaken = false;
        }
    }
}
