// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.response.CountAiResponse (never
// published): what the counting recogniser found in a region, with the tags when it classified.
package com.pospalai.bean.response;

import android.graphics.Bitmap;

import java.util.List;

public class CountAiResponse extends BaseAiResponse {
    private final int[] recRegion;
    private final List<Object> results;
    private final List<String> tags;
    private final int countType;

    public CountAiResponse(int[] recRegion, List<Object> results, Bitmap bitmap, List<String> tags, int countType) {
        super(bitmap);
        this.recRegion = recRegion;
        this.results = results;
        this.tags = tags;
        this.countType = countType;
    }
}
