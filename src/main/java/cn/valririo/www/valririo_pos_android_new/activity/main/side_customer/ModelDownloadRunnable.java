/*
 * Opens the face-model download dialog, but only if the fragment is still active when this delayed
 * runnable fires. The model is built from the app's private files directory, the configured
 * quality control and the GPU setting. The dialog reports back through a ModelDownloadCallback
 * that keeps a link to this runnable.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.pospalface.bean.model.FaceModel;

import app.facemodel.FaceModelDownloadDialog;

import settings.AppSettings;

class ModelDownloadRunnable implements Runnable {
    final ModelStateListener stateListener;

    ModelDownloadRunnable(ModelStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void run() {
        // The post ran after a delay, so the fragment may have changed state; when inactive,
        // requireContext below is never reached and nothing is shown.
        if (stateListener.fragment.isActive()) {
            FaceModel model = new FaceModel(
                    stateListener.fragment.requireContext().getFilesDir().getAbsolutePath(),
                    FaceController.faceConfigModel.getQualityControl(),
                    AppSettings.isValririoFaceUseGpu()
            );
            FaceModelDownloadDialog dialog = new FaceModelDownloadDialog(
                    stateListener.fragment.requireContext(),
                    model,
                    new ModelDownloadCallback(this, model)
            );
            // The dialog gets no cancel button.
            dialog.setCancelVisible(false);
            dialog.setTitle(ManagerApp.getInstance().getString(R.string.face_model_downloading_please_wait));
            dialog.show();
        }
    }
}
