/*
 * Relays dialog events to the caller's callback. onReady starts the device transfer chosen by
 * model type, with a ModelFetchListener handling its result, while success and error clear the
 * updating flag so another download can start.
 */
package ai.update;

import app.ai.parse.CalcRodsUsbClient;
import cn.valririo.www.util.StringUtil2;

class ModelDownloadListener implements AiModelUpdater.UpdateCallback {
    final ModelDownloadDialogTask dialogTask;

    @Override
    public void onSuccess(String success) {
        dialogTask.task.callback.onSuccess(success);
        AiModelUpdater.updating = false;
    }

    @Override
    public void onReady() {
        dialogTask.task.callback.onReady();
        ModelFetchListener listener = new ModelFetchListener(this);
        int modelType = dialogTask.task.modelType;
        // Types 3 and 4 both send model.zip, and type 6 sends model_old.zip; any other type makes
        // no request.
        if (modelType == 1) {
            CalcRodsUsbClient.getInstance().updateModelFiles(listener);
        } else if (modelType == 3 || modelType == 4) {
            CalcRodsUsbClient.getInstance().updateModel("model.zip", listener);
        } else if (modelType == 2) {
            CalcRodsUsbClient.getInstance().updateLibusb(listener);
        } else if (modelType == 5) {
            CalcRodsUsbClient.getInstance().updateCode(listener);
        } else if (modelType == 6) {
            CalcRodsUsbClient.getInstance().updateModel("model_old.zip", listener);
        }
    }

    @Override
    public void error(String error) {
        // An empty error leaves just the failure prefix.
        StringBuffer sb = new StringBuffer("下载失败：");
        if (StringUtil2.isNotEmpty(error)) {
            sb.append(error);
        }
        dialogTask.task.callback.error(sb.toString());
        AiModelUpdater.updating = false;
    }

    ModelDownloadListener(ModelDownloadDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }
}
