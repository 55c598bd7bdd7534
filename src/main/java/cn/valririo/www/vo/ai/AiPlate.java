/*
 * Bundles one plate recognition with the products matched to it and the operation log, all fixed
 * at construction.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.mo.Product;
import java.util.List;
import java.io.Serializable;

public class AiPlate implements Serializable {

    private static final long serialVersionUID = 1L;

    private FoodBakeAiResult foodBakeAiResult;
    private AiOperateLog aiOperateLog;
    /**
     * products has no getter, so only the result and the log can be read back.
     */
    private List<Product> products;

    /**
     * Stores all three references as given, without copying or null checks, so later changes to
     * the FoodBakeAiResult, such as to its lists, show through here.
     */
    public AiPlate(List<Product> products, AiOperateLog aiOperateLog, FoodBakeAiResult foodBakeAiResult) {
        this.products = products;
        this.aiOperateLog = aiOperateLog;
        this.foodBakeAiResult = foodBakeAiResult;
    }

    public FoodBakeAiResult getFoodBakeAiResult() {
        return foodBakeAiResult;
    }

    public AiOperateLog getAiOperateLog() {
        return aiOperateLog;
    }
}
