package beldavo;

import app.beldavo.AiImageManager;

/**
 * The AI image hub under the name the second copy of the sync and sell code uses; every member
 * is AiImageManager's.
 */
public class AiManager extends AiImageManager {

    /** Learned product pictures (AiImageManager.modelPicturePath). */
    public static String imageDir = modelPicturePath;
}
