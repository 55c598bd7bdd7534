/*
 * Opens one hardware camera with the legacy android.hardware.Camera API, shows its preview on a
 * surface and saves one JPEG shot to a file path. surfaceCreated stores the holder that
 * startPreview later hands to the camera, and surfaceDestroyed stops the camera. startPreview
 * chooses pictureSize, which surfaceChanged reapplies at top JPEG quality. takePhoto is
 * asynchronous: the camera delivers the bytes to a callback, which saves them and then notifies
 * the PhotoTakenListener. The instance also registers with the event bus for the lifetime of the
 * surface.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm.camera;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.ImagePathUtil;

import java.io.IOException;
import java.util.List;

import flags.AppFlags;
import log.Logger2;

public class CameraPreview implements SurfaceHolder.Callback {
    public static final String TAG = "a";

    /**
     * Null until startPreview opens a camera and again after stopPreview; takePhoto,
     * surfaceChanged and stopPreview all check it before use.
     */
    private Camera camera;
    /**
     * Stored by surfaceCreated and passed to setPreviewDisplay, so preview needs the surface to
     * exist first.
     */
    private SurfaceHolder holder = null;
    /**
     * Never reset by stopPreview, so on a later startPreview the fallback search starts from the
     * previous choice instead of the first listed size.
     */
    private Camera.Size pictureSize = null;

    private Camera.Size idealSize;

    private PhotoTakenListener photoListener;

    /**
     * Returns true only when a camera was opened and its preview started. Any exception is printed
     * and gives false. It opens at most one camera: the loop breaks after the first success, and a
     * null from Camera.open moves on to the next index.
     */
    public boolean startPreview() {
        Logger2.debug(TAG, "startPreview");
        boolean flag = false;
        try {
            int cameraCount;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras();//获取摄像头个数
            Logger2.debug("numberOfCameras...." + cameraCount);

            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);//获取摄像头信息
                // With only one camera, its facing is ignored. With several, shouldSkipCamera
                // keeps only the one that matches the configured facing.
                if (cameraCount != 1) {
                    if (shouldSkipCamera(cameraInfo)) {
                        continue;
                    }
                }
                camera = Camera.open(i);//打开当前选中的摄像头
                if (camera != null) {
                    //默认尺寸 1920×1080
                    idealSize = camera.new Size(1920, 1080);

                    Camera.Parameters parameters = camera.getParameters();//获取camera的parameter
                    List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
                    if (sizeList.contains(idealSize)) {
                        pictureSize = idealSize;
                    } else {
                        // Picks the size whose aspect ratio is nearest to 16:9. Ties go to the
                        // width nearest 1920, then to the larger width. For example, 1280x960
                        // gives |133-177| = 44 and 1280x720 gives 0, so 1280x720 wins. Then
                        // 2560x1440 also gives 0 and its width is also 640 from 1920, so the
                        // larger 2560x1440 is kept.
                        for (Camera.Size size : sizeList) {
                            //还没有候选尺寸
                            if (pictureSize == null) {
                                // The first listed size becomes the starting candidate that later
                                // sizes must beat.
                                pictureSize = size;
                                continue;
                            }
                            //1080p 优先
                            int targetIndex = Math.abs(size.width * 100 / size.height - 177); //与1920*1080 比较
                            int defaultIndex = Math.abs(pictureSize.width * 100 / pictureSize.height - 177);
                            int diff = targetIndex - defaultIndex;

                            if (diff < 0) {
                                pictureSize = size;
                                continue;
                            }
                            if (diff == 0) {
                                targetIndex = Math.abs(size.width - idealSize.width);
                                defaultIndex = Math.abs(pictureSize.width - idealSize.width);
                                diff = targetIndex - defaultIndex;
                                if (diff < 0) {
                                    pictureSize = size;
                                    continue;
                                }
                                if (diff == 0) {
                                    if (size.width > pictureSize.width) {
                                        pictureSize = size;
                                    }
                                }
                            }

                        }
                    }
                    // If the supported list is empty on a first call, pictureSize is still null
                    // here. The dereference then throws and startPreview returns false through the
                    // catch.
                    Logger2.debug("nearSize = " + pictureSize.width + "X" + pictureSize.height);
                    // Preview uses the picture size when it is a supported preview size, so the
                    // saved photo matches what is shown.
                    if (parameters.getSupportedPreviewSizes().contains(pictureSize)) {
                        parameters.setPreviewSize(pictureSize.width, pictureSize.height);//预览图像尺寸
                    }
                    // Otherwise the preview keeps the camera's default size while photos use
                    // pictureSize.
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);//拍照图片尺寸
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    /**
                     * 在这里可以进行系列设置 ：旋转角度，对焦方式，白平衡（自动白平衡），场景（风景等），闪光灯，wb白平衡，ISO等等
                     *
                     */
                    List<String> modeList = parameters.getSupportedFocusModes();
                    // Auto focus is set only where supported; otherwise the device's default focus
                    // mode stays.
                    if (modeList.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }


                    parameters.setRecordingHint(true);
                    camera.setParameters(parameters);//设置camera参数
                    camera.setPreviewDisplay(holder);//设置显示的view
                    camera.setDisplayOrientation(0);//默认是横向的
                    camera.startPreview();//开始预览
                    // Success is recorded only after startPreview returns without throwing.
                    flag = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Does nothing when no camera is open, so it can run from both surfaceDestroyed and the
     * activity's onPause. It detaches the display and callback, stops, releases, then nulls the
     * field so other methods skip the camera.
     */
    public void stopPreview() {
        Logger2.debug(TAG, "stopPreview");

        if (camera != null) {
            try {
                // The IOException is caught here so that stopping and releasing still happen.
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns at once. The save happens later in the JPEG callback (the shutter and raw callbacks
     * are null). Nothing happens when no camera is open.
     */
    public void takePhoto(final String path) {
        Logger2.debug("takePhoto");

        if (camera != null) {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    try {
                        ImagePathUtil.saveBitmap(ImagePathUtil.decodeBitmap(bytes), path);
                        // The listener runs only if decoding and saving both return without
                        // throwing. On failure the exception is printed and no one is notified.
                        if (photoListener != null) {
                            photoListener.onPhotoTaken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reads back the preview size the camera already uses and sets it unchanged. It also sets JPEG
     * format and quality 100, and reapplies pictureSize.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Logger2.debug("surfaceChanged");

        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setPictureFormat(PixelFormat.JPEG);
            // Reapplies the chosen preview and picture sizes at maximum JPEG quality.
            params.setJpegQuality(100);
            final int previewHeight = params.getPreviewSize().height;
            final int previewWidth = params.getPreviewSize().width;
            params.setPreviewSize(previewWidth, previewHeight);
            params.setPictureSize(pictureSize.width, pictureSize.height);
            camera.setParameters(params);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger2.debug("surfaceCreated");
        // Kept for startPreview; the camera is not opened here.
        holder = surfaceHolder;
        BusProvider.getInstance().register(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger2.debug("surfaceDestroyed");
        // Releases the camera before the surface it draws on goes away.
        stopPreview();
        BusProvider.getInstance().unregister(this);
    }

    // 有多个摄像头时，跳过朝向与配置不符的摄像头
    private boolean shouldSkipCamera(Camera.CameraInfo cameraInfo) {
        boolean isFront = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // XOR is true when facing and flag disagree. For example, useFrontCamera true with a back
        // camera gives true^false = true (skip), and with a front camera gives false (use it).
        return AppFlags.useFrontCamera ^ isFront;
    }

    /**
     * Optional: takePhoto checks for null before calling it.
     */
    public void setPhotoListener(PhotoTakenListener photoListener) {
        this.photoListener = photoListener;
    }

    public interface PhotoTakenListener {
        /**
         * Called once for each photo that was saved successfully.
         */
        void onPhotoTaken();
    }
}
