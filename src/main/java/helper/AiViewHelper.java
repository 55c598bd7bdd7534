package helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.aimodel.ModelUpdateHelper;
import app.beldavo.AiImageManager;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import engine.AiEngine;
import engine.CloudEngine;

/**
 * View-side helpers of the fresh detect view's AI engine.
 */
public class AiViewHelper {

    /** The picture the (square, centre-cropped) preview view shows. */
    public static Bitmap cropBitmap(ImageView imageView) {
        return ModelUpdateHelper.captureView(imageView);
    }

    /** Starts the cloud sync of the learned pictures. */
    public static void syncCloudData(BaseActivity activity, CloudEngine engine) {
        AiImageManager.startSync();
    }

    /** Tells the user the AI service is not available; then runs onShown when given. */
    public static void showEngineUnavailable(final BaseActivity activity, AiEngine engine, final boolean showToast, final Runnable onShown) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showToast) {
                    activity.showToastRes(R.string.ai_service_not_available);
                }
                if (onShown != null) {
                    onShown.run();
                }
            }
        });
    }
}
