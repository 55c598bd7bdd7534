package beldavo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.File;

import aiservice.AppSession;
import app.beldavo.AiImageManager;
import app.beldavo.AiRegisterManager;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiLocation;
import engine.AiEngine;

/**
 * The AI image hub under the name the second copy of the sync and sell code uses: AiImageManager
 * plus the checks only those callers use.
 */
public class AiManager extends AiImageManager {

    /** Learned product pictures (AiImageManager.modelPicturePath). */
    public static String imageDir = modelPicturePath;

    /** Shows the AI-mode label of the weighing search; only read, nothing in the tree sets it. */
    public static boolean aiModeEnabled;

    // written from its callers (KitchenOrderDao station filter); the tree shows no rule for when it is active
    public static boolean isActive() {
        return false;
    }

    /** The engine the AI service has loaded (null when none). */
    public static AiEngine getEngine(Context context) {
        return AppSession.ServiceState.getEngine();
    }

    /** The AI service has an engine loaded (the kitchen screens open AI pages only then). */
    public static boolean isServiceAvailable() {
        return AppSession.ServiceState.getEngine() != null;
    }

    /** Detection runs unless the recognition mode is closed. */
    public static boolean isAiDetectEnabled() {
        return !isCloseMode();
    }

    /** The AI camera recognition is on (the same test as isAiDetectEnabled). */
    public static boolean isAiEnabled() {
        return isAiDetectEnabled();
    }

    /** Similarity matching is matching algorithm two (the fresh mapping cache). */
    public static boolean isSimilarityMode() {
        return isMatchingAlgorithmTwo();
    }

    // written from its callers; the tree shows no rule (no recognition mode) for the engine modes below
    public static boolean isCloudMode() {
        return false;
    }

    public static boolean isOfflineMode() {
        return false;
    }

    public static boolean isCustomLibraryMode() {
        return false;
    }

    public static boolean isClothingMode() {
        return false;
    }

    public static boolean isFaceLibraryMode() {
        return false;
    }

    public static boolean isTobaccoMode() {
        return false;
    }

    // written from its callers; the tree shows no rule for an AI auto mode, for study/learning
    // being enabled, disabled or limited, or for blocking the unbinding of a fresh mapping
    public static boolean isAiAutoMode() {
        return false;
    }

    public static boolean isStudyEnabled() {
        return false;
    }

    public static boolean isStudyDisabled() {
        return false;
    }

    public static boolean isLearningDisabled() {
        return false;
    }

    public static boolean isStudyLimited() {
        return false;
    }

    public static boolean isBindBlocked() {
        return false;
    }

    /** The folder the AI pictures are kept under (the parent of modelPicturePath). */
    public static String rootPath = new File(modelPicturePath).getParent();

    // written from its callers; the tree shows no recogniser outside the v4 and calculating-stick
    // modes (AiDetectView reports the others as not compatible), so nothing is detected
    public static boolean detect(String tag, Bitmap bitmap) {
        return false;
    }

    /** The name of a cut-out picture of a category: its barcode and the time, as cropAndUploadReplacement names them. */
    public static String toImageName(String category) {
        return AiRegisterManager.stripLineBreaks(String.valueOf(category)) + "_" + System.currentTimeMillis() + ".jpg";
    }

    /** Cuts the box of a result out of the picture, saves it and uploads it to the remote folder. */
    public static void saveCutImage(String name, String remoteDir, Bitmap bitmap, AiDetectResult result) {
        AiLocation location = result.getLocation();
        Rect rect = new Rect((int) location.getX(), (int) location.getY(), (int) location.getRight(), (int) location.getBottom());
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        saveMarkedImage(name, remoteDir, ImagePathUtil.cropBitmap(rect, bitmap), true);
    }
}
