/*
 * Runs ML Kit face detection on an image and sends the faces or the failure to the given
 * listeners. One detector is built on first use and then shared by all later calls. It uses fast
 * mode, no landmarks or classification, a minimum face size of 0.15 and tracking enabled.
 */
package app.valririo.ui;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.util.List;

public class FaceDetectorHolder {
    /**
     * Reusing one detector across calls lets tracking follow faces between successive images.
     */
    private static FaceDetector detector = null;


    public static void detectFaces(InputImage inputImage, OnSuccessListener<List<Face>> listener, OnFailureListener failureListener) {
        if (detector == null) {
            FaceDetectorOptions options = new FaceDetectorOptions.Builder()
                    .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                    .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                    .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                    .setMinFaceSize(0.15f)
                    .enableTracking()
                    .build();
            detector = FaceDetection.getClient(options);
        }
        detector.process(inputImage)
                .addOnSuccessListener(listener)
                .addOnFailureListener(failureListener);
    }
}
