/*
 * Binds a scanned device serial to this terminal. It shows loading, clears the stored serial, puts
 * the new serial in the text view, then posts it with the common parameters to the binding
 * endpoint. The reply goes to BindingCallback, which reads this runnable's general and sn.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.callback.ApiClient;
import app.net.ApiConfig;
import cn.garravan.valririo.sync.entity.SyncEvdeMexDeviceWhiteList;
import cn.valririo.www.app.ManagerApp;

import java.util.HashMap;

class BindRunnable implements Runnable {
    final General general;
    final String sn;

    BindRunnable(General general, String sn) {
        this.general = general;
        this.sn = sn;
    }

    @Override
    public void run() {
        general.showLoading();
        // The serial is cleared here so it stays empty until BindingCallback stores sn after a
        // successful reply; a failed bind leaves it empty.
        general.evdeMexSerialNumber = "";
        general.alipay_touch_sn_tv.setText(sn);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/alipayTouchDevice/binding");
        HashMap params = new HashMap<>(ApiConfig.commonParams);
        params.put("evdeMexDeviceSn", sn);
        ApiClient.addRequest(url, ManagerApp.getInstance(), params,
                                          SyncEvdeMexDeviceWhiteList.class, null, new BindingCallback(this));
    }
}
