// Stand-in for the outside AI recognition service's offline engine loader (not in the tree): the
// engine can never be downloaded here, so download always reports failure.
package engine;

import android.content.Context;

import download.DownloadCallback;

public class EngineLoader extends OfflineEngine {
    public static final Defaults INSTANCE = new Defaults();

    private final String modelName;

    public EngineLoader(Context context, String modelName, String modelDir) {
        this.modelName = modelName;
    }

    public void download(String key, String account, DownloadCallback callback) {
        callback.onResult(false);
    }

    @Override
    public String getName() {
        return modelName;
    }

    public static class Defaults {
        /** No offline model ships with the stand-in. */
        public String getModelName() {
            return "";
        }
    }
}
