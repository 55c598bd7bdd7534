// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.response.FreshAiResponse (never
// published): the candidates of a fresh-produce recognition and the recommendation log.
package com.pospalai.bean.response;

import android.graphics.Bitmap;

import com.pospalai.bean.AiFreshTwoResult;

import java.util.ArrayList;
import java.util.List;

public class FreshAiResponse extends BaseAiResponse {
    private final List<AiFreshTwoResult> results;
    private String recommendLog;

    public FreshAiResponse(List<AiFreshTwoResult> results, Bitmap bitmap) {
        super(bitmap);
        this.results = results;
    }

    public List<AiFreshTwoResult> getResults() {
        return results;
    }

    public String getRecommendLog() {
        return recommendLog;
    }

    public void setRecommendLog(String recommendLog) {
        this.recommendLog = recommendLog;
    }

    /** A copy with its own result list and its own copy of the picture. */
    public FreshAiResponse deepCopy() {
        Bitmap bitmap = getBitmap();
        Bitmap copy = bitmap == null || bitmap.isRecycled() ? bitmap : bitmap.copy(bitmap.getConfig(), true);
        FreshAiResponse response = new FreshAiResponse(results == null ? null : new ArrayList<>(results), copy);
        response.recommendLog = recommendLog;
        return response;
    }
}
