/*
 * Pure data holder for one action of a sync batch. Nothing here checks that actionName is one of
 * the four constants or that the filled fields fit that action.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.query.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * One action on one entity: a select (fields, paging) or an insert, update or delete
 * (assignExpressions, condition).
 */
public class SyncDefinitionItem {
    /**
     * The action names are plain strings, compared by value, not by identity.
     */
    public static final String ACTION_SELECT = "select";
    public static final String ACTION_INSERT = "insert";
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_DELETE = "delete";

    /**
     * SyncService.buildSyncDefinition assigns it from 1 upward, in step order.
     */
    private int itemId;
    private String actionName;
    private String entityName;
    /**
     * Both lists start empty rather than null, and their setters store the given list without
     * copying.
     */
    private List<Field> fields = new ArrayList<>();
    private List<Expression> assignExpressions = new ArrayList<>();
    /**
     * Null until set, since no default condition is built here.
     */
    private Condition condition;
    /**
     * Boxed Integers, so null stays distinct from 0 and means no value was set.
     */
    private Integer limitStart;
    private Integer limitSize;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public List<Expression> getAssignExpressions() {
        return assignExpressions;
    }

    public void setAssignExpressions(List<Expression> assignExpressions) {
        this.assignExpressions = assignExpressions;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Integer getLimitStart() {
        return limitStart;
    }

    public void setLimitStart(Integer limitStart) {
        this.limitStart = limitStart;
    }

    public Integer getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(Integer limitSize) {
        this.limitSize = limitSize;
    }
}
