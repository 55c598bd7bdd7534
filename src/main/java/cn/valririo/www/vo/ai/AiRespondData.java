package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

public class AiRespondData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String result;
    private List<AiDetectResult> aiResults;
    private String[] goodsBarcodes;

    public AiRespondData(String[] goodsBarcodes) {
        this.goodsBarcodes = goodsBarcodes;
    }

    public AiRespondData(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public List<AiDetectResult> getAiResults() {
        return aiResults;
    }
}
