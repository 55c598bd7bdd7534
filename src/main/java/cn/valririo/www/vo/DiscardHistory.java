package cn.valririo.www.vo;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import java.io.Serializable;
import java.util.List;

public class DiscardHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PendingOrderItem> items;
    private int status;
    private String remarks;
    private String createdDateTime;

    public List<PendingOrderItem> getItems() {
        return items;
    }

    public int getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }
}
