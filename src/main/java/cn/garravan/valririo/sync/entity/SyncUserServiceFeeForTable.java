/*
 * Pairs a config's user id and uid with a table's user id and uid as four independent nullable
 * properties, with no checks that the pairs match.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserServiceFeeForTable extends Entity {
    private Integer configUserId;
    /**
     * Each side carries an Integer user id and a Long uid, set separately.
     */
    private Long configUid;
    private Integer tableUserId;
    private Long tableUid;

    public Integer getConfigUserId() {
        return configUserId;
    }

    public void setConfigUserId(Integer configUserId) {
        this.configUserId = configUserId;
    }

    public Long getConfigUid() {
        return configUid;
    }

    public void setConfigUid(Long configUid) {
        this.configUid = configUid;
    }

    public Integer getTableUserId() {
        return tableUserId;
    }

    public void setTableUserId(Integer tableUserId) {
        this.tableUserId = tableUserId;
    }

    public Long getTableUid() {
        return tableUid;
    }

    public void setTableUid(Long tableUid) {
        this.tableUid = tableUid;
    }
}
