/*
 * Abstract base for receiving FOTA update notifications: it extends the AIDL stub so an instance
 * can be handed to the FOTA service, and subclasses supply all three callbacks.
 */
package com.alipay.iot.sdk.ota;

import com.alipay.iot.api.fota.IFOTAUpdateInfoListener;
import com.alipay.iot.api.pojo.DownloadResult;
import com.alipay.iot.api.pojo.FotaUpdateInfo;

import java.util.List;

public abstract class OTAUpdateInfoHandleListener extends IFOTAUpdateInfoListener.Stub {
    @Override
   public abstract void onOtaUpdateChanged(FotaUpdateInfo fotaUpdateInfo);
    @Override
   public abstract void onFotaUpdateInfoTrigger(List<FotaUpdateInfo> fotaUpdateInfo);
    @Override
   public abstract void onDownloadStateChanged(DownloadResult downloadResult);
}
