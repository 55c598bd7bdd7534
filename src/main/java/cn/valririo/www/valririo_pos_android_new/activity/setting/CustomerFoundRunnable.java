/*
 * Final step of the face test when the customer lookup succeeds. Adds the customer's name and
 * number to the shared result text, clears loading, deletes the test image and shows the
 * accumulated text as a warning.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkCustomer;

class CustomerFoundRunnable implements Runnable {


    private final FaceSearchCallback searchCallback;
    private final ApiRespondData respondData;

    CustomerFoundRunnable(FaceSearchCallback searchCallback, ApiRespondData respondData) {
        this.searchCallback = searchCallback;
        this.respondData = respondData;
    }

    @Override
    public void run() {
        // A null result appends nothing, so the warning shows only the photo name and recognition
        // line gathered earlier.
        SdkCustomer customer = (SdkCustomer) respondData.getResult();
        if (customer != null) {
            searchCallback.detect.recognitionBuffer.append(customer.getName()).append("，会员号：" + customer.getNumber());
        }
        searchCallback.detect.imageProcess.listRunnable.aiFragment.hideLoading();
        if (searchCallback.detect.imageFile.exists()) {
            searchCallback.detect.imageFile.delete();
        }
        searchCallback.detect.imageProcess.listRunnable.aiFragment.showWarning(searchCallback.detect.recognitionBuffer.toString());
    }
}
