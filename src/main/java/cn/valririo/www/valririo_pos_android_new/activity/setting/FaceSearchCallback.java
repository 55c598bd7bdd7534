/*
 * Receives the customer lookup for a recognized face and posts the outcome to face_test_ll. This
 * lets CustomerFoundRunnable or CustomerNotFoundRunnable run on the main thread and finish the
 * shared result text.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.callback.ApiCallback;

import cn.valririo.www.http.vo.ApiRespondData;

class FaceSearchCallback implements ApiCallback {


    final FaceDetectCallback detect;

    FaceSearchCallback(FaceDetectCallback detect) {
        this.detect = detect;
    }

    @Override
    public void error(ApiRespondData apiRespondData) {
        detect.imageProcess.listRunnable.aiFragment.face_test_ll.post(new CustomerNotFoundRunnable(this, apiRespondData));
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        detect.imageProcess.listRunnable.aiFragment.face_test_ll.post(new CustomerFoundRunnable(this, apiRespondData));
    }
}
