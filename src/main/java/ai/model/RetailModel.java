/*
 * Describes the retail recognition model, whose files sit in the app's files dir under "retail":
 * archive "model_retail.zip", native library, "ct" config and "common" folder. No model type is
 * set, so getModelType and getVersion return 0.
 */
package ai.model;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.List;

import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** The retail model: its native library (a saved path, or the default one) and its "ct" config. */
public class RetailModel extends ModelDescriptor {

    private final String rootDir;
    private final String libPath;

    public RetailModel(String libPath, Context context) {
        rootDir = context.getFilesDir().getAbsolutePath() + File.separator + "retail";
        // A saved path without text falls back to rootDir/libAIRecognizer.so; one with text is
        // kept as given.
        this.libPath = StringUtil2.hasText(libPath) ? libPath : rootDir + File.separator + "libAIRecognizer.so";
        setTitle(context.getString(R.string.recognition_mode_retial));
        // setFileName also aims the remote URL at the model host under this name, and getLocalPath
        // becomes rootDir/model_retail.zip.
        setFileName("model_retail.zip");
    }

    @Override
    public String getRootDir() {
        return rootDir;
    }

    @Override
    public List<String> getFileNames() {
        return Collections.singletonList("ct");
    }

    @Override
    public String getAppFileName() {
        return "retail";
    }

    public String getLibPath() {
        return libPath;
    }

    public String getModelName() {
        return getFileName();
    }

    /** Folder of the registered (learned) identities. */
    public String getCommonDirName() {
        return rootDir + File.separator + "common";
    }
}
