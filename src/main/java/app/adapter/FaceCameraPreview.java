/*
 * Runs a legacy Android camera preview and turns its frames into face recognition attempts.
 * startPreview2 opens one camera, picks the preview size closest to the FaceController target
 * ratio, and installs a throttled frame callback. The callback hands frames to a bounded executor,
 * which runs either the offline engine or ML Kit with a size and centering check and a crop sent
 * to FaceController.searchFaces. The detecting flag, countFail and sessionId are shared across
 * these threads: detecting lets one frame be in flight at a time, and countFail ends a session
 * once it reaches DETECT_PHOTO_CNT. surfaceCreated must supply the holder before startPreview2,
 * and stopPreview releases the camera.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.ApiCallback;
import app.log.AppLogger;
import app.valririo.ui.FaceDetectorHolder;
import app.ui.ResourceUtil;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.pospalface.bean.Location;
import com.pospalface.bean.request.FaceRecognize;

import config.AppSettings;
import face.FaceRecognizeListener;
import log.Logger2;
import app.net.ExecutorPools;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 人脸识别 相机 + 业务
 */
public class FaceCameraPreview implements FaceCapturer, SurfaceHolder.Callback {

    /**
     * Used as the log tag and, joined with sessionId, as the key passed to searchFaces.
     */
    public static final String TAG = "b2";

    public static String extra;

    /**
     * Chosen in startPreview2 and used as the frame size by both detectors and cropFace;
     * stopPreview does not clear it, so a later search starts from the previous choice.
     */
    private Camera.Size previewSize = null;
    /**
     * Used only to test whether the exact target size is offered.
     */
    private Camera.Size targetSize;
    private SurfaceHolder surfaceHolder = null;
    // 相机实例化
    private Camera camera;

    // 操作标识
    private String sessionId;

    /**
     * Told through onDetectionFinished when attempts run out, or at once when DETECT_PHOTO_CNT is
     * 0.
     */
    private Listener listener;
    /**
     * 人脸中心需位于画面四边各 1/GRID_DIVISOR 之内的中间区域
     */
    public static int GRID_DIVISOR = 5;

    // 正在检除中
    private boolean detecting = false;
    /**
     * Time of the last sampled frame; frames closer than 150 ms to it are ignored.
     */
    private long lastFrameTime = 0L;

    /**
     * Keeps the "no face" toast from repeating until a face is found or another failure is shown.
     */
    private boolean isNoFace = false;
    /**
     * Failed recognitions in the current session, compared against DETECT_PHOTO_CNT.
     */
    private int countFail = 0;

    /**
     * Overwrites the shared static target size, so every later ratio calculation and crop mapping
     * works in 1280x720.
     */
    public FaceCameraPreview() {
        FaceController.TARGET_WIDTH = 1280;
        FaceController.TARGET_HEIGHT = 720;
    }

    @Override
    public void startDetection(boolean autoSearch) {
        // Starts a new session; clearing detecting lets the next sampled frame be dispatched.
        this.countFail = 0;
        sessionId = System.currentTimeMillis() + "";
        detecting = false;
        // With autoSearch off and zero allowed attempts, the gate is closed so no frame is
        // processed, and the listener is told immediately.
        if (!autoSearch && FaceController.DETECT_PHOTO_CNT == 0) {
            detecting = true;
            if (listener != null) {
                listener.onDetectionFinished();
            }
        }
    }

    @Override
    public void init() {
        //do nothing
    }

