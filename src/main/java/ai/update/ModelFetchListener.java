/*
 * Handles the USB client's answer after files were pushed to the device. On success it records
 * each delivered file's server time for the current user: the model file (rknn or model.zip) as
 * the rknn time that AiModelUpdater compares on its next check, and the libusb zip as the code
 * time. It then deletes the local model directory except for type 4, reports success and clears
 * the updating flag. On failure it forwards the error and clears the flag as well.
 */
package ai.update;

import app.ai.parse.CalcRodsUsbClient;
import app.db.AiCalculateRodsDao;
import app.config.RamStatic;
import app.settings.StoragePaths;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.AiModelFile;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.vo.ai.AiCalculateRods;
import cn.valririo.www.vo.ai.AiRespondData;
import log.Logger2;

import java.io.File;
import java.util.List;

class ModelFetchListener implements CalcRodsUsbClient.ResponseCallback {
    final ModelDownloadListener listener;

    @Override
    public void error(String error) {
        StringBuffer sb = new StringBuffer("更新失败：");
        sb.append(error);
        listener.dialogTask.task.callback.error(error);
        AiModelUpdater.updating = false;
    }

    @Override
    public void success(AiRespondData respondData) {
        List<AiModelFile> files = listener.dialogTask.files;
        // For type 1 the list holds both the label and the rknn file, but only the rknn entry
        // stores a time; other names such as code.zip store nothing.
        for (AiModelFile file : files) {
            if ("frozen_inference_graph.rknn".equals(file.getFileName()) || "model.zip".equals(file.getFileName())) {
                //模型更新成功，保存上次更新时间
                AiCalculateRods rods = new AiCalculateRods();
                rods.setUserId(RamStatic.valririoAccount.getUserId());
                rods.setRknnLastModifiedTime(file.getLastModifiedTime());
                AiCalculateRodsDao.getInstance().saveRods(rods);
                Logger2.info("ai---->保存模型更新时间成功" + file.getLastModifiedTime());
            } else if ("pspl_libusb.zip".equals(file.getFileName())) {
                //代码更新成功，保存上次更新时间
                AiCalculateRods rods = new AiCalculateRods();
                rods.setUserId(RamStatic.valririoAccount.getUserId());
                rods.setCodeLastModifiedTime(file.getLastModifiedTime());
                AiCalculateRodsDao.getInstance().saveRods(rods);
                Logger2.info("ai---->保存代码更新时间成功" + file.getLastModifiedTime());
            }
        }
        // Type 4 keeps StoragePaths.modelDir; every other type removes it before reporting
        // success.
        if (listener.dialogTask.task.modelType == 4) {
            listener.dialogTask.task.callback.onSuccess(ManagerApp.getInstance().getString(R.string.operation_success));
            AiModelUpdater.updating = false;
        } else {
            FileUtils2.deleteDirectory(new File(StoragePaths.modelDir));
            listener.dialogTask.task.callback.onSuccess(ManagerApp.getInstance().getString(R.string.operation_success));
            AiModelUpdater.updating = false;
        }
    }

    ModelFetchListener(ModelDownloadListener listener) {
        this.listener = listener;
    }
}
