/*
 * Listens for face-engine initialisation state and starts the model-download flow when the model
 * is missing, by posting a ModelDownloadRunnable on the fragment's handler 600 ms later. It holds
 * the fragment that every later step in the flow reaches through it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import face.FaceInitListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pospalface.bean.model.FaceBaseModel;

class ModelStateListener implements FaceInitListener {

    final SideCustomerLoginFragment fragment;

    ModelStateListener(SideCustomerLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void mooelNotExist(@NonNull FaceBaseModel faceModel) {
        fragment.handler.postDelayed(new ModelDownloadRunnable(this), 600L);
    }

    @Override
    public void error(@Nullable String message) {

    }

    @Override
    public void success() {

    }
}
