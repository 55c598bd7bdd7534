/*
 * Final step of the face test when the customer lookup fails. Clears loading, appends a not-found
 * note and every error message from the response to the shared text, deletes the image and shows
 * the text as a warning.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import cn.valririo.www.http.vo.ApiRespondData;

class CustomerNotFoundRunnable implements Runnable {


    private final FaceSearchCallback searchCallback;
    private final ApiRespondData respondData;

    CustomerNotFoundRunnable(FaceSearchCallback searchCallback, ApiRespondData respondData) {
        this.searchCallback = searchCallback;
        this.respondData = respondData;
    }

    @Override
    public void run() {
        searchCallback.detect.imageProcess.listRunnable.aiFragment.hideLoading();
        searchCallback.detect.recognitionBuffer.append("搜索不到会员,").append(respondData.getAllErrorMessage());
        // Deleting the image keeps it out of the next directory listing, so the next run tests
        // another file.
        if (searchCallback.detect.imageFile.exists()) {
            searchCallback.detect.imageFile.delete();
        }
        searchCallback.detect.imageProcess.listRunnable.aiFragment.showWarning(searchCallback.detect.recognitionBuffer.toString());
    }
}
