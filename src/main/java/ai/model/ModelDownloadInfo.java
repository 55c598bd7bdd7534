package ai.model;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** The fresh v3 model: an archive holding the "ct" config and "m" model folders, and its library. */
public class ModelDownloadInfo extends ModelDescriptor {

    private final String rootDir;
    private final String libPath;

    public ModelDownloadInfo(Context context) {
        rootDir = context.getFilesDir().getAbsolutePath() + File.separator + "fresh_v3";
        libPath = rootDir + File.separator + "libAIMRecognizer.so";
        setTitle(context.getString(R.string.recognition_mode_fresh_v3));
        setFileName("fresh_v3.zip");
    }

    @Override
    public String getRootDir() {
        return rootDir;
    }

    @Override
    public List<String> getFileNames() {
        return Arrays.asList("ct", "m");
    }

    @Override
    public String getAppFileName() {
        return "fresh_v3";
    }

    public String getModelVersion() {
        return String.valueOf(getVersion());
    }

    /** Path of the native library the model runs on. */
    public String getLastModified2() {
        return libPath;
    }
}
