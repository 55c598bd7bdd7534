package beldavo;

import android.content.Context;

import aiservice.AppSession;
import app.beldavo.AiImageManager;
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
}
