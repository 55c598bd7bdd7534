/*
 * Handles the binding reply. An error, a failed flag or a null result only hides loading and shows
 * the error text. On success it stores the returned whitelist entry, saves the serial on general
 * and marks the config as whitelisted. It then checks two Alipay packages against minimum versions
 * and builds a list of SdkVersion download items. If the list is not empty, a dialog passes it to
 * InstallDialogListener; otherwise a plain toast is shown.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.pm.PackageInfo;

import app.callback.ApiCallback;
import config.AppSettings;
import cn.garravan.valririo.sync.entity.SyncEvdeMexDeviceWhiteList;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.EvdeMexConfig;
import cn.valririo.www.vo.SdkVersion;
import app.db.EvdeMexDeviceWhiteListTable;
import com.alipay.iot.util.SystemTools;

import java.util.ArrayList;
import java.util.List;

class BindingCallback implements ApiCallback {
    final BindRunnable runnable;

    BindingCallback(BindRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void error(ApiRespondData apiRespondData) {
        // Loading is hidden first on every path, so the spinner that BindRunnable opened is always
        // closed.
        runnable.general.hideLoading();
        runnable.general.showToast(apiRespondData.getAllErrorMessage());
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        runnable.general.hideLoading();
        // A delivered reply can still report failure, so isSuccess is checked before the result is
        // cast.
        if (apiRespondData.isSuccess()) {
            SyncEvdeMexDeviceWhiteList result = (SyncEvdeMexDeviceWhiteList)
                    apiRespondData.getResult();
            if (result != null) {
                EvdeMexDeviceWhiteListTable.INSTANCE.insertItem(result);
                // The serial is stored only now, after the server accepted it and the entry was
                // saved locally.
                runnable.general.evdeMexSerialNumber = runnable.sn;
                runnable.general.alipay_touch_sn_tv.setText(runnable.general.evdeMexSerialNumber);
                EvdeMexConfig evdeMexConfig = AppSettings.evdeMexConfig;
                // The config may be null; then only the table entry records the whitelist state.
                if (evdeMexConfig != null) {
                    evdeMexConfig.setInWhiteList(true);
                }

                // Capacity two matches the most plugins that can be queued, one per package check.
                List list = new ArrayList<>(2);
                PackageInfo paySdkPackageInfo =
                        runnable.general.getPackageInfo("com.alipay.zoloz.smile");
                if (paySdkPackageInfo == null
                        || SystemTools.versionCompare(paySdkPackageInfo.versionName, "6.1.46.88") < 0) {
                    SdkVersion item = new SdkVersion();
                    item.setUrl("https://apk.download.example/abcp_release.apk");
                    item.setNews("smile插件");
                    item.setTitle("支付宝插件下载");
                    item.setUpdateWithoutConfirmation(true);
                    item.setQuiet(0);

                    list.add(item);
                }
                PackageInfo iotServicePackageInfo =
                        runnable.general.getPackageInfo("com.alipay.iot.service");
                if (iotServicePackageInfo == null
                        || SystemTools.versionCompare(iotServicePackageInfo.versionName, "6.0.7") < 0) {
                    SdkVersion item = new SdkVersion();
                    item.setUrl("https://apk.download.example/alipay_Iotservice.apk");
                    item.setNews("iot插件");

                    // The order of checks matters here. If the smile item was already queued, this
                    // second item asks for confirmation. When only the iot service is missing or
                    // old, it becomes the single item and installs without confirmation, like the
                    // smile item does.
                    if (ListUtil.isNotEmpty(list)) {
                        item.setTitle("还剩一个插件需下载");
                        item.setOkBtnTv("确认下载");
                        item.setUpdateWithoutConfirmation(false);
                    } else {
                        item.setTitle("支付宝插件下载");
                        item.setOkBtnTv("确认下载");
                        item.setUpdateWithoutConfirmation(true);
                    }
                    item.setQuiet(0);
                    list.add(item);
                }
                // The dialog is shown only when at least one plugin needs installing; its cancel
                // button is hidden, so the user can only proceed to install.
                if (ListUtil.isNotEmpty(list)) {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.withMessage("绑定成功\n检测到支付宝碰一碰插件未安装");
                    dialogFragment.setHideCancel(true);
                    dialogFragment.setOkText("现在安装");
                    dialogFragment.setListener(new InstallDialogListener(this, list));
                    dialogFragment.showInFragment(runnable.general);
                } else {
                    runnable.general.showToast("绑定成功");
                }
            } else {
                runnable.general.showToast(apiRespondData.getAllErrorMessage());
            }
        } else {
            runnable.general.showToast(apiRespondData.getAllErrorMessage());
        }
    }
}
