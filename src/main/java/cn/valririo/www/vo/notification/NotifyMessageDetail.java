package cn.valririo.www.vo.notification;

import cn.valririo.network.entity.NotifyMessage;

import java.util.List;

/**
 * A notification together with the rows of its sub table, read after the notification itself
 * arrived.
 */
public class NotifyMessageDetail extends NotifyMessage {

    private static final long serialVersionUID = 1L;

    private List<NotifyData> detailData;

    public List<NotifyData> getDetailData() {
        return detailData;
    }

    public void setDetailData(List<NotifyData> detailData) {
        this.detailData = detailData;
    }
}
