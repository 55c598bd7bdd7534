/*
 * Runs on a worker thread and builds the list of files to download for one model type, each with
 * its URL, local file name and server Last-Modified time. It then hands the list to the UI thread,
 * where ModelDownloadDialogTask shows it. The same modelType later picks the USB transfer in
 * ModelDownloadListener and the cleanup in ModelFetchListener, so all three must agree on the type
 * numbers.
 */
package ai.update;

import cn.valririo.www.mo.AiModelFile;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ModelDownloadTask implements Runnable {
    /**
     * Decides which files are listed here, which device call is made, and whether the model
     * directory is deleted after success.
     */
    final int modelType;
    final String account;
    final BaseActivity activity;
    /**
     * Caller's callback; every listener in the chain reports back through it.
     */
    final AiModelUpdater.UpdateCallback callback;

    @Override
    public void run() {
        try {
            List<AiModelFile> urls = new ArrayList<>();
            // Type 1 lists two files, label first and then the rknn graph; every other handled
            // type lists a single zip.
            if (modelType == 1) {
                // File.separator joins the account to the file name, which yields '/' on Android,
                // as a URL needs.
                String rknnUrl = "https://files.store.example/models/" + account + File.separator + "frozen_inference_graph.rknn";
                String labelUrl = "https://files.store.example/models/" + account + File.separator + "label_rknn.pbtxt";
                AiModelFile labelFile = new AiModelFile(labelUrl, "label_rknn.pbtxt", AiModelUpdater.fetchLastModified(labelUrl));
                urls.add(labelFile);
                AiModelFile rknnFile = new AiModelFile(rknnUrl, "frozen_inference_graph.rknn", AiModelUpdater.fetchLastModified(rknnUrl));
                urls.add(rknnFile);
            } else if (modelType == 2) {
                // Type 2 uses a fixed URL with no account part and is saved locally as
                // pspl_libusb.zip, the name ModelFetchListener matches for the code time.
                String rknnUrl = "https://aifiles.store.example/models/chiprock/libusb.zip";
                AiModelFile zipFile = new AiModelFile(rknnUrl, "pspl_libusb.zip", AiModelUpdater.fetchLastModified(rknnUrl));
                urls.add(zipFile);
            } else if (modelType == 5) {
                //更新code
                String codeUrl = "https://models.store.example/" + account + File.separator + "code.zip";
                AiModelFile codeFile = new AiModelFile(codeUrl, "code.zip", AiModelUpdater.fetchLastModified(codeUrl));
                urls.add(codeFile);
            } else if (modelType == 3) {
                String modelUrl = "https://models.store.example/" + account + File.separator + "model.zip";
                AiModelFile model = new AiModelFile(modelUrl, "model.zip", AiModelUpdater.fetchLastModified(modelUrl));
                urls.add(model);
            } else if (modelType == 4) {
                String modelUrl = "https://models.store.example/fresh_models/" + account + File.separator + "model.zip";
                AiModelFile model = new AiModelFile(modelUrl, "model.zip", AiModelUpdater.fetchLastModified(modelUrl));
                urls.add(model);
            } else if (modelType == 6) {
                String modelUrl = "https://models.store.example/fresh_models/" + account + File.separator + "model_old.zip";
                AiModelFile model = new AiModelFile(modelUrl, "model_old.zip", AiModelUpdater.fetchLastModified(modelUrl));
                urls.add(model);
            }

            // An unhandled type still reaches this line with an empty list, so the dialog opens
            // with no files.
            activity.runOnUiThread(new ModelDownloadDialogTask(this, urls));
        } catch (IOException e) {
            e.printStackTrace();
            AiModelUpdater.updating = false;
            callback.error(e.toString());
        }
    }

    ModelDownloadTask(int modelType, String account, BaseActivity activity, AiModelUpdater.UpdateCallback callback) {
        this.modelType = modelType;
        this.account = account;
        this.activity = activity;
        this.callback = callback;
    }
}
