/*
 * Receives offline face detection results for a test photo and drives the next step. A recognized
 * face triggers a customer lookup by its face ID, while no face, or any identify result whether or
 * not success is true, posts a finishing runnable to face_test_ll. The image file and StringBuffer
 * are shared with every later runnable, which append to the text and delete the file.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ListUtil;

import com.pospalface.bean.Face;
import com.pospalface.bean.request.FaceRecognize;

import face.FaceRecognizeListener;

import java.io.File;

import app.jalsazo.CustomerApi;

class FaceDetectCallback implements FaceRecognizeListener {


    final FaceImageProcessRunnable imageProcess;

    final File imageFile;
    final StringBuffer recognitionBuffer;

    FaceDetectCallback(FaceImageProcessRunnable imageProcess, StringBuffer recognitionBuffer, File imageFile) {
        this.imageProcess = imageProcess;
        this.recognitionBuffer = recognitionBuffer;
        this.imageFile = imageFile;
    }

    @Override
    public void onRecognized(@NonNull FaceRecognize recognize) {
        if (ListUtil.isNotEmpty(recognize.getFaceList())) {
            // Only the first face in the list is used; its ID and score are appended before the
            // lookup adds the name.
            Face face = recognize.getFaceList().get(0);
            recognitionBuffer.append("识别结果：(").append(face.faceID).append(",").append(face.score).append(") 会员名称：");
            CustomerApi.queryCustomerByUid(ManagerApp.getAppContext(), face.faceID, new FaceSearchCallback(this));
        } else {
            imageProcess.listRunnable.aiFragment.face_test_ll.post(new FaceNotRecognizedRunnable(this));
        }
    }

    @Override
    public void onIdentifyResult(boolean success, @Nullable String message) {
        imageProcess.listRunnable.aiFragment.face_test_ll.post(new FaceErrorMessageRunnable(this, message));
    }
}
