// Stand-in for ML Kit face detection's com.google.mlkit.vision.face.FaceDetection (not served).
package com.google.mlkit.vision.face;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }

    public static FaceDetector getClient() {
        return new FaceDetector(new FaceDetectorOptions.Builder().build());
    }
}
