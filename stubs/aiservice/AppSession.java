// Stand-in for the outside AI recognition service's session (the engine hub of the fresh-produce
// detect view; its engine stack is not in the tree and cannot be had): no engine is ever loaded,
// every engine init reports the engine unavailable and every detect answers an error; nothing is
// ever recognised.
package aiservice;

import android.content.Context;
import android.graphics.Bitmap;

import com.pospalai.AIRecognizer;
import com.pospalai.bean.request.FreshAiRequest;

import java.util.ArrayList;
import java.util.List;

import engine.AiEngine;

public class AppSession {

    public static class ServiceState {
        private static final SyncManager syncManager = null;
        private static final FeatureLibrary clothingLibrary = new FeatureLibrary();
        private static final ImageLibrary tobaccoLibrary = new ImageLibrary();

        public static void initEngine(Context context, AiEngine engine, boolean reInit, AiEngineCallback callback) {
            callback.onEngineUnavailable(engine);
        }

        /** No engine is ever loaded, so there is none to clear. */
        public static void clearEngine() {
        }

        public static AiEngine getEngine() {
            return null;
        }

        public static SyncManager getSyncManager() {
            return syncManager;
        }

        public static FeatureLibrary getClothingLibrary() {
            return clothingLibrary;
        }

        public static ImageLibrary getTobaccoLibrary() {
            return tobaccoLibrary;
        }

        public static void detect(FreshAiRequest request, AiRequestCallback callback) {
            callback.error(AIRecognizer.getErrorMsg(AIRecognizer.ERR_NOT_INIT));
        }
    }

    /** The engine's data sync state. */
    public static class SyncManager {
        private boolean syncing;

        public List<String> getSyncedData() {
            return new ArrayList<>();
        }

        public boolean isSyncing() {
            return syncing;
        }

        public void setSyncing(boolean syncing) {
            this.syncing = syncing;
        }
    }

    /** A feature library of the engine; without an engine nothing is kept. */
    public static class FeatureLibrary {
        public void addFeature(Bitmap bitmap, String barcode) {
        }
    }

    /** An image library of the engine; without an engine nothing is kept. */
    public static class ImageLibrary {
        public void addImage(Bitmap bitmap, String barcode) {
        }
    }
}
