package cn.valririo.www.vo.ai;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class FoodBakeAiResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AiDetectResult> aiDetectResults;
    private String foodBakeAiResponse;
    private List<AiDetectResult> deleteResults;
    private String fileName;
    private String pictureSavePath;

    public List<AiDetectResult> getAiDetectResults() {
        return aiDetectResults;
    }

    public String getFoodBakeAiResponse() {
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

    public FoodBakeAiResult deepCopy() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            oos.flush();
            return (FoodBakeAiResult) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
