package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.query.SelectResult;

/**
 * The answer to one select item; itemId is the item's 1-based position in the definition.
 */
public class SyncDefinitionItemExecuteResult {
    private int itemId;
    private String entityName;
    private SelectResult result;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public SelectResult getResult() {
        return result;
    }

    public void setResult(SelectResult result) {
        this.result = result;
    }
}
