// Stand-in for the TensorFlow Lite example app's Classifier (example code, not a published
// artifact; the TFLite interpreter it wraps is native): create() checks that the file is a TFLite
// model and then fails, as no interpreter can run here; nothing is ever classified.
package org.tensorflow.lite.examples.classification.tflite;

import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class Classifier {

    /** One classification: the label id and its confidence. */
    public static class Recognition {
        private final String id;
        private final Float confidence;

        public Recognition(String id, Float confidence) {
            this.id = id;
            this.confidence = confidence;
        }

        public String getId() {
            return id;
        }

        public Float getConfidence() {
            return confidence;
        }
    }

    private Classifier() {
    }

    public static Classifier create(String modelPath) throws IOException {
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(modelPath)) {
            if (in.read(head) != head.length || head[4] != 'T' || head[5] != 'F' || head[6] != 'L') {
                throw new IOException("not a TensorFlow Lite model: " + modelPath);
            }
        }
        throw new IOException("TensorFlow Lite interpreter not available");
    }

    public List<Recognition> recognizeImage(Bitmap bitmap, int sensorOrientation) {
        return Collections.emptyList();
    }

    public void close() {
    }
}
