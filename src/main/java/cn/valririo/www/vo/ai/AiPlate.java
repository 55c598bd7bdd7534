package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiPlate implements Serializable {

    private static final long serialVersionUID = 1L;

    private FoodBakeAiResult foodBakeAiResult;
    private AiOperateLog aiOperateLog;

    public FoodBakeAiResult getFoodBakeAiResult() {
        return foodBakeAiResult;
    }

    public AiOperateLog getAiOperateLog() {
        return aiOperateLog;
    }
}
