/*
 * Carries one step of a batch. When the first request for an image succeeds, it uploads that image
 * by id with the argument "2" and hands the result to a CountingCallback, which moves the batch
 * on. On failure it toasts the message if it can, then at once asks the fragment to learn the next
 * box from the same pending list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import app.beldavo.AiImageSync;
import app.callback.ResultCallback;

import android.app.Activity;

import java.util.List;

class BatchUploadCallback implements ResultCallback {

    final AiLearningFragment fragment;
    final String imageId;
    /**
     * A raw list passed back unchanged to learnNextBox; this class never reads it.
     */
    final List pending;

    BatchUploadCallback(AiLearningFragment f, String id, List p) {
        fragment = f;
        imageId = id;
        pending = p;
    }

    @Override
    public void success() {
        AiImageSync.uploadAiImage(imageId, "2", null, new CountingCallback(this));
    }

    @Override
    public void error(String msg) {
        // The error is only shown while the fragment is attached; the batch moves on either way.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ShowErrorRunnable(this, msg));
        }
        fragment.learnNextBox(pending);
    }
}
