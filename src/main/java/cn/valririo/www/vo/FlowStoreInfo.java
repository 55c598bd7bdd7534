package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncUser;

/**
 * A store of the same group that stock can be transferred to; master marks the head store.
 */
public class FlowStoreInfo extends SyncUser {

    private static final long serialVersionUID = 1L;

    private boolean master;

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }
}
