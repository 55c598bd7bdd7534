package cn.valririo.www.vo;

import java.io.Serializable;

public class MessageRemindItemsResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int totalSize;
    private String remindItems;
    private int pageSize;

    public int getTotalSize() {
        return totalSize;
    }

    public String getRemindItems() {
        return remindItems;
    }

    public int getPageSize() {
        return pageSize;
    }
}
