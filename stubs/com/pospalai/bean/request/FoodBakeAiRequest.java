// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.request.FoodBakeAiRequest (never
// published): a request to the box detector, with the score a box needs.
package com.pospalai.bean.request;

public class FoodBakeAiRequest extends BaseAiRequest {
    private float boxThreshold;

    public FoodBakeAiRequest() {
    }

    public FoodBakeAiRequest(float boxThreshold) {
        this.boxThreshold = boxThreshold;
    }

    public float getBoxThreshold() {
        return boxThreshold;
    }
}
