/*
 * Pairs a recognition result with the Android bitmap it was taken from, both fixed at
 * construction.
 */
package cn.valririo.www.vo.ai;

import com.pospalai.bean.AiFreshTwoResult;
import android.graphics.Bitmap;
import java.io.Serializable;

public class AiFreshStudy implements Serializable {

    private static final long serialVersionUID = 1L;

    private AiFreshTwoResult aiFreshTwoResult;
    /**
     * Marked transient, so Java serialization skips the bitmap: a deserialized copy has a null
     * bitmap and only the result survives.
     */
    private transient Bitmap bitmap;

    public AiFreshStudy(AiFreshTwoResult aiFreshTwoResult, Bitmap bitmap) {
        this.aiFreshTwoResult = aiFreshTwoResult;
        this.bitmap = bitmap;
    }

    public AiFreshTwoResult getAiFreshTwoResult() {
        return aiFreshTwoResult;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
