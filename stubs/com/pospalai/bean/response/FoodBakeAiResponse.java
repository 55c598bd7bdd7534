// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.response.FoodBakeAiResponse (never
// published): the boxes the detector found and the request they answer.
package com.pospalai.bean.response;

import com.pospalai.bean.RecBox;
import com.pospalai.bean.request.BaseAiRequest;

import java.util.ArrayList;

public class FoodBakeAiResponse extends BaseAiResponse {
    private final ArrayList<RecBox> recBoxes;
    private final BaseAiRequest foodBakeAiRequest;

    public FoodBakeAiResponse(ArrayList<RecBox> recBoxes, BaseAiRequest foodBakeAiRequest) {
        super(foodBakeAiRequest.getBitmap());
        this.recBoxes = recBoxes;
        this.foodBakeAiRequest = foodBakeAiRequest;
    }

    public ArrayList<RecBox> getRecBoxes() {
        return recBoxes;
    }

    public BaseAiRequest getFoodBakeAiRequest() {
        return foodBakeAiRequest;
    }
}
