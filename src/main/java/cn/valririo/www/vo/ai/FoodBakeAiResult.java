package cn.valririo.www.vo.ai;

import com.pospalai.bean.response.FoodBakeAiResponse;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One recognition of a plate: the detector's response, the boxes with their products, the boxes the
 * cashier deleted, and the name and folder the picture is saved under.
 */
public class FoodBakeAiResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient FoodBakeAiResponse foodBakeAiResponse;
    private List<AiDetectResult> aiDetectResults;
    private List<AiDetectResult> deleteResults = new ArrayList<>();
    private String fileName;
    private String pictureSavePath;

    public FoodBakeAiResult(FoodBakeAiResponse foodBakeAiResponse, List<AiDetectResult> aiDetectResults) {
        this.foodBakeAiResponse = foodBakeAiResponse;
        this.aiDetectResults = aiDetectResults;
        this.fileName = String.valueOf(System.currentTimeMillis());
    }

    public List<AiDetectResult> getAiDetectResults() {
        return aiDetectResults;
    }

    public FoodBakeAiResponse getFoodBakeAiResponse() {
        return foodBakeAiResponse;
    }

    public List<AiDetectResult> getDeleteResults() {
        return deleteResults;
    }

    public String getFileName() {
        return fileName;
    }

    public void setPictureSavePath(String pictureSavePath) {
        this.pictureSavePath = pictureSavePath;
    }

    /**
     * A copy whose lists can change without touching this result; the response and its picture are shared.
     */
    public FoodBakeAiResult deepCopy() {
        FoodBakeAiResult copy = new FoodBakeAiResult(foodBakeAiResponse, aiDetectResults == null ? null : new ArrayList<>(aiDetectResults));
        copy.deleteResults = new ArrayList<>(deleteResults);
        copy.fileName = fileName;
        copy.pictureSavePath = pictureSavePath;
        return copy;
    }
}
