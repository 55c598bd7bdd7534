/*
 * Holds one creation time, kept as an unparsed string, on top of Entity.
 */
package cn.garravan.valririo.sync.entity;

public class SyncStockTakingPlan extends Entity {
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