    @Override
    public void startPreview2() {
        Logger2.debug(TAG, "startPreview");

        // region init param
        countFail = 0;

        // A non-null session id makes getStatus report 2 until stopPreview clears it.
        sessionId = System.currentTimeMillis() + "";

        // Zero attempts keeps detecting true, so the frame callback never dispatches any work.
        if (FaceController.DETECT_PHOTO_CNT == 0) {
            detecting = true;
            if (listener != null) {
                listener.onDetectionFinished();
            }
        } else {
            detecting = false;
        }
        // endregion

        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int number = Camera.getNumberOfCameras();
            Logger2.info("numberOfCameras...." + number);
            // The first camera that passes the filter and opens is configured, and the method
            // returns; if none qualifies, nothing is opened and nothing is reported.
            for (int i = 0; i < number; i++) {
                Camera.getCameraInfo(i, cameraInfo);

                // 相机数量不止1个时, 跳过不需要的摄像头
                if (number != 1 && isUnwantedCamera(cameraInfo)) {
                    continue;
                }

                camera = Camera.open(i);
                if (camera == null) {
                    continue;
                }
                targetSize = camera.new Size(FaceController.TARGET_WIDTH, FaceController.TARGET_HEIGHT);
                Camera.Parameters parameters = camera.getParameters();
                // region 获取尽可能接近的尺寸
                List<Camera.Size> supportedPictureSizes = parameters.getSupportedPreviewSizes();
                // Candidates come from the supported preview sizes. The result is also applied as
                // the picture size when the picture list contains it.
                if (supportedPictureSizes.contains(targetSize)) {
                    previewSize = targetSize;
                } else {// 接近
                    // Ratio times 100 in integer math: 1280*100/720 = 177, so 1920x1080 also
                    // scores 177 and 1024x768 scores 133.
                    int targetZoom = FaceController.TARGET_WIDTH * 100 / FaceController.TARGET_HEIGHT;
                    for (Camera.Size supportedPictureSize : supportedPictureSizes) {
                        if (previewSize == null) {
                            previewSize = supportedPictureSize;
                            continue;
                        }

                        // 1.1 优先近似比例
                        int currentDif = Math.abs(supportedPictureSize.width * 100 / supportedPictureSize.height - targetZoom);
                        int preDif = Math.abs(previewSize.width * 100 / previewSize.height - targetZoom);
                        // A negative diff means the candidate's ratio is nearer; e.g. current
                        // 1024x768 (off by 44) against 1920x1080 (off by 0) gives -44, so
                        // 1920x1080 takes over.
                        int diff = currentDif - preDif;

                        if (diff < 0) {
                            previewSize = supportedPictureSize;
                            continue;
                        }

                        if (diff != 0) {
                            continue;
                        }

                        // 1.2 比例相同, 再看大小
                        int currentLengthDif = Math.abs(supportedPictureSize.width - FaceController.TARGET_WIDTH);
                        int preLengthDif = Math.abs(previewSize.width - FaceController.TARGET_WIDTH);
                        // With equal ratio error, the width nearer 1280 wins: 960x540 (320 off)
                        // beats 1920x1080 (640 off).
                        int lenDiff = currentLengthDif - preLengthDif;

                        if (lenDiff < 0) {
                            previewSize = supportedPictureSize;
                            continue;
                        }

                        if (lenDiff != 0) {
                            continue;
                        }

                        // On a full tie, e.g. 1120x630 and 1440x810 both 160 from 1280, the larger
                        // width is kept.
                        if (supportedPictureSize.width > previewSize.width) {
                            previewSize = supportedPictureSize;
                        }
                    }
                }
                // endregion

                Logger2.info("nearSize = " + previewSize.width + "X" + previewSize.height);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                // The picture size is set only when the exact size is listed, because
                // setParameters rejects unsupported values.
                if (parameters.getSupportedPictureSizes().contains(previewSize)) {
                    parameters.setPictureSize(previewSize.width, previewSize.height);
                }
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                //set auto
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Autofocus is requested only where supported; otherwise the default mode stays.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

                parameters.setRecordingHint(true);

                camera.setParameters(parameters);

                //set预览方向
                camera.setPreviewDisplay(surfaceHolder);
                // Rotation 0 keeps frame coordinates unrotated, matching the rotation 0 given to
                // InputImage and the crop mapping.
                int dir = 0;

                camera.setDisplayOrientation(dir);

                //使用预览回调处理图像文件
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(final byte[] data, final Camera camera) {
                        long cur = System.currentTimeMillis();
                        // Throttle: at most one frame is considered per 150 ms.
                        if (cur - lastFrameTime > 150) {
                            // Closing the gate before submitting makes later frames skip until a
                            // detector path reopens it.
                            if (!detecting) {
                                detecting = true;
                                ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // region face search
                                        if (FaceController.isValririoOfflineFace()) {
                                            // The offline engine receives raw frame bytes with the
                                            // chosen preview dimensions.
                                            detectWithValririo(data, previewSize.width, previewSize.height);
                                        } else {
                                            detectWithMlKit(data, camera);
                                        }
                                        //endregion
                                    }
                                });
                            }
                            // Updated even when a frame is skipped as busy, so the 150 ms window
                            // restarts from every sampled frame.
                            lastFrameTime = System.currentTimeMillis();
                        }

                    }
                });
                //显示预览
                camera.startPreview();
                // Stops the camera loop after the first camera starts previewing.
                return;
            }
        } catch (Exception e) {
            // Failures from opening, configuring or attaching the preview are shown as a toast and
            // logged instead of propagating.
            String msg = "人脸摄像头异常：" + e.toString();
            BusProvider.getInstance().post(new ToastEvent(msg));
            AppLogger.getInstance().logMessage(TAG + msg);
            e.printStackTrace();
        }
    }

    /**
     * Shares the instance lock with stopPreview, so camera release and detector setup do not
     * interleave.
     */
    private synchronized void detectWithMlKit(final byte[] data, final Camera camera) {
        // Without a frame or camera there is nothing to analyse; reopening the gate lets the next
        // frame try.
        if (data ==null || camera==null){
            detecting = false;
            return;
        }
        // face detect
        InputImage image = InputImage.fromByteArray(data, previewSize.width, previewSize.height, 0, InputImage.IMAGE_FORMAT_NV21);
        // Frames are passed as NV21 at the preview size with rotation 0.
        FaceDetectorHolder.detectFaces(image, new OnSuccessListener<List<Face>>() {
            @Override
            public void onSuccess(@NonNull List<Face> faces) {
                // Only the first face in the list is considered.
                if (ListUtil.isNotEmpty(faces)) {// 人脸有效
                    isNoFace = false;
                    Face face = faces.get(0);
                    String tag = TAG;
                    Logger2.debug(tag, "Face:" + face.toString());

                    //位置，大小。
                    Rect bounds = face.getBoundingBox();
                    // Width check: the box must be at least previewSize.width times
                    // THRESHOLD_CAPTURE_WIDTH_DIV wide, otherwise the user is asked to come
                    // closer.
                    if (bounds.width() < previewSize.width * FaceController.THRESHOLD_CAPTURE_WIDTH_DIV) {
                        Logger2.debug(tag, "Face TOO SMALL!");
                        BusProvider.getInstance().post(new ToastEvent(8, ManagerApp.getInstance().getString(R.string.come_closer)));
                    } else {
                        // region 确定脸部在屏幕中央
                        int midW = bounds.centerX();
                        int midH = bounds.centerY();
                        // With GRID_DIVISOR 5 at 1280x720, the face centre must lie strictly
                        // between x 256 and 1024 and y 144 and 576.
                        if (midW <= previewSize.width / GRID_DIVISOR
                                || midW >= previewSize.width * (GRID_DIVISOR - 1) / GRID_DIVISOR
                                || midH <= previewSize.height / GRID_DIVISOR
                                || midH >= previewSize.height * (GRID_DIVISOR - 1) / GRID_DIVISOR) {
                            BusProvider.getInstance().post(new ToastEvent(8, ManagerApp.getInstance().getString(R.string.a_little_in_the_middle)));
                            Logger2.debug(tag, "Face POSITION ERROR!");
                        } else {
                            // endregion
                            Logger2.debug(tag, "Face DETECTING!");
                            ToastEvent event = new ToastEvent(8, ManagerApp.getInstance().getString(R.string.face_identifying));
                            BusProvider.getInstance().post(event);
                            // face compare
                            Bitmap bitmap = cropFace(data, camera, bounds);

                            // The gate stays closed while this search is pending; its callbacks
                            // decide whether another frame may be tried.
                            FaceController.searchFaces(tag + sessionId, bitmap, new ApiCallback() {
                                @Override
                                public void success(ApiRespondData data) {
                                    // A match ends the session: stopPreview releases the camera
                                    // and clears sessionId, and the empty toast clears the prompt.
                                    stopPreview();
                                    BusProvider.getInstance().post(new ToastEvent(8, ""));
                                }

                                @Override
                                public void error(ApiRespondData data) {
                                    Logger2.info("识别失败111");
                                    BusProvider.getInstance().post(new ToastEvent(8, ""));
                                    // retry
                                    detecting = false;

                                    // Each failed search uses one attempt; reaching
                                    // DETECT_PHOTO_CNT keeps the gate closed and notifies the
                                    // listener.
                                    countFail++;
                                    if (countFail >= FaceController.DETECT_PHOTO_CNT) {
                                        detecting = true;
                                        if (listener != null) {
                                            listener.onDetectionFinished();
                                        }
                                    }
                                }
                            });
                            // Skips the gate reset below, since the search callbacks handle it.
                            return;
                        }
                    }
                } else if (!isNoFace) {// 防止太频繁
                    // Only the first consecutive empty result shows the toast.
                    isNoFace = true;
                    BusProvider.getInstance().post(new ToastEvent(8, ManagerApp.getInstance().getString(R.string.no_face)));
                }
                // Every outcome other than a started search reopens the gate for the next frame.
                detecting = false;
            }
        }, new OnFailureListener() {//Google face detect可能在部分cpu上不兼容而无法初始化
            @Override
            public void onFailure(@NonNull Exception e) {
                String toastString = e.toString();
                // The failure toast is limited to one per 5000 ms under its own ClickGuard key.
                if (!ClickGuard.isFastClick("GoogleFaceDetect.onFailure", 5000)) {
                    if (toastString != null) {
                        // The known init failure text is replaced with a readable Chinese message
                        // saying the CPU architecture is unsupported.
                        if (toastString.contains("Failed to init thick face detector")) {
                            toastString = "当前设备cpu架构不支持人脸识别";
                        }
                        BusProvider.getInstance().post(new ToastEvent(toastString));
                    }
                }
                detecting = false;
            }
        });
    }

    /**
     * The engine answers through onRecognized with results, or through onIdentifyResult with a
     * failure message.
     */
    private void detectWithValririo(final byte[] data, int width, int height) {
        if (data!=null)
            ValririoOfflineFaceApi.INSTANCE.detect(data, width, height, new FaceRecognizeListener() {
                @Override
                public void onRecognized(@NonNull FaceRecognize faceRecognize) {
                    // startTime is set when the listener object is created, so this measures from
                    // the detect call to the result.
                    Logger2.info(TAG + "detectFacePospal总耗时：" + (System.currentTimeMillis() - startTime));
                    if (ListUtil.isNotEmpty(faceRecognize.getFaceList())) {
                        String faceId = "0";
                        com.pospalface.bean.Face targetFace = faceRecognize.getFaceList().get(0);
                        AppLogger.getInstance().logMessage("face(" + targetFace.faceID + "," + targetFace.score + ")");
                        // A score below DEFAULT_THRESHOLD counts as a failed attempt; otherwise
                        // the faceID is posted as a type 8 InputEvent and the preview is stopped.
                        if (targetFace.score < FaceController.DEFAULT_THRESHOLD) {
                            handleFailure(false, "");
                        } else {
                            faceId = targetFace.faceID;
                            InputEvent event = new InputEvent();
                            event.setType(8);
                            event.setData(targetFace.faceID);
                            BusProvider.getInstance().post(event);

                            isNoFace = false;

                            stopPreview();
                            BusProvider.getInstance().post(new ToastEvent(8, ""));
                        }
                        // The crop is recorded for both outcomes, with faceId "0" when the score
                        // was too low.
                        Location location = faceRecognize.getLocationList().get(0);
                        Bitmap croppedBitmap = ValririoOfflineFaceApi.INSTANCE.getCutBitmap(location, faceRecognize.getBitmap(), true);
                        FaceController.addCustomerImageRecognition(croppedBitmap, faceId);
                    } else {
                        handleFailure(false, "");
                    }
                }

                // Initialised together with the listener instance.
                private long startTime = System.currentTimeMillis();

                @Override
                public void onIdentifyResult(boolean skipFailCount, @Nullable String msg) {
                    handleFailure(skipFailCount, msg);
                }
            });
        else detecting = false;
    }

    /**
     * Shared failure handling for the offline path; it ends by reopening the gate unless attempts
     * are exhausted.
     */
    private void handleFailure(boolean skipFailCount, String msg) {
        // Turns null into "" so the comparison below is safe.
        if (TextUtils.isEmpty(msg)){
            msg = "";
        }
        // The no-face message is shown once per streak and uses no attempt.
        if (ResourceUtil.getStringRes(R.string.no_face).equals(msg)) {// 防止太频繁,显示提示

            if (!isNoFace) {
                isNoFace = true;
                BusProvider.getInstance().post(new ToastEvent(8, msg));
            }
        } else {// 失败
            ToastEvent event = new ToastEvent(8, msg);
            BusProvider.getInstance().post(event);

            isNoFace = false;
            // skipFailCount lets the engine report a failure without using an attempt.
            if (!skipFailCount) {
                countFail++;
            }

            if (countFail >= FaceController.DETECT_PHOTO_CNT) {
                detecting = true;
                if (listener != null) {
                    listener.onDetectionFinished();
                }
                // Returning leaves detecting true, so no more frames are processed in this
                // session.
                return;
            }
        }
        // 短暂停顿后再继续识别
        SystemClock.sleep(200);

        // The 200 ms sleep above delays reopening the gate so a new attempt does not start
        // immediately.
        detecting = false;
    }

    /**
     * Expands the face box, clips it to the frame and returns the region as a JPEG-decoded bitmap,
     * or null if any step throws.
     */
    public Bitmap cropFace(byte[] data, Camera camera, Rect originalRect) {// 裁剪图
        Logger2.info("originalRect = " + originalRect);
        ByteArrayOutputStream stream = null;
        Bitmap ret = null;

        try {
            // YuvImage needs the real frame size from the camera, which startPreview2 set to
            // previewSize.
            Camera.Size size = camera.getParameters().getPreviewSize();
            YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
            Logger2.info("yuvImage = " + size.width + " " + size.height);
            stream = new ByteArrayOutputStream();
            // The detected box is in preview coordinates, so it is first mapped to TARGET coordinates.
            originalRect.set(
                    originalRect.left * FaceController.TARGET_WIDTH / previewSize.width,
                    originalRect.top * FaceController.TARGET_HEIGHT / previewSize.height,
                    originalRect.right * FaceController.TARGET_WIDTH / previewSize.width,
                    originalRect.bottom * FaceController.TARGET_HEIGHT / previewSize.height
            );
            // Negative insets grow the box by a third of its size on each side: a 300x300 box
            // becomes 500x500 before clamping.
            originalRect.inset(-originalRect.width() / 3, -originalRect.height() / 3);
            // The four clamps keep the expanded box inside the target frame.
            if (originalRect.left < 0) {
                originalRect.left = 0;
            }
            if (originalRect.right > FaceController.TARGET_WIDTH) {
                originalRect.right = FaceController.TARGET_WIDTH;
            }
            if (originalRect.top < 0) {
                originalRect.top = 0;
            }
            if (originalRect.bottom > FaceController.TARGET_HEIGHT) {
                originalRect.bottom = FaceController.TARGET_HEIGHT;
            }
            Logger2.info("cutRect = " + originalRect);
            // Maps back to preview coordinates; for a 1920x1080 preview, left 960 becomes 640 in
            // target space and returns to 960.
            originalRect.set(
                    originalRect.left * previewSize.width / FaceController.TARGET_WIDTH,
                    originalRect.top * previewSize.height / FaceController.TARGET_HEIGHT,
                    originalRect.right * previewSize.width / FaceController.TARGET_WIDTH,
                    originalRect.bottom * previewSize.height / FaceController.TARGET_HEIGHT
            );
            // Only the clipped region is encoded, at quality 80.
            image.compressToJpeg(originalRect, 80, stream);
            ret = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return ret;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.info("surfaceChanged");
        // Reapplies JPEG picture format at quality 100 and keeps the current preview size, setting
        // the picture size only when it is supported.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(PixelFormat.JPEG); // 图片格式

            parameters.setJpegQuality(100);
            int currentHeight = parameters.getPreviewSize().height;
            int currentWidth = parameters.getPreviewSize().width;
            parameters.setPreviewSize(currentWidth, currentHeight); // 预览尺寸
            if (parameters.getSupportedPictureSizes().contains(parameters.getPreviewSize())) {
                parameters.setPictureSize(currentWidth, currentHeight); // 设置照片尺寸
            }
            camera.setParameters(parameters);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger2.info("surfaceCreated");
        // Stored for setPreviewDisplay, so this must run before startPreview2.
        this.surfaceHolder = surfaceHolder;
        // Bus registration lasts until surfaceDestroyed unregisters it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger2.info("surfaceDestroyed");
        // Releases the camera before the surface goes away.
        stopPreview();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void release() {
        stopPreview();
    }

    /**
     * Removes the frame callback before stopping and releasing, so no more frames arrive. Nulling
     * camera makes later calls skip this block. Clearing sessionId makes getStatus return 1, and
     * detecting is reopened.
     */
    public synchronized void stopPreview() {
        Logger2.debug(TAG, "stopPreview");
        if (camera != null) {
            try {
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.setPreviewCallback(null);
            //停止预览
            camera.stopPreview();
            //释放相机资源
            camera.release();
            camera = null;
        }

        sessionId = null;

        detecting = false;
    }


    /**
     * XOR with the setting: when CUSTOMER_NEED_FACE is true only the front camera is kept, and
     * when false only non-front cameras are.
     */
    private boolean isUnwantedCamera(Camera.CameraInfo info) {
        boolean isFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        return AppSettings.CUSTOMER_NEED_FACE ^ isFront;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getStatus() {
        // 2 while a session is running, 1 after stopPreview or before any start.
        return sessionId != null ? 2 : 1;
    }
}
