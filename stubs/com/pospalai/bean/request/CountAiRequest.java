// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.request.CountAiRequest (never
// published): a request to the counting recogniser: counting mode, score cut-off and region.
package com.pospalai.bean.request;

public class CountAiRequest extends BaseAiRequest {
    /** 0 counts only; any other value also classifies what it counts. */
    public int countType;
    public float scoreThreshold;
    /** Region to count in: left, top, right, bottom. */
    public int[] recRegion;
}
