package cn.valririo.www.vo.ai;

import com.pospalai.bean.AiFreshTwoResult;
import android.graphics.Bitmap;
import java.io.Serializable;

public class AiFreshStudy implements Serializable {

    private static final long serialVersionUID = 1L;

    private AiFreshTwoResult aiFreshTwoResult;
    private Bitmap bitmap;

    public AiFreshTwoResult getAiFreshTwoResult() {
        return aiFreshTwoResult;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
