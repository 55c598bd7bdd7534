/*
 * Runs one camera2 preview: start opens the camera on a private handler thread, startPreview sends
 * repeating requests to an ImageReader and, when the texture view has a surface, to the screen,
 * and each reader frame is turned into NV21 and passed to the callback with its size. Errors from
 * any step reach the callback's onError through fail. The thread field also marks the current
 * open: stop clears it, and an open that completes afterwards sees a different thread than it
 * began with and closes its own device.
 */
package innercamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.beldavo.AiImageManager;
import camera.PreviewCallback;

/**
 * The device's built-in camera (camera2): previews on the texture view and hands every frame to
 * the callback as NV21 in the AI image size (AiImageManager.defaultWidth x defaultHeight).
 */
public class CameraInner {

    private final Activity activity;
    private final TextureView textureView;
    private final String cameraId;
    private final PreviewCallback callback;
    /**
     * Replaced by each start; stop sets it to null, which is what closeIfStopped compares against.
     */
    private HandlerThread thread;
    private Handler handler;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private ImageReader reader;
    /**
     * True from openCamera until the first state callback runs; stop then leaves the thread alive
     * so that callback can still be delivered on it.
     */
    private boolean opening;

    public CameraInner(Activity activity, TextureView textureView, String cameraId, PreviewCallback callback) {
        this.activity = activity;
        this.textureView = textureView;
        this.cameraId = cameraId;
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        thread = new HandlerThread("CameraInner");
        thread.start();
        // Captured so the open callbacks can tell whether stop or a later start replaced thread
        // after this open began.
        final HandlerThread openThread = thread;
        handler = new Handler(thread.getLooper());
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // With no cameraId the first listed id is used; an empty list throws, and the catch
            // below reports it.
            String id = cameraId != null ? cameraId : manager.getCameraIdList()[0];
            StreamConfigurationMap map = manager.getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map != null && callback != null) {
                callback.onSupportedSize(Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888)));
            }
            final Size size = new Size(AiImageManager.defaultWidth, AiImageManager.defaultHeight);
            // Holds at most two images; acquireLatestImage below takes the newest and closes older
            // ones, so a slow callback skips frames.
            reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
            reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader r) {
                    Image image = r.acquireLatestImage();
                    if (image == null) {
                        return;
                    }
                    byte[] nv21 = toNv21(image);
                    // Closed before the callback, since the NV21 copy no longer needs the image's
                    // buffers and the reader can reuse the slot.
                    image.close();
                    if (callback != null) {
                        callback.onPreviewFrame(nv21, size);
                    }
                }
            }, handler);
            opening = true;
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    synchronized (CameraInner.this) {
                        // Shares the lock with stop, so either stop comes first and the device is
                        // closed here, or camera is set before stop and stop closes it.
                        if (closeIfStopped(device, openThread)) {
                            return;
                        }
                        camera = device;
                    }
                    startPreview(size);
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    if (closeIfStopped(device, openThread)) {
                        return;
                    }
                    device.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    if (closeIfStopped(device, openThread)) {
                        return;
                    }
                    device.close();
                    camera = null;
                    fail("camera error " + error);
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            opening = false;
            fail(e.toString());
        }
    }

    /**
     * Ends the pending open. If thread is still the one this open started on it returns false and
     * the caller goes on; otherwise the device is closed, the orphaned thread is asked to quit
     * after its queued work, and it returns true.
     */
    private synchronized boolean closeIfStopped(CameraDevice device, HandlerThread openThread) {
        opening = false;
        if (thread == openThread) {
            return false;
        }
        device.close();
        openThread.quitSafely();
        return true;
    }

    private void startPreview(Size size) {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            final CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(reader.getSurface());
            Surface previewSurface = null;
            if (texture != null) {
                // Makes the screen buffer match the reader size, so both targets get frames at the
                // AI size.
                texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                previewSurface = new Surface(texture);
                builder.addTarget(previewSurface);
            }
            // Without a texture the reader is the only output, so frames still reach the callback
            // while nothing is drawn.
            camera.createCaptureSession(previewSurface != null ? Arrays.asList(previewSurface, reader.getSurface())
                    : Arrays.asList(reader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession s) {
                    session = s;
                    try {
                        s.setRepeatingRequest(builder.build(), null, handler);
                        if (callback != null) {
                            callback.onStartPreview();
                        }
                    } catch (CameraAccessException | RuntimeException e) {
                        fail(e.toString());
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession s) {
                    fail("preview configure failed");
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            fail(e.toString());
        }
    }

    /** YUV_420_888 planes to NV21 (Y, then V/U interleaved). */
    private static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Y takes width*height bytes and the interleaved chroma half that again; e.g. 640 x 480
        // gives 307200 + 153600 = 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int rowStride = planes[0].getRowStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            // Rows are copied one at a time because rowStride may exceed width; the padding at
            // each row end is skipped.
            y.position(row * rowStride);
            y.get(nv21, pos, width);
            pos += width;
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // The U plane's strides index both chroma planes; for 640 x 480 this writes 240
                // rows of 320 V,U pairs.
                int index = row * uvRowStride + col * uvPixelStride;
                nv21[pos++] = v.get(index);
                nv21[pos++] = u.get(index);
            }
        }
        return nv21;
    }

    private void fail(String msg) {
        if (callback != null) {
            callback.onError(msg);
        }
    }

    /**
     * Closes session, then camera, then reader; clearing thread also marks any pending open as
     * stopped for closeIfStopped.
     */
    public synchronized void stop() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (thread != null) {
            if (!opening) {
                thread.quitSafely();
            }
            thread = null;
        }
    }
}
