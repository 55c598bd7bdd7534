package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

/**
 * An answer of the recognition device: the detected boxes of a detection, or the result of any other command.
 */
public class AiRespondData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object result;
    private List<AiDetectResult> aiResults;

    public AiRespondData(Object result) {
        this.result = result;
    }

    public AiRespondData(List<AiDetectResult> aiResults) {
        this.aiResults = aiResults;
    }

    public Object getResult() {
        return result;
    }

    public List<AiDetectResult> getAiResults() {
        return aiResults;
    }
}
