package ai.model;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import app.download.CommonChangeListener;
import app.settings.StoragePaths;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * The tflite model: the general one, or (model type 1) the one trained for the store's account.
 * Its archive holds the encrypted model, decrypted into the root dir when loaded.
 */
public class AccountModel extends ModelDescriptor {

    public static final Companion2 companion2 = new Companion2();

    private final String rootDir;
    private final String rootPath;
    private String account;

    public AccountModel(Context context, String rootDir, String rootPath) {
        this.rootDir = rootDir;
        this.rootPath = rootPath;
        setTitle(context.getString(R.string.recognition_mode_tflite));
        setFileName("model.zip");
    }

    @Override
    public String getRootDir() {
        return rootDir;
    }

    @Override
    public List<String> getFileNames() {
        return Collections.singletonList(getFileName());
    }

    @Override
    public String getAppFileName() {
        return rootPath;
    }

    public String getAccount() {
        return account;
    }

    public String getModelPrefix() {
        return account;
    }

    /** Points the model at the account's archive (model type 1) or the general one, then checks it. */
    public void loadModel(int modelType, String account, CommonChangeListener listener) {
        this.account = account;
        setRemoteUrl(MODEL_HOST + (modelType == 1 ? account + "/" : "") + getFileName());
        checkModelUpdate(listener);
    }

    public static final class Companion2 {

        public String getDefaultRootDir() {
            return StoragePaths.modelDir + "tflite";
        }
    }
}
