/*
 * Runs face detection on frames from a USB UVC camera and reports prompts and results over the
 * event bus. initCamera hands dataCallback and cameraCallback to the UVCCameraHelper singleton,
 * and opening the camera starts the preview. Throttled frames go to a bounded executor, which runs
 * either the offline detector or ML Kit detection followed by FaceController.searchFaces on a
 * cropped face. The detecting flag allows one frame in detection at a time and is left true once
 * the session reaches FaceController.DETECT_PHOTO_CNT failures. sessionId, set by startDetection
 * or startPreview2 and cleared by stopPreview, drives getStatus.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.AppLogger;
import app.callback.ApiCallback;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.jiangdg.usbcamera.UVCCameraHelper;
import com.pospalface.bean.request.FaceRecognize;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.common.UvcCameraDataCallBack;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import app.valririo.ui.FaceDetectorHolder;
import app.net.ExecutorPools;
import face.FaceRecognizeListener;

import java.io.ByteArrayOutputStream;
import java.util.List;

import log.Logger2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class UsbFaceCapturer implements FaceCapturer, CameraViewInterface.Callback {
    public static final String logTag = "c2";
    private Activity activity;
    private boolean previewing;
    private UVCCameraHelper cameraHelper;
    private UVCCameraTextureView textureView;
    private boolean paused;
    private Listener listener;
    /**
     * A frame is taken only when not paused, when the texture view is shown, and when over 150 ms
     * have passed since the last taken frame. It is submitted only if no detection is running.
     * lastFrameTime advances for every taken frame, busy or not, so frames at 0, 100 and 200 ms
     * are taken at 0 and 200.
     */
    private UvcCameraDataCallBack dataCallback = new UvcCameraDataCallBack() {
        @Override
        public void getData(final byte[] data) {
            // 校验状态如抓拍间隔，使UVC拍摄流在到达识别程序前过滤
            if (!paused && textureView.isShown() && System.currentTimeMillis() - lastFrameTime > 150) {
                if (!detecting) {
                    // Set before submitting so frames arriving while the task waits in the queue
                    // are not submitted again.
                    detecting = true;
                    ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The frame is described with the current FaceController target size,
                            // and TARGET_WIDTH goes into the parameter named previewHeight.
                            if (FaceController.isValririoOfflineFace()) {
                                detectFaceOffline(data,
                                        FaceController.TARGET_WIDTH,
                                        FaceController.TARGET_HEIGHT);
                            } else {
                                detectFaceGoogle(data,
                                        FaceController.TARGET_WIDTH,
                                        FaceController.TARGET_HEIGHT);
                            }
                        }
                    });
                }
                lastFrameTime = System.currentTimeMillis();
            }
        }
    };
    private boolean detecting = false;
    private long lastFrameTime = 0;
    /**
     * Lets the no-face prompt show once until a face or another message resets it.
     */
    private boolean noFaceShown = false;
    /**
     * Reset by startDetection and startPreview2, and reaching FaceController.DETECT_PHOTO_CNT ends
     * the session.
     */
    private int failedAttempts = 0;
    /**
     * Keeps bus register and unregister paired across surface creation and destruction.
     */
    private boolean busRegistered = false;
    /**
     * Millisecond timestamp of the current session, appended to the tag sent to searchFaces, and
     * null when no session runs.
     */
    private String sessionId;

    public UsbFaceCapturer(Activity activity, UVCCameraTextureView textureView, boolean paused) {
        this.activity = activity;
        this.textureView = textureView;
        this.paused = paused;
        textureView.setCallback(this);
        initCamera();
    }

    /**
     * Encodes the cutRect region of the YUV frame as JPEG at quality 80 into baos, then decodes
     * those bytes into a bitmap.
     */
    private Bitmap compressYuvToBitmap(Rect cutRect, Bitmap bitmap, YuvImage yuvImage, ByteArrayOutputStream baos) {
        yuvImage.compressToJpeg(cutRect, 80, baos);

        byte[] bytes = baos.toByteArray();

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * A customerID equal to the no_face string is shown once per run of no-face results. Any other
     * text, empty included, is posted each time and resets that prompt. Unless updatePosUI is
     * true, it also counts as a failed attempt. With DETECT_PHOTO_CNT 3, the third counted failure
     * leaves detecting true and calls onDetectionFinished without the pause below.
     */
    private void onRecognizeFailed(boolean updatePosUI, @Nullable String customerID) {
        if (TextUtils.isEmpty(customerID)) {
            customerID = "";
        }

        if (!activity.getString(R.string.no_face).equals(customerID)) {
            BusProvider.getInstance().post(new ToastEvent(8, customerID));
            noFaceShown = false;
            if (!updatePosUI) {
                ++failedAttempts;
            }
            if (failedAttempts >= FaceController.DETECT_PHOTO_CNT) {
                detecting = true;
                if (listener != null) {
                    listener.onDetectionFinished();
                }
                return;
            }
        } else {
            // 未检测到人脸的提示只显示一次
            if (!noFaceShown) {
                BusProvider.getInstance().post(new ToastEvent(8, customerID));
                noFaceShown = true;
            }
        }

        // Blocks the calling thread for 200 ms while detecting is still true, so frames arriving
        // meanwhile are not submitted.
        SystemClock.sleep(200);
        detecting = false;
    }


    /**
     * Runs ML Kit detection on an NV21 frame with rotation 0, using the first size parameter as
     * the width. The success listener checks face size, then centering, then crops and searches.
     */
    private synchronized void detectFaceGoogle(final byte[] data, final int previewHeight,
                                               final int previewWidth) {
        // With no open camera the flag is cleared so later frames can try again.
        if (cameraHelper == null || !cameraHelper.isCameraOpened()) {
            detecting = false;
            return;
        }

        Logger2.debug("jcs--->", "detectFaceGoogle");

        final long startTime = System.currentTimeMillis();
        FaceDetectorHolder.detectFaces(InputImage.fromByteArray(
                data,
                /* image width */previewHeight,
                /* image height */previewWidth,
                0,
                ImageFormat.NV21),
                new OnSuccessListener<List<Face>>() {
                    @Override
                    public void onSuccess(@NonNull List<Face> faces) {
                        Logger2.debug("google检测耗时：" + (System.currentTimeMillis() - startTime));
                        // The capturer may have been released while detection was running.
                        if (cameraHelper == null) {
                            detecting = false;
                            return;
                        }
                        if (ListUtil.isNotEmpty(faces)) {
                            Logger2.debug("jcs--->", "检测到人脸，开始识别");
                            noFaceShown = false;

                            // Only the first face returned is used.
                            final Rect originalRect = faces.get(0).getBoundingBox();
                            // A face box narrower than the frame width times
                            // THRESHOLD_CAPTURE_WIDTH_DIV gets a come-closer prompt instead of a
                            // search.
                            if (originalRect.width()
                                    < previewHeight * FaceController.THRESHOLD_CAPTURE_WIDTH_DIV) {
                                Logger2.debug(logTag, "Face TOO SMALL!");
                                BusProvider.getInstance().post(new ToastEvent(8
                                        , activity.getString(R.string.come_closer)));
                            } else {
                                int centerX = originalRect.centerX();
                                int centerY = originalRect.centerY();
                                // The face centre must lie in a band that leaves 1/MARGIN_MIN_DIV
                                // of each dimension as margin on both sides, computed with integer
                                // division. With a divisor of 4 and a frame 800 wide, centerX must
                                // fall between 200 and 600.
                                if (centerX > previewHeight / FaceController.MARGIN_MIN_DIV
                                        && centerX < previewHeight * (FaceController.MARGIN_MIN_DIV - 1)
                                        / FaceController.MARGIN_MIN_DIV
                                        && centerY > previewWidth / FaceController.MARGIN_MIN_DIV
                                        && centerY < previewWidth * (FaceController.MARGIN_MIN_DIV - 1)
                                        / FaceController.MARGIN_MIN_DIV) {
                                    // detected
                                    Logger2.debug(logTag, "Face DETECTING!");
                                    BusProvider.getInstance().post(new ToastEvent(8
                                            , activity.getString(R.string.face_identifying)));

                                    // cropFaceBitmap widens originalRect in place.
                                    Bitmap originalBitmap = cropFaceBitmap(data, previewHeight, previewWidth, originalRect);

                                    // The return below skips the reset at the end, so detecting
                                    // stays true during the search. No other frame is submitted
                                    // until a callback or stopPreview clears it.
                                    FaceController.searchFaces(logTag + sessionId, originalBitmap,
                                            new ApiCallback() {
                                                @Override
                                                public void success(ApiRespondData respondData) {
                                                    // stopPreview also ends the session and clears
                                                    // detecting.
                                                    stopPreview();
                                                    BusProvider.getInstance().post(new ToastEvent(8, ""));
                                                }

                                                @Override
                                                public void error(ApiRespondData respondData) {
                                                    Logger2.debug("识别失败111");
                                                    BusProvider.getInstance().post(new ToastEvent(8, ""));

                                                    // A failed search frees the next frame and counts
                                                    // toward the session limit. At the limit, detecting
                                                    // is set back to true before the listener is told.
                                                    detecting = false;

                                                    ++failedAttempts;
                                                    if (failedAttempts >= FaceController.DETECT_PHOTO_CNT) {
                                                        detecting = true;
                                                        if (listener != null) {
                                                            listener.onDetectionFinished();
                                                        }
                                                    }
                                                }
                                            });

                                    return;
                                } else {
                                    // position error
                                    BusProvider.getInstance().post(new ToastEvent(8
                                            , activity.getString(R.string.a_little_in_the_middle)));
                                    Logger2.debug(logTag, "Face POSITION ERROR!");
                                }
                            }
                        } else {
                            // 未检测到人脸的提示只显示一次
                            if (!noFaceShown) {
                                noFaceShown = true;
                                BusProvider.getInstance().post(new ToastEvent(8
                                        , activity.getString(R.string.no_face)));
                            }
                        }

                        // Reached after a size or position rejection or a no-face result, so the
                        // next throttled frame can run.
                        detecting = false;
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Logger2.debug("jcs--->", "onFailure" + e.toString());
                        detecting = false;

                        String msg = e.toString();
                        // The error toast is posted at most once per 5000 ms under this ClickGuard
                        // key, and a detector-initialisation failure is shown as a fixed message
                        // instead.
                        if (!ClickGuard.isFastClick("GoogleFaceDetect.onFailure", 5000) && msg != null) {
                            if (msg.contains("Failed to init thick face detector")) {
                                msg = "当前设备cpu架构不支持人脸识别";
                            }

                            BusProvider.getInstance().post(new ToastEvent(msg));
                        }
                    }
                });
    }

    /**
     * Sends the frame to the offline face API and turns its callbacks into bus events and failure
     * handling.
     */
    private void detectFaceOffline(final byte[] data, final int previewHeight,
                                   final int previewWidth) {
        final long startTime = System.currentTimeMillis();
        ValririoOfflineFaceApi.INSTANCE.detect(data, previewHeight, previewWidth,
                new FaceRecognizeListener() {
                    @Override
                    public void onRecognized(@NonNull FaceRecognize data) {
                        Logger2.debug(logTag + "detectFacePospal总耗时：" +
                                (System.currentTimeMillis() - startTime));

                        // Stays "0" unless the top face reaches FaceController.DEFAULT_THRESHOLD,
                        // and it is the uid recorded with the crop below.
                        String customerUid = "0";
                        if (ListUtil.isNotEmpty(data.getFaceList())) {
                            com.pospalface.bean.Face face = data.getFaceList().get(0);

                            AppLogger.getInstance().logMessage("face(" + face.faceID + "," + face.score + ")");
                            // A match is announced as an InputEvent of type 8 carrying the face
                            // ID, then the preview stops and detecting is cleared.
                            if (face.score >= FaceController.DEFAULT_THRESHOLD) {
                                customerUid = face.faceID;

                                InputEvent inputEvent = new InputEvent();
                                inputEvent.setType(8);
                                inputEvent.setData(face.faceID);
                                BusProvider.getInstance().post(inputEvent);

                                noFaceShown = false;

                                stopPreview();
                                BusProvider.getInstance().post(new ToastEvent(8, ""));
                            } else {
                                onRecognizeFailed(false, "");
                            }

                            // Runs for any non-empty face list, matched or not, recording the crop
                            // of the first located face with customerUid.
                            FaceController.addCustomerImageRecognition(
                                    ValririoOfflineFaceApi.INSTANCE.getCutBitmap(
                                            data.getLocationList().get(0),
                                            data.getBitmap(), true), customerUid);
                        } else {
                            onRecognizeFailed(false, "");
                        }
                    }

                    @Override
                    public void onIdentifyResult(boolean updatePosUI, @Nullable String customerID) {
                        // Results reported by the detector take the same failure path, with
                        // updatePosUI deciding whether they count as attempts.
                        onRecognizeFailed(updatePosUI, customerID);
                    }
                });
    }

    // JPEG压缩解码失败时改用ImagePathUtil转换后再裁剪
    private Bitmap yuvToBitmapFallback(byte[] data, int targetHeight, int targetWidth,
                                       Rect cutRect, Bitmap bitmap, YuvImage yuvImage,
                                       ByteArrayOutputStream baos) {
        try {
            bitmap = compressYuvToBitmap(cutRect, bitmap, yuvImage, baos);
            Logger2.debug("yuv2BitmapSystemApi success");
        } catch (Exception e) {
            Logger2.debug("yuv2BitmapSystemApi fail");
            e.printStackTrace();

            // The whole frame is converted with the same size order as the YuvImage, then cut to
            // cutRect, which is already in frame coordinates.
            bitmap = ImagePathUtil.cropBitmap(cutRect, ImagePathUtil.yuvToBitmap(data, targetHeight, targetWidth));
        }

        return bitmap;
    }

    /**
     * Releases any earlier use of the helper singleton before configuring it, so repeated calls
     * start fresh. The constructor calls this after field initializers have run, so
     * cameraCallback, declared further down, is already assigned.
     */
    public synchronized void initCamera() {
        cameraHelper = UVCCameraHelper.getInstance();
        if (cameraHelper != null) {
            if (!cameraHelper.isReleased()) {
                cameraHelper.release();
            }
        }

        Logger2.debug("TakePhotoCallbackByUsb init()");
        cameraHelper.setDefaultFrameFormat(1);

        // Requests the current target size, which onSupportedSize may later replace.
        cameraHelper.setProductPreview(FaceController.TARGET_WIDTH, FaceController.TARGET_HEIGHT);
        cameraHelper.initUSBMonitor(activity, textureView, dataCallback, cameraCallback);
    }

    public void stopPreview() {
        Logger2.info(logTag, "stopPreview");

        // Stops only a running preview on an open camera, but the session and detecting flag are
        // cleared in every case.
        if (previewing && cameraHelper.isCameraOpened()) {
            cameraHelper.stopPreview();
        }
        sessionId = null;
        detecting = false;
    }

    public void takePhoto(String pictureFilepath) {
        Logger2.debug("takePhoto");
        if (cameraHelper == null || !cameraHelper.isCameraOpened()) {
            Logger2.debug("sorry,camera open failed");
            return;
        }

        // The listener receives the path reported by the camera library.
        cameraHelper.capturePicture(pictureFilepath, new AbstractUVCCameraHandler.OnCaptureListener() {
            @Override
            public void onCaptureResult(String path) {
                Logger2.warn(logTag, "save path：" + path);
                if (listener != null) {
                    listener.onPhotoSaved(path);
                }
            }
        });
    }

    @Override
    public void startDetection(boolean success) {
        failedAttempts = 0;
        detecting = false;
        sessionId = System.currentTimeMillis() + "";

        // With success false and a limit of 0, the session ends at once and detecting stays true,
        // so no frame is processed.
        final boolean detectNone = !success && FaceController.DETECT_PHOTO_CNT == 0;
        if (detectNone) {
            detecting = true;
            if (listener != null) {
                listener.onDetectionFinished();
            }
            return;
        }

        if (success) {
            ValririoOfflineFaceApi.INSTANCE.queryAllFaceInfo(null);
        }

        if (cameraHelper != null) {
            // A camera that is not open ends detection at once, while sessionId stays set.
            if (!cameraHelper.isCameraOpened()) {
                if (listener != null) {
                    listener.onDetectionFinished();
                }
            }
        }
    }

    @Override
    public void startPreview2() {
        Logger2.info(logTag, "startPreview");
        failedAttempts = 0;
        sessionId = System.currentTimeMillis() + "";
        // The preview starts only after the surface texture exists, and otherwise onSurfaceCreated
        // starts it when the surface arrives.
        if (cameraHelper.isCameraOpened()
                && textureView != null && textureView.getSurfaceTexture() != null) {
            Logger2.debug("jcs--->", "startPreview(mUVCCameraView)");
            cameraHelper.startPreview(textureView);
        }

        // A limit of 0 finishes immediately and keeps detecting true so no frame is processed.
        if (FaceController.DETECT_PHOTO_CNT == 0) {
            detecting = true;
            if (listener != null) {
                listener.onDetectionFinished();
            }
        } else {
            detecting = false;
        }
    }

    @Override
    public void onSurfaceCreated(CameraViewInterface view, Surface surface) {
        Logger2.debug("surfaceCreated");
        // Covers the camera opening before the surface existed, when startPreview2 could not start
        // the preview.
        if (!previewing && cameraHelper.isCameraOpened()) {
            startPreview2();
        }

        // Registers once per surface lifetime, and onSurfaceDestroy undoes it.
        if (!busRegistered) {
            BusProvider.getInstance().register(this);
            busRegistered = true;
        }
    }

    @Override
    public void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height) {
        Logger2.debug("onSurfaceChanged view = " + view);
    }

    @Override
    public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {
        Logger2.debug("surfaceDestroyed");
        if (previewing && cameraHelper != null && cameraHelper.isCameraOpened()) {
            cameraHelper.stopPreview();
        }

        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
    }

    @Override
    public void release() {
        // After this, getStatus returns 0, detectFaceGoogle and takePhoto return early, and init
        // fetches the helper again.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
    }

    /**
     * Camera lifecycle events from the helper. Opening starts the preview and posts ToastEvent 6,
     * closing posts ToastEvent 7, and previewing follows the start and stop notifications.
     */
    private AbstractUVCCameraHandler.CameraCallback cameraCallback = new AbstractUVCCameraHandler.CameraCallback() {
        @Override
        public void onOpen() {
            startPreview2();
            BusProvider.getInstance().post(new ToastEvent(6));
        }

        @Override
        public void onClose() {
            BusProvider.getInstance().post(new ToastEvent(7));
        }

        @Override
        public void onStartPreview() {
            previewing = true;
        }

        @Override
        public void onStopPreview() {
            previewing = false;
        }

        @Override
        public void onStartRecording() {

        }

        @Override
        public void onStopRecording() {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onSupportedSize(List<Size> list) {

            // The chosen size is applied only when its width differs from the current target.
            // Applying it changes the static FaceController target size, which the frame and crop
            // code also read.
            Size expectSize = chooseResolution(list);
            if (expectSize != null && expectSize.width != FaceController.TARGET_WIDTH) {
                FaceController.TARGET_WIDTH = expectSize.width;
                FaceController.TARGET_HEIGHT = expectSize.height;
                cameraHelper.updateResolution(FaceController.TARGET_WIDTH, FaceController.TARGET_HEIGHT);
            }
        }

        // Picks the size whose width is closest to 800. The first pass needs the exact aspect
        // ratio of the current target and a width from 640 to 1280 inclusive. Ties keep the
        // earlier size, and null means the list was empty or nothing fit. With target 640x480 and
        // sizes 640x480, 800x600 and 1280x720, 800x600 is chosen.
        public Size chooseResolution(List<Size> list) {
            Size targetSize = null;

            if (ListUtil.isNotEmpty(list)) {
                Logger2.debug("jcs---->getResolutionSize = default = " + FaceController.TARGET_WIDTH + "*" + FaceController.TARGET_HEIGHT);
                float defaultRatio = FaceController.TARGET_WIDTH / (float) FaceController.TARGET_HEIGHT;
                int defaultResolutionWidth = 800;
                Logger2.debug("jcs---->getResolutionSize = defaultResolutionWidth = " + defaultResolutionWidth);

                // 优先选择与默认分辨率比例相同的尺寸
                for (Size size : list) {
                    Logger2.debug("jcs---->getResolutionSize = " + size);
                    int width = size.width;
                    int height = size.height;
                    if (defaultRatio == width / (float) height && width >= 640 && width <= 1280) {
                        if (targetSize == null) {
                            targetSize = size;
                        } else if (Math.abs(defaultResolutionWidth - width) < Math.abs(defaultResolutionWidth - targetSize.width)) {
                            targetSize = size;
                        }
                    }
                }

                // 没有同比例的尺寸时不再考虑比例
                if (targetSize == null) {
                    // Runs only without a ratio match, taking widths over 640 up to 1280. For
                    // 640x360, 960x540 and 1280x720, 640 is excluded and 960x540 wins at 160 from
                    // 800 against 480.
                    for (Size size : list) {
                        Logger2.debug("jcs---->getResolutionSize = " + size);
                        int width = size.width;

                        if (width > 640 && width <= 1280) {
                            if (targetSize == null) {
                                targetSize = size;
                            } else if (Math.abs(defaultResolutionWidth - width) < Math.abs(defaultResolutionWidth - targetSize.width)) {
                                targetSize = size;
                            }
                        }
                    }
                }
            }

            if (targetSize != null) {
                Log.e("使用分辨率:", targetSize.width + "*" + targetSize.height);
            }
            Logger2.debug("jcs---->getResolutionSize  nearSize = " + targetSize);

            return targetSize;
        }
    };

    /**
     * Crops the face from an NV21 frame: the box is widened, clamped and mapped to frame
     * coordinates, then RenderScript, YuvImage JPEG and ImagePathUtil conversion are tried in
     * turn. Errors are logged, and the bitmap obtained so far, possibly null, is returned.
     */
    public Bitmap cropFaceBitmap(byte[] data, final int previewHeight, final int previewWidth, Rect originalRect) {
        Bitmap bitmap = null;
        Logger2.debug("originalRect = " + originalRect);

        try {

            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewHeight, previewWidth, null);
            Logger2.debug("yuvImage = " + previewHeight + " " + previewWidth);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // 放大裁剪区域
            Rect cutRect = originalRect;
            // cutRect is the same object as originalRect, so the caller's box grows too. A
            // negative inset adds a third of the width and height on each side: a 300x300 box at
            // 100,100 becomes 0,0 to 500,500 before clamping to the target size.
            cutRect.inset(-originalRect.width() / 3, -originalRect.height() / 3);
            if (cutRect.left < 0) {
                cutRect.left = 0;
            }
            if (cutRect.right > FaceController.TARGET_WIDTH) {
                cutRect.right = FaceController.TARGET_WIDTH;
            }
            if (cutRect.top < 0) {
                cutRect.top = 0;
            }
            if (cutRect.bottom > FaceController.TARGET_HEIGHT) {
                cutRect.bottom = FaceController.TARGET_HEIGHT;
            }
            Logger2.debug("cutRect = " + cutRect);

            // Scales from target-size coordinates to the frame size, multiplying before dividing
            // to keep integer precision. When the frame is the target size, the rectangle is
            // unchanged.
            cutRect.set(
                    cutRect.left * previewHeight / FaceController.TARGET_WIDTH,
                    cutRect.top * previewWidth / FaceController.TARGET_HEIGHT,
                    cutRect.right * previewHeight / FaceController.TARGET_WIDTH,
                    cutRect.bottom * previewWidth / FaceController.TARGET_HEIGHT);

            // 先用RenderScript转bitmap，失败再改用YuvImage压缩
            try {
                bitmap = ImagePathUtil.renderScriptYuvToBitmap(
                        activity, previewHeight, previewWidth, data);

                bitmap = ImagePathUtil.cropBitmap(cutRect, bitmap);
                Logger2.debug("renderScript success");
            } catch (Exception e) {
                Logger2.debug("renderScript fail");
                e.printStackTrace();

                bitmap = yuvToBitmapFallback(data,
                        previewHeight,
                        previewWidth,
                        cutRect, bitmap,
                        yuvImage, baos);
            }

            baos.close();
        } catch (Exception e) {
            Logger2.error(e);
        }

        return bitmap;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getStatus() {
        // 0 已释放，2 识别会话进行中，1 其他
        if (cameraHelper == null || cameraHelper.isReleased()) {
            return 0;
        } else if (sessionId != null) {
            return 2;
        }

        return 1;
    }

    @Override
    public void init() {
        // Runs initCamera again, which first releases the helper set up by the constructor.
        initCamera();
    }
}
