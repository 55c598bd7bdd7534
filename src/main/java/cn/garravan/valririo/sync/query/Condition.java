package cn.garravan.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows an update or delete applies to: all terms must hold.
 */
public class Condition {
    private List<ConditionExpression> conditionExpressions = new ArrayList<>();

    public List<ConditionExpression> getConditionExpressions() {
        return conditionExpressions;
    }

    public void setConditionExpressions(List<ConditionExpression> conditionExpressions) {
        this.conditionExpressions = conditionExpressions;
    }
}
