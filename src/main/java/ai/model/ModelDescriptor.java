package ai.model;

import java.io.File;
import java.util.List;

import ai.update.AiModelUpdater;
import app.download.CommonChangeListener;
import app.net.ExecutorPools;
import cn.valririo.www.util.StringUtil2;

/**
 * One recognition model: its title (the recognition mode it serves), the archive on the model
 * host and where that archive lies on disk (root dir + file name).
 */
public abstract class ModelDescriptor {

    public static final Companion companion = new Companion();

    static final String MODEL_HOST = "https://models.store.example/";

    private String title;
    private String fileName;
    private String remoteUrl;
    private String lastModified;
    private int modelType;

    public abstract String getRootDir();

    public abstract List<String> getFileNames();

    public abstract String getAppFileName();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    /** Sets the archive name; the archive is fetched from the model host under the same name. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
        this.remoteUrl = MODEL_HOST + fileName;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalPath() {
        return getRootDir() + File.separator + fileName;
    }

    /** Last-Modified of the archive on the host, as read by the last update check. */
    public String getLastModified() {
        return lastModified;
    }

    /** The cloud's code of the model (its study data and device picture counts are kept per code). */
    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getVersion() {
        return getModelType();
    }

    /**
     * Reads the archive's Last-Modified on the host in the background; the listener is told
     * whether it differs from the one known before (a missing local archive always counts).
     */
    public void checkModelUpdate(final CommonChangeListener listener) {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String remote = null;
                try {
                    remote = AiModelUpdater.fetchLastModified(remoteUrl);
                } catch (Exception ignored) {
                }
                boolean changed = !new File(getLocalPath()).exists()
                        || (StringUtil2.hasText(remote) && !remote.equals(lastModified));
                if (StringUtil2.hasText(remote)) {
                    lastModified = remote;
                }
                listener.onCommonChanged(changed);
            }
        });
    }

    public static final class Companion {

        /** GPU inference needs an OpenCL driver on the device. */
        public boolean isGpuSupported() {
            return new File("/system/vendor/lib/libOpenCL.so").exists()
                    || new File("/system/lib/libOpenCL.so").exists()
                    || new File("/vendor/lib64/libOpenCL.so").exists();
        }
    }
}
