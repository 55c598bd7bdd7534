/*
 * Returns a list of SyncNotification entities together with a PostBackParameter and a page size;
 * all three are read-only here, as the class has only getters.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncNotification;
import java.io.Serializable;
import java.util.List;

public class MessageResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SyncNotification> syncNotifications;
    private PostBackParameter postBackParameter;
    private int pageSize;

    public List<SyncNotification> getSyncNotifications() {
        return syncNotifications;
    }

    public PostBackParameter getPostBackParameter() {
        return postBackParameter;
    }

    public int getPageSize() {
        return pageSize;
    }
}
